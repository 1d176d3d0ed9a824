/*
 * Converts any Serializable object to a Base64 string with Java serialization and back, so it can
 * be stored as a string preference. Both methods return null when conversion fails instead of
 * throwing.
 */
package net.mellario.sns.tencent;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedUtils {

	/**
	 * A non-serializable obj raises NotSerializableException, which is an IOException, so the
	 * result is null.
	 */
	public static String Object2Base64(Object obj) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			String objStr = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			return objStr;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Object fromBase64(String objStr) {
		// objStr must not be null. Malformed Base64 makes decode throw IllegalArgumentException,
		// which happens outside the try and is not caught.
		byte[] productBytes = Base64.decode(objStr.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(productBytes);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(bais);
			Object obj = ois.readObject();
			return obj;
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return null;
	}

}
