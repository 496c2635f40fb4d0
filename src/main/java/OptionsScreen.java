import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Name entry after a game: puts the score into the local top five, saves it and, when asked to,
 * submits it to the score server.
 */
public final class OptionsScreen extends Form implements CommandListener
{
  /** The record store that holds the top five; ScreenKiss_N40 reads it at start. */
  static final String SCORE_STORE = "topfive";

  private TextField nameField;
  private Command okCommand;
  private Alert errorAlert;
  private boolean submit;
  private int score;
  ScreenKiss_N40 game;

  public OptionsScreen(ScreenKiss_N40 g)
  {
    super("Your Score");

    game = g;

    nameField = new TextField("Name", "", 10, TextField.ANY);
    okCommand = new Command("OK", Command.OK, 1);
    errorAlert = new Alert("Connection Error");
    errorAlert.setString("Couldn't send the score to the server.");
    errorAlert.setType(AlertType.ERROR);
    errorAlert.setTimeout(3000);
    this.addCommand(okCommand);
    this.setCommandListener(this);
  }

  /**
   * Shows the score and an empty name field; submit says whether OK also sends the score to the
   * server.
   */
  public final void configure(boolean submit, int score)
  {
    this.submit = submit;
    this.score = score;

    this.deleteAll();
    nameField.setString("");
    this.append("Score: " + score);
    this.append(nameField);
  }

  public final void commandAction(Command c, Displayable s)
  {
    String name = nameField.getString();
    String[] names = ScreenKiss_N40.playerNames;
    int[] scores = ScreenKiss_N40.playerScores;

    // Find the rank that the score beats, and move the lower entries down
    int rank = 5;
    while (rank > 0 && score > scores[rank - 1])
    {
      rank--;
    }
    if (rank < 5)
    {
      for (int i = 4; i > rank; i--)
      {
        names[i] = names[i - 1];
        scores[i] = scores[i - 1];
      }
      names[rank] = name;
      scores[rank] = score;
      saveScores();
    }

    game.prepareMenu();
    Display.getDisplay(game).setCurrent(game.mainMenu);
    if (submit)
    {
      // The score is sent once the menu is shown, so that an error alert comes over the menu
      final String entry = name + "~~" + score;
      Display.getDisplay(game).callSerially(new Runnable() {
        public void run() {
          try {
            ScreenKiss_N40.post("http://scores.example/backend/submitscore.asp?game=ScreenKiss&series=N40&country=southafrica", entry);
          } catch (Exception e) {
            // Display our error alert for 3 seconds
            Display.getDisplay(game).setCurrent(errorAlert, game.mainMenu);
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Writes the five names and scores into the first record of SCORE_STORE.
   */
  private static void saveScores()
  {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      DataOutputStream o = new DataOutputStream(out);
      for (int i = 0; i < 5; i++)
      {
        o.writeUTF(ScreenKiss_N40.playerNames[i]);
        o.writeInt(ScreenKiss_N40.playerScores[i]);
      }
      byte[] record = out.toByteArray();

      RecordStore rs = RecordStore.openRecordStore(SCORE_STORE, true);
      if (rs.getNumRecords() == 0)
        rs.addRecord(record, 0, record.length);
      else
        rs.setRecord(1, record, 0, record.length);
      rs.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
