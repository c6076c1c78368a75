/*
 * Shared drawing helpers: preset fonts, a mapping from raw key codes to bit flags, an image cache
 * keyed by resource name, and a wrapper around Graphics.drawRegion. Everything is static and set
 * up when the class loads.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiUtil {
    /**
     * Board column and row pitch in pixels, read by other classes.
     */
    public static int columnPitch = 27;
    public static int rowPitch = 28;
    public static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * The height is read once from textFont when the class loads, so a later reassignment of
     * textFont does not change it.
     */
    public static final short fontHeight = (short)textFont.getHeight();
    public static final Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font titleFont;
    public static final Hashtable imageCache;

    static {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        imageCache = new Hashtable();
    }

    public static void drawImageRegion(Graphics g, Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest) {
        // The anchor is always 0, so the destination point is used as given.
        g.drawRegion(img, x_src, y_src, width, height, transform, x_dest, y_dest, 0);
    }

    // maps a raw key code to its key bit
    public static int getKeyMask(int keyCode) {
        // Codes -1 to -4 map to bits 1, 2, 4 and 8. Both -5 and 53 ('5') give 16. The other digit
        // codes give 256 << (code - 48), so '0' gives 256 and '2' (50) gives 1024. '*', '#', -6
        // and -7 get higher single bits, and any unlisted code gives 0.
        switch (keyCode) {
            case -7:
                return 2097152;

            case -6:
                return 1048576;

            case -5:
            case 53:
                return 16;

            case -4:
                return 8;

            case -3:
                return 4;

            case -2:
                return 2;

            case -1:
                return 1;

            case 35:
                return 524288;

            case 42:
                return 262144;

            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 56:
            case 57:
                return 256 << keyCode - 48;
        }

        return 0;
    }

    public static void logException(Exception e) {
        e.printStackTrace();
    }

    /**
     * A cache miss loads the image from resources. A failed load stores nothing, so it is tried
     * again on every call and returns null.
     */
    public static Image getImage(String path) {
        Image img = (Image)imageCache.get(path);
        if (img == null) {
            Image loaded = loadImage(path);
            if (loaded != null) {
                imageCache.put(path, loaded);
            }
            img = (Image)imageCache.get(path);
        }
        return img;
    }

    private static Image loadImage(String path) {
        Image img = null;
        try {
            // The name is turned into a root resource path, so "icon" becomes "/icon.png".
            img = Image.createImage("/" + path + ".png");
            new StringBuffer().append("导入图片").append(path).append(".png").toString();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("找不到图片文件").append(path).toString());
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Empties the cache, so later getImage calls load from resources again. Any exception is
     * ignored.
     */
    public static void clearImageCache() {
        try {
            while (!imageCache.isEmpty()) {
                imageCache.clear();
            }
        } catch (Exception e) {
        }
    }
}
