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
		Vector vector = new Vector();
		if (text != null && font != null) {
			int flag = 0;
			int length = text.length();
			int index = 0;
			for (int i = 0; i < length; flag = 0) {
				do {
					if (text.charAt(i + index) == separator) {
						flag = 1;
						break;
					}
					index++;
					if (i + index >= length)
						break;
					if (text.charAt(i + index) == separator) {
						flag = 1;
						break;
					}
				} while (font.substringWidth(text, i, index + 1) < width);
				// topLines becomes the end index of the segment, cut at i + index unless the rest
				// of the text is shorter.
				int topLines = length - i;
				if (topLines > index)
					topLines = i + index;
				else
					topLines = length;
				String segment = text.substring(i, topLines);
				// skip the separator character itself
				if (flag != 0) {
					flag = 0;
					// Stepping past the separator makes the next line start after it.
					topLines++;
				}
				vector.addElement(segment);
				index = 0;
				i = topLines;
			}

		}
		String[] array = new String[vector.size()];
		vector.copyInto(array);
		return array;
	}

}
