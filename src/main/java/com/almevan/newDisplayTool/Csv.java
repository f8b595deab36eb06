/*
 * readCsv loads a UTF-8 file into text, joining its lines with the platform line separator.
 * readLine then cuts that text into records at each "endpoint" marker and adds them to lines, so
 * readCsv must run first.
 */
package com.almevan.newDisplayTool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Csv {
	private String text = "";
	private ArrayList<String> lines = new ArrayList<>();

	public void readCsv(String path) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {

			String line;
			String crlf = System.getProperty("line.separator");
			while ((line = br.readLine()) != null) {
				// Text accumulates, so a second readCsv call appends to the first file's content.
				text += line + crlf;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void readLine() {
		int end = 0;
		int con = 0;
		String split = "endpoint";
		while (text.indexOf(split) > -1) {
			end = text.indexOf(split);
			lines.add(text.substring(0, end));
			// Drops the marker and the single character after it. Any text after the last marker
			// is left in text and never added to lines.
			text = text.substring(end + split.length() + 1);
			con += 1;
		}
	}

	public ArrayList<String> getLines() {
		return lines;
	}
}
