/*
 * First step of worker sign-up: it collects a phone number, an SMS code and a password entered
 * twice. The code button checks the number, starts a 60-second countdown on a Timer that updates
 * the button through sendVerificationHandler, and sends an async SMS request. The next button
 * checks the same fields but does not call the server. It passes the values to
 * RegisterWorker2Activity in a Bundle. The Timer is cancelled in onDestroy.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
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

import com.example.kuaifuwang.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.KFWUrls;
import utils.StringUtils;

/**
 * 师傅注册第一步
 */
public class RegisterWorker1Activity extends Activity implements View.OnClickListener {
	// 返回按钮
	private ImageView backIv;
	/**
	 * Inputs for phone, SMS code, password and its confirmation; onClick reads their trimmed text
	 * into nameStr, yanzhemaStr, passwordStr1 and passwordStr2.
	 */
	private EditText nameET,yanzhengpasswordET,shezhipasswordET,shezhipasswordET2;
	//获取验证码按钮
	private Button yanzhengmaBt;
	private Timer timer;
	/**
	 * Remaining seconds, counted down on the Timer thread and reset to 60 by the end message.
	 */
	private int time = 60;
	/**
	 * A tick only counts while this is true; the end message sets it false.
	 */
	private boolean flag = false ;
	//获取验证码倒计时
	private Handler sendVerificationHandler = new Handler(){
        // what 0 shows the seconds left and keeps the button disabled; what 1 restores and
        // re-enables it and resets time and flag for another request.
        public void handleMessage(Message msg) {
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
	
	//下一步按钮
	private ImageView nextIv;
	//输入管理类
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_worker1);
		timer = new Timer();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}
	//点击空白处 软键盘消失
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard only for presses that no child view consumed, then hands the event to
		// super.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
			}
			
		}
		return super.onTouchEvent(event);
	}


	//初始化组件
	private void initView() {
		
		yanzhengmaBt = (Button) findViewById(R.id.yanzhengma_btn);
		yanzhengmaBt.setOnClickListener(this);
		nameET = (EditText) findViewById(R.id.register_nameET);
		yanzhengpasswordET = (EditText) findViewById(R.id.register_yanzhengpasswordET);
		shezhipasswordET = (EditText) findViewById(R.id.register_shezhipasswordET);
		shezhipasswordET2 = (EditText) findViewById(R.id.register_shezhipasswordET2);
		backIv = (ImageView) findViewById(R.id.backIv);
		backIv.setOnClickListener(this);
		nextIv = (ImageView) findViewById(R.id.register_register);
		nextIv.setOnClickListener(this);
	}
	/**
	 * Set by onClick before use. sendSms reads nameStr, so it must be set first; the four values
	 * are what step two receives.
	 */
	private String nameStr,yanzhemaStr,passwordStr1,passwordStr2;
	//发送验证码
	private void sendSms() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("MobilePhone", nameStr);
		params.addBodyParameter("CodeType", "reg");
		// Async xUtils POST to KFWUrls.SendSmsMsg with the phone and CodeType "reg"; the result is
		// only logged, so the countdown keeps running even if the request fails.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, KFWUrls.IPaddress + KFWUrls.SendSmsMsg, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("sendSms", responseInfo.result);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				Log.i("错误", "接口访问不到");
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.backIv:
			finish();
			break;
		
		case R.id.yanzhengma_btn:
			 // No separate empty check is needed, since isMobileNO rejects "" because the pattern
			 // requires 11 digits.
			 nameStr = nameET.getText().toString().trim();
				if(!isMobileNO(nameStr)){
					nameET.requestFocus();
					nameET.setError(Html.fromHtml("<font  color=\"#ffffff\">手机号格式不正确</font>"));
					return;
				}
			flag = true;
			// Same countdown as the user screen: a tick at 0 ms, then every 1000 ms from 60 down
			// to 0, then one end message, after which the task cancels itself.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if(flag){
						if(time>=1){
							time --;
							sendVerificationHandler.sendEmptyMessage(0);
						}else{
							sendVerificationHandler.sendEmptyMessage(1);
							this.cancel();
						}
					}
					
				}
			}, 0, 1000);
			sendSms();
			break;
		
		case R.id.register_register:
			//获取手机号
			 nameStr = nameET.getText().toString().trim();
			//获取验证码
			 yanzhemaStr = yanzhengpasswordET.getText().toString().trim();
			//设置密码
			 passwordStr1 = shezhipasswordET.getText().toString().trim();
			//确认密码
			 passwordStr2 = shezhipasswordET2.getText().toString().trim();
			 if(!isMobileNO(nameStr)){
					nameET.requestFocus();
					nameET.setError(Html.fromHtml("<font  color=\"#ffffff\">手机号格式不正确</font>"));
					return;
				}
			//判断验证码
			if(yanzhemaStr == null ||"".equals(yanzhemaStr)){
				yanzhengpasswordET.requestFocus();
				yanzhengpasswordET.setError(Html.fromHtml("<font color=\"#ffffff\">验证码不能为空</font>"));
				return ;
			}
			//判断密码
			if(passwordStr1 == null || "".equals(passwordStr1)){
				shezhipasswordET.requestFocus();
				shezhipasswordET.setError(Html.fromHtml("<font color=\"#ffffff\">密码不能为空</font>"));
				return ;
			}
			if(passwordStr2 == null || "".equals(passwordStr2)){
				shezhipasswordET2.requestFocus();
				shezhipasswordET2.setError(Html.fromHtml("<font color=\"#ffffff\">确认密码不能为空</font>"));
				return ;
			}
			//密码确认
			if(!passwordStr1.equals(passwordStr2)){
				shezhipasswordET2.requestFocus();
				shezhipasswordET2.setError(Html.fromHtml("<font color=\"#ffffff\">确认密码不正确</font>"));
				return ;
			}
			// Only when StringUtils.passwordVerification returns true do the four values go to
			// RegisterWorker2Activity under the keys Name, YanZhe, PassWord and PassWord2, which
			// that screen must read by the same names.
			if(StringUtils.passwordVerification(passwordStr1, passwordStr2, RegisterWorker1Activity.this)){
				Intent intnet1 = new Intent(this, RegisterWorker2Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Name", nameStr);
				bundle.putString("YanZhe", yanzhemaStr);
				bundle.putString("PassWord", passwordStr1);
				bundle.putString("PassWord2", passwordStr2);
				intnet1.putExtras(bundle);
				startActivity(intnet1);
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
     * 验证手机号码格式
     * @param mobiles
     * @return
     */
    public boolean isMobileNO(String mobiles) { 
        // "18612345678" matches through 1[3-46-9][0-9] (1, 8, 6) and eight more digits;
        // "1861234567" has only ten digits, so \d{8} cannot complete and the match fails.
        Pattern p = Pattern.compile("^((1[3-46-9][0-9])|(15[^4\\D]))\\d{8}$"); 
        Matcher m = p.matcher(mobiles); 
        return m.matches(); 
     }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops all scheduled countdown tasks so none post to sendVerificationHandler after the
    	// activity is destroyed.
    	timer.cancel();
    }
}
