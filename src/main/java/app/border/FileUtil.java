package app.border;

import java.io.File;

/**
 * Names of the files the viewer keeps in its cache folder: the downloaded
 * archive, its extracted content, the form and the common properties.
 */
public class FileUtil {
	private static long lastNumber = 0;

	private FileUtil() {}

	/**
	 * A number not handed out before in this run, used to name embedded files.
	 */
	public static final synchronized long uniqueNumber() {
		long number = System.currentTimeMillis();
		// Two calls in one millisecond, or a clock set back, would repeat a number, so one past
		// the last is used. With last 1000 and clock 1000, the result is 1001.
		if (number <= lastNumber) {
			number = lastNumber + 1;
		}
		lastNumber = number;
		return number;
	}

	public static final String getTempDir() {
		return System.getProperty("java.io.tmpdir");
	}

	public static final String getDownloadFileName(String dir) {
		return new File(dir, "download.tmp").getPath();
	}

	public static final String getExtractFileName(String dir) {
		return new File(dir, "extract.tmp").getPath();
	}

	public static final String getFormFileName(String dir) {
		return new File(dir, "form.jrf").getPath();
	}

	public static final String getCommonFileName(String dir) {
		return new File(dir, "commonitem.xml").getPath();
	}
}
