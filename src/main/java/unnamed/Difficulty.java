package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A status effect that the hero's special attack puts on a monster (Mob.renderer). The statics describe
 * the effect the hero deals: level 0 freezes (hits crit), 1 and 2 burn; mode 1 hurts over time.
 */
public final class Difficulty {

	public static int mode = 1;

	public static int level = 1;

	public static boolean enabled = false;

	public static int easyAmount = 2;

	public static int normalAmount = 5;

	public static int hardAmount = 9;

	/** Ticks an effect lasts. */
	public static final int LENGTH = 200;

	private static final int[] COLORS = {0x40e0ff, 0xff8000, 0xff0000};

	public boolean active;

	public int tick;

	/** Each frame: the effect wears off after its time, or with the monster. */
	public final void render(Mob mob) {
		if (this.active && (this.tick >= LENGTH || mob.stats[0] <= 0)) {
			this.active = false;
		}
	}

	public final void render(Graphics g, int x, int y, Mob mob) {
		if (!this.active) {
			return;
		}
		g.setClip(0, 0, 320, 240);
		g.setColor(COLORS[level % 3]);
		g.fillArc(x - 4, y - 60 - (this.tick & 3), 8, 8, 0, 360);
	}

}
