import java.util.TimerTask;

/**
 * A very simple timer task that schedules the repaint of our canvas object
 */
public final class RepaintTask extends TimerTask {
	
	// Holds the canvas
	private ScreenKissCanvas canvas;

	/**
	 * Creates the timer task, with a canvas to call repaint upon
	 * 
	 * @param canvas
	 *            The canvas object to call repaint upon
	 */
	public RepaintTask(ScreenKissCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Called periodically, a chance for us to repaint the canvas
	 */
	public final void run() {
		canvas.repaint();
	}
}
