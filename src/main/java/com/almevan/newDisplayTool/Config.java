/*
 * Holds the program's shared static settings. The first static block runs when the class is first
 * used: it resolves the base ALMEVAN folder and builds every folder and file path from it.
 * fileMaker and modelingFileMaker create those folders and write the default templates.
 * readUserInfo parses display.txt into the account email and the static flags that the getters
 * expose. createFile writes text in the encoding chosen by the second static block, which runs
 * after the first, in text order.
 */
package com.almevan.newDisplayTool;

import com.almevan.settings.SettingInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import old.display.DeleteDirectory;
import old.display.Utility;

public class Config {
	/**
	 * Stays null until the static block, which always assigns a folder.
	 */
	public static File ALMEVAN_FOLDER = null;

	public static File DISPLAY_FOLDER;
	public static File CONFIG_FOLDER;
	public static File FINISH_FOLDER;
	public static File TEMPLATE_FOLDER;
	public static File ERROR_FOLDER;
	public static File MODELING_FOLDER;
	public static File STOCK_FOLDER;

	public static File CONFIG_FILE;
	public static File SWITCHER_CONFIG_FILE;
	public static File STOCK_CONFIG_FILE;

	public static File ERROR_LOG_FOLDER;
	public static File ERROR_DISPLAY_FILE;
	public static File ERROR_IMG_FOLDER;
	public static File ERROR_LOG_FILE;

	static {
		// A non-null home path from the saved settings overrides all folder detection below.
		SettingInfo info = SettingInfo.getInstance();
		info.load();
		ALMEVAN_FOLDER = info.getHomePath();
	
		if (ALMEVAN_FOLDER == null) {
	
			// Default candidate is ALMEVAN under the home Desktop; it is kept whenever no branch
			// below replaces it, even if it does not exist.
			ALMEVAN_FOLDER = new File(Utility.HOME_PATH() + File.separator + "Desktop" + File.separator + "ALMEVAN");
			
			File ONEDRIVE_FOLDER = new File(Utility.HOME_PATH() + File.separator + "OneDrive");
			File ONEDRIVE_ALMEVAN_FOLDER = new File(Utility.HOME_PATH() + File.separator + "OneDrive" + File.separator + "Desktop" + File.separator + "ALMEVAN");
			File ONEDRIVE_OLD_ALMEVAN_FOLDER = new File(Utility.HOME_PATH() + File.separator + "OneDrive" + File.separator + "ALMEVAN");
			System.out.println("Desktop ALMEVAN: "+ALMEVAN_FOLDER.exists());
			System.out.println("ONEDRIVE : "+ONEDRIVE_FOLDER.exists());
			System.out.println("ONEDRIVE ALMEVAN: "+ONEDRIVE_ALMEVAN_FOLDER.exists());
			System.out.println("ONEDRIVE OLD ALMEVAN: "+ONEDRIVE_OLD_ALMEVAN_FOLDER.exists());
			
			
			// For a home under /Users/, the folder is always ~/ALMEVAN, whatever else exists.
			if (Utility.HOME_PATH().startsWith("/Users/")) {
				ALMEVAN_FOLDER = new File(Utility.HOME_PATH() + File.separator + "ALMEVAN");
				try {
					// The bash test makes a desktop symlink to ~/ALMEVAN only when no directory is
					// there. The process is not waited on, and any exception is only printed.
					Runtime.getRuntime().exec(new String[] { "/bin/bash", "-c", "[ ! -d ~/Desktop/ALMEVAN ] && ln -s ~/ALMEVAN ~/Desktop/ALMEVAN" });
				} catch (Exception e) {
					e.printStackTrace();
				}
	
			}else if (!ALMEVAN_FOLDER.exists() && ONEDRIVE_FOLDER.exists()) {
	
				if(ONEDRIVE_OLD_ALMEVAN_FOLDER.exists()){
					ALMEVAN_FOLDER = ONEDRIVE_OLD_ALMEVAN_FOLDER;			
				} else if (ONEDRIVE_ALMEVAN_FOLDER.exists()) {
					ALMEVAN_FOLDER = ONEDRIVE_ALMEVAN_FOLDER;
				} else {
					
					System.out.println("One Drive File count: "+ONEDRIVE_FOLDER.list().length);
					
					// Picks a localized desktop folder name if one is listed; if both names
					// appear, the later one in listing order wins, and "Desktop" is kept
					// otherwise.
					String Desktop = "Desktop";
					for(File file:ONEDRIVE_FOLDER.listFiles()) {					
						if(file.getName().equals("デスクトップ")) {
							Desktop = file.getName();
						} else if(file.getName().equals("바탕 화면")) {
							Desktop = file.getName();
						}
					}
					
					File ONEDRIVE_DESKTOP = new File(ONEDRIVE_FOLDER.getAbsolutePath() +File.separator+Desktop);
					// ALMEVAN goes under the OneDrive desktop only if that folder has at least one
					// entry; otherwise it goes under home, using the same desktop name.
					if (ONEDRIVE_DESKTOP.exists() &&  (  ONEDRIVE_DESKTOP.listFiles() != null )  && ( ONEDRIVE_DESKTOP.listFiles().length > 0) ) {
						System.out.println("One Drive Desktop File count: "+ONEDRIVE_DESKTOP.list().length);
						ALMEVAN_FOLDER = new File( ONEDRIVE_DESKTOP.getAbsolutePath() +File.separator+ "ALMEVAN");
					} else {
						System.out.println("One Drive Desktop dose not have files.");
						// This home path reuses the name found under ONEDRIVE_FOLDER, so a match
						// on "デスクトップ" gives ~/デスクトップ/ALMEVAN.
						ALMEVAN_FOLDER = new File(Utility.HOME_PATH() + File.separator + Desktop  + File.separator + "ALMEVAN");
					}
					
				}			
	
			}
		}
		
		System.out.println("ALMEVAN FOLDER PATH: "+ ALMEVAN_FOLDER);
		

		// フォルダ設定
		DISPLAY_FOLDER = new File(ALMEVAN_FOLDER + File.separator + "出品");
		CONFIG_FOLDER = new File(ALMEVAN_FOLDER + File.separator + "config");
		FINISH_FOLDER = new File(ALMEVAN_FOLDER + File.separator + "finish");
		TEMPLATE_FOLDER = new File(ALMEVAN_FOLDER + File.separator + "template");
		ERROR_FOLDER = new File(ALMEVAN_FOLDER + File.separator + "error");
		MODELING_FOLDER = new File(ALMEVAN_FOLDER + File.separator + "モデリング");

		STOCK_FOLDER = new File(ALMEVAN_FOLDER + File.separator + "stock");

		// ファイル設定
		CONFIG_FILE = new File(CONFIG_FOLDER + File.separator + "display.txt");
		SWITCHER_CONFIG_FILE = new File(CONFIG_FOLDER + File.separator + "swhitcherConfig.txt");
		STOCK_CONFIG_FILE = new File(CONFIG_FOLDER + File.separator + "stockConfig.json");

		ERROR_LOG_FOLDER = new File(ERROR_FOLDER + File.separator + "log");
		ERROR_DISPLAY_FILE = new File(ERROR_FOLDER + File.separator + "display.csv");
		ERROR_IMG_FOLDER = new File(ERROR_FOLDER + File.separator + "img");
		// The log file sits two levels below ERROR_FOLDER, in its log subfolder.
		ERROR_LOG_FILE = new File(ERROR_LOG_FOLDER + File.separator + "NewDisplayTool.log");
	}

