/*
 * Shows the outlets of a city, whose ID arrives in the launching intent, and filters them with two
 * drop-down popups: a county-then-street picker and an order picker. onCreate loads counties into
 * leftlist, builds both popups, then fills the list through getData. Picking a county fetches its
 * streets into rightlist. Picking a street or an order stores streetStr or ordertypeStr and calls
 * getData again, which posts CityID plus whichever filters are set and replaces networklist with
 * the result. Tapping a row opens UserShopDetailActivity with that outlet's NetworkID.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.UserListleftadapter;
import com.example.kuaifuwang.adapter.UserListrightadapter;
import com.example.kuaifuwang.model.CountyNameModel;
import com.example.kuaifuwang.model.NetWorkShop;
import com.example.kuaifuwang.model.StreetNameModel;
import com.example.kuaifuwang.user.adapter.UserNearListViewAdapter;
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

import utils.KFWUrls;

public class UserNearShopActivity extends Activity implements OnClickListener{
	private ImageView backIv;
	private RelativeLayout title1,title2;
	private TextView tv1,tv2;
	private PullToRefreshListView listview;
	private int page = 1;
	/**
	 * Row positions in the order popup index this array, and the labels are matched below to
	 * OrderType "1" and "2", so the order and the text both matter.
	 */
	private String[] listStr = { "人气", "评分"};
	private PopupWindow popuWindow1,popuWindow2;
	private View popview1,popview2;
	private UserNearListViewAdapter adapter;
	/**
	 * leftlist holds CountyNameModel and rightlist holds StreetNameModel entries; the item-click
	 * handlers cast on that basis.
	 */
	private List leftlist = new ArrayList();
	private List rightlist = new ArrayList();
	private ListView leftlistview,rightlistview;
	private UserListleftadapter adapter1;
	private UserListrightadapter adapter2;
	private HttpUtils httputils;
	private String countyIdStr,cityIdStr;
	private List networklist = new ArrayList();
	/**
	 * Both filters stay null until chosen, and getData leaves out each parameter while it is null,
	 * so the first load filters by CityID alone.
	 */
	private String streetStr = null;
	private String ordertypeStr = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_near_shop);
		
		httputils = new HttpUtils();
		
		Intent intent = getIntent();
		// cityId must be present in the launching intent's extras; every request on this screen
		// uses it.
		cityIdStr = intent.getExtras().getString("cityId");
		// initView must run before getListView, which configures the listview that initView looks
		// up.
		initView();
		//获取城市地址
		getAddress();
		//初始化popu
		initPopu();
		//获取listview数据
		getListView();
		
	}

	private void initPopu() {
		popview1 = LayoutInflater.from(UserNearShopActivity.this).inflate(R.layout.popu_grab1, null);
		leftlistview = (ListView)popview1.findViewById(R.id.left_listView);
		rightlistview = (ListView)popview1.findViewById(R.id.right_listView);
		adapter1= new UserListleftadapter(UserNearShopActivity.this, leftlist);
		leftlistview.setAdapter(adapter1);
		popuWindow1 = new PopupWindow(popview1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		popuWindow1.setFocusable(true);
		popuWindow1.setOutsideTouchable(true);
		// A background drawable lets outside touches dismiss the popup.
		popuWindow1.setBackgroundDrawable(new BitmapDrawable());
		leftlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup ListView has no header, so position indexes leftlist directly.
				CountyNameModel data1 = (CountyNameModel)leftlist.get(position);
				countyIdStr = data1.getCountyID();
				// Old streets are cleared before the request so they vanish while the new county
				// loads; adapter2 is null until the first street response arrives.
				rightlist.clear();
				if (adapter2 != null) {
					adapter2.notifyDataSetChanged();
				}
				String url = KFWUrls.IPaddress + "api/Area/Streets?countyid="+countyIdStr;
				httputils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("难道有错误","获取区县");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						JSONArray jsonArray = JSON.parseObject(jsonString).getJSONArray("Data");
						List<StreetNameModel> list = JSON.parseArray(jsonArray.toJSONString(), StreetNameModel.class);
						rightlist.addAll(list);
						// Each street response builds a fresh adapter over rightlist.
						adapter2 = new UserListrightadapter(UserNearShopActivity.this, rightlist);
						rightlistview.setAdapter(adapter2);
					}
				});
				
			}
		});
		rightlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StreetNameModel data2 = (StreetNameModel)rightlist.get(position);
				tv1.setText(data2.getStreetName());
				// Only the street ID is sent by getData; countyIdStr only drives the street
				// lookup.
				streetStr = data2.getStreetID();
				Log.i("4448",""+data2.getStreetID() + "+" +streetStr);
				popuWindow1.dismiss();
				getData();
			}
		});
		
		popview2 = LayoutInflater.from(UserNearShopActivity.this).inflate(R.layout.popu_grab2, null);
		ListView pop2listview = (ListView)popview2.findViewById(R.id.listview);
		ArrayAdapter<String> pop2adapter = new ArrayAdapter<String>(UserNearShopActivity.this,
				android.R.layout.simple_list_item_1, listStr);
		pop2listview.setAdapter(pop2adapter);
		popuWindow2 = new PopupWindow(popview2, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		popuWindow2.setFocusable(true);
		popuWindow2.setOutsideTouchable(true);
		popuWindow2.setBackgroundDrawable(new BitmapDrawable());
		
		pop2listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv2.setText(listStr[position]);
				// "人气" maps to OrderType "1" and "评分" to "2"; the label is also shown in tv2.
				if (listStr[position].equals("人气")) {
					ordertypeStr = "1";
				}
				if (listStr[position].equals("评分")) {
					ordertypeStr = "2";
				}
				popuWindow2.dismiss();
				getData();
				
			}
		});
		
	}

	private void getListView() {
		// getData is asynchronous, so the adapter below is created before any response arrives;
		// the refresh listener's notifyDataSetChanged therefore always finds a non-null adapter.
		getData();
        adapter = new UserNearListViewAdapter(UserNearShopActivity.this, networklist);
		listview.setMode(Mode.BOTH);
		listview.setAdapter(adapter);
		
	}

	private void getData() {
		String url = KFWUrls.IPaddress + "api/network/Find";
		Log.i("url",url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("CityID", cityIdStr);
		if(ordertypeStr != null){
			params.addBodyParameter("OrderType", ordertypeStr);
			Log.i("14785566", ordertypeStr);
		}
		if(streetStr != null){
		    params.addBodyParameter("StreetID", streetStr);
			Log.i("aaaStreet", streetStr);
		}
		Log.i("dsdasda", cityIdStr);
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误","haoxiangshizhende");
				listview.onRefreshComplete();
				Toast.makeText(UserNearShopActivity.this, "访问错误", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("fanhuizhi", jsonString);
				// The response must be a JSON object with a "Data" array, which fastjson maps into
				// NetWorkShop objects.
				JSONArray jsonArray = JSON.parseObject(jsonString).getJSONArray("Data");
				List<NetWorkShop> list = JSON.parseArray(jsonArray.toJSONString(), NetWorkShop.class);
				// Clearing before addAll makes each response replace the list rather than append
				// to it.
				networklist.clear();
				networklist.addAll(list);
				adapter = new UserNearListViewAdapter(UserNearShopActivity.this, networklist);
				listview.setAdapter(adapter);
				listview.setMode(Mode.BOTH);
				adapter.notifyDataSetChanged();
				// onRefreshComplete is called on both success and failure so the pull indicator
				// always stops.
				listview.onRefreshComplete();
			}
		});
		
	}

	private void getAddress() {
		String url = KFWUrls.IPaddress + "api/Area/Countys?cityid=" + cityIdStr;
		httputils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误","获取区县");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				JSONArray jsonArray = JSON.parseObject(jsonString).getJSONArray("Data");
				List<CountyNameModel> list = JSON.parseArray(jsonArray.toJSONString(), CountyNameModel.class);
				// Counties arrive asynchronously into leftlist, which the left popup list
				// displays.
				leftlist.addAll(list);
			}
		});
	}

	private void initView() {
		backIv = (ImageView)findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		title1 = (RelativeLayout)findViewById(R.id.history_title1);
		title1.setOnClickListener(this);
		title2 = (RelativeLayout)findViewById(R.id.history_title2);
		title2.setOnClickListener(this);
		tv1 = (TextView)findViewById(R.id.near_left);
		tv2 = (TextView)findViewById(R.id.near_right);
		listview = (PullToRefreshListView)findViewById(R.id.near_listview);
		listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(UserNearShopActivity.this, UserShopDetailActivity.class);
				// The pull-to-refresh list counts its header as row 0, so position 1 is
				// networklist entry 0.
				NetWorkShop data = (NetWorkShop) networklist.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putString("NetWorkId", data.getNetworkID());
				in.putExtras(bundle);
				startActivity(in);
			}
		});
		
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pulling down and pulling up do the same thing: empty the list and rerun the
				// current query with the same filters.
				networklist.clear();
				adapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				networklist.clear();
				adapter.notifyDataSetChanged();
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myname_back:
			finish();
			break;
		case R.id.history_title1:
			// Each title toggles its own popup, and opening one closes the other so at most one
			// filter popup is shown.
			if(popuWindow1.isShowing()){
				popuWindow1.dismiss();
			}else{
				popuWindow1.showAsDropDown(title1);
				popuWindow2.dismiss();
			}
			break;
		case R.id.history_title2:
			if(popuWindow2.isShowing()){
				popuWindow2.dismiss();
			}else{
				popuWindow2.showAsDropDown(title2);
				popuWindow1.dismiss();
			}
			break;
		}
		
	}
	
}
