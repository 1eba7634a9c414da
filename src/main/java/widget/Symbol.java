/*
 * Lists the app's icons, each tied to a one-character string that buttons set as their text. The
 * glyph field is final and is read directly by IconButton, SymbolTextButton and tests that find
 * views by their text.
 */
package widget;

/**
 * Icons of the app, each a character that the default font shows.
 */
public enum Symbol {
    ThreePointsHori("\u2026"),
    ArrowLeft("\u2190"),
    Crown("\u265B"),
    CancelSmall("\u00D7"),
    Cancel("\u2715"),
    Mail("\u2709"),
    Android("\u25A4"),
    Share("\u2197"),
    Settings("\u2699"),
    Like("\u2665"),
    Microphone("\u25C9"),
    Search("\u2315"),
    Sort91("\u2193"),
    SortAZ("\u2191"),
    TrashBold("\u232B"),
    Refresh("\u21BB"),
    VolumeUp("\u266A"),
    Star("\u2605"),
    History("\u25F7"),
    Copy("\u2750"),
    Exclamation("!"),
    Check("\u2713");

    public final String glyph;

    Symbol(String glyph) {
        this.glyph = glyph;
    }
}
