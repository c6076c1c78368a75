/*
 * One static method walks the string and grows each line a character at a time while
 * Font.substringWidth stays under the limit. It returns the lines as an array, which is empty when
 * the source or the font is null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {
    // splits text into lines no wider than the given width, also breaking at newlines
    public static final String[] wrapText(String source, int width, Font font) {
        Vector vector = new Vector();
        if (source != null && font != null) {
            int start = 0;
            int count = 0;
            int length = source.length();
            // Each line takes at least one character before any width check, so a glyph wider than
            // the limit still moves the loop forward. For "ab\ncd" with a wide limit, the first
            // pass stops at the newline with count 2 and yields "ab", then end++ skips the newline
            // so the next line starts at "cd".
            for (; start < length; start += count) {
                boolean wrap = false;
                do {
                    if (source.charAt(start + count) == '\n') {
                        wrap = true;
                        break;
                    }
                    count++;
                    if (start + count >= length) {
                        break;
                    }
                    if (source.charAt(start + count) == '\n') {
                        wrap = true;
                        break;
                    }
                } while (font.substringWidth(source, start, count + 1) < width);
                int end;
                if (length - start <= count) {
                    end = length;
                } else {
                    end = start + count;
                }
                String content = source.substring(start, end);
                if (wrap) {
                    wrap = false;
                    end++;
                }
                vector.addElement(content);
                start = end;
                count = 0;
            }
        }
        String[] lines = new String[vector.size()];
        vector.copyInto(lines);
        return lines;
    }
}
