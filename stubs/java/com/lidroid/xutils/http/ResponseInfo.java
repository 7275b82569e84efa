// Stand-in for xUtils 2's ResponseInfo, written for this app: only the members its code calls.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	/** The reply's body text. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
