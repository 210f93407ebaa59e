package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Stage events, scripted scenes and quests. */
public class StageTest {

	/** A 9-byte key frame {key, action, 0, x, y, bits}. */
	private static byte[] key(int key, int x, int y, int bits) {
		// Big-endian. Bytes 0-1 hold the key, bytes 2-3 are zero, bytes 4-5 hold x, bytes 6-7 hold
		// y and byte 8 holds the bits. Values wider than 16 bits (8 for bits) lose their high
		// bits.
		return new byte[]{(byte) (key >> 8), (byte) key, 0, 0, (byte) (x >> 8), (byte) x, (byte) (y >> 8), (byte) y, (byte) bits};
	}

	private static byte[] track(byte[][] keys) {
		// The frames are laid end to end, 9 bytes each, so three keys give 27 bytes.
		byte[] data = new byte[keys.length * 9];
		for (int i = 0; i < keys.length; i++) {
			System.arraycopy(keys[i], 0, data, i * 9, 9);
		}
		return data;
	}

	@Test
	public void keyFrameReachedAndInterpolated() {
		Assets.classAi = new short[]{0};
		// Keys at 0, 2 and 4. With frameKey = t / 3, key 2 is reached at t = 6, and x goes 100 to
		// 130 over six ticks, 5 a tick. Bits 8 on the last key ends the track.
		Assets.actionData = new byte[][][]{{track(new byte[][]{key(0, 100, 50, 0), key(2, 130, 20, 1), key(4, 0, 0, 8)})}};
		ResourceLoader res = new ResourceLoader();
		res.actions = new short[][][]{{new short[ResourceLoader.FRAME_SIZE]}};
		Actor actor = new Actor();
		actor.animation = new Cursor(res, 0, 0);
		actor.pendingAnim = 0;
		GameCanvas.activeScene = 0;
		int[] xs = new int[12];
		for (int t = 0; t < 12; t++) {
			GameCanvas.frameTick = t;
			GameCanvas.frameKey = t / 3;
			actor.updateAction();
			// Positions are fixed point with 8 fraction bits, so shifting right by 8 gives pixels.
			xs[t] = actor.posX >> 8;
			if (t == 6) {
				assertEquals(20, actor.posY >> 8);
				assertTrue(actor.hasFlag(-2147483647)); // faces left from the second key
			}
		}
		assertEquals(100, xs[0]);
		assertEquals(105, xs[1]); // a third of the way to the next key after one tick of six
		assertEquals(115, xs[3]);
		assertEquals(130, xs[6]);
		assertEquals(0, actor.pendingAnim);
		GameCanvas.frameTick = 12;
		GameCanvas.frameKey = 4;
		actor.updateAction();
		assertEquals(-1, actor.pendingAnim); // the end of its track
	}

	private static void kill(int classId) {
		Mob mob = new Mob();
		mob.classId = classId;
		// A one-element active list: slot 0 is its head and has no next.
		mob.actorIndex = -1;
		mob.activeState = 0;
		GameCanvas.actorPool[0] = mob;
		GameCanvas.actorNext[0] = -1;
		GameCanvas.activeHead = 0;
		mob.deactivate(false);
	}

	@Test
	public void killCountsOnlyWhileItsQuestIsTaken() {
		GameCanvas.sceneState = new GameScene();
		// Recipes and counters are static and outlive each test, so they are reset here.
		Recipe.recipes[4].progress = 0;
		Recipe.recipes[5].progress = 0;
		GameCanvas.counters[4] = 0;
		GameCanvas.counters[5] = 0;
		// Progress 0 means the quest is not taken, so this kill is not counted.
		kill(34);
		assertEquals(0, GameCanvas.counters[4]);
		Recipe.recipes[4].progress = 1;
		// Of the two kills below, exactly one adds to this flag.
		int total = StageData.flags[43];
		kill(34);
		kill(5);
		assertEquals(1, GameCanvas.counters[4]);
		assertEquals(0, GameCanvas.counters[5]);
		assertEquals(total + 1, StageData.flags[43]);
		// At progress 2 a kill no longer counts.
		Recipe.recipes[4].progress = 2;
		kill(34);
		assertEquals(1, GameCanvas.counters[4]);
	}

