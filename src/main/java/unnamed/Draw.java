package unnamed;

/** The name SharingScreen's dialect uses for Theme. */
public final class Draw extends Theme {
}
