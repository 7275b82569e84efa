/*
 * Lets the user replace their mobile number in two steps: request an SMS code for the current
 * number, then post the old number, new number and code to the modify endpoint. Requesting a code
 * starts a Timer that ticks once a second on a background thread. Through sendVerificationHandler
 * on the main thread, it shows the remaining seconds on the disabled request button and later
 * restores it. The timer thread and the handler share time and flag. A successful change opens
 * WorkMyDetailsActivity, and onDestroy cancels the Timer.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

public class WorkMyPhoneChangeActivity extends Activity implements View.OnClickListener{
	private ImageView backIv;
	/**
	 * Despite the name, this is a TextView showing the number passed in as MobilePhone. Its text
	 * is the old number used by both the SMS request and the change request.
	 */
	private TextView oldEt;
	private EditText passwordEt;
	private EditText newEt;
	private Button passwordBt;
	private Button sureBt;
	private String newphoneStr;
	private String phoneStr;
	private String yanzhengStr;
	private Button clearBt1;
	private Button clearBt2;
	private Timer timer;
	private boolean flag = false;
	/**
	 * Seconds left before another code can be requested. The timer thread decrements it, and the
	 * handler reads it for the button text and resets it.
	 */
	private int time = 60;
	private HttpUtils httputils;
	private int userId;
	private String TAG="WorkMyPhoneChangeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmyphonechange);
		SharedPreferences preferences=getSharedPreferences("sharepreferences", MODE_PRIVATE);
		userId=preferences.getInt("UserIDw", 0);
		timer = new Timer();
		httputils=new HttpUtils();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
	    phoneStr=bundle.getString("MobilePhone");
		initView();
	}
	private void initView() {
		oldEt=(TextView) findViewById(R.id.myphone_old);
		oldEt.setText(phoneStr);
		passwordEt=(EditText) findViewById(R.id.myphone_password);
		newEt=(EditText) findViewById(R.id.myphone_new);
		passwordBt=(Button) findViewById(R.id.myphone_passwordBt);
		passwordBt.setOnClickListener(this);
		sureBt=(Button) findViewById(R.id.myphone_Ib);
		sureBt.setOnClickListener(this);
		clearBt1=(Button) findViewById(R.id.button_clear1);
		clearBt2=(Button) findViewById(R.id.button_clear2);
		clearBt1.setOnClickListener(this);
		clearBt2.setOnClickListener(this);
		backIv=(ImageView) findViewById(R.id.myphone_back);
		backIv.setOnClickListener(this);
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myphone_back:
			finish();
			break;
		case R.id.myphone_Ib:
			phoneStr=oldEt.getText().toString();
			yanzhengStr=passwordEt.getText().toString();
			newphoneStr=newEt.getText().toString();
			// The checks run in this order, and only the first failing field shows an error: new
			// number, then old number, then a non-empty code.
			if(!isMobileNO(newphoneStr)){
				newEt.requestFocus();
				newEt.setError(Html.fromHtml("<font  color=\"#ffffff\">手机号格式不正确</font>"));
			}else if(!isMobileNO(phoneStr)){
				oldEt.requestFocus();
				oldEt.setError(Html.fromHtml("<font  color=\"#ffffff\">手机号格式不正确</font>"));
			}else if(yanzhengStr==null||"".equals(yanzhengStr)){
				passwordEt.requestFocus();
				passwordEt.setError(Html.fromHtml("<font color=\"#ffffff\">验证码不能为空</font>"));
			}else{
				upData(newphoneStr,phoneStr,yanzhengStr);	
			}
			break;
		case R.id.button_clear1:
			passwordEt.setText("");
			break;
		case R.id.button_clear2:
			newEt.setText("");
			break;
		case R.id.myphone_passwordBt:
			phoneStr=oldEt.getText().toString();
		 if(phoneStr==null||"".equals(phoneStr)){
			    oldEt.requestFocus();
				oldEt.setError(Html.fromHtml("<font color=\"#ffffff\">手机号不能为空</font>"));
			}else if(!isMobileNO(phoneStr)){
				oldEt.requestFocus();
				oldEt.setError(Html.fromHtml("<font  color=\"#ffffff\">手机格式不正确</font>"));
			}else{
				flag = true;
				// once-per-second countdown until the code can be requested again
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (flag) {
							// With time starting at 60, the first tick runs at once and shows
							// (59). The tick that finds time at 0 posts message 1 and cancels this
							// task, about a minute after the request.
							if (time >= 1) {
								time--;
								sendVerificationHandler.sendEmptyMessage(0);
							} else {
								sendVerificationHandler.sendEmptyMessage(1);
								cancel();
							}
						}
					}
				}, 0, 1000);
				// The SMS request starts right after scheduling, so the countdown runs even if
				// sending the code fails.
				sendSms();	
			}
			break;
		}

	}

	private void upData(String newphoneStr, String phoneStr, String yanzhengStr) {
		String url=KFWUrls.IPaddress + "api/Account/ModifyPhone";
		RequestParams params=new RequestParams();
		params.addBodyParameter("UserID",userId+"");
		params.addBodyParameter("NewMobilePhone",newphoneStr);
		params.addBodyParameter("OldMobilePhone",phoneStr);
		params.addBodyParameter("VerificationCode",yanzhengStr);
		params.addBodyParameter("VerificationCode",yanzhengStr);
		Log.i(TAG,"---手机号修改------UserID---"+userId+"---NewMobilePhone---"+newphoneStr+
				"---OldMobilePhone---"+phoneStr);
		httputils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			public void onFailure(HttpException exception, String msg) {
				Log.i(TAG, "---手机号修改失败---");
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString=responseInfo.result;
				Log.i(TAG, "---手机号修改成功---jsonString---"+jsonString);
				 try {
					JSONObject obj=new JSONObject(jsonString);
					int result=obj.getInt("Result");
					// A Result of 1 or more is success. Any other value shows a failure toast and
					// keeps the user here to correct the numbers.
					if(result>0){
						Toast.makeText(WorkMyPhoneChangeActivity.this, "成功", Toast.LENGTH_LONG).show();
						Intent intent=new Intent(WorkMyPhoneChangeActivity.this, WorkMyDetailsActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(WorkMyPhoneChangeActivity.this, "手机号修改失败，请检查手机号", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});

	}

	private void sendSms() {
		// HttpClient.execute blocks, so the call runs on its own thread. The response is never
		// read and errors are only printed, so this screen shows no outcome of the request.
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(KFWUrls.IPaddress + "api/Account/SendSmsMsg");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("MobilePhone", phoneStr));
				params.add(new BasicNameValuePair("CodeType", "modifymobile"));
				HttpEntity entity;
				try {
					entity = new UrlEncodedFormEntity(params, "utf-8");
					httppost.setEntity(entity);
					client.execute(httppost);
					Log.i("dsad", "dasd");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached both after success and after any caught exception, releasing the
				// client's connections.
				client.getConnectionManager().shutdown();

			}
		}.start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there. That
	 * lets it change passwordBt even though the messages come from the Timer thread.
	 */
	private Handler sendVerificationHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.i("ss", "aaa");
				// Keeping the button disabled during the countdown prevents a second code request
				// until message 1 re-enables it.
				passwordBt.setText("("+time+")");
				passwordBt.setEnabled(false);
				break;
			case 1:
				passwordBt.setText("获取验证码");
				passwordBt.setEnabled(true);
				passwordBt.setBackgroundResource(R.drawable.btn_getpassword);
				time = 60;
				flag = false;
				break;
			}
		};
	};
	public boolean isMobileNO(String mobiles) {

		// Accepts exactly 11 digits starting with 1. The second digit is 3, 4, 6, 7, 8 or 9
		// followed by any digit, or the number starts with 15 followed by any digit except 4. For
		// example, 13812345678 matches, while 15412345678 and the 10-digit 1381234567 do not.
		Pattern p = Pattern.compile("^((1[3-46-9][0-9])|(15[^4\\D]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		
		return m.matches();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread so no more ticks post to the handler after the screen is gone.
		timer.cancel();
	}

}
