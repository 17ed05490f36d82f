package com.obratix.android.uo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

	public static void writeFileData(Context context, String fileName, String message) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] buffer = message.getBytes();
			fos.write(buffer);
		} catch (Exception e) {
		} finally {
			close(fos);
		}

	}

	public static String readFileData(Context context, String fileName) {
		String result = "";
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			result = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
		} finally {
			close(fis);
		}

		return result;

	}

	public static void close(Object object) {
		if (object == null) {
			return;
		}
		try {
			if (object instanceof InputStream) {
				((InputStream) object).close();
			} else if (object instanceof OutputStream) {
				((OutputStream) object).close();
			} else if (object instanceof Writer) {
				((Writer) object).close();
			} else if (object instanceof Reader) {
				((Reader) object).close();
			}

		} catch (IOException e) {
		}
	}

	public static String checkHotFixDebug(Context context) {
		String result = "";
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		String sourceDir = applicationInfo.sourceDir;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration<?> enumeration = zipFile.entries();
			
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				String name = zipEntry.getName();
				if (name.contains("META-INF/hotfix")) {
					InputStream is = zipFile.getInputStream(zipEntry);
					int length = is.available();
					byte[] buffer = new byte[length];
					is.read(buffer);
					result = EncodingUtils.getString(buffer, "utf-8");
					is.close();
					break;
				}
			}
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
		} finally {
			if(zipFile != null){
				try {
					zipFile.close();
				} catch (IOException e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static boolean isEnoughToStore(Context context, String content) {

		File file = context.getFilesDir();
		File cacheFile = new File(file, "collectApi_params_cache");
		long cacheFileLength = cacheFile.length();
		long needSize = content.getBytes().length;
		// content larger than 5 MB is never stored
		if (needSize > 5242880L) {
			return false;
		}
		try {
			StatFs sf = new StatFs(file.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			long totalSize = blockSize * availCount;
			if (needSize > totalSize + cacheFileLength) {
				return false;
			}
		} catch (IllegalArgumentException e) {

		}
		return true;
	}
}
