import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 8 and 9: rounds through the shuffle to the pick screen, the picked block's scene and game over. */
public class RoundTest {

	@Test
	public void kindZeroCompletesTheLevelAndAnotherKindEndsTheGame() throws Exception {
		ScreenKissCanvas canvas = Game.startToMenu(false);
		BoardState board = (BoardState) Game.field(canvas, "levelState");
		Game.key(Game.FIRE);
		Game.waitForState(4);
		Game.key(Game.FIRE);

		int kindZero = followShuffle(canvas, board);
		pick(canvas, kindZero);
		Game.waitForState(7);
		assertTrue(canvas.levelScore > 0 && canvas.levelScore < 1495);
		assertEquals(canvas.levelScore, ScreenKissCanvas.totalScore);

		int total = ScreenKissCanvas.totalScore;
		Game.key(Game.FIRE);
		Game.waitFor("round 2", () -> canvas.level == 2, 10000);
		followShuffle(canvas, board);
		pick(canvas, indexOf(board.tileTypes, 3));
		Game.waitFor("kind 3's third phase", () -> canvas.state == 25 && (Integer) Game.field(canvas, "frameTimer") <= 52, 10000);
		assertTrue("kind 3 draws its reaction frame 2", frameDrawn(canvas, "/graphics/3_2.png", 60, 60));
		Game.waitForState(5);
		assertEquals(0, canvas.levelScore);
		assertEquals(total, ScreenKissCanvas.totalScore);
		Game.key(Game.FIRE);
		Game.waitForState(14);
	}

	/**
	 * Watches the shuffle until the pick screen: every swap picks two different slots of the round,
	 * the lower one first, and the blocks end where the swaps took them. Returns kind 0's slot.
	 */
	private static int followShuffle(ScreenKissCanvas canvas, BoardState board) throws Exception {
		int[] expected = { 0, 1, 2, 3, 4, 5 };
		int swaps = 0;
		boolean picked = false;
		while (canvas.state != 23) {
			int first = board.firstPick;
			int second = board.secondPick;
			boolean set = first != 6 && second != 6;
			if (set && !picked) {
				assertTrue(first + "<" + second, 0 <= first && first < second && second <= canvas.level + 1);
				int kind = expected[first];
				expected[first] = expected[second];
				expected[second] = kind;
				swaps++;
			}
			picked = set;
			Thread.sleep(2);
		}
		assertEquals(10, swaps);
		assertArrayEquals(expected, board.tileTypes);
		return indexOf(board.tileTypes, 0);
	}

	private static int indexOf(int[] kinds, int kind) {
		for (int i = 0; i < kinds.length; i++) {
			if (kinds[i] == kind) {
				return i;
			}
		}
		return -1;
	}

	/** Paints the canvas into an image and tells whether the pixel at (x, y) has the frame's colour. */
	private static boolean frameDrawn(ScreenKissCanvas canvas, String frame, int x, int y) throws Exception {
		int[] pixel = new int[1];
		Game.paint(canvas).getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] == Game.colour(frame);
	}

	/** Lets the score count down a little, moves the flag to the slot with left and right, and fires. */
	private static void pick(ScreenKissCanvas canvas, int slot) throws Exception {
		Game.waitFor("the score to count down", () -> canvas.levelScore < 1495, 10000);
		int flag = (Integer) Game.field(canvas, "selectedIndex");
		for (; flag < slot; flag++) {
			Game.key(Game.RIGHT);
		}
		for (; flag > slot; flag--) {
			Game.key(Game.LEFT);
		}
		Game.key(Game.FIRE);
	}
}
