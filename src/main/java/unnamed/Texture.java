package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** An image sheet, loaded when first needed; map sheets are rows of 16x16 tiles. */
public final class Texture {

	public String name;

	public Image image;

	public Texture(String name) {
		this.name = name;
	}

	public final void load() {
		// An empty name means no image, and image stays null.
		if (this.image == null && this.name.length() > 0) {
			this.image = Dialog.loadImage(this.name);
		}
	}

	/** Draws tile number tile of the sheet with its transform (Sprite.TRANS_*). */
	public final void drawTile(Graphics g, int tile, int x, int y, int anchor, byte transform) {
		this.load();
		// With 16-pixel tiles, a 256-wide sheet has 16 columns, so tile 35 is at column 3, row 2,
		// source (48, 32).
		int columns = this.image.getWidth() / MapData.tileW;
		// Clips to one tile cell; the clip stays set after the call.
		g.setClip(x, y, MapData.tileW, MapData.tileH);
		g.drawRegion(this.image, tile % columns * MapData.tileW, tile / columns * MapData.tileH, MapData.tileW, MapData.tileH,
				transform & 7, x, y, anchor);
	}

	/** Draws a region of the sheet, mirrored when mirror is set. */
	public final void drawRegion(Graphics g, int sx, int sy, int w, int h, boolean mirror, int x, int y) {
		this.load();
		// Without an image nothing is drawn.
		if (this.image == null) {
			return;
		}
		g.drawRegion(this.image, sx, sy, w, h, mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

}
