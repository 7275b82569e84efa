/*
 * Worker profile screen showing name and phone. onCreate reads the worker id from shared
 * preferences, then getData posts to the profile endpoint and fills nameStr and phoneStr. Taps on
 * the rows pass those values to the edit screens. Back, by button or key, starts the worker main
 * screen and finishes this one.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 工作者：我的资料（姓名、手机号）
 */
public class WorkMyDetailsActivity extends Activity implements View.OnClickListener {
	private ImageView backIv;
	private RelativeLayout nameLayout, phoneLayout;
	private TextView nameTv, phoneTv;
	private HttpUtils httputils;
	private ProgressDialog pd;
	private int userId;
	// org.json 的 getString 把 JSON null 变成 "null"，WorkMyNameActivity 以此判断没有姓名
	private String nameStr = "null";
	/**
	 * Stays empty until getData succeeds, so tapping the phone row before then passes "".
	 */
	private String phoneStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_my_details);
		SharedPreferences preferences = getSharedPreferences("sharepreferences", MODE_PRIVATE);
		// Stored under "UserIDw"; with no entry the id is 0 and that value is still sent.
		userId = preferences.getInt("UserIDw", 0);
		httputils = new HttpUtils();
		initView();
		getData();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		nameLayout = (RelativeLayout) findViewById(R.id.mydetails_namelayout);
		nameLayout.setOnClickListener(this);
		phoneLayout = (RelativeLayout) findViewById(R.id.mydetails_phonelayout);
		phoneLayout.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.mydetails_name);
		phoneTv = (TextView) findViewById(R.id.mydetails_phone);
	}

	private void getData() {
		pd = ProgressDialog.show(this, null, "加载中，请稍后……");
		// The id is appended to the URL path; no body parameters are added.
		String url = KFWUrls.IPaddress + KFWUrls.Get + userId;
		httputils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				pd.dismiss();
				Log.i("难道有错误", "获取信息");
				Toast.makeText(WorkMyDetailsActivity.this, "连接失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.dismiss();
				String jsonString = responseInfo.result;
				Log.i("获取信息", jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					nameStr = jsonObject.getString("UserName");
					phoneStr = jsonObject.getString("MobilePhone");
					// A "null" name shows as an empty field, while nameStr keeps "null" for the
					// edit screen.
					nameTv.setText(nameStr.equals("null") ? "" : nameStr);
					phoneTv.setText(phoneStr);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(WorkMyDetailsActivity.this, "访问错误", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			goBack();
			break;
		case R.id.mydetails_namelayout:
			// WorkMyNameActivity 返回时重新打开本界面，所以这里结束自己
			Intent nameintent = new Intent(WorkMyDetailsActivity.this, WorkMyNameActivity.class);
			Bundle bundle = new Bundle();
			// Passes the current nameStr, which is still "null" if the load has not succeeded.
			bundle.putString("NameStr", nameStr);
			nameintent.putExtras(bundle);
			startActivity(nameintent);
			finish();
			break;
		case R.id.mydetails_phonelayout:
			// WorkMyPhoneActivity 返回时只结束自己，所以本界面留着
			Intent phoneintent = new Intent(WorkMyDetailsActivity.this, WorkMyPhoneActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("MobilePhone", phoneStr);
			phoneintent.putExtras(bundle2);
			startActivity(phoneintent);
			break;
		}
	}

	/**
	 * Launches the worker main screen explicitly and finishes, so leaving never depends on what
	 * lies below in the back stack.
	 */
	private void goBack() {
		Intent intent = new Intent(WorkMyDetailsActivity.this, MainaWorker4ctivity.class);
		startActivity(intent);
		finish();
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it follows the same path as the back button; other keys keep
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
