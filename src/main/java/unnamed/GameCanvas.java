package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The game's canvas and frame loop: the actor pool, the map in play, the scenes. */
public final class GameCanvas extends Canvas implements Runnable {

	public static final int SCENE_LOADING = 2;

	public static final int SCENE_PLAY = 4;

	public static final int SCENE_MENU = 5;

	public static final int SCENE_WHOLE_MAP = 6;

	public static final int POOL_SIZE = 64;

	public static Actor[] actorPool = new Actor[POOL_SIZE];

	public static int[] actorNext = new int[POOL_SIZE];

	public static int activeHead = -1;

	public static int drawHead = -1;

	private static int freeHead = -1;

	/** Per actor of the map, its slot in the pool, -1 when not active. */
	public static int[] actorSlot = new int[0];

	/** The actor whose class the next spawned actor takes (setActorSlot). */
	private static int spawnTemplate = -1;

	public static int sceneId = SCENE_LOADING;

	public static int lastSceneId = SCENE_LOADING;

	public static int mapId = -1;

	private static int mapFlags;

	public static TileMapView tileMapView;

	public static GameScene sceneState;

	/** Kill counts of the quests, by quest. */
	public static int[] counters = new int[16];

	public static int activeScene = -1;

	public static int targetActor = -1;

	public static Actor currentActor;

	public static int frameKey = -1;

	public static int frameTick;

	public static int flashTimer;

	public static int flashType;

	public static int flashColor;

	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	volatile boolean running;

	public GameCanvas() {
		this.setFullScreenMode(true);
	}

	/** Loads the tables, makes the hero and starts the first map. */
	public static final void newGame() throws java.io.IOException {
		Assets.load();
		new UiManager();
		Zone.initZones();
		sceneState = new GameScene();
		sceneState.init();
		startMap(2, 0, 1, 0, false);
	}

	public final void start() {
		this.running = true;
		new Thread(this).start();
	}

	public final void stop() {
		this.running = false;
	}

