/*
 * Nickname editor: it pre-fills an edit box from the NameStr extra, and on confirm POSTs the
 * stored user id with the typed nickname. A Result above zero shows a toast and returns to
 * UserMyDetailsActivity. The back icon, the hardware back key and a successful save all start
 * UserMyDetailsActivity anew and finish this screen, rather than just popping back to it.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

public class UserMyNiChengActivity extends Activity implements OnClickListener {

	private EditText nameEt;
	private ImageView backIv;
	private TextView sureTv;
	/**
	 * Stays null when the extra is the literal text "null"; initView then shows an empty box.
	 */
	private String nameStr = null;
	private int userId;
	private Button clearBt;
	private String nameetSrt;
	private HttpUtils httputils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_mynicheng);
		Intent intent = getIntent();
		SharedPreferences preferences = getSharedPreferences(
				"sharepreferences", Context.MODE_PRIVATE);
		// User id saved in app preferences under UserIDu. It is 0 if never stored, and that 0 is
		// then sent as UserID.
		userId = preferences.getInt("UserIDu", 0);
		httputils = new HttpUtils();
		Bundle bundle = intent.getExtras();
		// The extra is compared with the four-letter text "null", not with a null reference.
		if (!bundle.getString("NameStr").equals("null")) {
			nameStr = bundle.getString("NameStr");
		}
		initView();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		sureTv = (TextView) findViewById(R.id.myname_sure);
		sureTv.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.myname_name);
		if (nameStr == null) {
			nameEt.setText("");
		} else {
			nameEt.setText(nameStr);
		}
		clearBt = (Button) findViewById(R.id.button_clear);
		clearBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			Intent intentba = new Intent(UserMyNiChengActivity.this,
					UserMyDetailsActivity.class);
			startActivity(intentba);
			finish();
			break;
		case R.id.myname_sure:
			nameetSrt = nameEt.getText().toString();
			// Only a fully empty string is rejected. The text is not trimmed, so a name of only
			// spaces passes. The error text is drawn white through HTML font markup.
			if (nameetSrt.equals("")) {
				nameEt.requestFocus();
				nameEt.setError(Html
						.fromHtml("<font color=\"#ffffff\">不能为空</font>"));
			} else {
				upData();
			}

			break;
		case R.id.button_clear:
			nameEt.setText("");
			break;
		}
	}

	private void upData() {
		String url = KFWUrls.IPaddress + "api/Account/UpdateUser";
		RequestParams params = new RequestParams();
		// The id is sent as decimal text, e.g. 42 becomes "42".
		params.addBodyParameter("UserID", userId + "");
		params.addBodyParameter("NickName", nameetSrt);
		httputils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request is only logged and the screen stays open.
						Log.i("难道有错误", "haoxiangshizhende");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						int resuInt;
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A Result greater than 0 counts as success. Zero or a negative value
							// leaves the screen open with no message. A reply without Result, or
							// one that is not JSON, only prints a stack trace.
							resuInt = jsonObject.getInt("Result");
							if (resuInt > 0) {
								Toast.makeText(UserMyNiChengActivity.this, "成功", Toast.LENGTH_LONG)
										.show();
								Intent intent = new Intent(
										UserMyNiChengActivity.this,
										UserMyDetailsActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returning true consumes the key and stops the default finish, so the details screen is
		// started explicitly instead.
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
