/*
 * Extracts a zip from the app's assets into a folder on disk, creating that folder first. File
 * entries get their parent folders made and their bytes copied through one 1 MiB buffer, and
 * directory entries get one folder. The finally block closes the zip stream even if an entry
 * fails.
 */
package com.android.lzlj.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipAssets {

	public static void unZip(Context context, String sourceZip, String destDir)
			throws IOException {

		final int BUFFER = 1024 * 1024;
		File file;
		InputStream is;

		file = new File(destDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		is = context.getAssets().open(sourceZip);
		ZipInputStream zis;
		String filename;
		zis = new ZipInputStream(is);
		ZipEntry ze;
		byte[] buffer = new byte[BUFFER];
		int count;

		try {
			while ((ze = zis.getNextEntry()) != null) {

				if (!ze.isDirectory()) {
					filename = ze.getName();
					file = new File(destDir + File.separator + filename);
					file.getParentFile().mkdirs();
					file.createNewFile();
					FileOutputStream fout = new FileOutputStream(file);

					// read returns only the current entry's bytes and stops at its end.
					while ((count = zis.read(buffer)) > 0) {
						fout.write(buffer, 0, count);
					}

					fout.close();
				} else {
					file = new File(destDir + File.separator + ze.getName());
					// mkdir makes one level only; a file entry makes its own folders.
					file.mkdir();
				}

			}
		} finally {
			zis.close();
		}
	}

}
