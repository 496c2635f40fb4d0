/*
 * Stand-in for com.nokia.mid.ui.FullCanvas, the phone maker's UI API, which no registry serves:
 * a plain Canvas that turns on full-screen mode, so the game draws on the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
