/*
 * Lets the user edit their own name. It fills a text field from the "NameStr" extra, then posts
 * the edited name and the user id from shared preferences to the account update endpoint. Once the
 * server reports success, it returns to WorkMyDetailsActivity. The back icon and the hardware back
 * key also reopen WorkMyDetailsActivity and finish this screen, so all three exits end on that
 * screen.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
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

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

public class WorkMyNameActivity extends Activity implements View.OnClickListener{
	private TextView sureTv;
	private EditText nameEt;
	private String nameetSrt;
	/**
	 * Stays null when the caller passed the literal text "null" as NameStr; initView then shows an
	 * empty field instead of that word.
	 */
	private String nameStr=null;
	private Button clearBt;
	private ImageView backIv;
	private HttpUtils httputils;
	/**
	 * Read from preference key "UserIDw". It is 0 when the key was never stored, and 0 is then
	 * sent as the UserID.
	 */
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmyname);
		Intent intent=getIntent();
		SharedPreferences preferences=getSharedPreferences("sharepreferences", MODE_PRIVATE);
		userId=preferences.getInt("UserIDw", 0);
		httputils=new HttpUtils();
		Bundle bundle=intent.getExtras();
		if(!bundle.getString("NameStr").equals("null")){
			nameStr=bundle.getString("NameStr");
		}
		initView();
	}

	private void initView() {
		backIv=(ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		sureTv=(TextView) findViewById(R.id.myname_sure);
		sureTv.setOnClickListener(this);
		nameEt=(EditText) findViewById(R.id.myname_name);
		if(nameStr==null){
			nameEt.setText("");
		}else{
			nameEt.setText(nameStr);
		}
		clearBt=(Button) findViewById(R.id.button_clear);
		clearBt.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			Intent intent1=new Intent(WorkMyNameActivity.this,WorkMyDetailsActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.myname_sure:
			nameetSrt=nameEt.getText().toString();
			// Only a fully empty field is blocked; spaces or any other text are sent exactly as
			// typed.
			if(nameetSrt.equals("")){
				nameEt.requestFocus();
				nameEt.setError(Html.fromHtml("<font color=\"#ffffff\">不能为空</font>"));
			}else{
				upData();
			}
			break;
		case R.id.button_clear:
			nameEt.setText("");
			break;
		}
		
	}
	private void upData() {
		String url=KFWUrls.IPaddress + "api/Account/UpdateUser";
		RequestParams params=new RequestParams();
		params.addBodyParameter("UserID",userId+"");
		params.addBodyParameter("UserName",nameetSrt);
		 Log.i("111111111111111",nameetSrt);
		httputils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			// A network or HTTP failure is only logged. The screen stays as it is, so the user can
			// tap confirm again.
			public void onFailure(HttpException exception, String msg) {
				 Log.i("难道有错误","haoxiangshizhende");
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString=responseInfo.result;
				 try {
					JSONObject obj=new JSONObject(jsonString);
					// A Result of 1 or more counts as success. Zero or a negative value leaves the
					// user here with no message. A body that is not JSON, or has no Result key,
					// only prints the stack trace.
					int result=obj.getInt("Result");
					if(result>0){
						Toast.makeText(WorkMyNameActivity.this, "成功", Toast.LENGTH_LONG).show();
						Intent intent=new Intent(WorkMyNameActivity.this, WorkMyDetailsActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
	
	}
	
	//返回键监听
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			 
			 // Returning true consumes the back key, so the default back handling does not also
			 // run after the details screen is opened. Other keys go to the superclass.
			 if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent=new Intent(WorkMyNameActivity.this, WorkMyDetailsActivity.class);
				startActivity(intent);
				finish();
			 return true;
			 }
			 return super.onKeyDown(keyCode, event);
			 }
	

}
