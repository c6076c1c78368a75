/*
 * Holds one user's identity, session key, profile text, score and rank, and toString gives them as
 * a single debug line.
 */
package unnamed;

public final class UserInfo {

    public String userId = null;
    public String sessionKey = null;

    /**
     * Text fields start empty, so joining them prints nothing rather than "null". userId,
     * sessionKey and avatarUrl stay null until they are assigned.
     */
    public String name = "";
    public String province = "";
    public String city = "";
    public String avatarUrl;
    public String signature = "开心";

    private String gameName = "";
    public int score;
    public int rank;
    public String gameFeint = "";

    public String iconKey = "";

    /**
     * The achieve and online parts are always printed as 0 and false, whatever the object holds.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("User name ");
        buffer.append(name);
        buffer.append(" province ");
        buffer.append(province);
        buffer.append("  city ");
        buffer.append(city);
        buffer.append(" profilePictureUrl  ");
        buffer.append(avatarUrl);
        buffer.append(" sig ");
        buffer.append(signature);
        buffer.append(" gameName ");
        buffer.append(gameName);
        buffer.append(" achieve ");
        buffer.append(0);
        buffer.append(" score ");
        buffer.append(score);
        buffer.append(" rank ");
        buffer.append(rank);
        buffer.append(" online ");
        buffer.append(false);
        buffer.append("  gameFeint ");
        buffer.append(gameFeint);
        return buffer.toString();
    }
}
