package unnamed;

/**
 * A challenge: as a list row, count is its status (0 open, 5 decided; other values get no
 * buttons), title its id, source its level id, description its text and link the challenger's uid;
 * as the reply to a new challenge, note is the code, tag the message and title the id.
 */
public final class DataRecord {
    public int count;
    public String title;
    public String source;
    public String description;
    public String link;
    public String note;
    public String tag;
}
