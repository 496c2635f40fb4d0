import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * The main activation canvas, displays the activation menu and handles
 * related tasks
 */
public final class ActivationCanvas extends Canvas implements Runnable {

	/** Characters used for the random part of generated codes */
	public static final char[] CODE_CHARS = { 
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 
		'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 
		'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', 
		'7', '8', '9' 
	};

	private Image background;

	private ScreenKiss_N40 midlet;

	private Activator activator;

	private int selection;

	private long lastRepaint;

	public static boolean running;

	/*
	* Creates the activation canvas
	 */
	private ActivationCanvas(String file, ScreenKiss_N40 midlet, Displayable nextScreen) {

		this.setFullScreenMode(true);

		this.midlet = midlet;

		activator = new Activator(this.midlet, nextScreen, this);

		// Create the background
		try {
			background = Image.createImage(file);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Start the thread
		running = true;
		new Thread(this).start();
	}

	/*
	 * Paints the content
	 */
	protected final void paint(Graphics g) {
		// Draw the menu
		drawMenu(g);
	}

	protected final void keyPressed(int npk) {
                int gk = getGameAction(npk);

		if (gk == DOWN) {
			selection = (++selection % 3); // increment and wrap the selection
		} else if (gk == UP) {
			if (selection > 0) // decrement(to 0) or roll-over if 0
				selection--;
			else
				selection = 2;
		} else if (gk == FIRE) {
			performAction(); // the fire key has been pressed, perform
			// what's selected
		}
	}

	public final void run() {
		lastRepaint = System.currentTimeMillis();

		// Update loop, repaints roughly every 80 ms
		while (running) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ((System.currentTimeMillis() - lastRepaint) > 80) {
				this.repaint();
				lastRepaint = System.currentTimeMillis();
			}

		}

	}

