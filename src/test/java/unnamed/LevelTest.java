package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.actor;
import static unnamed.Phone.frames;
import static unnamed.Phone.heroAt;
import static unnamed.Phone.press;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The level objects of map 2: Enemy's AI types. */
public class LevelTest {

	GameScene hero;

	@Before
	public void start() throws Exception {
		Phone.newGame();
		this.hero = GameCanvas.sceneState;
	}

	@After
	public void release() {
		// Mob.holding is static and is cleared so it does not carry into the next test.
		Mob.holding = false;
	}

	int potions() {
		// itemsById is keyed by the item id as a String; potions are the stack of item (1, 0).
		Item stack = (Item) this.hero.itemsById.get(String.valueOf(Item.create((short) 1, (short) 0).getId()));
		return stack == null ? 0 : stack.getCount();
	}

	@Test
	public void theHeroWalksOverCoinsIntoAnItemAndBreaksAnObjectWithAHit() {
		heroAt(260, 13 * 16 - 1);
		long gold = this.hero.gold;
		press(8, 20);
		// Three coins of 10.
		assertEquals("three coins of 10 on the platform", gold + 30, this.hero.gold);
		assertNull(actor(14));
		assertNull(actor(16));
		// short of the scripted scene's director at 392
		heroAt(355, 271);
		int potions = this.potions();
		press(8, 6);
		assertNull("picked up", actor(17));
		assertEquals("a potion more in the bag", potions + 1, this.potions());
		heroAt(1195, 271);
		press(4096, 1);
		frames(4);
		assertEquals("the 103 object breaks", 1, actor(24).actionId);
		frames(20);
		assertNull(actor(24));
	}

	@Test
	public void aCrateSpillsItsLootWhenHitAndMoreCoinsWhenItHasBroken() {
		// attr 15 the chance of its loot (101: sure), 16 the count of coins, 22 the coin to copy (template 0, worth 5)
		Actor.setAttrOf(18, (short) 15, 101);
		heroAt(575, 255);
		press(4096, 1);
		// Steps until the crate's action leaves 0, for at most 10 frames.
		for (int f = 0; f < 10 && actor(18).actionId == 0; f++) {
			GameCanvas.step();
		}
		// out of the coins' way
		heroAt(420, 271);
		frames(30);
		assertNull("broken and gone", actor(18));
		assertEquals("the two skill points that raise a skill to its next tier", 2, this.hero.stats[36]);
		int count = 0;
		int value = 0;
		for (int i = GameCanvas.activeHead; i != -1; i = GameCanvas.actorNext[i]) {
			Actor coin = GameCanvas.actorPool[i];
			if (coin.classId == 1 && coin.actorIndex < 0) {
				count++;
				value += coin.params[0];
			}
		}
		assertEquals(8, count);
		assertEquals("4 of the template's 5 gold, 4 of 10", 4 * 5 + 4 * 10, value);
	}

	@Test
	public void theSwitchOpensItsDoorOnce() {
		heroAt(1480, 271);
		frames(2);
		assertEquals("closed", 3, actor(31).actionId);
		press(8, 10);
		assertEquals("pressed", 2, actor(30).actionId);
		assertEquals("opening", 4, actor(31).actionId);
		frames(15);
		assertNull("open", actor(31));
		heroAt(1520, 271);
		frames(2);
		assertNull("the switch does not bring it back", actor(31));
	}

	@Test
	public void theBreakableWallIsTheMapsWallUntilTheHeroHasStoodAtIt() {
		MapData map = TileMapView.map;
		heroAt(1590, 271);
		frames(1);
		for (int row = 11; row <= 16; row++) {
			// Tile 10 fills columns 102 and 103 on rows 11 to 16, pixels 1632 to 1663.
			assertEquals(10, map.tileAt(102, row));
			assertEquals(10, map.tileAt(103, row));
		}
		assertEquals("the drawn wall's cells only", 0, map.tileAt(101, 16) + map.tileAt(104, 16) + map.tileAt(102, 10));
		Actor wall = actor(32);
		assertEquals("drawn from its first cell", 102 * 16, (wall.posX >> 8) + wall.animation.res.images[0][4]);
		press(8, 12);
		// 1623 is 9 pixels short of the wall's first column at 1632.
		assertEquals("stopped by its cells", 102 * 16 - 9, this.hero.posX >> 8);
		assertEquals("it breaks", 1, actor(32).actionId);
		press(8, 30);
		for (int row = 11; row <= 16; row++) {
			assertEquals(0, map.tileAt(102, row) + map.tileAt(103, row));
		}
		assertNull(actor(32));
		assertTrue("through", this.hero.posX >> 8 > 1680);
	}

