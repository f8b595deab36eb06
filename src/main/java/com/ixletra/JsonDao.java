/*
 * Turns an object into pretty-printed JSON with Jackson and writes a string to a file, wrapping
 * checked errors in RuntimeException.
 */
package com.ixletra;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class JsonDao {
	public static String toJson(Object object) {
		try {
			// A new default ObjectMapper per call, so no mapper settings carry over between calls.
			return new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}

	public static void toJsonFile(String json, String path) {
		try {
			// Overwrites any existing file; commons-io creates missing parent folders.
			FileUtils.writeStringToFile(new File(path), json, "utf-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
