package unnamed;

import java.io.DataInputStream;

/**
 * An animation resource and its image sheet. Its images are regions of the sheet {sx, sy, w, h, ox, oy}
 * (ox, oy: the region's top left from the actor's position); its actions are lists of frames, each
 * FRAME_SIZE shorts: image, ticks, body box (4), attack box (4), two more box values, velX, velY, accelX,
 * accelY, then the attack data: the action the victim plays, its stun, the push, the base damage, and
 * whether the frame is ready (deals its hit or fires on its first tick).
 */
public final class ResourceLoader {

	public static final int FRAME_SIZE = 21;

	public Texture texture;

	public short[][] images;

	public short[][][] actions;

	/**
	 * Reads the resources of the file at path (a short count, then each resource) and keeps those named in
	 * ids: resource i goes to out[i] and its sheet to sheets[i].
	 */
	public static final void loadImages(String path, int[] ids, ResourceLoader[] out, Texture[] sheets) {
		try {
			DataInputStream in = new DataInputStream(Assets.class.getResourceAsStream(path));
			int count = in.readShort();
			for (int i = 0; i < count; i++) {
				ResourceLoader res = read(in);
				for (int j = 0; j < ids.length; j++) {
					if (ids[j] == i) {
						out[i] = res;
						sheets[i] = res.texture;
					}
				}
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static ResourceLoader read(DataInputStream in) throws java.io.IOException {
		ResourceLoader res = new ResourceLoader();
		res.texture = new Texture(in.readUTF());
		res.images = new short[in.readShort()][6];
		for (int i = 0; i < res.images.length; i++) {
			for (int k = 0; k < 6; k++) {
				res.images[i][k] = in.readShort();
			}
		}
		res.actions = new short[in.readShort()][][];
		for (int a = 0; a < res.actions.length; a++) {
			res.actions[a] = new short[in.readShort()][FRAME_SIZE];
			for (int f = 0; f < res.actions[a].length; f++) {
				for (int k = 0; k < FRAME_SIZE; k++) {
					res.actions[a][f][k] = in.readShort();
				}
			}
		}
		return res;
	}

	/** Makes sure the sheets' images are loaded. */
	public static final void load(Texture[] sheets) {
		for (int i = 0; i < sheets.length; i++) {
			if (sheets[i] != null) {
				sheets[i].load();
			}
		}
	}

}
