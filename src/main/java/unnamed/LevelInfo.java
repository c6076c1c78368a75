package unnamed;

/**
 * A level the game can play, as the server lists it (Game.loadLevels): its id and its name.
 */
public final class LevelInfo {
    public String id;
    public String name;
}
