package unnamed;

public final class Difficulty2 {

	/** Slow motion: on while a boss dies; Actor.scaleByMode divides all motion by 3. */
	public static boolean enabled = false;

}
