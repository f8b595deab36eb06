/*
 * Downloads each image URL in the list, one after another, to a numbered file in one folder.
 */
package net.melvetec.img;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class ImgDonwloader {
	/**
	 * Saves the images in the order given as 01.jpg, 02.jpg, ... in the folder, made with its
	 * parents when missing. A failed download is only printed.
	 */
	public static void download(ArrayList<String> urls, String folderPath) {
		new File(folderPath).mkdirs();
		for (int i = 0; i < urls.size(); i++) {
			// The number comes from the list position, so a failed URL leaves its number unused
			// while later files keep theirs: index 0 gives 01.jpg, index 9 gives 10.jpg, index 99
			// gives 100.jpg. The extension is always .jpg whatever the image format.
			File file = new File(folderPath, String.format("%02d.jpg", i + 1));
			try (InputStream in = new URL(urls.get(i)).openStream()) {
				// REPLACE_EXISTING overwrites an image of the same number already in the folder.
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
