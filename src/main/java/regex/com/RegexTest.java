/*
 * Prints whatever getLocalVersion returns for a freshly constructed VersionChecker.
 */
package regex.com;

import com.almevan.newDisplayTool.VersionChecker;

public class RegexTest {
	public static void main(String[] args) {
		VersionChecker versionChecker = new VersionChecker();
		
		System.out.println(versionChecker.getLocalVersion());
	}
}
