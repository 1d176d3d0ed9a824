/*
 * Empty class whose private constructor prevents any instance.
 */
package com.fenmetia.zhaoxiao.config;

final public class JSONTag {
	private JSONTag(){}
}
