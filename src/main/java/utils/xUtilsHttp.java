/*
 * Wraps a form-encoded POST so callers receive either the parsed fastjson object or one error
 * message. getDataPost copies the optional map into body parameters, adds PageIndex and sends
 * through a new HttpUtils. The success callback checks that the body is JSON, non-null and has a
 * positive Result before calling onSuccess; anything else goes to onFailure.
 */
package utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 用xUtils的HttpUtils发POST请求，返回的json中Result大于0时交给OnxUtilsHttpConnect的onSuccess，
 * 否则把ResultDesc交给onFailure（回调在主线程）
 */
public class xUtilsHttp {

	public interface OnxUtilsHttpConnect {
		void onSuccess(JSONObject jsonObject);

		void onFailure(String message);
	}

	/**
	 * 表单参数为params（可为null）加上页码PageIndex
	 */
	public static void getDataPost(int page, Map<String, String> params, String url,
			final OnxUtilsHttpConnect connect) {
		RequestParams requestParams = new RequestParams();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				requestParams.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		// PageIndex is added after the map entries, e.g. page 2 sends PageIndex=2 even when params
		// is null.
		requestParams.addBodyParameter("PageIndex", page + "");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = JSON.parseObject(responseInfo.result);
						} catch (JSONException e) {
							connect.onFailure("返回的不是json: " + responseInfo.result);
							return;
						}
						if (jsonObject == null) {
							connect.onFailure("返回为空");
							return;
						}
						// getIntValue reads a missing Result as 0, so a reply without Result is
						// reported as a failure carrying its ResultDesc.
						if (jsonObject.getIntValue("Result") <= 0) {
							connect.onFailure(jsonObject.getString("ResultDesc"));
							return;
						}
						connect.onSuccess(jsonObject);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Prefers the library's message and falls back to the exception's text
						// when msg is null.
						connect.onFailure(msg != null ? msg : String.valueOf(error));
					}
				});
	}
}
