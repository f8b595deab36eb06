/*
 * Shared helpers for the tests. prepare makes Config's folders under the test home. sql and select
 * send parameterised queries through the DB proxy named by the dbproxy.url property, with a new
 * DBProxy for each call. siteUrl reads the stub site's address from chrome.args.
 */
package com.almevan.newDisplayTool;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvetec.db.DBProxy;
import net.melvetec.db.QueryResult;

import old.display.Utility;

/**
 * The tests' own home (user.home is target/home, set in the pom) and the stand-ins of stubs/.
 */
public class TestHome {
	/**
	 * Makes the ALMEVAN folder under home/Desktop, as Config finds it.
	 */
	public static void prepare() {
		// The Desktop folder is made first, so fileMaker has a parent for its folders.
		new File(Utility.HOME_PATH(), "Desktop").mkdirs();
		Config.fileMaker();
	}

	/**
	 * Runs SQL through the DB proxy stand-in, for the tests' own rows.
	 */
	public static QueryResult sql(String query, Object... params) {
		return new DBProxy(System.getProperty("dbproxy.url")).update(query, params);
	}

	public static QueryResult select(String query, Object... params) {
		return new DBProxy(System.getProperty("dbproxy.url")).select(query, params);
	}

	/**
	 * The site stand-in's http address on 127.0.0.1, as chrome.args maps www.almevan.com to it.
	 */
	public static String siteUrl() {
		Matcher m = Pattern.compile("MAP www\\.almevan\\.com:80 (127\\.0\\.0\\.1:\\d+)").matcher(System.getProperty("chrome.args"));
		m.find();
		return "http://" + m.group(1);
	}
}
