package unnamed;

/** The stage's state: its flags (43 kill total, 47 full game opened, 55 a found item) and script events. */
public final class StageData {

	public static int[] flags = new int[64];

	public static int lockCount;

	public static int shakeCount;

	public static boolean locked;

	public static final void register(Actor actor) {
	}

	public static final void bindActor(Actor actor) {
	}

	public static final int[] questIds() {
		return new int[0];
	}

}
