/*
 * Drives the hero's menus from play one frame per key press: gear, bag, smith, skills, shop, the
 * full-game purchase and the teleport. It reads the results from the hero's stats, slots and bag,
 * and from EquipMenu's flags. Private flags are read by reflection. MathUtil's random source is
 * seeded so smithing comes out the same each run. EquipMenu.subCursor, StageData.flags[47] and the
 * paid state are static and outlive a test, so start and end reset them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.stubs.PaidMessage;

/** The hero's menus, the shop, the purchases and the teleport, driven by keys from play as the game runs them. */
public class MenuTest {

	/**
	 * The hero is the scene state, so its bag, slots and stats show what the menus changed.
	 */
	private GameScene hero;

	@Before
	public void start() throws Exception {
		Phone.newGame();
		this.hero = GameCanvas.sceneState;
		// Static menu state would otherwise carry over from the previous test.
		EquipMenu.subCursor = 0;
	}

	@After
	public void end() {
		// Flag 47 is the full-game flag the purchase sets; putting it back to 0 returns the next
		// test to the trial.
		StageData.flags[47] = 0;
		PaidMessage.setPaid(false);
	}

	/**
	 * One frame with the key down, enough for the menu to act once.
	 */
	private static void press(int mask) {
		KeyInput.keyDown(mask);
		GameCanvas.step();
		KeyInput.keyUp(mask);
	}

	/** From play: the hero's menu, right to entry n, OK. */
	private static void openEntry(int n) {
		press(16384);
		for (int i = 0; i < n; i++) {
			press(8);
		}
		press(4096);
	}

	/**
	 * Paints onto an off-screen 320x240 image only to run the drawing code.
	 */
	private static void paint() {
		EquipMenu.paintMenu(Image.createImage(320, 240).getGraphics());
	}

