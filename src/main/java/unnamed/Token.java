package unnamed;

/**
 * One line of a feed.
 */
public final class Token {
    public String value;

    public Token(String value) {
        this.value = value;
    }
}
