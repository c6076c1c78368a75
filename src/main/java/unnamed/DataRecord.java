package unnamed;

/**
 * A challenge: as a list row, count is its status (0 one-to-one pending, 5 decided or open to
 * join), title its id, source its level id, description its text and link the challenger's uid;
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
