import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts the game in MicroEmulator in this JVM, and presses its keys and commands. */
final class Game {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** The score server's stand-in, when started. */
	static ScoreServer server;
	/** The port that the HTTP proxy setting names. */
	static int port;

	/** Points the HTTP proxy at a free loopback port, with the stand-in on it if asked, and starts the MIDlet. */
	static ScreenKiss_N40 start(boolean withServer) throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		if (withServer) {
			server = ScoreServer.start(port);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "ScreenKiss_N40" });
		return midlet();
	}

	/** Starts the MIDlet and takes it from the intro to the drawn main menu. */
	static ScreenKissCanvas startToMenu(boolean withServer) throws Exception {
		start(withServer);
		waitForState(10);
		key(FIRE);
		waitForState(0);
		waitFor("the menu to be drawn", () -> (Boolean) field(canvas(), "menuImagesLoaded"), 10000);
		return canvas();
	}

	static ScreenKiss_N40 midlet() {
		return (ScreenKiss_N40) MIDletBridge.getCurrentMIDlet();
	}

	static ScreenKissCanvas canvas() {
		return midlet().mainMenu;
	}

	static Displayable current() {
		return Display.getDisplay(midlet()).getCurrent();
	}

	static void key(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
	}

	/** Runs the current screen's command with that label, as its soft key does. */
	static void command(String label) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Vector<?> commands = display.getCurrentUI().getCommandsUI();
		for (Object ui : commands) {
			Command c = ((CommandUI) ui).getCommand();
			if (c.getLabel().equals(label)) {
				display.commandAction(c, display.getCurrent());
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	/** Waits for the canvas to reach a state, with the repaint timer driving it. */
	static void waitForState(int state) {
		waitFor("state " + state, () -> canvas() != null && canvas().state == state, 60000);
	}

	static void waitFor(String what, BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Paints the canvas into a 128 x 128 image, as the screen would show it. */
	static Image paint(ScreenKissCanvas canvas) {
		Image screen = Image.createImage(128, 128);
		canvas.paint(screen.getGraphics());
		return screen;
	}

	/** The colour of a one-colour picture. */
	static int colour(String picture) throws IOException {
		int[] pixel = new int[1];
		Image.createImage(picture).getRGB(pixel, 0, 1, 0, 0, 1, 1);
		return pixel[0];
	}

	/** Reads a private field of the game. */
	static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
