/*
 * Empty class whose private constructor prevents any instance.
 */
package com.fenmetia.zhaoxiao.config;

final public class XMLTag {
	private XMLTag(){}
}
