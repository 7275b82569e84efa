/*
 * User profile screen that loads nickname, sex and phone for the id stored under "UserIDu" and
 * shows them. Each of its three rows opens an edit screen and finishes this one, and the nickname
 * row passes nameStr along. Leaving by back button or key starts the user main screen instead.
 */
package com.example.kuaifuwang.user.activity;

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
 * 用户端，个人信息：昵称、性别、手机号、修改密码
 */
public class UserMyDetailsActivity extends Activity implements View.OnClickListener {
	private ImageView backIv;
	private RelativeLayout nameLayout, sexLayout, passwordLayout;
	private TextView nameTv, sexTv, phoneTv;
	private HttpUtils httputils;
	private ProgressDialog pd;
	private int userId;
	private String nameStr = "null"; // 昵称，没有时为"null"

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_mydetails);
		SharedPreferences sp = getSharedPreferences("sharepreferences", MODE_PRIVATE);
		userId = sp.getInt("UserIDu", 0);
		httputils = new HttpUtils();
		initView();
		// Shown before getData because both of its callbacks dismiss it.
		pd = ProgressDialog.show(this, null, "加载中，请稍后……");
		getData();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		nameLayout = (RelativeLayout) findViewById(R.id.mydetails_name_layout);
		nameLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewById(R.id.mydetails_sex_layout);
		sexLayout.setOnClickListener(this);
		passwordLayout = (RelativeLayout) findViewById(R.id.mydetails_password_layout);
		passwordLayout.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.mydetails_name);
		sexTv = (TextView) findViewById(R.id.mydetails_sex);
		phoneTv = (TextView) findViewById(R.id.mydetails_phone);
	}

	/** 获取个人信息 */
	private void getData() {
		// The user id is appended to the path with no body parameters, the same pattern the worker
		// profile screen uses with KFWUrls.Get.
		String url = KFWUrls.IPaddress + KFWUrls.Get + userId;
		httputils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				pd.dismiss();
				Toast.makeText(UserMyDetailsActivity.this, "访问错误", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.dismiss();
				String jsonString = responseInfo.result;
				Log.i("mydetails", jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					nameStr = jsonObject.getString("NickName");
					// A JSON null arrives as the text "null"; the label then shows a prompt, while
					// nameStr keeps "null" for the nickname screen.
					if (nameStr.equals("null")) {
						nameTv.setText("您还没有昵称");
					} else {
						nameTv.setText(nameStr);
					}
					// Codes 1 and 2 map to male and female; any other integer shows the not-set
					// label.
					int sex = jsonObject.getInt("Sex");
					if (sex == 1) {
						sexTv.setText("男");
					} else if (sex == 2) {
						sexTv.setText("女");
					} else {
						sexTv.setText("未设置");
					}
					phoneTv.setText(jsonObject.getString("MobilePhone"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			back();
			break;
		case R.id.mydetails_name_layout:
			Intent intentname = new Intent(this, UserMyNiChengActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("NameStr", nameStr);
			intentname.putExtras(bundle);
			startActivity(intentname);
			// Finishing here removes this screen from the stack, as the sex and password rows also
			// do, so returning needs a new instance.
			finish();
			break;
		case R.id.mydetails_sex_layout:
			startActivity(new Intent(this, UserMySexActivity.class));
			finish();
			break;
		case R.id.mydetails_password_layout:
			startActivity(new Intent(this, UserMyPassWordActivity.class));
			finish();
			break;
		}
	}

	/**
	 * Opens the user main screen as a new activity and finishes, so leaving never depends on what
	 * lies below in the back stack.
	 */
	private void back() {
		Intent intent = new Intent(this, MainUser3Activity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as the back button and is consumed; other keys pass to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
