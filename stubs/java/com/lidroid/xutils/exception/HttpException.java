// Stand-in for xUtils 2's HttpException, written for this app: only the members its code calls.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private int exceptionCode;

	/** A reply whose status is 300 or more: the code is that status. */
	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	/** A request that failed before a status came back: the code is 0. */
	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
