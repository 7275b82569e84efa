/*
 * Payment-choice screen: it shows the fee and a title taken from the launching intent's extras,
 * lets the user tick one of three rows, and on confirm sends one request that matches the ticked
 * row. Rows 1 and 2 POST the order number and fee to two pay endpoints and only log the reply. Row
 * 3 GETs a task-finish endpoint and, on success, moves on to UserFaBiaoPJActivity and closes this
 * screen.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import utils.KFWUrls;

public class UserGoPayActivity extends Activity implements OnClickListener {

	private TextView moneytv1, titleTv;
	private ImageView image1, image2, image3, iv_back, sureIv;
	private RelativeLayout layout1, layout2, layout3;
	/**
	 * Copied from the intent extras in onCreate. taskOrderNumber and totalFee go into the pay
	 * requests, taskid goes into the finish URL, and workid is passed on with taskid to the next
	 * screen.
	 */
	private String taskOrderNumber, totalFee, taskid, workid;
	private String weixiunameStr;
	/**
	 * Ticked row: 0 until a row is tapped, then 1, 2 or 3. Pressing confirm while it is still 0
	 * sends nothing.
	 */
	private int flag = 0;
	private HttpUtils httputils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_gopay);
		httputils = new HttpUtils();
		Intent intent = getIntent();
		// All five values are read as strings, and any key missing from the extras yields null.
		Bundle bundle = intent.getExtras();
		taskOrderNumber = bundle.getString("taskOrderNumber");
		totalFee = bundle.getString("totalFee");
		taskid = bundle.getString("taskid");
		workid = bundle.getString("workid");
		weixiunameStr = bundle.getString("weixiu");

		initView();
	}

	private void initView() {
		// 顶部
		moneytv1 = (TextView) findViewById(R.id.money);
		// The fee text is shown exactly as passed, with no formatting.
		moneytv1.setText(totalFee);
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(weixiunameStr);
		// 布局
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout3.setOnClickListener(this);
		// 对号
		image1 = (ImageView) findViewById(R.id.paysure1);
		image2 = (ImageView) findViewById(R.id.paysure2);
		image3 = (ImageView) findViewById(R.id.paysure3);
		// 确定
		sureIv = (ImageView) findViewById(R.id.sure);
		sureIv.setOnClickListener(this);
		// 返回
		iv_back = (ImageView) findViewById(R.id.myname_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		case R.id.layout1:
			// Ticking a row gives its mark the selected drawable and resets the other two, so
			// exactly one row looks chosen; flag records which one.
			image1.setImageDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.qd1111));
			image2.setImageDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.xz11));
			image3.setImageDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.xz11));
			flag = 1;
			break;
		case R.id.layout2:
			image2.setImageDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.qd1111));
			image1.setImageDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.xz11));
			image3.setImageDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.xz11));
			flag = 2;
			break;
		case R.id.layout3:
			image3.setImageDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.qd1111));
			image2.setImageDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.xz11));
			image1.setImageDrawable(getBaseContext().getResources()
					.getDrawable(R.drawable.xz11));
			flag = 3;
			break;
		case R.id.sure:
			// Only the branch for the last tapped row fires. Tapping rows again only changes flag,
			// and each confirm press sends a new request.
			if (flag == 1) {
				upDatawx();
			}
			if (flag == 2) {
				upDatazf();
			}
			if (flag == 3) {
				upDatasure();
			}
			break;
		}
	}

	private void upDatasure() {
		// The task id is appended to the query string as is, and params stays empty for this GET.
		String url = KFWUrls.IPaddress + "api/Task/Finish?taskID="
				+ taskid;
		RequestParams params = new RequestParams();
		httputils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("错误", "接口访问不到");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only the finish request acts on success; its reply is logged but not
						// parsed.
						String json = responseInfo.result;
						Log.i("接口返回值", json);
						// 跳转
						Intent intent = new Intent(UserGoPayActivity.this,
								UserFaBiaoPJActivity.class);
						// The next screen receives workid and taskid. Calling finish() removes
						// this screen, so Back does not return to it.
						Bundle bundle = new Bundle();
						bundle.putString("workid", workid);
						bundle.putString("taskid", taskid);
						intent.putExtras(bundle);
						UserGoPayActivity.this.startActivity(intent);
						UserGoPayActivity.this.finish();
					}

				});
	}

	private void upDatazf() {
		// Second row: sends the order number and fee as form body fields, and the reply is only
		// logged.
		String url = KFWUrls.IPaddress + "api/Pay/AplipayWap";
		RequestParams params = new RequestParams();
		params.addBodyParameter("TaskOrderNumber", taskOrderNumber);
		params.addBodyParameter("TotalFee", totalFee);
		httputils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("错误", "接口访问不到");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Log.i("接口返回值", json);		
					}
				});
	}

	private void upDatawx() {
		// First row: same body fields as upDatazf but a different endpoint, and the reply is only
		// logged.
		String url = KFWUrls.IPaddress + "api/Pay/WeixinPay";
		RequestParams params = new RequestParams();
		params.addBodyParameter("TaskOrderNumber", taskOrderNumber);
		Log.i("TaskOrderNumber", taskOrderNumber);
		params.addBodyParameter("TotalFee", totalFee);
		httputils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("错误", "接口访问不到");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Log.i("接口返回值", json);
					}
				});
	}
}
