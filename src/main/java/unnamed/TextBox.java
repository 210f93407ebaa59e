package unnamed;

import javax.microedition.lcdui.Graphics;

/** Text in a box; '&' in a text is a line break. */
public final class TextBox {

	public static final void draw(Graphics g, String text, Rect rect, int color, int stroke) {
	}

	public static final int drawScrolled(Graphics g, String text, int offset, int x, int y, int width, int height, int anchor, int color, int stroke) {
		return 0;
	}

	public static final void drawWrapped(Graphics g, String text, int offset, int x, int y, int width, int height, int anchor, int color, int stroke) {
	}

}
