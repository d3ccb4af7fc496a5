package com.weldano.tad.sdk.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 개인정보 취급방침 값을 외장 메모리의 파일 하나에 저장한다.
 */
public final class PolicyStorage {

	private PolicyStorage() {
	}

	private static File getFile() {
		return new File(Environment.getExternalStorageDirectory(), "tad/policy.properties");
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return 저장된 값, 없거나 읽을 수 없으면 null
	 */
	public static Hashtable load() {
		if (!isSdCardAvailable()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(getFile());
			try {
				Properties data = new Properties();
				data.load(in);
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static void save(Hashtable data) throws IOException {
		if (!isSdCardAvailable()) {
			throw new IOException("no external storage");
		}
		File file = getFile();
		file.getParentFile().mkdirs();
		Properties properties = new Properties();
		properties.putAll(data);
		OutputStream out = new FileOutputStream(file);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}
}
