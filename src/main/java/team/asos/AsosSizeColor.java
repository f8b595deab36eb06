/*
 * Fills in the size section of a listing form in the browser, using the driver, sleep, scroll and
 * lookup helpers inherited from SizeColor. selectSizes opens the size tab and the color/size
 * dropdown, then uses the first list entry to choose with or without variations. It then either
 * writes a single free-size row or hands the entry to selectByCountryName. writeSizeTable fills
 * one row of the size table, picked by index.
 */
package team.asos;

import com.almevan.newDisplayTool.SizeColor;

import java.util.List;
import java.util.logging.Level;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class AsosSizeColor extends SizeColor {

	@Override
	public void selectSizes(List<String> sizeList) {
		String sizeTabXpath = "//li[text()='サイズ']";
		driver.findElements(By.xpath(sizeTabXpath)).get(0).click();

		String dropDowntXpath = "//p[text()='色・サイズ']/../../..//div[@class='Select-control']";
		// If the dropdown is missing, the error is logged with a hint to pick a color first and
		// rethrown, which ends selectSizes.
		try {
			driver.findElements(By.xpath(dropDowntXpath)).get(0).click();
			sleep(1000);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, "Please select color befor click size tab", e);
			throw new RuntimeException("Please select color befor click size tab");
		}

		String size = sizeList.get(0).trim().toLowerCase();
		String variation = "バリエーションあり";
		// Example: a first entry of "Free Size" becomes "free size", which contains "size", so no
		// variations are chosen.
		if (size.indexOf("size") > -1) {
			variation = "バリエーションなし";
		}

		findElementsByConteinText(variation).get(0).click();
		sleep(1000);
		// Unknown country name or no size-guide copy button: fall back to a single free size
		if (!size.equals("日本") && !size.equals("アメリカ") && !size.equals("イタリア") && !size.equals("フランス")
				&& !size.equals("イギリス") && !size.equals("その他ヨーロッパ")
				|| driver.findElements(By.xpath("//*[text()='サイズガイドからコピー']")).size() == 0) {

			// The first entry is replaced by ONE SIZE before the free-size table is written.
			sizeList.remove(0);
			sizeList.add("ONE SIZE");
			driver.findElements(By.xpath(dropDowntXpath)).get(0).click();
			sleep(1000);
			variation = "バリエーションなし";
			findElementsByConteinText(variation).get(0).click();
			writeFreeSizeTable(sizeList);
			sleep(500);
			scroll(500);
			return;
		}

		selectByCountryName(size);
	}

	protected void writeSizeTable(String[] sizes, int lineCount) {
		String textBoxXpath = "//div[contains(@class,'bmm-c-form-table bmm-c-form-table--no-highlight sell-size-table')]//tr//input[@class='bmm-c-text-field']";
		driver.findElements(By.xpath(textBoxXpath)).get(lineCount).sendKeys(sizes[0]);
		interval();

		// When the size is 指定なし, only the label is typed and the size menu is left untouched.
		if (sizes[1].equals("指定なし")) {
			return;
		}

		String openSizeListXpath = "//div[contains(@class,'bmm-c-form-table bmm-c-form-table--no-highlight sell-size-table')]//tr//div[@class='Select-control']";
		driver.findElements(By.xpath(openSizeListXpath)).get(lineCount).click();
		interval();
		selectSizeFromMenu(sizes[1]);
	}

}
