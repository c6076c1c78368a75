package unnamed;

/**
 * One field of a setting's or a sharing entry's login form: key is name, password, source,
 * config_id, submit or button; secret its caption; region its value.
 */
public final class Credentials {
    public String key;
    public String secret;
    public String region;
}
