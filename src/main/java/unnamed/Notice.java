package unnamed;

import javax.microedition.lcdui.Graphics;

/** The purchases offered by paid text message, and short messages on the screen. */
public final class Notice {

	public static String[] entries = {};

	public static boolean[] unlocked = new boolean[8];

	public static boolean expBoost = false;

	public static final byte indexOf(String entry) {
		return 0;
	}

	public static final String entryName(byte id) {
		return null;
	}

	public static final void showEntry(byte id, String name) {
	}

	public static final void showMessage(String text, int kind) {
	}

	public static final void setUnlocked(byte id, boolean value) {
	}

	public static final void draw(Graphics g) {
	}

}
