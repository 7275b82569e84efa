// Stand-in for xUtils 2's HttpRequest, written for this app: only its HttpMethod, which the app's code uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
