/*
 * Keeps one shared Properties filled from the settings file, which is read only when load is
 * called, and answers the home path from it.
 */
package com.almevan.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import old.display.Utility;

/**
 * The user's settings in ~/.almevan/settings.properties. homePath names the ALMEVAN folder when
 * the user keeps it somewhere other than where Config looks.
 */
public class SettingInfo {
	/**
	 * Created when the class loads; getHomePath returns null until load has read a homePath value.
	 */
	private static final SettingInfo instance = new SettingInfo();
	private final Properties properties = new Properties();

	public static SettingInfo getInstance() {
		return instance;
	}

	/**
	 * A missing file leaves the properties as they were; a read error is printed and loading stops
	 * there. A later call adds to or overwrites the keys already held.
	 */
	public void load() {
		File file = new File(Utility.HOME_PATH() + File.separator + ".almevan" + File.separator + "settings.properties");
		if (!file.exists()) {
			return;
		}
		// A UTF-8 reader keeps paths with non-ASCII characters as written, where the InputStream
		// form of load would read ISO-8859-1.
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public File getHomePath() {
		// Values of only whitespace count as unset, so "  " gives null.
		String path = properties.getProperty("homePath", "").trim();
		if (path.isEmpty()) {
			return null;
		}
		return new File(path);
	}
}
