package com.torvilia.listenbook.util;

import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers: text files in UTF-8, deleting, sizes and free space.
 */
public class FileUtil {

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/** Deletes the file on a background thread. */
	public static void deleteFileBackground(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteFile(path);
			}
		}).start();
	}

	public static void writeToFile(String path, String content, boolean append) {
		Writer writer = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(writer);
		}
	}

	/** The whole file as text, or the empty string when it can't be read. */
	public static String readFile(String path) {
		try {
			return readStream(new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String readAssestFile(Context context, String name) {
		try {
			return readStream(context.getAssets().open(name));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The lines of the file; none when it does not exist. */
	public static List<String> readFileOnLine(String path) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			// no file yet: no lines
		} finally {
			close(reader);
		}
		return lines;
	}

	public static void writeFileOnLine(List<String> lines, String path) {
		StringBuilder content = new StringBuilder();
		for (String line : lines) {
			content.append(line).append('\n');
		}
		writeToFile(path, content.toString(), false);
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/** Free bytes on the storage that holds the path; 0 when it can't be read. */
	public static long getAvailableStorage(String path) {
		try {
			StatFs stat = new StatFs(path);
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	private static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
