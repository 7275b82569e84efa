/*
 * Shows the signed-in user's tasks in a pull-to-refresh list split into two tabs and opens a
 * detail or order-creation screen when a row is tapped. onCreate reads the user ID, shows a
 * progress dialog, loads page 1 of the first tab, and wires the tabs, refresh gestures and row
 * clicks. getData and upData2 post the same request, differing only in TaskStateType (1 or 2), and
 * append each page to the shared userTasklist that backs the adapter. The fields flag and page
 * record which tab is showing and the last page requested. Results and failures go back through
 * handler, which dismisses the dialog and shows a toast.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.UserTaskItem;
import com.example.kuaifuwang.user.adapter.UserOrderListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.KFWUrls;

public class MainUser2Activity extends Activity implements View.OnClickListener {
	/**
	 * Backing list for the adapter; both tabs reuse it, so each tab switch or pull-down must clear
	 * it before loading page 1, or old rows stay.
	 */
	private List userTasklist = new ArrayList();
	private Handler handler;
	private HttpUtils httpUtils;
	private ProgressDialog pd;
	private PullToRefreshListView listview;
	private UserOrderListViewAdapter adapter;
	/**
	 * Read from shared preferences; it stays 0 when no "UserIDu" entry is stored, and 0 is still
	 * sent to the server.
	 */
	private int userId;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private TextView srcond_tv1;
	private TextView srcond_tv2;
	private TextView line1;
	private TextView line2;
	/**
	 * Last page requested for the current tab; pull-up increments it before loading, so the first
	 * pull-up after a reset asks for page 2.
	 */
	private int page=1;
	/**
	 * Selected tab: 1 loads with TaskStateType 1 through getData, 2 loads with TaskStateType 2
	 * through upData2.
	 */
	private int flag=1;

	/**
	 * Static, so the pending-exit state is shared by every instance of this activity and outlives
	 * a single instance.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_main2);
		// Default 0 is used when the key is absent.
		userId = getSharedPreferences("sharepreferences", MODE_PRIVATE).getInt("UserIDu",
				0);
		httpUtils = new HttpUtils();
		// Shown once here and dismissed by the handler on message 1, 2 or 3, so the first load's
		// result closes it.
		pd = ProgressDialog.show(this, null, "加载中，请稍后……");
		// Runs on the main thread; the HTTP callbacks send 1 on success and 2 on failure. Message
		// 4 reloads page 1 of the first tab whatever flag holds.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					pd.dismiss();
					Toast.makeText(MainUser2Activity.this, "连接成功!",
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					pd.dismiss();
					Toast.makeText(MainUser2Activity.this, "连接失败",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					pd.dismiss();
					Toast.makeText(MainUser2Activity.this, "访问错误",
							Toast.LENGTH_LONG).show();
				case 4:
					// Clear before reloading, because getData appends rather than replaces.
					userTasklist.clear();
					page = 1;
					getData(page);
					break;
				default:
					break;
				}
			}
		};
		
		RadioGroup group = (RadioGroup) this.findViewById(R.id.mainworker_title);
		rb1 = (RadioButton) findViewById(R.id.main_title_02);
		rb1.setOnClickListener(this);
		rb2 = (RadioButton) findViewById(R.id.main_title_03);
		rb2.setOnClickListener(this);
		rb3 = (RadioButton) findViewById(R.id.main_title_04);
		rb3.setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.order_listview);
		// Must run after listview is assigned on the previous line, because it sets the adapter
		// and mode on it.
		getListView();
		
		srcond_tv1 = (TextView) findViewById(R.id.srcond_tv1);
		srcond_tv1.setOnClickListener(this);
		srcond_tv2 = (TextView) findViewById(R.id.srcond_tv2);
		srcond_tv2.setOnClickListener(this);
		line1 = (TextView) findViewById(R.id.line1);
		line1.setOnClickListener(this);
		line2 = (TextView) findViewById(R.id.line2);
		line2.setOnClickListener(this);
		
		// Pull-down restarts the current tab at page 1; pull-up fetches the next page and appends
		// it. Both finish when the callback calls onRefreshComplete.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (flag==1) {
		
				
					userTasklist.clear();
					page = 1;
					getData(page); 
				}
				if (flag==2) {
					userTasklist.clear();
					page = 1;
					upData2(page);
					
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (flag==1) {
					
					
					page++;
					getData(page);
				}
				if (flag==2) {
			
					page++;
					upData2(page);	
				}

			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts one because the list reports a leading row before the first task, so
				// position 1 maps to index 0. parseInt throws if OrderState is null or not
				// numeric.
				UserTaskItem data = (UserTaskItem) userTasklist.get(position - 1);
				// Every state other than 4 opens the detail screen with the full set of order
				// fields; state 4 is handled below.
				if (Integer.parseInt(data.getOrderState()) != 4) {
					// 点中后跳转到订单详情界面
					Intent in = new Intent(MainUser2Activity.this,
							UserOrderDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("TaskID", data.getTaskID());
					Log.i("TaskID", data.getTaskID());
					bundle.putString("OrderID", data.getOrderID());
					bundle.putString("OrderContent", data.getOrderContent());
					bundle.putString("OrderState", data.getOrderState());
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
					bundle.putString("WorkerUserID", data.getWorkerUserID());
					bundle.putString("WorkerMobilePhone",
							data.getWorkerMobilePhone());
					bundle.putString("MobilePhone", data.getMobilePhone());
					Log.i("shouji", data.getMobilePhone());
					Log.i("shouji", data.getMobilePhone());
					Log.i("ThirdTypeName", data.getThirdTypeName());
					Log.i("TaskState", data.getTaskState());
					Log.i("OrderID", data.getOrderID());
					Log.i("NickName", data.getNickName());
					Log.i("OrderID", data.getOrderID());
					bundle.putString("WorkerName", data.getWorkerName());
					Log.i("zzz","---worknameStr---"+data.getWorkerName()+"---workphoneStr---"+data.getWorkerMobilePhone());
					in.putExtras(bundle);
					startActivity(in);
				}
				// State 4 opens the order-creation screen and passes only the task, type, worker
				// and state fields it needs.
				if (Integer.parseInt(data.getOrderState()) == 4) {
					// 点中后跳转到订单生成界面
					Intent intent2 = new Intent(MainUser2Activity.this,
							UserOrderCreateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("TaskID", data.getTaskID());
					bundle.putString("ThirdTypeName", data.getThirdTypeName());
					bundle.putString("WorkerUserID", data.getWorkerUserID());
					bundle.putString("OrderState", data.getOrderState());
					bundle.putString("TaskState", data.getTaskState());
					bundle.putString("WorkerName", data.getWorkerName());
					intent2.putExtras(bundle);
					startActivity(intent2);
				}
			}
		});
		
	}

	public void onClick(View v) {

		switch (v.getId()) {

		
		// Switching to the other main screens finishes this one, so it is not left on the back
		// stack.
		case R.id.main_title_02:
			Intent intentmain2 = new Intent(MainUser2Activity.this,
					MainUserActivity.class);
			startActivity(intentmain2);
			finish();
			break;

		case R.id.main_title_04:
			Intent intentmain3 = new Intent(MainUser2Activity.this,
					MainUser3Activity.class);
			startActivity(intentmain3);
			finish();
			break;
		case R.id.srcond_tv1://待接单
			Log.i("dasd", "dsada11111111111");
				srcond_tv1.setTextColor(getResources()  
	                    .getColor(R.color.red_text));
				line1.setBackgroundColor(getResources()  
	                    .getColor(R.color.red_text));
				srcond_tv2.setTextColor(getResources()  
	                    .getColor(R.color.gray_bar_text));
				line2.setBackgroundColor(getResources()  
	                    .getColor(R.color.gray_bar_text));
				// Clears the rows and gives the list a fresh adapter over the same list before
				// loading page 1 of the first tab. flag is set after the request starts, which
				// still works because the result arrives asynchronously.
				userTasklist.clear();
			    
				adapter = new UserOrderListViewAdapter(this, userTasklist, handler);
				listview.setAdapter(adapter);
				page = 1;
				getData(page);
				flag=1;
				break;
				
		case R.id.srcond_tv2://已接单
			Log.i("dasd", "dsada");
				srcond_tv2.setTextColor(getResources()  
	                    .getColor(R.color.red_text));
				line2.setBackgroundColor(getResources()  
	                    .getColor(R.color.red_text));
				srcond_tv1.setTextColor(getResources()  
	                    .getColor(R.color.gray_bar_text));
				line1.setBackgroundColor(getResources()  
	                    .getColor(R.color.gray_bar_text));
				// Same reset as the first tab, but loads TaskStateType 2 and sets flag to 2 so
				// later pulls keep using upData2.
				userTasklist.clear();
			    
				adapter = new UserOrderListViewAdapter(this, userTasklist, handler);
				listview.setAdapter(adapter);
				
				page = 1;
				upData2(page);
				flag=2;
				break;
		}
	}

	/**
	 * The parameter shadows the page field; callers pass the field. The request is asynchronous
	 * and the callbacks run later.
	 */
	private void upData2(int page) {

		String url = KFWUrls.IPaddress + "api/Task/UserTask";
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID",userId+"");
		params.addBodyParameter("TaskStateType", "2");
		params.addBodyParameter("PageIndex",page+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					public void onFailure(HttpException error, String msg) {
						Log.i("难道有错误", "haoxiangshizhende");
						// Ends the refresh animation even on failure, so the list does not stay
						// stuck in its refreshing state.
						listview.onRefreshComplete();
						handler.sendEmptyMessage(2);
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						Log.i("难道有错误", jsonString);
						// Takes the "Data" array from the response object and maps each element to
						// UserTaskItem.
						JSONArray jsonArray = JSON.parseObject(jsonString)
								.getJSONArray("Data");
						List<UserTaskItem> list = JSON.parseArray(
								jsonArray.toJSONString(), UserTaskItem.class);
						// Appends rather than replaces, which is what lets pull-up build the list
						// page by page.
						userTasklist.addAll(list);
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
						Message msgMessage = Message.obtain();
						msgMessage.what = 1;
						handler.sendMessage(msgMessage);
					}

				});

	}

	/**
	 * Starts the first-tab load before the adapter exists. The request completes asynchronously
	 * after onCreate returns, so the adapter set on the next line is in place when onSuccess calls
	 * notifyDataSetChanged.
	 */
	private void getListView() {

		getData(page);
		adapter = new UserOrderListViewAdapter(this, userTasklist, handler);
		listview.setAdapter(adapter);
		// BOTH enables pull-down (reload) and pull-up (next page).
		listview.setMode(PullToRefreshBase.Mode.BOTH);

	}
	

	/**
	 * Same request as upData2 but with TaskStateType 1; used for the first tab, for the initial
	 * load and for handler message 4.
	 */
	private void getData(int page) {
		String url = KFWUrls.IPaddress + "api/Task/UserTask";
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId + "");
		params.addBodyParameter("TaskStateType", "1");
		params.addBodyParameter("PageIndex",page+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					public void onFailure(HttpException error, String msg) {
						Log.i("难道有错误", "haoxiangshizhende");
						listview.onRefreshComplete();
						handler.sendEmptyMessage(2);
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						Log.i("zzz", "---jsonString---" + jsonString);
						JSONArray jsonArray = JSON.parseObject(jsonString)
								.getJSONArray("Data");
						List<UserTaskItem> list = JSON.parseArray(
								jsonArray.toJSONString(), UserTaskItem.class);
						// Appends the page to the shared list; for example, two pages of 10 rows
						// give 20 rows until the next clear.
						userTasklist.addAll(list);
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
						Message msgMessage = Message.obtain();
						msgMessage.what = 1;
						handler.sendMessage(msgMessage);
					}

				});
	}

	/**
	 * Back goes through the two-press exit check. The method returns false for every key without
	 * calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// A new Timer is created for each first press; it is not kept, so it cannot be cancelled.
		Timer tExit = null;
		// First press sets the flag and starts a 2000 ms timer that clears it. A second press
		// within that window finishes the activity and ends the process.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer's thread and only resets the flag, so a later press starts
					// the two-press sequence again.
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有再按返回键，则取消退出状态
		} else {
		
			finish();
			// Ends the whole process right after finishing this activity.
			System.exit(0);
		}
	}

}
