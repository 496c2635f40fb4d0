import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the start runs the loading bar, the transition and the intro; fire gives the main menu. */
public class StartTest {

	@Test
	public void startRunsLoadingTransitionIntroThenFireGivesMenu() throws Exception {
		ScreenKiss_N40 midlet = Game.start(false);
		Game.waitFor("the canvas", () -> Game.current() == midlet.mainMenu, 10000);
		Game.waitForState(26);
		Game.waitForState(10);
		Game.key(Game.FIRE);
		Game.waitForState(0);
		assertSame(midlet.mainMenu, Game.current());
	}
}
