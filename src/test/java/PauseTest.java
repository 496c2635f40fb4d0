/*
 * Plays into a round and checks the pause controls. While the overlay from the right soft key is
 * up, frameTimer stays the same over 300 ms. Down once and fire in the pause menu returns to the
 * same state, still paused. The right soft key then resumes the round, and down twice and fire
 * ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 10: the right soft key toggles the pause overlay; the left one opens the pause menu. */
public class PauseTest {

	@Test
	public void overlayFreezesTheRoundAndContinueResumesItAndExitGameEnds() throws Exception {
		ScreenKissCanvas canvas = Game.startToMenu(false);
		ScreenKiss_N40 midlet = Game.midlet();
		Game.key(Game.FIRE);
		Game.waitForState(4);
		Game.key(Game.FIRE);
		Game.waitForState(24);

		Game.key(Game.SOFT_RIGHT);
		Game.waitFor("the overlay", () -> midlet.pauseShown, 10000);
		int state = canvas.state;
		int frame = (Integer) Game.field(canvas, "frameTimer");
		Thread.sleep(300);
		assertEquals(frame, Game.field(canvas, "frameTimer"));

		Game.key(Game.SOFT_LEFT);
		Game.waitForState(1);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitForState(state);
		assertEquals(frame, Game.field(canvas, "frameTimer"));
		assertTrue(midlet.pauseShown);
		Game.key(Game.SOFT_RIGHT);
		// Either a frame tick or a change of state shows that the round runs again.
		Game.waitFor("the round to go on", () -> (Integer) Game.field(canvas, "frameTimer") != frame || canvas.state != state, 10000);

		Game.key(Game.SOFT_LEFT);
		Game.waitForState(1);
		Game.key(Game.DOWN);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet, 10000);
	}
}
