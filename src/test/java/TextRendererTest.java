import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The bitmap text that every screen draws: centred on x, one cell a letter, the caller's clip kept. */
public class TextRendererTest {

	@Test
	public void lineIsCentredOnXWithItsSpacingAndTheCallersClipIsKept() throws Exception {
		Game.start(false);
		Image font = Image.createImage("/text/whitetext.png");
		int cell = font.getWidth() / TextRenderer.CHARACTERS.length();
		Image screen = Image.createImage(128, 128);
		Graphics g = screen.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 128, 128);
		g.setClip(0, 0, 100, 128);

		TextRenderer.drawLine(g, "Abc", 64, 10, Graphics.TOP | Graphics.LEFT, 2, font);
		assertEquals(0, g.getClipX());
		assertEquals(100, g.getClipWidth());
		int width = 3 * cell + 2 * 2;
		int left = 64 - width / 2;
		assertEquals(0xFFFFFF, pixel(screen, left, 10));
		assertEquals(0xFFFFFF, pixel(screen, left + width - 1, 10 + font.getHeight() - 1));
		assertEquals(0, pixel(screen, left - 1, 10));
		assertEquals(0, pixel(screen, left + cell, 10)); // the spacing between letters
		assertEquals(0, pixel(screen, left + width, 10));
		assertEquals(0, pixel(screen, left, 10 + font.getHeight()));
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
