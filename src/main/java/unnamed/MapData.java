package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A map: one collision grid (type in the low six bits, 64 and 128 flags) and the two drawing layers,
 * each cell an id into its layer's meta table {ref, transform}, each ref {sheet, tile}.
 */
public final class MapData {

	public static int tileW = 16;

	public static int tileH = 16;

	public static Texture[] tileSheets;

	public int cols;

	public int rows;

	public int pixelWidth;

	public int pixelHeight;

	public int layerCount;

	public byte[] tiles;

	public byte[] groundIds;

	public byte[] overlayIds;

	public byte[] groundMeta;

	public byte[] overlayMeta;

	public byte[] groundRefs;

	public byte[] overlayRefs;

	public MapData(DataInputStream in) throws IOException {
		this.cols = in.readShort();
		this.rows = in.readShort();
		this.pixelWidth = this.cols * tileW;
		this.pixelHeight = this.rows * tileH;
		this.layerCount = in.readShort();
		// The collision grid and the two layers each hold one byte per cell, row by row.
		this.tiles = bytes(in, this.cols * this.rows);
		this.groundIds = bytes(in, this.cols * this.rows);
		this.overlayIds = bytes(in, this.cols * this.rows);
		this.groundMeta = bytes(in, in.readShort());
		this.groundRefs = bytes(in, in.readShort());
		this.overlayMeta = bytes(in, in.readShort());
		this.overlayRefs = bytes(in, in.readShort());
		// The sheets are static: each new map replaces those of the last.
		tileSheets = new Texture[in.readShort()];
		for (int i = 0; i < tileSheets.length; i++) {
			tileSheets[i] = new Texture(in.readUTF());
		}
	}

	private static byte[] bytes(DataInputStream in, int length) throws IOException {
		byte[] b = new byte[length];
		in.readFully(b);
		return b;
	}

	/** The collision type at (col, row); outside the map a wall. */
	public final int tileAt(int col, int row) {
		if (col < 0 || row < 0 || col >= this.cols || row >= this.rows) {
			// Anything outside the map reads as type 10, so an edge blocks like a wall.
			return 10;
		}
		// The low six bits only; the 64 and 128 flags are left out.
		return this.tiles[row * this.cols + col] & 63;
	}

	/** Writes the collision type into the cells under box (set), or clears them. */
	public final void setCollision(short[] box, int type, boolean set) {
		// box is {x1, y1, x2, y2} in pixels of 16-pixel tiles: x 20 to 40 covers columns 1 and 2.
		// The whole byte is written, so flags go too.
		for (int row = Math.max(0, box[1] >> 4); row <= Math.min(this.rows - 1, box[3] >> 4); row++) {
			for (int col = Math.max(0, box[0] >> 4); col <= Math.min(this.cols - 1, box[2] >> 4); col++) {
				this.tiles[row * this.cols + col] = (byte) (set ? type : 0);
			}
		}
	}

}
