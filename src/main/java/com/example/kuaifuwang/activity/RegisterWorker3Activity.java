/*
 * Final step of worker registration: it takes the phone number, verification code, both passwords
 * and two ID image strings from the previous screen's extras, then has the user pick a network
 * point and its service types in child screens before posting everything as one form. Both
 * children are started for a result, and onActivityResult copies their answers into networkid and
 * TaskTypeStr. The HTTP callbacks never touch the UI directly; they post messages to handler,
 * where what 1 opens the login screen and what 2 shows the carried text in a toast. Each path
 * dismisses the progress dialog that the register click opened.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RegisterWorker3Activity extends Activity implements
		View.OnClickListener {
	private LinearLayout layout1;
	private LinearLayout layout2;
	private ImageView backIv, nextIv;
	private TextView netwrknameTV, tvFuWu;
	private HttpUtils httputils;
	/**
	 * An empty string here means no network point has been chosen, and the service-type row checks
	 * for it. It is replaced only when request 4 returns with result code 3.
	 */
	private String networkid = "";
	private String nameStr;
	private String yanzhemaStr;
	private String passwordStr1;
	private String passwordStr2;
	/**
	 * Holds the comma-joined type ids returned by RegisterWorkerTypeNameActivity. It stays null
	 * until request 5 comes back with result code 3.
	 */
	private String TaskTypeStr;
	private InputMethodManager manager;
	private String pic1;
	private String pic2;
	/**
	 * A new dialog is created on each register click, and both handler branches dismiss it.
	 */
	private ProgressDialog pd;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_worker3);
		Intent intent = getIntent();
		httputils = new HttpUtils();
		// These keys must match the ones the previous registration screen put into the Intent
		// extras.
		Bundle bundle = intent.getExtras();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		nameStr = bundle.getString("Name");
		yanzhemaStr = bundle.getString("YanZhe");
		passwordStr1 = bundle.getString("PassWord");
		passwordStr2 = bundle.getString("PassWord2");
		pic1 = bundle.getString("Pic1");
		pic2 = bundle.getString("Pic2");
		initView();
		// 创建一个Handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Registration succeeded: loginId 2 is passed to the login screen.
				case 1:
					pd.dismiss();
					Bundle newbundle = new Bundle();
					newbundle.putInt("loginId", 2);
					Intent intent = new Intent(RegisterWorker3Activity.this,
							LoginActivty.class);
					intent.putExtras(newbundle);
					startActivity(intent);
					break;
				// Failure: msg.obj carries either the server's ResultDesc or one of two fixed
				// messages.
				case 2:
					pd.dismiss();
					String resultdesc = (String) msg.obj;
					Toast.makeText(RegisterWorker3Activity.this, resultdesc, Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
		};
	}

	/** 初始化组件 */
	private void initView() {
		layout1 = (LinearLayout) findViewById(R.id.register_add);
		layout1.setOnClickListener(this);
		layout2 = (LinearLayout) findViewById(R.id.register_fuwu);
		layout2.setOnClickListener(this);
		backIv = (ImageView) findViewById(R.id.backIv);
		backIv.setOnClickListener(this);
		nextIv = (ImageView) findViewById(R.id.register_register);
		nextIv.setOnClickListener(this);
		netwrknameTV = (TextView) findViewById(R.id.register_address);
		tvFuWu = (TextView) findViewById(R.id.register_fuwu1);
	}

	/** 控件点击事件处理 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			finish();
			break;
		case R.id.register_register:
			// The dialog must exist before upData starts, because every response path ends in a
			// handler branch that dismisses it.
			pd = ProgressDialog.show(this, null, "加载中，请稍后……");
			upData();
			break;
		case R.id.register_add:
			Intent intentadd = new Intent(this, NetWorkAddActivity.class);
			startActivityForResult(intentadd, 4);
			break;
		case R.id.register_fuwu:
			// The service-type list is fetched per network point, so a network id is required
			// before that screen can open.
			if (networkid.equals("")) {
				Toast.makeText(this, "请先选择网点", Toast.LENGTH_LONG).show();
			} else {
				Intent intenttype = new Intent(this,
						RegisterWorkerTypeNameActivity.class);
				Bundle bundle = new Bundle();
				Log.i("NetworkID22222", networkid);
				bundle.putString("Network", networkid);
				intenttype.putExtras(bundle);
				startActivityForResult(intenttype, 5);
			}
			break;
		}
	}

	// 上传数据
	private void upData() {
		// All fields go in the POST body; networkid and TaskTypeStr hold whatever the two child
		// screens returned.
		String url = KFWUrls.IPaddress + "api/Account/UserRegister";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MobilePhone", nameStr);
		params.addBodyParameter("Password", passwordStr1);
		params.addBodyParameter("ConfirmPassword", passwordStr2);
		params.addBodyParameter("VerificationCode", yanzhemaStr);
		params.addBodyParameter("CodeType", "reg");
		params.addBodyParameter("UserType", "1");
		params.addBodyParameter("NetworkID", networkid);
		Log.i("NetworkID111111111", networkid);
		params.addBodyParameter("IDFrontImg", pic1);
		params.addBodyParameter("IDOppositeImg", pic2);
		params.addBodyParameter("lstTaskType", TaskTypeStr);
		httputils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						Log.i("难道有错误", "haoxiangshizhende");
						Message msgMessage = Message.obtain();
						msgMessage.what = 2;
						msgMessage.obj = "连接失败";
						handler.sendMessage(msgMessage);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Log.i("zzz", "---师傅注册最后一步返回的数据---" + json);
						try {
							JSONObject jsonobject = new JSONObject(json);
							// getInt throws JSONException when Result is missing or not numeric,
							// which falls into the catch below. For example, Result 1 leads to
							// what 1 and the login screen, while Result 0 or a negative value
							// toasts the server's ResultDesc.
							int result = jsonobject.getInt("Result");
							if (result > 0) {
								Message msgMessage = Message.obtain();
								msgMessage.what = 1;
								handler.sendMessage(msgMessage);
							} else {
								Message msgMessage = Message.obtain();
								msgMessage.what = 2;
								msgMessage.obj = jsonobject
										.getString("ResultDesc");
								handler.sendMessage(msgMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msgMessage = Message.obtain();
							msgMessage.what = 2;
							msgMessage.obj = "访问错误";
							handler.sendMessage(msgMessage);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both children report success with result code 3. Any other code, such as the cancelled
		// result from a back press, leaves the earlier selection unchanged.
		if (requestCode == 4 && resultCode == 3) {
			networkid = data.getStringExtra("NetWorkId");
			netwrknameTV.setText(data.getStringExtra("NetWorkName"));
		}
		if (requestCode == 5 && resultCode == 3) {
			tvFuWu.setText("已选择服务项目");
			TaskTypeStr = data.getStringExtra("lstTaskType");
			Log.i("1111111--------1111", TaskTypeStr);
		}
	}

	/** 点击编辑区域外部，自动收键盘 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reaches here only for touches no child view consumed, so tapping empty space hides the
		// keyboard of the focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText
			View v = getCurrentFocus();
			if (v != null && v.getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