	/**
	 * Perform an action based on what's selected
	 */
	private void performAction() {
		switch (selection) {

		// Generate and store an activation request code
		case 0:

			// Holds the new access code
			StringBuffer code = new StringBuffer("CHECKGAME1 0001");

			Random r = new Random();
			byte b;

			// Generate 8 random characters
			for (byte c = 0; c < 8; c++) {
				// Append a new char
				code.append(CODE_CHARS[(r.nextInt() & 8388607)
						% CODE_CHARS.length]);
			}

			// Insert two random digits into the code
			b = (byte) ((r.nextInt() & 8388607) % 10);
			code.insert(17, b);

			b = (byte) ((r.nextInt() & 8388607) % 10);
			code.insert(19, b);

                        
			// Randomize the last digit
			b = (byte) ((r.nextInt() & 8388607) % 10);
			code.append(b);

			// Record the code in our table
			Activator.recordCode(code.toString());

			try {
				writeRecordString("_access", 1, code.toString());
			} catch (javax.microedition.rms.RecordStoreNotOpenException r2o) {
				r2o.printStackTrace();
			} catch (javax.microedition.rms.InvalidRecordIDException i) {
				i.printStackTrace();
			} catch (javax.microedition.rms.RecordStoreFullException r2o) {
				r2o.printStackTrace();
			} catch (java.io.IOException i) {
				i.printStackTrace();
			} catch (javax.microedition.rms.RecordStoreException i) {
				i.printStackTrace();
			}

			break;

		// Display the activator
		case 1:
			activator.show();
			Display.getDisplay(midlet).setCurrent(activator);
			break;

		// Quit the game
		case 2:
			try {
				midlet.destroyApp(true);
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Draws the entire menu, 3 posed buttons
	 */
	private void drawMenu(Graphics g) {
		// Set up the buttons/boxes
		int y1 = 5;
		int h1 = y1 + 50;
		int y2 = 65;
		int h2 = 35;

		int y3 = 105;
		int h3 = 15;

		// Paint the background
		g.setColor(0xE86C64);
		g.fillRect(0, 0, 128, 128);

		// Fill in the white
		g.setColor(0xFFFFFF);

		// Select the first button
		switch (selection) {

		// Set teh current selection box to be drawn
		case 0:
			g.fillRect(5, y1, 118, h1);
			break;
		case 1:
			g.fillRect(5, y2, 118, h2);
			break;
		case 2:
			g.fillRect(5, y3, 118, h3);
			break;

		}

		// Draw the string on the activator
		TextPager.drawText(g, "Thoi gian su dung", 64, 10, background);
		TextPager.drawText(g, "da het, de choi", 64, 20, background);
		TextPager.drawText(g, "tiep hay bam vao", 64, 30, background);
		TextPager.drawText(g, "day de gui tin ", 64, 40, background);
		TextPager.drawText(g, "nhan kich hoat.", 64, 50, background);

		// Draw the activator string
		TextPager.drawText(g, "Nhap ma so vao ", 64, 70, background);
		TextPager.drawText(g, "day de tiep tuc", 64, 80, background);
		TextPager.drawText(g, "choi", 64, 90, background);

		// Draw the quit strings
		TextPager.drawText(g, "Thoat", 64, 110, background);

		// Paint the boxes/button surroundings
		g.setColor(0x000000);
		g.drawRect(5, y1, 118, h1);
		g.drawRect(5, y2, 118, h2);
		g.drawRect(5, y3, 118, h3);

	}

	/**
	 * Checks to see if this game needs to be activated or not. If it is
	 * activated or free plays remain, the next screen is shown. Otherwise
	 * the activation canvas is shown instead.
	 * 
	 * @param game
	 *            The midlet that's running this.
	 * @param nextScreen
	 *            The next screen to display
	 */
	public static void checkAccess(ScreenKiss_N40 game,
			Displayable nextScreen) throws
			javax.microedition.rms.RecordStoreNotOpenException,
			javax.microedition.rms.InvalidRecordIDException,
			javax.microedition.rms.RecordStoreException {
			
		// Open (or create) the handset record table
		RecordStore rs = RecordStore.openRecordStore("_access", true);

		// Check for the start record
		if (rs.getNumRecords() == 0) {

			// Set the record empty
			byte[] res = new String(" ").getBytes();
                        byte[] flag = new byte[1];
                        
                        // Set the flag to 3
                        flag[0] = 3;

			// Create the accesses
			rs.addRecord(res, 0, res.length);
			rs.addRecord(res, 0, res.length);
                        rs.addRecord(flag, 0, flag.length);

		}
                
		// Retrieve the activation record (index = 2)
		byte[] tmpRecord = rs.getRecord(2);
		byte[] flagRecord = null;

		// If it is populated then it is already activated, so get out of
		// here and don't stall the user
		if (new String(tmpRecord).equals(" ")
				|| tmpRecord == null) {
                    
                    // Retrieve the flag record
                    flagRecord = rs.getRecord(3);
                    
                    // If we've got some freebees then
                    if(flagRecord[0] > 0) {
                        
                        // Delete one from the counter
                        flagRecord[0]--;
                        
                        // Display the next screen
                        Display.getDisplay(game).setCurrent(nextScreen);
                        
                        // Update the record
                        rs.setRecord(3, flagRecord, 0, flagRecord.length);
                        
                    } else {
                    
			// Create the activation canvas
			ActivationCanvas ac = new ActivationCanvas("/text/blackHelp.png", game,
					nextScreen);

			// Set ourselves as the display
			Display.getDisplay(game).setCurrent(ac);

                    }

		} else {

			// Display the next screen
			Display.getDisplay(game).setCurrent(nextScreen);
		}
                
		// Close the record store
		rs.closeRecordStore();
	}

	/**
	 * This method reads a UTF string from a single record slot
	 * 
	 * Essentially the equivalent of DataInputStream's readUTF().
	 * 
	 * @param name
	 *            The name of the record store
	 * @param index
	 *            The slot index in the record store
	 */
	public static String readRecordString(String name, int index)
			throws javax.microedition.rms.RecordStoreNotOpenException,
			javax.microedition.rms.InvalidRecordIDException,
			javax.microedition.rms.RecordStoreException {
		String val = "";
		RecordStore keys = null;

		// Attempt to read the accounts record store
		keys = RecordStore.openRecordStore(name, true);

		// Retrieve the slot in the record store
		byte[] b = keys.getRecord(index);

		// Check to see if it is not null or nothing
		if (b != null && !new String(b).equals("")) {

			// Convert it to a string
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(b);
				DataInputStream i = new DataInputStream(in);
				val = i.readUTF();
				i.close();
				in.close();
			} catch (IOException e) {
			}
		}

		// Close the record store
		keys.closeRecordStore();

		return val;
	}

	/**
	 * This method writes a string to a record
	 * 
	 * @param record
	 *            The name of the record store
	 * @param index
	 *            The slot index in the record store
	 * @param val
	 *            The string value to write to the record
	 */
	private static void writeRecordString(String record, int index, String val)
			throws java.io.IOException,
			javax.microedition.rms.RecordStoreNotOpenException,
			javax.microedition.rms.InvalidRecordIDException,
			javax.microedition.rms.RecordStoreFullException,
			javax.microedition.rms.RecordStoreException {
		// Attempt to read the accounts record store
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		RecordStore keys = null;

		// Attempt to open the record
		keys = RecordStore.openRecordStore(record, true);

		// Write the string to the record
		o.writeUTF(val);

		// Write the output to the store
		byte[] output = out.toByteArray();

		// Close the streams
		o.close();
		out.close();

		// Update the record
		keys.setRecord(index, output, 0, output.length);

		// Close the record store
		keys.closeRecordStore();
	}
        
        /**
	 * This method writes a new flag to the record store
	 * 
	 */
	public static void setRecordFlag(String record, int index)
			throws java.io.IOException,
			javax.microedition.rms.RecordStoreNotOpenException,
			javax.microedition.rms.InvalidRecordIDException,
			javax.microedition.rms.RecordStoreFullException,
			javax.microedition.rms.RecordStoreException {
		
		// Attempt to read the accounts record store
		ByteArrayOutputStream out = new ByteArrayOutputStream(); 
		DataOutputStream o = new DataOutputStream(out);
		RecordStore keys = null;
                
		// Attempt to open the record
		keys = RecordStore.openRecordStore(record, true);
                
                o.writeBoolean(true);
                
                // Write the output to the store
                byte[] output = out.toByteArray();
                
                // Close the streams
                o.close();
                out.close();
                
                // Update the record
                keys.setRecord(index, output, 0, output.length);
		
		// Close the record store
		keys.closeRecordStore();
	}

}
