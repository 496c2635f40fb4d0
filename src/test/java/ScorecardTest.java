/*
 * Opens the Global Scorecard from the menu's fourth row with nothing on the proxy port, and
 * expects an error alert while the canvas is already back in state 0. It then answers one request
 * by hand with a body sent in two parts, which must be read whole. Last, it starts ScoreServer,
 * posts two scores worst first, and expects them listed best first above eight empty rows.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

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

		// Bound on loopback to the port that the HTTP proxy setting names, so the game's request
		// reaches this socket.
		try (ServerSocket server = new ServerSocket(Game.port, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> answerInTwoParts(server, "bob~~900~~", "amy~~300" + String.join("", Collections.nCopies(8, "~~null~~0")))).start();
			GlobalScorecard form = openScores();
			// Amy's row lies only in the second part, so a reader that stopped after the first
			// read would miss it.
			assertEquals("the body is read whole", "2. amy - 300\n", ((StringItem) form.get(2)).getText());
			Game.command("Back");
			Game.waitFor("the menu", () -> Game.current() == canvas, 10000);
		}
		ScoreServer.start(Game.port);
		String submit = "http://scores.example/backend/submitscore.asp?game=ScreenKiss&series=N40&country=southafrica";
		assertEquals("OK", ScreenKiss_N40.post(submit, "amy~~300"));
		assertEquals("OK", ScreenKiss_N40.post(submit, "bob~~900"));
		GlobalScorecard form = openScores();
		assertEquals("1. bob - 900\n", ((StringItem) form.get(1)).getText());
		assertEquals("2. amy - 300\n", ((StringItem) form.get(2)).getText());
		for (int i = 3; i <= 10; i++) {
			assertEquals("No player played", ((StringItem) form.get(i)).getText());
		}

		Game.command("Back");
		Game.waitFor("the menu", () -> Game.current() == canvas, 10000);
		assertEquals(0, canvas.state);
	}

	/** Opens the scorecard from the menu's scorecard row and waits for its ten rows. */
	private static GlobalScorecard openScores() {
		Game.key(Game.FIRE);
		Game.waitForState(6);
		Game.key(Game.SOFT_LEFT);
		Game.waitFor("the scores", () -> Game.current() instanceof GlobalScorecard && ((GlobalScorecard) Game.current()).size() == 11, 10000);
		return (GlobalScorecard) Game.current();
	}

	/** Answers one request with a body of known length that arrives in two parts. */
	private static void answerInTwoParts(ServerSocket server, String first, String second) {
		try (Socket socket = server.accept()) {
			BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			// Skips the request line and headers up to the blank line; the request body is never
			// read.
			while (!request.readLine().isEmpty()) {
			}
			OutputStream out = socket.getOutputStream();
			// Content-Length counts both parts, here 10 + 80 = 90 bytes, so the client must wait
			// for the rest.
			out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + (first.length() + second.length()) + "\r\nConnection: close\r\n\r\n" + first).getBytes("ISO-8859-1"));
			out.flush();
			Thread.sleep(500);
			out.write(second.getBytes("ISO-8859-1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
