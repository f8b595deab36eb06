/*
 * Reads a text file into one string.
 */
package old.display;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class MonoFile {
	/**
	 * Reads the file's lines joined with "\n". A missing file gives "", and a null encoding reads
	 * UTF-8.
	 */
	public static String readFile(String path, String encoding) {
		Path file = Path.of(path);
		// A missing path or a directory gives "" instead of an error.
		if (!Files.isRegularFile(file)) {
			return "";
		}
		Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
		try {
			// readAllLines strips each line end, so "a\r\nb\r\n" becomes "a\nb"; an unknown
			// encoding name throws from Charset.forName, and a read or decode error becomes
			// RuntimeException.
			return String.join("\n", Files.readAllLines(file, charset));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
