/*
 * Names disk-cache files for image URIs by passing each URI to FileNameShapers.getShapString.
 */
package com.fenmetia.zhaoxiao.common;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * 一般名称生成，只是修改了字符串中的部分字符
 */
public class SimpleFileNameGenerator implements FileNameGenerator {

	public SimpleFileNameGenerator() {
		System.out.println("create SimpleFileNameGenerator");
	}

	@Override
	public String generate(String imageUri) {
		// For example, "a/b.png" becomes "a_b_png.png".
		return FileNameShapers.getShapString(imageUri);
	}

}
