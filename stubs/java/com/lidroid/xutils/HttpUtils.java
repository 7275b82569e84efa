// Stand-in for xUtils 2's HttpUtils, written for this app: only the members its code calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each request with HttpURLConnection on a background thread and calls the callback
 * on the main thread. GET replies are kept per URL and reused while younger than the
 * current cache expiry.
 */
public class HttpUtils {
	static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xutils-stub");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final Map<String, Object[]> GET_CACHE = new ConcurrentHashMap<String, Object[]>(); // url -> {time, body}
	private static long defaultExpiry = 60 * 1000;

	private int connectTimeout = 15 * 1000;
	private int soTimeout = 15 * 1000;
	private long currentExpiry = defaultExpiry;

	public HttpUtils() {
	}

	public HttpUtils configTimeout(int timeout) {
		connectTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	/** The expiry that HttpUtils made from now on start with. */
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		defaultExpiry = expiry;
		return this;
	}

	/** How old a cached GET reply this instance still accepts. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		currentExpiry = expiry;
		return this;
	}

	/**
	 * In xUtils 2, send returns an HttpHandler that can cancel the request, and the callback also
	 * gets onStart and onLoading. This stub returns nothing and calls only onSuccess or onFailure.
	 */
	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		if (method == HttpMethod.GET && params != null && !params.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + params.toFormString();
		}
		final String requestUrl = url;
		final long expiry = currentExpiry;
		final int connect = connectTimeout;
		final int read = soTimeout;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Runnable delivery;
				try {
					Object[] cached = method == HttpMethod.GET ? GET_CACHE.get(requestUrl) : null;
					if (cached != null && System.currentTimeMillis() - (Long) cached[0] < expiry) {
						delivery = success(callBack, (String) cached[1]);
					} else {
						delivery = request(method, requestUrl, params, connect, read, callBack);
					}
				} catch (IOException e) {
					final HttpException error = new HttpException(e);
					delivery = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					};
				}
				mainHandler.post(delivery);
			}
		});
	}

	private static <T> Runnable request(HttpMethod method, String url, RequestParams params,
			int connectTimeout, int soTimeout, final RequestCallBack<T> callBack) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(toAsciiUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(soTimeout);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				RequestParams body = params == null ? new RequestParams() : params;
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", body.getContentType());
				OutputStream out = conn.getOutputStream();
				try {
					body.writeTo(out);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? "" : readText(in, charsetOf(conn.getContentType()));
			if (status < 300) {
				if (method == HttpMethod.GET) {
					GET_CACHE.put(url, new Object[] { System.currentTimeMillis(), text });
				}
				return success(callBack, text);
			}
			final String message = conn.getResponseMessage();
			final HttpException error = new HttpException(status, message);
			return new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, message);
				}
			};
		} finally {
			conn.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> Runnable success(final RequestCallBack<T> callBack, final String text) {
		return new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>((T) text));
			}
		};
	}

	/** The app puts names such as cities into urls as they are: send them as UTF-8 percent escapes. */
	static String toAsciiUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ' && c < 0x7f) {
				sb.append(c);
				continue;
			}
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			for (byte b : url.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
			i = end - 1;
		}
		return sb.toString();
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	private static String readText(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}
}
