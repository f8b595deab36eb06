/*
 * Detects a text file's encoding with ICU's CharsetDetector and reduces it to "UTF-8" or "SJIS".
 * main passes the result to MonoFile.readFile for a fixed file and prints the text.
 */
package old.display;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileCharDetecter {
	public static void main(String args[]) {
		File file = new File("/Users/sample_user/Desktop/ALMEVAN/template/ANCIENT GREEK SANDALS/メンス\u3099ファッション/ANCIENT GREEK SANDALS靴・フ\u3099ーツ・サンタ\u3099ル.txt");
		String encoding = encodeIs(file.getAbsolutePath());
		String text = MonoFile.readFile(file.getAbsolutePath(), encoding);
		System.out.println(text);
	}
	
	/**
	 * textファイルのエンコード形式を判定
	 * UTF-8以外はSJISとして扱う
	 * @param filePath
	 * @return エンコード名。判定できなかった場合はnull
	 */
	public static String encodeIs(String filePath) {
		String encoding = "";
		
		// setText on a stream needs mark and reset, which BufferedInputStream supplies.
		// try-with-resources closes the file whether detection succeeds or throws.
		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath))) {
			CharsetDetector cd = new CharsetDetector();
			cd.setText(bis);
			
			CharsetMatch cm = cd.detect();

			if (cm.getConfidence() > 70) {
			}

			encoding = cm.getName();
			
			System.out.println("[encoding]" + encoding);

			// Any other detected name, such as "ISO-8859-1" or "UTF-16LE", is reported as "SJIS".
			if(!encoding.equals("UTF-8")) {
				encoding = "SJIS";
			}
			return encoding;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
