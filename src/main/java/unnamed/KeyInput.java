package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The keys, as bit masks: 1 up, 2 down, 4 left, 8 right, 16 the 0 key, 32 the * key, 64 the # key,
 * 128 the 1 key, 4096 fire (5), 8192 the right soft key (back), 16384 the left soft key; 20480 is OK.
 */
public final class KeyInput {

	private static int held;

	private static int latched;

	private static int pressed;

	public static final int maskOf(int keyCode, int gameAction) {
		switch (keyCode) {
			case Canvas.KEY_NUM0 :
				return 16;
			case Canvas.KEY_STAR :
				return 32;
			case Canvas.KEY_POUND :
				return 64;
			case Canvas.KEY_NUM1 :
				return 128;
			case -6 :
				return 16384;
			case -7 :
				return 8192;
		}
		switch (gameAction) {
			case Canvas.UP :
				return 1;
			case Canvas.DOWN :
				return 2;
			case Canvas.LEFT :
				return 4;
			case Canvas.RIGHT :
				return 8;
			case Canvas.FIRE :
				return 4096;
		}
		return 0;
	}

	public static final synchronized void keyDown(int mask) {
		held |= mask;
		latched |= mask;
	}

	public static final synchronized void keyUp(int mask) {
		held &= ~mask;
	}

	/** At the start of a frame: the keys pressed since the last frame become this frame's presses. */
	public static final synchronized void nextFrame() {
		pressed = latched;
		latched = 0;
	}

	public static final boolean isPressed(int mask) {
		return (pressed & mask) != 0;
	}

	public static final boolean isHeld(int mask) {
		return (held & mask) != 0;
	}

	public static final boolean anyKeyPressed() {
		return pressed != 0;
	}

	public static final synchronized void clearKeys() {
		pressed = 0;
		latched = 0;
	}

}
