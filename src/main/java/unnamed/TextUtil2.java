package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Typewriter text of the story dialogs. A dialog line starts with its speaker's number as a char;
 * the rest is wrapped to the box and shown one page (box height) at a time, one more character
 * each frame. The page shown is AppState.dialogTicks, which the dialog counts up on confirm.
 */
public final class TextUtil2 {
    private static boolean started = true;
    private static boolean typing = true;
    private static int shown;
    private static int pageLength;
    private static int page;
    private static int pages;
    private static int speaker;
    /** The dialog's screen as last drawn; setScreen forgets it. */
    static int dialogScreen = -1;

    /** Starts the current text again from its first character. */
    public static void refresh() {
        shown = 0;
    }

    /** Off starts a new dialog: the next draw shows its first page from the first character. */
    public static void setStarted(boolean on) {
        started = on;
        shown = 0;
    }

    public static void setTyping(boolean on) {
        typing = on;
    }

    public static void drawText(Graphics g, String text, int x, int y, int width, int height) {
        draw(g, text, 0xffffff, x, y, width, height, 0, 0);
    }

    public static void drawTextBox(Graphics g, String text, int color, int lineGap, int x, int y, int width, int height) {
        speaker = text.length() > 0 ? text.charAt(0) : 0;
        dialogScreen = AppState.current.screen;
        draw(g, text.length() > 0 ? text.substring(1) : text, color, x, y, width, height, lineGap, AppState.dialogTicks);
    }

    private static void draw(Graphics g, String text, int color, int x, int y, int width, int height, int lineGap, int pageIndex) {
        if (!started) {
            started = true;
            typing = true;
        }
        String[] lines = TextUtil.wrapText(text, width, UiUtil.textFont, '\n');
        int perPage = Math.max(1, height / (UiUtil.fontHeight + lineGap));
        pages = (lines.length + perPage - 1) / perPage;
        if (pageIndex != page) {
            page = pageIndex;
            shown = 0;
        }
        pageLength = 0;
        for (int i = page * perPage; i < lines.length && i < (page + 1) * perPage; i++) {
            pageLength += lines[i].length();
        }
        g.setClip(0, 0, 240, 320);
        g.setFont(UiUtil.textFont);
        g.setColor(color);
        int left = shown;
        for (int i = page * perPage; i < lines.length && i < (page + 1) * perPage && left > 0; i++) {
            String line = lines[i].length() > left ? lines[i].substring(0, left) : lines[i];
            g.drawString(line, x, y + (i - page * perPage) * (UiUtil.fontHeight + lineGap), 0);
            left -= line.length();
        }
        if (typing && shown < pageLength) {
            shown++;
        }
    }

    public static int currentSpeaker() {
        return speaker;
    }

    public static boolean isTextComplete() {
        return shown >= pageLength;
    }

    /** Whether the page AppState.dialogTicks now names is still part of the text. */
    public static boolean hasMoreText() {
        return AppState.dialogTicks < pages;
    }

    /** Whether the dialog goes on with the next line: its follow-up went to no screen, not even the same one. */
    public static boolean isOnDialogScreen() {
        return AppState.current.screen == dialogScreen;
    }

    public static void finishText() {
        shown = pageLength;
    }
}
