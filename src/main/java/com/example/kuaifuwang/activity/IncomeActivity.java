/*
 * Shows a worker's income: a total from UserFee/Find and a paged detail list from
 * UserFee/FindDetail. Two tabs switch the list between IsUnderGuarantee 0 and 1. Every list
 * response is appended to the shared list that backs the adapter, so any reload of page 1 clears
 * the list first. pageIndex and incomeType record the last request, so a pull-up asks for the next
 * page of the same type.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.IncomeListViewAdapter;
import com.example.kuaifuwang.model.WorkerFee;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.KFWUrls;
import utils.xUtilsHttp;

/**
 * 历史收入 搭配师傅的界面，用户收入详情
 * 
 *
 */
public class IncomeActivity extends Activity implements View.OnClickListener {
	private ImageView backIv;
	private HttpUtils httputils;
	private PullToRefreshListView listview;
	private TextView incometv1;
	private TextView incometv2;
	private TextView line1incomeTv;
	private TextView line2incomeTv;
	private TextView allmoneyTv;
	private TextView icemoneyTv;
	private TextView hotmoneyTv;

	// 记录登录方的ID
	private int userId;
	private SharedPreferences sharepreferences;
	private String TAG = "IncomeActivity";
	/**
	 * This is the adapter's backing list. It is modified in place and then the adapter is
	 * notified, so the instance must not be replaced.
	 */
	private List<WorkerFee> list;
	// 列表当前的页码和类型（0保外，1保内），上拉下拉时沿用
	private int pageIndex = 1;
	private int incomeType = 0;

	private IncomeListViewAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);

		sharepreferences = getSharedPreferences("sharepreferences",
				MODE_PRIVATE);
		// 记录登录方的用户id
		userId = sharepreferences.getInt("UserIDw", 0);

		list = new ArrayList<WorkerFee>();
		// 获取控件
		initView();
		// The total is requested by workerID alone, and the list starts on type 0, page 1, which
		// matches the first tab.
		getUserFeeData(1);
		getUserFeeListData(0, 1);
		getListView();

	}

	private void getListView() {
		adapter = new IncomeListViewAdapter(this, list);

		// 为控件传过去适配器
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down empties the list and reloads page 1 of the current type.
				list.clear();
				getUserFeeListData(incomeType, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page is computed from pageIndex, which getUserFeeListData has already
				// stored. For example, after page 1 a pull-up requests 2, and the pull-up after
				// that requests 3.
				getUserFeeListData(incomeType, pageIndex + 1);
			}
		});
	}

	private void initView() {
		httputils = new HttpUtils();

		listview = (PullToRefreshListView) findViewById(R.id.income_listview);
		incometv1 = (TextView) findViewById(R.id.income_tv1);
		incometv1.setOnClickListener(this);
		incometv2 = (TextView) findViewById(R.id.income_tv2);
		incometv2.setOnClickListener(this);
		line1incomeTv = (TextView) findViewById(R.id.line1_income);
		line2incomeTv = (TextView) findViewById(R.id.line2_income);

		allmoneyTv = (TextView) findViewById(R.id.income_allmoney);
		icemoneyTv = (TextView) findViewById(R.id.income_icemoney);
		hotmoneyTv = (TextView) findViewById(R.id.income_hotmoney);
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		case R.id.income_tv1:
			Log.i("dasd", "dsada11111111111");
			// Highlights the first tab and grays the second, then reloads type 0 from page 1.
			incometv1.setTextColor(getResources().getColor(R.color.red_text));
			line1incomeTv.setBackgroundColor(getResources().getColor(
					R.color.red_text));
			incometv2.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line2incomeTv.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			// The same adapter is set again and the list is cleared before fetching. Without the
			// clear, each tap would append another copy of page 1.
			listview.setAdapter(adapter);
			// 每次点击事件的时候先清空，否则会出现点一次，加载一次数据
			list.clear();
			getUserFeeListData(0, 1);
			break;
		case R.id.income_tv2:
			Log.i("dasd", "dsada");
			// This mirrors the first tab, but selects type 1.
			incometv2.setTextColor(getResources().getColor(R.color.red_text));
			line2incomeTv.setBackgroundColor(getResources().getColor(
					R.color.red_text));
			incometv1.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line1incomeTv.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			// 为控件传过去适配器
			listview.setAdapter(adapter);
			// 每次点击事件的时候先清空，否则会出现点一次，加载一次数据
			list.clear();
			getUserFeeListData(1, 1);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取钱的总数；
	 */
	private void getUserFeeData(int page) {
		// The worker id travels in the query string, so the params object stays empty.
		String url = KFWUrls.IPaddress + "api/UserFee/Find"
				+ "?workerID=" + userId;
		Log.i(TAG, "---url---" + url);
		RequestParams params = new RequestParams();
		httputils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i(TAG, "资金总数 --- onFailure");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						Log.i(TAG, "资金总数 --- jsonString---" + jsonString);

						JSONObject jsonObject = JSON.parseObject(jsonString);

						// fastjson's getString returns null when "Data" is missing, and TextView
						// shows null as empty text.
						String income = jsonObject.getString("Data");

						
							allmoneyTv.setText(income);
						
						
					}

				});
	}

	/**
	 * 获取钱的列表；
	 */
	private void getUserFeeListData(int isUnderGuarantee, int page) {
		String url = KFWUrls.IPaddress + "api/UserFee/FindDetail";
		// Page and type are recorded before the request is sent, so the pull handlers see the new
		// values even while the response is pending.
		pageIndex = page;
		incomeType = isUnderGuarantee;
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("WorkerID", userId + "");
		mParams.put("IsUnderGuarantee", isUnderGuarantee + "");
		// The page number is passed to xUtilsHttp separately from the form fields WorkerID and
		// IsUnderGuarantee.
		xUtilsHttp.getDataPost(page, mParams, url,
				new xUtilsHttp.OnxUtilsHttpConnect() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						Log.i(TAG, "资金列表 --- jsonObject---"
								+ jsonObject.toString());

						JSONArray jsonArray = jsonObject.getJSONArray("Data");

						// Each element of the "Data" array is mapped onto a WorkerFee and appended
						// after the rows already loaded.
						List<WorkerFee> workerFeeList = JSON.parseArray(
								jsonArray.toJSONString(), WorkerFee.class);

						list.addAll(workerFeeList);
						adapter.notifyDataSetChanged();
						// Ends the pull indicator on success; the failure path below does the
						// same, so the spinner stops either way.
						listview.onRefreshComplete();
						
						
						
					}

					@Override
					public void onFailure(String jsonString) {
						Log.i(TAG, "资金列表 --- onFailure");
						Log.i("error", jsonString);
						listview.onRefreshComplete();
						Toast.makeText(IncomeActivity.this, "连接失败", Toast.LENGTH_LONG).show();
					}
				});
	}

}
