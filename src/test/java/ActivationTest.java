import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 12 and 13: three free games, then the activation screen, whose codes the server refuses. */
public class ActivationTest {

	@Test
	public void fourthGameShowsActivationWhichSendsARequestCodeAndStaysLocked() throws Exception {
		ScreenKissCanvas canvas = Game.startToMenu(true);
		Game.key(Game.FIRE);
		for (int game = 1; game <= 3; game++) {
			Game.waitForState(4);
			Game.key(Game.FIRE);
			Game.waitForState(24);
			assertSame(canvas, Game.current());
			// New Game from the pause menu
			Game.key(Game.SOFT_LEFT);
			Game.waitForState(1);
			if (game == 1) {
				Game.key(Game.DOWN);
				Game.key(Game.DOWN);
			}
			Game.key(Game.FIRE);
		}
		Game.waitForState(4);
		Game.key(Game.FIRE);
		Game.waitFor("the activation screen", () -> Game.current() instanceof ActivationCanvas, 10000);
		ActivationCanvas activation = (ActivationCanvas) Game.current();

		// Row 1 stores a request code and sends it to the activation server
		Game.key(Game.FIRE);
		Game.waitFor("the request code", () -> Game.server.requestCodes.size() == 1, 10000);
		String code = Game.server.requestCodes.get(0);
		assertTrue(code, code.matches("CHECKGAME1 0001[A-Z0-9]{11}"));

		// Row 2's form shows the stored request code; its code is refused, and the game stays locked
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitFor("the code entry", () -> Game.current() instanceof Activator, 10000);
		assertEquals(code, ActivationCanvas.readRecordString("_access", 1));
		Activator form = (Activator) Game.current();
		assertEquals(code, ((StringItem) form.get(0)).getText());
		((TextField) form.get(1)).setString("ABCD1234");
		Game.command("OK");
		assertTrue(Game.current() instanceof Alert);
		RecordStore access = RecordStore.openRecordStore("_access", false);
		assertEquals(" ", new String(access.getRecord(2)));
		access.closeRecordStore();
		Game.waitFor("the code entry again", () -> Game.current() == form, 10000);

		Game.command("Back");
		Game.waitFor("the activation screen again", () -> Game.current() == activation, 10000);
	}
}
