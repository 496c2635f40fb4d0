import java.util.Random;

/**
 * The shuffle of a round. Run on its own thread, it swaps pairs of covered slots, waiting for the
 * canvas to animate each swap, and then tells the MIDlet that the blocks can be picked.
 */
public final class BoardState implements Runnable
{
  /** Swaps in every shuffle. */
  private static final int SWAPS = 10;

  /** The lower slot of the swap in progress; 6 means no pick. */
  public volatile int firstPick = 6;
  /** The higher slot of the swap in progress; 6 means no pick. */
  public volatile int secondPick = 6;
  /** The kind of block in each of the six slots. */
  public int[] tileTypes = new int[6];

  private ScreenKissCanvas canvas;
  private ScreenKiss_N40 midlet;
  /** Wait before each swap, in ms. */
  private long delay;
  private Random random = new Random();

  public BoardState(ScreenKissCanvas canvas, ScreenKiss_N40 midlet)
  {
    this.canvas = canvas;
    this.midlet = midlet;
  }

  public final void setDelay(long delay)
  {
    this.delay = delay;
  }

  /**
   * Swaps the kinds of the two picked slots, once the canvas has animated the swap.
   */
  public final void arrangeTiles()
  {
    int kind = tileTypes[firstPick];
    tileTypes[firstPick] = tileTypes[secondPick];
    tileTypes[secondPick] = kind;
  }

  /**
   * Puts block i back in slot i, makes the swaps among the round's level + 2 slots and then sets
   * kissReady.
   */
  public final void run()
  {
    for (int i = 0; i < tileTypes.length; i++)
    {
      tileTypes[i] = i;
    }

    for (int swap = 0; swap < SWAPS; swap++)
    {
      sleep(delay);

      int slots = canvas.level + 2;
      int a = random.nextInt(slots);
      // The second slot is one of the others
      int b = (a + 1 + random.nextInt(slots - 1)) % slots;
      secondPick = Math.max(a, b);
      firstPick = Math.min(a, b);

      // drawTileSwap puts both picks back to 6 when the swap is drawn
      while (firstPick != 6 || secondPick != 6)
      {
        sleep(20);
      }
    }

    midlet.kissReady = true;
  }

  private static void sleep(long ms)
  {
    try
    {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
