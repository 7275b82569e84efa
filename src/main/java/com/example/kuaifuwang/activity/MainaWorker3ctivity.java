/*
 * Shows a worker's own orders in a pull-to-refresh list, with three sub-tabs that each query the
 * same FindMyOrder endpoint with a different filter. The fields flag and page hold the active tab
 * and the last requested page, and they decide what each pull gesture loads. Every loader appends
 * its results to the shared orderlist and then asks the handler to close the loading dialog.
 * Tapping a row opens a follow-up screen chosen by the order's state. The top radio buttons
 * replace this screen with sibling screens, and pressing back twice within two seconds ends the
 * process.
 */
package com.example.kuaifuwang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.OrderListViewAdapter1;
import com.example.kuaifuwang.adapter.OrderListViewAdapter2;
import com.example.kuaifuwang.model.UserTaskItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.KFWUrls;

/**
 * Activity for the third title tab; it is its own click listener for the title buttons, the
 * sub-tab labels and their underline views.
 */
@SuppressLint("NewApi")
public class MainaWorker3ctivity extends Activity implements OnClickListener{
	private RadioButton rB1, rB2, rB3, rB4;
	private TextView addressTv, srcond_tv1, srcond_tv2, srcond_tv3, line1,
			line2, line3;
	private PullToRefreshListView listview;
	/**
	 * Active sub-tab: 1, 2 or 3, matching upData, upData2 and upData3; both pull handlers dispatch
	 * on it.
	 */
	private int flag = 1;
	private OrderListViewAdapter1 adapter;
	private OrderListViewAdapter2 adapter2;
	/**
	 * Raw list of UserTaskItem shared by both adapters, so appending to it and notifying changes
	 * the rows; it is cleared on every tab switch and pull-down.
	 */
	private List orderlist = new ArrayList();
	private HttpUtils httputils;
	/**
	 * Sent as UserID in every request; it is 0 when the preferences hold no "UserIDw" entry.
	 */
	private int userId;
	/**
	 * Last requested page index; it is reset to 1 on a reload and incremented on pull-up, and the
	 * loaders' own page parameter shadows it.
	 */
	private int page = 1;
	private SharedPreferences sharepreferences;
	private Handler handler;
	/**
	 * Loading dialog, replaced on each tab click; it is closed by a what=1 message or directly by
	 * a failure callback.
	 */
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workermain3);
		sharepreferences = getSharedPreferences("sharepreferences",
				Context.MODE_PRIVATE);
		userId = sharepreferences.getInt("UserIDw", 0);
		httputils = new HttpUtils();
		RadioGroup group = (RadioGroup) findViewById(R.id.mainworker_title);
		rB1 = (RadioButton) findViewById(R.id.main_title_02);
		rB1.setOnClickListener(this);
		rB2 = (RadioButton) findViewById(R.id.main_title_03);
		rB2.setOnClickListener(this);
		rB3 = (RadioButton) findViewById(R.id.main_title_04);
		rB3.setOnClickListener(this);
		rB4 = (RadioButton) findViewById(R.id.main_title_05);
		rB4.setOnClickListener(this);
		// initView already fires the first request; its callbacks use pd, handler and adapter,
		// which are assigned further down in this method.
		initView();
		// The adapter field is still null at this point; the lines after the handler attach the
		// real adapter and set the mode again.
		getListView();
	pd = ProgressDialog.show(MainaWorker3ctivity.this, null, "加载中，请稍后……");
		// Handles only what=1, which every successful load sends to close the loading dialog;
		// other codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					pd.dismiss();
					break;

				default:
					break;
				}

			}
		};
		// Built over the same orderlist instance that the loaders append to, so
		// notifyDataSetChanged is enough to show new pages.
		adapter = new OrderListViewAdapter1(MainaWorker3ctivity.this, orderlist);
		listview.setAdapter(adapter);
		// BOTH enables pull-down, which reloads the first page, and pull-up, which fetches the
		// next page.
		listview.setMode(Mode.BOTH);
	}

	/*
	 * 设置列表的刷新模式和适配器
	 */
	private void getListView(){
	listview.setMode(Mode.BOTH);
		listview.setAdapter(adapter);
	}
	/*
	 * 按 orderstatetype=1 分页加载我的工单
	 */
	private void upData(int page) {
		// Tab 1 loader: it differs from upData2 and upData3 only in its filter parameter and in
		// which adapter it refreshes.
		String url = KFWUrls.IPaddress + "api/Order/FindMyOrder";
		Log.i("url", url + "---" + userId);
		RequestParams params = new RequestParams();
		// All values go as form body strings, so page 3 is sent as "3" and a missing user as "0".
		params.addBodyParameter("UserID", userId + "");
		params.addBodyParameter("orderstatetype", "1");
		params.addBodyParameter("PageIndex", page + "");
		httputils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// 连接网络失败回调
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("错误", "接口访问不到");
						pd.dismiss();
						// Stops the pull spinner on failure too; otherwise the list would stay in
						// its refreshing state.
						listview.onRefreshComplete();
						Toast.makeText(MainaWorker3ctivity.this, "访问错误", Toast.LENGTH_LONG).show();
					}

					// 连接网络成功回调
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsonString = arg0.result;
						Log.i("接口返回值", jsonString);
						// Expects a top-level JSON object whose "Data" field holds the array of
						// orders.
						JSONObject jsonObject = JSON.parseObject(jsonString);
						JSONArray jsonArray = jsonObject.getJSONArray("Data");
						// 解析数据
						if (jsonArray != null) {
							List<UserTaskItem> list = JSON.parseArray(
									jsonArray.toJSONString(), UserTaskItem.class);
							// Appends rather than replaces, so successive pull-ups accumulate
							// pages; reloads clear the list beforehand.
							orderlist.addAll(list);
							adapter.notifyDataSetChanged();
							listview.onRefreshComplete();
						}
						// Sent on every success, with or without data, so the dialog opened for
						// this load always closes.
						Message msgMessage = Message.obtain();
						msgMessage.what = 1;
						handler.sendMessage(msgMessage);
					}
				});

	}
	/*
	 * 初始化控件并加载第一页数据
	 */
	private void initView() {
		// Must be found before upData(1) is called, because that request's callbacks call
		// onRefreshComplete on it.
		listview = (PullToRefreshListView) findViewById(R.id.order_listview);
		upData(1);
		addressTv = (TextView) findViewById(R.id.grab_address);
		srcond_tv1 = (TextView) findViewById(R.id.srcond_tv1);
		srcond_tv1.setOnClickListener(this);
		srcond_tv2 = (TextView) findViewById(R.id.srcond_tv2);
		srcond_tv2.setOnClickListener(this);
		srcond_tv3 = (TextView) findViewById(R.id.srcond_tv3);
		srcond_tv3.setOnClickListener(this);
		line1 = (TextView) findViewById(R.id.line1);
		line1.setOnClickListener(this);
		line2 = (TextView) findViewById(R.id.line2);
		line2.setOnClickListener(this);
		line3 = (TextView) findViewById(R.id.line3);
		line3.setOnClickListener(this);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts at page 1 and empties the list first, so a reload on
				// tab 2 after three pages shows only page 1 again.
				page = 1;
				if (flag == 1) {
					orderlist.clear();
					upData(1);
				}
				if (flag == 2) {
					orderlist.clear();
					upData2(1);
				}
				if (flag == 3) {
					orderlist.clear();
					upData3(1);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Each pull-up advances the shared counter and then loads it; for example, two
				// pull-ups on tab 1 after a fresh load request pages 2 and then 3, both appended.
				if (flag == 1) {
					page = page + 1;
					upData(page);
				}
				if (flag == 2) {
					page = page + 1;
					upData2(page);
				}
				if (flag == 3) {
					page = page + 1;
					upData3(page);
				}

			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Subtracts one because the pull-to-refresh list reports positions offset by one
				// row, so the first order arrives as position 1.
				final UserTaskItem data = (UserTaskItem) orderlist
						.get(position - 1);

				// State "2" opens ArriveDetailsAcyivity with the order's full set of fields as
				// string extras.
				if (data.getOrderState().equals("2")) {
					Intent in = new Intent(MainaWorker3ctivity.this,
							ArriveDetailsAcyivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("TaskID", data.getTaskID());
					bundle.putString("OrderID", data.getOrderID());
					bundle.putString("OrderContent", data.getOrderContent());
					bundle.putString("ImgUrlOne", data.getImgUrlOne());
					bundle.putString("ImgUrlTwo", data.getImgUrlTwo());
					bundle.putString("ImgUrlThree", data.getImgUrlThree());
					bundle.putString("TaskState", data.getTaskState());
					bundle.putString("FirstTypeName", data.getFirstTypeName());
					bundle.putString("SecondTypeName", data.getSecondTypeName());
					bundle.putString("ThirdTypeName", data.getThirdTypeName());
					bundle.putString("AppointmentStartTime",
							data.getAppointmentStartTime());
					bundle.putString("ProvinceName", data.getProvinceName());
					bundle.putString("CityName", data.getCityName());
					bundle.putString("CountyName", data.getCountyName());
					bundle.putString("AddressDetail", data.getAddressDetail());
					bundle.putString("UserID", data.getUserID());
					bundle.putString("NickName", data.getNickName());
					bundle.putString("UserName", data.getUserName());
					bundle.putString("WorkerUserID", data.getWorkerUserID());
					bundle.putString("TaskTypeID", data.getTaskTypeID());
					bundle.putString("WorkerMobilePhone",
							data.getWorkerMobilePhone());
					bundle.putString("MobilePhone", data.getMobilePhone());
					bundle.putString("OrderState", data.getOrderState());
					Log.i("shouji", String.valueOf(data.getMobilePhone()));
					Log.i("shouji", String.valueOf(data.getMobilePhone()));
					Log.i("ThirdTypeName", String.valueOf(data.getThirdTypeName()));
					Log.i("TaskState", String.valueOf(data.getTaskState()));
					Log.i("NickName", String.valueOf(data.getNickName()));
					Log.i("OrderID", String.valueOf(data.getOrderID()));
					bundle.putString("WorkerName", data.getWorkerName());
					in.putExtras(bundle);
					MainaWorker3ctivity.this.startActivity(in);
				}
				// State "3" opens ChangeDetailsActivity with the same keys as the state "2"
				// branch.
				if (data.getOrderState().equals("3")) {
					Intent bottomintent = new Intent(
							MainaWorker3ctivity.this, ChangeDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("TaskID", data.getTaskID());
					bundle.putString("OrderID", data.getOrderID());
					bundle.putString("OrderContent", data.getOrderContent());
					bundle.putString("ImgUrlOne", data.getImgUrlOne());
					bundle.putString("ImgUrlTwo", data.getImgUrlTwo());
					bundle.putString("ImgUrlThree", data.getImgUrlThree());
					bundle.putString("TaskState", data.getTaskState());
					bundle.putString("FirstTypeName", data.getFirstTypeName());
					bundle.putString("SecondTypeName", data.getSecondTypeName());
					bundle.putString("ThirdTypeName", data.getThirdTypeName());
					bundle.putString("AppointmentStartTime",
							data.getAppointmentStartTime());
					bundle.putString("ProvinceName", data.getProvinceName());
					bundle.putString("CityName", data.getCityName());
					bundle.putString("CountyName", data.getCountyName());
					bundle.putString("AddressDetail", data.getAddressDetail());
					bundle.putString("UserID", data.getUserID());
					bundle.putString("NickName", data.getNickName());
					bundle.putString("UserName", data.getUserName());
					bundle.putString("TaskTypeID", data.getTaskTypeID());
					bundle.putString("WorkerUserID", data.getWorkerUserID());
					bundle.putString("WorkerMobilePhone",
							data.getWorkerMobilePhone());
					bundle.putString("MobilePhone", data.getMobilePhone());
					bundle.putString("OrderState", data.getOrderState());
					Log.i("shouji", String.valueOf(data.getMobilePhone()));
					Log.i("shouji", String.valueOf(data.getMobilePhone()));
					Log.i("ThirdTypeName", String.valueOf(data.getThirdTypeName()));
					Log.i("TaskState", String.valueOf(data.getTaskState()));
					Log.i("NickName", String.valueOf(data.getNickName()));
					Log.i("OrderID", String.valueOf(data.getOrderID()));
					bundle.putString("WorkerName", data.getWorkerName());
					bottomintent.putExtras(bundle);
					MainaWorker3ctivity.this.startActivity(bottomintent);
				}
				// States 4, 5 and 6 share one screen with a smaller bundle; rows in any other
				// state do nothing when tapped.
				if (data.getOrderState().equals("4")
						|| data.getOrderState().equals("5")
						|| data.getOrderState().equals("6")) {
					Intent bottomintent = new Intent(
							MainaWorker3ctivity.this,
							CreateOrderSureActivity.class);
					Bundle bundle = new Bundle();
					// This screen reads different key names: TaskID1, WeiXiuXm1 for the third type
					// name, and a fixed Flag of "2".
					bundle.putString("TaskID1", data.getTaskID());
					bundle.putString("Flag", "2");
					bundle.putString("WeiXiuXm1", data.getThirdTypeName());
					bundle.putString("AddressDetail", data.getAddressDetail());
					bundle.putString("MobilePhone", data.getMobilePhone());
					bundle.putString("NickName", data.getNickName());
					bottomintent.putExtras(bundle);
					MainaWorker3ctivity.this.startActivity(bottomintent);
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Title buttons replace this screen with a sibling and finish it; main_title_04 has no
		// case, so tapping its button here does nothing.
		case R.id.main_title_02:
			Intent mainint2 = new Intent(MainaWorker3ctivity.this,
					MainaWorkerctivity.class);
			startActivity(mainint2);
			finish();
			break;
		case R.id.main_title_03:
			Intent mainint3 = new Intent(MainaWorker3ctivity.this,
					MainaWorker2ctivity.class);
			startActivity(mainint3);
			finish();
			break;
		case R.id.main_title_05:
			Intent mainint4 = new Intent(MainaWorker3ctivity.this,
					MainaWorker4ctivity.class);
			startActivity(mainint4);
			finish();
			break;

		// Sub-tab 1: highlights its label and line, grays the other two, resets the list and page,
		// shows a new dialog and reloads.
		case R.id.srcond_tv1:
			Log.i("dasd", "dsada11111111111");
			srcond_tv1.setTextColor(getResources().getColor(R.color.red_text));
			line1.setBackgroundColor(getResources().getColor(R.color.red_text));
			srcond_tv2.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line2.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			srcond_tv3.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line3.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			orderlist.clear();
			page = 1;
			pd = ProgressDialog.show(MainaWorker3ctivity.this, null, "加载中，请稍后……");
			upData(1);
			// Reattaches adapter because upData2 may have left adapter2 on the list from tab 2.
			listview.setAdapter(adapter);
			// flag is set after the request is issued; the callbacks never read flag, so this
			// order does not affect them.
			flag = 1;
			break;

		// Sub-tab 2 does not reattach an adapter here; upData2 installs adapter2 when its response
		// arrives.
		case R.id.srcond_tv2:
			Log.i("dasd", "dsada");
			srcond_tv2.setTextColor(getResources().getColor(R.color.red_text));
			line2.setBackgroundColor(getResources().getColor(R.color.red_text));
			srcond_tv1.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line1.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			srcond_tv3.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line3.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			orderlist.clear();
			page = 1;
			pd = ProgressDialog.show(MainaWorker3ctivity.this, null, "加载中，请稍后……");
			upData2(1);
			flag = 2;
			break;
		case R.id.srcond_tv3:
			Log.i("dasd", "dsada");
			srcond_tv3.setTextColor(getResources().getColor(R.color.red_text));
			line3.setBackgroundColor(getResources().getColor(R.color.red_text));
			srcond_tv1.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line1.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			srcond_tv2.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line2.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			// Restores adapter before loading, for the same reason as on tab 1.
			listview.setAdapter(adapter);
			orderlist.clear();
			page = 1;
			pd = ProgressDialog.show(MainaWorker3ctivity.this, null, "加载中，请稍后……");
			upData3(1);
			flag = 3;
			break;

		}

	}

	/**
	 * Tab 3 loader: it filters with IsSuspend=1 instead of an orderstatetype value, and otherwise
	 * matches upData.
	 */
	private void upData3(int page) {
		String url = KFWUrls.IPaddress + "api/Order/FindMyOrder";
		Log.i("url", url + "---" + userId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId + "");
		params.addBodyParameter("IsSuspend", "1");
		params.addBodyParameter("PageIndex", page + "");
		httputils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// 连接网络失败回调
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("错误", "接口访问不到");
						pd.dismiss();
						listview.onRefreshComplete();
						Toast.makeText(MainaWorker3ctivity.this, "访问错误", Toast.LENGTH_LONG).show();
					}

					// 连接网络成功回调
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsonString = arg0.result;
						Log.i("接口返回值", jsonString);
						JSONObject jsonObject = JSON.parseObject(jsonString);
						JSONArray jsonArray = jsonObject.getJSONArray("Data");
						// 解析数据
						if (jsonArray != null) {
							List<UserTaskItem> list = JSON.parseArray(
									jsonArray.toJSONString(), UserTaskItem.class);
							orderlist.addAll(list);
							adapter.notifyDataSetChanged();
							listview.onRefreshComplete();
						}
						Message msgMessage = Message.obtain();
						msgMessage.what = 1;
						handler.sendMessage(msgMessage);
					}
				});

	}

	/**
	 * Tab 2 loader with orderstatetype=2; unlike the others, it swaps the list onto its own
	 * adapter.
	 */
	private void upData2(int page) {
		String url = KFWUrls.IPaddress + "api/Order/FindMyOrder";
		Log.i("url", url + "---" + userId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId + "");
		params.addBodyParameter("orderstatetype", "2");
		params.addBodyParameter("PageIndex", page + "");
		httputils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// 连接网络失败回调
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("错误", "接口访问不到");
						pd.dismiss();
						listview.onRefreshComplete();
						Toast.makeText(MainaWorker3ctivity.this, "访问错误", Toast.LENGTH_LONG).show();
					}

					// 连接网络成功回调
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsonString = arg0.result;
						Log.i("接口返回值", jsonString);
						JSONObject jsonObject = JSON.parseObject(jsonString);
						JSONArray jsonArray = jsonObject.getJSONArray("Data");
						// 解析数据
						if (jsonArray != null) {
							List<UserTaskItem> list = JSON.parseArray(
									jsonArray.toJSONString(), UserTaskItem.class);
							orderlist.addAll(list);
							// Each non-null response builds a fresh OrderListViewAdapter2 over the
							// whole shared orderlist and attaches it, replacing whichever adapter
							// the list had.
							adapter2 = new OrderListViewAdapter2(
									MainaWorker3ctivity.this, orderlist);
							listview.setAdapter(adapter2);
							listview.setMode(Mode.BOTH);
							adapter2.notifyDataSetChanged();
							listview.onRefreshComplete();
						}
						Message msgMessage = Message.obtain();
						msgMessage.what = 1;
						handler.sendMessage(msgMessage);
					}
				});

	}

	/**
	 * Static, so the flag is shared by every instance of this activity; it stays true for two
	 * seconds after the first back press.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key triggers the exit logic; the method returns false for every key, the
		// back key included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数

		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// A new Timer is created on each first press, and its single task clears the flag after
		// 2000 ms. For example, a press at 0 s shows the toast, and a second press at 1.5 s exits;
		// a second press at 2.5 s instead counts as a new first press.
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态

		} else {
			// finish closes the screen and System.exit(0) then terminates the whole process, so no
			// other screen remains.
			finish();
			System.exit(0);
		}
	}
}
