/*
 * Deletes a file, or a folder tree depth-first with children before their parent.
 */
package old.display;

import java.io.File;

public class DeleteDirectory {
	/**
	 * フォルダを中身ごと削除する
	 */
	public static void delete(File file) {
		// listFiles gives null for a plain file or an unreadable folder, which ends the recursion;
		// delete results are ignored, so a child that cannot be deleted leaves its parent in
		// place.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
