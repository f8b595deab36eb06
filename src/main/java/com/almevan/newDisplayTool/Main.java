/*
 * Runs the listing tool on the main thread. It gets the mail and access code from saved files or
 * dialogs, logs in, then loads and checks every sheet row and shows them in a window. Next it
 * lists each waiting row in sheet order, pushing each result into the shared table model through
 * the Swing event thread. Rows that did not end as listed or drafted are saved to a resale sheet
 * beside the original; closing the window exits the program.
 */
package com.almevan.newDisplayTool;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * 出品ツールの起動。display.txt の設定と保存済みのアクセスコードでログインし、出品シートの商品を出品する。
 */
public class Main {
	/**
	 * Column 0 has no title and holds the CsvItem itself; 1 and 2 are the status and error cells
	 * the listing loop updates; from 3 on the titles follow the sheet header.
	 */
	private static final String[] COLUMNS = { "", "状態", "エラー", "フォルダ名", "商品名", "ブランド", "モデル", "カテゴリ", "商品コメント", "色サイズ補足",
			"購入期限", "仕入先URL", "買付地", "買付先ショップ名", "発送地", "買付先メモ", "色", "サイズ", "シーズン", "タグ", "テーマ", "価格", "参考価格", "配送方法",
			"在庫", "型番", "関税", "メモ" };

	public static void main(String[] args) throws IOException {
		NewDisplay newDisplay = new NewDisplay();
		JFrame frame = start(newDisplay);
		if (frame != null) {
			newDisplay.finallySetting(frame);
		}
	}

	/**
	 * Logs in, checks the sheet, shows it in a window and lists each waiting row. Returns the
	 * window, or null when the run ended before the sheet.
	 */
	static JFrame start(NewDisplay newDisplay) throws IOException {
		Config.fileMaker();
		String mail = Config.readUserInfo();
		// An empty saved mail or code falls back to asking the user in a dialog.
		if (mail.isEmpty()) {
			mail = JOptionPane.showInputDialog("メールアドレスを入力してください。");
		}
		String code = Almevan.readCookie(mail);
		if (code.isEmpty()) {
			code = JOptionPane.showInputDialog("アクセスコードを入力してください。");
		}
		User user = new User();
		user.setEmail(mail);
		user.setUserId(newDisplay.login(mail, code));
		// A null user id means the login failed; either failure shows its message, runs
		// finallySetting and returns null, so main skips the frame variant.
		if (user.getUserId() == null || newDisplay.isTooMatchDisplay(user.getUserId())) {
			NewDisplay.showDialog(user.getUserId() == null ? "ログインできませんでした。アクセスコードをご確認ください。" : "出品数が多すぎます。時間をおいて出品してください。");
			newDisplay.finallySetting();
			return null;
		}

		File sheet = new File(Config.getNewItemCsv());
		List<CsvItem> csvItems = CsvLoader.load(sheet);
		CsvItemValidation validation = new CsvItemValidation();
		DefaultTableModel model = new DefaultTableModel(COLUMNS, 0);
		for (CsvItem csvItem : csvItems) {
			// apply fills the row's error and warning lists before update derives status, lavel
			// and error from them; CsvSheetTest.check keeps the same order.
			validation.apply(csvItem);
			csvItem.update();
			model.addRow(csvItem.toStringArray());
		}
		JFrame frame = showSheet(model);

		List<CsvItem> failed = new ArrayList<>();
		boolean limit = false;
		for (int i = 0; i < csvItems.size(); i++) {
			CsvItem csvItem = csvItems.get(i);
			// Only WAIT rows are listed, and the loop index is also the model row. Once a listing
			// returns LIMIT_ERROR, limit stays true: with three WAIT rows where the second hits
			// the limit, the third stays WAIT untried and goes to the resale sheet.
			if (!limit && csvItem.status == SalePage.WAIT) {
				csvItem.status = newDisplay.newDisplay(csvItem, user, Config.getDuplicateDateRange());
				csvItem.lavel = toLavel(csvItem.status);
				limit = csvItem.status == SalePage.LIMIT_ERROR;
				Object[] values = csvItem.toStringArray();
				int row = i;
				// values and row are fixed copies, so the event thread writes this row's status
				// and error cells even after the loop moves on.
				SwingUtilities.invokeLater(() -> {
					model.setValueAt(values[1], row, 1);
					model.setValueAt(values[2], row, 2);
				});
			}
			// Any other status, including INVALID, duplicates and untried WAIT rows, goes to the
			// resale list.
			if (csvItem.status != SalePage.SALE_SUCCESS && csvItem.status != SalePage.DRAFT_SUCCESS) {
				failed.add(csvItem);
			}
		}
		// save is called even when failed is empty; the name is 再出品- plus the sheet's name.
		CsvLoader.save(new File(sheet.getAbsoluteFile().getParentFile(), "再出品-" + sheet.getName()), failed);
		return frame;
	}

	/**
	 * The rows in a table; selecting a row shows its errors below the table.
	 */
	private static JFrame showSheet(DefaultTableModel model) {
		JTable table = new JTable(model);
		// Only the view column goes; the model keeps index 0, which the selection listener reads.
		table.removeColumn(table.getColumnModel().getColumn(0));
		JTextArea message = new JTextArea(12, 100);
		message.setEditable(false);
		table.getSelectionModel().addListSelectionListener(e -> {
			// The view row is used as the model row, which holds because the table has no sorter
			// or filter; -1 from a cleared selection is skipped.
			if (table.getSelectedRow() >= 0) {
				message.setText(((CsvItem) model.getValueAt(table.getSelectedRow(), 0)).getErrorMessage());
			}
		});
		JFrame frame = new JFrame("出品ツール");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new JScrollPane(table), BorderLayout.CENTER);
		frame.add(new JScrollPane(message), BorderLayout.SOUTH);
		frame.setSize(1200, 700);
		frame.setVisible(true);
		return frame;
	}

	private static String toLavel(int status) {
		if (status == SalePage.SALE_SUCCESS) {
			return "出品済み";
		} else if (status == SalePage.DRAFT_SUCCESS) {
			return "下書き済み";
		} else if (status == SalePage.DUPLICATION_ERROR) {
			return "重複";
		} else if (status == SalePage.LIMIT_ERROR) {
			return "出品上限";
		}
		return "エラー";
	}
}
