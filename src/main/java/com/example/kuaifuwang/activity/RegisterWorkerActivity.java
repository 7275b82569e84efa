/*
 * First worker-registration screen: it reads and checks the phone number, then runs a 60-second
 * countdown on the verification-code button. A Timer thread ticks once per second and posts
 * messages to sendVerificationHandler, which updates the button on the main thread. flag and time
 * are shared between the two threads, and the handler resets both when the countdown ends.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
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

import com.example.kuaifuwang.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterWorkerActivity extends Activity implements
		View.OnClickListener {
	private ImageView backIv;
	private Button yanzhengmaBt;
	private EditText nameET, yanzhengpasswordET, shezhipasswordET,
			shezhipasswordET2;
	private String nameStr, yanzhemaStr, passwordStr1, passwordStr2;
	/**
	 * Counts down from 60. The handler resets it to 60 once the countdown finishes.
	 */
	private int time = 60; // 60秒计时
	/**
	 * Set when a countdown starts and cleared when it ends. A task that runs while it is false
	 * does nothing.
	 */
	private boolean flag = false;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_worker);
		timer = new Timer();
		initView();
	}

	private void initView() {
		yanzhengmaBt = (Button) findViewById(R.id.yanzhengma_btn);
		yanzhengmaBt.setOnClickListener(this);
		nameET = (EditText) findViewById(R.id.register_nameET);
		yanzhengpasswordET = (EditText) findViewById(R.id.register_yanzhengpasswordET);
		shezhipasswordET = (EditText) findViewById(R.id.register_shezhipasswordET);
		shezhipasswordET2 = (EditText) findViewById(R.id.register_shezhipasswordET2);
		backIv = (ImageView) findViewById(R.id.backIv);
		backIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			finish();
			break;
		case R.id.yanzhengma_btn:
			nameStr = nameET.getText().toString().trim();
			if (!isMobileNO(nameStr)) {
				nameET.requestFocus();
				nameET.setError(Html.fromHtml("<font  color=\"#ffffff\">\ufffd\u05bb\ufffd\ufffd\u0178\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u0237</font>"));
				return;
			}
			flag = true;
			// Runs immediately and then every 1000 ms on the Timer's thread. The first run takes
			// time from 60 to 59 and shows "(59)". After 60 runs time reaches 0, so the next run
			// sends message 1 and cancels only this task.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!flag) {
					} else {
						if (time >= 1) {
							time--;// time递减
							sendVerificationHandler.sendEmptyMessage(0);
						} else {
							// 计时结束，向Handler发送消息1
							sendVerificationHandler.sendEmptyMessage(1);
							cancel();
						}
					}
				}
			}, 0, 1000);
			break;
		}
	}

	/*
	 * 处理验证码
	 */

	private Handler sendVerificationHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.i("ss", "aaa");
				yanzhengmaBt.setText("("+time+")");
				yanzhengmaBt.setEnabled(false);
				break;
			case 1:
				yanzhengmaBt.setText("\ufffd\ufffd\u0221\ufffd\ufffd\u05a4\ufffd\ufffd");
				yanzhengmaBt.setEnabled(true);
				yanzhengmaBt.setBackgroundResource(R.drawable.btn_getpassword);
				time = 60;
				flag = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 匹配手机号（验证）
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts 11 digits starting with 1. The second digit must be 3, 4 or 6-9 followed by any
		// digit, or else the number must start with 15 and a third digit other than 4. For
		// example, 13812345678 matches and 15412345678 does not.
		Pattern p = Pattern.compile("^((1[3-46-9][0-9])|(15[^4\\D]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops further ticks, so no messages are posted for a destroyed
		// screen.
		timer.cancel();
	}
}
