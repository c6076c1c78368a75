package unnamed;

/**
 * A challenge: as a list row, status is 0 open or 5 decided (other values get no buttons),
 * levelId its level, description its text and challengerUid the challenger's uid;
 * as the reply to a new challenge, code and message are the server's and id the new challenge's.
 */
public final class DataRecord {
    public int status;
    public String id;
    public String levelId;
    public String description;
    public String challengerUid;
    public String code;
    public String message;
}
