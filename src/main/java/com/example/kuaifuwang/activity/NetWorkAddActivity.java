/*
 * Lets the user choose a province, city and district on three linked wheels in a popup, then lists
 * the service points the server returns for that district and hands the tapped one back to the
 * caller. setUpData fills the province wheel and cascades through updateCities and updateAreas,
 * which reset the lower wheels and recompute the current names and mCurrentZipCode. onChanged
 * repeats that cascade as the wheels move. Confirming the popup posts mCurrentZipCode as CountyID,
 * and the parsed Data array replaces networklist behind the list view. Selecting a row returns
 * NetWorkId and NetWorkName with result code 3 and closes the screen.
 */
package com.example.kuaifuwang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.NetWorkShop;
import com.example.kuaifuwang.user.adapter.UserNearListViewAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mrwujay.cascade.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import utils.KFWUrls;

public class NetWorkAddActivity extends BaseActivity implements View.OnClickListener,OnWheelChangedListener {
	private ImageView backIv, mBtnConfirm,sureIv;
	private TextView textaddress;
	private String networkname;
	private PopupWindow popuWindow1;
	private View popview1;
	private RelativeLayout layoutaddress;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private UserNearListViewAdapter adapter;
	/**
	 * Raw list shared with the adapter that holds NetWorkShop objects; onItemClick casts by
	 * position, so its order must match what the adapter shows.
	 */
	private List networklist = new ArrayList();
	private ListView listview;
	private HttpUtils httputils;
	private String networkId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_add);
		httputils = new HttpUtils();
		// initPopu must run before setUpData, because setUpData configures the wheels that
		// initPopu looks up inside the popup layout.
		initView();
		initPopu();
		setUpData();
	}

	private void initView() {
		layoutaddress = (RelativeLayout) findViewById(R.id.address_city);
		layoutaddress.setOnClickListener(this);
		textaddress = (TextView) findViewById(R.id.address_cityTv);
		listview = (ListView) findViewById(R.id.listview_network);
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				NetWorkShop data = (NetWorkShop) networklist.get(position);
				networkId = data.getNetworkID();
				networkname = data.getNetworkName();
				Intent intent = new Intent();
				intent.putExtra("NetWorkId", networkId);
				intent.putExtra("NetWorkName", networkname);
				// The calling activity must check for result code 3 in onActivityResult to read
				// the two extras.
				setResult(3, intent);
				finish();
			}
		});
	}

	private void initPopu() {
		popview1 = LayoutInflater.from(this).inflate(R.layout.user_popu_address_write, null);
		mViewProvince = (WheelView) popview1.findViewById(R.id.id_province);
		mViewCity = (WheelView) popview1.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) popview1.findViewById(R.id.id_district);
		mBtnConfirm = (ImageView) popview1.findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(this);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		popuWindow1 = new PopupWindow(popview1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable with a non-null background drawable lets a tap outside
		// the popup or the back key dismiss it.
		popuWindow1.setFocusable(true);
		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		case R.id.address_city:
			if (popuWindow1.isShowing()) {
				popuWindow1.dismiss();
			} else {
				// Tapping the address row toggles the popup: it closes the popup if it is open,
				// otherwise it drops the popup below that row.
				popuWindow1.showAsDropDown(layoutaddress);
			}
			break;
		case R.id.btn_confirm:
			popuWindow1.dismiss();
			// Shows the three names concatenated, then searches with the district code picked on
			// the wheels.
			textaddress.setText(mCurrentProviceName + mCurrentCityName+ mCurrentDistrictName);
			upData();
			break;
		
		default:
			break;
		}
	}
	private void upData(){
		String url = KFWUrls.IPaddress + "api/network/Find";
		Log.i("url", url);
		RequestParams params = new RequestParams();
		// mCurrentZipCode is kept current by onChanged and updateAreas, so it matches the district
		// on screen at confirm time.
		params.addBodyParameter("CountyID", mCurrentZipCode);
		httputils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误", "haoxiangshizhende");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("fanhuizhi", jsonString);
				JSONObject jsonobject = JSON.parseObject(jsonString);
				// Only the "Data" array of the response is read; fastjson maps its objects onto
				// NetWorkShop fields.
				JSONArray jsonarry = jsonobject.getJSONArray("Data");
				List<NetWorkShop> list = JSON.parseArray(jsonarry.toJSONString(),NetWorkShop.class);
				// Clearing and refilling keeps the same list object, which the newly built adapter
				// then wraps.
				networklist.clear();
				networklist.addAll(list);
				adapter = new UserNearListViewAdapter(NetWorkAddActivity.this,networklist);
				// An empty result hides the list while still attaching the adapter; a non-empty
				// result shows it.
				if(networklist.size()==0){
					listview.setVisibility(View.GONE);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				if(networklist.size()!=0){
					listview.setVisibility(View.VISIBLE);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Moving the province wheel reloads cities and, through updateCities, districts; moving
		// the city wheel reloads districts; moving the district wheel only updates the name and
		// code.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			// Zip codes are keyed by city name followed by district name, so city "X" and district
			// "Y" look up "XY".
			mCurrentZipCode = mZipcodeDatasMap.get(mCitisDatasMap.get(mCurrentProviceName)[mViewCity.getCurrentItem()]+mCurrentDistrictName);
		}
	}
	private void setUpData() {
		// Called before mProvinceDatas is handed to the province wheel's adapter.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		mViewDistrict.setVisibleItems(5);
		updateCities();
		updateAreas();
	}

	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		mCurrentZipCode2 = mZipcodeDatasMap.get(mCurrentDistrictName);
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		// A city without districts gets one blank entry, so the wheel is not empty and areas[0]
		// below stays valid.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// Resetting to index 0 means a newly chosen city always starts at its first district.
		mViewDistrict.setCurrentItem(0);
		int districtIndex = mViewDistrict.getCurrentItem();
		mCurrentDistrictName = areas[districtIndex];
		mCurrentZipCode = mZipcodeDatasMap.get(mCitisDatasMap.get(mCurrentProviceName)[mViewCity.getCurrentItem()]+mCurrentDistrictName);
	}

	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentZipCode1 = mZipcodeDatasMap.get(mCurrentProviceName);
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province without cities gets one blank entry for the same reason, keeping index 0
		// valid.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resets the city wheel to its first entry, then updateAreas rebuilds the districts for
		// that city.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
}
