/*
 * Shows the worker's settings screen: three switches for notification, sound and vibration, a back
 * control and a logout row. onCreate reads the saved switch states and the worker id from the
 * "sharepreferences" store. initView restores the switches, then attaches listeners that write
 * each change straight back to the same keys. Turning sound or vibration on also plays a sample of
 * it. Logging out is confirmed through a TwoBtnDialog; it stops PushService, clears the
 * WorkISLOGIN flag, reports the logout to the server through upData and opens the login screen.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.dialog.TwoBtnDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import utils.KFWUrls;
import utils.PushService;

public class SetWorkerActivity extends Activity implements View.OnClickListener{
	private ImageView backIv;
	private Switch switchinform;
	private Switch switchshock;
	private Switch switchvoice;
	private RelativeLayout backlayout;
	/**
	 * Worker id read from the UserIDw key; it is 0 when that key has never been written, and it is
	 * sent as-is in the logout request.
	 */
	private int userId;
	/**
	 * Held only so onDestroy can cancel notification 1.
	 */
	private NotificationManager manager;
	private HttpUtils httputils;
	/**
	 * Saved switch states under the keys switchflag1 (notification), switchflag2 (sound) and
	 * switchflag3 (vibration); onCreate replaces these initializers and defaults each one to true
	 * when it was never saved.
	 */
	private Boolean switchflag1=true;
	private Boolean switchflag2=true;
	private Boolean switchflag3=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, so these window calls come
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		setContentView(R.layout.activity_set);
		httputils = new HttpUtils();
		SharedPreferences sharepreferences = getSharedPreferences("sharepreferences",MODE_PRIVATE);
		userId = sharepreferences.getInt("UserIDw", 0);
		SharedPreferences.Editor editor = sharepreferences.edit();
		switchflag1 = sharepreferences.getBoolean("switchflag1", true);
		switchflag2 = sharepreferences.getBoolean("switchflag2", true);
		switchflag3 = sharepreferences.getBoolean("switchflag3", true);
		editor.commit();
		initView();
	}
	private void initView(){
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		backlayout = (RelativeLayout)findViewById(R.id.set_layout6);
		backlayout.setOnClickListener(this);
		
		// The layout ids are not in key order: set_switch3 is vibration (switchflag3) and
		// set_switch2 is sound (switchflag2).
		switchinform = (Switch) findViewById(R.id.set_switch1);
        switchinform.setChecked(switchflag1);
        switchshock = (Switch) findViewById(R.id.set_switch3);  
        switchshock.setChecked(switchflag3);
		switchvoice = (Switch) findViewById(R.id.set_switch2);
        switchvoice.setChecked(switchflag2);
        
        // Listeners are attached only after setChecked has restored each switch, so the restore
        // neither rewrites preferences nor plays the sound or vibration samples.
        switchinform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  

            @Override  
            public void onCheckedChanged(CompoundButton buttonView,  
                    boolean isChecked) {
            	// Each switch commits its new state at once, so the next onCreate reads back what
            	// the user last chose.
            	if(isChecked){
            		SharedPreferences sharepreferences = getSharedPreferences("sharepreferences",MODE_PRIVATE);
            		 SharedPreferences.Editor editor = sharepreferences.edit();
            		 editor.putBoolean("switchflag1", true);
            		 editor.commit();
            	}else{
            		SharedPreferences sharepreferences = getSharedPreferences("sharepreferences",MODE_PRIVATE);
            		 SharedPreferences.Editor editor = sharepreferences.edit();
            		 editor.putBoolean("switchflag1", false);
            		 editor.commit();
            	}
            }  
        });
        switchvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  

            @Override  
            public void onCheckedChanged(CompoundButton buttonView,  
                    boolean isChecked) {
            	if(isChecked){
            		SharedPreferences sharepreferences = getSharedPreferences("sharepreferences",MODE_PRIVATE);
               		 SharedPreferences.Editor editor = sharepreferences.edit();
               		editor.putBoolean("switchflag2", true);
               		editor.commit();
               		// Plays the default notification sound once as a preview of the setting just
               		// enabled.
               		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);              
	 				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);              
	 				r.play();

            	}else{
            		SharedPreferences sharepreferences = getSharedPreferences("sharepreferences",MODE_PRIVATE);
              		 SharedPreferences.Editor editor = sharepreferences.edit();
              		editor.putBoolean("switchflag2", false);
              		editor.commit();
            	}
            }  
        });

        switchshock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
        	  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView,  
                    boolean isChecked) {
            	if(isChecked){
            		SharedPreferences sharepreferences = getSharedPreferences("sharepreferences",MODE_PRIVATE);
               		 SharedPreferences.Editor editor = sharepreferences.edit();
               		editor.putBoolean("switchflag3", true);
               		editor.commit();
                 	Vibrator mVibrator1 =(Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);              
                 	  // The pattern lists off and on durations in milliseconds, starting with a
                 	  // 100 ms delay; repeat index -1 plays it once without looping.
                 	  long [] pattern = {100,10,100,1000};
              		  mVibrator1.vibrate(pattern,-1);
              		 mVibrator1.vibrate( 500);
            	}else{
            		SharedPreferences sharepreferences = getSharedPreferences("sharepreferences",MODE_PRIVATE);
              		 SharedPreferences.Editor editor = sharepreferences.edit();
              		editor.putBoolean("switchflag3", false);
              		editor.commit();
                 // Switching vibration off also stops any vibration still running from the
                 // preview.
                 Vibrator mVibrator1 =(Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);              
           		 mVibrator1.cancel();  
            	}
            }  
        });
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myname_back:
			// Back opens MainaWorker4ctivity and finishes this screen, so it is not left on the
			// back stack.
			Intent intent2 = new Intent (SetWorkerActivity.this, MainaWorker4ctivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.set_layout6:
			 final TwoBtnDialog dialog = new TwoBtnDialog();
			 dialog.showdialog(SetWorkerActivity.this, "确定退出当前帐号？", "退出", "取消");
			 dialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// PushService is stopped whether or not a session is found, before the login
					// flag is checked.
					Intent stopPushIntent= new Intent(SetWorkerActivity.this, PushService.class);
					stopService(stopPushIntent);
					SharedPreferences sharepreferences = getSharedPreferences("sharepreferences",MODE_PRIVATE);
					SharedPreferences.Editor editor = sharepreferences.edit();
			 		 // WorkISLOGIN decides the branch; when it is false nothing else changes and
			 		 // only a notice is shown.
			 		 boolean isLogin =  sharepreferences.getBoolean("WorkISLOGIN",false);
			 		 if(isLogin){
						 		Toast.makeText(SetWorkerActivity.this, "您已退出当前帐号", Toast.LENGTH_LONG).show();
							 	SharedPreferences.Editor editor1 = sharepreferences.edit();
								// The local flag is cleared before the server call, so the worker
								// is logged out on the device even if upData's request fails.
								editor1.putBoolean("WorkISLOGIN", false);				
								editor1.commit();
							 	upData();
						 		Intent intent = new Intent(SetWorkerActivity.this, LoginActivty.class);
						 		Bundle bundle = new Bundle();
								bundle.putInt("loginId", 2);
								intent.putExtras(bundle);
						 		startActivity(intent);
						 		finish();
			 		 }else{
			 		 Toast.makeText(SetWorkerActivity.this, "您尚未登录或者已经退出", Toast.LENGTH_LONG).show();
			 		 	}					
				}
			});
			break ;
		}
	}
	
	private void upData() {
		// UserID travels in the query string; the params object stays empty, so the POST carries
		// no body fields.
		String url=KFWUrls.IPaddress + "api/Account/Logout"+"?UserID="+userId;
		//初始化网络请求放法
		RequestParams params = new RequestParams();
		// The reply is only logged; neither success nor failure changes any state, and the caller
		// has already moved on to the login screen.
		httputils.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {	
			@Override
			public void onFailure(HttpException exception, String msg) {
				Log.i("错误","jiekoucuow");
				Log.i("错误", exception.getExceptionCode()+"");
			}
 
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				    String jsonString = responseInfo.result;
					Log.i("fanhuizhi",jsonString);
				}
		});
	}
	
	@Override  
	  protected void onDestroy() {  
	      super.onDestroy();
	      // Removes any notification with id 1 from this app's NotificationManager when the screen
	      // is destroyed.
	      manager.cancel(1);  
	  }  
}
