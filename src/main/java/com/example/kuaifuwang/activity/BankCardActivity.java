/*
 * Lets the user enter bank card details and saves them for the stored user id through the
 * UpdateUser endpoint. The confirm image checks that the field is not empty and then posts it. On
 * a positive Result, the screen starts SafeAllActivity and finishes, as the back button also does.
 * A help icon explains what the card is used for.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 更改绑定银行卡的操作界面
 * **/
public class BankCardActivity extends Activity implements View.OnClickListener{	
	private ImageView backIv;
	private EditText bankcardet;
	private int userId;
	private String bankcardStr;
	private ImageView sureBt;
	private HttpUtils httputils;
	private ImageView tishiIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed when the screen opens, even though the card field can
		// take focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard);
		httputils = new HttpUtils();
		SharedPreferences sharedPreferences = this.getSharedPreferences("sharepreferences", Context.MODE_PRIVATE);
		// Defaults to 0 when no user id has been stored.
		userId = sharedPreferences.getInt("UserIDw", 0);
		
		initView();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		sureBt = (ImageView) findViewById(R.id.password_change_sure);
		sureBt.setOnClickListener(this);
		tishiIv = (ImageView) findViewById(R.id.bankcard_tishi_Iv);
		tishiIv.setOnClickListener(this);
		bankcardet = (EditText) findViewById(R.id.bankcard_bankcardet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			// Back starts SafeAllActivity anew and then finishes, instead of only popping this
			// screen.
			Intent intent3 = new Intent(BankCardActivity.this,SafeAllActivity.class);  //点击之后跳转到对应的界面
			startActivity(intent3);
			finish();
			break;
		case R.id.bankcard_tishi_Iv:
			 // The dialog's null listener just dismisses it.
			 new AlertDialog.Builder(this)  
		     .setTitle("持卡人说明") 
		     .setMessage("部分结算通过打款只银行卡形式发放，请填写个人借记卡信息，以确保结算金能及时到账")  
		     .setPositiveButton("确定", null)  
		     .show();
			break;
		case R.id.password_change_sure:
			bankcardStr = bankcardet.getText().toString();
			// Only a completely empty field is rejected. Spaces or any other text pass through
			// unchecked.
			if(bankcardStr.equals("")){
                bankcardet.requestFocus();
                // The error text is coloured white through HTML markup.
                bankcardet.setError(Html.fromHtml("<font color=\"#ffffff\">不能为空</font>"));
			}else{
				upData();
			}
			break;
		}
	}
	/**
	 * 将银行卡信息和用户id上传到后台，成功后跳转到SafeAllActivity并结束该活动
	 * */
	private void upData() {
		// Only UserID and BankCardInfo are sent; the endpoint's name suggests a general user
		// update.
		String url1 = KFWUrls.IPaddress + "api/Account/UpdateUser";
		RequestParams params1 = new RequestParams();
		params1.addBodyParameter("UserID", userId+"");
		params1.addBodyParameter("BankCardInfo", bankcardStr+"");
		httputils.send(HttpRequest.HttpMethod.POST, url1, params1, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure is only logged and shows the user nothing.
				Log.i("难道有错误", "haoxiangshizhende");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int c = jsonObject.getInt("Result");
					// A Result above 0 is success. Any other value, or an unparsable body, leaves
					// the user on this screen with no message.
					if (c > 0) {
						Toast.makeText(BankCardActivity.this, "成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(BankCardActivity.this,SafeAllActivity.class);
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
