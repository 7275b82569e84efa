/*
 * Shows the user's current mobile number from the "MobilePhone" extra. When the button is tapped,
 * it passes the same number on to WorkMyPhoneChangeActivity.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kuaifuwang.R;

public class WorkMyPhoneActivity extends Activity implements View.OnClickListener{
	private ImageButton sureIb;
	private TextView phoneTv;
	private String phoneStr;
	private ImageView backIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmyphone);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
	    phoneStr=bundle.getString("MobilePhone");
		initView();
     }
	private void initView() {
		backIv=(ImageView) findViewById(R.id.myphone_back);
		backIv.setOnClickListener(this);
		phoneTv=(TextView) findViewById(R.id.myphone_name);
		phoneTv.setText(phoneStr);
		sureIb=(ImageButton) findViewById(R.id.myphone_Ib);
		sureIb.setOnClickListener(this);
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myphone_back:
			// Unlike the name screen, back here only finishes, returning to whichever activity
			// launched this one.
			finish();
			break;

		// This screen is not finished here, so it stays underneath the change screen. On success
		// the change screen opens WorkMyDetailsActivity itself.
		case R.id.myphone_Ib:
			Intent changeintent=new Intent(WorkMyPhoneActivity.this, WorkMyPhoneChangeActivity.class);
			Bundle bundle3=new Bundle();
			bundle3.putString("MobilePhone",phoneStr);
			changeintent.putExtras(bundle3);
			startActivity(changeintent);
			break;
		}
	}

}
