/*
 * Shared login screen for customers and workers. The role lives in loginId: 1 for a customer, 2
 * for a worker. It comes from the launching extras or, when there are none, from the "loginId"
 * preferences file. A login tap checks the name, the password and the mobile format, then loginU
 * or loginW sends a GET request to Account/Login on a new thread. The numeric "Result" in the
 * reply decides what happens next: a positive id stores login flags in "sharepreferences" and
 * opens the main screen for that role, while -1 and -2 are posted to handler as Toast codes.
 * onResume reads the same flags so that a stored login skips the form, and the back key needs two
 * presses within two seconds to exit.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.user.activity.MainUserActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 *  用户／阿姨通用的登录activity
 */
public class LoginActivty extends Activity implements View.OnClickListener {
	/**
	 * Any value other than 1 or 2, including the default 0 when no role was ever stored, makes the
	 * login and register taps do nothing.
	 */
	private int loginId;//判断是（1）用户或是（2）阿姨登录
	private EditText nameEt;
	private EditText passwordEt;
	private TextView forgetpasswordTv;
	private ImageView loginIv;
	private ImageView registerIv;
	private ImageView backIv;
	private Handler handler;
	private HttpUtils httputils;
	/**
	 * Holds the last "Result" parsed from a login reply: a positive value is the account id, -1 is
	 * sent to the handler as code 0 (wrong phone) and -2 as code 3 (wrong password).
	 */
	private int userID;
	private InputMethodManager manager;
	/**
	 * Stores the role so that LoginActivty can be reopened without extras, for example from
	 * another screen, and still know which login to perform.
	 */
	private SharedPreferences sps;
	private String nameStr;
	private String passwordStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 初始化sharePresdence
		sps = getSharedPreferences("loginId", MODE_PRIVATE);
		// 获得意图跳转的数据：登陆者ID
		Intent intent = getIntent();
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Bundle b = intent.getExtras();
		// When extras are present the role is taken from them and saved with commit, which writes
		// synchronously. Without extras the stored value is used, defaulting to 0.
		if (b != null) {
			loginId = b.getInt("loginId");
			sps.edit().putInt("loginId", loginId).commit();
		} else {
			loginId = sps.getInt("loginId", 0);
		}
		initView();
	}

	private void initView() {
		nameEt = (EditText) findViewById(R.id.login_nameEt);
		nameEt.setOnClickListener(this);
		passwordEt = (EditText) findViewById(R.id.login_passwordEt);
		passwordEt.setOnClickListener(this);
		forgetpasswordTv = (TextView) findViewById(R.id.login_forget);
		forgetpasswordTv.setOnClickListener(this);
		loginIv = (ImageView) findViewById(R.id.login_login);
		loginIv.setOnClickListener(this);
		registerIv = (ImageView) findViewById(R.id.login_register);
		registerIv.setOnClickListener(this);
		httputils = new HttpUtils();
		backIv=(ImageView) findViewById(R.id.login_back);
		backIv.setOnClickListener(this);


	}
	/**
	 * A touch-down that reaches the activity, because no child view consumed it, hides the soft
	 * keyboard from the focused view's window. The event is then passed on to the default
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forget:	
                Bundle bundle=new Bundle();
                bundle.putInt("loginId", loginId);
				Intent userintent = new Intent(this,
						ForGetPassWordActivity.class);
				userintent.putExtras(bundle);
				startActivity(userintent);
				finish();
			break;
		case R.id.login_login:
			  // The input is trimmed, so a name or password made only of spaces counts as empty.
			  nameStr = nameEt.getText().toString().trim();
			  passwordStr= passwordEt.getText().toString().trim();
			// Worker login checks, in order, for an empty name, an empty password and a bad phone
			// format. The first failure puts the focus on that field, shows white error text and
			// leaves the switch with break, so no request is sent.
			if (loginId==2) {
				if (nameStr==null||"".equals(nameStr)) {
					nameEt.requestFocus();
					nameEt.setError(Html
							.fromHtml("<font color=\"#ffffff\">用户名不能为空</font>"));
					break;
				}else {
					if (passwordStr==null||"".equals(passwordStr)) {
						passwordEt.requestFocus();
						passwordEt.setError(Html
								.fromHtml("<font color=\"#ffffff\">密码不能为空</font>"));
						break;
					}else {
						if (!isMobileNO(nameStr)) {
							nameEt.requestFocus();
							nameEt.setError(Html
									.fromHtml("<font  color=\"#ffffff\">手机格式不正确</font>"));

							break;

						}else {
							//从接口获取是否成功的数据，将数据保存在userID中--网络请求的数据
							loginW();
						}
						//接口返回用户userID资料
						handler=new Handler(){
							@Override	
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									Toast.makeText(LoginActivty.this, "登录失败,手机号不正确!", Toast.LENGTH_LONG).show();
									break;
								case 1:
									Toast.makeText(LoginActivty.this, "登录失败，网络接口有问题", Toast.LENGTH_LONG).show();
									break;
								case 3:
									Toast.makeText(LoginActivty.this, "登录失败，密码输入错误!", Toast.LENGTH_LONG).show();
								break;
								default:
									break;
								}
							}
						};
					}
				}
			}
			// Customer login repeats the worker checks and message codes but sends its request
			// through loginU.
			if (loginId==1) {
				if (nameStr==null||"".equals(nameStr)) {
					nameEt.requestFocus();
					nameEt.setError(Html
							.fromHtml("<font color=\"#ffffff\">用户名不能为空</font>"));
					break;
				}else {
					if (passwordStr==null||"".equals(passwordStr)) {
						passwordEt.requestFocus();
						passwordEt.setError(Html
								.fromHtml("<font color=\"#ffffff\">密码不能为空</font>"));
						break;
					}else {
						if (!isMobileNO(nameStr)) {
							nameEt.requestFocus();
							nameEt.setError(Html
									.fromHtml("<font  color=\"#ffffff\">手机格式不正确</font>"));

							break;

						}else {
							//从接口获取是否成功的数据，将数据保存在userID中--网络请求的数据
							loginU();
						}
						//接口返回用户userID资料
						handler=new Handler(){
							@Override	
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									Toast.makeText(LoginActivty.this, "登录失败,手机号不正确!", Toast.LENGTH_LONG).show();
									break;
								case 1:
									Toast.makeText(LoginActivty.this, "登录失败，网络接口有问题", Toast.LENGTH_LONG).show();
									break;
								case 3:
									Toast.makeText(LoginActivty.this, "登录失败，密码输入错误!", Toast.LENGTH_LONG).show();
								break;
								default:
									break;
								}
							}
						};
					}
				}
			}
			break;
		case R.id.login_register:
			// Registration opens a different form for each role, and loginId 0 opens nothing.
			if (loginId==1) {
				Intent userregisterintent = new Intent(this,
						RegisterUserActivity.class);
				startActivity(userregisterintent);
				
			}else if (loginId==2) {
				Intent workerregisterintent = new Intent(this,
						RegisterWorker1Activity.class);
				startActivity(workerregisterintent);
			}
			break;
		case R.id.login_back:
			// Back returns to the role chooser and closes this screen, so pressing back again does
			// not return here.
			Intent intentback = new Intent(this, LoginChoicActivity.class);
			startActivity(intentback);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 登陆--用户
	 */
	private void loginU() {
		// The request runs on a plain thread and does not block the UI. Only the password goes
		// through Uri.encode, and the phone has already passed isMobileNO. Note that userType=2 is
		// used for customers even though their loginId is 1. For example, phone 13812345678 gives
		// "…api/Account/Login?mobilephone=13812345678&passWord=<encoded>&userType=2".
		new Thread() {
			@Override
			public void run() {
				String url = KFWUrls.IPaddress + "api/Account/Login?mobilephone="
						+ nameStr+"&passWord="+Uri.encode(passwordStr)+"&userType=2";
				// A new HttpUtils instance replaces the field on every request.
				httputils = new HttpUtils();
				httputils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// An HTTP failure is reported to the UI as code 1.
								Message msgMessage = Message.obtain();
								msgMessage.what = 1;
								handler.sendMessage(msgMessage);
								Log.i("难道有错误", "网络接口有问题");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String jsonString = responseInfo.result;
								try {
									JSONObject jsonobject = new JSONObject(
											jsonString);
									// getInt throws JSONException when "Result" is missing or not
									// numeric. The catch below only prints the stack trace, so the
									// user sees no message in that case.
									userID = jsonobject.getInt("Result");
									Log.i("111111111", jsonString);
									if (userID > 0) {
									SharedPreferences sharepreferences = getSharedPreferences(
												"sharepreferences",
												Activity.MODE_PRIVATE);
										// The flags and UserIDu are written only when UserISLOGIN
										// is not already true. If it is already true, the stored
										// id is left unchanged.
										if (!sharepreferences.getBoolean(
												"UserISLOGIN", false)) {
											SharedPreferences.Editor edit = sharepreferences.edit();
											edit.putBoolean("UserISLOGIN", true);
											// Clearing the other role's flag keeps only one role
											// marked as logged in, and onResume relies on these
											// two flags.
											edit.putBoolean("WorkISLOGIN", false);
											edit.putInt("UserIDu", userID);
											edit.commit();
										}
										Intent userloginintent = new Intent(
												LoginActivty.this,
												MainUserActivity.class);
										startActivity(userloginintent);
										// Finishing here keeps the login form out of the back
										// stack once the main screen opens.
										finish();
									}
									if (userID == -2) {
										Message msgMessage = Message.obtain();
										msgMessage.what = 3;
										handler.sendMessage(msgMessage);
									}
									if (userID == -1) {
										Message msgMessage = Message.obtain();
										msgMessage.what = 0;
										handler.sendMessage(msgMessage);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}.start();
	}
	/**
	 * 登陆--阿姨
	 */
	private void loginW() {
		new Thread() {
			@Override
			public void run() {
				// Workers use userType=1, while their loginId is 2.
				String url = KFWUrls.IPaddress + "api/Account/Login?mobilephone="
						+ nameStr+"&passWord="+Uri.encode(passwordStr)+"&userType=1";
				httputils = new HttpUtils();
				httputils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// Unlike loginU, a failed request only writes a log entry here and
								// posts no code, so the user sees no Toast.
								Log.i("难道有错误", "网络接口有问题");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String jsonString = responseInfo.result;
								try {
									JSONObject jsonobject = new JSONObject(
											jsonString);
									userID = jsonobject.getInt("Result");
									if (userID > 0) {
										SharedPreferences sharepreferences = getSharedPreferences(
												"sharepreferences",
												Activity.MODE_PRIVATE);
										if (!sharepreferences.getBoolean(
												"WorkISLOGIN", false)) {
											SharedPreferences.Editor edit = sharepreferences
													.edit();
											edit.putBoolean("WorkISLOGIN", true);
											edit.putBoolean("UserISLOGIN", false);
											edit.putInt("UserIDw", userID);
											edit.commit();
										}
										// This path starts the worker main screen without
										// finishing the login screen. When the user returns to
										// this screen, onResume finds WorkISLOGIN true and
										// redirects again.
										Intent workerloginintent = new Intent(
												LoginActivty.this,
												MainaWorkerctivity.class);
										startActivity(workerloginintent);
									}
									if (userID == -2) {
										Message msgMessage = Message.obtain();
										msgMessage.what = 3;
										handler.sendMessage(msgMessage);
									}
									if (userID == -1) {
										Message msgMessage = Message.obtain();
										msgMessage.what = 0;
										handler.sendMessage(msgMessage);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}.start();
	}
	/**
	 * 判断输入的手机号是否合法
	 * 
	 * @param mobiles
	 *            手机号
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
		// Matches 11 digits that start with 1. Either the second digit is 3, 4, 6, 7, 8 or 9 and
		// any third digit follows, or the number starts "15" followed by any digit except 4. Eight
		// more digits complete it. For example, 13812345678 passes, 15412345678 fails and
		// 12012345678 fails. matches() tests the whole string.
		Pattern p = Pattern
				.compile("^((1[3-46-9][0-9])|(15[^4\\D]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharepreferences = getSharedPreferences(
				"sharepreferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharepreferences.edit();
		if (loginId == 2) {
			if (sharepreferences.getBoolean("WorkISLOGIN", false)) {
				Intent in = new Intent(LoginActivty.this, MainaWorkerctivity.class);
		        startActivity(in);
				finish();
			}
		}
		if (loginId == 1) {
			if (sharepreferences.getBoolean("UserISLOGIN", false)) {
				Intent in = new Intent(LoginActivty.this, MainUserActivity.class);
		        startActivity(in);
				finish();
			}
		}
	}
	   /**
     * 跟随系统back事件，用于两次退出程序
     */
    private static Boolean isExit = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, and only the back key triggers anything here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }

        return false;
        }

    /**
     * 两次back退出程序
     */
    private void exitBy2Click() {
        Timer tExit = null;
        // The first press arms the flag and shows a Toast, and a Timer clears the flag 2000 ms
        // later. A press that finds the flag still set finishes the screen and calls
        // System.exit(0), which ends the whole process. For example, presses at 0 s and 1.5 s exit
        // the app, but presses at 0 s and 2.5 s only show the Toast again.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
}
