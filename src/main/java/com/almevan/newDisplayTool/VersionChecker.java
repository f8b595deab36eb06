/*
 * Reads the version key from the version.properties resource on the class path.
 */
package com.almevan.newDisplayTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VersionChecker {
	/**
	 * The version that the build writes into version.properties.
	 */
	public String getLocalVersion() {
		Properties properties = new Properties();
		// A missing resource gives a null stream, which Properties.load rejects with
		// NullPointerException; read errors become RuntimeException, and a missing key returns
		// null.
		try (InputStream in = VersionChecker.class.getClassLoader().getResourceAsStream("version.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return properties.getProperty("version");
	}
}
