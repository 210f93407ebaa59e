package unnamed;

import javax.microedition.lcdui.Graphics;

/** The play screen's head-up display: the hero's bars, the boss bar and short banners. */
public final class Hud {

	/** Whose counters run at full step: 0 the hero, 1 everyone, 2 everyone but the hero (Actor.moveSpeedMode). */
	public static int mode = 0;

	public static boolean paused = false;

	public static boolean visible = true;

	/** 0 the whole HUD, 1 without the minimap, 2 the bars only. */
	public static int tab = 0;

	private static short bossMax;

	private static short bossValue;

	private static int bossShown;

	private static int bannerKind = -1;

	private static int bannerTicks;

	private static final String[] BANNERS = {"\u51fb\u8d25", "", "\u66b4\u51fb"};

	public static final void setMax(short max) {
		bossMax = max;
		bossValue = max;
	}

	/** A boss in play sets its health every frame; the bar shows while one does. */
	public static final void setValue(short value) {
		bossValue = value;
		// The bar lasts two draws past the last setValue, so it goes soon after the boss stops
		// setting it.
		bossShown = 2;
	}

	public static final void showBanner(int kind, int ticks) {
		bannerKind = kind;
		bannerTicks = ticks;
	}

	public static final void setVisible(boolean show) {
		visible = show;
	}

	public static final void setTab(int t) {
		tab = t;
	}

	public static final void draw(Graphics g) {
		g.setClip(0, 0, 320, 240);
		// Banners count down even while the HUD is hidden.
		if (bannerTicks > 0) {
			bannerTicks--;
			if (bannerKind >= 0 && bannerKind < BANNERS.length) {
				Dialog.drawText(g, BANNERS[bannerKind], 160, 60, Graphics.TOP | Graphics.HCENTER, 0xffcc00, 0);
			}
		}
		if (!visible) {
			return;
		}
		GameScene hero = GameCanvas.sceneState;
		bar(g, 4, 4, 100, hero.stats[0], hero.stats[1], 0xff0000);
		bar(g, 4, 12, 100, hero.stats[2], hero.stats[3], 0x0000ff);
		if (tab != 2) {
			Dialog.drawText(g, "Lv" + hero.stats[19] + "  \u91d1" + hero.gold, 4, 20, Graphics.TOP | Graphics.LEFT, 0xffffff, 0);
			// the quest chosen in the quest list (EquipMenu.updateTaskList), while it is taken: its kills of its count
			int quest = EquipMenu.selectedId;
			if (quest >= 0 && Recipe.recipes[quest].progress == 1) {
				Dialog.drawText(g, Recipe.recipes[quest].title + " " + GameCanvas.counters[quest] + "/" + EquipMenu.selectedGoal,
						4, 20 + Fonts.lineHeight, Graphics.TOP | Graphics.LEFT, 0xffffff, 0);
			}
		}
		// A boss at zero health loses its bar at once.
		if (bossShown > 0 && bossValue > 0) {
			bossShown--;
			bar(g, 60, 224, 200, bossValue, bossMax, 0xff00ff);
		}
	}

	private static void bar(Graphics g, int x, int y, int width, int value, int max, int color) {
		g.setColor(0);
		g.drawRect(x, y, width, 6);
		if (max > 0) {
			g.setColor(color);
			// The width scales to width - 1: 50 of 200 in a 100 bar fills 24 pixels. Negative
			// values fill nothing, and a max of 0 leaves the bar empty.
			g.fillRect(x + 1, y + 1, Math.max(0, value) * (width - 1) / max, 5);
		}
	}

}
