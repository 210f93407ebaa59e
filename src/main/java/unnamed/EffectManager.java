package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Floating damage numbers. */
public final class EffectManager {

	private static final Vector numbers = new Vector();

	private static final int[] COLORS = {0xffffff, 0xffcc00, 0xff4040};

	/** A number that rises from the screen point (x, y); style 0 plain, 1 critical, 2 status effect. */
	public static final void spawnNumber(int kind, int value, int x, int y, int style, int delay) {
		// The age starts at -delay, so nothing shows for delay frames. The number then shows for
		// 15 frames, rising two pixels each frame, and is removed on the 16th.
		numbers.addElement(new int[]{value, x, y, style, -delay});
	}

	public static final void draw(Graphics g) {
		// Walks backwards so that removing a finished number does not skip the one after it.
		for (int i = numbers.size() - 1; i >= 0; i--) {
			int[] n = (int[]) numbers.elementAt(i);
			if (++n[4] > 15) {
				numbers.removeElementAt(i);
			} else if (n[4] > 0) {
				// The style is taken mod 3, so any style value picks one of the three colours.
				Dialog.drawText(g, String.valueOf(n[0]), n[1], n[2] - n[4] * 2, Graphics.BOTTOM | Graphics.HCENTER, COLORS[n[3] % 3], 0);
			}
		}
	}

}
