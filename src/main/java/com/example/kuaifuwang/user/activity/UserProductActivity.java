/*
 * Shows a static product-registration layout whose only behaviour is the back button, which
 * finishes the activity; nothing is read from the intent and no request is sent.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.example.kuaifuwang.R;

/**
 * 用户：注册产品（由我的产品打开，没有数据传入，也没有接口）
 */
public class UserProductActivity extends Activity implements OnClickListener {

	private ImageView backIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_product);
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow is the only view given this listener, so it is the only case handled.
		case R.id.myname_back:
			finish();
			break;
		}
	}
}
