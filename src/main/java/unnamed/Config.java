package unnamed;

/** Debug switches, all off in a normal build. */
public final class Config {

	/** Reports an actor whose animation is missing. */
	public static boolean debug = false;

	/** Draws the collision labels instead of the map. */
	public static boolean debugView = false;

	/** Marks the tile types in the map buffer. */
	public static boolean showMarkers = false;

}
