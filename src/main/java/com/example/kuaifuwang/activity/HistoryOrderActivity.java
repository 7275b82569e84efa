/*
 * Shows a worker's order history in a pull-to-refresh list that can be filtered by search text,
 * task category, order state or date range. Every filter posts to the same FindMyOrder endpoint
 * with different body parameters. onCreate reads the user id, builds the views and three drop-down
 * popups, then requests the two counts and the first unfiltered page. The count callback goes on
 * to load the category list, and that callback rebuilds the popups. Each loader records its mode
 * and arguments so that pull-up paging can repeat the same query with the next page, appending to
 * the shared hisorderlist.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.HistoryOrderListViewAdapter;
import com.example.kuaifuwang.model.TaskTypeName;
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
import java.util.Calendar;
import java.util.List;

import utils.KFWUrls;

/**
 * Also acts as the click listener for the back arrow, search button, three title bars, the date
 * popup's confirm button and its two date fields, dispatching on view id in onClick.
 */
public class HistoryOrderActivity extends Activity implements
		OnClickListener {
	
	private HttpUtils httputils;
	private int userId;
	/**
	 * Page index, starting at 1. Every loader overwrites it with the pageIndex it was called with,
	 * and pull-up increments it before reloading.
	 */
	private int page=1;
	//列表是按哪种筛选加载的(0全部 1搜索 2类目 3状态 4日期)及其参数,上拉加载下一页时沿用
	private int loader=0;
	/**
	 * Holds the search text, the comma-joined category ids, the state index or the start date,
	 * depending on loader. loaderArg2 is read only in the date mode, for the end date.
	 */
	private String loaderArg1;
	private String loaderArg2;
	private SharedPreferences sharepreferences;
	private HistoryOrderListViewAdapter adapter;
	
	private View popview1;
	private PopupWindow popuWindow1;
	private Button qvxiaoBt;
	private Button quedingBt;
	private TextView pop1time1Tv;
	private TextView pop1time2Tv;
	
	private View popview2;
	private PopupWindow popuWindow2;
	/**
	 * Built over Tasktypelist itself, so when getTaskTypeName refills that list in place, the grid
	 * sees the new items.
	 */
	private GrabGridViewAdapter pop3adapter;
	
	private View popview3;
	private PopupWindow popuWindow3;
	
	private RelativeLayout titlelayout1;
	private RelativeLayout titlelayout2;
	private RelativeLayout titlelayout3;
	private ImageView backIv;
	private TextView zhuangtaiTv;
	private EditText searchEt;
	private TextView searchsureTv;
	private TextView leftshuTv;
	private TextView rightshuTv;
	/**
	 * Keep the two counts from the last successful count response, as shown in leftshuTv and
	 * rightshuTv.
	 */
	private String lefttvStr;
	private String righttvStr;
	private String orderTypeStr;
	private Calendar calendar;
	
	private PullToRefreshListView listview;
	
	
	
	//list集合历史订单
	private List hisorderlist=new ArrayList();
	//list集合所有的任务类目
	private List Tasktypelist=new ArrayList();
	//list集合被选中的任务类目
	private List shaixuanlist=new ArrayList();
	
	//任务状态集合
	private String[] listStr = { "全部", "进行中", "已完成" };
	
	private String editStr=null;
	
	private String TAG="HistoryOrderActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature has to run before setContentView, or Android throws, so it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//启动时隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order);
		
		httputils = new HttpUtils();
		
		//初始化日期
		calendar = Calendar.getInstance();
		
		sharepreferences = getSharedPreferences("sharepreferences", MODE_PRIVATE);
		// Falls back to 0 when no id was saved, and every request then goes out with UserID 0.
		userId = sharepreferences.getInt("UserIDw", 0);
		
		// initView assigns listview, so it must run before the mode and adapter are set on it.
		initView();
		
		//全部订单
		adapter = new HistoryOrderListViewAdapter(this, hisorderlist);
		// BOTH enables pull-down, which reloads the first unfiltered page, and pull-up, which
		// fetches the next page of the current filter.
		listview.setMode(Mode.BOTH);
		listview.setAdapter(adapter);
		
		//初始化弹出
		initPopu();
		
		// The two requests run independently and their callbacks may arrive in either order. The
		// category list is only requested after the count response succeeds.
		getDatashu();
		getData(1);
	}
	//获得左右两个任务数
	private void getDatashu() {
		// workeruserid travels in the query string even though the method is POST.
		String url = KFWUrls.IPaddress + "api/order/WorderCount?workeruserid=" + userId;
		httputils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the count views stay empty, and getTaskTypeName is never reached, so
				// the category grid keeps its empty list.
				Log.i(TAG, "---抢单数 onFailure---");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("fanhuizhi........", jsonString);
				// ＃json数据解析
				com.alibaba.fastjson.JSONObject jsonObject = JSON
						.parseObject(jsonString);
				// Data must be an array with at least two entries: index 0 goes to the left view
				// and index 1 to the right. If Data is absent, jsonArray is null and the calls
				// below throw.
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject
						.getJSONArray("Data");
				Log.i(TAG, "抢单数 onSuccess---jsonArray(0)---"
						+ jsonArray.getString(0) + "---jsonArray(1)---"
						+ jsonArray.getString(1));
				lefttvStr=String.valueOf(jsonArray.getString(0));
				leftshuTv.setText(lefttvStr);
				righttvStr=String.valueOf(jsonArray.getString(1));
				rightshuTv.setText(righttvStr);
				
				//获得任务类型名
				getTaskTypeName();
				
			}
		});
	}
	//根据搜索框内容进行请求
	private void  getSearchData(int pageIndex,String content) {
		// Sets loader=1 and keeps the text before sending, so a later pull-up resends the same
		// text with page+1.
		String url = KFWUrls.IPaddress + "api/Order/FindMyOrder";
		page=pageIndex;
		loader=1;
		loaderArg1=content;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId+"");
		params.addBodyParameter("PageIndex",pageIndex+"");
		// The box text is sent as-is, including when the box is empty.
		params.addBodyParameter("Content", content);
		
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG, "单子 --- onFailure");
				listview.onRefreshComplete();
				Toast.makeText(HistoryOrderActivity.this, "连接失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i(TAG, "单子 --- jsonString---" + jsonString);
				// ＃json数据解析
				com.alibaba.fastjson.JSONObject jsonObject = JSON
						.parseObject(jsonString);
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject
						.getJSONArray("Data");
				// When Data is missing, the list is left unchanged and onRefreshComplete is not
				// called in this branch.
				if (jsonArray != null) {
					List<UserTaskItem> list = JSON.parseArray(
							jsonArray.toJSONString(), UserTaskItem.class);
					// Appends rather than replaces: page-1 callers clear hisorderlist first, and
					// pull-up pages extend it.
					hisorderlist.addAll(list);
					Log.i(TAG,
							"单子 --- hisorderlist size---"
									+ hisorderlist.size());
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
			}
			
		});
	
	}
	//根据类别请求数据
	private void getLeiMuData(int pageIndex,String taskTypeIDs) {
		// taskTypeIDs is the comma-joined string built by the category confirm button. For
		// example, selecting ids "3" and then "7" gives "3,7".
		String url = KFWUrls.IPaddress + "api/Order/FindMyOrder";
		page=pageIndex;
		loader=2;
		loaderArg1=taskTypeIDs;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId+"");
		params.addBodyParameter("PageIndex",pageIndex+"");
		params.addBodyParameter("TaskTypeIDs", taskTypeIDs);
		Log.i(TAG, "---taskTypeIDs---"+taskTypeIDs);
		
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG, "单子 --- onFailure");
				listview.onRefreshComplete();
				Toast.makeText(HistoryOrderActivity.this, "连接失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i(TAG, "单子 --getLeiMuData-- jsonString---" + jsonString);
				// ＃json数据解析
				com.alibaba.fastjson.JSONObject jsonObject = JSON
						.parseObject(jsonString);
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject
						.getJSONArray("Data");
				if (jsonArray != null) {
					List<UserTaskItem> list = JSON.parseArray(
							jsonArray.toJSONString(), UserTaskItem.class);
					hisorderlist.addAll(list);
					Log.i(TAG,
							"单子 --- hisorderlist size---"
									+ hisorderlist.size());
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
			}
			
		});
	
	}

	//根据订单状态筛选数据
	private void getStatuData(int pageIndex,String orderstatetype) {
		// orderstatetype is the position in listStr written as text: "0" for all, "1" for in
		// progress and "2" for completed.
		String url = KFWUrls.IPaddress + "api/Order/FindMyOrder";
		page=pageIndex;
		loader=3;
		loaderArg1=orderstatetype;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId+"");
		params.addBodyParameter("PageIndex",pageIndex+"");
		params.addBodyParameter("orderstatetype", orderstatetype);
		
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG, "单子 --- onFailure");
				listview.onRefreshComplete();
				Toast.makeText(HistoryOrderActivity.this, "连接失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i(TAG, "单子 --- jsonString---" + jsonString);
				// ＃json数据解析
				com.alibaba.fastjson.JSONObject jsonObject = JSON
						.parseObject(jsonString);
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject
						.getJSONArray("Data");
				if (jsonArray != null) {
					List<UserTaskItem> list = JSON.parseArray(
							jsonArray.toJSONString(), UserTaskItem.class);
					hisorderlist.addAll(list);
					Log.i(TAG,
							"单子 --- hisorderlist size---"
									+ hisorderlist.size());
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
			}
			
		});
	
	}
	//根据日期进行筛选
	private void getDateData(int pageIndex,String StartDateTime,String EndDateTime) {
		// Both dates are read from the date popup's text views in the year-month-day form the
		// pickers write, or as whatever text those views hold if no date was picked.
		String url = KFWUrls.IPaddress + "api/Order/FindMyOrder";
		page=pageIndex;
		loader=4;
		loaderArg1=StartDateTime;
		loaderArg2=EndDateTime;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId+"");
		params.addBodyParameter("PageIndex",pageIndex+"");
		params.addBodyParameter("StartDateTime", StartDateTime);
		params.addBodyParameter("EndDateTime", EndDateTime);
		
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG, "单子 --- onFailure");
				listview.onRefreshComplete();
				Toast.makeText(HistoryOrderActivity.this, "连接失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i(TAG, "单子 --- jsonString---" + jsonString);
				// ＃json数据解析
				com.alibaba.fastjson.JSONObject jsonObject = JSON
						.parseObject(jsonString);
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject
						.getJSONArray("Data");
				if (jsonArray != null) {
					List<UserTaskItem> list = JSON.parseArray(
							jsonArray.toJSONString(), UserTaskItem.class);
					hisorderlist.addAll(list);
					Log.i(TAG,
							"单子 --- hisorderlist size---"
									+ hisorderlist.size());
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
			}
			
		});
	
	}

	//获取全部历史数据
	private void getData(int pageIndex) {
		// loader=0 sends pull-up to the default branch. loaderArg1 and loaderArg2 keep their
		// previous values but are not read in this mode.
		String url = KFWUrls.IPaddress + "api/Order/FindMyOrder";
		page=pageIndex;
		loader=0;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId+"");
		params.addBodyParameter("PageIndex",pageIndex+"");
		
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG, "单子 --- onFailure");
				listview.onRefreshComplete();
				Toast.makeText(HistoryOrderActivity.this, "连接失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i(TAG, "单子 --- jsonString---" + jsonString);
				// ＃json数据解析
				com.alibaba.fastjson.JSONObject jsonObject = JSON
						.parseObject(jsonString);
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject
						.getJSONArray("Data");
				if (jsonArray != null) {
					List<UserTaskItem> list = JSON.parseArray(
							jsonArray.toJSONString(), UserTaskItem.class);
					hisorderlist.addAll(list);
					Log.i(TAG,
							"单子 --- hisorderlist size---"
									+ hisorderlist.size());
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
			}
			
		});
	
	}
	/**
	 * Runs from onCreate and again after each category load, replacing all three popup views and
	 * windows and pop3adapter with fresh instances. The fields qvxiaoBt and quedingBt hold the
	 * date popup's buttons, while the category popup uses local buttons of the same names that
	 * have their own listeners.
	 */
	private void initPopu() {

		// 下拉筛选按发布时间
		popview1 = LayoutInflater.from(this).inflate(R.layout.popu_history1,
				null);
		qvxiaoBt = (Button) popview1.findViewById(R.id.qvxiao);
		qvxiaoBt.setOnClickListener(this);
		quedingBt = (Button) popview1.findViewById(R.id.queren);
		// Routed to the activity's onClick. There, the queren id is handled as the date-range
		// confirm.
		quedingBt.setOnClickListener(this);
		//填写起始时间
		pop1time1Tv = (TextView) popview1.findViewById(R.id.popu_history_time1);
		pop1time1Tv.setOnClickListener(this);
		pop1time2Tv = (TextView) popview1.findViewById(R.id.popu_history_time2);
		pop1time2Tv.setOnClickListener(this);
		
		popuWindow1 = new PopupWindow(popview1, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popuWindow1.setFocusable(true);
		// 设置点击其他地方的时候可以取消掉popuwindow
		popuWindow1.setOutsideTouchable(true);
		// PopupWindow needs a non-null background before outside touches can dismiss it.
		popuWindow1.setBackgroundDrawable(new BitmapDrawable());

		// 下拉筛选按所有类型
		popview2 = LayoutInflater.from(this).inflate(R.layout.popu_grab3, null);
		//类目展示
		GridView pop3gridvew = (GridView) popview2.findViewById(R.id.pop_gridview);
		//取消按钮
		Button qvxiaoBt = (Button) popview2.findViewById(R.id.qvxiao);
		//确定按钮
		Button quedingBt = (Button) popview2.findViewById(R.id.queren);
		
		// 类目gridview的适配器
		pop3adapter = new GrabGridViewAdapter(this, Tasktypelist);
		pop3gridvew.setAdapter(pop3adapter);

		popuWindow2 = new PopupWindow(popview2, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popuWindow2.setFocusable(true);
		// 设置点击其他地方的时候可以取消掉popuwindow
		popuWindow2.setOutsideTouchable(true);
		popuWindow2.setBackgroundDrawable(new BitmapDrawable());

		// 点击gridview的条目事件
		pop3gridvew.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the cell's switch and copies its state into the adapter's selection map
				// under this position, so a redraw shows the same state.
				ViewHolder holder = (ViewHolder) view.getTag();
				// switch开关的切换
				holder.button.toggle();
				GrabGridViewAdapter.getIsSelected().put(position,
						holder.button.isChecked());

				TaskTypeName data = (TaskTypeName) Tasktypelist.get(position);

				// shaixuanlist works as a toggle set keyed by task type id: a matching id is
				// removed, otherwise the item is added. Clicking the same category twice leaves it
				// out of the set.
				if (shaixuanlist.size() != 0) {
					int addflag = 0;
					for (int i = 0; i < shaixuanlist.size(); i++) {
						TaskTypeName data1 = (TaskTypeName) shaixuanlist.get(i);
						// 代表集合中已经有了这个条目,就把这个条目删除掉
						if (data1.getTaskTypeID().equals(data.getTaskTypeID())) {
							addflag = 1;
							// Breaks right after removing, because the list has just changed under
							// the index loop.
							shaixuanlist.remove(data1);
							Log.i(TAG, "---shaixuanlist-size-remove-"
									+ shaixuanlist.size());
							break;
						}
					}
					// 代表集合中没有这个条目,直接添加这个条目
					if (addflag == 0) {
						shaixuanlist.add(data);
						Log.i("2223333---------", "" + shaixuanlist.size());
					}
				} else {
					shaixuanlist.add(data);
					Log.i(TAG, "---shaixuanlist-size-add-" + shaixuanlist.size());
				}
			}
		});
		// popwindow的取消按钮
		qvxiaoBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets each selected position to false, then redraws the grid and empties
				// shaixuanlist, so the switches and the chosen set stay in step. The popup stays
				// open.
				for (int i = 0; i < Tasktypelist.size(); i++) {
					if (GrabGridViewAdapter.getIsSelected().get(i)) {
						GrabGridViewAdapter.getIsSelected().put(i, false);
					}
				}
				// 刷新适配器,这样的话,就可以把保存的状态改变了.因为数据适配器走了getview方法,这样switch的状态就会改变
				pop3adapter.notifyDataSetChanged();
				shaixuanlist.clear();
			}
		});
		// popuwindow的确定按钮
		quedingBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popuWindow2.dismiss();

				Log.i(TAG, "---shaixuanlist---" + shaixuanlist.size());
				// Joins the selected ids with trailing commas and then trims the last one. For
				// example, ids "2" and "9" give "2,9," and then "2,9". With nothing selected the
				// buffer stays empty and is sent untrimmed.
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < shaixuanlist.size(); i++) {

					TaskTypeName taskTypeName = (TaskTypeName) shaixuanlist
							.get(i);
					String taskTypeID = taskTypeName.getTaskTypeID();
					buffer.append(taskTypeID + ",");
				}
				String type = buffer.toString();

				if (buffer.length() > 1) {
					// 将最后一个逗号去掉
					type = buffer.substring(0, buffer.length() - 1);
				}
				Log.i(TAG, "---type---" + type);
				// Cleared before the request so that the filter's page 1 replaces the old rows
				// instead of being appended to them.
				hisorderlist.clear();
				// 请求数据
				getLeiMuData(1, type);
			}
		});

		// 下拉筛选任务状态
		popview3 = LayoutInflater.from(this).inflate(R.layout.popu_grab2, null);
		ListView pop2listview = (ListView) popview3.findViewById(R.id.listview);

		ArrayAdapter<String> pop2adapter = new ArrayAdapter<>(
				HistoryOrderActivity.this, android.R.layout.simple_list_item_1,
				listStr);
		pop2listview.setAdapter(pop2adapter);

		popuWindow3 = new PopupWindow(popview3, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popuWindow3.setFocusable(true);
		// 设置点击其他地方的时候可以取消掉popuwindow
		popuWindow3.setOutsideTouchable(true);
		popuWindow3.setBackgroundDrawable(new BitmapDrawable());

		pop2listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//显示出选中的属性,并将popuwindow消失掉
				zhuangtaiTv.setText(listStr[position]);
				popuWindow3.dismiss();
				
				hisorderlist.clear();
				//根据状态获取数据
				getStatuData(1,position+"");
			}
		});
	}

	/**
	 * Looks up the title bars, back arrow, search box and count views, points their clicks at this
	 * activity, and installs the pull handlers that drive paging.
	 */
	private void initView() {
		//标题点击
		titlelayout1 = (RelativeLayout) findViewById(R.id.history_title1);
		titlelayout1.setOnClickListener(this);
		titlelayout2 = (RelativeLayout) findViewById(R.id.history_title2);
		titlelayout2.setOnClickListener(this);
		titlelayout3 = (RelativeLayout) findViewById(R.id.history_title3);
		titlelayout3.setOnClickListener(this);
		//返回上一页
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		//显示状态的TV
		zhuangtaiTv = (TextView) findViewById(R.id.history_zhuangtai);
		//输入框
		searchEt = (EditText) findViewById(R.id.history_et);
		//搜索
		searchsureTv = (TextView) findViewById(R.id.search_sure);
		searchsureTv.setOnClickListener(this);
		//待抢单数
		leftshuTv = (TextView) findViewById(R.id.history_left_shu);
		//出门服务数
		rightshuTv = (TextView) findViewById(R.id.history_right_shu);

		//数据listview
		listview = (PullToRefreshListView) findViewById(R.id.history_listview);

		listview.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down always reloads the unfiltered first page. getData sets loader back to
				// 0, so any active filter is dropped, though zhuangtaiTv keeps its last label.
				hisorderlist.clear();
				page = 1;
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is incremented before dispatch, and the chosen loader writes the same value
				// back. For example, after a state filter on page 1, loader is 3 and a pull-up
				// calls getStatuData(2, loaderArg1).
				page++;
				switch (loader) {
				case 1:
					getSearchData(page, loaderArg1);
					break;
				case 2:
					getLeiMuData(page, loaderArg1);
					break;
				case 3:
					getStatuData(page, loaderArg1);
					break;
				case 4:
					getDateData(page, loaderArg1, loaderArg2);
					break;
				default:
					getData(page);
					break;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回上一页
		case R.id.myname_back:
			finish();
			break;
		//搜索数据
		case R.id.search_sure:
			editStr=searchEt.getText().toString();
			Log.i(TAG, "搜索框string-----"+editStr);
			// Clears the list and restarts at page 1 with the box text, which becomes loaderArg1
			// for later pull-ups.
			hisorderlist.clear();
			//按内容请求数据
			getSearchData(1,editStr);
			break;
			
	 //标题点击事件,实现下拉显示
		case R.id.history_title1:
			// Each title bar toggles its own popup and dismisses the other two, so opening one
			// hides the rest.
			if (popuWindow1.isShowing()) {
				popuWindow1.dismiss();
			} else {
				popuWindow1.showAsDropDown(titlelayout1);
				// 让其他两个popuwindow消失掉
				popuWindow2.dismiss();
				popuWindow3.dismiss();
			}
			break;
		case R.id.history_title2:
			if (popuWindow2.isShowing()) {
				popuWindow2.dismiss();
			} else {
				popuWindow2.showAsDropDown(titlelayout2);
				// 让其他两个popuwindow消失掉
				popuWindow1.dismiss();
				popuWindow3.dismiss();
			}
			break;
		case R.id.history_title3:
			if (popuWindow3.isShowing()) {
				popuWindow3.dismiss();
			} else {
				popuWindow3.showAsDropDown(titlelayout3);
				// 让其他两个popuwindow消失掉
				popuWindow1.dismiss();
				popuWindow2.dismiss();
			}
			break;

		//第一个popupwindow的确定按钮
		case R.id.queren:
			// Takes the text views as displayed, which is their initial layout text if no date was
			// picked.
			String startTime=pop1time1Tv.getText().toString();
			Log.i(TAG, "startTime ---- "+startTime);
			String endTime=pop1time2Tv.getText().toString();
			Log.i(TAG, "endTime ---- "+endTime);
			hisorderlist.clear();
			popuWindow1.dismiss();
			//根据日期获取数据
			getDateData(1,startTime,endTime);
			
			break;
			
		case R.id.popu_history_time1:
			// DatePicker months are 0-based, so month+1 is used, and no zero padding is added;
			// month index 2 and day 5 become "-3-5". The picker starts at the calendar captured
			// once in onCreate.
			DatePickerDialog d=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					
					String ayear=String.valueOf(year);
					String amonth=String.valueOf(month+1);
					String aday=String.valueOf(day);
					//得到日期
					String httpStr=ayear + "-" + amonth + "-" + aday;
					pop1time1Tv.setText(httpStr);
					Log.i(TAG, "starttime---httpStr ----- "+httpStr);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			d.setTitle("请选择起始日期");
			d.show();
			break;
		// Same as the start picker, but the result goes to pop1time2Tv, which the confirm button
		// sends as the end date.
		case R.id.popu_history_time2:
			DatePickerDialog d2=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					
					String ayear=String.valueOf(year);
					String amonth=String.valueOf(month+1);
					String aday=String.valueOf(day);
					//得到日期
					String httpStr=ayear + "-" + amonth + "-" + aday;
					Log.i(TAG, "enmdtime---httpStr ----- "+httpStr);
					pop1time2Tv.setText(httpStr);

				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			d2.setTitle("请选择结束日期");
			d2.show();
			break;

		default:
			break;
		}
	}
	//获取任务类目名
	private void getTaskTypeName() {

		// Fetches the categories this user may take, as a GET with UserID in the query string.
		String url = KFWUrls.IPaddress + "api/TaskType/GetUserType?UserID=" + userId;
		Log.i(TAG, "userId ----- "+userId);
		Log.i(TAG, "url ----- "+url);
		httputils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the category grid keeps whatever Tasktypelist already holds, and the
				// popups are not rebuilt.
				Log.i(TAG, "师傅可维修的类目------onFailure");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i(TAG, "师傅可维修的类目---jsonString---" + jsonString);
				// ＃json数据解析
				com.alibaba.fastjson.JSONObject jsonObject = JSON
						.parseObject(jsonString);
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject
						.getJSONArray("Data");
				if (jsonArray != null) {
					List<TaskTypeName> list = JSON.parseArray(
							jsonArray.toJSONString(), TaskTypeName.class);
					// Clears and refills the existing list rather than replacing it, so every
					// adapter built over Tasktypelist sees the new items. initPopu runs afterwards
					// whether or not Data was present.
					Tasktypelist.clear();
					Tasktypelist.addAll(list);
				}
				// 初始化popuwindow
				initPopu();
			}
		});
	}

}