	/**
	 * Reads a private static field by reflection; the null receiver only works for statics.
	 */
	private static Object field(Class type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static int menu() throws Exception {
		return ((Integer) field(EquipMenu.class, "currentMenu")).intValue();
	}

	/**
	 * Stacked things are keyed by 0x1000 | their number.
	 */
	private Item stack(int scroll) {
		return (Item) this.hero.itemsById.get(String.valueOf(0x1000 | scroll));
	}

	/** The hero takes a new piece of gear into the bag (addItem numbers the pieces from 0x4000), worn if wear. */
	private Item take(int gear, boolean wear) {
		this.hero.addItem(Item.create((short) 0, (short) gear));
		// The newest piece is 0x4000 + size - 1, which assumes the bag so far holds only the
		// pieces taken in order.
		Item piece = (Item) this.hero.itemsById.get(String.valueOf(0x4000 + this.hero.itemsById.size() - 1));
		if (wear) {
			this.hero.equipItem(piece);
		}
		return piece;
	}

	@Test
	public void heroMenuOpensEachEntryAndTheShop() throws Exception {
		press(16384);
		assertEquals(GameCanvas.SCENE_MENU, GameCanvas.sceneId);
		// Entries 1 to 6 each open and then go back to 0 with 8192, and 8 steps to the next entry.
		for (int i = 0; i < 6; i++) {
			press(4096);
			assertEquals(i + 1, menu());
			paint();
			press(8192);
			assertEquals(0, menu());
			press(8);
		}
		press(8192);
		assertEquals(GameCanvas.SCENE_PLAY, GameCanvas.sceneId);
		// From play, key 16 goes straight to menu 11, the shop.
		press(16);
		assertEquals(11, menu());
	}

	@Test
	public void equipPutsOnACandidateAndRefusesOneAboveTheLevel() {
		this.take(0, true);
		this.take(1, false);
		this.take(5, false);
		openEntry(1);
		short crit = this.hero.stats[6];
		press(2);
		press(2);
		press(4096);
		press(2);
		// The preview shows the +5 that stats[6] gains once the trinket is worn.
		assertEquals(5, EquipMenu.statDelta[4]);
		press(4096);
		assertEquals("护身符", this.hero.slots[2].getName());
		assertEquals(crit + 5, this.hero.stats[6]);
		// stats[24] holds the id of the piece in slot 2.
		assertEquals(this.hero.slots[2].getId(), this.hero.stats[24]);
		// the weapon slot: the steel sword needs level 3
		press(1);
		press(1);
		press(4096);
		press(2);
		press(4096);
		// The steel sword is refused, and the worn sword stays.
		assertTrue(EquipMenu.levelTooLowShown);
		assertEquals("铁剑", this.hero.slots[0].getName());
		paint();
	}

	@Test
	public void previewIsTheChangeFromTheWornPieceAndBackTakesItOff() {
		this.take(0, true);
		this.take(1, false);
		short attack = this.hero.stats[4];
		openEntry(1);
		press(4096);
		press(2);
		// 25 - 10: the steel sword's attack less the worn sword's 10.
		assertEquals(25 - 10, EquipMenu.statDelta[2]);
		press(1);
		assertEquals(0, EquipMenu.statDelta[2]);
		press(4096);
		assertNull(this.hero.slots[0]);
		assertEquals(attack - 10, this.hero.stats[4]);
		// With the weapon slot empty, stats[20] is -1 and attack drops by the 10 that piece gave.
		assertEquals(-1, this.hero.stats[20]);
	}

	@Test
	public void bagUsesAPotionSellsACountAndRefusesQuestThings() throws Exception {
		for (int i = 0; i < 5; i++) {
			this.hero.stockItem(Item.create((short) 1, (short) 0));
		}
		this.hero.stockItem(Item.create((short) 1, (short) 8));
		openEntry(2);
		Item red = this.stack(0);
		this.hero.stats[0] = 1;
		this.hero.stats[1] = 500;
		press(4096);
		press(4096);
		// One potion heals 100; with a maximum of 500 nothing caps it.
		assertEquals(1 + 100, this.hero.stats[0]);
		assertEquals(4, red.getCount());
		press(4096);
		press(2);
		press(4096);
		press(8);
		long gold = this.hero.gold;
		press(4096);
		// Two potions at 20 each, sold for half: 2 * 20 / 2 = 20 gold, and the stack goes from 4
		// to 2.
		assertEquals(gold + 2 * 20 / 2, this.hero.gold);
		assertEquals(2, red.getCount());
		press(4);
		press(4096);
		// Stack number 8 is a quest thing, so the sale is refused.
		assertEquals(Boolean.TRUE, field(EquipMenu.class, "cannotSellFlag"));
		paint();
	}

	@Test
	public void gearSellsForHalfItsPriceWhichGrowsWithItsLevel() {
		Item steel = this.take(1, false);
		steel.levelUp();
		steel.levelUp();
		openEntry(2);
		press(8);
		long gold = this.hero.gold;
		press(4096);
		press(4096);
		// 400 plus 20 for each of the two levels raised, halved: (400 + 40) / 2 = 220.
		assertEquals(gold + (400 + 2 * 20) / 2, this.hero.gold);
		assertNull(this.hero.itemsById.get(String.valueOf(steel.getId())));
	}

	@Test
	public void smithSpendsAGemAndRaisesTheWeapon() throws Exception {
		Item sword = this.take(0, true);
		for (int i = 0; i < 3; i++) {
			this.hero.stockItem(Item.create((short) 1, (short) 12));
		}
		short attack = this.hero.stats[4];
		openEntry(3);
		// the first roll is then 61: within the 95% of level 1
		((Random) field(MathUtil.class, "rnd")).setSeed(0);
		press(4096);
		assertTrue(EquipMenu.smithSuccess);
		assertEquals(2, sword.getLevel());
		assertEquals(2, this.stack(12).getCount());
		// The raised sword's bonus replaces the 10 the level-1 sword gave.
		assertEquals(attack + sword.bonus[4] - 10, this.hero.stats[4]);
		paint();
		press(8192);
		// a trinket raised to its top level gives a crit of 25 beside its own
		Item amulet = Item.create((short) 0, (short) 5);
		amulet.setLevel((short) 9);
		amulet.levelUp();
		assertEquals(5 + 25, amulet.bonus[6]);
	}

	@Test
	public void smithFailureCostsTheGemAndItsProtectionIsAPaidPurchaseOfTheFullGameThatLeavesSaleOnlyWhenPaid() throws Exception {
		Item sword = this.take(0, false);
		sword.levelUp();
		this.hero.equipItem(sword);
		for (int i = 0; i < 3; i++) {
			this.hero.stockItem(Item.create((short) 1, (short) 12));
		}
		openEntry(3);
		// the first roll is then 93: above the 90% of level 2
		((Random) field(MathUtil.class, "rnd")).setSeed(13);
		press(4096);
		// The roll failed: confirmSmith is up and the gem is spent, 3 down to 2.
		assertTrue(EquipMenu.confirmSmith);
		assertEquals(2, this.stack(12).getCount());
		press(4096);
		assertEquals("试玩关卡尚未开启", Notice.message);
		StageData.flags[47] = 1;
		// unpaid: nothing is granted and the protection stays on sale
		press(4096);
		assertTrue(EquipMenu.confirmSmith);
		// Unpaid, the protection stays unlocked for sale.
		assertTrue(Notice.unlocked[6]);
		PaidMessage.setPaid(true);
		press(4096);
		assertFalse(EquipMenu.confirmSmith);
		// Paid, it leaves sale, and the failed smithing left the sword at level 2.
		assertFalse(Notice.unlocked[6]);
		assertEquals(2, sword.getLevel());
	}

	@Test
	public void skillPointsRaiseASkillToItsNextTierUntilNoneOrTheTopIsLeft() throws Exception {
		this.hero.stats[36] = 2;
		openEntry(4);
		press(4096);
		// The first OK sets the skill's tier attr to 1, and the second reaches the named tier two,
		// spending both points.
		assertEquals(1, this.hero.equippedItems[0].attrs[4]);
		press(4096);
		assertEquals("旋风斩·贰", this.hero.equippedItems[0].getName());
		assertEquals(0, this.hero.stats[36]);
		press(8192);
		paint();
		press(4096);
		assertEquals(Boolean.TRUE, field(EquipMenu.class, "noSkillPoint"));
		press(8192);
		this.hero.stats[36] = 1;
		press(4096);
		// With the top tier reached, the remaining point is kept.
		assertEquals(Boolean.TRUE, field(EquipMenu.class, "maxSkillFlag"));
		assertEquals(1, this.hero.stats[36]);
		press(8192);
	}

	@Test
	public void shopSellsACountForGoldAndSaysWhenGoldIsShort() {
		this.hero.addGold(500);
		press(16);
		press(4096);
		press(8);
		press(4096);
		// Two pieces at 100 each come out of the 500.
		assertEquals(500 - 2 * 100, this.hero.gold);
		assertNotNull(this.hero.itemsById.get(String.valueOf(0x4001)));
		press(8192);
		press(8);
		this.hero.gold = 10;
		press(4096);
		press(4096);
		assertTrue(EquipMenu.insufficientGold);
		// At 10 gold nothing is bought, so no stack appears.
		assertNull(this.stack(0));
		paint();
	}

	@Test
	public void purchaseGrantsNothingUnpaidAndTheFullGameWhenPaid() throws Exception {
		// Key 32 from play opens menu 17, the purchase.
		press(32);
		assertEquals(17, menu());
		press(4096);
		assertEquals(0, StageData.flags[47]);
		assertTrue(Notice.message.startsWith("未能付费"));
		paint();
		PaidMessage.setPaid(true);
		press(4096);
		assertEquals(1, StageData.flags[47]);
	}

	@Test
	public void teleportRefusesInTheTrialAndOtherwiseTakesGoldToAVisitedZone() throws Exception {
		press(64);
		assertEquals(18, menu());
		press(4096);
		assertEquals("试玩关卡无法传送！", Notice.message);
		// Refused in the trial, so the hero stays on map 2.
		assertEquals(2, GameCanvas.mapId);
		paint();
		StageData.flags[47] = 1;
		Zone.zones[1].visited = true;
		this.hero.addGold(500);
		press(2);
		press(4096);
		// With the full game and zone 1 visited, the teleport moves to map 3 and costs 200 gold.
		assertEquals(3, GameCanvas.mapId);
		assertEquals(500 - 200, this.hero.gold);
	}

}
