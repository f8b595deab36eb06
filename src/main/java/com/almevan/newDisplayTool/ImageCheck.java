package com.almevan.newDisplayTool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageCheck {

	public static void main(String[] args) {
		File f = new File("C:\\Users\\user\\Desktop\\wildfly10\\test.png");
		boolean res = checkImage(f);
		System.out.println(res);
	}

	/**
	 * True as soon as any pixel differs from the first, so the image is not one flat colour.
	 * Pixels are compared as ARGB ints, so alpha counts. An IOException or a file that is not an
	 * image gives false.
	 */
	public static boolean checkImage(File imageFile) {
		try {
			BufferedImage image = ImageIO.read(imageFile);
			// No reader for the file (not an image)
			if (image == null) {
				return false;
			}

			int h = image.getHeight();
			int w = image.getWidth();
			int preRgb = 0;

			int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
			for (int x = 0; x < pixels.length; x++) {
				if(x == 0) {
					preRgb = pixels[x];
				}else if(preRgb != pixels[x]) {
					return true;
				}
			}
		}catch(IOException e) {
		}
		return false;
	}

}
