import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The MIDlet that starts the game: it makes the one ScreenKissCanvas current and holds what the
 * screens share, the pause and shuffle flags and the local top five.
 */
public final class ScreenKiss_N40 extends MIDlet
{
  /** The game canvas; its state 0 is the main menu. */
  public ScreenKissCanvas mainMenu;
  /** While set, the canvas draws the pause overlay instead of the round. */
  public boolean pauseShown;
  /** Set by BoardState after its last swap, so the canvas can end the shuffle. */
  public boolean kissReady;
  /** The local top five, best first; empty rows hold "-" and 0. */
  static String[] playerNames = {"-", "-", "-", "-", "-"};
  static int[] playerScores = new int[5];

  /**
   * Creates the canvas the first time, after reading the top five that OptionsScreen saved;
   * startApp runs again after a pause.
   */
  protected void startApp()
  {
    if (mainMenu == null)
    {
      readScores();
      mainMenu = new ScreenKissCanvas(this);
    }
    Display.getDisplay(this).setCurrent(mainMenu);
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
  {
    notifyDestroyed();
  }

  /**
   * Puts the canvas back on the main menu.
   */
  public final void prepareMenu()
  {
    mainMenu.switchState(0);
  }

  /**
   * Reads the top five from OptionsScreen's record store, if a game has saved one.
   */
  private static void readScores()
  {
    try
    {
      RecordStore rs = RecordStore.openRecordStore(OptionsScreen.SCORE_STORE, false);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
      for (int i = 0; i < 5; i++)
      {
        playerNames[i] = in.readUTF();
        playerScores[i] = in.readInt();
      }
      rs.closeRecordStore();
    } catch (RecordStoreNotFoundException e) {
      // No score saved yet: the rows stay empty
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends body to the score and activation server with a POST and returns its answer.
   */
  static String post(String url, String body) throws IOException
  {
    HttpConnection connection = (HttpConnection) Connector.open(url);
    try
    {
      connection.setRequestMethod(HttpConnection.POST);
      OutputStream out = connection.openOutputStream();
      out.write(body.getBytes());
      out.close();

      if (connection.getResponseCode() != HttpConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode());
      InputStream in = connection.openInputStream();
      StringBuffer answer = new StringBuffer();
      int c;
      while ((c = in.read()) != -1)
      {
        answer.append((char) c);
      }
      in.close();
      return answer.toString();
    } finally {
      connection.close();
    }
  }
}
