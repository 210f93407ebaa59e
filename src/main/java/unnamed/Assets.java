package unnamed;

import java.io.DataInputStream;

/** The game's tables: per class, per actor of the map in play, the animations and the scripted scenes. */
public final class Assets {

	/** Per class: AI type, animation, status bits (Actor.testStatus), start timer. */
	public static short[] classAi;

	public static short[] classAnim;

	public static short[] classFlags;

	public static short[] classParam;

	/** The attributes of the map's actors; actor i's start at stateBase[i]. */
	public static short[] stateMem;

	public static int[] stateBase;

	public static ResourceLoader[] animations;

	public static Texture[] sheets;

	public static int publicAnim0;

	public static int publicAnim1;

	public static int publicAnim2;

	public static int publicAnim3;

	/** Per scripted scene and track: 9-byte key frames {key(2), action, 0, x(2), y(2), bits}. */
	public static byte[][][] actionData;

	/** Per scripted scene: the actor that starts it, and the actor each track moves. */
	public static short[] sceneDirector;

	public static short[][] sceneActors;

	public static ResourceLoader[] cursorImages = new ResourceLoader[2];

	public static short cursorType = 1;

	public static Texture[] uiImages = new Texture[2];

	public static final void load() throws java.io.IOException {
		DataInputStream in = new DataInputStream(Assets.class.getResourceAsStream("/bin/classes.bin"));
		int count = in.readShort();
		classAi = new short[count];
		classAnim = new short[count];
		classFlags = new short[count];
		classParam = new short[count];
		for (int i = 0; i < count; i++) {
			classAi[i] = in.readShort();
			classAnim[i] = in.readShort();
			classFlags[i] = in.readShort();
			classParam[i] = in.readShort();
		}
		publicAnim0 = in.readShort();
		publicAnim1 = in.readShort();
		publicAnim2 = in.readShort();
		publicAnim3 = in.readShort();
		int[] ids = new int[in.readShort()];
		in.close();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = i;
		}
		animations = new ResourceLoader[ids.length];
		sheets = new Texture[ids.length];
		ResourceLoader.loadImages("/bin/anims.bin", ids, animations, sheets);
		ResourceLoader.loadImages("/bin/uires.bin", new int[]{cursorType}, cursorImages, uiImages);
	}

	/** The actors and scripted scenes of a map file, after its grid. */
	public static final void loadLevel(DataInputStream in) throws java.io.IOException {
		stateMem = new short[in.readShort()];
		for (int i = 0; i < stateMem.length; i++) {
			stateMem[i] = in.readShort();
		}
		stateBase = new int[in.readShort()];
		for (int i = 0; i < stateBase.length; i++) {
			stateBase[i] = in.readShort();
		}
		int scenes = in.readShort();
		sceneDirector = new short[scenes];
		sceneActors = new short[scenes][];
		actionData = new byte[scenes][][];
		for (int s = 0; s < scenes; s++) {
			sceneDirector[s] = in.readShort();
			int tracks = in.readShort();
			sceneActors[s] = new short[tracks];
			actionData[s] = new byte[tracks][];
			for (int t = 0; t < tracks; t++) {
				sceneActors[s][t] = in.readShort();
				actionData[s][t] = new byte[in.readShort()];
				in.readFully(actionData[s][t]);
			}
		}
	}

}