	private static boolean display = true;
	/**
	 * Used when no range is configured, and restored by setDuplicateDateRange when its text holds
	 * no digits.
	 */
	private static int duplicateDateRange = 30;
	private static boolean payed = false;
	private static String ship = null;
	private static boolean deliveryATrack = true;
	private static int notShipDiscountA = 0;
	private static String newItemCsv = "";
	/**
	 * Set by a 非常時モード line in display.txt, true only when that line contains "true".
	 */
	private static boolean headlssMode = false;

	public static int getNotShipDiscountA() {
		return notShipDiscountA;
	}

	public static void setNotShipDiscountA(int notShipDiscountA) {
		Config.notShipDiscountA = notShipDiscountA;
	}

	public static void setPayed(boolean payed) {
		Config.payed = payed;
	}

	public static boolean isPayed() {
		return payed;
	}

	public static String getShip() {
		return ship;
	}

	public static void setShip(String ship) {
		Config.ship = ship;
	}

	public static boolean getDeliveryATrack() {
		return deliveryATrack;
	}

	/**
	 * The Boolean argument is unboxed, so passing null throws NullPointerException.
	 */
	public static void setDeliveryATrack(Boolean deliveryATrack) {
		Config.deliveryATrack = deliveryATrack;
	}

	public static String getNewItemCsv() {
		return newItemCsv;
	}

	public static void setNewItemCsv(String newItemCsv) {
		Config.newItemCsv = newItemCsv;
	}

	public static void modelingFileMaker() {
		// Creates no ALMEVAN_FOLDER, so mkdir on these children only succeeds if it already exists.
		// mkdir makes one level, so ERROR_FOLDER must come before log and img.
		MODELING_FOLDER.mkdir();
		FINISH_FOLDER.mkdir();
		TEMPLATE_FOLDER.mkdir();
		CONFIG_FOLDER.mkdir();
		ERROR_FOLDER.mkdir();
		ERROR_LOG_FOLDER.mkdir();
		ERROR_IMG_FOLDER.mkdir();

		// Existing template files are never overwritten, so edited templates survive later runs.
		createTemplateFile("CommentHeader.txt", commentHeader);
		createTemplateFile("CommentFooter.txt", commentFooter);
		createTemplateFile("ColorHeader.txt", colorHeader);
		createTemplateFile("ColorFooter.txt", colorFooter);
	}

