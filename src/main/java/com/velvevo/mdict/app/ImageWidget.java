package com.velvevo.mdict.app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageWidget extends Widget {

	private Image img = null;

	/**
	 * Creates an item showing the given image. Without an image the item
	 * takes a small fixed size.
	 * 
	 * @param image
	 *            - the Image to be used, may be null
	 */
	ImageWidget(Image image) {
		this.img = image;

		// Without an image a 3 by 12 placeholder keeps rows advancing.
		if (img == null) {
			this.width = 3;
			this.height = 12;
		} else {
			this.width = image.getWidth();
			// 10 pixels are added below the image as spacing.
			this.height = image.getHeight() + 10;
		}

	}

	/**
	 * Paint the item. It is called from Canvas.
	 * 
	 * @param g
	 *            The graphics destination.
	 */
	public final void paint(Graphics g) {
		if (img != null) {
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

	}
}
