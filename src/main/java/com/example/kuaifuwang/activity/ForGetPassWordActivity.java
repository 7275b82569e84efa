/*
 * Resets a password in two steps. The code button validates the phone number, starts a 60-second
 * countdown on a Timer and requests an SMS code on a background thread. The confirm button
 * validates the code and both passwords, shows a progress dialog and posts the reset. Two Handlers
 * bring results back to the UI thread: one redraws the countdown button from Timer ticks, the
 * other dismisses the dialog and either returns to LoginActivty or shows a failure toast. The
 * loginId extra is passed back unchanged to the login screen, both on success and on back.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import utils.StringUtils;

public class ForGetPassWordActivity extends Activity implements View.OnClickListener{
	private ImageView backIv;
	private EditText phoneEt;
	private EditText passwordEt;
	private EditText passwordEt2;
	private EditText yanzhengEt;
	private ImageView sureIv;
	private Button yanzhengmaBt;
	/**
	 * Seconds left in the countdown. It is decremented by the timer task and set back to 60 when
	 * the countdown ends.
	 */
	private int time = 60;
	/**
	 * Gates the timer task; set true when a countdown starts and false when it ends.
	 */
	private boolean flag = false;
	private Timer timer;    //定时器
	private String  phonenumberStr;
	private String  passwordStr;
	private String  passwordStr2;
	private String  yanzhengwordStr;
	private HttpUtils httputils;
	private Handler handler;
	private ProgressDialog pd;
	private int loginId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		timer = new Timer();
		Intent intent=getIntent();
		Bundle extras = intent.getExtras();
		// getInt yields 0 when the extra is absent.
		loginId = extras.getInt("loginId");
		httputils=new HttpUtils();
		initView();
		//更新完成数据后的handler
		handler=new Handler(){
			private Bundle data1;
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent when the reset response has Result > 0. It dismisses the progress dialog
				// set in onClick and returns to login.
				case 1:
					pd.dismiss();
					data1 = new Bundle();
					data1.putInt("loginId", loginId);
					Intent intent=new Intent(ForGetPassWordActivity.this,LoginActivty.class);
					intent.putExtras(data1);
					startActivity(intent);
					finish();
					break;
				// Sent on HTTP failure or Result <= 0. It falls through into default, which does
				// nothing.
				case 2:
					pd.dismiss();
					Toast.makeText(ForGetPassWordActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				default:
					break;
				}
			
			}
			
		};
		
		
	}
	private void initView() {
		yanzhengmaBt=(Button) findViewById(R.id.yanzhengma_btn);
		yanzhengmaBt.setOnClickListener(this);
		backIv=(ImageView) findViewById(R.id.backIv);
		backIv.setOnClickListener(this);
		phoneEt=(EditText) findViewById(R.id.register_nameET);
		passwordEt=(EditText) findViewById(R.id.register_shezhipasswordET);
		passwordEt2=(EditText) findViewById(R.id.register_shezhipasswordET2);
		yanzhengEt=(EditText) findViewById(R.id.register_yanzhengpasswordET);
		sureIv=(ImageView) findViewById(R.id.register_register);
		sureIv.setOnClickListener(this);
		
		
	}
	/**
	 * Created during construction on the main thread, so messages sent from the Timer thread are
	 * handled on the UI thread.
	 */
	private Handler sendVerificationHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.i("ss", "aaa");
				// The first tick runs immediately, taking time from 60 to 59 and showing "(59)".
				yanzhengmaBt.setText("(" + time + ")");
				yanzhengmaBt.setEnabled(false);
				break;
			case 1:
				yanzhengmaBt.setText("获取验证码");
				yanzhengmaBt.setEnabled(true);
				yanzhengmaBt.setBackgroundResource(R.drawable.btn_getpassword);
				time = 60;
				flag = false;
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			Bundle data1=new Bundle();
			data1.putInt("loginId", loginId);
			Intent intent1=new Intent(ForGetPassWordActivity.this,LoginActivty.class);
			intent1.putExtras(data1);
			startActivity(intent1);
			finish();
			break;
		case R.id.yanzhengma_btn:
			//获取手机号 判断 
			
			phonenumberStr = phoneEt.getText().toString().trim();
			if(phonenumberStr==null||"".equals(phonenumberStr)){
				phoneEt.requestFocus();
				phoneEt.setError(Html.fromHtml("<font color=\"#ffffff\">手机号不能为空</font>"));
			}else{
				boolean mobileNO = isMobileNO(phonenumberStr);
				if(!mobileNO){
					phoneEt.requestFocus();
					phoneEt.setError(Html.fromHtml("<font  color=\"#ffffff\">手机格式不正确</font>"));
				}else{
					// Each valid click schedules a new task on the shared Timer. The button stays
					// disabled from the first tick until the countdown ends.
					flag = true;
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							if (flag) {
								// Ticks come every 1000 ms. After 60 decrements time is 0, so the
								// next tick sends message 1 and cancels only this task, leaving
								// the Timer usable.
								if (time >= 1) {
									time--;
									sendVerificationHandler.sendEmptyMessage(0);
								} else {
									sendVerificationHandler.sendEmptyMessage(1);
									this.cancel();
								}
							}

						}
					}, 0, 1000);
					//请求发送验证码
					regist();
				}
				
				
			}
			break;
			//密码重置
		case R.id.register_register:
			//获取各个字段
			yanzhengwordStr = yanzhengEt.getText().toString();
			passwordStr = passwordEt.getText().toString();
			passwordStr2 = passwordEt2.getText().toString();
			// Unlike the code button path, the phone number is not trimmed here, so surrounding
			// spaces make isMobileNO fail.
			phonenumberStr = phoneEt.getText().toString();
			boolean mobileNO = isMobileNO(phonenumberStr);
			if(!mobileNO){
				phoneEt.requestFocus();
				phoneEt.setError(Html.fromHtml("<font  color=\"#ffffff\">手机号格式不正确</font>"));
			}else{
				//密码验证
				//1.判断验证码
				if(yanzhengwordStr==null||"".equals(yanzhengwordStr)){
					yanzhengEt.requestFocus();
					yanzhengEt.setError(Html.fromHtml("<font color=\"#ffffff\">验证码不能为空</font>"));
				}
				//2.判断设置密码
				else if(passwordStr==null||"".equals(passwordStr)){
					passwordEt.requestFocus();
					passwordEt.setError(Html.fromHtml("<font color=\"#ffffff\">密码不能为空</font>"));
				}
				//3.判断确认密码
				else if(passwordStr2==null||"".equals(passwordStr2)){
					passwordEt2.requestFocus();
					passwordEt2.setError(Html.fromHtml("<font color=\"#ffffff\">确认密码不能为空</font>"));
				}
				else{
					// The reset is sent only when both entries match and
					// StringUtils.passwordVerification also returns true.
					if(passwordStr.equals(passwordStr2)){
						if(StringUtils.passwordVerification(passwordStr, passwordStr2, this)){
							//提交密码重置
							pd = ProgressDialog.show(ForGetPassWordActivity.this, null, "加载中，请稍后……");
							upData();
						}
					}else{
					passwordEt2.requestFocus();
					passwordEt2.setError(Html.fromHtml("<font color=\"#ffffff\">确认密码不正确</font>"));
					}
				}
			}
			break;
		default:
			break;
		}
		
	}
	//忘记密码接口
	private void upData() {
		String url=KFWUrls.IPaddress + "api/Account/ResetPassword";
		RequestParams p=new RequestParams();
		p.addBodyParameter("MobilePhone", phonenumberStr);
		p.addBodyParameter("Password", passwordStr);
		p.addBodyParameter("ConfirmPassword", passwordStr2);
		p.addBodyParameter("VerificationCode", yanzhengwordStr);
		// A body that is not JSON with an integer Result is only logged. No message is sent, so
		// the progress dialog stays up.
		httputils.send(HttpRequest.HttpMethod.POST, url,p, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误", "haoxiangshizhende");//检测错误
				handler.sendEmptyMessage(2);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				Log.i("fanhuizhi", json);
				try {
					JSONObject jo=new JSONObject(json);
					int result=jo.getInt("Result");
					if (result>0) {
						Message msgMessage=Message.obtain();
						msgMessage.what=1;
						handler.sendMessage(msgMessage);
					}else{
						Message msgMessage=Message.obtain();
						msgMessage.what=2;
						handler.sendMessage(msgMessage);
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		});
	}
	private void regist() {
		// Network I/O runs on a new thread because Android forbids it on the main thread. CodeType
		// "findpwd" marks the code as one for password recovery.
		new Thread(){
	    	@Override
	    	public void run() {
	    		HttpClient client=new DefaultHttpClient();
	    		HttpPost post=new HttpPost(KFWUrls.IPaddress + "api/Account/SendSmsMsg");
	    		List<NameValuePair> list=new ArrayList<NameValuePair>();
	    		list.add(new BasicNameValuePair("MobilePhone",phonenumberStr));
	    		list.add(new BasicNameValuePair("CodeType","findpwd"));
	    		try {
					HttpEntity entity=new UrlEncodedFormEntity(list,"utf-8");
					post.setEntity(entity);
					client.execute(post);
					Log.i("dsad", "dasd");
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		
	    		
	    	}
	    }.start();
	}
	/**
	 * Requires exactly 11 digits: prefixes 13, 14, 16, 17, 18 or 19 with any third digit, or 15
	 * followed by any digit except 4. E.g. "13812345678" matches and "15412345678" does not. The
	 * pattern is recompiled on every call.
	 */
	public boolean isMobileNO(String mobiles) {
		//{}的意思是 需要11位的  ^ 是以什么开头的 $是结尾
		Pattern p = Pattern
 
				.compile("^((1[3-46-9][0-9])|(15[^4\\D]))\\d{8}$");
 
		Matcher m = p.matcher(mobiles);
 
		return m.matches();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the Timer so no countdown tasks keep running after the activity is gone.
		timer.cancel();
	}

}
