/*
 * Sets up a file logger for errors. Constructing Log takes the logger named
 * com.almevan.newDisplayTool, which Logger.getLogger shares by name, and cuts it off from parent
 * handlers. It then attaches an AppendFileHandler that writes each record, formatted by
 * CompactFormatter, to the error log file. Once a handler is attached, later Log instances return
 * early, and their close does nothing. The file is deleted when it passes 500 KB, both at
 * construction and before each write.
 */
package com.almevan.newDisplayTool;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class Log {

	private Logger logger = null;
	private Handler fileHandler = null;

	/**
	 * 512,000 bytes; a larger file is deleted and logging starts over in a new file.
	 */
	private static final int MAX_LOG_SIZE_BYTES = 500 * 1024; // 500KB
    private static final int MAX_STACK_TRACE_LINES = 20;
    
	public Logger getLogger() {
		return logger;
	}

	public Log() {
		logger = Logger.getLogger("com.almevan.newDisplayTool");
		logger.setLevel(Level.INFO);
		logger.setUseParentHandlers(false);

		for (Handler h : logger.getHandlers()) {
			if (h instanceof AppendFileHandler) {
				return; // 既に登録済み
			}
		}

		try {
			File logDir = Config.ERROR_LOG_FOLDER;
			// The second exists check covers the directory appearing after the first check while
			// mkdirs fails; if it is still missing, no handler is added and nothing goes to file.
			if (!logDir.exists() && !logDir.mkdirs() && !logDir.exists()) {
				System.err.println("ログディレクトリの作成に失敗: " + logDir.getAbsolutePath());
				return;
			}

			File logFile = Config.ERROR_LOG_FILE;

			// 古いログが肥大化している場合、追記前に削除
			if (logFile.exists() && logFile.length() > MAX_LOG_SIZE_BYTES) {
				logFile.delete();
			}

			// 独自の追記FileHandler（既存ログを保持する）
			fileHandler = new AppendFileHandler(Config.ERROR_LOG_FILE);
			fileHandler.setFormatter(new CompactFormatter());
			logger.addHandler(fileHandler);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (fileHandler != null) {
			logger.removeHandler(fileHandler);
			fileHandler.close();
			fileHandler = null;
		}
	}

	/**
	 * 既存ファイルに追記するだけのFileHandler。
	 * スタートアップ時にログをリセットすることを防ぐ。
	 */
	static class AppendFileHandler extends Handler {
		private final File file;
		private final long maxSizeBytes;

		AppendFileHandler(File file) {
			this(file, MAX_LOG_SIZE_BYTES);
		}

		AppendFileHandler(File file, long maxSizeBytes) {
			this.file = file;
			this.maxSizeBytes = maxSizeBytes;
		}

		@Override
		public synchronized void publish(LogRecord record) {
			if (record == null || !isLoggable(record)) {
				return;
			}
			if (file.exists() && file.length() > maxSizeBytes) {
				file.delete();
			}
			try (FileWriter writer = new FileWriter(file, true)) {
				writer.write(getFormatter().format(record));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void flush() {
			// FileWriter自動flush済み
		}

		@Override
		public void close() {
			// ファイルは都度open/close
		}
	}

	/**
	 * コンパクトなログフォーマッタ。簡略化されたタイムスタンプとスタックトレースの制限付きログを出力
	 */
	static class CompactFormatter extends Formatter {
		private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter
				.ofPattern("yyyy-MM-dd HH:mm:ss");

		@Override
		public String format(LogRecord record) {
			StringBuilder sb = new StringBuilder();

			// タイムスタンプ (yyyy-MM-dd HH:mm:ss)
			LocalDateTime dateTime = LocalDateTime.ofInstant(
					Instant.ofEpochMilli(record.getMillis()), ZoneId.systemDefault());
			sb.append("[").append(DATE_FORMAT.format(dateTime)).append("] ");

			// ログレベル
			sb.append(record.getLevel().getName()).append(" ");

			// シンプルなクラス名 + メソッド名
			String className = record.getSourceClassName();
			// Keeps only the simple class name, e.g. a.b.ItemPage becomes ItemPage; a null name is
			// printed as null.
			if (className != null) {
				int lastDot = className.lastIndexOf('.');
				if (lastDot >= 0) {
					className = className.substring(lastDot + 1);
				}
			}
			sb.append(className).append(".").append(record.getSourceMethodName());
			sb.append(" - ").append(formatMessage(record)).append("\n");

			// スタックトレースが存在する場合追加（制限付き）
			if (record.getThrown() != null) {
				Throwable thrown = record.getThrown();
				sb.append("  Exception: ").append(thrown.getClass().getName()).append(": ")
						.append(cleanExceptionMessage(thrown.getMessage())).append("\n");

				StackTraceElement[] stackTrace = thrown.getStackTrace();
				int count = 0;
				// A 35-frame trace prints 20 "at" lines and then "... 15 more".
				for (StackTraceElement element : stackTrace) {
					if (count >= MAX_STACK_TRACE_LINES) {
						sb.append("  ... ").append(stackTrace.length - count).append(" more\n");
						break;
					}
					sb.append("  at ").append(element.toString()).append("\n");
					count++;
				}
			}

			return sb.toString();
		}

		private static final String[] SELENIUM_NOISE_MARKERS = { "\nBuild info:", "\nSystem info:", "\nDriver info:",
				"\nCapabilities", "\nSession ID:", "\nCommand: [" };

		/**
		 * Cuts the message at the earliest Selenium diagnostic marker, each of which starts a new
		 * line, so only the leading error text remains. A message without markers is returned
		 * whole, and null stays null.
		 */
		static String cleanExceptionMessage(String message) {
			if (message == null) {
				return null;
			}
			int earliest = message.length();
			for (String marker : SELENIUM_NOISE_MARKERS) {
				int idx = message.indexOf(marker);
				if (idx >= 0 && idx < earliest) {
					earliest = idx;
				}
			}
			return earliest < message.length() ? message.substring(0, earliest) : message;
		}
	}
}
