/*
 * The constructor reduces SystemUtils' OS name to "windows", "mac" or, for any other name,
 * "linux", and stores it in os; main only prints a greeting.
 */
package com.almevan.newDisplayTool;

import org.apache.commons.lang.SystemUtils;

public class AlmevanFolderCreator {

	String os = "Windows";

	public AlmevanFolderCreator() {

		os = SystemUtils.OS_NAME.toLowerCase();
		System.out.println("Using SystemUtils: " + os);

		if (os.indexOf("windows") != -1) {
			os = "windows";
		} else if (os.indexOf("mac") != -1) {
			os = "mac";
		} else {
			os = "linux";
		}
	}

	public static void main(String args[]) {
		System.out.println("Hello");


	}
}
