/*
 * Changes the signed-in user's password. onClick checks that the three fields are filled and that
 * both new entries match, then shows a modal progress dialog and creates a Handler on the UI
 * thread. After that, upData posts the form on a background thread. The thread reports back
 * through that Handler with message codes: 1 is success and finishes the screen, 2 is a rejected
 * change, and 3 is an HTTP or parsing error. Every code dismisses the dialog.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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

public class ChangePassWordActivity extends Activity implements
		OnClickListener {
	private ImageView sureIv, backIv;
	private EditText Et1, Et2, Et3;
	private String oldword, newword, newword2;
	/**
	 * userId is the "UserIDw" preference, 0 when absent; result is written by the background
	 * thread.
	 */
	private int userId, result;
	private HttpUtils httputils;
	private ProgressDialog pd;
	/**
	 * Created in onClick on the main thread, so handleMessage runs there and can touch the dialog
	 * and toasts; it must exist before upData starts the thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
		userId = getSharedPreferences("sharepreferences",
				Context.MODE_PRIVATE).getInt("UserIDw", 0);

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
		// Back explicitly opens SafeAllActivity and finishes this screen instead of only popping
		// it.
		case R.id.myname_back:
			Intent intent = new Intent(ChangePassWordActivity.this,
					SafeAllActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.password_change_sure:
			// Trimming makes a whitespace-only entry count as empty and be rejected below.
			oldword = Et1.getText().toString().trim();
			newword = Et2.getText().toString().trim();
			newword2 = Et3.getText().toString().trim();
			if (oldword == null || "".equals(oldword)) {
				Et1.requestFocus();
				Et1.setError(Html
						.fromHtml("<font color=\"#ffffff\">旧密码不能为空</font>"));
				return;
			}
			if (newword == null || "".equals(newword)) {
				Et2.requestFocus();
				Et2.setError(Html
						.fromHtml("<font color=\"#ffffff\">新密码不能为空</font>"));
				return;
			}
			if (newword2 == null || "".equals(newword2)) {
				Et3.requestFocus();
				Et3.setError(Html
						.fromHtml("<font color=\"#ffffff\">确认密码不能为空</font>"));
				return;
			}

			// Only the two new entries are compared; length and reuse of the old password are left
			// to the server.
			if (!newword.equals(newword2)) {
				Toast.makeText(this, "两个密码不一致", Toast.LENGTH_LONG).show();
				return;
			}
			// Shown before the request so the user cannot submit twice; each handler case
			// dismisses it.
			pd = ProgressDialog.show(this, null, "加载中，请稍后……");
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						pd.dismiss();
						Toast.makeText(ChangePassWordActivity.this, "密码修改成功!", Toast.LENGTH_LONG)
								.show();
						finish();
						break;
					case 2:
						pd.dismiss();
						Toast.makeText(ChangePassWordActivity.this,
								"密码修改失败，您看重新修改", Toast.LENGTH_LONG).show();
						break;
					case 3:
						pd.dismiss();
						Toast.makeText(ChangePassWordActivity.this, "访问错误", Toast.LENGTH_LONG)
								.show();
						;
						break;
					}
				}
			};
			/**
			 * 有参数地传送数据
			 */
			upData();
		}
	}

	/**
	 * Runs the request off the main thread. It reads oldword, newword and newword2, which onClick
	 * set before calling this. The parameters are form-encoded as UTF-8 and POSTed with a
	 * DefaultHttpClient.
	 */
	private void upData() {
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						KFWUrls.IPaddress + "api/Account/ChangePassword");
				// 创建name/value列表
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("UserID", "" + userId));
				params.add(new BasicNameValuePair("OldPassword", oldword));
				params.add(new BasicNameValuePair("NewPassword", newword));
				params.add(new BasicNameValuePair("ConfirmPassword", newword2));
				Log.i("传的值", "" + userId);
				try {
					HttpEntity entity = new UrlEncodedFormEntity(params,
							"utf-8");
					post.setEntity(entity);
					HttpResponse response = client
							.execute(post);
					Log.i("456", "" + response.getStatusLine().getStatusCode());

					// Only status 200 bodies are parsed. "Result" 1 sends code 1, "Result" 0 or -1
					// sends code 2, and any other status sends code 3.
					if (response.getStatusLine().getStatusCode() == 200) {
						String jsonString = EntityUtils.toString(
								response.getEntity(), "UTF-8");
						Log.i("dasd", jsonString);
						JSONObject json = new JSONObject(jsonString);
						result = json.getInt("Result");
                        if(result >0)
              	          sendResult(1);
                        if(result <=0)
                        	sendResult(2);
						Log.i("das", json.toString());
					} else if (response.getStatusLine().getStatusCode() != 200) {
						sendResult(3);
					}
				} catch (UnsupportedEncodingException e) {

					// Each caught exception sends code 3 so the progress dialog is still
					// dismissed.
					e.printStackTrace();
					sendResult(3);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendResult(3);
				} catch (IOException e) {
					e.printStackTrace();
					sendResult(3);
				} catch (JSONException e) {
					e.printStackTrace();
					sendResult(3);
				}
			};

			// Message.obtain reuses a pooled message; sending it queues handling on the Handler's
			// main-thread looper.
			private void sendResult(int i) {
				Message msgMessage = Message.obtain();
				msgMessage.what = i;
				handler.sendMessage(msgMessage);
			};
		}.start();
	}

}
