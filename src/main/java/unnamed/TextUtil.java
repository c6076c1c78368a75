package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtil {

	static {
		new Random();
	}

	/**
	 * Splits text into lines that fit the width, also breaking at separator, which is dropped from
	 * the output. Null text or font gives an empty array.
	 */
	public static final String[] wrapText(String text, int width, Font font, char separator) {
		Vector lines = new Vector();
		if (text != null && font != null) {
			int atSeparator = 0;
			int length = text.length();
			int count = 0;
			for (int start = 0; start < length; atSeparator = 0) {
				do {
					if (text.charAt(start + count) == separator) {
						atSeparator = 1;
						break;
					}
					count++;
					if (start + count >= length)
						break;
					if (text.charAt(start + count) == separator) {
						atSeparator = 1;
						break;
					}
				} while (font.substringWidth(text, start, count + 1) < width);
				// end becomes the end index of the segment, cut at start + count unless the rest
				// of the text is shorter.
				int end = length - start;
				if (end > count)
					end = start + count;
				else
					end = length;
				String segment = text.substring(start, end);
				// skip the separator character itself
				if (atSeparator != 0) {
					atSeparator = 0;
					// Stepping past the separator makes the next line start after it.
					end++;
				}
				lines.addElement(segment);
				count = 0;
				start = end;
			}

		}
		String[] array = new String[lines.size()];
		lines.copyInto(array);
		return array;
	}

}
