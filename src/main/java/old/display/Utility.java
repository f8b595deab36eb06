/*
 * Static helpers used by the older code: home path and OS check, UTF-8 file reading and writing,
 * log appends, console printing, moving files and converting a WebP image to PNG. The helpers that
 * write create missing parent folders first, and every I/O helper turns IOException into
 * RuntimeException.
 */
package old.display;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import javax.imageio.ImageIO;

public class Utility {

	/**
	 * Public and not final, so the OS check can be swapped by assigning another PlatformUtils.
	 */
	public static PlatformUtils platformUtils = new PlatformUtils();

	public static class PlatformUtils {
		public boolean isWindows() {
			// os.name is lowercased, so any value starting with windows in any case counts.
			return System.getProperty("os.name").toLowerCase().startsWith("windows");
		}
	}

	public static String HOME_PATH() {
		return System.getProperty("user.home");
	}

	/**
	 * UTF-8で書き込む。append が false なら上書き。
	 */
	public static void writeFile(File file, String text, boolean append) {
		try {
			// Parent folders first, so a path in a new folder can be written.
			file.getAbsoluteFile().getParentFile().mkdirs();
			if (append) {
				// CREATE with APPEND makes the file when missing and adds to its end otherwise;
				// the other branch uses the default options, which create or truncate.
				Files.writeString(file.toPath(), text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} else {
				Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static String readFile(File file) {
		try {
			// Unlike MonoFile.readFile, a missing file throws here.
			return Files.readString(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void outPutLogFile(String path, String text) {
		writeFile(new File(path), text, true);
	}

	public static void print(String text) {
		System.out.println(text);
	}

	public static void print(String label, String text) {
		System.out.println("[" + label + "]" + text);
	}

	public static String getJarFilePath() {
		// The path of the jar or classes folder this class was loaded from.
		return new File(Utility.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
	}

	public static void move(String from, String to) {
		try {
			new File(to).getAbsoluteFile().getParentFile().mkdirs();
			// The target's folder is made first, and an existing target is overwritten.
			Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * .webp を同じ名前の .png に置き換え、.png のパスを返す。
	 */
	public static String webpReplaceWithPng(String path) {
		File webp = new File(path);
		// Only a trailing .webp in any case is replaced: "a.WEBP" gives "a.png".
		File png = new File(path.replaceAll("(?i)\\.webp$", ".png"));
		try {
			BufferedImage image = ImageIO.read(webp);
			// ImageIO.read gives null when no installed reader knows the format, and write gives
			// false when no writer does; both end as RuntimeException with the WebP file kept.
			if (image == null || !ImageIO.write(image, "png", png)) {
				throw new IOException("Failed to convert WebP image: " + path);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// The WebP file is deleted only after the PNG was written; the delete result is not
		// checked.
		webp.delete();
		return png.getAbsolutePath();
	}
}
