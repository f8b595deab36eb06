/*
 * Prints SalePage.getSize for a sample title with a half-width middle dot and warns when the
 * result exceeds the 60-character limit.
 */
package test;

import com.almevan.newDisplayTool.SalePage;

public class TestSalePage {

	public static void main(String[] args) {
		new TestSalePage().testGetSize();
	}

	private void testGetSize() {
		String text="国内買付☆ヴィトン ジッピー・コインパース メンズ 早い者勝ち！";
		text="国内買付☆ヴィトン ジッピー･コインパース メンズ 早い者勝ち！";
		int s=SalePage.getSize(text);
		System.out.println("s="+s);
		if(s > 60) {
			String message="タイトルは半角60文字以内で入力してください。";
			System.out.println(message);
		}
	}

}
