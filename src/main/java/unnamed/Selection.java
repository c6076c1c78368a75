package unnamed;

/**
 * The row a screen hands on to the next one (a UserInfo or a DataRecord).
 */
public final class Selection {
    public static Object selected;
}
