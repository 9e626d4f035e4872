/*
 * Builds the app-specific external downloads directory and a hidden ".fragment" folder inside it,
 * creating each one when it is missing.
 */
package com.huawei.unistart.fragment_jar;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FragmentStorage {

	/**
	 * mkdir creates one level only, so the downloads folder is made before the folder inside it.
	 */
	public static void createDirs(Context context) {
		String downloadsbase = context.getExternalFilesDir(
				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		String fragmentbase = FragmentStorage.getFragmentDir(context);

		File downloadsbasedir = new File(downloadsbase);
		if (!downloadsbasedir.exists()) {
			downloadsbasedir.mkdir();
		}

		File fragmentbasedir = new File(fragmentbase);
		if (!fragmentbasedir.exists()) {
			fragmentbasedir.mkdir();
		}
	}

	public static String getFragmentDir(Context context) {
		return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
				.getAbsolutePath() + "/.fragment";
	}
}
