package com.velvevo.mdict.app;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.velvevo.mdict.ResourceLoader;
import com.velvevo.mdict.ResourceStream;

/**
 * Splash screen to show at the start of the application.
 */
public final class SplashScreen extends Canvas {

	private Display display;
	private Displayable nextDisplayable;
	private Timer timer = new Timer();
	private Image image;

	// delay in ms
	private long delay = 1000;

	// Set once the next screen has been shown; the timer, a key and paint may all ask for it.
	private boolean done = false;

	/**
	 * Creates a new instance of SplashScreen.
	 * 
	 * @param splashScreenImagePath
	 *            The image path
	 */
	public SplashScreen(String title, String splashScreenImagePath) {
		setTitle(title);

		ResourceStream stream = ResourceLoader.getInstance().openResource(
				splashScreenImagePath);

		InputStream is = stream.getStream();

		// If decoding fails, image stays null and the first paint goes straight to the main
		// screen.
		try {
			image = Image.createImage(is);
		} catch (IOException e) {
		}
		stream.closeStream();
	}

	public final void show(Display display, Displayable nextDisplayable) {
		this.display = display;
		this.nextDisplayable = nextDisplayable;
		display.setCurrent(this);
	}

	protected final void keyPressed(int keyCode) {
		// Any key pressed
		// stop Timer
		// Go to main screen
		goToMainScreen();
	}

	protected final void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (image != null) {
			// Centred on the canvas, whatever part of it is being repainted.
			g.drawImage(image, getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} else {
			goToMainScreen();
		}
	}

	protected final void pointerPressed(int x, int y) {
		// any pointer pressed
		// stop timer
		// go to main screen
		goToMainScreen();
	}

	protected final void showNotify() {
		// The screen leaves after the delay unless a key or pointer press does so first;
		// timer.cancel then drops the pending task.
		timer.schedule(new TimerTask() {
			public final void run() {
				goToMainScreen();
			}
		}, delay);
	}

	/**
	 * show() must run first so that display is set. A null next screen means the main screen.
	 */
	private synchronized void goToMainScreen() {
		if (done)
			return;
		done = true;
		new ScreenInfo(this);

		HnhDict.getInstance().initMainScreen();

		// No more need of the timer
		timer.cancel();

		// Set next screen
		if (nextDisplayable == null)
			display.setCurrent(HnhDict.getInstance().m_mainScreen);
		else
			display.setCurrent(nextDisplayable);
	}
}
