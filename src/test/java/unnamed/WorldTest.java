package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.press;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import game.CMIDlet;

/** The start, the data, the map, the camera and the animations. */
public class WorldTest {

	@Before
	public void start() throws Exception {
		// Every test starts from a freshly loaded first map.
		Phone.newGame();
	}

	/**
	 * The canvas paints into an offscreen 320x240 image, read back row by row.
	 */
	static int[] paint() {
		Image screen = Image.createImage(320, 240);
		new GameCanvas().paint(screen.getGraphics());
		int[] pixels = new int[320 * 240];
		screen.getRGB(pixels, 0, 320, 0, 0, 320, 240);
		return pixels;
	}

	static int at(int[] pixels, int x, int y) {
		// Alpha is masked off, so colours compare as plain RGB.
		return pixels[y * 320 + x] & 0xffffff;
	}

	@Test
	public void startShowsTheFirstMapWithTheHeroTheHudAndTheMinimap() {
		GameCanvas.step();
		assertEquals(GameCanvas.SCENE_PLAY, GameCanvas.sceneId);
		assertEquals(2, GameCanvas.mapId);
		GameScene hero = GameCanvas.sceneState;
		int[] screen = paint();
		// The hero's colour shows 20 pixels above its position.
		assertEquals("the hero", 0x3070ff, at(screen, (hero.posX >> 8) - Camera.cameraX, (hero.posY >> 8) - Camera.cameraY - 20));
		assertEquals("its health bar", 0xff0000, at(screen, 10, 6));
		// the minimap's actor dots: the quest givers beside the hero
		int dots = dots(screen);
		assertTrue(dots > 0);
		// a quest giver hidden for a frame, as a scripted scene hides an actor, has its dot again when shown
		Actor giver = Phone.actor(6);
		giver.clearFlag(-2147483640);
		assertTrue(dots(paint()) < dots);
		giver.setFlag(-2147483640);
		assertEquals(dots, dots(paint()));
	}

	private static int dots(int[] screen) {
		int dots = 0;
		// The minimap is the strip x 192-319, y 0-34, and actor dots are yellow.
		for (int x = 192; x < 320; x++) {
			for (int y = 0; y < 35; y++) {
				dots += at(screen, x, y) == 0xffff00 ? 1 : 0;
			}
		}
		return dots;
	}

	@Test
	public void theTerrainScanFindsWallsFloorsSlopesAndTheMapEdge() {
		MapData map = TileMapView.map;
		// Both one column left of the map and one past its last column count as wall.
		assertEquals("outside the map is wall", 10, map.tileAt(-1, 3));
		assertEquals(10, map.tileAt(map.cols, 3));
		GameScene hero = GameCanvas.sceneState;
		// against the step at columns 28-29
		hero.setPosition(439, 271);
		hero.loadBox(1, Actor.boxA);
		Actor.boxA[2]++;
		hero.scanTerrain(Actor.boxA, 1, 0);
		assertTrue(hero.blockedAhead && hero.wallAhead && hero.blockedBelow);
		assertFalse(hero.blockedBehind || hero.blockedAbove);
		// the slope's surface rises to the right: a third of the way up in its middle tile
		assertEquals(272 - (16 + 1) / 3, hero.findGround(35 * 16 + 1, 16 * 16 + 8));
		// a one-way platform holds from above only
		assertEquals(8, hero.terrainFlags(18, 17, 0) & 8);
		assertEquals(512, hero.terrainFlags(18, 13, 0));
	}

