/*
 * Copies content from a content URI into a ".zip" file next to the backup path and returns that
 * file's canonical path. cleanFolder deletes the direct children of a directory.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.net.Uri;

import com.cyvonix.quickmoneyrecorder.customcomponents.BackupData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static String getRealPathFromURI(Context context, Uri contentUri, String photoPath) {
		BackupData backupData = new BackupData(context);
		// The copy goes into the parent directory of the path BackupData returns.
		String savePath = backupData.getPathBackup(1).getParent();
		// Takes the last "/" segment, so "a/b/backup" becomes ".../backup.zip".
		String tempName = photoPath.split("/")[photoPath.split("/").length - 1];

		String desPath = savePath + File.separator + tempName + ".zip";
		String resultPath = null;

		try (InputStream input = context.getContentResolver().openInputStream(contentUri)) {
			File des = null;
			try {
				des = new File(desPath);
				des.setWritable(true, false);
				try (OutputStream out = new FileOutputStream(des)) {
					int read = 0;
					byte[] bytes = new byte[2048];
					// Copies in 2048-byte chunks until read returns -1 at end of stream.
					while ((read = input.read(bytes)) > 0) {
						out.write(bytes, 0, read);
					}
				}
				// resultPath is set only after the full copy; any failure returns null, and a
				// partly written file may remain.
				resultPath = des.getCanonicalPath();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultPath;
	}

	/**
	 * Throws IOException when the target is not a directory and returns quietly when it is empty.
	 * Deletion is not recursive: File.delete fails on non-empty subfolders, and the return values
	 * are ignored.
	 */
	public static void cleanFolder(File fileDest) throws IOException {
		if (!fileDest.isDirectory()) {
			throw new IOException("Destination is not a directory.");
		}
		if (fileDest.list() == null || fileDest.list().length <= 0) {
			return;
		}
		File[] files = fileDest.listFiles();
		for (File file : files) {
			file.delete();
		}
	}
}
