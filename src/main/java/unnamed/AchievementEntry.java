package unnamed;

/**
 * One achievement of the signed-in user: done once unlocked, on date.
 */
public final class AchievementEntry {
    public String title;
    public String description;
    public int score;
    public String date;
    public boolean done;
}
