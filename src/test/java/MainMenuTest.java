import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 2 to 4, 6 and 7: the main menu's rows open their screens, and fire or Back returns. */
public class MainMenuTest {

	@Test
	public void rowsOpenTheirScreensAndUpFromTheTopWrapsToExit() throws Exception {
		ScreenKissCanvas canvas = Game.startToMenu(false);

		// Instructions the controls hint, Top Score the TOP 5, then the scorecard notice and help
		int[] screens = { 8, 9, 6, 2 };
		for (int row = 0; row < screens.length; row++) {
			Game.key(Game.DOWN);
			Game.key(Game.FIRE);
			Game.waitForState(screens[row]);
			if (screens[row] == 2) {
				assertTrue("help page 0 draws its text", helpTextDrawn(canvas));
			}
			Game.key(screens[row] == 6 ? Game.SOFT_RIGHT : Game.FIRE);
			Game.waitForState(0);
		}
		for (int row = 0; row < 4; row++) {
			Game.key(Game.UP);
		}
		Game.key(Game.UP);
		Game.key(Game.FIRE);
		Game.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof ScreenKiss_N40), 10000);
	}

	/** Paints the canvas into an image and looks for the help font's colour in the text area. */
	private static boolean helpTextDrawn(ScreenKissCanvas canvas) throws Exception {
		int text = Game.colour("/text/yellowHelp.png");
		int[] area = new int[128 * 50];
		Game.paint(canvas).getRGB(area, 0, 128, 0, 50, 128, 50);
		for (int pixel : area) {
			if (pixel == text) {
				return true;
			}
		}
		return false;
	}
}
