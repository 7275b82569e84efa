/*
 * Security settings menu with three rows and a back icon, all handled by one onClick. The first
 * row opens ChangePassWordActivity and the third opens BankCardActivity. safe_layout2 has a
 * listener, but its id matches no case, so tapping it does nothing.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.kuaifuwang.R;

public class SafeAllActivity extends Activity implements View.OnClickListener {
	private RelativeLayout safelayout1, safelayout2, safelayout3;
	private ImageView backIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_all);
		initView();
	}

	/** 组件初始化 */
	private void initView() {
		safelayout1 = (RelativeLayout) findViewById(R.id.safe_layout1);
		safelayout1.setOnClickListener(this);
		safelayout2 = (RelativeLayout) findViewById(R.id.safe_layout2);
		safelayout2.setOnClickListener(this);
		safelayout3 = (RelativeLayout) findViewById(R.id.safe_layout3);
		safelayout3.setOnClickListener(this);
		backIv=(ImageView)findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
	}

	/** 控件点击事件处理 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.safe_layout1:
			Intent layout1intent = new Intent(SafeAllActivity.this,
					ChangePassWordActivity.class);
			startActivity(layout1intent);
			// Finishing after the launch removes this menu from the back stack, so backing out of
			// the opened screen returns to whatever started this one.
			finish();
			break;
		case R.id.safe_layout3:
			Intent layout3intent = new Intent(SafeAllActivity.this,
					BankCardActivity.class);
			startActivity(layout3intent);
			finish();
			break;
		case R.id.myname_back:
			finish();
			break;
		}
	}
}