	public static void fileMaker() {
		// The error image folder is deleted each run so that it starts empty, then created again
		// below.
		if (ERROR_IMG_FOLDER.exists()) {
			DeleteDirectory.delete(ERROR_IMG_FOLDER);
		}

		// mkdir makes only the last level, so ALMEVAN_FOLDER comes first and its own parent must
		// already exist. FINISH, MODELING and STOCK folders are not created here.
		ALMEVAN_FOLDER.mkdir();
		DISPLAY_FOLDER.mkdir();
		TEMPLATE_FOLDER.mkdir();
		ERROR_FOLDER.mkdir();
		ERROR_LOG_FOLDER.mkdir();
		ERROR_IMG_FOLDER.mkdir();
		CONFIG_FOLDER.mkdir();

		createTemplateFile("CommentHeader.txt", commentHeader);
		createTemplateFile("CommentFooter.txt", commentFooter);
		createTemplateFile("ColorHeader.txt", colorHeader);
		createTemplateFile("ColorFooter.txt", colorFooter);
	}

	// ユーザ情報読み込み
	public static String readUserInfo() {
		String mail = "";
		// Makes the config folder (one level only) and then an empty display.txt, so the read
		// below finds a file on a first run.
		if (!CONFIG_FOLDER.exists()) {
			if (CONFIG_FOLDER.mkdir()) {
				System.out.println("Create config folder:" + CONFIG_FOLDER);
			}
		}

		if (!CONFIG_FILE.exists()) {
			System.out.println("Create config file:" + CONFIG_FILE.getPath());
			Utility.outPutLogFile(CONFIG_FILE.getPath(), "");
		}

		try {
			// FileReader uses the platform default charset, and the Japanese keywords below only
			// match if the file is saved in that charset.
			FileReader filereader = new FileReader(CONFIG_FILE);
			BufferedReader br = new BufferedReader(filereader);
			String line;
			try {
				line = br.readLine();
				while (line != null) {
					// Only the first matching test applies to each line, so any line with "@" is
					// taken as the email even if it also holds ".csv". If several such lines
					// appear, the last one wins.
					if (line.indexOf("@") > -1) {
						mail = line;
					} else if (line.indexOf(".csv") > -1) {
						Config.setNewItemCsv(line);
					} else if (line.indexOf("下書き") > -1) {
						// A 下書き line only ever turns display off; nothing in this method sets it
						// back to true.
						Config.setDisplay(false);
					} else if (line.indexOf("重複") > -1) {
						// The whole line is passed on, and its first run of digits becomes the
						// range.
						Config.setDuplicateDateRange(line);
					} else if (line.indexOf("非常時モード") > -1) {
						if (line.indexOf("true") != -1) {
							setHeadlssMode(true);
						} else {
							setHeadlssMode(false);
						}
					}
					line = br.readLine();
				}
				br.close();
				filereader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Returns "" when no line contains "@" or the file cannot be read.
		return mail;
	}

	public static boolean isDisplay() {
		return display;
	}

	public static void setDisplay(boolean display) {
		Config.display = display;
	}

	// 重複期間の設定
	public static void setDuplicateDateRange(String dateRange) {
		// Full-width digits become ASCII first, so "重複６０日" yields 60. A digit run too large for an
		// int makes Integer.valueOf throw NumberFormatException.
		String text = dateRange.replace("０", "0").replace("１", "1").replace("２", "2").replace("３", "3")
				.replace("４", "4").replace("５", "5").replace("６", "6").replace("７", "7").replace("８", "8")
				.replace("９", "9");
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(text);
		if (m.find()) {
			duplicateDateRange = Integer.valueOf(m.group());
		} else {
			duplicateDateRange = 30;
		}
	}

	public static Integer getDuplicateDateRange() {
		return duplicateDateRange;
	}

	public static void createTemplateFile(String file, String content) {
		// The template name is resolved inside TEMPLATE_FOLDER, and a trailing newline is added to
		// the default text.
		String tempPath = TEMPLATE_FOLDER + File.separator + file;
		File f = new File(tempPath);
		if (f.exists()) {
			return;
		} else {
			createFile(f, content + "\n");
		}
	}

	private static String ENCODE = null;
	static {
		// Windows gets the SJIS charset and every other platform UTF8; createFile writes with this
		// choice.
		if (Utility.platformUtils.isWindows()) {
			ENCODE = "SJIS";
		} else {
			ENCODE = "UTF8";
		}
	}

	public static void createFile(File file, String message) {

		PrintWriter out = null;
		try {
			// Creates every missing parent directory, then replaces any existing file. I/O errors
			// come back as RuntimeException, and the writer is closed in finally either way.
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), ENCODE));
			out.write(message);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (out != null)
				out.close();
		}
	}

	public static boolean isHeadlssMode() {
		return headlssMode;
	}

	public static void setHeadlssMode(boolean headlssMode) {
		Config.headlssMode = headlssMode;
	}

	private static final String commentHeader = "数ある商品の中からこちらの商品をご覧いただきありがとうございます。";
	private static final String commentFooter = "モニター環境によりイメージと色合いが異なる場合がございます。";
	private static final String colorHeader = "仕入先の在庫の状況を確認いたしますので、ご注文前にお問い合わせください。";
	/**
	 * Holds an embedded newline, so this template is written as two lines.
	 */
	private static final String colorFooter = "当商品は海外製品のため日本製品と基準が異なります。\n必ず注意事項をご確認ください。";

}
