package unnamed;

/**
 * One field of a setting's or a sharing entry's login form: its key (name, password, source,
 * config_id, submit or button), caption and value.
 */
public final class Credentials {
    public String key;
    public String caption;
    public String value;
}
