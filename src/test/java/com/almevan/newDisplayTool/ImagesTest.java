/*
 * Checks how SalePage.selectImgs prepares an item folder. In place, .webp files become .png and
 * .avif files become .jpg. At most twenty images are kept, with zzz placed last, and an .avif that
 * cannot be read stops the selection with IllegalStateException. The fixtures are real image files
 * in fresh temp folders; the .avif is made by the avifenc command, which must be on the PATH and
 * exit with 0. The last test puts wrong content at the path where the bundled avif2jpg converter
 * is extracted, then checks that it is written again.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The images of an item folder as SalePage.selectImgs picks them.
 */
class ImagesTest {
	static File folder(String name) {
		// The nanoTime suffix gives each call its own folder, so no run sees files left by an
		// earlier one.
		File dir = new File(System.getProperty("java.io.tmpdir"), "images-" + name + "-" + System.nanoTime());
		dir.mkdirs();
		return dir;
	}

	/**
	 * Writes one set pixel on a black image. The format follows the extension: png for .png names,
	 * jpg for any other name.
	 */
	static void png(File file, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0x00ff00);
		ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
	}

	/**
	 * The folder of a sheet row: one image of each kind; the .webp and .avif are made here.
	 */
	static void fillWithEveryKind(File dir) throws Exception {
		png(new File(dir, "1.jpg"), 20, 10);
		png(new File(dir, "2.png"), 20, 10);
		Files.copy(ImagesTest.class.getResourceAsStream("/sample.webp"), new File(dir, "3.webp").toPath());
		// avifenc reads a 30×20 png, so the 4.jpg made from it must keep a height of 20.
		File source = File.createTempFile("avif-source", ".png");
		png(source, 30, 20);
		Process avifenc = new ProcessBuilder("avifenc", source.getPath(), new File(dir, "4.avif").getPath()).inheritIO().start();
		assertEquals(0, avifenc.waitFor());
	}

	@Test
	void webpAndAvifAreReplacedByPngAndJpg() throws Exception {
		File dir = folder("kinds");
		fillWithEveryKind(dir);
		List<File> images = new SalePage().selectImgs(dir);
		assertEquals(List.of("1.jpg", "2.png", "3.png", "4.jpg"), images.stream().map(File::getName).toList());
		// The png made from the bundled sample.webp is expected to be 16 wide, so the resource
		// must keep that size.
		assertEquals(16, ImageIO.read(images.get(2)).getWidth());
		assertEquals(20, ImageIO.read(images.get(3)).getHeight());
		assertFalse(new File(dir, "3.webp").exists() || new File(dir, "4.avif").exists());
	}

	@Test
	void zzzComesLastOfAtMostTwenty() throws Exception {
		File dir = folder("many");
		// All 25 names have two digits, so string order is numeric order. With zzz taking the last
		// slot, the other 19 slots hold 10.jpg up to 28.jpg.
		for (int i = 10; i < 35; i++) {
			png(new File(dir, i + ".jpg"), 2, 2);
		}
		png(new File(dir, "zzz.jpg"), 2, 2);
		List<File> images = new SalePage().selectImgs(dir);
		assertEquals(20, images.size());
		assertEquals("28.jpg", images.get(18).getName());
		assertEquals("zzz.jpg", images.get(19).getName());
	}

	@Test
	void brokenAvifEndsTheSelection() throws Exception {
		File dir = folder("broken");
		Files.writeString(new File(dir, "1.avif").toPath(), "not an image");
		assertThrows(IllegalStateException.class, () -> new SalePage().selectImgs(dir));
		// The unreadable .avif is left in place, and uploadImag fails the same way.
		assertTrue(new File(dir, "1.avif").exists());
		assertThrows(IllegalStateException.class, () -> new SalePage().uploadImag(dir));
	}

	@Test
	void aConverterLeftWithOtherContentIsWrittenAgain() throws Exception {
		byte[] bundled = ImagesTest.class.getResourceAsStream("/native/avif2jpg/avif2jpg-linux-amd64").readAllBytes();
		// The extracted file's name ends with the first 12 hex characters of the resource's
		// SHA-256, so this path is the one the selection extracts to.
		String digest = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bundled)).substring(0, 12);
		Path extracted = Path.of(System.getProperty("java.io.tmpdir"), "NewDisplayTool", "native", "avif2jpg-linux-amd64-" + digest);
		Files.createDirectories(extracted.getParent());
		// A file with other content at that path must be replaced by the bundled bytes, as the
		// final assertion checks.
		Files.writeString(extracted, "partial");
		File dir = folder("leftover");
		fillWithEveryKind(dir);
		assertEquals("4.jpg", new SalePage().selectImgs(dir).get(3).getName());
		assertArrayEquals(bundled, Files.readAllBytes(extracted));
	}
}
