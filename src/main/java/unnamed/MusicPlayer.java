/*
 * Holds one static media Player and releases it on request, stopping it first if it is playing.
 */
package unnamed;

import javax.microedition.media.Player;

public final class MusicPlayer {

	public static boolean enabled = false;

	private static Player player = null;

	public static final void closePlayer() {
		try {
			if (player == null) {
				return;
			}
			if (player.getState() == Player.STARTED) {
				player.stop();
			}
			player.close();
			// Clearing the field makes later calls return early rather than reuse a closed player.
			player = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
