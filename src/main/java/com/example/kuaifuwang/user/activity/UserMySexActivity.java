/*
 * Lets the user choose one of two options and saves it as the Sex field of their account, then
 * returns to the details screen. onCreate reads the stored user ID and creates the HTTP client,
 * and initView then wires the click listeners. Each tap on a row records its choice in flag, and
 * the confirm button calls upData only once flag is nonzero. upData posts UserID and Sex, and when
 * the JSON Result is positive it opens UserMyDetailsActivity and finishes this screen.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

public class UserMySexActivity extends Activity implements OnClickListener{
	private ImageView backIv,imageview1,imageview2;
	private TextView sureTv;
	private Button clearBt;
	private RelativeLayout layout1,layout2;
	private String nameetSrt;
	/**
	 * Value sent as Sex: 0 until a row is tapped, then 1 after nanlayout or 2 after nvlayout; the
	 * last tap wins.
	 */
	private int flag = 0;
	private HttpUtils httputils;
	private int userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_mysex);
		
		SharedPreferences sp = getSharedPreferences("sharepreferences",MODE_PRIVATE);
		// userId stays 0 when the "UserIDu" key has never been stored in these preferences.
		userId = sp.getInt("UserIDu",0);
		
		httputils = new HttpUtils();
		
		initView();
	}

	private void initView() {
		backIv = (ImageView)findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		sureTv = (TextView)findViewById(R.id.myname_sure);
		sureTv.setOnClickListener(this);
		layout1 = (RelativeLayout)findViewById(R.id.nanlayout);
		layout1.setOnClickListener(this);
		layout2 = (RelativeLayout)findViewById(R.id.nvlayout);
		layout2.setOnClickListener(this);
		imageview1 = (ImageView)findViewById(R.id.button_clear);
		imageview2 = (ImageView)findViewById(R.id.button_clear2);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myname_back:
			 // Back opens a new details screen and finishes this one, so no change is sent.
			 Intent intentba = new Intent(UserMySexActivity.this,UserMyDetailsActivity.class);
			 startActivity(intentba);
			 finish();
			 break;
		case R.id.myname_sure:
			if(flag == 0){
				Toast.makeText(this,"没有选择性别",Toast.LENGTH_LONG).show();
			}else{ 
				upData();
			}
			break;
		case R.id.nanlayout:
			// The two check images behave as a radio pair: showing one hides the other, so after
			// any tap at most one is visible.
			imageview1.setVisibility(View.VISIBLE);
			imageview2.setVisibility(View.GONE);
			flag = 1;
			break;
		case R.id.nvlayout:
			imageview2.setVisibility(View.VISIBLE);
			imageview1.setVisibility(View.GONE);
			flag = 2;
			break;
		}
	}

	private void upData() {
		String url = KFWUrls.IPaddress + "api/Account/UpdateUser";
		RequestParams params = new RequestParams();
		// Both values travel as strings; for example userId 15 and flag 2 are sent as "15" and
		// "2".
		params.addBodyParameter("UserID", userId+"");
		params.addBodyParameter("Sex", flag+"");
		
		httputils.send(HttpMethod.POST, url, params , new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误","haoxiangshizhende");				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				
				try {
					JSONObject jsonobject = new JSONObject(jsonString);
					// getInt throws JSONException when Result is missing or not numeric, which is
					// caught below. A zero or negative Result keeps this screen open and shows
					// nothing.
					int result = jsonobject.getInt("Result");
					if(result>0){
						Toast.makeText(UserMySexActivity.this, "成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent (UserMySexActivity.this,UserMyDetailsActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
}