	/** The map's actor of kind kind (of class cls when kind is -1) whose attr 15 is param (any for -1). */
	private static int actorOf(int kind, int cls, int param) {
		for (int i = 0; i < Assets.stateBase.length; i++) {
			int base = Assets.stateBase[i];
			// Each actor's record starts at stateBase[i]: offset 0 is its class, 5 its kind and 15
			// its param.
			if (Assets.stateMem[base + 5] == kind && (cls < 0 || Assets.stateMem[base] == cls)
					&& (param < 0 || Assets.stateMem[base + 15] == param)) {
				return i;
			}
		}
		// fail throws, so the return is never reached.
		fail("no actor of kind " + kind + " class " + cls + " param " + param);
		return -1;
	}

	/** The map's own monsters of class cls in play (not the templates that spawns copy). */
	private static Actor[] monstersOf(int cls) {
		java.util.Vector found = new java.util.Vector();
		for (int i = 0; i < Assets.stateBase.length; i++) {
			int base = Assets.stateBase[i];
			// Records with bit 2 set at offset 2 are left out as templates.
			if (Assets.stateMem[base] == cls && (Assets.stateMem[base + 2] & 2) == 0) {
				found.addElement(live(i));
			}
		}
		Actor[] monsters = new Actor[found.size()];
		found.copyInto(monsters);
		return monsters;
	}

	private static Actor live(int actor) {
		// Throws for an actor that is not in play, as its slot is negative.
		return GameCanvas.actorPool[GameCanvas.actorSlot[actor]];
	}

	private static void step(int frames) {
		for (int i = 0; i < frames; i++) {
			GameCanvas.step();
		}
	}

	/** The hero steps into the actor's box, the camera with it. */
	private static void reach(int actor) {
		short[] box = Actor.copyBox(actor, new short[4]);
		// The box centre, averaging entries 0 and 2 for x and 1 and 3 for y, shifted into the
		// 8-bit fixed point of positions.
		GameCanvas.sceneState.posX = (box[0] + box[2]) / 2 << 8;
		GameCanvas.sceneState.posY = (box[1] + box[3]) / 2 << 8;
		GameCanvas.sceneState.updateCamera();
		Camera.updateCamera(false);
		step(1);
	}

	private static void press(int key) {
		KeyInput.keyDown(key);
		step(1);
		KeyInput.keyUp(key);
	}

	@Test
	public void sceneAndExitFireWhereTheHeroReachesThem() throws Exception {
		Phone.newGame();
		int director = actorOf(StageData.EVENT_SCENE, -1, -1);
		int scene = GameCanvas.findSceneOfActor(director);
		int mover = Assets.sceneActors[scene][Assets.sceneActors[scene].length - 1];
		// The scene is cut down to its last actor. That actor moves from x 40 at key 0 to x 100 at
		// key 4, and the track ends at key 6.
		Assets.sceneActors[scene] = new short[]{(short) mover};
		Assets.actionData[scene] = new byte[][]{track(new byte[][]{key(0, 40, 60, 0), key(4, 100, 60, 0), key(6, 0, 0, 8)})};
		step(2);
		assertFalse(live(director).done);
		reach(director);
		assertTrue(live(director).done);
		step(7); // the first frame starts the scene; six frames later the mover is half way to key 4
		assertEquals(scene, GameCanvas.activeScene);
		// Half way from 40 to 100.
		assertEquals(70, live(mover).posX >> 8);
		step(6);
		assertEquals(100, live(mover).posX >> 8);
		step(8);
		// Past the end key the scene is over.
		assertEquals(-1, GameCanvas.activeScene);
		reach(actorOf(StageData.EVENT_EXIT, -1, 3));
		step(5);
		assertEquals(3, GameCanvas.mapId);
		assertTrue(Zone.zones[1].visited);
	}

