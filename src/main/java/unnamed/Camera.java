/*
 * Keeps a 320x240 view centred on a target point inside the current tile map, using shared static
 * state. The view is clamped to the map size and, when useBounds is set, first to the mapBounds
 * rectangle. updateCamera either snaps to the clamped position or eases toward it over several
 * calls. The result is written to viewRect for other code to read. setTarget only stores the
 * point; nothing moves until updateCamera runs.
 */
package unnamed;

public final class Camera {

	/**
	 * Default target is the centre of the 320x240 view, so a fresh camera starts at (0, 0).
	 */
	public static int targetX = 160;

	public static int targetY = 120;

	public static int cameraX;

	public static int cameraY;

	/**
	 * Visible area as left, top, right, bottom, rebuilt at the end of every updateCamera.
	 */
	public static short[] viewRect = new short[4];

	/**
	 * Optional limit rectangle read as left, top, right, bottom; only consulted while useBounds is
	 * true.
	 */
	public static short[] mapBounds = new short[4];

	public static boolean useBounds;

	public static Actor scene = null;

	public static final void updateCamera(boolean smooth) {
		int mapLevelWidth = TileMapView.map.pixelWidth;
		int mapLevelHeight = TileMapView.map.pixelHeight;
		int mapCameraWidth = 320;
		int mapCameraHeight = 240;
		int cameraTargetX = targetX - mapCameraWidth / 2;
		int cameraTargetY = targetY - mapCameraHeight / 2;

		// The map-size clamps run after the mapBounds clamps, so the map edges win when the two
		// disagree. Upper limits use size - view - 1, keeping the view's right and bottom edges
		// strictly inside.
		if (useBounds) {
			if (cameraTargetX < mapBounds[0]) {
				cameraTargetX = mapBounds[0];
			}
			if (cameraTargetX >= mapBounds[2] - mapCameraWidth) {
				cameraTargetX = mapBounds[2] - mapCameraWidth - 1;
			}
			if (cameraTargetY < mapBounds[1]) {
				cameraTargetY = mapBounds[1];
			}
			if (cameraTargetY >= mapBounds[3] - mapCameraHeight) {
				cameraTargetY = mapBounds[3] - mapCameraHeight - 1;
			}

			if (cameraTargetX < 0) {
				cameraTargetX = 0;
			}
			if (cameraTargetX >= mapLevelWidth - mapCameraWidth) {
				cameraTargetX = mapLevelWidth - mapCameraWidth - 1;
			}
			if (cameraTargetY < 0) {
				cameraTargetY = 0;
			}
			if (cameraTargetY >= mapLevelHeight - mapCameraHeight) {
				cameraTargetY = mapLevelHeight - mapCameraHeight - 1;
			}
		} else {
			if (cameraTargetX < 0) {
				cameraTargetX = 0;
			}
			if (cameraTargetX >= mapLevelWidth - mapCameraWidth) {
				cameraTargetX = mapLevelWidth - mapCameraWidth - 1;
			}
			if (cameraTargetY < 0) {
				cameraTargetY = 0;
			}
			if (cameraTargetY >= mapLevelHeight - mapCameraHeight) {
				cameraTargetY = mapLevelHeight - mapCameraHeight - 1;
			}
		}

		// Worked example: dx = 60, dy = 20 gives t = (20 << 8) / 60 = 85, then dx = 30 and dy = 30
		// * 85 >> 8 = 9. The camera then moves 15 and 4 this call. When |dx| equals |dy|, neither
		// branch clamps.
		if (smooth) {
			int dx = cameraTargetX - cameraX;
			int dy = cameraTargetY - cameraY;
			int adx = dx >= 0 ? dx : -dx;
			int ady = dy >= 0 ? dy : -dy;

			// Clamp the step on the dominant axis and scale the other axis to keep the direction
			if (adx > ady) {
				int max = 30;
				if (adx > max) {
					int t = (dy << 8) / dx;
					dx = dx > 0 ? max : -max;
					dy = dx * t >> 8;
				}
			} else if (adx < ady) {
				int max = 30;
				if (ady > max) {
					int t = (dx << 8) / dy;
					dy = dy > 0 ? max : -max;
					dx = dy * t >> 8;
				}
			}

			// Halving the remaining distance gives an ease-out; small gaps (up to 5 on x, 1 on y)
			// are closed in one step so the camera settles instead of creeping forever.
			if (Math.abs(dx) > 5) {
				cameraX += dx / 2;
			} else {
				cameraX += dx;
			}
			cameraY += Math.abs(dy) > 1 ? dy / 2 : dy;
		} else {
			// Snapping also rewrites the target to the clamped centre, so the next smooth update
			// starts with no leftover offset.
			cameraX = cameraTargetX;
			cameraY = cameraTargetY;
			targetX = cameraTargetX + mapCameraWidth / 2;
			targetY = cameraTargetY + mapCameraHeight / 2;
		}
		viewRect[0] = (short) cameraX;
		viewRect[1] = (short) cameraY;
		viewRect[2] = (short) (cameraX + mapCameraWidth);
		viewRect[3] = (short) (cameraY + mapCameraHeight);
	}

	public static final void setTarget(int targetX, int targetY) {
		Camera.targetX = targetX;
		Camera.targetY = targetY;
	}

}
