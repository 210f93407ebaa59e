import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * Writes the menus' data into bin: uiform.bin (forms 0-18, as UiManager.readStrings/readCells read them),
 * uires.bin (as ResourceLoader reads it: resource 0 the menus' panels, labels and highlights, sheet ui.png, image
 * 14 the list cursor; resource 1 the item icons by icon number, sheet icons.png) and the two sheets. Flat-coloured
 * placeholders; labels are drawn with the font "Droid Sans Fallback" (a Chinese font; others substitute).
 * Positions here are screen pixels; a cell stores its rect less UiManager's offsets (-72, -16).
 */
public final class UiGen {

	static final int PANEL = 0x1c2440, EDGE = 0x8090c0, LIST = 0x283458, PAPER = 0xe0d6bc, GOLD = 0xffd040, WHITE = 0xffffff;

	static final String[] ENTRIES = {"状态", "装备", "背包", "铁匠", "技能", "任务"};

	static final int[] ENTRY_COLORS = {0x4080e0, 0xb0b0b0, 0xc0a070, 0xe07030, 0x40e080, 0xffd040};

	static final List<BufferedImage> images = new ArrayList<>();

	static final Map<String, Integer> imageIds = new HashMap<>();

	static final List<List<short[]>> forms = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		write(new File(args.length > 0 ? args[0] : "src/main/resources/bin"));
	}

	public static void write(File binDir) throws Exception {
		images.clear();
		imageIds.clear();
		forms.clear();
		for (int f = 0; f <= 18; f++) {
			forms.add(new ArrayList<>());
		}
		mainMenu();
		status();
		equip();
		bag();
		smith();
		skills();
		quests();
		shop();
		popups();
		purchases();
		teleport();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(binDir, "uiform.bin")))) {
			out.writeShort(0);
			out.writeShort(forms.size());
			for (List<short[]> form : forms) {
				out.writeShort(form.size());
				for (short[] cell : form) {
					for (short v : cell) {
						out.writeShort(v);
					}
				}
			}
		}
		List<BufferedImage> icons = new ArrayList<>();
		for (int i = 0; i < ICONS.length; i++) {
			icons.add(icon(i));
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(binDir, "uires.bin")))) {
			out.writeShort(2);
			writeResource(out, "ui", images, binDir);
			writeResource(out, "icons", icons, binDir);
		}
	}

	/** A resource of still images centred on their position, packed in rows on its sheet (tallest first), and no actions. */
	static void writeResource(DataOutputStream out, String sheet, List<BufferedImage> list, File binDir) throws Exception {
		int width = 320;
		int x = 0, y = 0, rowHeight = 0;
		int[][] at = new int[list.size()][];
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			order.add(i);
		}
		order.sort((a, b) -> list.get(b).getHeight() - list.get(a).getHeight());
		for (int i : order) {
			BufferedImage im = list.get(i);
			if (x + im.getWidth() > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			at[i] = new int[]{x, y};
			x += im.getWidth();
			rowHeight = Math.max(rowHeight, im.getHeight());
		}
		BufferedImage page = new BufferedImage(width, y + rowHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = page.createGraphics();
		out.writeUTF(sheet);
		out.writeShort(list.size());
		for (int i = 0; i < list.size(); i++) {
			BufferedImage im = list.get(i);
			g.drawImage(im, at[i][0], at[i][1], null);
			int[] entry = {at[i][0], at[i][1], im.getWidth(), im.getHeight(), -im.getWidth() / 2, -im.getHeight() / 2};
			for (int v : entry) {
				out.writeShort(v);
			}
		}
		out.writeShort(0);
		g.dispose();
		ImageIO.write(page, "png", new File(binDir, sheet + ".png"));
	}

	// ---- images of resource 0

	static int image(String key, int w, int h, Consumer<Graphics2D> painter) {
		Integer id = imageIds.get(key);
		if (id != null) {
			return id;
		}
		if (images.size() == 14) {
			// the list cursor (EquipMenu and UiManager show image 14): a triangle pointing left
			images.add(null);
			BufferedImage cursor = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = cursor.createGraphics();
			g.setColor(new Color(GOLD));
			g.fillPolygon(new Polygon(new int[]{0, 9, 9}, new int[]{5, 0, 9}, 3));
			g.dispose();
			images.set(14, cursor);
		}
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		painter.accept(g);
		g.dispose();
		images.add(im);
		imageIds.put(key, images.size() - 1);
		return images.size() - 1;
	}

	static int box(int w, int h, int fill, int edge) {
		return image("box" + w + "x" + h + "/" + fill + "/" + edge, w, h, g -> {
			g.setColor(new Color(fill));
			g.fillRect(0, 0, w, h);
			g.setColor(new Color(edge));
			g.drawRect(0, 0, w - 1, h - 1);
		});
	}

	/** An outline, clear inside. */
	static int frame(int w, int h, int color) {
		return image("frame" + w + "x" + h + "/" + color, w, h, g -> {
			g.setColor(new Color(color));
			g.setStroke(new BasicStroke(2));
			g.drawRect(1, 1, w - 2, h - 2);
		});
	}

	static Font font() {
		return new Font("Droid Sans Fallback", Font.PLAIN, 12);
	}

	static void text(Graphics2D g, String s, int color, int cx, int cy) {
		g.setFont(font());
		g.setColor(new Color(color));
		int w = g.getFontMetrics().stringWidth(s);
		g.drawString(s, cx - w / 2, cy + g.getFontMetrics().getAscent() / 2 - 1);
	}

	/** Text on a clear ground (the cell centres it). */
	static int label(String s, int color) {
		Graphics2D m = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		int w = m.getFontMetrics(font()).stringWidth(s) + 2 & ~1;
		return image("label" + s + "/" + color, w, 16, g -> text(g, s, color, w / 2, 8));
	}

	/** Text in a box. */
	static int tag(String s, int w, int h, int fill, int color) {
		return image("tag" + s + w + "x" + h + "/" + fill, w, h, g -> {
			g.setColor(new Color(fill));
			g.fillRect(0, 0, w, h);
			g.setColor(new Color(EDGE));
			g.drawRect(0, 0, w - 1, h - 1);
			text(g, s, color, w / 2, h / 2);
		});
	}

	/** A small triangle pointing left (dir -1) or right (1). */
	static int arrow(int dir) {
		return image("arrow" + dir, 12, 16, g -> {
			g.setColor(new Color(GOLD));
			g.fillPolygon(dir < 0 ? new Polygon(new int[]{1, 10, 10}, new int[]{8, 2, 14}, 3)
					: new Polygon(new int[]{10, 1, 1}, new int[]{8, 2, 14}, 3));
		});
	}

	static int portrait(int color) {
		return image("portrait" + color, 84, 120, g -> {
			g.setColor(new Color(LIST));
			g.fillRect(0, 0, 84, 120);
			g.setColor(new Color(EDGE));
			g.drawRect(0, 0, 83, 119);
			g.setColor(new Color(color));
			g.fillOval(27, 14, 30, 30);
			g.fillRect(20, 48, 44, 58);
		});
	}

	// ---- cells

	static short[] cell(int form, int id) {
		List<short[]> cells = forms.get(form);
		while (cells.size() <= id) {
			short[] c = new short[18];
			c[2] = c[3] = c[16] = -1;
			c[14] = 2;
			cells.add(c);
		}
		return cells.get(id);
	}

	static short[] place(int form, int id, int x, int y, int w, int h) {
		short[] c = cell(form, id);
		c[9] = (short) (x - 72);
		c[10] = (short) (y - 16);
		c[11] = (short) w;
		c[12] = (short) h;
		return c;
	}

	/** A cell paintSlots draws. */
	static void show(int form, int id, int x, int y, int w, int h, int image) {
		short[] c = place(form, id, x, y, w, h);
		c[2] = 0;
		c[3] = (short) image;
	}

	/** A box for text: kind 0 wrapped, 1 scrolling, 2 one line; align 0 left, 1 centre, 2 right. */
	static void text(int form, int id, int x, int y, int w, int h, int kind, int align) {
		short[] c = place(form, id, x, y, w, h);
		c[13] = (short) align;
		c[14] = (short) kind;
	}

	/** A cell the code draws image [16] of (drawAnimCell), or shows by its alternate x (tabs, the bag's popup). */
	static void alt(int form, int id, int x, int y, int w, int h, int image) {
		short[] c = place(form, id, x, y, w, h);
		c[15] = 0;
		c[16] = (short) image;
	}

	/** The full panel with its title and the soft-key labels (-1: none). */
	static void panel(int form, int panelId, int titleId, String title, int okId, int backId) {
		show(form, panelId, 4, 4, 312, 214, box(312, 214, PANEL, EDGE));
		show(form, titleId, 4, 6, 312, 18, label(title, GOLD));
		if (okId >= 0) {
			show(form, okId, 4, 222, 40, 16, tag("确定", 40, 16, PANEL, WHITE));
		}
		show(form, backId, 276, 222, 40, 16, tag("返回", 40, 16, PANEL, WHITE));
	}

	// ---- the forms

	/** Form 0: the six entries in a row (left and right choose), a bar under the hint and soft keys. */
	static void mainMenu() {
		int px = 15, py = 64;
		show(0, 1, px, py, 290, 100, image("menu", 290, 100, g -> {
			g.setColor(new Color(PANEL));
			g.fillRect(0, 0, 290, 100);
			g.setColor(new Color(EDGE));
			g.drawRect(0, 0, 289, 99);
			text(g, "菜单", GOLD, 145, 16);
			for (int i = 0; i < 6; i++) {
				int x = 12 + i * 45;
				g.setColor(new Color(LIST));
				g.fillRect(x, 36, 40, 52);
				g.setColor(new Color(ENTRY_COLORS[i]));
				g.fillRect(x + 10, 42, 20, 20);
				text(g, ENTRIES[i], WHITE, x + 20, 76);
			}
		}));
		for (int i = 0; i < 6; i++) {
			alt(0, 2 + i, px + 12 + i * 45, py + 36, 40, 52, frame(44, 56, GOLD));
		}
		show(0, 8, 0, 220, 320, 20, box(320, 20, 0x101828, 0x101828));
	}

	/** Form 1 (status) and the portraits 14 and 15 it and the skills show. */
	static void status() {
		panel(1, 0, 1, "状态", -1, 26);
		String[] names = {"等级", "生命", "魔法", "经验", "攻击", "防御", "暴击", "金币"};
		int[] values = {24, 22, 21, 23, 20, 19, 25, 18};
		for (int r = 0; r < names.length; r++) {
			int y = 30 + r * 22;
			show(1, 2 + r, 112, y, 44, 18, label(names[r], WHITE));
			show(1, 10 + r, 160, y, 140, 18, box(140, 18, PAPER, EDGE));
			text(1, values[r], 160, y + 1, 140, 16, 2, 0);
		}
		show(14, 0, 16, 40, 84, 120, portrait(0x4080e0));
		show(15, 0, 16, 40, 84, 120, portrait(0xe06080));
	}

	/** Form 2: the three slots or the candidates, the description, and the stats the choice would give. */
	static void equip() {
		panel(2, 0, 12, "装备", 8, 9);
		show(2, 10, 8, 28, 200, 92, box(200, 92, LIST, EDGE));
		for (int r = 0; r < 3; r++) {
			int y = 30 + r * 30;
			alt(2, 19 + r, 10, y, 190, 28, frame(190, 28, GOLD));
			text(2, 22 + r * 3, 14, y + 7, 34, 14, 2, 0);
			place(2, 23 + r * 3, 52, y + 2, 24, 24);
			text(2, 24 + r * 3, 80, y + 7, 116, 14, 2, 0);
		}
		place(2, 31, 202, 30, 4, 88);
		show(2, 7, 8, 124, 200, 90, box(200, 90, PAPER, EDGE));
		text(2, 18, 12, 128, 192, 82, 1, 1);
		// drawn before the labels 2-6
		show(2, 1, 212, 28, 100, 124, box(100, 124, PAPER, EDGE));
		String[] names = {"生命", "魔法", "攻击", "防御", "暴击"};
		int[] values = {16, 15, 14, 13, 38};
		int[] arrows = {36, 35, 34, 33, 39};
		for (int i = 0; i < 5; i++) {
			int y = 32 + i * 24;
			show(2, 2 + i, 214, y, 36, 18, label(names[i], 0x303030));
			text(2, values[i], 250, y + 1, 42, 16, 2, 0);
			text(2, arrows[i], 292, y + 1, 18, 16, 2, 0);
		}
	}

	/** Form 3: four tabs, four rows, the description. */
	static void bag() {
		panel(3, 0, 12, "背包", 10, 11);
		String[] tabs = {"药品", "装备", "材料", "任务"};
		for (int i = 0; i < 4; i++) {
			show(3, 1 + i, 10 + i * 50, 26, 48, 18, tag(tabs[i], 48, 18, LIST, WHITE));
			alt(3, 5 + i, 10 + i * 50, 26, 48, 18, frame(48, 18, GOLD));
		}
		show(3, 13, 8, 46, 304, 100, box(304, 100, LIST, EDGE));
		for (int k = 0; k < 4; k++) {
			int y = 48 + k * 24;
			alt(3, 25 + k, 10, y, 290, 22, frame(290, 22, GOLD));
			place(3, 29 + k * 3, 14, y + 1, 20, 20);
			text(3, 30 + k * 3, 38, y + 4, 180, 14, 2, 0);
			text(3, 31 + k * 3, 230, y + 4, 60, 14, 2, 0);
		}
		place(3, 42, 304, 48, 4, 96);
		show(3, 14, 8, 150, 304, 64, box(304, 64, PAPER, EDGE));
		text(3, 21, 12, 152, 296, 60, 1, 1);
	}

	/** Form 4: the chosen worn item between arrows, its gems and chance, and what the next level adds. */
	static void smith() {
		panel(4, 0, 1, "铁匠", 6, 7);
		show(4, 2, 110, 44, 12, 16, arrow(-1));
		show(4, 3, 198, 44, 12, 16, arrow(1));
		show(4, 4, 140, 32, 40, 40, box(40, 40, LIST, EDGE));
		place(4, 14, 140, 32, 40, 40);
		text(4, 13, 60, 78, 200, 14, 2, 1);
		show(4, 5, 50, 98, 220, 48, box(220, 48, PAPER, EDGE));
		place(4, 19, 54, 100, 212, 44);
		text(4, 15, 10, 154, 300, 14, 2, 1);
		show(4, 8, 10, 190, 300, 16, label("左右键选择装备", WHITE));
	}

	/** Form 5: the skill points, three skills with their progress, the description (the portrait is form 14/15). */
	static void skills() {
		panel(5, 0, 1, "技能", 4, 5);
		show(5, 2, 108, 28, 50, 16, label("技能点", WHITE));
		text(5, 15, 160, 29, 40, 14, 2, 1);
		show(5, 7, 104, 48, 208, 80, box(208, 80, LIST, EDGE));
		for (int i = 0; i < 3; i++) {
			alt(5, 8 + i, 106, 50 + i * 26, 204, 24, frame(204, 24, GOLD));
			place(5, 11 + i, 110, 54 + i * 26, 196, 16);
		}
		show(5, 3, 104, 134, 208, 80, box(208, 80, PAPER, EDGE));
		text(5, 6, 108, 136, 200, 76, 1, 1);
	}

	/** Form 6 (quest list) and form 16 (a quest offered). */
	static void quests() {
		panel(6, 0, 1, "任务", 3, 4);
		show(6, 5, 8, 26, 304, 86, box(304, 86, LIST, EDGE));
		for (int j = 0; j < 4; j++) {
			alt(6, 14 + j, 10, 28 + j * 20, 300, 19, frame(300, 19, GOLD));
			place(6, 18 + j, 14, 31 + j * 20, 292, 14);
		}
		show(6, 2, 8, 116, 304, 70, box(304, 70, PAPER, EDGE));
		text(6, 12, 12, 118, 296, 66, 1, 1);
		text(6, 23, 8, 192, 304, 14, 2, 1);

		show(16, 0, 30, 40, 260, 150, box(260, 150, PANEL, EDGE));
		text(16, 9, 30, 46, 260, 14, 2, 1);
		show(16, 1, 40, 66, 240, 80, box(240, 80, PAPER, EDGE));
		text(16, 11, 44, 68, 232, 76, 1, 1);
		text(16, 13, 30, 156, 260, 14, 2, 1);
		show(16, 2, 276, 222, 40, 16, tag("返回", 40, 16, PANEL, WHITE));
	}

	/** Form 11: the shop's two tabs, gold, five rows with prices, the description. */
	static void shop() {
		panel(11, 0, 1, "商店", 4, 5);
		show(11, 12, 10, 26, 60, 18, box(60, 18, LIST, EDGE));
		show(11, 13, 72, 26, 60, 18, box(60, 18, LIST, EDGE));
		alt(11, 11, 10, 26, 60, 18, box(60, 18, 0x5070c0, GOLD));
		alt(11, 10, 72, 26, 60, 18, box(60, 18, 0x5070c0, GOLD));
		show(11, 14, 10, 26, 60, 18, label("装备", WHITE));
		show(11, 16, 72, 26, 60, 18, label("道具", WHITE));
		show(11, 15, 200, 27, 40, 16, label("金币", WHITE));
		text(11, 28, 240, 28, 70, 14, 2, 1);
		show(11, 2, 8, 46, 292, 114, box(292, 114, PAPER, EDGE));
		for (int k = 0; k < 5; k++) {
			int y = 48 + k * 22;
			alt(11, 23 + k, 10, y, 288, 21, frame(288, 21, 0xc05000));
			place(11, 30 + k * 2, 14, y, 20, 20);
			text(11, 31 + k * 2, 38, y + 3, 180, 14, 2, 0);
			// EquipMenu.paintBuy puts the price's bottom right at this rect's stored right + 30, bottom + 12
			place(11, 40 + k, 292, y, 40, 20);
		}
		place(11, 29, 304, 48, 4, 110);
		show(11, 3, 8, 164, 304, 50, box(304, 50, PAPER, EDGE));
		text(11, 19, 12, 166, 296, 46, 1, 1);
	}

	/** Form 9 (use or sell) and form 12 (how many, for how much). */
	static void popups() {
		show(9, 0, 216, 60, 92, 60, box(92, 60, PANEL, GOLD));
		alt(9, 2, 220, 66, 84, 22, box(84, 22, 0x5070c0, 0x5070c0));
		alt(9, 3, 220, 92, 84, 22, box(84, 22, 0x5070c0, 0x5070c0));
		show(9, 4, 220, 66, 84, 22, label("使用", WHITE));
		show(9, 5, 220, 92, 84, 22, label("出售", WHITE));

		show(12, 0, 70, 56, 180, 108, box(180, 108, PANEL, GOLD));
		text(12, 5, 70, 62, 180, 14, 2, 1);
		text(12, 7, 70, 80, 180, 14, 2, 1);
		show(12, 8, 86, 100, 40, 16, label("数量", WHITE));
		show(12, 1, 136, 100, 12, 16, arrow(-1));
		text(12, 4, 148, 101, 56, 14, 2, 1);
		show(12, 2, 204, 100, 12, 16, arrow(1));
		show(12, 9, 86, 124, 40, 16, label("金额", WHITE));
		text(12, 6, 148, 125, 56, 14, 2, 1);
	}

	/** Form 17: the offers, one a row; the cursor shows at a row's right end. */
	static void purchases() {
		panel(17, 0, 1, "购买", 2, 3);
		for (int i = 0; i < 3; i++) {
			show(17, 4 + i, 52, 56 + i * 26, 216, 20, box(216, 20, LIST, EDGE));
			text(17, 7 + i, 56, 58 + i * 26, 196, 18, 2, 0);
		}
	}

	/** Form 18: four zones of the sixteen, a scroll bar, the description. */
	static void teleport() {
		panel(18, 0, 1, "传送", 2, 3);
		text(18, 9, 20, 28, 180, 14, 2, 0);
		show(18, 4, 16, 44, 200, 94, box(200, 94, LIST, EDGE));
		for (int i = 0; i < 4; i++) {
			text(18, 10 + i, 20, 48 + i * 22, 180, 20, 2, 0);
		}
		place(18, 15, 208, 46, 4, 90);
		show(18, 5, 16, 144, 288, 60, box(288, 60, PAPER, EDGE));
		text(18, 14, 20, 146, 280, 56, 1, 1);
	}

	// ---- resource 1: item icons, by the icon numbers of SkillTable

	/** Per icon: shape (0 blade, 1 armour, 2 ring, 3 potion, 4 lump, 5 scroll, 6 gem, 7 skill) and colour. */
	static final int[][] ICONS = {
			{0, 0xb0b0b0}, {0, 0x80c0ff}, {0, 0x60c060}, {1, 0xc0a070}, {1, 0x909090}, {2, 0xffd040}, {2, 0xf0f0f0},
			{3, 0xe03030}, {3, 0x3060e0}, {3, 0xff5050}, {3, 0x5080ff}, {3, 0xb050e0}, {4, 0x8a5a30}, {4, 0xf0f0e0},
			{4, 0x505058}, {5, 0x40a080}, {5, 0xe0e0c0}, {5, 0xd0b040}, {5, 0xc09060}, {6, 0xff4040}, {6, 0x40a0ff},
			{6, 0xffe040}, {7, 0xff6030}, {7, 0x4080ff}, {7, 0x40e080}};

	static BufferedImage icon(int i) {
		BufferedImage im = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(ICONS[i][1]));
		switch (ICONS[i][0]) {
			case 0:
				g.fillPolygon(new Polygon(new int[]{15, 18, 7, 4}, new int[]{1, 4, 15, 12}, 4));
				g.fillRect(2, 13, 5, 5);
				break;
			case 1:
				g.fillPolygon(new Polygon(new int[]{2, 7, 13, 18, 15, 15, 5, 5}, new int[]{5, 2, 2, 5, 8, 18, 18, 8}, 8));
				break;
			case 2:
				g.setStroke(new BasicStroke(2));
				g.drawOval(4, 6, 12, 12);
				g.fillRect(8, 1, 4, 5);
				break;
			case 3:
				g.fillOval(3, 7, 14, 12);
				g.fillRect(8, 2, 4, 6);
				break;
			case 4:
				g.fillOval(2, 4, 16, 12);
				break;
			case 5:
				g.fillRect(4, 3, 12, 14);
				g.fillRect(2, 2, 16, 3);
				g.fillRect(2, 15, 16, 3);
				break;
			case 6:
				g.fillPolygon(new Polygon(new int[]{10, 18, 10, 2}, new int[]{1, 10, 19, 10}, 4));
				break;
			default:
				g.fillOval(2, 2, 16, 16);
				g.setColor(Color.WHITE);
				g.fillRect(9, 4, 2, 12);
				g.fillRect(4, 9, 12, 2);
		}
		g.dispose();
		return im;
	}

}
