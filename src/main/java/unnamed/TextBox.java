package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Text in a box, wrapped to its width; '&' in a text is a line break. */
public final class TextBox {

	public static final void draw(Graphics g, String text, Rect rect, int color, int stroke) {
		drawScrolled(g, text, 0, rect.x, rect.y, rect.width, rect.height, Graphics.TOP | Graphics.LEFT, color, stroke);
	}

	/**
	 * Draws the wrapped text offset pixels down (up when negative) from the top of the box, clipped to it, each
	 * line placed by the horizontal part of anchor; returns the height of the whole text.
	 */
	public static final int drawScrolled(Graphics g, String text, int offset, int x, int y, int width, int height, int anchor, int color, int stroke) {
		Vector lines = wrap(g.getFont(), text, width);
		int align = anchor & (Graphics.HCENTER | Graphics.RIGHT);
		int lineX = align == Graphics.HCENTER ? x + width / 2 : align == Graphics.RIGHT ? x + width : x;
		int lineAnchor = Graphics.TOP | (align != 0 ? align : Graphics.LEFT);
		int lineHeight = g.getFont().getHeight();
		g.setClip(x, y, width, height);
		for (int i = 0; i < lines.size(); i++) {
			Dialog.drawText(g, (String) lines.elementAt(i), lineX, y + offset + i * lineHeight, lineAnchor, color, stroke);
		}
		g.setClip(0, 0, 320, 240);
		return lines.size() * lineHeight;
	}

	/** The lines of text as they fit in width. */
	static final Vector wrap(Font font, String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				lineWidth = 0;
				continue;
			}
			lineWidth += font.charWidth(c);
			if (lineWidth > width && i > start) {
				lines.addElement(text.substring(start, i));
				start = i;
				lineWidth = font.charWidth(c);
			}
		}
		lines.addElement(text.substring(start));
		return lines;
	}

}
