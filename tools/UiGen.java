import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Writes the menus' data into bin: uiform.bin (forms 0-18, as UiManager.readStrings/readCells read them),
 * uires.bin (as ResourceLoader reads it: resource 0 the menus' panels, labels and highlights, sheet ui.png, image
 * 14 the list cursor; resource 1 the item icons by icon number, sheet icons.png) and the two sheets. Every image is
 * a blank placeholder at its size: a flat colour with an edge, or only an outline (a label, a highlight); no text.
 * Positions here are screen pixels; a cell stores its rect less UiManager's offsets (-72, -16).
 */
public final class UiGen {

	static final int CLEAR = 0, PANEL = 0xff1c2440, EDGE = 0xff8090c0, LIST = 0xff283458, PAPER = 0xffe0d6bc, GOLD = 0xffffd040;

	static final List<BufferedImage> images = new ArrayList<>();

	static final Map<String, Integer> imageIds = new HashMap<>();

	static final List<List<short[]>> forms = new ArrayList<>();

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
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(binDir, "uires.bin")))) {
			out.writeShort(2);
			writeResource(out, "ui", images, binDir);
			// the icons by the icon numbers of SkillTable, all alike
			writeResource(out, "icons", Collections.nCopies(25, flat(20, 20, GOLD, EDGE)), binDir);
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

	/** A flat colour (CLEAR: none) with a one-pixel edge. */
	static BufferedImage flat(int w, int h, int fill, int edge) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(fill, true));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(edge, true));
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		return im;
	}

	static int box(int w, int h, int fill, int edge) {
		if (images.size() == 14) {
			// the list cursor (EquipMenu and UiManager show image 14)
			images.add(flat(10, 10, GOLD, GOLD));
		}
		String key = w + "x" + h + "/" + fill + "/" + edge;
		if (!imageIds.containsKey(key)) {
			imageIds.put(key, images.size());
			images.add(flat(w, h, fill, edge));
		}
		return imageIds.get(key);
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

	/** A cell paintSlots draws, with a placeholder of its size. */
	static void show(int form, int id, int x, int y, int w, int h, int fill, int edge) {
		short[] c = place(form, id, x, y, w, h);
		c[2] = 0;
		c[3] = (short) box(w, h, fill, edge);
	}

	/** A box for text: kind 0 wrapped, 1 scrolling, 2 one line; align 0 left, 1 centre, 2 right. */
	static void text(int form, int id, int x, int y, int w, int h, int kind, int align) {
		short[] c = place(form, id, x, y, w, h);
		c[13] = (short) align;
		c[14] = (short) kind;
	}

	/** A cell the code draws image [16] of (drawAnimCell), or shows by its alternate x (tabs, the bag's popup). */
	static void alt(int form, int id, int x, int y, int w, int h, int fill, int edge) {
		short[] c = place(form, id, x, y, w, h);
		c[15] = 0;
		c[16] = (short) box(w, h, fill, edge);
	}

	/** The full panel with its title and the soft-key labels (-1: none). */
	static void panel(int form, int panelId, int titleId, int okId, int backId) {
		show(form, panelId, 4, 4, 312, 214, PANEL, EDGE);
		show(form, titleId, 4, 6, 312, 18, CLEAR, EDGE);
		if (okId >= 0) {
			show(form, okId, 4, 222, 40, 16, PANEL, EDGE);
		}
		show(form, backId, 276, 222, 40, 16, PANEL, EDGE);
	}

	// ---- the forms

	/** Form 0: the six entries in a row (left and right choose), a bar under the hint and soft keys. */
	static void mainMenu() {
		int px = 15, py = 64;
		show(0, 1, px, py, 290, 100, PANEL, EDGE);
		Graphics2D g = images.get(cell(0, 1)[3]).createGraphics();
		g.setColor(new Color(EDGE));
		for (int i = 0; i < 6; i++) {
			g.drawRect(12 + i * 45, 36, 39, 51);
			alt(0, 2 + i, px + 10 + i * 45, py + 34, 44, 56, CLEAR, GOLD);
		}
		g.dispose();
		show(0, 8, 0, 220, 320, 20, 0xff101828, 0xff101828);
	}

	/** Form 1 (status) and the portraits 14 and 15 it and the skills show. */
	static void status() {
		panel(1, 0, 1, -1, 26);
		int[] values = {24, 22, 21, 23, 20, 19, 25, 18};
		for (int r = 0; r < values.length; r++) {
			int y = 30 + r * 22;
			show(1, 2 + r, 112, y, 44, 18, CLEAR, EDGE);
			show(1, 10 + r, 160, y, 140, 18, PAPER, EDGE);
			text(1, values[r], 160, y + 1, 140, 16, 2, 0);
		}
		show(14, 0, 16, 40, 84, 120, LIST, EDGE);
		show(15, 0, 16, 40, 84, 120, LIST, EDGE);
	}

	/** Form 2: the three slots or the candidates, the description, and the stats the choice would give. */
	static void equip() {
		panel(2, 0, 12, 8, 9);
		show(2, 10, 8, 28, 200, 92, LIST, EDGE);
		for (int r = 0; r < 3; r++) {
			int y = 30 + r * 30;
			alt(2, 19 + r, 10, y, 190, 28, CLEAR, GOLD);
			text(2, 22 + r * 3, 14, y + 7, 34, 14, 2, 0);
			place(2, 23 + r * 3, 52, y + 2, 24, 24);
			text(2, 24 + r * 3, 80, y + 7, 116, 14, 2, 0);
		}
		place(2, 31, 202, 30, 4, 88);
		show(2, 7, 8, 124, 200, 90, PAPER, EDGE);
		text(2, 18, 12, 128, 192, 82, 1, 1);
		// drawn before the labels 2-6
		show(2, 1, 212, 28, 100, 124, PAPER, EDGE);
		int[] values = {16, 15, 14, 13, 38};
		int[] arrows = {36, 35, 34, 33, 39};
		for (int i = 0; i < 5; i++) {
			int y = 32 + i * 24;
			show(2, 2 + i, 214, y, 36, 18, CLEAR, EDGE);
			text(2, values[i], 250, y + 1, 42, 16, 2, 0);
			text(2, arrows[i], 292, y + 1, 18, 16, 2, 0);
		}
	}

	/** Form 3: four tabs, four rows, the description. */
	static void bag() {
		panel(3, 0, 12, 10, 11);
		for (int i = 0; i < 4; i++) {
			show(3, 1 + i, 10 + i * 50, 26, 48, 18, LIST, EDGE);
			alt(3, 5 + i, 10 + i * 50, 26, 48, 18, CLEAR, GOLD);
		}
		show(3, 13, 8, 46, 304, 100, LIST, EDGE);
		for (int k = 0; k < 4; k++) {
			int y = 48 + k * 24;
			alt(3, 25 + k, 10, y, 290, 22, CLEAR, GOLD);
			place(3, 29 + k * 3, 14, y + 1, 20, 20);
			text(3, 30 + k * 3, 38, y + 4, 180, 14, 2, 0);
			text(3, 31 + k * 3, 230, y + 4, 60, 14, 2, 0);
		}
		place(3, 42, 304, 48, 4, 96);
		show(3, 14, 8, 150, 304, 64, PAPER, EDGE);
		text(3, 21, 12, 152, 296, 60, 1, 1);
	}

	/** Form 4: the chosen worn item between the arrows 2 and 3, its gems and chance, and what the next level adds. */
	static void smith() {
		panel(4, 0, 1, 6, 7);
		show(4, 2, 110, 44, 12, 16, GOLD, GOLD);
		show(4, 3, 198, 44, 12, 16, GOLD, GOLD);
		show(4, 4, 140, 32, 40, 40, LIST, EDGE);
		place(4, 14, 140, 32, 40, 40);
		text(4, 13, 60, 78, 200, 14, 2, 1);
		show(4, 5, 50, 98, 220, 48, PAPER, EDGE);
		place(4, 19, 54, 100, 212, 44);
		text(4, 15, 10, 154, 300, 14, 2, 1);
		show(4, 8, 10, 190, 300, 16, CLEAR, EDGE);
	}

	/** Form 5: the skill points, three skills with their progress, the description (the portrait is form 14/15). */
	static void skills() {
		panel(5, 0, 1, 4, 5);
		show(5, 2, 108, 28, 50, 16, CLEAR, EDGE);
		text(5, 15, 160, 29, 40, 14, 2, 1);
		show(5, 7, 104, 48, 208, 80, LIST, EDGE);
		for (int i = 0; i < 3; i++) {
			alt(5, 8 + i, 106, 50 + i * 26, 204, 24, CLEAR, GOLD);
			place(5, 11 + i, 110, 54 + i * 26, 196, 16);
		}
		show(5, 3, 104, 134, 208, 80, PAPER, EDGE);
		text(5, 6, 108, 136, 200, 76, 1, 1);
	}

	/** Form 6 (quest list) and form 16 (a quest offered). */
	static void quests() {
		panel(6, 0, 1, 3, 4);
		show(6, 5, 8, 26, 304, 86, LIST, EDGE);
		for (int j = 0; j < 4; j++) {
			alt(6, 14 + j, 10, 28 + j * 20, 300, 19, CLEAR, GOLD);
			place(6, 18 + j, 14, 31 + j * 20, 292, 14);
		}
		show(6, 2, 8, 116, 304, 70, PAPER, EDGE);
		text(6, 12, 12, 118, 296, 66, 1, 1);
		text(6, 23, 8, 192, 304, 14, 2, 1);

		show(16, 0, 30, 40, 260, 150, PANEL, EDGE);
		text(16, 9, 30, 46, 260, 14, 2, 1);
		show(16, 1, 40, 66, 240, 80, PAPER, EDGE);
		text(16, 11, 44, 68, 232, 76, 1, 1);
		text(16, 13, 30, 156, 260, 14, 2, 1);
		show(16, 2, 276, 222, 40, 16, PANEL, EDGE);
	}

	/** Form 11: the shop's two tabs (their labels 14 and 16 have no image), gold, five rows with prices, the description. */
	static void shop() {
		panel(11, 0, 1, 4, 5);
		show(11, 12, 10, 26, 60, 18, LIST, EDGE);
		show(11, 13, 72, 26, 60, 18, LIST, EDGE);
		alt(11, 11, 10, 26, 60, 18, 0xff5070c0, GOLD);
		alt(11, 10, 72, 26, 60, 18, 0xff5070c0, GOLD);
		place(11, 14, 10, 26, 60, 18);
		place(11, 16, 72, 26, 60, 18);
		show(11, 15, 200, 27, 40, 16, CLEAR, EDGE);
		text(11, 28, 240, 28, 70, 14, 2, 1);
		show(11, 2, 8, 46, 292, 114, PAPER, EDGE);
		for (int k = 0; k < 5; k++) {
			int y = 48 + k * 22;
			alt(11, 23 + k, 10, y, 288, 21, CLEAR, 0xffc05000);
			place(11, 30 + k * 2, 14, y, 20, 20);
			text(11, 31 + k * 2, 38, y + 3, 180, 14, 2, 0);
			// EquipMenu.paintBuy puts the price's bottom right at this rect's stored right + 30, bottom + 12
			place(11, 40 + k, 292, y, 40, 20);
		}
		place(11, 29, 304, 48, 4, 110);
		show(11, 3, 8, 164, 304, 50, PAPER, EDGE);
		text(11, 19, 12, 166, 296, 46, 1, 1);
	}

	/** Form 9 (use or sell) and form 12 (how many, for how much). */
	static void popups() {
		show(9, 0, 216, 60, 92, 60, PANEL, GOLD);
		alt(9, 2, 220, 66, 84, 22, 0xff5070c0, 0xff5070c0);
		alt(9, 3, 220, 92, 84, 22, 0xff5070c0, 0xff5070c0);
		show(9, 4, 220, 66, 84, 22, CLEAR, EDGE);
		show(9, 5, 220, 92, 84, 22, CLEAR, EDGE);

		show(12, 0, 70, 56, 180, 108, PANEL, GOLD);
		text(12, 5, 70, 62, 180, 14, 2, 1);
		text(12, 7, 70, 80, 180, 14, 2, 1);
		show(12, 8, 86, 100, 40, 16, CLEAR, EDGE);
		show(12, 1, 136, 100, 12, 16, GOLD, GOLD);
		text(12, 4, 148, 101, 56, 14, 2, 1);
		show(12, 2, 204, 100, 12, 16, GOLD, GOLD);
		show(12, 9, 86, 124, 40, 16, CLEAR, EDGE);
		text(12, 6, 148, 125, 56, 14, 2, 1);
	}

	/** Form 17: the offers, one a row; the cursor shows at a row's right end. */
	static void purchases() {
		panel(17, 0, 1, 2, 3);
		for (int i = 0; i < 3; i++) {
			show(17, 4 + i, 52, 56 + i * 26, 216, 20, LIST, EDGE);
			text(17, 7 + i, 56, 58 + i * 26, 196, 18, 2, 0);
		}
	}

	/** Form 18: four zones of the sixteen, a scroll bar, the description. */
	static void teleport() {
		panel(18, 0, 1, 2, 3);
		text(18, 9, 20, 28, 180, 14, 2, 0);
		show(18, 4, 16, 44, 200, 94, LIST, EDGE);
		for (int i = 0; i < 4; i++) {
			text(18, 10 + i, 20, 48 + i * 22, 180, 20, 2, 0);
		}
		place(18, 15, 208, 46, 4, 90);
		show(18, 5, 16, 144, 288, 60, PAPER, EDGE);
		text(18, 14, 20, 146, 280, 56, 1, 1);
	}

}
