// Stand-in for uCrop (com.yalantis.ucrop.util): only the members this app calls.
package com.yalantis.ucrop.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** Copies the bytes of one file to another, making the destination's folder when it is missing. */
	public static void copyFile(String pathFrom, String pathTo) throws IOException {
		if (pathFrom.equals(pathTo)) {
			return;
		}
		File to = new File(pathTo);
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		try (InputStream in = new FileInputStream(pathFrom); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
	}
}
