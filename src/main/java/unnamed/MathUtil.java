package unnamed;

import java.util.Random;

public final class MathUtil {

	private static final Random rnd = new Random();

	/** A random integer from min to max, both included. */
	public static final int random(int min, int max) {
		if (max <= min) {
			return min;
		}
		return min + (rnd.nextInt() >>> 1) % (max - min + 1);
	}

	/** The direction of (dx, dy) in degrees, 0 to 359, y pointing down. */
	public static final int angle(int dx, int dy) {
		if (dx == 0 && dy == 0) {
			return 0;
		}
		double ax = Math.abs((double) dx);
		double ay = Math.abs((double) dy);
		double t = ax > ay ? ay / ax : ax / ay;
		// atan on [0, 1], CLDC has no Math.atan
		double a = Math.toDegrees(t * (0.7854 + 0.273 * (1 - t)));
		if (ay > ax) {
			a = 90 - a;
		}
		if (dx < 0) {
			a = 180 - a;
		}
		if (dy < 0) {
			a = 360 - a;
		}
		return ((int) (a + 0.5)) % 360;
	}

	public static final int sin(int r, int angle) {
		return (int) (r * Math.sin(Math.toRadians(angle)));
	}

	public static final int cos(int r, int angle) {
		return (int) (r * Math.cos(Math.toRadians(angle)));
	}

	public static final int distance(int dx, int dy) {
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

}
