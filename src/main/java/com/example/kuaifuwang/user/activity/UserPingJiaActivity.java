/*
 * Lists the signed-in user's reviews page by page in a pull-to-refresh list. The user id comes
 * from shared preferences. getData posts it with Type 0 and a page index, then appends the parsed
 * PingJia items to pingjialist, which the adapter displays directly. Pulling down clears the list
 * and reloads page 1, while pulling up asks for the page after the last one requested. Both
 * callbacks dismiss the progress dialog and end the refresh animation.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.PingJia;
import com.example.kuaifuwang.user.adapter.UserPingJiaListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

/**
 * 用户端，我的评价
 */
public class UserPingJiaActivity extends Activity implements View.OnClickListener {
	private ImageView backIv;
	private PullToRefreshListView listview;
	private UserPingJiaListViewAdapter adapter;
	private HttpUtils httputils;
	private ProgressDialog pd;
	/**
	 * Read from the "UserIDu" preference, defaulting to 0 when the key is absent.
	 */
	private int userId;
	/**
	 * Most recently requested page, set before the request is sent, so a pull-up after page 2 asks
	 * for page 3 whatever page 2 returned.
	 */
	private int page = 1;
	/**
	 * The adapter is built on this same instance, so changes here show after notifyDataSetChanged.
	 */
	public List pingjialist = new ArrayList(); // 评价列表，适配器删除后清空并重新加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_pingjia);
		SharedPreferences sp = getSharedPreferences("sharepreferences", MODE_PRIVATE);
		userId = sp.getInt("UserIDu", 0);
		httputils = new HttpUtils();
		initView();
		// The dialog is shown only for the first load; later refreshes call getData without
		// reopening it, and dismissing an already dismissed dialog has no effect.
		pd = ProgressDialog.show(this, null, "加载中，请稍后……");
		getData(1);
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.pingjia_listview);
		adapter = new UserPingJiaListViewAdapter(this, pingjialist);
		// BOTH enables the pull-down and pull-up gestures that the listener below maps to reload
		// and next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing before requesting page 1 keeps the reload from duplicating the rows
				// already shown.
				pingjialist.clear();
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getData(page + 1);
			}
		});
	}

	/** 获取第page页的评价，追加到列表 */
	public void getData(int page) {
		// Storing the page in the field lets the next pull-up compute page + 1.
		this.page = page;
		String url = KFWUrls.IPaddress + KFWUrls.GetPj;
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", "" + userId);
		params.addBodyParameter("Type", "0");
		params.addBodyParameter("PageIndex", page + "");
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				pd.dismiss();
				listview.onRefreshComplete();
				Toast.makeText(UserPingJiaActivity.this, "访问错误", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.dismiss();
				String jsonString = responseInfo.result;
				Log.i("UserPingJiaActivity", "---我的评价---" + jsonString);
				JSONArray jsonArray = JSON.parseObject(jsonString).getJSONArray("Data");
				List<PingJia> list = JSON.parseArray(jsonArray.toJSONString(), PingJia.class);
				// Results are appended, never replaced, so the list grows by one page per pull-up.
				pingjialist.addAll(list);
				adapter.notifyDataSetChanged();
				listview.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		}
	}
}
