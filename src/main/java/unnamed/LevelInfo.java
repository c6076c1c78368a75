package unnamed;

/**
 * A level the game can play, as the server lists it (Game.loadLevels): its id and its name. As a
 * ranking category (Game.fetchRanks, RankMenu) the id is the ranking's key ("0" the overall
 * ranking), listTitle the list's title and parentId the id of the category above ("-1" at the top).
 */
public final class LevelInfo {
    public String id;
    public String name;
    public String listTitle;
    public String parentId;
}