	/**
	 * The play screen's HUD line under the gold, left of the minimap: 1 where it is white and is not on the same
	 * screen with no quest chosen, as a font's glyph of the gold line may reach into that line.
	 */
	private static int[] hudQuestLine() {
		int[] screen = WorldTest.paint();
		int chosen = EquipMenu.selectedId;
		// Restored afterwards, so the caller's choice stands.
		EquipMenu.selectedId = -1;
		int[] unchosen = WorldTest.paint();
		EquipMenu.selectedId = chosen;
		// 190 pixels wide and one text line tall, starting one line below y = 20.
		int[] line = new int[190 * Fonts.lineHeight];
		for (int i = 0; i < line.length; i++) {
			int x = i % 190;
			int y = 20 + Fonts.lineHeight + i / 190;
			line[i] = WorldTest.at(screen, x, y) == 0xffffff && WorldTest.at(unchosen, x, y) != 0xffffff ? 1 : 0;
		}
		return line;
	}

	private static boolean blank(int[] line) {
		return java.util.Arrays.equals(line, new int[line.length]);
	}

	@Test
	public void questOfferedTakenCountedListedChosenAndHandedIn() throws Exception {
		// no quest taken before the map registers its givers
		for (int q = 0; q < Recipe.recipes.length; q++) {
			Recipe.recipes[q].progress = 0;
			Recipe.recipes[q].status = 0;
			GameCanvas.counters[q] = 0;
		}
		EquipMenu.selectedId = -1;
		Phone.newGame();
		reach(actorOf(StageData.EVENT_OFFER, -1, 4));
		assertEquals(1, Recipe.recipes[4].progress);
		assertEquals(GameCanvas.SCENE_MENU, GameCanvas.sceneId);
		EquipMenu.paintMenu(Image.createImage(320, 240).getGraphics());
		press(8192);
		assertEquals(GameCanvas.SCENE_PLAY, GameCanvas.sceneId);
		Actor[] wolves = monstersOf(34);
		wolves[0].deactivate(false);
		wolves[1].deactivate(false);
		int handIn = actorOf(StageData.EVENT_HAND_IN, -1, 4);
		long gold = GameCanvas.sceneState.gold;
		reach(handIn);
		assertFalse(live(handIn).done); // two kills of three
		// chosen in the quest list, the HUD shows it with its count, which goes up with a kill
		GameCanvas.setScene(GameCanvas.SCENE_MENU);
		EquipMenu.openMenu(6);
		assertEquals("狼患(未完成)", EquipMenu.listRows[0][0]);
		press(20480);
		assertEquals(4, EquipMenu.selectedId);
		assertEquals(3, EquipMenu.selectedGoal);
		GameCanvas.setScene(GameCanvas.SCENE_PLAY);
		int[] twoOfThree = hudQuestLine();
		assertFalse(blank(twoOfThree));
		wolves[2].deactivate(false);
		assertEquals(3, GameCanvas.counters[4]);
		assertFalse(java.util.Arrays.equals(twoOfThree, hudQuestLine()));
		// the map's flyers are enough for the bats' quest too
		Recipe.recipes[9].progress = 1;
		Actor[] bats = monstersOf(11);
		for (int i = 0; i < bats.length; i++) {
			bats[i].deactivate(false);
		}
		assertEquals(3, GameCanvas.counters[9]);
		Recipe.recipes[9].progress = 0;
		GameCanvas.setScene(GameCanvas.SCENE_MENU);
		EquipMenu.openMenu(6);
		assertEquals("狼患(未提交)", EquipMenu.listRows[0][0]);
		GameCanvas.setScene(GameCanvas.SCENE_PLAY);
		reach(handIn);
		// The reward is attr 16 of the hand-in actor.
		assertEquals(gold + Assets.stateMem[Assets.stateBase[handIn] + 16], GameCanvas.sceneState.gold);
		assertEquals(0, StageData.questIds().length);
		assertTrue("handed in, it shows no more", blank(hudQuestLine()));
		// Entering map 2 again builds its actors anew, so the offer's done state comes from the
		// taken quest alone.
		GameCanvas.startMap(2, 0, 1, 0, false);
		assertTrue(live(actorOf(StageData.EVENT_OFFER, -1, 4)).done); // taken: not offered again
	}

}
