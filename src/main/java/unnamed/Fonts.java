/*
 * Holds the small plain system font that the dialog text is drawn with, and that font's line
 * height in pixels.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {

	public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static int lineHeight = defaultFont.getHeight();

}
