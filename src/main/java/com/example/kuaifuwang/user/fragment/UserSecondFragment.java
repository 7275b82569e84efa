/*
 * Order-list tab: it reads the stored user id, shows a loading dialog and fills a pull-to-refresh
 * list with the user's tasks from the UserTask endpoint. Two tab labels pick the task state. State
 * 1 is fetched through xUtils in getData, and state 2 through a blocking HttpClient call on a
 * background thread in upData2. Both paths append parsed UserTaskItem objects to the shared
 * userTasklist that the adapter reads, then post message 1 so the handler dismisses the dialog and
 * refreshes the list; failures post message 3. Tapping a row copies that task's fields into a
 * Bundle for the detail screen.
 */
package com.example.kuaifuwang.user.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.UserTaskItem;
import com.example.kuaifuwang.user.activity.UserOrderDetailActivity;
import com.example.kuaifuwang.user.adapter.UserOrderListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import utils.KFWUrls;

public class UserSecondFragment extends Fragment implements View.OnClickListener {
	private TextView srcond_tv1;
	private TextView srcond_tv2;
	private PullToRefreshListView listview;// 获取单子上门列表数据
	private UserOrderListViewAdapter adapter;

	private Handler handler;
	private ProgressDialog pd;
	/**
	 * This raw list is shared by the adapter, the item-click handler and both loaders. It is
	 * cleared on each tab switch and only appended to by the loaders, so each reload starts from
	 * empty.
	 */
	private List userTasklist = new ArrayList();// 左边的数据的集合
	/**
	 * Read once in onCreateView from the "UserIDu" preference and sent as the UserID form field;
	 * it is 0 when nothing was stored.
	 */
	private int userId;// 用户id
	private HttpUtils httpUtils;
	private TextView line1;
	private TextView line2;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_fragment2, null);
		initView();
		SharedPreferences sharepreferences = getActivity()
				.getSharedPreferences("sharepreferences", Context.MODE_PRIVATE);
		userId = sharepreferences.getInt("UserIDu", 0);

		httpUtils = new HttpUtils();
		// The dialog is shown before any request starts, and messages 1, 2 and 3 each dismiss it.
		pd = ProgressDialog.show(this.getActivity(), null, "加载中，请稍后……");
		// The handler is created on the main thread, so messages sent from upData2's worker thread
		// are handled on the UI thread, where the dialog, adapter and toasts may be touched.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					pd.dismiss();
					adapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "连接成功!", Toast.LENGTH_LONG).show();
					break;
				case 2:
					pd.dismiss();
					Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_LONG).show();
					break;
				case 3:
					pd.dismiss();
					Toast.makeText(getActivity(), "访问错误", Toast.LENGTH_LONG).show();
					break;
				}
			};
		};
		getListView();
		return view;
	}

	private void getListView() {
		// The request starts before the adapter exists. The adapter is assigned a few lines later
		// in this same call, and onSuccess relies on it to call notifyDataSetChanged.
		getData(1);
		// BOTH enables both pull-down and pull-up gestures; no refresh listener is set here.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new UserOrderListViewAdapter(getActivity(), userTasklist, handler);
		listview.setAdapter(adapter);
	}

	private void getData(final int page) {

		// This is the same endpoint upData2 calls; only the TaskStateType field differs (1 here, 2
		// there).
		String url = KFWUrls.IPaddress + "api/Task/UserTask";

		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId + "");
		params.addBodyParameter("TaskStateType", "1");

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String message) {
						Log.i("难道有错误", "haoxiangshizhende");
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;

						// The expected response is an object whose "Data" field is an array of
						// task objects. That array is serialized back to text and parsed again as
						// a typed UserTaskItem list.
						JSONObject jsonobject = JSON.parseObject(jsonString); // 第一次解析
						JSONArray jsonArray = jsonobject.getJSONArray("Data"); // 取出data中的内容放在数组里面
						String jsonPostString = jsonArray.toJSONString();
						List<UserTaskItem> list = JSON.parseArray(jsonPostString, // 解析出想要的数据
								UserTaskItem.class);
						// The results are appended, not swapped in, so a fresh load needs
						// userTasklist cleared first, as onClick does.
						userTasklist.addAll(list);

						adapter.notifyDataSetChanged();
						Message msgMessage = Message.obtain();
						msgMessage.what = 1;
						handler.sendMessage(msgMessage);

					}

				});
	}

	private void initView() {// 初始化控件
		listview = (PullToRefreshListView) view.findViewById(R.id.order_listview);
		srcond_tv1 = (TextView) view.findViewById(R.id.srcond_tv1);
		srcond_tv1.setOnClickListener(this);
		srcond_tv2 = (TextView) view.findViewById(R.id.srcond_tv2);
		srcond_tv2.setOnClickListener(this);

		line1 = (TextView) view.findViewById(R.id.line1);
		line1.setOnClickListener(this);
		line2 = (TextView) view.findViewById(R.id.line2);
		line2.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(getActivity(), UserOrderDetailActivity.class);
				// PullToRefreshListView keeps its refresh header at position 0 of the inner
				// ListView, so row position 1 maps to list index 0.
				UserTaskItem data = (UserTaskItem) userTasklist.get(position - 1);

				// Each field goes in as a separate string extra. These key names are what the
				// receiving screen must read them by.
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
				bundle.putString("AppointmentStartTime", data.getAppointmentStartTime());

				bundle.putString("ProvinceName", data.getProvinceName());
				bundle.putString("CityName", data.getCityName());
				bundle.putString("CountyName", data.getCountyName());
				bundle.putString("AddressDetail", data.getAddressDetail());
				bundle.putString("UserID", data.getUserID());
				bundle.putString("UserName", data.getUserName());
				bundle.putString("WorkerUserID", data.getWorkerUserID());
				bundle.putString("WorkerMobilePhone", data.getWorkerMobilePhone());

				bundle.putString("MobilePhone", data.getMobilePhone());
				Log.i("shouji", data.getMobilePhone());
				Log.i("shouji", data.getMobilePhone());
				Log.i("ThirdTypeName", data.getThirdTypeName());
				Log.i("TaskState", data.getTaskState());
				bundle.putString("WorkerName", data.getWorkerName());
				in.putExtras(bundle);
				startActivity(in);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each tab click restyles both tabs, red for the chosen one and gray for the other, then
		// empties the list and reloads it. line1 and line2 also send clicks here but match no
		// case, so taps on them do nothing.
		switch (v.getId()) {
		case R.id.srcond_tv1://进行中的
			Log.i("dasd", "dsada11111111111");
			srcond_tv1.setTextColor(getResources().getColor(R.color.red_text));
			line1.setBackgroundColor(getResources().getColor(R.color.red_text));

			srcond_tv2.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line2.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			userTasklist.clear();
			// Setting the same adapter again redraws the list from the now-empty data before the
			// new results arrive.
			listview.setAdapter(adapter);
			getData(1);
			break;
		case R.id.srcond_tv2://已完成的
			Log.i("dasd", "dsada");
			srcond_tv2.setTextColor(getResources().getColor(R.color.red_text));
			line2.setBackgroundColor(getResources().getColor(R.color.red_text));

			srcond_tv1.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line1.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			userTasklist.clear();
			listview.setAdapter(adapter);
			upData2();
			break;
		}

	}

	private void upData2() {
		// The blocking HttpClient call runs off the main thread; its results reach the UI only
		// through handler messages.
		new Thread() {
			public void run() {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						KFWUrls.IPaddress + "api/Task/UserTask");
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("UserID", userId + ""));
				param.add(new BasicNameValuePair("TaskStateType", "2"));
				try {
					HttpEntity entity = new UrlEncodedFormEntity(
							param, "utf-8");
					httpPost.setEntity(entity);
					HttpResponse httpResponse;
					httpResponse = httpclient.execute(httpPost);
					Log.i("456",
							httpResponse.getStatusLine().getStatusCode() + "");
					// Only a 200 response is parsed. Any other status posts message 3 and leaves
					// the list empty.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String upDataString = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						Log.i("dasd", upDataString);
						JSONObject jsonobject = JSON
								.parseObject(upDataString);
						// 第一次解析
						JSONArray jsonArray = jsonobject
								.getJSONArray("Data"); // 取出data中的内容放在数组里面
						String jsonPostString = jsonArray.toJSONString();
						List<UserTaskItem> list = JSON.parseArray(
								jsonPostString, // 解析出想要的数据
								UserTaskItem.class);

						// The list is changed on this worker thread, and the adapter is told about
						// it later on the main thread when message 1 is handled.
						userTasklist.addAll(list);
						Message msgMessage = Message.obtain();
						msgMessage.what = 1;
						handler.sendMessage(msgMessage);

					} else if (httpResponse.getStatusLine().getStatusCode() != 200) {
						Message msgMessage = Message.obtain();
						msgMessage.what = 3;
						handler.sendMessage(msgMessage);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			};
		}.start();

	};

}
