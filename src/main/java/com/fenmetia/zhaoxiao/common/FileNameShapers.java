package com.fenmetia.zhaoxiao.common;

/**
 * 文件名修饰器
 */
public class FileNameShapers {

	/**
	 * 将字符串中的 . / : 替换为 _ ，并在末尾保留原扩展名
	 * 
	 * @param src
	 *            字符串
	 * @return 改动后
	 */
	public static String getShapString(String src) {
		String des = "";

		try {
			// the extension is taken from the last path segment only
			int dot = src.lastIndexOf('.');
			String end = dot > src.lastIndexOf('/') ? src.substring(dot) : "";
			System.out.println("#end is " + end);
			des = src.replace(".", "_");
			des = des.replace("/", "_");
			des = des.replace(":", "_");
			System.out.println("#des is " + des);
			des += end;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return des;

	}

}
