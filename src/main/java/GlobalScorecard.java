/*
 * Downloads a top-ten score list over HTTP, parses it into name and score pairs, and lists them on
 * this form with a Back command to the game's main menu. fetchScores collects the response body
 * into the response string, and showScores then splits it into the scores table and redraws the
 * form. On any failure the error alert shows over the main menu and the form is emptied.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class GlobalScorecard extends Form implements CommandListener
{
  private String[][] scores;
  private String response;
  private Command backCommand;
  private Alert errorAlert;
  HttpConnection connection;
  ScreenKiss_N40 game;

  
  public GlobalScorecard(ScreenKiss_N40 g)
  {
    super("Global Scorecard");

    game = g;

    backCommand = new Command("Back", Command.BACK, 1);
    errorAlert = new Alert("Connection Error");
    errorAlert.setString("Couldn't retrieve data from the server.");
    errorAlert.setType(AlertType.ERROR);
    // Passed to setCurrent together with game.mainMenu, so the menu appears once this 3000 ms
    // alert ends.
    errorAlert.setTimeout(3000);
    this.setCommandListener(this);
  }

  public final void fetchScores()
  {
    append("Please wait while retrieving online scores...");
    InputStream in = null;
    try 
    {
      // Row 0 is the first entry; the rows are filled in order and only the first ten are shown.
      scores = new String[11][2];

      response = "";

      connection = (HttpConnection) Connector.open("http://scores.example/backend/globalhighscore.asp?game=ScreenKiss&series=N40&country=southafrica&top=10");
    
      in = connection.openInputStream();
      int i, bodyLen;
      // getLength returns -1 when the server sends no length, which selects the byte-by-byte
      // branch.
      bodyLen = (int) connection.getLength();
    
      // A non-OK status is thrown so it takes the same error path as a failed connection.
      if (connection.getResponseCode() != HttpConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode());
    
      if (bodyLen > 0) {
    byte body[] = new byte[bodyLen];
    new DataInputStream(in).readFully(body);
    for(i=0;i<body.length;i++)
      {
        // Each byte becomes one char, so the body is read one byte per character.
        response = response + (char)body[i];
      }
      } else {
    // Unknown length; read one byte at a time
    while ((i = in.read()) != -1)
      {
        response = response + (char)i;
      }
      }

      showScores();
    } catch (Exception e) {
      game.prepareMenu();
      // Display our error alert for 3 seconds
      Display.getDisplay(game).setCurrent(errorAlert, game.mainMenu);
      // i never changes, so this keeps deleting the last item until the form is empty.
      for(int i=0; i<this.size();)
      {
        this.delete(this.size()-1);
      }

      e.printStackTrace();
    } finally {
      try {
        // Release the stream and the connection
        if (in != null) in.close();
        connection.close();
        connection = null;
        System.gc();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void showScores()
  {
    try 
    {
      int i, score_i, score_x;
      score_i = 0; score_x = 0;

      // Removes the "Please wait" line appended at the start of fetchScores.
      this.delete(0);

      scores[0][0] = "";

      // For "Ann~~50~~Bob~~40", the fields land in scores[0][0]="Ann", scores[0][1]="50",
      // scores[1][0]="Bob" and scores[1][1]="40".
      for(i=0; i<response.length(); i++) //Parse fields separated by double tildes
      {
        if (response.charAt(i) == '~' && response.charAt(i+1) == '~')
        {
          if(score_x == 1) //first is name second is score, go to next entry
            {
              score_i++;
              score_x = 0;
            }
            else
              score_x++;

            scores[score_i][score_x] = "";

            i++; //move up 2 entries because of double tildas
        }
        else
          scores[score_i][score_x] = scores[score_i][score_x] + response.charAt(i);
      }

      for(i=0; i<this.size();)
      {
        this.delete(this.size()-1);
      }

      this.append("Top 10 scores\n");
    
      for (i=0;i<10;i++)
      {
        // An empty name or the text "null" counts as an empty slot.
        if( scores[i][0] == null || scores[i][0].length() == 0 || scores[i][0].equals("null"))
          append("No player played");
        else
          append("" + (i+1) + ". " + scores[i][0] + " - " + scores[i][1] + "\n");
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

    // Added only after parsing succeeds, and removed again by commandAction when leaving the form.
    this.addCommand(backCommand);
  }
  
  public final void commandAction(Command c, Displayable s)
  {
    if (c == backCommand)
    {
      try {
        System.gc();
      } catch (Exception e) {
        e.printStackTrace();
      }
      game.prepareMenu();
      Display.getDisplay(game).setCurrent(game.mainMenu);

      // Remove all the elements
      for(int i=0; i<this.size();)
      {
        this.delete(this.size()-1);
      }
        
      this.removeCommand(backCommand);
    }
  }
}