	@Test
	public void aCameraZoneSetsTheBitsUpdateCameraReads() {
		// zone 33, box x 1720-1800 at (1760, 271), params 0-3: hold x, hold y, the look-ahead and height codes;
		// the hero's own codes (6, 10) put the camera 40 ahead and 30 above it
		int[][] cases = {{1, 0, 0, 0, 33554432, 1760, 241}, {0, 1, 0, 0, 67108864, 1820, 271},
				{1, 1, 0, 0, 134217728, 1760, 271}, {0, 0, 10, 9, 0, 1780 - 40, 271 - 15}};
		Actor zone = actor(33);
		for (int[] c : cases) {
			heroAt(1900, 271);
			frames(1);
			assertEquals("out of the zone: the hero's camera", 0, Actor.frameStep);
			// 1900 plus the hero's 40 ahead.
			assertEquals(1940, Camera.targetX);
			System.arraycopy(c, 0, zone.params, 0, 4);
			Actor.prevX = Actor.prevY = 0;
			heroAt(1780, 271);
			frames(1);
			assertEquals(c[4], Actor.frameStep & 0xff000000);
			assertEquals(c[5], Camera.targetX);
			assertEquals(c[6], Camera.targetY);
		}
	}

	@Test
	public void theArenaZoneLocksTheCameraUntilItsBossIsDown() {
		// zone 35, box x 2100-2660: params 4 lock, 5 release when actors 6-9 (34, -1, -1, -1) are down. Walked up
		// to, it comes into play with its boss, which is not down before it has come into play
		for (int x = 1800; x <= 2000; x += 10) {
			heroAt(x, 271);
			frames(1);
		}
		assertTrue(Camera.useBounds);
		// The zone's box widened by 320 on each side: 1780 to 2980, with y 0 to 320.
		assertArrayEquals(new short[]{2100 - 320, 0, 2660 + 320, 320}, Camera.mapBounds);
		// A boss at 0 health counts as down.
		actor(34).stats[0] = 0;
		frames(1);
		assertFalse(Camera.useBounds);
		assertNull(actor(35));
	}

	@Test
	public void eachTrapReactsToTheHeroAsItsTypeSays() {
		int health = this.hero.stats[1];
		// 202: the rock falls on the hero under it, hurts and shatters
		heroAt(1270, 271);
		frames(30);
		assertTrue(this.hero.stats[0] < health);
		assertEquals(3, actor(25).actionId);
		frames(20);
		assertNull(actor(25));
		// 149: stepped on it closes (1), holds (its attr 15: 3) with a mark over the hero, opens (2) once left
		heroAt(1320, 271);
		frames(16);
		assertEquals(3, actor(26).actionId);
		assertEquals(10, this.hero.levelAnimId);
		heroAt(1250, 271);
		frames(2);
		assertEquals(2, actor(26).actionId);
		frames(12);
		assertEquals(0, actor(26).actionId);
		// 188: the hero standing in its zone raises it (1), it stays up (2) while the hero does, lowers (3, 0) after
		heroAt(1370, 271);
		frames(16);
		assertEquals(22, actor(27).state);
		frames(20);
		assertEquals(2, actor(27).actionId);
		heroAt(1300, 271);
		frames(2);
		assertEquals(3, actor(27).actionId);
		frames(12);
		assertEquals(20, actor(27).state);
		// 204: touched, it glides away and is gone
		Actor glider = actor(28);
		heroAt(1410, 271);
		frames(10);
		assertTrue(glider.posX >> 8 > 1420 && glider.posY >> 8 < 271);
		frames(30);
		assertNull(actor(28));
		// 112: idle unless a boss holds the hero; then it strikes after its attr 16 (3 s). It stands before boss
		// 111, which is out of the way here
		actor(36).deactivate(false);
		heroAt(actor(29).posX >> 8, 271);
		this.hero.stats[0] = (short) health;
		frames(80);
		assertEquals(0, actor(29).actionId);
		assertEquals(health, this.hero.stats[0]);
		Mob.holding = true;
		frames(60);
		assertEquals(0, actor(29).actionId);
		assertEquals(health, this.hero.stats[0]);
		// The strike lands between 60 and 66 frames after the hold begins.
		frames(6);
		assertEquals(1, actor(29).actionId);
		assertTrue("struck", this.hero.stats[0] < health);
	}

}
