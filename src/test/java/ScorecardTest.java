import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Job 5: the Global Scorecard lists the score server's top 10, or tells that it can't be reached. */
public class ScorecardTest {

	@Test
	public void scorecardShowsTheErrorWithoutServerAndListsScoresBestFirst() throws Exception {
		ScreenKissCanvas canvas = Game.startToMenu(false);
		for (int row = 0; row < 3; row++) {
			Game.key(Game.DOWN);
		}
		Game.key(Game.FIRE);
		Game.waitForState(6);
		Game.key(Game.SOFT_LEFT);
		Game.waitFor("the error alert", () -> Game.current() instanceof Alert, 10000);
		assertEquals(0, canvas.state);
		Game.waitFor("the menu", () -> Game.current() == canvas, 10000);

		ScoreServer.start(Game.port);
		String submit = "http://scores.example/backend/submitscore.asp?game=ScreenKiss&series=N40&country=southafrica";
		assertEquals("OK", ScreenKiss_N40.post(submit, "amy~~300"));
		assertEquals("OK", ScreenKiss_N40.post(submit, "bob~~900"));
		Game.key(Game.FIRE);
		Game.waitForState(6);
		Game.key(Game.SOFT_LEFT);
		Game.waitFor("the scores", () -> Game.current() instanceof GlobalScorecard && ((GlobalScorecard) Game.current()).size() == 11, 10000);

		GlobalScorecard form = (GlobalScorecard) Game.current();
		assertEquals("1. bob - 900\n", ((StringItem) form.get(1)).getText());
		assertEquals("2. amy - 300\n", ((StringItem) form.get(2)).getText());
		for (int i = 3; i <= 10; i++) {
			assertEquals("No player played", ((StringItem) form.get(i)).getText());
		}

		Game.command("Back");
		Game.waitFor("the menu", () -> Game.current() == canvas, 10000);
		assertEquals(0, canvas.state);
	}
}
