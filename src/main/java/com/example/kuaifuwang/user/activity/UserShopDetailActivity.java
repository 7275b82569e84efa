/*
 * Shows one service point and the workers attached to it. onCreate reads NetWorkId from the
 * extras, binds the views and shows a progress dialog. It then fires two independent requests that
 * both append that id to their endpoint paths. getShop fills the name, address, phone and picture,
 * and getWorker builds the worker list adapter. Only the worker request dismisses the dialog, so
 * it stays up until the worker list has arrived or failed, whenever the shop details come back.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.ShopWorkerNews;
import com.example.kuaifuwang.user.adapter.UserShopListViewAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 用户端，网点详情及网点的师傅
 */
public class UserShopDetailActivity extends Activity implements View.OnClickListener {
	private ImageView backIv, shopIv;
	private TextView nameTv, addressTv, phoneTv;
	private ListView listview;
	private UserShopListViewAdapter adapter;
	private HttpUtils httputils;
	private BitmapUtils bitmaputils;
	private ProgressDialog pd;
	/**
	 * Id of the service point from the launching extras; both request URLs end with it.
	 */
	private String networkId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_shop_detail);
		networkId = getIntent().getExtras().getString("NetWorkId");
		httputils = new HttpUtils();
		bitmaputils = new BitmapUtils(this);
		initView();
		pd = ProgressDialog.show(this, null, "加载中，请稍后……");
		// The two requests run with no ordering between them, and each callback writes only its
		// own views.
		getShop();
		getWorker();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		shopIv = (ImageView) findViewById(R.id.shop_img);
		nameTv = (TextView) findViewById(R.id.shop_name);
		addressTv = (TextView) findViewById(R.id.shop_address);
		phoneTv = (TextView) findViewById(R.id.shop_phone);
		listview = (ListView) findViewById(R.id.shop_listview);
	}

	/** 查询网点 */
	private void getShop() {
		String url = KFWUrls.IPaddress + KFWUrls.GetNetWork + networkId;
		// POST with no body parameters: the point id travels in the URL path.
		httputils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed shop lookup is only logged, leaving the header views as the layout
				// defines them.
				Log.i("难道有错误", "查询网点");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("shopdetail", "---网点---" + jsonString);
				try {
					// Data must be an object holding NetworkName, AddressDetail, MobilePhone and
					// NetWorkImg. A missing key throws JSONException, which is only printed, so
					// the fields set before it stay filled.
					JSONObject data = new JSONObject(jsonString).getJSONObject("Data");
					nameTv.setText(data.getString("NetworkName"));
					addressTv.setText(data.getString("AddressDetail"));
					phoneTv.setText(data.getString("MobilePhone"));
					String img = data.getString("NetWorkImg");
					// An empty image string skips the load and keeps whatever shopIv shows from
					// the layout.
					if (!img.equals("")) {
						bitmaputils.display(shopIv, img);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 查询网点的师傅 */
	private void getWorker() {
		String url = KFWUrls.IPaddress + KFWUrls.FindWorker + networkId;
		httputils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				pd.dismiss();
				Toast.makeText(UserShopDetailActivity.this, "访问错误", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.dismiss();
				String jsonString = responseInfo.result;
				Log.i("shopdetail", "---师傅---" + jsonString);
				JSONArray jsonArray = JSON.parseObject(jsonString).getJSONArray("Data");
				// The Data array is re-serialised and mapped onto ShopWorkerNews, and a new
				// adapter then replaces any previous one.
				List<ShopWorkerNews> list = JSON.parseArray(jsonArray.toJSONString(), ShopWorkerNews.class);
				adapter = new UserShopListViewAdapter(UserShopDetailActivity.this, list);
				listview.setAdapter(adapter);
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
