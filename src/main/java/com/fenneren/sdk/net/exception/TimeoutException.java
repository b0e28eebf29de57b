/*
 * Checked timeout exception with a fixed message, separate from java.util.concurrent's
 * TimeoutException.
 */
package com.fenneren.sdk.net.exception;

public class TimeoutException extends Exception {

	public TimeoutException() {
		super("网络超时");
	}
}
