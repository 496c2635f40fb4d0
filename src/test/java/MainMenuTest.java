import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 2 to 4, 6 and 7: the main menu's rows open their screens, and fire or Back returns. */
public class MainMenuTest {

	@Test
	public void rowsOpenTheirScreensAndUpFromTheTopWrapsToExit() throws Exception {
		Game.startToMenu(false);

		// Instructions the controls hint, Top Score the TOP 5, then the scorecard notice and help
		int[] screens = { 8, 9, 6, 2 };
		for (int row = 0; row < screens.length; row++) {
			Game.key(Game.DOWN);
			Game.key(Game.FIRE);
			Game.waitForState(screens[row]);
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
}
