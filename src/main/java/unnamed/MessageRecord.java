package unnamed;

/**
 * One message: a player's (sender is the sender's name) or a system message (no sender).
 * unread is 1 while the message is new.
 */
public final class MessageRecord {
    public String id;
    public String sender;
    public String time;
    public String content;
    public int unread;
}
