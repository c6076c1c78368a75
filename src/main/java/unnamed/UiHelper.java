package unnamed;

/** The name RankingScreen's dialect uses for Theme. */
public final class UiHelper extends Theme {
}
