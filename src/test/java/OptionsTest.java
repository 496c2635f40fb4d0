import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Jobs 4 and 11: a finished game's score under a name goes into the top five, and with Yes to the server. */
public class OptionsTest {

	@Test
	public void yesAndNoKeepTheScoreInTheTopFiveAndOnlyYesSendsIt() throws Exception {
		// With no server, Yes keeps the score, shows the error alert over the menu and returns to it
		ScreenKissCanvas canvas = Game.startToMenu(false);
		enterScore(canvas, Game.SOFT_LEFT, "ann", 700);
		Game.waitFor("the error alert", () -> Game.current() instanceof Alert, 10000);
		Game.waitFor("the menu", () -> Game.current() == canvas, 10000);

		ScoreServer.start(Game.port);
		enterScore(canvas, Game.SOFT_LEFT, "ben", 900);
		enterScore(canvas, Game.SOFT_RIGHT, "cid", 0); // beats no row

		String[] names = { "ben", "ann", "-", "-", "-" };
		int[] scores = { 900, 700, 0, 0, 0 };
		assertArrayEquals(names, ScreenKiss_N40.playerNames);
		assertArrayEquals(scores, ScreenKiss_N40.playerScores);
		Game.key(Game.DOWN);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitForState(9);

		URL top = new URL("http://scores.example/backend/globalhighscore.asp?game=ScreenKiss&series=N40&country=southafrica&top=3");
		try (InputStream in = top.openStream()) {
			assertEquals("ben~~900~~null~~0~~null~~0", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}

		// A second start reads the five back from the record store
		Arrays.fill(ScreenKiss_N40.playerNames, "-");
		Arrays.fill(ScreenKiss_N40.playerScores, 0);
		ScreenKiss_N40 first = Game.midlet();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		Game.waitFor("the second start", () -> MIDletBridge.getCurrentMIDlet() != first && Game.canvas() != null, 10000);
		assertArrayEquals(names, ScreenKiss_N40.playerNames);
		assertArrayEquals(scores, ScreenKiss_N40.playerScores);
	}

	/** Starts a game, saves and exits from the pause menu, and answers the submit prompt with the soft key. */
	private static void enterScore(ScreenKissCanvas canvas, int softKey, String name, int score) {
		Game.key(Game.FIRE);
		Game.waitForState(4);
		Game.key(Game.FIRE);
		Game.waitForState(24);
		Game.key(Game.SOFT_LEFT);
		Game.waitForState(1);
		Game.key(Game.FIRE);
		Game.waitForState(14);
		ScreenKissCanvas.totalScore = score;
		Game.key(softKey);
		Game.waitFor("name entry", () -> Game.current() instanceof OptionsScreen, 10000);

		OptionsScreen form = (OptionsScreen) Game.current();
		((TextField) form.get(1)).setString(name);
		Game.command("OK");
		Game.waitFor("the menu", () -> Game.current() == canvas && canvas.state == 0, 10000);
	}
}
