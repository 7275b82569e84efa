/*
 * Shows the fee order a worker has produced for a task and lets the user go on to pay it. onCreate
 * reads the task id, service item name, worker id and worker name from the launching extras.
 * initView binds the views with the pay button disabled. getData then fetches the fee record and,
 * on success, fills the order number, warranty label, visit, material and total fees, description
 * and repair-rule list, and only then enables paying. onClick hands the order number, total fee,
 * task id, worker id and item name to UserGoPayActivity.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.PoPuWeiXiuListViewAdapter;
import com.example.kuaifuwang.model.RepairFeeRule;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 用户：师傅生成的费用订单，去支付
 */
public class UserOrderCreateActivity extends Activity implements OnClickListener {

	private ImageView backIv;
	private TextView numberTv, xiangmuTv, worknameTv, fuwuTv, gohomeTv,
			cailiaofeiTv, allTv, descTv;
	private ListView listview;
	private Button payBt;
	/**
	 * Repair-rule rows shown by the list adapter; the success callback appends to it rather than
	 * replacing it.
	 */
	private List<RepairFeeRule> repairlist = new ArrayList<RepairFeeRule>();
	private HttpUtils httpUtils;
	private ProgressDialog pd;
	/**
	 * Values from the launching extras; taskid also builds the fee URL, and taskid, workid and
	 * xiangmuStr are passed on to payment.
	 */
	private String taskid, xiangmuStr, workid, worknameStr;
	/**
	 * Set only by the fee response, so both stay null until getData succeeds, which is why payBt
	 * starts disabled.
	 */
	private String taskOrderNumber, totalFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_order_create);
		httpUtils = new HttpUtils();
		// The bundle is dereferenced without a check, so the caller must start this screen with
		// extras holding TaskID, ThirdTypeName, WorkerUserID and WorkerName.
		Bundle bundle = getIntent().getExtras();
		taskid = bundle.getString("TaskID");
		xiangmuStr = bundle.getString("ThirdTypeName");
		workid = bundle.getString("WorkerUserID");
		worknameStr = bundle.getString("WorkerName");
		// initView must run before getData, because the callback writes into the views it looks up
		// and the item and worker names come from the fields just read.
		initView();
		getData();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		numberTv = (TextView) findViewById(R.id.userorder_number);
		xiangmuTv = (TextView) findViewById(R.id.userorder_xiangmu);
		xiangmuTv.setText(xiangmuStr);
		worknameTv = (TextView) findViewById(R.id.userorder_workname);
		worknameTv.setText(worknameStr);
		listview = (ListView) findViewById(R.id.userorder_list);
		fuwuTv = (TextView) findViewById(R.id.userorder_type);
		gohomeTv = (TextView) findViewById(R.id.userorder_gohome);
		cailiaofeiTv = (TextView) findViewById(R.id.userorder_cailiao);
		allTv = (TextView) findViewById(R.id.userorder_all);
		descTv = (TextView) findViewById(R.id.userorder_desc);
		payBt = (Button) findViewById(R.id.userorder_pay);
		payBt.setOnClickListener(this);
		// 费用订单取回后才能支付
		payBt.setEnabled(false);
	}

	// 获取费用订单，字段同 CreateOrderSureActivity
	private void getData() {
		// The dialog stays up until one of the two callbacks below dismisses it.
		pd = ProgressDialog.show(this, null, "加载中，请稍后……");
		// The task id is appended directly to the endpoint path, e.g. a taskid of 57 gives
		// IPaddress + GetTaskFee + "57".
		String url = KFWUrls.IPaddress + KFWUrls.GetTaskFee + taskid;
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				pd.dismiss();
				Log.i("错误", "接口错误");
				Toast.makeText(UserOrderCreateActivity.this, "连接失败",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.dismiss();
				String json = responseInfo.result;
				Log.i("fanhuizhi", json);
				try {
					// Data is read as text and parsed twice: here with org.json for the scalar
					// fields, and again with fastjson below for the rule array.
					JSONObject j = new JSONObject(json);
					String d = j.getString("Data");
					JSONObject j1 = new JSONObject(d);
					taskOrderNumber = j1.getString("TaskOrderNumber");
					numberTv.setText(taskOrderNumber);
					String isUnderGuarantee = j1.getString("IsUnderGuarantee");
					// IsUnderGuarantee arrives as a string: "1" labels the service in-warranty,
					// "0" out-of-warranty, and any other number leaves the label unchanged.
					if (Integer.parseInt(isUnderGuarantee) == 1) {
						fuwuTv.setText("保内服务");
					}
					if (Integer.parseInt(isUnderGuarantee) == 0) {
						fuwuTv.setText("保外服务");
					}
					gohomeTv.setText(j1.getString("VisitFee"));
					cailiaofeiTv.setText(j1.getString("MaterialFee"));
					totalFee = j1.getString("TotalFee");
					allTv.setText(totalFee);
					descTv.setText(j1.getString("FeeDesc"));

					// The same Data text is parsed again so lstRepairRuleInfo can be mapped
					// straight onto RepairFeeRule objects.
					JSONArray lstRepairRule = JSON.parseObject(d).getJSONArray("lstRepairRuleInfo");
					repairlist.addAll(JSON.parseArray(lstRepairRule.toJSONString(), RepairFeeRule.class));
					listview.setAdapter(new PoPuWeiXiuListViewAdapter(UserOrderCreateActivity.this, repairlist));
					// Reached only after every field above has parsed; a JSONException skips this
					// line, leaving payment disabled and showing the error toast instead.
					payBt.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserOrderCreateActivity.this, "访问错误",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		case R.id.userorder_pay:
			// Only reachable once payBt is enabled, so taskOrderNumber and totalFee are already
			// filled; the outgoing keys are spelled differently from the incoming ones, so
			// receivers must use these exact strings.
			Intent intent = new Intent(UserOrderCreateActivity.this, UserGoPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("taskOrderNumber", taskOrderNumber);
			bundle.putString("totalFee", totalFee);
			bundle.putString("taskid", taskid);
			bundle.putString("workid", workid);
			bundle.putString("weixiu", xiangmuStr);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
}
