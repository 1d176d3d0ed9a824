/*
 * Stand-in for the Umeng SDK's log switch (the analytics SDK can't be had here): only the flag
 * that the splash screen sets.
 */
package com.umeng.common;

public final class Log {
	public static boolean LOG = false;

	private Log() {
	}
}
