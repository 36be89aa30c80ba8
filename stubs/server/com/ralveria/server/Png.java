/*
 * Stand-in of the app's backend, used by the tests and the start command: the pictures it serves (banners,
 * activity images) are plain PNG files of one colour, built here.
 */
package com.ralveria.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

class Png {

	/** A width x height PNG filled with the colour rgb (0xRRGGBB). */
	static byte[] solid(int width, int height, int rgb) {
		try {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[width * height];
			Arrays.fill(pixels, rgb);
			image.setRGB(0, 0, width, height, pixels, 0, width);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
