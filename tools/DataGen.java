import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's data into src/main/resources/bin: the class table, the animations, maps 2 and 3 with
 * their actors and scripted scene, and the flat-coloured placeholder images; UiGen writes the UI's.
 * Run from the project's root: javac -d /tmp/gen tools/*.java && java -cp /tmp/gen DataGen
 */
public final class DataGen {

	static final File BIN = new File("src/main/resources/bin");

	// animations
	static final int HERO = 0, MONSTER = 1, FLYER = 2, DIRECTOR = 3, SHOT = 4, BOSS = 5, COIN = 6, ITEM = 7, CRATE = 8,
			OBJECT = 9, EFFECT = 10, NPC = 11, WALL_ANIM = 12, TRAP = 13, ROCK = 14, GLIDER = 15;

	// classes: {AI type, animation, status bits, timer}; bits: 1 hit by shots, 8 walks on the map, 128 gives loot
	static final int[][] CLASSES = new int[50][];
	static {
		for (int i = 0; i < CLASSES.length; i++) {
			CLASSES[i] = new int[]{0, NPC, 0, 0};
		}
		CLASSES[0] = new int[]{0, HERO, 8, 0};
		CLASSES[1] = new int[]{8, COIN, 8, 0};
		CLASSES[2] = new int[]{7, ITEM, 8, 0};
		CLASSES[3] = new int[]{9, CRATE, 128, 0};
		CLASSES[4] = new int[]{3, OBJECT, 0, 0};
		CLASSES[5] = new int[]{100, MONSTER, 8 | 128 | 1, 0};
		CLASSES[6] = new int[]{4, SHOT, 0, 0};
		CLASSES[7] = new int[]{105, BOSS, 8 | 128 | 1, 0};
		CLASSES[11] = new int[]{101, FLYER, 128 | 1, 0};
		CLASSES[12] = new int[]{102, OBJECT, 0, 0};
		CLASSES[15] = new int[]{103, TRAP, 0, 0};
		CLASSES[16] = new int[]{104, TRAP, 0, 0};
		CLASSES[17] = new int[]{1000, WALL_ANIM, 0, 0};
		CLASSES[18] = new int[]{112, TRAP, 0, 0};
		CLASSES[19] = new int[]{149, TRAP, 0, 0};
		CLASSES[20] = new int[]{188, TRAP, 0, 0};
		CLASSES[21] = new int[]{202, ROCK, 8, 0};
		CLASSES[22] = new int[]{203, WALL_ANIM, 0, 0};
		CLASSES[23] = new int[]{204, GLIDER, 0, 0};
		CLASSES[24] = new int[]{2, DIRECTOR, 0, 0};
		CLASSES[25] = new int[]{0, NPC, 0, 0};
		CLASSES[26] = new int[]{1000, EFFECT, 0, 0};
		CLASSES[34] = new int[]{110, MONSTER, 8 | 128 | 1, 0};
		// the boss of AI type 111 is class 49: Mob's branches for it (its fall, its hurt, its power bar) test the class
		CLASSES[49] = new int[]{111, BOSS, 8 | 128 | 1, 0};
	}

	public static void main(String[] args) throws Exception {
		BIN.mkdirs();
		writeClasses();
		writeAnimations();
		writeMap(2);
		writeMap(3);
		writeTiles();
		background("bg1", 464, 240, 0x304070);
		background("bg2", 464, 240, 0x403050);
		background("bg3", 464, 240, 0x205040);
		UiGen.write(BIN);
	}

