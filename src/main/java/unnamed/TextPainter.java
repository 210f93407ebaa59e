/*
 * Draws one string at an anchor point in a given colour; that colour stays set on the Graphics
 * afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPainter {

	public static final void draw(Graphics g, String text, int x, int y, int anchor, int color) {
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

}
