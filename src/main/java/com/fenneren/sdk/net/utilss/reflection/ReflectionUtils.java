/*
 * Identity helper: discoverType returns the class it was given, unchanged.
 */
package com.fenneren.sdk.net.utilss.reflection;

public class ReflectionUtils {

	/**
	 * JSON转换的目标类型
	 */
	public static <T> Class<T> discoverType(Class<T> type) {
		return type;
	}
}