	static void writeClasses() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(CLASSES.length);
		for (int[] c : CLASSES) {
			for (int v : c) {
				out.writeShort(v);
			}
		}
		// public animations 0-3: overlays above the hero, status marks
		for (int i = 0; i < 4; i++) {
			out.writeShort(EFFECT);
		}
		out.writeShort(animations().size());
		save("classes.bin", bytes);
	}

	// ---------------------------------------------------------------- animations

	/** One animation: its sheet and its actions, each a list of frames of ResourceLoader.FRAME_SIZE shorts. */
	static final class Anim {
		String sheet;
		int color;
		int[] body;
		List<List<short[]>> actions = new ArrayList<>();

		Anim(String sheet, int color, int[] body, int count) {
			this.sheet = sheet;
			this.color = color;
			this.body = body;
			for (int i = 0; i < count; i++) {
				plain(i, 2, 6);
			}
		}

		/** Frames of the body box on image 0. */
		Anim plain(int action, int frames, int ticks) {
			List<short[]> list = new ArrayList<>();
			for (int f = 0; f < frames; f++) {
				list.add(frame(0, ticks, this.body, null));
			}
			set(action, list);
			return this;
		}

		void set(int action, List<short[]> list) {
			while (this.actions.size() <= action) {
				this.actions.add(null);
			}
			this.actions.set(action, list);
		}

		/** A still action that lasts (practically) for ever. */
		Anim hold(int action) {
			List<short[]> list = new ArrayList<>();
			list.add(frame(0, 30000, this.body, null));
			set(action, list);
			return this;
		}

		/** Moves: velX, velY, accelX, accelY in pixels per tick. */
		Anim move(int action, int vx, int vy, int ax, int ay) {
			for (short[] f : this.actions.get(action)) {
				f[12] = (short) vx;
				f[13] = (short) vy;
				f[14] = (short) ax;
				f[15] = (short) ay;
			}
			return this;
		}

		/** An attack: the second frame is ready with the attack box, the victim plays victimAction. */
		Anim attack(int action, int[] box, int victimAction, int push, int damage) {
			List<short[]> list = new ArrayList<>();
			list.add(frame(0, 4, this.body, null));
			short[] hit = frame(1, 6, this.body, box);
			hit[16] = (short) victimAction;
			hit[18] = (short) push;
			hit[19] = (short) damage;
			hit[20] = 1;
			list.add(hit);
			list.add(frame(0, 4, this.body, null));
			set(action, list);
			return this;
		}

		/** Falling down: three frames on the dark image. */
		Anim death(int action) {
			List<short[]> list = new ArrayList<>();
			for (int f = 0; f < 3; f++) {
				list.add(frame(2, 6, this.body, null));
			}
			set(action, list);
			return this;
		}

		/** Another body box for an action (a shot's small box). */
		Anim body(int action, int[] box) {
			for (short[] f : this.actions.get(action)) {
				for (int k = 0; k < 4; k++) {
					f[2 + k] = (short) box[k];
				}
			}
			return this;
		}
	}

	/**
	 * A frame as ResourceLoader reads it: image, ticks, body box, attack box, two more box values, velX, velY,
	 * accelX, accelY, the action the victim plays, stun, push, base damage, ready.
	 */
	static short[] frame(int image, int ticks, int[] body, int[] attack) {
		short[] f = new short[21];
		f[0] = (short) image;
		f[1] = (short) ticks;
		for (int k = 0; k < 4; k++) {
			f[2 + k] = (short) body[k];
			if (attack != null) {
				f[6 + k] = (short) attack[k];
			}
		}
		return f;
	}

	static final int[] HERO_BODY = {-8, -40, 8, 0};
	static final int[] MONSTER_BODY = {-10, -36, 10, 0};
	static final int[] SMALL = {-4, -4, 4, 4};
	static final int[] MELEE = {6, -32, 30, -8};

	static List<Anim> animations() {
		List<Anim> list = new ArrayList<>();
		Anim hero = new Anim("hero", 0x3070ff, HERO_BODY, 20);
		hero.plain(0, 2, 5).plain(2, 2, 4).plain(3, 1, 4).plain(4, 1, 4).death(7);
		hero.attack(5, new int[]{6, -34, 38, -6}, 0, 6, 6).attack(6, new int[]{6, -34, 42, -6}, 0, 10, 8)
				.attack(8, new int[]{4, -44, 64, 0}, 0, 12, 14);
		list.add(hero);

		Anim monster = new Anim("monster", 0xc03030, MONSTER_BODY, 36);
		monster.move(6, 2, 0, 0, 0).move(7, 3, 0, 0, 0);
		for (int a : new int[]{1, 3, 8, 9, 10, 12, 19}) {
			monster.attack(a, MELEE, 0, 4, 10);
		}
		monster.death(2).death(21).death(23);
		list.add(monster);

		Anim flyer = new Anim("flyer", 0xa040c0, new int[]{-10, -10, 10, 10}, 8);
		flyer.attack(4, new int[]{0, 0, 8, 8}, 0, 0, 0).death(5).body(6, SMALL);
		// it fires while its attack box is there: one tick
		flyer.actions.get(4).get(1)[1] = 1;
		list.add(flyer);

		Anim director = new Anim("director", 0xffffff, new int[]{-2, -4, 2, 0}, 14);
		list.add(director);

		Anim shot = new Anim("shot", 0xffa000, SMALL, 11);
		shot.move(0, 6, 0, 0, 0).move(9, 4, 0, 0, 0).move(10, 4, 0, 0, 0);
		list.add(shot);

		Anim boss = new Anim("boss", 0x802020, new int[]{-20, -60, 20, 0}, 35);
		boss.move(6, 8, 0, 0, 0).plain(4, 2, 10).plain(26, 2, 8);
		boss.attack(8, new int[]{20, -40, 28, -32}, 0, 6, 6).attack(28, new int[]{-4, -64, 4, -56}, 0, 6, 6);
		boss.death(21).death(34).body(32, SMALL).body(33, SMALL);
		list.add(boss);

		list.add(new Anim("coin", 0xffe000, new int[]{-4, -8, 4, 0}, 1));
		list.add(new Anim("item", 0x40ff40, new int[]{-6, -12, 6, 0}, 1));

		Anim crate = new Anim("crate", 0x906030, new int[]{-12, -24, 12, 0}, 2);
		crate.death(1);
		list.add(crate);

		Anim object = new Anim("object", 0x808080, new int[]{-8, -16, 8, 0}, 6);
		// action 1 strikes where the object stands (Mob 102 patrols in place): its power, the push, would also move it
		object.attack(1, new int[]{-12, -24, 12, 0}, 0, 0, 6).attack(2, new int[]{-8, -8, 8, 4}, 0, 0, 8)
				.move(2, 0, 0, 0, 1);
		// the zone a guard object watches: an attack box that never hits
		for (short[] f : object.actions.get(0)) {
			f[6] = -24;
			f[7] = -40;
			f[8] = 24;
			f[9] = 0;
		}
		list.add(object);

		Anim effect = new Anim("effect", 0xffff80, new int[]{-6, -6, 6, 6}, 14);
		effect.plain(12, 2, 10);
		list.add(effect);

		list.add(new Anim("npc", 0x40c0c0, new int[]{-8, -40, 8, 0}, 1));
		// the breakable wall and the door, closed in action 3. The wall (Enemy 203) writes the map's wall into the
		// cells under its body box moved 16 right and 16 down: its standing body reaches 16 past the drawn wall's
		// left and top, so that the cells are the drawn wall
		list.add(new Anim("wall", 0x606060, new int[]{-16, -96, 16, 0}, 5).hold(3).body(0, new int[]{-32, -111, 15, 0}));

		// the level objects (Enemy 103, 104, 112, 149, 188): action 1 strikes where the object stands without
		// moving it; actions 0 and 2 carry the zone a guard object (188) watches, an attack box that never hits
		Anim trap = new Anim("trap", 0xa0a0a0, new int[]{-8, -16, 8, 0}, 6);
		trap.attack(1, new int[]{-12, -24, 12, 0}, 0, 0, 6);
		for (int a : new int[]{0, 2}) {
			for (short[] f : trap.actions.get(a)) {
				f[6] = -24;
				f[7] = -40;
				f[8] = 24;
				f[9] = 0;
			}
		}
		list.add(trap);

		// the falling rock (Enemy 202): hangs (0), shakes (1), falls (2: it hits what it falls on, every tick),
		// shatters on the ground (3) or when hit (4)
		int[] rockBody = {-8, -16, 8, 0};
		Anim rock = new Anim("rock", 0x705840, rockBody, 5);
		rock.plain(1, 3, 4).death(3).death(4);
		List<short[]> fall = new ArrayList<>();
		for (int i = 0; i < 24; i++) {
			short[] f = frame(0, 1, rockBody, rockBody);
			f[19] = 8;
			f[20] = 1;
			fall.add(f);
		}
		rock.set(2, fall);
		rock.move(2, 0, 0, 0, 1);
		list.add(rock);

		// the glider (Enemy 204): rests (0); touched, it glides away up and forward (1) and is gone at its end
		list.add(new Anim("glider", 0xe0e0ff, new int[]{-8, -8, 8, 0}, 2).plain(1, 8, 4).move(1, 4, -2, 0, 0));
		return list;
	}

	static void writeAnimations() throws IOException {
		List<Anim> list = animations();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(list.size());
		for (Anim anim : list) {
			int w = anim.body[2] - anim.body[0];
			int h = anim.body[3] - anim.body[1];
			out.writeUTF(anim.sheet);
			out.writeShort(3);
			for (int i = 0; i < 3; i++) {
				for (int v : new int[]{i * w, 0, w, h, anim.body[0], anim.body[1]}) {
					out.writeShort(v);
				}
			}
			out.writeShort(anim.actions.size());
			for (List<short[]> action : anim.actions) {
				out.writeShort(action.size());
				for (short[] f : action) {
					for (short v : f) {
						out.writeShort(v);
					}
				}
			}
			sheet(anim.sheet, w, h, anim.color);
		}
		save("anims.bin", bytes);
	}

	/** Three cells: the colour, a light one (attacks), a dark one (falling down). */
	static void sheet(String name, int w, int h, int color) throws IOException {
		Color base = new Color(color);
		BufferedImage img = new BufferedImage(w * 3, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		Color[] shades = {base, base.brighter().brighter(), base.darker().darker()};
		for (int i = 0; i < 3; i++) {
			g.setColor(shades[i]);
			g.fillRect(i * w, 0, w, h);
			g.setColor(Color.BLACK);
			g.drawRect(i * w, 0, w - 1, h - 1);
		}
		g.dispose();
		ImageIO.write(img, "png", new File(BIN, name + ".png"));
	}

	// ---------------------------------------------------------------- maps

	/** Collision types. */
	static final int EMPTY = 0, WALL = 10, PLATFORM = 17;

	/** Ground layer tiles of the sheet "tiles". */
	static final int T_SKY = 0, T_GROUND = 1, T_PLATFORM = 2, T_SLOPE = 3;

	static final int ATTRS = 55;

	/** An actor's attributes. */
	static final class Actor {
		short[] a = new short[ATTRS];

		Actor(int cls, int x, int y, int flags) {
			a[0] = (short) cls;
			a[2] = (short) flags;
			a[5] = -1;
			a[8] = (short) x;
			a[9] = (short) y;
			box(x - 16, y - 48, x + 16, y);
		}

		Actor box(int l, int t, int r, int b) {
			a[10] = (short) l;
			a[11] = (short) t;
			a[12] = (short) r;
			a[13] = (short) b;
			return this;
		}

		/** Attribute 15 + i onwards (getAttr(16399 + i)). */
		Actor p(int i, int... values) {
			for (int k = 0; k < values.length; k++) {
				a[15 + i + k] = (short) values[k];
			}
			return this;
		}

		Actor set(int attr, int value) {
			a[attr] = (short) value;
			return this;
		}
	}

	static final int VISIBLE = 8, TEMPLATE = 2, COIN_TEMPLATE = 38;

	static void writeMap(int id) throws IOException {
		int cols = id == 2 ? 240 : 40;
		int rows = 20;
		byte[] tiles = new byte[cols * rows];
		byte[] groundIds = new byte[cols * rows];
		byte[] overlayIds = new byte[cols * rows];
		java.util.Arrays.fill(overlayIds, (byte) -1);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				boolean solid = r >= 17 || r == 0 || c == 0 || c == cols - 1;
				tiles[r * cols + c] = (byte) (solid ? WALL : EMPTY);
			}
		}
		List<Actor> actors = new ArrayList<>();
		List<short[]> entries = new ArrayList<>();
		byte[][] scene = null;
		// the feet of an actor on the ground (row 17 is the floor)
		int y = 17 * 16 - 1;
		if (id == 2) {
			// a sealed pocket at the top left (rows 1-3) keeps the templates that spawns copy; a template comes into
			// play when it is first copied, so that it must fit in the pocket
			for (int c = 1; c < 12; c++) {
				tiles[4 * cols + c] = WALL;
			}
			for (int r = 1; r < 4; r++) {
				tiles[r * cols + 12] = WALL;
			}
			// one-way platforms, a step that needs a jump, a hill with slopes both ways
			fill(tiles, cols, 13, 16, 21, PLATFORM);
			fill(tiles, cols, 10, 22, 26, PLATFORM);
			fill(tiles, cols, 15, 28, 29, WALL);
			fill(tiles, cols, 16, 28, 29, WALL);
			tiles[16 * cols + 34] = (byte) (6 | 128);
			tiles[16 * cols + 35] = (byte) (5 | 128);
			tiles[16 * cols + 36] = (byte) (4 | 128);
			fill(tiles, cols, 16, 37, 42, WALL);
			tiles[16 * cols + 43] = 4;
			tiles[16 * cols + 44] = 5;
			tiles[16 * cols + 45] = 6;
			entries.add(new short[]{48, (short) y});
			entries.add(new short[]{(short) (cols * 16 - 60), (short) y});

			// templates (0-5): the spark a hit on the hero shows (Actor.fireAt copies actor 0), an item, a shot,
			// the flyer's shot, the boss's shot, a summoned monster; 38 is the coin
			actors.add(new Actor(26, 24, 31, TEMPLATE));
			actors.add(new Actor(2, 40, 31, TEMPLATE));
			actors.add(new Actor(6, 56, 31, TEMPLATE));
			actors.add(new Actor(11, 72, 24, TEMPLATE).set(7, 6));
			actors.add(new Actor(7, 104, 31, TEMPLATE).set(7, 32));
			actors.add(monster(5, 150, 63).set(2, TEMPLATE));
			// 6-11: quest givers and hand-ins (stage events 2 and 3)
			for (int q = 0; q < 3; q++) {
				int quest = new int[]{4, 5, 9}[q];
				actors.add(new Actor(25, 90 + q * 40, y, VISIBLE).set(5, 2).p(0, quest).box(80 + q * 40, y - 40, 100 + q * 40, y));
			}
			for (int q = 0; q < 3; q++) {
				int quest = new int[]{4, 5, 9}[q];
				actors.add(new Actor(25, 230 + q * 40, y, VISIBLE).set(5, 3).p(0, quest, 300).box(220 + q * 40, y - 40, 240 + q * 40, y));
			}
			// 12: the director of the scripted scene, 13: the actor it moves
			actors.add(new Actor(24, 400, y, 0).set(5, 0).box(392, y - 60, 408, y));
			actors.add(new Actor(25, 440, y, VISIBLE));
			scene = new byte[][]{
					keys(new int[][]{{0, 2, 400, y, 2}, {8, 9, 400, y, 2}, {16, 11, 400, y, 2}, {22, 1, 400, y, 2}, {26, 1, 400, y, 2 | 8}}),
					keys(new int[][]{{0, 0, 440, y, 1}, {20, 0, 360, y, 1}, {26, 0, 360, y, 8}})};
			// 14-16: coins on the platform, 17: an item pickup, 18: a crate of coins
			for (int i = 0; i < 3; i++) {
				actors.add(new Actor(1, 280 + i * 16, 13 * 16 - 1, VISIBLE).p(0, 10));
			}
			actors.add(new Actor(2, 380, y, VISIBLE).p(0, 1, 0));
			actors.add(new Actor(3, 600, 16 * 16 - 1, VISIBLE).p(0, 100).p(1, 4).p(5, 20, 2).p(7, COIN_TEMPLATE));
			// 19-24: monsters of each AI type: 100 melee, 100 with shots, 101, 102, 110
			actors.add(monster(5, 760, y).p(0, 60, 2, 40, 1, 0).p(7, COIN_TEMPLATE, 1));
			actors.add(monster(5, 900, y).p(39, 2));
			actors.add(new Actor(11, 1000, 180, VISIBLE).p(11, 1, 1).p(39, 3).p(0, 50).p(1, 1).p(7, COIN_TEMPLATE));
			actors.add(new Actor(12, 1090, y, VISIBLE).p(0, 6));
			actors.add(new Actor(34, 1160, y, VISIBLE).p(0, 5, 20).p(11, 1, 1).p(7, COIN_TEMPLATE));
			// 24-31: the level objects
			actors.add(new Actor(15, 1220, y, VISIBLE));
			actors.add(new Actor(21, 1270, 9 * 16 - 1, VISIBLE).p(0, 8).box(1250, 100, 1290, y));
			actors.add(new Actor(19, 1320, y, VISIBLE).p(0, 3));
			actors.add(new Actor(20, 1370, y, VISIBLE));
			actors.add(new Actor(23, 1420, y, VISIBLE).box(1405, y - 40, 1435, y));
			// the trap of AI type 112 acts while boss 111 holds the hero: it stands before that boss
			actors.add(new Actor(18, 3300, y, VISIBLE).p(0, 6, 3));
			actors.add(new Actor(16, 1520, y, VISIBLE).p(0, 31));
			actors.add(new Actor(17, 1570, y, VISIBLE).set(7, 3));
			// 32: the breakable wall, solid (cells 102-103, rows 11-16) until the hero has stood at it; 33: a camera
			// zone that holds the camera, a screen before the arena's box so that the arena does not lock it
			actors.add(new Actor(22, 1648, y, VISIBLE).box(1600, y - 96, 1680, y));
			actors.add(new Actor(4, 1760, y, 0).p(0, 1, 0, 0, 0, 0, 0).box(1720, 0, 1800, rows * 16));
			// 34: the boss of AI type 105, which drops a quest thing (dragon scale), and 35: its arena, which locks
			// the camera until it falls. The boss stands more than a screen into the box, so that it comes into play
			// once the camera is locked; the arena stands where the boss does, so that both come into play together
			// (a boss not yet in play has no health: the arena would let the camera go)
			actors.add(new Actor(7, 2500, y, VISIBLE).p(2, 101, 1, 8).p(8, 1).p(11, 1, 2).p(38, 1, 4));
			actors.add(new Actor(4, 2500, y, 0).p(0, 0, 0, 0, 0, 1, 1, 34, -1, -1, -1).box(2100, 0, 2660, rows * 16));
			// 36: the boss of AI type 111, summoning monster 5; more than a screen beyond the locked camera's reach,
			// as each boss in play sets the one HUD bar and 111 holds the hero
			actors.add(new Actor(49, 3360, y, VISIBLE).p(11, 1, 2, 30, 40, 5, 20, 30, 10, 2, 5, 150, 40).p(38, 1));
			// 37: the exit to map 3
			actors.add(new Actor(25, cols * 16 - 30, y, VISIBLE).set(5, 1).p(0, 3, 0).box(cols * 16 - 40, y - 60, cols * 16 - 16, y));
			// 38: the coin that loot and crates copy
			actors.add(new Actor(1, 88, 31, TEMPLATE).p(0, 5));
			// 39-42: two more wolves and flyers, so that the kill quests (3 of each) can be finished
			actors.add(new Actor(34, 800, y, VISIBLE).p(0, 5, 20).p(11, 1, 1).p(7, COIN_TEMPLATE));
			actors.add(new Actor(34, 830, y, VISIBLE).p(0, 5, 20).p(11, 1, 1).p(7, COIN_TEMPLATE));
			actors.add(new Actor(11, 960, 180, VISIBLE).p(11, 1, 1).p(39, 3).p(0, 50).p(1, 1).p(7, COIN_TEMPLATE));
			actors.add(new Actor(11, 1040, 180, VISIBLE).p(11, 1, 1).p(39, 3).p(0, 50).p(1, 1).p(7, COIN_TEMPLATE));
		} else {
			entries.add(new short[]{60, (short) y});
			fill(tiles, cols, 13, 10, 16, PLATFORM);
			actors.add(new Actor(26, 24, 31, TEMPLATE));
			actors.add(new Actor(25, 24, y, VISIBLE).set(5, 1).p(0, 2, 1).box(16, y - 60, 34, y));
			actors.add(monster(5, 400, y));
		}
		for (int i = 0; i < tiles.length; i++) {
			int type = tiles[i] & 63;
			groundIds[i] = (byte) (type == WALL ? T_GROUND : type == PLATFORM ? T_PLATFORM : type >= 4 && type <= 6 ? T_SLOPE : T_SKY);
			if (type != EMPTY) {
				// both maps have a background picture: their tiles are on the overlay layer, in front of it
				overlayIds[i] = groundIds[i];
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(cols);
		out.writeShort(rows);
		out.writeShort(3);
		out.write(tiles);
		out.write(groundIds);
		out.write(overlayIds);
		byte[] meta = {0, 0, 1, 0, 2, 0, 3, 0};
		byte[] refs = {0, 0, 0, 1, 0, 2, 0, 3};
		for (int layer = 0; layer < 2; layer++) {
			out.writeShort(meta.length);
			out.write(meta);
			out.writeShort(refs.length);
			out.write(refs);
		}
		out.writeShort(1);
		out.writeUTF("tiles");
		// background: map 3 has mode 2 (it follows the camera) with picture 2 (bg1), map 2 mode 4 (it stays put)
		// with picture 1 (bg3)
		out.writeShort(id == 3 ? 2 : 4);
		out.writeShort(id == 3 ? 2 : 1);
		out.writeShort(entries.size());
		for (short[] e : entries) {
			out.writeShort(e[0]);
			out.writeShort(e[1]);
		}
		out.writeShort(actors.size() * ATTRS);
		for (Actor a : actors) {
			for (short v : a.a) {
				out.writeShort(v);
			}
		}
		out.writeShort(actors.size());
		for (int i = 0; i < actors.size(); i++) {
			out.writeShort(i * ATTRS);
		}
		if (scene == null) {
			out.writeShort(0);
		} else {
			out.writeShort(1);
			out.writeShort(12);
			out.writeShort(scene.length);
			for (int t = 0; t < scene.length; t++) {
				out.writeShort(12 + t);
				out.writeShort(scene[t].length);
				out.write(scene[t]);
			}
		}
		save("map" + id + ".bin", bytes);
	}

	/**
	 * A common monster of AI type 100 at level 1: attack when near, walk, approach, idle. It decides every 10
	 * frames, mostly to strike a hero in reach in front of it, and steps back from a hero within 20 px, so that
	 * its legs do not carry it through and past a hero who stands
	 */
	static Actor monster(int cls, int x, int y) {
		return new Actor(cls, x, y, VISIBLE).p(11, 1, 1, 80, 80, 80, 84, 88, 89, 100, 100).p(21, 10, 0, 0, 0, 40, 0)
				.p(27, 10, 8, 10, 10, 150, 40, 40, 40, 20, 0, -1, 0, -1);
	}

	static void fill(byte[] tiles, int cols, int row, int from, int to, int type) {
		for (int c = from; c <= to; c++) {
			tiles[row * cols + c] = (byte) type;
		}
	}

	/** Key frames {key, action, x, y, bits} as 9-byte entries. */
	static byte[] keys(int[][] frames) {
		byte[] b = new byte[frames.length * 9];
		for (int i = 0; i < frames.length; i++) {
			int[] f = frames[i];
			int o = i * 9;
			b[o] = (byte) (f[0] >> 8);
			b[o + 1] = (byte) f[0];
			b[o + 2] = (byte) f[1];
			b[o + 4] = (byte) (f[2] >> 8);
			b[o + 5] = (byte) f[2];
			b[o + 6] = (byte) (f[3] >> 8);
			b[o + 7] = (byte) f[3];
			b[o + 8] = (byte) f[4];
		}
		return b;
	}

	static void writeTiles() throws IOException {
		int[] colors = {0x6090d0, 0x806040, 0xc0a060, 0x50a050};
		BufferedImage img = new BufferedImage(16 * colors.length, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		for (int i = 0; i < colors.length; i++) {
			g.setColor(new Color(colors[i]));
			g.fillRect(i * 16, 0, 16, 16);
			if (i > 0) {
				g.setColor(new Color(colors[i]).darker());
				g.drawRect(i * 16, 0, 15, 15);
			}
		}
		g.dispose();
		ImageIO.write(img, "png", new File(BIN, "tiles.png"));
	}

	static void background(String name, int w, int h, int color) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(color));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ImageIO.write(img, "png", new File(BIN, name + ".png"));
	}

	static void save(String name, ByteArrayOutputStream bytes) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(BIN, name))) {
			bytes.writeTo(out);
		}
	}

}
