/*
 * Runs the game as a MIDlet: startApp shows the shared canvas and starts its loop, and destroyApp
 * stops that loop and closes the music player.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.MusicPlayer;

/** The MIDlet: shows the game's canvas and runs its loop. */
public class CMIDlet extends MIDlet {

	public static GameCanvas canvas;

	protected void startApp() {
		// The platform calls startApp again after each pause, so this test keeps a single canvas
		// and a single loop.
		if (canvas == null) {
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.stop();
		}
		MusicPlayer.closePlayer();
	}

}
