/*
 * Role chooser. Tapping the customer image or the worker text starts LoginActivty with loginId set
 * to 1 or 2 in its extras, then closes this screen.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kuaifuwang.R;

public class LoginChoicActivity extends Activity implements View.OnClickListener {
	private ImageView user_IV;
	private TextView worker_Tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call comes after super.onCreate but still before setContentView, which is the order
		// Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_choic);
		initView();
	}

	private void initView() {
		user_IV = (ImageView) findViewById(R.id.login_user);
		user_IV.setOnClickListener(this);
		worker_Tv = (TextView) findViewById(R.id.login_worker);
		worker_Tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_user:
			Bundle bundle=new Bundle();
			// LoginActivty saves this loginId to its preferences, so later launches without extras
			// keep the same role.
			bundle.putInt("loginId", 1);
			Intent userintent = new Intent(this, LoginActivty.class);
			userintent.putExtras(bundle);
			startActivity(userintent);
			finish();
			break;
		case R.id.login_worker:
			 Bundle bundle2=new Bundle();
			 bundle2.putInt("loginId", 2);
				Intent workerintent = new Intent(this, LoginActivty.class);
				workerintent.putExtras(bundle2);
				startActivity(workerintent);
				finish();
				break;
		default:
			break;
		}
	}
}
