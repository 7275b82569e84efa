/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list and hands the tapped one
 * back to the caller. onCreate reads the user id from shared preferences. initView then wires the
 * list and fires the first getData request. getData posts to the address endpoint, refills the
 * shared addresslist from the reply's Data array and rebuilds the adapter around it. Pull-down and
 * pull-up both run getData, and a Handler given to each adapter reloads on message 1 and closes
 * the screen on message 5.
 */
package com.example.kuaifuwang.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.AddressManger;
import com.example.kuaifuwang.user.adapter.UserAddressListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import utils.KFWUrls;

/**
 * 用户的地址管理
 */
public class UserAddressGuanLiActivity extends Activity implements View.OnClickListener {
	private ImageView backIv;// 返回ImageView
	private PullToRefreshListView listview; // 下拉刷新ListView
	private ImageView addIv; // 新增地址ImageView
	/**
	 * The adapter and the row-click listener read this list; getData clears and refills this same
	 * object on every reply.
	 */
	private List addresslist = new ArrayList(); //存放所有的地址数据
	/**
	 * Falls back to 0 when no id was stored under UserIDu, and that 0 is still sent in the
	 * request.
	 */
	private int userId; // 用户Id
	private UserAddressListViewAdapter adapter; // 地址列表适配器
	private HttpUtils httputils; // xutils网络访问框架

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_address_guanli);
		// 获得用户id
		SharedPreferences sp = this.getSharedPreferences("sharepreferences",MODE_PRIVATE);
		userId = sp.getInt("UserIDu", 0);
		httputils = new HttpUtils();
		initView(); 
		getListView(); 

		// Passed to every adapter getData builds: message 1 empties the list and fetches it again,
		// message 5 closes this screen, and other codes are ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					// 清空列表并重新加载地址数据
					addresslist.clear();
					Log.i("addresslist", addresslist.size() + "");
					getData();
					break;
				}
				case 5:
					finish();
					break;
				}
			}
		};
	}

	private Handler handler;
	/**
	 * 初始化页面控件
	 */
	private void initView() {
		// 新建地址按钮控件的获取
		addIv = (ImageView) findViewById(R.id.add_new_address);
		// 添加ImageView监听事件
		addIv.setOnClickListener(this);
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		// 初始化地址列表上拉下拉刷新控件
		listview = (PullToRefreshListView) findViewById(R.id.address_listview);
		// 加载 下拉刷新控件
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// 添加监听
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				//下拉刷新事件
				addresslist.clear();
				// Notifying right after clearing removes the stale rows before the reply arrives;
				// the adapter is null only until the first reply has been handled.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getData();

			}

			// Pull-up does not page: getData clears and refills the list with the full GetAll
			// result, so it behaves like another reload.
			@Override
			/**
			 * 上拉加载事件
			 */
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 调用获取数据的方法
				getData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			/**
			 * 设置条目的点击事件
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				AddressManger mArrivalAddress = null;
				// The pull-to-refresh list counts its own header row, so the first address arrives
				// at position 1 and subtracting one maps back into addresslist.
				mArrivalAddress = (AddressManger)addresslist.get(position - 1);
				Intent intent =new Intent();
				intent.putExtra("name", mArrivalAddress.getContactsName());// 传送联系人姓名
				intent.putExtra("phone", mArrivalAddress.getContactMobilePhone());// 传送联系人电话
				intent.putExtra("addressId", mArrivalAddress.getAddressID());
				// 将省 城市 县/区 详细地址拼接后传回
				intent.putExtra("address", mArrivalAddress.getProvinceName() + mArrivalAddress.getCityName()+ mArrivalAddress.getCountyName()+mArrivalAddress.getAddressDetail());
				Log.i("dasdas", "返回");
				// The caller reads result code 3 with the name, phone, addressId and the province,
				// city, county and detail strings joined without separators.
				setResult(3, intent);
				finish(); // 结束当前页面 返回到上一个界面
			}

		});
		getData(); // 初始加载地址列表
	}
	/**
	 * 获取地址数据
	 */
	private void getData() {
		// The user id travels in the query string even though the request is a POST with no body
		// parameters.
		String path = KFWUrls.IPaddress + "api/" + "Address/GetAll" + "?UserID="
				+ userId;
		httputils.send(HttpRequest.HttpMethod.POST, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误", "haoxiangshizhende");
				// The refresh spinner is ended on failure too, or a pull would stay in the
				// refreshing state.
				listview.onRefreshComplete();
				Toast.makeText(UserAddressGuanLiActivity.this, "访问错误", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("zzz", "---地址管理返回值---" + jsonString);
				com.alibaba.fastjson.JSONObject jsStr = com.alibaba.fastjson.JSON.parseObject(jsonString);
				// The reply must be an object holding a Data array whose entries map onto
				// AddressManger fields.
				com.alibaba.fastjson.JSONArray jsonArray = jsStr.getJSONArray("Data");
				//将json字符串转换为实体类集合
				List<AddressManger> list2 = com.alibaba.fastjson.JSON.parseArray(jsonArray.toJSONString(), AddressManger.class);
				// Clearing again here drops anything added since the last clear, so the list holds
				// exactly one server reply.
				addresslist.clear();
				addresslist.addAll(list2);
				// A fresh adapter is built on every reply and given the handler that reacts to
				// messages 1 and 5.
				adapter = new UserAddressListViewAdapter(
						UserAddressGuanLiActivity.this, addresslist, handler);
				listview.setAdapter(adapter);
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				adapter.notifyDataSetChanged(); 
				listview.onRefreshComplete();
			}
		});

	}

	private void getListView() {

	}

	// 控件点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		case R.id.add_new_address:
			// Opens the new-address form and closes this list rather than leaving it underneath.
			Intent addIntent = new Intent(UserAddressGuanLiActivity.this,
					UserAddressWriteActivity.class);
			startActivity(addIntent);
			finish();
			break;
		}
	}
}
