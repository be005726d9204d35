/*
 * Reads a whole file into a string and writes a string to a file, optionally passing the text
 * through StringCodec to decode after reading or encode before writing. Both methods build the
 * path by joining directory and name with plain concatenation, so the directory argument needs its
 * own trailing separator. Failures come back as a null or false result instead of an exception.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import okhttp3.internal.connection.StringFog;

public class FileUtils {

	/**
	 * read file
	 * 
	 */
	public static String readFile(String filePath, String fileName, boolean needDecode) {
		// Returns null, not an empty string, when either path part is empty or the file does not
		// exist.
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
			return null;
		}

		File file = new File(filePath + fileName);
		if (!file.exists()) {
			return null;
		}

		FileInputStream is = null;
		InputStreamReader isReader = null;
		StringWriter sw = null;
		char[] temp = null;
		int readCount = 0;

		try {
			is = new FileInputStream(file);
			sw = new StringWriter();
			isReader = new InputStreamReader(is, StringFog.decrypt(""));
			// read data from the file to the temp array
			temp = new char[1024 * 4];
			// Copies in chunks of 4096 chars until read returns -1. Passing readCount to write
			// keeps leftover chars from an earlier, larger chunk from being appended.
			while (-1 != (readCount = isReader.read(temp))) {
				sw.write(temp, 0, readCount);
			}
			return needDecode ? StringCodec.decode(sw.toString()) : sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			return null;
		} finally {
			if (null != isReader) {
				try {
					isReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * writeFile
	 * 
	 */
	public static boolean writeFile(String filePath, String fileName, String content, boolean needEncode) {
		// Empty content is refused, so this method cannot truncate a file to zero length.
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
			return false;
		}

		if (needEncode) {
			content = StringCodec.encode(content.getBytes());
		}

		File dir = new File(filePath);
		if (!dir.exists()) {
			// The mkdirs result is ignored; if the directory is still missing, opening the stream
			// below throws and the method returns false.
			dir.mkdirs();
		}

		FileOutputStream os = null;
		File saveFile = new File(filePath + fileName);
		try {
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			// append is false, so any existing content is replaced.
			os = new FileOutputStream(saveFile, false);
			os.write(content.getBytes(StringFog.decrypt("")));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (null != os) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
