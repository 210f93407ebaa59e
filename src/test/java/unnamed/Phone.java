package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import game.CMIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's phone without a window, so that the game's classes can draw and load in a test. */
public final class Phone implements EmulatorContext {

	/**
	 * Set only after a successful start. The device and current MIDlet are static, so they are
	 * shared by every test in the JVM and set up once.
	 */
	private static boolean ready;

	private final DisplayComponent component = new NoUiDisplayComponent();

	private final InputMethod input = new J2SEInputMethod();

	private final DeviceDisplay display = new J2SEDeviceDisplay(this);

	private final FontManager fonts = new J2SEFontManager();

	public static synchronized void init() {
		if (ready) {
			return;
		}
		try {
			// This Phone is the EmulatorContext the device takes its display, input and fonts
			// from. It must be installed before any game class draws or loads.
			DeviceFactory.setDevice(DeviceImpl.create(new Phone(), Phone.class.getClassLoader(),
					DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
			// images load through the current MIDlet's class
			MIDletBridge.setCurrentMIDlet(new CMIDlet());
		} catch (java.io.IOException ex) {
			// Unchecked, so init and its callers need no throws clause. Since ready stays false,
			// the next call tries again.
			throw new IllegalStateException(ex);
		}
		ready = true;
	}

	/**
	 * The game with its first map loaded, as GameCanvas.run starts it. In a plain JVM UiManager's
	 * "".getClass().getResourceAsStream finds nothing (MicroEmulator redirects that call), so its forms are
	 * read here with its own readers.
	 */
	public static void newGame() throws Exception {
		init();
		GameCanvas.newGame();
		// Both readers consume the same stream one after the other, so strings must be read before
		// cells.
		DataInputStream in = new DataInputStream(Phone.class.getResourceAsStream("/bin/uiform.bin"));
		for (String reader : new String[]{"readStrings", "readCells"}) {
			Method method = UiManager.class.getDeclaredMethod(reader, DataInputStream.class);
			method.setAccessible(true);
			// A null receiver, as both readers are static.
			method.invoke(null, in);
		}
		in.close();
	}

	/** Map actor index in play, null when it is not. */
	static Actor actor(int index) {
		// A negative slot marks an actor that is not in play.
		int slot = GameCanvas.actorSlot[index];
		return slot < 0 ? null : GameCanvas.actorPool[slot];
	}

	/** Puts the hero at (x, y) with the camera on it, as a map's start does. */
	static void heroAt(int x, int y) {
		GameCanvas.sceneState.setPosition(x, y);
		GameCanvas.sceneState.updateCamera();
		Camera.updateCamera(false);
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			GameCanvas.step();
		}
	}

	/** Holds a key for some frames. */
	static void press(int mask, int frames) {
		KeyInput.keyDown(mask);
		frames(frames);
		// Released only after all count frames, so the key is held for each of them.
		KeyInput.keyUp(mask);
	}

	public DisplayComponent getDisplayComponent() {
		return this.component;
	}

	public InputMethod getDeviceInputMethod() {
		return this.input;
	}

	public DeviceDisplay getDeviceDisplay() {
		return this.display;
	}

	public FontManager getDeviceFontManager() {
		return this.fonts;
	}

	/**
	 * Resources come from the test classpath through this class's loader.
	 */
	public InputStream getResourceAsStream(String name) {
		return Phone.class.getResourceAsStream(name);
	}

	public boolean platformRequest(String url) {
		// No platform request is ever handled.
		return false;
	}

}
