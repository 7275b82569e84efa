/*
 * Lists the service types of the network point passed in as "Network" and lets the user pick
 * several before returning them. getData requests the list, fills networktypelist and sets the
 * adapter from the response callback. Each row tap toggles that row's checkbox and adds or removes
 * the item in shaixuanlist. The confirm icon joins the chosen ThirdTaskTypeID values with commas
 * and returns them as "lstTaskType" with result code 3, the code RegisterWorker3Activity checks.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.NetWorkTypeName;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import utils.KFWUrls;

public class RegisterWorkerTypeNameActivity extends Activity implements
		View.OnClickListener {
	private ListView listview;
	private HttpUtils httputils;
	private ImageView backIv, sureIv;
	private String networkId;
	/**
	 * Items in adapter order, so a row position indexes straight into this list.
	 */
	private List networktypelist = new ArrayList<NetWorkTypeName>();
	private NetWorkTypeNameListViewAdapter adapter;
	/**
	 * Selected items in tap order. Toggling by ThirdTaskTypeID keeps any id from appearing twice.
	 */
	private List shaixuanlist = new ArrayList<NetWorkTypeName>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_typename);
		httputils = new HttpUtils();
		Intent intent = getIntent();
		networkId = intent.getExtras().getString("Network");
		// getData only starts the request, and listview is first used in its callback.
		getData();
		initView();
	}

	/** 获取服务项目类别列表 */
	private void getData() {
		String url = KFWUrls.IPaddress + "api/network/FindTaskTypeLst?networkID="
				+ networkId;
		httputils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				Log.i("错误", "接口错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Log.i("fanhuiaaaaaaa", json);
				// Expects a top-level object with a "Data" array, whose elements fastjson maps
				// onto NetWorkTypeName.
				JSONArray jsonArray = JSON.parseObject(json).getJSONArray(
						"Data");
				List<NetWorkTypeName> list = JSON.parseArray(
						jsonArray.toJSONString(), NetWorkTypeName.class);
				networktypelist.addAll(list);
				adapter = new NetWorkTypeNameListViewAdapter(
						RegisterWorkerTypeNameActivity.this, networktypelist);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview_typename);
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		sureIv = (ImageView) findViewById(R.id.sureIv);
		sureIv.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's holder comes from the view tag. The checked state is also recorded in
				// the adapter's map keyed by position.
				ViewHolderType holder = (ViewHolderType) view.getTag();
				holder.cb.toggle();
				NetWorkTypeNameListViewAdapter.getIsSelected().put(position,
						holder.cb.isChecked());
				NetWorkTypeName data = (NetWorkTypeName) networktypelist
						.get(position);
				// Toggles membership: a matching id is removed, otherwise the item is added. For
				// example, tapping A, then B, then A leaves [B].
				if (shaixuanlist.size() != 0) {
					int addflag = 0;
					for (int i = 0; i < shaixuanlist.size(); i++) {
						NetWorkTypeName data1 = (NetWorkTypeName) shaixuanlist
								.get(i);
						if (data1.getThirdTaskTypeID().equals(
								data.getThirdTaskTypeID())) {
							addflag = 1;
							// Breaking right after removal stops the loop from running on over the
							// shortened list.
							shaixuanlist.remove(data1);
							Log.i("222---------", "" + shaixuanlist.size());
							break;
						}
					}
					if (addflag == 0) {
						shaixuanlist.add(data);
						Log.i("2223333---------", "" + shaixuanlist.size());
					}
				} else {
					shaixuanlist.add(data);
					Log.i("1111---------", "" + shaixuanlist.size());
				}
			}
		});
	}

	/** 控件点击事件处理 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureIv:
			String TaskTypeStr = "";
			List<String> idlis = new ArrayList<String>();
			Log.i("4444---------", "" + shaixuanlist.size());
			for (int i = 0; i < shaixuanlist.size(); i++) {
				NetWorkTypeName datare = (NetWorkTypeName) shaixuanlist.get(i);
				idlis.add(datare.getThirdTaskTypeID());
			}
			// Joins the ids in selection order: ["3","7"] becomes "3,7", and an empty selection
			// yields "".
			for (int i = 0; i < shaixuanlist.size(); i++) {
				String idStr = idlis.get(i);
				if (i == 0) {
					TaskTypeStr = idStr;
				} else {
					TaskTypeStr = TaskTypeStr + "," + idStr;
				}
			}
			Intent intent = new Intent();
			intent.putExtra("lstTaskType", TaskTypeStr);
			setResult(3, intent);
			finish();
			break;
		}
	}
}
