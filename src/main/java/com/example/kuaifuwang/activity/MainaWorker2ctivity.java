/*
 * Worker screen that pages orders from the api/Order/Find endpoint into a pull-to-refresh list,
 * with two tabs: one requests TaskState=1 and one requests IsAssigned=1. Both loaders append
 * parsed UserTaskItem rows to the shared Gradlist, bind a fresh adapter over it, and post to a
 * Handler that dismisses the progress dialog (1), reloads the first tab from page 1 (2) or shows
 * an error toast (3). The flag field records the active tab, so item clicks and pull gestures pick
 * the matching detail screen and loader. Radio buttons switch to sibling activities, and the back
 * key needs two presses within 2 seconds to exit.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.GrabListViewAdapter;
import com.example.kuaifuwang.adapter.JieGrabListViewAdapter;
import com.example.kuaifuwang.model.UserTaskItem;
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

@SuppressLint("NewApi")
public class MainaWorker2ctivity extends Activity implements View.OnClickListener {

	private Handler handler;
	private SharedPreferences sharepreferences;
	private TextView srcond_tv1;
	private TextView srcond_tv2;
	private TextView line1;
	private TextView line2;
	private PullToRefreshListView listview;
	private GrabListViewAdapter adapter;
	private RadioButton rB1;
	private RadioButton rB2;
	private RadioButton rB3;
	private RadioButton rB4;
	/**
	 * Read from preferences with a default of 0 and sent as the NetWorkID body parameter of both
	 * requests.
	 */
	private int networkID;
	private JieGrabListViewAdapter adapter2;
	/**
	 * Active tab: 1 means getData, GrabListViewAdapter and GrabDetailsActivity; 2 means upData2,
	 * JieGrabListViewAdapter and JieGrabDetailsActivity.
	 */
	private int flag =1;
	private TextView addressTv;
	private ProgressDialog pd;
	private int userId;
	private HttpUtils httputils;
	/**
	 * Raw list shared by both tabs, so every reader casts items to UserTaskItem; it must be
	 * cleared whenever the tab or page sequence restarts, or rows from the other tab stay mixed
	 * in.
	 */
	private List Gradlist=new ArrayList<>();// 网络传来抢单列表
	/**
	 * Last page requested; pull-up increments it before loading, and every reset sets it back to
	 * 1.
	 */
	private int page=1;
	private RelativeLayout layout_address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workermain2);
		
		sharepreferences = getSharedPreferences("sharepreferences", Context.MODE_PRIVATE);
		networkID = sharepreferences.getInt("NetworkID",0);
		// Defaults to 0 when the key is absent; it is handed to the grab adapter as a string.
		userId= sharepreferences.getInt("UserIDw",0);
		Log.i("networkID", networkID+"");
		httputils=new HttpUtils();
		RadioGroup group = (RadioGroup) findViewById(R.id.mainworker_title);
		rB1 = (RadioButton) findViewById(R.id.main_title_02);
		rB1.setOnClickListener(this);
		rB2 = (RadioButton) findViewById(R.id.main_title_03);
		rB2.setOnClickListener(this);
		rB3 = (RadioButton) findViewById(R.id.main_title_04);
		rB3.setOnClickListener(this);
		rB4 = (RadioButton) findViewById(R.id.main_title_05);
		rB4.setOnClickListener(this);
		initView();
		//顶部获取抢单数据
		getData(1);

		// Stays on screen until a message 1 or 3 reaches the handler.
		pd = ProgressDialog.show(this, null, "加载中，请稍后……");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					pd.dismiss();
					break;
				// Always reloads the first tab's data (getData), whatever flag currently holds;
				// the same handler is passed to GrabListViewAdapter.
				case 2:
					Gradlist.clear();
					page=1;
					//顶部获取抢单数据
					getData(1);
					break;
				case 3:
					pd.dismiss();	
					Toast.makeText(MainaWorker2ctivity.this, "访问错误", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}
	/**
	 * The page parameter shadows the field, so this method never changes the field; callers update
	 * it themselves.
	 */
	private void getData(final int page) {	
		String url=KFWUrls.IPaddress + "api/Order/Find";
		RequestParams params=new RequestParams();
		params.addBodyParameter("NetWorkID", networkID+"");// 网络ID
		params.addBodyParameter("TaskState","1");
		params.addBodyParameter("PageIndex", page+"");
		httputils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("难道有错误", "haoxiangshizhende");				
				// Ends the refresh animation even on failure so the list is not left spinning.
				listview.onRefreshComplete();
				handler.sendEmptyMessage(3);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString=responseInfo.result;
				Log.i("fanhuizhi",jsonString);	
				JSONObject pareseObject = JSON.parseObject(jsonString);					
				com.alibaba.fastjson.JSONArray jsonArray = pareseObject.getJSONArray("Data");			
				// When the response has no Data array the list is left as is, but message 1 is
				// still sent so the dialog closes.
				if(jsonArray!=null)
				{
					List<UserTaskItem> list = JSON.parseArray(jsonArray.toJSONString(), UserTaskItem.class);
					Gradlist.addAll(list);
					// A new adapter is built over the whole accumulated list on each page, so
					// after pages 1 and 2 it shows the rows of both.
					adapter = new GrabListViewAdapter(MainaWorker2ctivity.this, Gradlist,networkID,userId+"",handler);
					// BOTH enables pull-down (reload) and pull-up (next page).
					listview.setMode(PullToRefreshBase.Mode.BOTH);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
				Message msgMessage=Message.obtain();
				msgMessage.what=1;
				handler.sendMessage(msgMessage);
			}
		});
	}

	/**
	 * Rebinds a grab adapter over the current Gradlist without fetching anything.
	 */
	private void getListView() {	
		adapter = new GrabListViewAdapter(MainaWorker2ctivity.this, Gradlist,networkID,userId+"",handler);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(adapter);

	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.branch_listview);
		addressTv = (TextView) findViewById(R.id.grab_address);
		srcond_tv1 = (TextView) findViewById(R.id.srcond_tv1);
		srcond_tv1.setOnClickListener(this);
		srcond_tv2 = (TextView) findViewById(R.id.srcond_tv2);
		srcond_tv2.setOnClickListener(this);
		line1 = (TextView) findViewById(R.id.line1);
		line1.setOnClickListener(this);
		line2 = (TextView) findViewById(R.id.line2);
		line2.setOnClickListener(this);
		// 点击事件的处理
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions here are offset by one from Gradlist, so a tap on position 1 reads
				// Gradlist index 0.
				if (flag==1){
					Intent in = new Intent(MainaWorker2ctivity.this,
							GrabDetailsActivity.class);
					UserTaskItem data=	(UserTaskItem) Gradlist.get(position-1);
					Bundle bundle=new Bundle();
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
					bundle.putString("AppointmentStartTime",data.getAppointmentStartTime());
					bundle.putString("ProvinceName",data.getProvinceName());
					bundle.putString("CityName",data.getCityName());
					bundle.putString("CountyName",data.getCountyName());
					bundle.putString("AddressDetail",data.getAddressDetail());
					bundle.putString("UserID",data.getUserID());
					bundle.putString("NickName",data.getNickName());
					bundle.putString("UserName",data.getUserName());
					bundle.putString("WorkerUserID",data.getWorkerUserID());
					bundle.putString("WorkerMobilePhone",data.getWorkerMobilePhone());
					bundle.putString("MobilePhone",data.getMobilePhone());
					bundle.putString("WorkerName",data.getWorkerName());
					in.putExtras(bundle);
					MainaWorker2ctivity.this.startActivity(in);
				}
				if(flag==2){
			//我的详情页面			
					Intent in = new Intent(MainaWorker2ctivity.this,
							JieGrabDetailsActivity.class);
					// Sends the same extras as the first tab plus OrderState and TaskTypeID.
					UserTaskItem data=	(UserTaskItem) Gradlist.get(position-1);
					Bundle bundle=new Bundle();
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
					bundle.putString("AppointmentStartTime",data.getAppointmentStartTime());
					bundle.putString("ProvinceName",data.getProvinceName());
					bundle.putString("CityName",data.getCityName());
					bundle.putString("CountyName",data.getCountyName());
					bundle.putString("AddressDetail",data.getAddressDetail());
					bundle.putString("UserID",data.getUserID());
					bundle.putString("NickName",data.getNickName());
					bundle.putString("UserName",data.getUserName());
					bundle.putString("WorkerUserID",data.getWorkerUserID());
					bundle.putString("WorkerMobilePhone",data.getWorkerMobilePhone());
					bundle.putString("MobilePhone",data.getMobilePhone());
				    bundle.putString("WorkerName",data.getWorkerName());
					bundle.putString("OrderState",data.getOrderState());
					bundle.putString("TaskTypeID",data.getTaskTypeID());
					in.putExtras(bundle);
					MainaWorker2ctivity.this.startActivity(in);
				}
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts paging: page goes to 1, the list is emptied and page 1 of the
				// active tab is requested.
				page=1;
                if(flag==1){
			    Gradlist.clear();
			     getData(1);
                }				
                if(flag==2){
				Gradlist.clear();
				upData2(1);
                }								
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {	
                // Pull-up asks for the next page and appends it; for example, after pages 1 and 2
                // have loaded, page becomes 3 and getData(3) is sent.
                if (flag==1){
				page=page+1;
				getData(page);
                }                
                if (flag==2){
                	page=page+1;
                	upData2(page);
                }
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent mainint2;
		// Clicks on main_title_03 match no case here and do nothing.
		switch (v.getId()) {
		case R.id.main_title_02:
			mainint2 = new Intent(MainaWorker2ctivity.this,
					MainaWorkerctivity.class);
			startActivity(mainint2);
			// Each navigation finishes this activity, so the tab screens replace one another
			// instead of stacking.
			finish();
			break;

		case R.id.main_title_04:
			mainint2 = new Intent(MainaWorker2ctivity.this,
					MainaWorker3ctivity.class);
			startActivity(mainint2);
			finish();
			break;
		case R.id.main_title_05:
			mainint2 = new Intent(MainaWorker2ctivity.this,
					MainaWorker4ctivity.class);
			startActivity(mainint2);
			finish();
			break;
		case R.id.srcond_tv1:
			// 改变TextView的颜色的变化
			Log.i("dasd","dsada11111111111");
			// Highlights the first tab in red and greys the second, then reloads the first tab
			// from page 1.
			srcond_tv1.setTextColor(getResources().getColor(R.color.red_text));
			line1.setBackgroundColor(getResources().getColor(R.color.red_text));
			srcond_tv2.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line2.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			Gradlist.clear();
			page=1;
			getData(1);
			// Rebinds whatever grab adapter was last built; the new rows arrive later through
			// getData's callback.
			listview.setAdapter(adapter);
			flag=1;
		    break;

		case R.id.srcond_tv2:
			Log.i("dasd","dsada");
			// 改变TextView的颜色的变化
			srcond_tv2.setTextColor(getResources().getColor(R.color.red_text));
			line2.setBackgroundColor(getResources().getColor(R.color.red_text));
			srcond_tv1.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line1.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			// Clearing before upData2(1) keeps first-tab rows from staying at the head of the
			// second tab's list.
			Gradlist.clear();
			page=1;
			upData2(1);
			flag=2;
		    break;
		}

	}

	
	/**
	 * Same endpoint and paging as getData, but filters with IsAssigned=1 instead of TaskState=1
	 * and binds a JieGrabListViewAdapter that gets neither ids nor the handler.
	 */
	private void upData2(final int page) {
		//获取我的任务数据
		String url=KFWUrls.IPaddress + "api/Order/Find";
		RequestParams params=new RequestParams();
		params.addBodyParameter("NetWorkID", networkID+"");// 网络ID
		params.addBodyParameter("IsAssigned","1");
		params.addBodyParameter("PageIndex", page+"");
		httputils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("难道有错误", "haoxiangshizhende");	
				listview.onRefreshComplete();
				handler.sendEmptyMessage(3);

			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString=responseInfo.result;
				Log.i("fanhuizhi",jsonString);	
				JSONObject pareseObject = JSON.parseObject(jsonString);	
				com.alibaba.fastjson.JSONArray jsonArray = pareseObject.getJSONArray("Data");	
				if(jsonArray!=null)
				{
					List<UserTaskItem> list = JSON.parseArray(jsonArray.toJSONString(), UserTaskItem.class);
					Gradlist.addAll(list);
					// Like getData, a new adapter is created over the full accumulated list on
					// every page.
					adapter2 = new JieGrabListViewAdapter(MainaWorker2ctivity.this, Gradlist);
					listview.setAdapter(adapter2);
					listview.setMode(PullToRefreshBase.Mode.BOTH);
					adapter2.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
				Message msgMessage=Message.obtain();
				msgMessage.what=1;
				handler.sendMessage(msgMessage);
			}
		});


	}

	
	/**
	 * Static, so the pending-exit state is shared by every instance of this class; it is true only
	 * in the 2-second window after a first back press.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		// super.onKeyDown is never called, and false is returned for every key, back included.
		return false;
	}

	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			// The task runs on the Timer's thread after 2000 ms and clears isExit, so a second
			// press after that window starts the cycle again.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			// finish() closes the screen and System.exit(0) then ends the whole process, not just
			// this activity.
			finish();
			System.exit(0);
		}
	}
}
