/*
 * Converts an AVIF file to JPEG by running a native converter executable that ships as a classpath
 * resource. convertAvifToJpeg checks the paths and calls ensureBinaryAvailable, which picks the
 * resource for the current OS and architecture. That method copies the resource into a shared temp
 * directory under a digest-suffixed name and marks it executable. The converter then runs with
 * input, output and quality arguments. I/O failures, interruption and bad exits are logged to
 * stderr and returned as false, but an unsupported platform propagates as IllegalStateException.
 */
package net.melvetec.img;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class AvifLocalConverter {
	private static final String RESOURCE_BASE = "native/avif2jpg";
	private static final int JPEG_QUALITY = 90;
	/**
	 * Lives under the JVM temp directory, so extracted binaries persist between runs and are
	 * shared by every process using it.
	 */
	private static final Path EXTRACT_DIR = Path.of(
			System.getProperty("java.io.tmpdir"),
			"NewDisplayTool",
			"native");

	private AvifLocalConverter() {
	}

	/**
	 * Returns true only when the converter exits with 0 and the output file exists afterwards.
	 */
	public static boolean convertAvifToJpeg(String inputPath, String outputPath) {
		Path input = Path.of(inputPath);
		Path output = Path.of(outputPath);

		if (!Files.isRegularFile(input)) {
			System.err.println("Input file does not exist: " + inputPath);
			return false;
		}
		// A missing output is fine; only an existing symlink at the output path is refused.
		if (Files.isSymbolicLink(output)) {
			System.err.println("Refusing to overwrite symlink output: " + outputPath);
			return false;
		}

		try {
			// Extraction runs on every call, re-reading and hashing the whole resource each time.
			Path binary = ensureBinaryAvailable();
			ProcessBuilder processBuilder = new ProcessBuilder(
					binary.toString(),
					"-in",
					input.toAbsolutePath().toString(),
					"-out",
					output.toAbsolutePath().toString(),
					"-quality",
					String.valueOf(JPEG_QUALITY));
			// Merging stderr into stdout lets one reader drain everything, and reading before
			// waitFor keeps the child from blocking on a full pipe.
			processBuilder.redirectErrorStream(true);
			Process process = processBuilder.start();

			String processOutput = readAll(process.getInputStream());
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				System.err.println("AVIF converter exited with code "
						+ exitCode + ": " + processOutput.trim());
				return false;
			}
			// Exit code 0 alone is not taken as success; the file must also exist.
			if (!Files.isRegularFile(Path.of(outputPath))) {
				System.err.println("AVIF converter did not create output file: " + outputPath);
				return false;
			}
			return true;
		} catch (IOException e) {
			System.err.println("Failed to execute local AVIF converter: " + e.getMessage());
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			// Restores the interrupt flag that waitFor cleared, so callers can still see it.
			Thread.currentThread().interrupt();
			System.err.println("AVIF conversion interrupted: " + e.getMessage());
			return false;
		}
	}

	static Path ensureBinaryAvailable() throws IOException {
		String resourcePath = getBundledBinaryResourcePath(
				System.getProperty("os.name"),
				System.getProperty("os.arch"));
		Files.createDirectories(EXTRACT_DIR);

		try (InputStream inputStream = AvifLocalConverter.class.getClassLoader().getResourceAsStream(resourcePath)) {
			if (inputStream == null) {
				throw new IOException("Bundled AVIF converter not found: " + resourcePath);
			}
			byte[] binaryBytes = inputStream.readAllBytes();
			String fileName = resourcePath.substring(resourcePath.lastIndexOf('/') + 1);
			// The first 12 hex characters of the hash name the copy, so each bundled build gets
			// its own file instead of overwriting another.
			String digest = toHex(sha256(binaryBytes)).substring(0, 12);
			Path target = EXTRACT_DIR.resolve(withDigestSuffix(fileName, digest));

			// A symlink at the target is rejected rather than written through.
			if (Files.exists(target) && Files.isSymbolicLink(target)) {
				throw new IOException("Refusing to use symlink as extracted converter path: " + target);
			}

			// Rewrites the file when it is missing, empty or differs in content; otherwise the
			// existing copy is reused.
			if (!Files.isRegularFile(target) || Files.size(target) == 0L
					|| !MessageDigest.isEqual(sha256(Files.newInputStream(target)), sha256(binaryBytes))) {
				Files.write(target, binaryBytes);
			}
			// The executable bit is applied on every call, not only after a fresh write.
			makeExecutableIfNeeded(target);
			return target;
		}
	}

	/**
	 * Only four OS and architecture pairs are supported; for example "Mac OS X" with "aarch64"
	 * becomes darwin/arm64.
	 */
	static String getBundledBinaryResourcePath(String osName, String osArch) {
		String normalizedOs = normalizeOs(osName);
		String normalizedArch = normalizeArch(osArch);

		if ("darwin".equals(normalizedOs) && "amd64".equals(normalizedArch)) {
			return RESOURCE_BASE + "/avif2jpg-darwin-amd64";
		}
		if ("darwin".equals(normalizedOs) && "arm64".equals(normalizedArch)) {
			return RESOURCE_BASE + "/avif2jpg-darwin-arm64";
		}
		if ("linux".equals(normalizedOs) && "amd64".equals(normalizedArch)) {
			return RESOURCE_BASE + "/avif2jpg-linux-amd64";
		}
		if ("windows".equals(normalizedOs) && "amd64".equals(normalizedArch)) {
			return RESOURCE_BASE + "/avif2jpg-windows-amd64.exe";
		}

		throw new IllegalStateException("Unsupported platform: os=" + osName + ", arch=" + osArch);
	}

	/**
	 * Unrecognised names are returned lowercased, so they match no pair above and trigger the
	 * unsupported-platform exception.
	 */
	private static String normalizeOs(String osName) {
		String value = osName.toLowerCase(Locale.ROOT);
		if (value.startsWith("mac")) {
			return "darwin";
		}
		if (value.startsWith("windows")) {
			return "windows";
		}
		if (value.startsWith("linux")) {
			return "linux";
		}
		return value;
	}

	/**
	 * "x86_64" and "x64" map to "amd64"; a value that is already "amd64" passes through unchanged.
	 */
	private static String normalizeArch(String osArch) {
		String value = osArch.toLowerCase(Locale.ROOT);
		if ("x86_64".equals(value) || "x64".equals(value)) {
			return "amd64";
		}
		if ("aarch64".equals(value)) {
			return "arm64";
		}
		return value;
	}

	/**
	 * Only non-Windows systems get the executable bit; the result is checked because
	 * setExecutable's return value is ignored.
	 */
	private static void makeExecutableIfNeeded(Path path) throws IOException {
		if (!normalizeOs(System.getProperty("os.name")).equals("windows")) {
			path.toFile().setExecutable(true);
			if (!Files.isExecutable(path)) {
				throw new IOException("Failed to mark binary as executable: " + path);
			}
		}
	}

	/**
	 * Joins lines with the platform separator and adds no trailing separator.
	 */
	private static String readAll(InputStream inputStream) throws IOException {
		StringBuilder builder = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (builder.length() > 0) {
					builder.append(System.lineSeparator());
				}
				builder.append(line);
			}
		}
		return builder.toString();
	}

	/**
	 * Streams the bytes through the digest, discards them and closes the given stream.
	 */
	private static byte[] sha256(InputStream inputStream) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			try (DigestInputStream digestInputStream = new DigestInputStream(inputStream, digest);
					ByteArrayOutputStream ignored = new ByteArrayOutputStream()) {
				digestInputStream.transferTo(ignored);
				return digest.digest();
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("SHA-256 is not available", e);
		}
	}

	private static byte[] sha256(byte[] bytes) throws IOException {
		try {
			return MessageDigest.getInstance("SHA-256").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("SHA-256 is not available", e);
		}
	}

	/**
	 * Two lowercase hex digits per byte, so a 32-byte SHA-256 yields 64 characters.
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}

	/**
	 * "avif2jpg-windows-amd64.exe" with digest d becomes "avif2jpg-windows-amd64-d.exe"; names
	 * without a dot get "-d" appended.
	 */
	static String withDigestSuffix(String fileName, String digest) {
		int dotIndex = fileName.lastIndexOf('.');
		if (dotIndex < 0) {
			return fileName + "-" + digest;
		}
		return fileName.substring(0, dotIndex)
				+ "-" + digest
				+ fileName.substring(dotIndex);
	}
}