	public final void run() {
		try {
			newGame();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		while (this.running) {
			long start = System.currentTimeMillis();
			step();
			this.repaint();
			this.serviceRepaints();
			// Aims at 50 ms a frame. A frame that overruns still sleeps 5 ms before the next one.
			long rest = 50 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 5 ? rest : 5);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	/** One frame of the loop. */
	public static final void step() {
		KeyInput.nextFrame();
		switch (sceneId) {
			case SCENE_PLAY :
				updatePlay();
				break;
			case SCENE_MENU :
				EquipMenu.updateCurrentMenu();
				break;
			case SCENE_WHOLE_MAP :
				// The key that opened the whole map (128), or 8192, closes it.
				if (KeyInput.isPressed(128 | 8192)) {
					KeyInput.clearKeys();
					setScene(SCENE_PLAY);
				}
				break;
		}
	}

	public final void paint(Graphics g) {
		if (sceneId == SCENE_MENU) {
			EquipMenu.paintMenu(g);
		} else if (sceneId == SCENE_PLAY || sceneId == SCENE_WHOLE_MAP) {
			fillScreen(g, 0);
			drawWorld(g);
			if (sceneId == SCENE_WHOLE_MAP) {
				tileMapView.drawMiniMap(g);
			} else {
				drawHud(g);
			}
		} else {
			fillScreen(g, 0);
		}
		Notice.draw(g);
	}

	protected final void keyPressed(int keyCode) {
		KeyInput.keyDown(KeyInput.maskOf(keyCode, this.getGameAction(keyCode)));
	}

	protected final void keyReleased(int keyCode) {
		KeyInput.keyUp(KeyInput.maskOf(keyCode, this.getGameAction(keyCode)));
	}

	public static final void setScene(int id) {
		lastSceneId = sceneId;
		sceneId = id;
	}

	/** From play: the hero's menu (left soft key), the shop (0), purchases (*), teleport (#), the whole map (1). */
	private static boolean openFromPlay() {
		int menu = -1;
		if (KeyInput.isPressed(16384)) {
			menu = 0;
		} else if (KeyInput.isPressed(16)) {
			EquipMenu.setCurrentMode((byte) 0);
			menu = 11;
		} else if (KeyInput.isPressed(32)) {
			menu = 17;
		} else if (KeyInput.isPressed(64)) {
			menu = 18;
		} else if (KeyInput.isPressed(128)) {
			KeyInput.clearKeys();
			setScene(SCENE_WHOLE_MAP);
			return true;
		}
		if (menu < 0) {
			return false;
		}
		KeyInput.clearKeys();
		setScene(SCENE_MENU);
		EquipMenu.openMenu(0);
		if (menu != 0) {
			EquipMenu.openMenu(menu);
		}
		return true;
	}

	private static void updatePlay() {
		// While a scripted scene runs, no menu or map can be opened.
		if (activeScene < 0 && openFromPlay()) {
			return;
		}
		if (activeScene >= 0) {
			// frameKey -1 means the scene has not had its first frame yet.
			if (frameKey == -1) {
				startScene();
			}
			// A key frame lasts three ticks: tick 7 is key frame 2.
			frameKey = frameTick / 3;
		}
		sceneState.decCooldown();
		sceneState.updateAnim();
		sceneState.update();
		// A copy of the list, so actors spawned or freed during the loop cannot break the walk.
		// One freed this frame fails the activeState check below, and one spawned this frame waits
		// until the next.
		int[] slots = activeSlots();
		Actor[] pool = actorPool;
		boolean scenePlaying = false;
		// an exit starts another map with a new pool: the rest of this frame's list is gone
		for (int i = 0; i < slots.length && actorPool == pool; i++) {
			Actor actor = actorPool[slots[i]];
			if (actor.activeState != slots[i] || actor.pendingAnim < 0 && actor.isOutsideView(320, 240)) {
				// gone, or a screen away from the view: waits until the view comes near
				continue;
			}
			actor.decCooldown();
			actor.updateAnim();
			if (activeScene >= 0 && actor.pendingAnim >= 0) {
				scenePlaying = true;
				actor.updateAction();
			} else {
				actor.update();
				actor.tickTimers();
				if (actor.pushed) {
					actor.tickPhysics();
				}
			}
		}
		if (activeScene >= 0) {
			frameTick++;
			// The scene ends on the first frame after its start in which no actor still plays a
			// track.
			if (!scenePlaying && frameKey >= 0) {
				activeScene = -1;
			}
		}
		StageData.locked = activeScene >= 0;
		// A camera set by something in the world takes over from the hero's.
		if (Camera.scene != null) {
			Camera.scene.updateCamera();
		} else {
			sceneState.updateCamera();
		}
		Camera.updateCamera(true);
		tileMapView.updateViewport(Camera.cameraX, Camera.cameraY, false);
	}

	/** The first frame of a scripted scene: each track's actor follows its key frames. */
	private static void startScene() {
		frameTick = 0;
		for (int t = 0; t < Assets.sceneActors[activeScene].length; t++) {
			Actor actor = currentActor.findActor(Assets.sceneActors[activeScene][t], true);
			if (actor != null) {
				// The actor plays track t of the scene. An actor that cannot be found takes no
				// part.
				actor.pendingAnim = t;
				actor.frameIndex = 0;
			}
		}
	}

	public static final int findSceneOfActor(int actorIndex) {
		for (int s = 0; s < Assets.sceneDirector.length; s++) {
			if (Assets.sceneDirector[s] == actorIndex) {
				return s;
			}
		}
		return -1;
	}

	/** Clears the stage for a scripted scene: what was spawned (shots, drops) and takes no part in it leaves. */
	public static final void clearStage() {
		int[] slots = activeSlots();
		for (int i = 0; i < slots.length; i++) {
			Actor actor = actorPool[slots[i]];
			if (actor.actorIndex < 0 && actor.pendingAnim < 0 && actor.activeState == slots[i]) {
				actor.deactivate(false);
			}
		}
	}

	/**
	 * Counts first so the array has exactly the right size. The list must not change between the
	 * two walks.
	 */
	private static int[] activeSlots() {
		int n = 0;
		for (int i = activeHead; i != -1; i = actorNext[i]) {
			n++;
		}
		int[] slots = new int[n];
		n = 0;
		for (int i = activeHead; i != -1; i = actorNext[i]) {
			slots[n++] = i;
		}
		return slots;
	}

	/**
	 * Loads map and its actors, puts the hero at entry point entry and starts play; the map's zone becomes
	 * visited at level. mode (1 by teleport, 0 else) and reload are as the callers pass them: every way in is
	 * the same here.
	 */
	public static final void startMap(int map, int entry, int level, int mode, boolean reload) {
		sceneId = SCENE_LOADING;
		try {
			// File order: the map, its flags, the background, the entry count with its (x, y)
			// pairs, then the level data.
			DataInputStream in = new DataInputStream(Assets.class.getResourceAsStream("/bin/map" + map + ".bin"));
			MapData data = new MapData(in);
			mapFlags = in.readShort();
			int background = in.readShort();
			short[] entries = new short[in.readShort() * 2];
			for (int i = 0; i < entries.length; i++) {
				entries[i] = in.readShort();
			}
			Assets.loadLevel(in);
			in.close();
			mapId = map;
			// actorSlot is sized from Assets.stateBase, one slot per actor of the map, so this
			// runs after the level data is read.
			clearPool();
			tileMapView = new TileMapView(data);
			TileMapView.createBuffer();
			TileMapView.loadBackground(background);
			TileMapView.layerReady = true;
			tileMapView.initMiniMap();
			Camera.useBounds = false;
			Camera.scene = null;
			Difficulty2.enabled = false;
			// Maps are numbered from 2: map 2 is zone 0.
			Zone zone = Zone.zones[map - 2];
			zone.visited = true;
			zone.count = entry;
			zone.level = level;
			// Entry e sits at entries[2e] and entries[2e + 1]; entry 1 reads entries[2] and
			// entries[3].
			sceneState.enterMap(entries[entry * 2], entries[entry * 2 + 1]);
			// Every actor of the map tries for a slot. Once the 64 slots are gone, the rest stay
			// inactive.
			for (int i = 0; i < actorSlot.length; i++) {
				Actor actor = activateActor(i, false);
				if (actor != null) {
					actor.reset();
				}
			}
			sceneState.updateCamera();
			Camera.updateCamera(false);
			tileMapView.updateViewport(Camera.cameraX, Camera.cameraY, true);
		} catch (Exception ex) {
			// A failed load is only printed; the scene still switches to play below.
			ex.printStackTrace();
		}
		sceneId = SCENE_PLAY;
		// Both are set to play, so the scene that comes back after a menu or the whole map is
		// play.
		lastSceneId = SCENE_PLAY;
	}

	private static void clearPool() {
		// A new array, not a cleared one: updatePlay stops its loop when actorPool is no longer
		// the array it started with.
		actorPool = new Actor[POOL_SIZE];
		activeHead = -1;
		drawHead = -1;
		freeHead = 0;
		for (int i = 0; i < POOL_SIZE; i++) {
			// The free list chains every slot in order, 0 to 63, then -1.
			actorNext[i] = i + 1 < POOL_SIZE ? i + 1 : -1;
		}
		actorSlot = new int[Assets.stateBase.length];
		for (int i = 0; i < actorSlot.length; i++) {
			actorSlot[i] = -1;
		}
		activeScene = -1;
		currentActor = null;
	}

	/**
	 * Takes a pool slot for actor index (or, for -1, a spawned copy of the actor setActorSlot named): a Mob
	 * for the monster AI types, else an Enemy. Null when the pool is full or the actor stays inactive.
	 */
	public static final Actor activateActor(int index, boolean force) {
		int source = index >= 0 ? index : spawnTemplate;
		// Refused when the pool is full, when a spawn has no template, or when that map actor
		// already holds a slot.
		if (freeHead < 0 || source < 0 || index >= 0 && actorSlot[index] >= 0) {
			return null;
		}
		int ai = Assets.classAi[Assets.stateMem[Assets.stateBase[source]]];
		Actor actor = ai == 4 || ai == 100 || ai == 101 || ai == 102 || ai == 105 || ai == 110 || ai == 111
				? new Mob() : new Enemy();
		actor.activeState = -1;
		// its dot on the minimap
		actor.minimapColor = actor instanceof Mob ? 0xff4040 : 0xffff00;
		// The slot leaves the free list only once activate succeeds. On failure it stays free.
		int slot = freeHead;
		if (!actor.activate(slot, index, force)) {
			return null;
		}
		freeHead = actorNext[slot];
		actorPool[slot] = actor;
		// at the end of the list: actors update and draw in the order they came into play
		actorNext[slot] = -1;
		if (activeHead == -1) {
			activeHead = slot;
		} else {
			int last = activeHead;
			while (actorNext[last] != -1) {
				last = actorNext[last];
			}
			actorNext[last] = slot;
		}
		// Drawing walks the same chain as updating, so both go in the same order.
		drawHead = activeHead;
		if (index >= 0) {
			actorSlot[index] = slot;
		}
		return actor;
	}

	/** Frees pool slot slot; the actor that held it, or null if it was free. */
	public static final Actor deactivateActor(int slot) {
		Actor actor = actorPool[slot];
		// A slot that is free, or whose actor has already left it, is not freed a second time.
		if (actor == null || actor.activeState != slot) {
			return null;
		}
		if (activeHead == slot) {
			activeHead = actorNext[slot];
		} else {
			for (int i = activeHead; i != -1; i = actorNext[i]) {
				if (actorNext[i] == slot) {
					actorNext[i] = actorNext[slot];
					break;
				}
			}
		}
		// A freed slot goes to the front of the free list and is the next one taken.
		actorNext[slot] = freeHead;
		freeHead = slot;
		actor.activeState = -1;
		// actorSlot is cleared only while it still points at this slot.
		if (actor.actorIndex >= 0 && actorSlot[actor.actorIndex] == slot) {
			actorSlot[actor.actorIndex] = -1;
		}
		return actor;
	}

	/** Names the actor that the next spawn copies, bringing it into play if it is not. */
	public static final void setActorSlot(int index) {
		spawnTemplate = index;
		if (actorSlot[index] < 0) {
			// Forced into play so that there is an actor for spawns to copy.
			Actor template = activateActor(index, true);
			if (template != null) {
				template.reset();
			}
		}
	}

	public static final boolean hasFlag(byte flag) {
		return (mapFlags & flag) != 0;
	}

	public static final void fillScreen(Graphics g, int color) {
		g.setClip(0, 0, 320, 240);
		g.setColor(color);
		g.fillRect(0, 0, 320, 240);
	}

	/** The map, the actors in draw order and the hero, at the camera. */
	public static final void drawWorld(Graphics g) {
		if (tileMapView == null) {
			return;
		}
		tileMapView.render(g, Camera.cameraX, Camera.cameraY);
		// The minimap's sprite list restarts every frame; drawHud draws what this loop adds.
		tileMapView.pendingCount = -1;
		for (int i = drawHead; i != -1; i = actorNext[i]) {
			Actor actor = actorPool[i];
			if (actor.hasFlag(-2147483640)) {
				actor.render(g);
				tileMapView.addPendingSprite(actor);
			}
		}
		sceneState.render(g);
		EffectManager.draw(g);
		// Parts drawn above may narrow the clip, so the full screen is restored.
		g.setClip(0, 0, 320, 240);
	}

	private static void drawHud(Graphics g) {
		if (Hud.visible && Hud.tab == 0) {
			tileMapView.drawMiniMapViewport(Camera.cameraX, Camera.cameraY, g);
			tileMapView.drawPendingSprites(g);
		}
		Hud.draw(g);
		if (flashTimer > 0) {
			flashTimer--;
			// Type 3 blinks: with the timer counting down, the fill shows two frames on, two
			// frames off.
			if (flashType != 3 || (flashTimer & 2) != 0) {
				fillScreen(g, flashColor);
			}
		}
	}

	/** A UI icon at its place on the screen. */
	public static final void drawPortrait(Graphics g, Cursor cursor) {
		cursor.render(g);
	}

	/** Plays an overlay animation in the world; true once it has played to its end. */
	public static final boolean drawPortraitIfVisible(Graphics g, Cursor cursor) {
		cursor.tick();
		cursor.draw(g, null);
		return cursor.hasInput(4);
	}

	/** A UI cell's stored alignment (0 left, 1 centre, 2 right) as a Graphics anchor. */
	public static final int anchorOf(short alignment) {
		// Any other value gives left.
		switch (alignment) {
			case 1 :
				return Graphics.TOP | Graphics.HCENTER;
			case 2 :
				return Graphics.TOP | Graphics.RIGHT;
		}
		return Graphics.TOP | Graphics.LEFT;
	}

	/** The first number written in a text, 0 if none. */
	public static final int parseDigits(String text) {
		// "ab12c3" gives 12. A very long run of digits wraps around the int range.
		int value = 0;
		boolean found = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				value = value * 10 + (c - '0');
				found = true;
			} else if (found) {
				break;
			}
		}
		return value;
	}

}
