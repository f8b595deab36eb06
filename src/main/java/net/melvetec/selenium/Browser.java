/*
 * Wraps a single WebDriver and gives page classes waiting, clicking, typing, scrolling,
 * screenshots and script-based helpers on top of it. startChrome or setDriver must run first,
 * since every other method uses driver directly. The driver and the lazily made Log are transient,
 * so a deserialized Browser has neither and needs a new driver.
 */
package net.melvetec.selenium;

import com.almevan.newDisplayTool.Log;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.logging.Level;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * One Chrome session and the page actions that every page class shares.
 */
public class Browser implements Serializable {
	private static final long serialVersionUID = 1L;

	protected transient WebDriver driver;
	private transient Log log;

	public WebDriver getDriver() {
		return driver;
	}

	public void setDriver(WebDriver driver) {
		this.driver = driver;
	}

	/**
	 * Adds the arguments of the chrome.args system property, each starting with "--".
	 */
	public void startChrome(boolean headless) {
		ChromeOptions options = new ChromeOptions();
		if (headless) {
			// --headless=new selects Chrome's newer headless mode.
			options.addArguments("--headless=new");
		}
		String args = System.getProperty("chrome.args", "").trim();
		if (!args.isEmpty()) {
			// The split is only at whitespace followed by --, so "--lang=ja --window-size=800,600"
			// gives two arguments and a value holding spaces stays in one.
			options.addArguments(args.split("\\s+(?=--)"));
		}
		driver = new ChromeDriver(options);
	}

	public void setWindwSize(int width, int height) {
		driver.manage().window().setSize(new Dimension(width, height));
	}

	public Log getLog() {
		if (log == null) {
			log = new Log();
		}
		return log;
	}

	public void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so later code can see it; the sleep ends early.
			Thread.currentThread().interrupt();
		}
	}

	// フォーム操作の間の待ち時間
	public void interval() {
		// 500 ms between form steps.
		sleep(500);
	}

	public void scroll(int px) {
		// Positive px scrolls down, negative up.
		getJavascriptExecutor().executeScript("window.scrollBy(0, arguments[0]);", px);
	}

	public WebElement until(By by) {
		// Waits up to 30 seconds for the element to be in the DOM, not for it to be visible, and
		// throws TimeoutException after that.
		return new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.presenceOfElementLocated(by));
	}

	public void click(By by) {
		// click waits through until; getText, getLinkByXpath, inputText and uploadImg call
		// findElement directly and do not go through that wait.
		until(by).click();
	}

	public String getText(By by) {
		return driver.findElement(by).getText();
	}

	public String getTextByXpath(String xpath) {
		return getText(By.xpath(xpath));
	}

	public String getLinkByXpath(String xpath) {
		return driver.findElement(By.xpath(xpath)).getAttribute("href");
	}

	public void inputText(By by, String text) {
		WebElement element = driver.findElement(by);
		// Cleared first so the typed text replaces any value already in the field.
		element.clear();
		element.sendKeys(text);
	}

	public void moveToElement(WebElement element) {
		// Scrolls so the element sits in the vertical middle of the viewport.
		getJavascriptExecutor().executeScript("arguments[0].scrollIntoView({block: 'center'});", element);
	}

	public void clickElementByJavascript(WebElement element) {
		// A script click fires even when another element overlays the target, where a native click
		// would be refused.
		getJavascriptExecutor().executeScript("arguments[0].click();", element);
	}

	public JavascriptExecutor getJavascriptExecutor() {
		return (JavascriptExecutor) driver;
	}

	public List<WebElement> findElementsByConteinText(String text) {
		return driver.findElements(By.xpath("//*[contains(text(),'" + text + "')]"));
	}

	public void uploadImg(By by, String path) {
		// File inputs take an absolute path, so a relative path is resolved against the working
		// folder first.
		driver.findElement(by).sendKeys(new File(path).getAbsolutePath());
	}

	public void takeScreenShot(File file) {
		try {
			File shot = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
			// Parent folders are made first; any failure, including a driver that cannot take
			// screenshots, is logged as a warning and not thrown.
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.copy(shot.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, "screenshot failed: " + file, e);
		}
	}

	public void takeScreenShot(File file, String url) {
		driver.get(url);
		takeScreenShot(file);
	}

	public void disableAlart() {
		// Replaces alert and confirm, with confirm answering true, and clears onbeforeunload, for
		// the current page only; a new page load restores them.
		getJavascriptExecutor().executeScript("window.alert = function() {}; window.confirm = function() { return true; }; window.onbeforeunload = null;");
	}

	public void deleteAllIFrame() {
		// Removes only the iframes present when called; frames added later stay.
		getJavascriptExecutor().executeScript("document.querySelectorAll('iframe').forEach(function(f) { f.remove(); });");
	}
}
