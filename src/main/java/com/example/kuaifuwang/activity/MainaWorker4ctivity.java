/*
 * Shows the worker's own home screen: on creation it reads the saved worker id from the private
 * "sharepreferences" store, binds the tab buttons and six menu rows to one click handler, then
 * asks the server for the account and fills in the avatar, phone and star score. onClick routes
 * each tab or row to another screen, some replacing this one with finish() and some stacking on
 * top of it. The back key is intercepted so that two presses within two seconds are needed to
 * close the app, using a static flag that a timer clears.
 */
package com.example.kuaifuwang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

@SuppressLint("NewApi")
public class MainaWorker4ctivity extends Activity implements View.OnClickListener {
	private String TAG = MainaWorker4ctivity.class.getSimpleName();
	private RadioButton rB1, rB2, rB3, rB4;
	private TextView phoneTv, fenshouTv;
	private RatingBar ratingBar;
	private RelativeLayout layout1, layout2, layout3, layout4, layout5,
			layout6;
	private ImageView headIv;
	private HttpUtils httputils;
	private BitmapUtils bitmaputils;
	private SharedPreferences sharepreferences;
	private String headStr, nameStr, phoneStr, fenshouStr;
	/**
	 * Worker id read from the preferences key "UserIDw"; it is 0 when none is stored, and it is
	 * sent as-is in the account request and to the comment screen.
	 */
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workermain4);
		sharepreferences = getSharedPreferences("sharepreferences", MODE_PRIVATE);
		userId = sharepreferences.getInt("UserIDw", 0);
		Log.i("userId", userId+"");
		httputils = new HttpUtils();
		bitmaputils = new BitmapUtils(this);
		RadioGroup group = (RadioGroup) findViewById(R.id.mainworker_title);
		rB1 = (RadioButton) findViewById(R.id.main_title_02);
		rB1.setOnClickListener(this);
		rB2 = (RadioButton) findViewById(R.id.main_title_03);
		rB2.setOnClickListener(this);
		rB3 = (RadioButton) findViewById(R.id.main_title_04);
		rB3.setOnClickListener(this);
		rB4 = (RadioButton) findViewById(R.id.main_title_05);
		rB4.setOnClickListener(this);
		// initView must run before getData so that the views the response callback writes to are
		// already looked up.
		initView();
		getData();
	}
	private void getData(){
		// The id travels in the query string even though the request is sent as POST with no body.
		String url = KFWUrls.IPaddress + "api/Account/Get?id="+userId;
		httputils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误", "获取信息");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("难道没有错误", jsonString);
				Log.i("难道没有错误", "获取信息");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonString);
					headStr = jsonObject.getString("UserHeadImg");
					nameStr = jsonObject.getString("UserName");
					phoneStr = jsonObject.getString("MobilePhone");
					fenshouStr = jsonObject.getString("QualityScore");
					Log.i(TAG, "fenshouStr 后台返回的星级 --------- "+fenshouStr);
					// The server sends a missing avatar as the literal text "null", so that string
					// picks the bundled default image instead of loading a URL.
					if(headStr.equals("null")){
						headIv.setImageDrawable(getResources().getDrawable(R.drawable.yangshipic));
					}
					if(!headStr.equals("null")){
						bitmaputils.display(headIv, ""+headStr);
					}
					phoneTv.setText(phoneStr);
					// An empty score shows "0.0" and an empty bar; otherwise ".0" is appended to
					// the score and the score drives the bar, so "4" shows "4.0" and four stars.
					if(fenshouStr.equals("")){
						fenshouTv.setText("0.0");
						ratingBar.setRating(0);
					}
					if(!fenshouStr.equals("")){
						fenshouTv.setText(fenshouStr+".0");
						ratingBar.setRating(Float.parseFloat(fenshouStr));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void initView() {
		/** 评价条的设置 */
		ratingBar = (RatingBar) findViewById(R.id.frag_pingjia);
		phoneTv = (TextView) findViewById(R.id.frag_phone);
		// Placeholder rating, shown until the response in getData overwrites it.
		ratingBar.setRating(3.5f);
		fenshouTv = (TextView) findViewById(R.id.frag_fenshou);
		layout1 = (RelativeLayout) findViewById(R.id.frag_layout1);
		layout1.setOnClickListener(this);
		layout2 = (RelativeLayout) findViewById(R.id.frag_layout2);
		layout2.setOnClickListener(this);
		layout3 = (RelativeLayout) findViewById(R.id.frag_layout3);
		layout3.setOnClickListener(this);
		layout4 = (RelativeLayout) findViewById(R.id.frag_layout4);
		layout4.setOnClickListener(this);
		layout5 = (RelativeLayout) findViewById(R.id.frag_layout5);
		layout5.setOnClickListener(this);
		layout6 = (RelativeLayout) findViewById(R.id.frag_layout6);
		layout6.setOnClickListener(this);
		headIv = (ImageView) findViewById(R.id.frag_head);
	}

	@Override
	public void onClick(View v) {
		// main_title_05 has no case and falls to default, so tapping it does nothing here.
		switch (v.getId()) {
		// The three other tabs and rows 1 and 6 call finish(), so the new screen replaces this
		// one; rows 2 to 5 leave this screen on the back stack to return to.
		case R.id.main_title_02:
			Intent mainint2 = new Intent(MainaWorker4ctivity.this,
					MainaWorkerctivity.class);
			startActivity(mainint2);
			finish();
			break;
		case R.id.main_title_03:
			Intent mainint3 = new Intent(MainaWorker4ctivity.this,
					MainaWorker2ctivity.class);
			startActivity(mainint3);
			finish();
			break;
		case R.id.main_title_04:
			Intent mainint4 = new Intent(MainaWorker4ctivity.this,
					MainaWorker3ctivity.class);
			startActivity(mainint4);
			finish();
			break;
		case R.id.frag_layout1:
			Intent layintent1 = new Intent(MainaWorker4ctivity.this,
					WorkMyDetailsActivity.class);
			startActivity(layintent1);
			finish();
			break;
		case R.id.frag_layout2:
			Intent layintent2 = new Intent(MainaWorker4ctivity.this,
					HistoryOrderActivity.class);
			startActivity(layintent2);
			break;
		case R.id.frag_layout3:
			Intent layintent3 = new Intent(MainaWorker4ctivity.this,
					WorkCommentActivity.class);
			Bundle mBundle = new Bundle();
			// Passes the worker id to the comment screen under the key "UserIdw".
			mBundle.putInt("UserIdw", userId);
			layintent3.putExtras(mBundle);
			startActivity(layintent3);
			break;
		case R.id.frag_layout4:
			Intent layintent4 = new Intent(MainaWorker4ctivity.this,
					IncomeActivity.class);
			startActivity(layintent4);
			break;
		case R.id.frag_layout5:
			Intent layintent5 = new Intent(MainaWorker4ctivity.this,
					SafeAllActivity.class);
			startActivity(layintent5);
			break;
		case R.id.frag_layout6:
			Intent layintent6 = new Intent(MainaWorker4ctivity.this,
					SetWorkerActivity.class);
			startActivity(layintent6);
			finish();
			break;
		default:
			break;
		}
	}
	
//	 点击两次关闭
	private static Boolean isExit = false;

	/**
	 * isExit is static, so every instance of this screen shares it and it outlives a finish();
	 * this method returns false for every key and does not call super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * The first press sets isExit, shows a toast and schedules a timer that clears the flag 2000
	 * ms later; a second press before then finishes and ends the process with System.exit(0).
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			System.exit(0);
		}
	}

}
