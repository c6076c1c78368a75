package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Fonts, text layout and drawing helpers shared by the community screens.
 */
public class Theme {
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    public static void log(String text) {
        System.out.println(text);
    }

    public static String[] splitLines(String text, Font font, int width) {
        return TextWrapper.wrapText(text, width, font);
    }

    /** Adds text wrapped to the width to the row, one line each. */
    public static void addWrappedText(ActionRow row, String text, int width, int color) {
        String[] lines = splitLines(text, row.font, width - (row.padX << 1));
        for (int i = 0; i < lines.length; i++) {
            row.addText(lines[i], color);
        }
    }

    /** The row shown in place of an empty list. */
    public static FormItem emptyNotice(int width, byte indent) {
        FormItem item = new FormItem(0xADADAD, "暂无内容", font);
        item.offsetX = indent;
        item.width = width;
        item.height += 10;
        return item;
    }

    /**
     * Adds the pager row (kind 1) to a list when there is more than one page: the page number and
     * the buttons 上一页/下一页 that apply.
     */
    public static void addPager(Container list, int width, int pages, int page) {
        if (pages <= 1) {
            return;
        }
        TextAreaListItem row = new TextAreaListItem();
        row.kind = 1;
        row.width = list.width;
        ActionRow panel = new ActionRow();
        panel.width = width;
        panel.addText(page + "/" + pages, 0);
        if (page > 1) {
            panel.addButton("上一页", 0x59A9DE);
        }
        if (page < pages) {
            panel.addButton("下一页", 0x59A9DE);
        }
        row.attachPanel(panel);
        list.addItem(row);
    }

    public static Image scaleImage(Image source, int width, int height) {
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] from = new int[sw * sh];
        source.getRGB(from, 0, sw, 0, 0, sw, sh);
        int[] to = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                to[y * width + x] = from[(y * sh / height) * sw + x * sw / width];
            }
        }
        return Image.createRGBImage(to, width, height, true);
    }

    /** A half-transparent veil of the colour; the second argument is not used. */
    public static Image loadBackground(int color, int unused, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0x80000000 | color;
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    public static void drawFrame(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public static boolean inside(int px, int py, int x, int y, int width, int height) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /** The parts of the text between separators (empty parts kept). */
    public static String[] split(String text, String separator) {
        java.util.Vector parts = new java.util.Vector();
        int start = 0;
        for (int end; (end = text.indexOf(separator, start)) >= 0; start = end + separator.length()) {
            parts.addElement(text.substring(start, end));
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // ---------------------------------------------------------------- value boxes (LabelItem)

    /** Colours of a value box's text: [0] the value. */
    public static int[] palette = {0x000000};
    private static int[] savedClip = new int[4];

    /** Keeps the clip before a part narrows it; restoreClip puts it back. */
    public static void saveClip(Graphics g) {
        savedClip[0] = g.getClipX();
        savedClip[1] = g.getClipY();
        savedClip[2] = g.getClipWidth();
        savedClip[3] = g.getClipHeight();
    }

    public static void restoreClip(Graphics g) {
        g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    // ---------------------------------------------------------------- friends and messages

    /** A greyed row with a hint, in place of an empty list. */
    public static FormItem createHintItem(int width, byte indent, String text) {
        FormItem item = emptyNotice(width, indent);
        item.text = text;
        return item;
    }

    /** The first line of the text that fits the width, with "..." when the rest is cut. */
    public static String truncateText(String text, int width, Font font) {
        String[] lines = splitLines(text, font, width - font.stringWidth("..."));
        return lines.length == 0 ? "" : lines.length == 1 ? lines[0] : lines[0] + "...";
    }

    /** A time "yyyy-MM-dd HH:mm" without its year. */
    public static String formatTime(String time) {
        return time.length() > 11 && time.charAt(4) == '-' ? time.substring(5) : time;
    }

    private static final String UNREAD_STORE = "unread";

    /** The message ids kept as unread in the record store, each to its record id. */
    public static Hashtable loadUnreadIds() {
        Hashtable ids = new Hashtable();
        try {
            RecordStore store = RecordStore.openRecordStore(UNREAD_STORE, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                ids.put(new String(store.getRecord(id), "UTF-8"), new Integer(id));
            }
            records.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
            log("loadUnreadIds: " + e);
        }
        return ids;
    }

    public static void saveUnreadId(String messageId) {
        if (loadUnreadIds().containsKey(messageId)) {
            return;
        }
        try {
            RecordStore store = RecordStore.openRecordStore(UNREAD_STORE, true);
            byte[] data = messageId.getBytes("UTF-8");
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            log("saveUnreadId: " + e);
        }
    }

    public static void deleteUnreadRecord(int recordId) {
        try {
            RecordStore store = RecordStore.openRecordStore(UNREAD_STORE, true);
            store.deleteRecord(recordId);
            store.closeRecordStore();
        } catch (Exception e) {
            log("deleteUnreadRecord: " + e);
        }
    }

    // ---------------------------------------------------------------- rankings and achievements

    /** The image of a ranking row's icon or avatar address: the blank placeholder, as the server sends no images. */
    public static Image loadImage(String address) {
        return Game.avatar;
    }

    /** The date of a server time "yyyy-MM-dd HH:mm". */
    public static String formatDate(String time) {
        return time.length() > 10 ? time.substring(0, 10) : time;
    }
}
