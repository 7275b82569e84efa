/*
 * Registers a user account from a phone number, an SMS code and a password typed twice. The code
 * button checks the phone number, starts a once-per-second countdown on a shared Timer, and
 * requests the SMS code on a background thread. The countdown posts to sendVerificationHandler,
 * which updates the button on the main thread. The register button checks every field, shows a
 * progress dialog and posts the form through xUtils HttpUtils. The reply is parsed into a message
 * for handler, which opens the login screen or shows the server's text. onClick stores the input
 * strings in fields, and regist and upData read them from there.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

/**
 * 用户注册
 */
public class RegisterUserActivity extends Activity implements View.OnClickListener {

	private ImageView backIv;
	private Button yanzhengmaBt;
	private InputMethodManager manager;
	/**
	 * Seconds left in the SMS-code countdown. The timer thread decrements it and
	 * sendVerificationHandler shows it on the button, then sets it back to 60 when the count ends.
	 */
	private int time = 60;
	private Timer timer;
	/**
	 * Set true when a countdown starts; while it is false, timer ticks do nothing.
	 */
	private boolean flag = false ;
	/**
	 * Created on the main thread as the activity is built, so its messages run there and may
	 * change the button, which code on the Timer thread must not do.
	 */
	private Handler sendVerificationHandler = new Handler(){
        public void handleMessage(Message msg) {
        	// what 0 is a tick: the label shows the remaining seconds, e.g. "(59)" after the first
        	// tick, and the button stays disabled. what 1 ends the count: it restores the text and
        	// background, re-enables the button and resets time and flag for the next request.
        	switch (msg.what) { 
        	case 0:
        		Log.i("ss", "aaa");
	    		yanzhengmaBt.setText("("+time+")");
	    		yanzhengmaBt.setEnabled(false);
        		break;
        	case 1:
				yanzhengmaBt.setText("获取验证码");
				yanzhengmaBt.setEnabled(true);
				yanzhengmaBt.setBackgroundResource(R.drawable.btn_getpassword);
				time = 60;
				flag = false ;
        	default:
        		break;
			} 
    	}
    };
	
	
	private ImageView registerIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user);
		// One Timer for the whole screen; each click on the code button schedules another task on
		// it, and onDestroy cancels them all.
		timer = new Timer();
		httputils = new HttpUtils();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		
		// Built on the main thread so upData's results reach the UI thread. what 1 means the
		// server accepted the registration; what 2 carries the server's ResultDesc text to show.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					pd.dismiss();
					
					// loginId 1 goes to LoginActivty in the extras; this activity is not finished,
					// so pressing back returns to it.
					Bundle bundle2 = new Bundle();
					bundle2.putInt("loginId", 1);
					Intent intent1 = new Intent(RegisterUserActivity.this,
							LoginActivty.class);
					intent1.putExtras(bundle2);
					startActivity(intent1);
					break;
				case 2:
					pd.dismiss();
					String message = (String) msg.obj;
					Toast.makeText(RegisterUserActivity.this, message, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
			
		};
	}
	
	private EditText phoneEt,passwordEt,passwordEt2,yanzhengEt;
	private void initView() {
		 yanzhengmaBt = (Button) findViewById(R.id.yanzhengma_btn);
		 yanzhengmaBt.setOnClickListener(this);
		 backIv = (ImageView) findViewById(R.id.backIv);
		 backIv.setOnClickListener(this);
		 phoneEt = (EditText) findViewById(R.id.register_nameET);//手机号
		 passwordEt = (EditText) findViewById(R.id.register_shezhipasswordET);//密码
		 passwordEt2 = (EditText) findViewById(R.id.register_shezhipasswordET2);//确认密码
		 yanzhengEt = (EditText) findViewById(R.id.register_yanzhengpasswordET);//验证码
		 registerIv = (ImageView) findViewById(R.id.register_register);//注册
		 registerIv.setOnClickListener(this);
	}
	private String phonenumberStr;
	
    @Override
    public void onClick(View v) {//单击事件
	switch (v.getId()) {

	case R.id.backIv:
		finish();
		break;
	
	case R.id.yanzhengma_btn:
		// Kept in a field because regist() reads phonenumberStr on its worker thread after this
		// method returns.
		phonenumberStr = phoneEt.getText().toString().trim();
		if(phonenumberStr == null || "".equals(phonenumberStr)){
			phoneEt.requestFocus();
			phoneEt.setError(Html.fromHtml("<font color=\"#ffffff\">手机号不能为空</font>"));
			return;
		}
		if(!isMobileNO(phonenumberStr)){
			phoneEt.requestFocus();
			phoneEt.setError(Html.fromHtml("<font  color=\"#ffffff\">手机格式不正确</font>"));
			return;
		}
		//倒计时
		flag = true;
		// First runs at once (delay 0), then every 1000 ms. Trace: time 60 becomes 59 on the first
		// tick and posts what 0; after 60 ticks time is 0, so the 61st tick posts what 1 and
		// cancels this task.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(flag){
					if(time>=1){
						time --;
						sendVerificationHandler.sendEmptyMessage(0);
					} else {
						sendVerificationHandler.sendEmptyMessage(1);
						this.cancel();
					}
				}
			}
		}, 0, 1000);
		// The send starts after the countdown has started, so the button is disabled whether or
		// not the send succeeds.
		regist();

		break;
	
	case R.id.register_register:

		yanzhengwordStr = yanzhengEt.getText().toString();
		passwordStr = passwordEt.getText().toString();
		passwordStr2 = passwordEt2.getText().toString();
		phonenumberStr = phoneEt.getText().toString();
		
		if(!isMobileNO(phonenumberStr)){
			phoneEt.requestFocus();
			phoneEt.setError(Html.fromHtml("<font  color=\"#ffffff\">手机号格式不正确</font>"));
			return;
		}
		//判断验证码
		if(yanzhengwordStr == null || "".equals(yanzhengwordStr)){
			yanzhengEt.requestFocus();
			yanzhengEt.setError(Html.fromHtml("<font color=\"#ffffff\">验证码不能为空</font>"));
			return;
		}
		//判断密码
		if(passwordStr == null || "".equals(passwordStr)){
			passwordEt.requestFocus();
			passwordEt.setError(Html.fromHtml("<font color=\"#ffffff\">密码不能为空</font>"));
			return;
		}
		
		if(passwordStr2 == null || "".equals(passwordStr2)){
			passwordEt2.requestFocus();
			passwordEt2.setError(Html.fromHtml("<font color=\"#ffffff\">确认密码不能为空</font>"));
			return ;
		}
		
		if(!passwordStr.equals(passwordStr2)){
			passwordEt2.requestFocus();
			passwordEt2.setError(Html.fromHtml("<font color=\"#ffffff\">确认密码不正确</font>"));
			return ;
		}
		// The dialog is shown and the upload started only when StringUtils.passwordVerification
		// returns true; pd is later dismissed by handler or by onFailure.
		if(StringUtils.passwordVerification(passwordStr, passwordStr2, RegisterUserActivity.this)){
			pd = ProgressDialog.show(this, null, "加载中，请稍后……");//final Context context,final CharSequence title,final CharSequence message
			upData();
		}
	break;
	}
    }
    /**
     * 验证手机号码格式
     * @param mobiles
     * @return
     */
    public boolean isMobileNO(String mobiles) { 
        // Needs exactly 11 digits starting with 1. "13812345678" passes the first group (1, 3, 8,
        // then eight digits); "15412345678" fails both groups, since 5 is not in [3-46-9] and
        // 15[^4\D] rejects a third digit of 4.
        Pattern p = Pattern.compile("^((1[3-46-9][0-9])|(15[^4\\D]))\\d{8}$"); 
        Matcher m = p.matcher(mobiles); 
        return m.matches(); 
     }
    /**
     * 获取验证码
     */
    private void regist() {
		// Blocking Apache HttpClient calls must stay off the main thread, hence a plain thread.
		// The reply is never read, and exceptions are only printed.
		new Thread(){
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
					//设置请求路径
				HttpPost httpPost = new HttpPost(KFWUrls.IPaddress + "api/Account/SendSmsMsg");
					//设置请求参数列表
					List<NameValuePair> params = new ArrayList<NameValuePair>();
				 	params.add(new BasicNameValuePair("MobilePhone", phonenumberStr));
					params.add(new BasicNameValuePair("CodeType", "reg"));
					try {
							//将请求参数实例放到请求实例中
							HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
							httpPost.setEntity(entity);
							httpClient.execute(httpPost);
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
    //上传数据服务器
    private HttpUtils httputils;
    private ProgressDialog pd;
    private String passwordStr;
    private String passwordStr2;
    private String yanzhengwordStr;
    private void upData(){
    	// CodeType "reg" is the same value sent with the SMS request in regist(), and every field
    	// value comes from what onClick stored.
    	String url = KFWUrls.IPaddress + "api/Account/UserRegister";
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("MobilePhone", phonenumberStr);
    	params.addBodyParameter("Password", passwordStr);
    	params.addBodyParameter("ConfirmPassword", passwordStr2);
    	params.addBodyParameter("VerificationCode", yanzhengwordStr);
    	params.addBodyParameter("CodeType", "reg");
    	params.addBodyParameter("UserType", "2");
    	// send returns at once and runs a callback later; onSuccess reports to handler rather than
    	// touching views itself.
    	httputils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("难道有错误", "haoxiangshizhende");
				// Dismisses the dialog shown before upData so the screen can be used again; no
				// failure text is shown.
				if(pd != null){
					pd.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("zzz", "---jsonString---"+jsonString);
				try {
					JSONObject jsonobject = new JSONObject(jsonString);
					// A Result above 0 counts as success; 0 or below sends ResultDesc to be
					// toasted. If either key is missing, a JSONException is caught below and no
					// message is sent.
					int result = jsonobject.getInt("Result");
					String ResultDesc = jsonobject.getString("ResultDesc");
					if(result>0){
						Message msgMessage = Message.obtain();
						msgMessage.what = 1;
						handler.sendMessage(msgMessage);
					} else {
						Message msgMessage = Message.obtain();
						msgMessage.what = 2;
						msgMessage.obj = ResultDesc;
						handler.sendMessage(msgMessage);
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		});    	
    }
    private Handler handler;
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Cancels the Timer and every countdown task on it, so no tick posts to
    	// sendVerificationHandler after the screen is gone.
    	timer.cancel();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Only presses that reach the activity, not those consumed by a child view, hide the
    	// focused view's soft keyboard; the event is still passed to super.
    	if(event.getAction()==MotionEvent.ACTION_DOWN){
    		if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
    			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    			
    		}
    		
    	}
    	return super.onTouchEvent(event);
    }
}