	@Test
	public void theCameraFollowsAndStaysInTheMap() {
		MapData map = TileMapView.map;
		Camera.useBounds = false;
		Camera.setTarget(0, 0);
		Camera.updateCamera(false);
		assertEquals(0, Camera.cameraX);
		assertEquals(0, Camera.cameraY);
		Camera.setTarget(100000, 100000);
		Camera.updateCamera(false);
		// Clamped so the 320x240 view stays inside the map, one pixel short of its far edges.
		assertEquals(map.pixelWidth - 320 - 1, Camera.cameraX);
		assertEquals(map.pixelHeight - 240 - 1, Camera.cameraY);
		Camera.useBounds = true;
		Camera.mapBounds = new short[]{400, 0, 1000, 320};
		Camera.setTarget(0, 160);
		Camera.updateCamera(false);
		// The target at x 0 is clamped to the bounds' left edge, 400.
		assertEquals(400, Camera.cameraX);
		// the hero walks: the camera comes after it, at most 15 pixels a frame
		Camera.useBounds = false;
		GameScene hero = GameCanvas.sceneState;
		hero.setPosition(1000, 271);
		int before = Camera.cameraX;
		GameCanvas.step();
		// The hero is far ahead of the camera, so the camera moves its full 15-pixel cap in one
		// frame.
		assertEquals(15, Camera.cameraX - before);
	}

	@Test
	public void mapTwosBackgroundPictureStaysPutBehindItsTiles() {
		Phone.heroAt(48, 271);
		int[] screen = paint();
		// the floor is in front of the picture (bg3), whose top edge is at 80
		assertEquals(0x806040, at(screen, 168, 272 - Camera.cameraY + 8));
		// The picture's top edge stays at screen y 80 whatever the camera's y is.
		assertEquals(0x205040, at(screen, 160, 80));
		assertTrue(at(screen, 160, 79) != 0x205040);
		int cameraY = Camera.cameraY;
		Phone.heroAt(48, 100);
		assertTrue(Camera.cameraY < cameraY);
		screen = paint();
		assertEquals(0x205040, at(screen, 160, 80));
		assertTrue(at(screen, 160, 79) != 0x205040);
	}

	@Test
	public void keyOneShowsTheWholeMapAndCloses() {
		press(128, 1);
		assertEquals(GameCanvas.SCENE_WHOLE_MAP, GameCanvas.sceneId);
		int[] screen = paint();
		MapData map = TileMapView.map;
		// the map's outline
		assertEquals(4081246, at(screen, 160 - (map.cols >> 1), 120 - (map.rows >> 1)));
		press(128, 1);
		assertEquals(GameCanvas.SCENE_PLAY, GameCanvas.sceneId);
	}

	@Test
	public void theDebugSwitchesDrawTheCollisionLabelsAndTheMarkers() {
		GameCanvas.step();
		Config.debugView = true;
		int[] labels = paint();
		Config.debugView = false;
		assertEquals(0x9f9f9f, at(labels, 200, 100));
		Config.showMarkers = true;
		// Markers are drawn when the viewport is rebuilt, so the switch only needs to be on for
		// this call. The paint that follows still shows them.
		GameCanvas.tileMapView.updateViewport(Camera.cameraX, Camera.cameraY, true);
		Config.showMarkers = false;
		int[] markers = paint();
		// the ceiling (type 10) is marked green: behind map 2's background picture, the marked ground layer shows
		// its top rows above the picture
		assertEquals(0x00ff00, at(markers, 7 * 16 + 14, 14));
		// an actor whose animation is missing is reported
		Actor monster = GameCanvas.actorPool[GameCanvas.actorSlot[20]];
		// Taken out of play first, so activateActor brings it back with its animation missing.
		monster.deactivate(false);
		Assets.animations[monster.animIndex] = null;
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(report));
		Config.debug = true;
		GameCanvas.activateActor(20, true);
		Config.debug = false;
		// Restored before the assertion, so later output goes to the console again.
		System.setOut(out);
		assertTrue(report.toString().contains("m_classID>>=5"));
	}

	@Test
	public void leavingTheMidletStopsTheLoop() throws Exception {
		CMIDlet midlet = new CMIDlet();
		CMIDlet.canvas = new GameCanvas();
		// Set to true so the test shows that destroyApp clears it.
		CMIDlet.canvas.running = true;
		Method destroy = CMIDlet.class.getDeclaredMethod("destroyApp", boolean.class);
		destroy.setAccessible(true);
		destroy.invoke(midlet, Boolean.TRUE);
		assertFalse(CMIDlet.canvas.running);
	}

}
