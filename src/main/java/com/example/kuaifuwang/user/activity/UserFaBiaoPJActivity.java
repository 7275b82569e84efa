/*
 * Lets the user rate a task's worker with three rating bars and a free-text comment, then posts
 * them with the task and worker ids to the evaluate-add endpoint. The ids come from the starting
 * Intent's extras and the user id from shared preferences. Each bar's listener copies its value
 * into a field that upData reads when the confirm image is tapped. A positive Result shows a toast
 * and returns to MainUser2Activity, which the back image also opens directly.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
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

//用户点击立即评价后跳转的界面
public class UserFaBiaoPJActivity extends Activity implements OnClickListener {

	private ImageView backIv;
	private ImageView survIv;
	private HttpUtils httputils;
	private int userId;
	private String workid;
	private String taskid;
	private EditText edittext;
	private RatingBar rating1, rating2, rating3;
	private String editStr;
	/**
	 * Hold the latest value of each bar and stay 0 if the user never touches it. rat1 feeds
	 * SpeedScore, rat2 ServiceScore and rat3 QualityScore.
	 */
	private float rat1, rat2, rat3;
	private InputMethodManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_fabiaopingjia);
		httputils = new HttpUtils();
		Intent intent = getIntent();
		// The starting Intent must carry extras holding "taskid" and "workid"; without extras,
		// getExtras returns null and the next line fails.
		Bundle bundle = intent.getExtras();
		taskid = bundle.getString("taskid");
		workid = bundle.getString("workid");
		SharedPreferences userSharedPreferences = getSharedPreferences(
				"sharepreferences", MODE_PRIVATE);
		// Falls back to 0 when no user id is stored under this key.
		userId = userSharedPreferences.getInt("UserIDu", 0);
		  manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}
	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        // An activity only receives touches that no view consumed. So a press on empty space
	        // hides the soft keyboard whenever a focused view has a window token.
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
	                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
	        return super.onTouchEvent(event);
	    }
	private void initView() {
		rating1 = (RatingBar) findViewById(R.id.comment_rating1);
		rating1.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Reads the bar again instead of using the rating argument; both hold the same
				// value here.
				rat1 = rating1.getRating();
			}
		});
		rating2 = (RatingBar) findViewById(R.id.comment_rating2);
		rating2.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rat2 = rating2.getRating();
			}
		});
		rating3 = (RatingBar) findViewById(R.id.comment_rating3);
		rating3.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rat3 = rating3.getRating();
			}
		});
		edittext = (EditText) findViewById(R.id.edittext);
		backIv = (ImageView) findViewById(R.id.mydetails_back);
		backIv.setOnClickListener(this);
		survIv = (ImageView) findViewById(R.id.sure_Iv);
		survIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydetails_back://退出按钮
			Intent intent = new Intent(UserFaBiaoPJActivity.this,
					MainUser2Activity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.sure_Iv://确定按钮
			// The comment text is sent as entered; an empty string is not rejected.
			editStr = edittext.getText().toString();
			upData();
			break;
		default:
			break;
		}
	}

	private void upData() {
		String str = KFWUrls.IPaddress + "api/Evaluate/Add";
		RequestParams params = new RequestParams();
		params.addBodyParameter("TaskID", taskid);// 任务id
		params.addBodyParameter("UserID", String.valueOf(userId));// 用户id
		params.addBodyParameter("WorkUserID", String.valueOf(workid));// 快服员id
		// The (int) cast drops any fraction, so a 3.5-star rating is sent as 3.
		params.addBodyParameter("ServiceScore", String.valueOf((int) rat2));// 服务星数
		params.addBodyParameter("SpeedScore", String.valueOf((int) rat1));// 快捷星数
		params.addBodyParameter("QualityScore", String.valueOf((int) rat3));// 质量星数
		params.addBodyParameter("EvalContent", editStr);// 评价内容
		Log.i("111111111", rat2 + "" + rat3 + "" + rat1);
		httputils.send(HttpMethod.POST, str, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request is only logged, and the screen stays open with the
						// entered values.
						Log.i("错误", "接口访问不到");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						Log.i("接口返回值", jsonString);
						try {
							JSONObject jsonObject=new JSONObject(jsonString);
							int ok=jsonObject.getInt("Result");
							// Only a positive Result leaves the screen. Zero, a negative value or
							// unparsable JSON keeps the user here with no message.
							if (ok>0) {
								Toast.makeText(UserFaBiaoPJActivity.this, "评价成功", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										UserFaBiaoPJActivity.this,
										MainUser2Activity.class);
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
