package com.android.lzlj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 图片文件读写：图片保存在 SD卡/MakeExpression/Pics/<目录>/ 下
 */
public class FileUtils {

	private String picsPath;

	public FileUtils(Context context) {
		// The same root Spalash unpacks the picture packs into.
		picsPath = Environment.getExternalStorageDirectory().getPath()
				+ "/MakeExpression/Pics/";
	}

	/**
	 * Writes bmp as a PNG named name into the folder "store" and returns its path.
	 */
	public String saveBitmap(Bitmap bmp, String name) {
		File dir = new File(picsPath + "store");
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}

	/**
	 * Paths of the files in the given folder, in name order; empty when it has none.
	 */
	public String[] ListPics(String folder) {
		File[] files = new File(picsPath + folder).listFiles();
		if (files == null) {
			return new String[0];
		}
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getPath();
		}
		Arrays.sort(paths);
		return paths;
	}

	public static boolean delete(File file) {
		return file.delete();
	}
}
