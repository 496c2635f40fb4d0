import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with the bitmap fonts under /text. A font sheet is one row of equal cells holding
 * CHARACTERS in order, so a cell is the sheet's width divided by their number. Every line is
 * centred on the x it is given, with its top at y.
 */
public final class TextRenderer
{
  /** The characters on each font sheet, one cell each from the left; space comes first. */
  static final String CHARACTERS = " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,:;!?'()/@-_";

  /** Cell of every character below 128; any other character draws as the space in cell 0. */
  private static int[] cells;

  /**
   * Builds the table from character to cell.
   */
  public static void init()
  {
    cells = new int[128];
    for (int i = 0; i < CHARACTERS.length(); i++)
    {
      cells[CHARACTERS.charAt(i)] = i;
    }
  }

  /**
   * Draws one line centred on x, with spacing extra pixels between letters. Each glyph is drawn
   * through a clip to its own cell alone, not within the caller's clip, which is restored
   * afterwards.
   */
  public static void drawLine(Graphics g, String text, int x, int y, int anchor, int spacing, Image font)
  {
    int cellWidth = font.getWidth() / CHARACTERS.length();
    int step = cellWidth + spacing;
    int left = x - (text.length() * step - spacing) / 2;
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();

    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      int cell = c < 128 ? cells[c] : 0;
      int cellX = left + i * step;

      g.setClip(cellX, y, cellWidth, font.getHeight());
      g.drawImage(font, cellX - cell * cellWidth, y, Graphics.TOP | Graphics.LEFT);
    }
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  /**
   * Draws one line centred on x with no extra spacing.
   */
  public static void drawText(Graphics g, String text, int x, int y, int anchor, Image font)
  {
    drawLine(g, text, x, y, anchor, 0, font);
  }
}
