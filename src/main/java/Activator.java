/*
 * Lets the player type an activation code for the stored request code and asks the activation
 * server whether it unlocks the game. show fills the form from record 1 of the _access store and
 * empties the field. OK posts the request code and the typed code joined by "~~". Only the exact
 * answer "OK" sets the record flag, clears ActivationCanvas.running and moves on to nextScreen.
 * Back returns to the ActivationCanvas.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The activation code entry behind the free-play check: the activation server checks the code
 * against the request code, and only its OK unlocks the game.
 */
public final class Activator extends Form implements CommandListener
{
  private ScreenKiss_N40 midlet;
  private Displayable nextScreen;
  private ActivationCanvas canvas;
  private StringItem requestItem;
  private TextField codeField;
  private Command okCommand;
  private Command backCommand;
  private Alert refusedAlert;

  public Activator(ScreenKiss_N40 midlet, Displayable nextScreen, ActivationCanvas canvas)
  {
    super("Activation");

    this.midlet = midlet;
    this.nextScreen = nextScreen;
    this.canvas = canvas;

    requestItem = new StringItem("Request code", "");
    // At most 32 characters, with any input allowed.
    codeField = new TextField("Activation code", "", 32, TextField.ANY);
    okCommand = new Command("OK", Command.OK, 1);
    backCommand = new Command("Back", Command.BACK, 1);
    refusedAlert = new Alert("Activation");
    refusedAlert.setString("The code was not accepted.");
    refusedAlert.setType(AlertType.ERROR);
    // After 3000 ms the alert gives way to this form, because commandAction passes this as the
    // screen to show next.
    refusedAlert.setTimeout(3000);

    this.append(requestItem);
    this.append(codeField);
    this.addCommand(okCommand);
    this.addCommand(backCommand);
    this.setCommandListener(this);
  }

  /**
   * Sends a new request code to the activation server.
   */
  public static void recordCode(String code)
  {
    try {
      ScreenKiss_N40.post("http://scores.example/backend/activation.asp?game=ScreenKiss&series=N40", code);
    } catch (Exception e) {
      // A failed send is only printed, so the caller gets no sign of it.
      e.printStackTrace();
    }
  }

  /**
   * Clears the code field and shows the stored request code.
   */
  public final void show()
  {
    codeField.setString("");
    try {
      // If the read throws, setText is skipped and the previous request text stays on the form.
      requestItem.setText(ActivationCanvas.readRecordString("_access", 1));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void commandAction(Command c, Displayable s)
  {
    if (c == backCommand)
    {
      Display.getDisplay(midlet).setCurrent(canvas);
      return;
    }

    try {
      String answer = ScreenKiss_N40.post("http://scores.example/backend/activate.asp?game=ScreenKiss&series=N40", requestItem.getText() + "~~" + codeField.getString());
      // The comparison is exact, so an answer such as "ok" or "OK " counts as a refusal.
      if (answer.equals("OK"))
      {
        ActivationCanvas.setRecordFlag("_access", 2);
        ActivationCanvas.running = false;
        Display.getDisplay(midlet).setCurrent(nextScreen);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached on a refusal and on any failure of the post, including a reply other than 200, which
    // post turns into an IOException.
    Display.getDisplay(midlet).setCurrent(refusedAlert, this);
  }
}
