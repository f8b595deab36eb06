/*
 * Sets a deadline in a react-datepicker widget on a page driven by Selenium WebDriver.
 * selectDeadline returns early when the input already shows the date. Otherwise it opens the
 * calendar, steps back one month, steps forward until the header shows the target month, then
 * clicks the day cell. Dates must be yyyy/MM/dd; only the month and day steer the widget, and the
 * year is not compared. Waits are fixed sleeps.
 */
package com.almevan.newDisplayTool;

import java.util.Iterator;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class DeadlineHandler {
	//日程のオプションを選択します
	private WebDriver driver = null;

	public DeadlineHandler(WebDriver driver) {
		this.driver = driver;
	}

	/**
	 * Null, empty, or any string that is not exactly 10 characters is logged and ignored.
	 */
	public void selectDeadline(String date) {
		if(date==null || date.equals("")){
			System.err.println("date is null");
			return;
		}else if(date.length() != 10) {
			//yyyy/MM/dd format
			System.err.println(date + " does not support format." );
			return;
		}

		System.err.println("Deadline: " + date);
		if(this.isSelectedDate(date)) {
			return;
		}

		// For example "2024/05/19" splits into "2024", "05", "19". Stepping back first puts the
		// view before the target, so the forward loop, pausing 200 ms per step, stops when the
		// header month reads 5.
		String[] yearMonthDate = date.split("/");
		this.openCalender();
		this.openPreviouMonth();
		while(!this.isThisMonth(yearMonthDate[1])) {
			this.openNextMonth();
			this.sleep(200);
		}
		this.selectDate(yearMonthDate[1], yearMonthDate[2]);

		if(isSelectedDate(date)) {
			return;
		}
	}

	/**
	 * Selects the given day in the given month
	 * @param month
	 * @param date
	 */
	private void selectDate(String month, String date) {
		// One leading zero is stripped and the day is padded to three digits to match the day--NNN
		// class, so "09" becomes "9" and then "009". Cells with that class can belong to other
		// months shown in the grid. For that reason disabled cells are skipped and the aria-label
		// must contain the month followed by 月. The click is sent through JavaScript.
		String day = date.startsWith("0") ? date.substring(1): date ;
		day = String.format ( "%03d" , Integer.parseInt( day));
		String xpath = "//*[contains(@class, 'react-datepicker__day--" + day + "')]";
		System.out.println("xpath: " + xpath);
		List<WebElement> elms = this.driver.findElements(By.xpath(xpath));
		for(WebElement elm : elms) {
			String classNames  = elm.getAttribute("class");
			System.out.println("class names: " + classNames);
			if(classNames.contains("disabled")) {
				continue;
			}
			String label  = elm.getAttribute("aria-label");
			month = month.startsWith("0") ? month.substring(1): month;
			if(label.contains(month+"月")) {
				JavascriptExecutor jse = (JavascriptExecutor)this.driver;
				jse.executeScript("arguments[0].click();", elm);
				break;
			}
		}
		System.out.println("select day:" + date);
	}

	/**
	 * Clicks every matching previous-month button; when none is found nothing happens.
	 */
	private void openPreviouMonth() {
		List<WebElement> elms = this.driver.findElements(By.xpath("//*[@class='react-datepicker__navigation react-datepicker__navigation--previous']"));
		for (WebElement webElement : elms) {
			webElement.click();//前の月へ戻るボタン
		}
	}

	private void openNextMonth() {
		this.driver.findElement(By.xpath("//*[@class='react-datepicker__navigation react-datepicker__navigation--next']")).click();
	}

	/**
	 * Removes 月 from the header and takes the second space-separated token as the month. For
	 * example, a header of "2024年 5月" yields "5", which is compared with the month stripped of one
	 * leading zero.
	 */
	private boolean isThisMonth(String month) {
		month = month.startsWith("0") ? month.substring(1): month;
		WebElement elm = this.driver.findElement(By.xpath("//*[@class='react-datepicker__current-month']"));
		String text = elm.getText().replace("月", "");
		text = text.split(" ")[1];
		if(text.equals(month)) {
			return true;
		}
		return false;
	}

	/**
	 * Clicking the date input opens the calendar; the fixed 1000 ms wait gives it time to render
	 * before navigation.
	 */
	private void openCalender() {
		String dateXpath = "//*[contains(@class, 'react-datepicker__input-container')]/input";
		WebElement dateBoxElement = this.driver.findElement(By.xpath(dateXpath));
		dateBoxElement.click();
		this.sleep(1000);
	}

	/**
	 *
	 * @param date yyyy/MM/dd format
	 */
	private boolean isSelectedDate(String date) {
		// True when any element under the wrapper has a value attribute equal to the date string.
		date = date.startsWith("0") ? date.substring(1) : date ;
		List<WebElement> elms = this.driver.findElements(By.xpath("//*[@class='react-datepicker-wrapper']//*[@value='" + date + "']"));
		Iterator<WebElement> iterator = elms.iterator();
		if (iterator.hasNext()) {
			WebElement elm = iterator.next();
			return true;
		}
		return false;
	}

	/**
	 * Interruption is swallowed, so the wait can end early without notice.
	 */
	public void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
		}
	}

}
