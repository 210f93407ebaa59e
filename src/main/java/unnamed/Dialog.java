package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Dialog {

	/** A big-endian short from two bytes of a data table. */
	public static final short readShort(byte hi, byte lo) {
		return (short) ((hi << 8) | (lo & 255));
	}

	/** Box test on {left, top, right, bottom}. */
	public static final boolean overlaps(short[] a, short[] b) {
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	public static final void offsetBox(short[] box, int dx, int dy) {
		box[0] = (short) (box[0] + dx);
		box[1] = (short) (box[1] + dy);
		box[2] = (short) (box[2] + dx);
		box[3] = (short) (box[3] + dy);
	}

	/** Line of sight over the map: false when a wall cell lies between the two points. */
	public static final boolean lineClear(int x1, int y1, int x2, int y2) {
		int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 8 + 1;
		for (int i = 0; i <= steps; i++) {
			int x = x1 + (x2 - x1) * i / steps;
			int y = y1 + (y2 - y1) * i / steps;
			int type = TileMapView.map.tileAt(x >> 4, y >> 4);
			if (type >= 10 && type != 17) {
				return false;
			}
		}
		return true;
	}

	/** An image of the game's resources, /bin/name.png. */
	public static final Image loadImage(String name) {
		try {
			return Image.createImage("/bin/" + name + ".png");
		} catch (Exception ex) {
			System.out.println("image missing: " + name + " " + ex);
			return null;
		}
	}

	/** Text with a one-pixel outline in the stroke colour; a negative stroke (0xffffffff) draws none. */
	public static final void drawText(Graphics g, String text, int x, int y, int anchor, int color, int stroke) {
		if (stroke >= 0) {
			TextPainter.draw(g, text, x + 1, y, anchor, stroke);
			TextPainter.draw(g, text, x - 1, y, anchor, stroke);
			TextPainter.draw(g, text, x, y + 1, anchor, stroke);
			TextPainter.draw(g, text, x, y - 1, anchor, stroke);
		}
		TextPainter.draw(g, text, x, y, anchor, color);
	}

	/** A box in the middle of the screen with msg wrapped in it, yes (if any) at its left foot and no at its right. */
	public static final void drawConfirm(Graphics g, String msg, String yes, String no, int color, int stroke) {
		g.setFont(Fonts.defaultFont);
		int textHeight = TextBox.wrap(Fonts.defaultFont, msg, 200).size() * Fonts.lineHeight;
		int height = textHeight + (yes != null || no != null ? Fonts.lineHeight + 20 : 16);
		int top = 120 - height / 2;
		g.setClip(0, 0, 320, 240);
		g.setColor(0x182848);
		g.fillRect(52, top, 216, height);
		g.setColor(0xc8d0f0);
		g.drawRect(52, top, 215, height - 1);
		TextBox.drawScrolled(g, msg, 0, 60, top + 8, 200, textHeight, Graphics.TOP | Graphics.HCENTER, color, stroke);
		if (yes != null) {
			drawText(g, yes, 58, top + height - 4, Graphics.BOTTOM | Graphics.LEFT, color, stroke);
		}
		if (no != null) {
			drawText(g, no, 262, top + height - 4, Graphics.BOTTOM | Graphics.RIGHT, color, stroke);
		}
	}

	public static final void drawFontText(Graphics g, Font font, String text, int x, int y, int anchor, int color) {
		Font previous = g.getFont();
		g.setFont(font);
		TextPainter.draw(g, text, x, y, anchor, color);
		g.setFont(previous);
	}

}
