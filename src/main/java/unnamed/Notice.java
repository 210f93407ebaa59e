package unnamed;

import javax.microedition.lcdui.Graphics;

import unnamed.stubs.PaidMessage;

/**
 * The purchases offered by paid text message, and short messages on the screen. Offers by id: 0 the full game,
 * 1 double experience, 3 gold, 6 the smith's protection of a failed item. The purchases menu lists 0, 1 and 3;
 * the shop (short of gold) offers 3 and the smith (after a failure) offers 6 while they are on sale.
 */
public final class Notice {

	/**
	 * Indexed by offer id from 0 to 7; ids without an offer hold null and never match in indexOf.
	 */
	private static final String[] NAMES = {"开启完整游戏 4元", "双倍经验 2元", null, "5000金币 2元", null, null, "武器保级 1元", null};

	/**
	 * The purchases menu lists ids 0, 1 and 3 in that order, so a menu position is not an id;
	 * indexOf maps a name back to its id.
	 */
	public static String[] entries = {NAMES[0], NAMES[1], NAMES[3]};

	/** Which offers are on sale. */
	public static boolean[] unlocked = {false, false, false, true, false, false, true, false};

	public static boolean expBoost = false;

	/** The message on the screen, until when it shows. */
	static String message;

	static long messageEnd;

	/**
	 * Returns the offer id of a name, or -1 when none matches; entry must not be null.
	 */
	public static final byte indexOf(String entry) {
		for (byte i = 0; i < NAMES.length; i++) {
			if (entry.equals(NAMES[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * id must lie in 0..7; ids without an offer give null.
	 */
	public static final String entryName(byte id) {
		return NAMES[id];
	}

	/** Buys offer id: asks the paid-message service, and grants the offer only when it was paid; true then. */
	public static final boolean showEntry(byte id, String name) {
		// Unpaid: returns before the switch, so nothing is granted.
		if (!PaidMessage.send(name)) {
			showMessage("未能付费，购买失败：" + name, 1);
			return false;
		}
		// Ids without a case are only reported as bought.
		switch (id) {
			case 0 :
				StageData.flags[47] = 1;
				break;
			case 1 :
				expBoost = true;
				break;
			case 3 :
				GameCanvas.sceneState.addGold(5000);
				EquipMenu.insufficientGold = false;
				break;
			case 6 :
				// the failed item keeps its level
				EquipMenu.confirmSmith = false;
				break;
		}
		showMessage("购买成功：" + name, 1);
		return true;
	}

	/** Shows text in a box over the screen for length times two seconds. */
	public static final void showMessage(String text, int length) {
		message = text;
		// The 2000L keeps the product a long; a length of 1 shows the text for 2000 ms.
		messageEnd = System.currentTimeMillis() + length * 2000L;
	}

	/** Puts an offer on sale, or takes it off: taking it off is the player buying it, and it leaves only when paid. */
	public static final void setUnlocked(byte id, boolean onSale) {
		// The || short-circuits: putting an offer on sale never charges, and taking it off happens
		// only after a paid purchase.
		if (onSale || showEntry(id, entryName(id))) {
			unlocked[id] = onSale;
		}
	}

	public static final void draw(Graphics g) {
		// message stays set once expired; only the time decides whether it is drawn.
		if (message != null && System.currentTimeMillis() < messageEnd) {
			Dialog.drawConfirm(g, message, null, null, 0xffffff, 0);
		}
	}

}
