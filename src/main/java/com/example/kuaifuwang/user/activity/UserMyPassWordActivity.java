/*
 * Password-change screen: three boxes hold the old, new and confirm passwords. Confirm checks that
 * each is non-empty, hands the two new ones to StringUtils.passwordVerification, then shows a
 * progress dialog and posts the change on a background thread. The thread sends a UTF-8 form with
 * Apache HttpClient and reports back through a Handler with code 1 (Result above 0), 2 (Result
 * below 0) or 3 (a non-200 status, or a request or parse error). The Handler dismisses the dialog
 * and shows a toast, and code 1 also returns to UserMyDetailsActivity.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.HttpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;
import utils.StringUtils;

public class UserMyPassWordActivity extends Activity implements
		OnClickListener {

	private EditText Et1, Et2, Et3;
	private ImageView backIv, sureIv;
	/**
	 * These three are written on the UI thread in onClick before the worker starts, and the worker
	 * then reads them to build the form.
	 */
	private String oldword;
	private String newword;
	private String newword2;
	/**
	 * Created anew on each accepted confirm, before upData runs, so the worker always has one to
	 * post to. It is built on the UI thread, so handleMessage runs there and may touch the dialog
	 * and toasts.
	 */
	private Handler handler;
	private HttpUtils httputils;
	private ProgressDialog pd;
	/**
	 * Last Result value parsed by the worker thread.
	 */
	private int result;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_password);

		initView();
		SharedPreferences preferences = getSharedPreferences(
				"sharepreferences", Context.MODE_PRIVATE);
		// The user id is 0 when the UserIDu preference was never stored.
		userId = preferences.getInt("UserIDu", 0);
	}

	private void initView() {
		Et1 = (EditText) findViewById(R.id.password_changge_old);
		Et2 = (EditText) findViewById(R.id.password_changge_new);
		Et3 = (EditText) findViewById(R.id.password_changge_new2);
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		sureIv = (ImageView) findViewById(R.id.password_change_sure);
		sureIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			Intent intentba = new Intent(UserMyPassWordActivity.this,
					UserMyDetailsActivity.class);
			startActivity(intentba);
			finish();
			break;
		case R.id.password_change_sure:
			// Input is trimmed, so spaces-only input counts as empty, and the trimmed text is what
			// gets sent.
			oldword = Et1.getText().toString().trim();
			newword = Et2.getText().toString().trim();
			newword2 = Et3.getText().toString().trim();
			// Checks run in order old, new, confirm, and only the first empty box gets focus and
			// the error.
			if (oldword == null || "".equals(oldword)) {
				Et1.requestFocus();
				Et1.setError(Html
						.fromHtml("<font color=\"#ffffff\">旧密码不能为空</font>"));
			} else if (newword == null || "".equals(newword)) {
				Et2.requestFocus();
				Et2.setError(Html
						.fromHtml("<font color=\"#ffffff\">新密码不能为空</font>"));
			} else if (newword2 == null || "".equals(newword2)) {
				Et3.requestFocus();
				Et3.setError(Html
						.fromHtml("<font color=\"#ffffff\">确认密码不能为空</font>"));
			} else {
				// The helper receives both new passwords and this activity as context. The dialog
				// and request start only when it returns true.
				if (StringUtils.passwordVerification(newword, newword2, this)) {
					pd = ProgressDialog.show(this, null, "加载中，请稍后……");
					handler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								pd.dismiss();
								Toast.makeText(UserMyPassWordActivity.this,
										"密码修改成功!", Toast.LENGTH_LONG).show();
								Intent intentba = new Intent(
										UserMyPassWordActivity.this,
										UserMyDetailsActivity.class);
								startActivity(intentba);
								finish();
								break;

							case 2:
								pd.dismiss();
								Toast.makeText(UserMyPassWordActivity.this,
										"密码修改失败", Toast.LENGTH_LONG).show();
								break;
							case 3:
								pd.dismiss();
								Toast.makeText(UserMyPassWordActivity.this,
										"访问错误", Toast.LENGTH_LONG).show();
								break;
							default:
								break;
							}
						}
					};
					upData();
				}
			}
			break;
		}
	}

	private void upData() {
		new Thread() {

			@Override
			public void run() {
				// Runs off the UI thread because a blocking execute on the main thread is rejected
				// by Android.
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						KFWUrls.IPaddress + "api/Account/ChangePassword");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("UserID", userId + ""));
				params.add(new BasicNameValuePair("OldPassword", oldword));
				params.add(new BasicNameValuePair("NewPassword", newword));
				params.add(new BasicNameValuePair("ConfirmPassword", newword2));
				Log.i("传的值", userId + "");
				HttpEntity entity = null;
				try {
					// Form fields are URL-encoded as UTF-8, so non-ASCII passwords keep their
					// characters.
					entity = new UrlEncodedFormEntity(params, "utf-8");
					httppost.setEntity(entity);
					HttpResponse response;
					response = client.execute(httppost);
					Log.i("456", response.getStatusLine().getStatusCode() + "");
					if (response.getStatusLine().getStatusCode() == 200) {
						String json = EntityUtils.toString(
								response.getEntity(), "UTF-8");
						Log.i("dasd", json);
						JSONObject jsonObject = new JSONObject(json);
						// A Result of exactly 0 matches neither check below, so no message is
						// posted for it.
						result = jsonObject.getInt("Result");
						if (result > 0) {
							Message msgMessage = Message.obtain();
							msgMessage.what = 1;
							handler.sendMessage(msgMessage);
						}
						if (result < 0) {
							Message msgMessage = Message.obtain();
							msgMessage.what = 2;
							handler.sendMessage(msgMessage);
						}
						Log.i("das", jsonObject.toString());
					} else if (response.getStatusLine().getStatusCode() != 200) {
						Message msgMessage = Message.obtain();
						msgMessage.what = 3;
						handler.sendMessage(msgMessage);
					}
				} catch (UnsupportedEncodingException e) {
					// An encoding failure is only printed and posts no message.
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Protocol, I/O and JSON failures all map to code 3 through sendEmptyMessage,
					// the same as a bad status.
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Consumes the back key and starts the details screen explicitly, the same as the back
		// icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intentba = new Intent(this, UserMyDetailsActivity.class);
			startActivity(intentba);
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
}
