/*
 * Wraps a Browser driver with Chrome startup and cookie helpers. The cookie methods need driver to
 * be set, for example by startChrome. setAlmevanCookie loads the site first because Selenium adds
 * a cookie only for the page currently open, then refreshes so the page is requested again with
 * it.
 */
package test;

import java.util.Date;
import java.util.Set;
import java.util.logging.Level;

import net.melvetec.lang.MyException;
import net.melvetec.selenium.Browser;

import org.openqa.selenium.Cookie;
import org.openqa.selenium.chrome.ChromeDriver;

public class seleniumTest extends Browser {

	public static void main(String[] args) {
		new seleniumTest();

		String email = "someone@mail.example";
		String text = "jf;ejwioj;fklmewo;afmewa";

	}

	public void startChrome() {
		try {
			String driverPath = System.getProperty("webdriver.chrome.driver");
			System.out.println("driverPath:" + driverPath);
			driver = new ChromeDriver();
		} catch (Exception e) {
			// On any startup failure, a message telling the user to install or reinstall Chrome is
			// logged and rethrown as MyException.
			String message = "GoogleChromeの起動に失敗しました。\n" + "GoogleChromeをお持ちでない場合は「GoogleChrome\u3000ダウンロード」と検索し、インストールを行ってください。" + "\nGoogleChromeをインストール済みでこのメッセーが出て進めない場合はGoogleChromeを再インストールすることで解決します。";
			getLog().getLogger().log(Level.WARNING, message, e);
			e.printStackTrace();
			throw new MyException(message);
		}
	}

	public void setAlmevanCookie(String value) {
		driver.get("https://almevan.com");
		sleep(3000);

		Cookie cookie = new Cookie("_GEWZxdbe2H2bte4N", value);
		driver.manage().addCookie(cookie);
		sleep(1000);

		driver.navigate().refresh();
	}

	public Set<Cookie> getAllCookies() {
		return driver.manage().getCookies();
	}

	public void addCookie(String name, String value, String domain, String path, Date date) {
		driver.manage().addCookie(new Cookie(name, value, path, null));
	}

}
