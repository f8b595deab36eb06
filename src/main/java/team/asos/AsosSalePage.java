/*
 * Overrides three listing-form steps of SalePage2018 for ASOS items. The comment and the
 * color/size comment are cleaned of template header, footer and error text before being typed into
 * the second and fourth panel textareas. Colors and sizes are picked through an AsosSizeColor
 * bound to the same driver, and failures are logged and turned into MyException messages naming
 * the field.
 */
package team.asos;

import com.almevan.item.ColorSize;
import com.almevan.item.TextFilter;
import com.almevan.newDisplayTool.SalePage2018;

import java.util.logging.Level;

import net.melvetec.lang.MyException;

import org.openqa.selenium.By;

public class AsosSalePage extends SalePage2018 {

	@Override
	public void writeComment(String comment) {
		try {
			sleep(2000);
			comment = TextFilter.removeErrorText(comment);
			comment = comment.replace("ダウンチェスト", "ダウン チェスト");
			// 削除
			comment = comment.replace("コメントヘッダー\n", "");
			comment = comment.replace("コメントフッター\n", "");
			comment = comment.replace("注）こちらの文章が表示されている場合はGoogleで「BUYER ASSIST テンプレート 使い方」と検索し、テンプレートファイルの設定を行ってください。\n","");
			inputText(By.xpath("//div[@class='bmm-c-panel'][2]//textarea"), comment);
			System.out.println("wrote Comment");
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			// Any failure while cleaning or typing is logged and rethrown as MyException code 5.
			throw new MyException(5, "コメントの入力中にエラーが発生しました。");
		}
	}	
	
	@Override
	public void writeColorSize(String colorComment) {
		interval();
		// 色・サイズコメントのフォーマットで削除する文字列
		colorComment = colorComment.replace("カラーヘッダー\n", "");
		colorComment = colorComment.replace("カラーフッター\n", "");
		colorComment = TextFilter.removeErrorText(colorComment);
		// カラー・サイズコメントのテキストエリアを要素として持つXPATH
		String sizeColorTextAreaXpath = "//div[@class='bmm-c-panel'][4]//textarea";
		// テキストエリアをクリアして入力
		driver.findElement(By.xpath(sizeColorTextAreaXpath)).clear();
		driver.findElement(By.xpath(sizeColorTextAreaXpath)).sendKeys(colorComment);
		
		System.out.println("wrote color and size comment");
	}
	
	@Override
	public void selectColorSize(ColorSize colorSize) {
		AsosSizeColor sizeColor = new AsosSizeColor();
		sizeColor.setDriver(driver);

		// A panel is opened before each selection, falling back to "連絡事項" when "型番/識別メモ" cannot be
		// opened.
		if(!moveToPanel("型番/識別メモ")) {
			// 型番/識別メモが無い場合は連絡事項へ移動する
			moveToPanel("連絡事項");
		}
		
		try {
			// 色で選ぶ
			sizeColor.selectColors(colorSize.getColorList());
		} catch (MyException e) {
			// MyException passes through unchanged so its own message is kept. Other exceptions
			// get the generic message with the color list and a help link.
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(String.format("%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」\n参考ページ：%s", "色", colorSize.getColorList().toString(), "https://help.example/color"));
		}

		if(!moveToPanel("型番/識別メモ")) {
			// 型番/識別メモが無い場合は連絡事項へ移動する
			moveToPanel("連絡事項");
		}
		
		try {
			// サイズで選ぶ
			sizeColor.selectSizes(colorSize.getSizeList());
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(String.format("%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」\n参考ページ：%s", "サイズ", colorSize.getSizeList().toString(), "https://help.example/size"));
		}

	}
}
