/*
 * Shows one order's details entirely from the extras it was started with; no request is made.
 * initView writes the category, item, description, appointment time and address, and maps the
 * OrderState code to a status label. It hides the worker section when the order has not been
 * taken. It loads up to three photos through BitmapUtils, hiding each image view whose URL is
 * missing or empty.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * 用户：订单详情（数据来自订单列表）
 */
public class UserOrderDetailActivity extends Activity implements OnClickListener {

	private ImageView backIv;
	private TextView typeTv, xiangmuTv, miaoshuTv, zhuangtaiTv, timeTv, addressTv;
	private TextView worknameTv, workphoneTv;
	private LinearLayout workLayout;
	private ImageView tupian1, tupian2, tupian3;
	/**
	 * Loads remote photos into the image views; it is created in onCreate before initView uses it.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_order_detail);
		bitmapUtils = new BitmapUtils(this);
		initView(getIntent().getExtras());
	}

	private void initView(Bundle bundle) {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		typeTv = (TextView) findViewById(R.id.orderdetail_type);
		typeTv.setText(bundle.getString("FirstTypeName") + " "
				+ bundle.getString("SecondTypeName"));
		xiangmuTv = (TextView) findViewById(R.id.orderdetail_xiangmu);
		xiangmuTv.setText(bundle.getString("ThirdTypeName"));
		miaoshuTv = (TextView) findViewById(R.id.orderdetail_miaoshu);
		miaoshuTv.setText(bundle.getString("OrderContent"));
		timeTv = (TextView) findViewById(R.id.orderdetail_time);
		timeTv.setText(bundle.getString("AppointmentStartTime"));
		addressTv = (TextView) findViewById(R.id.orderdetail_address);
		// Address parts are joined with no separator, so province, city, county and detail run
		// together as one string.
		addressTv.setText(bundle.getString("ProvinceName")
				+ bundle.getString("CityName") + bundle.getString("CountyName")
				+ bundle.getString("AddressDetail"));

		// 状态文字：0、1待接单，2已被抢单，3已上门，其余（含订单列表里显示"待支付"的4）都显示已完成
		String orderState = bundle.getString("OrderState");
		zhuangtaiTv = (TextView) findViewById(R.id.orderdetail_zhuangtai);
		// taken starts true, so every state except "0" and "1" counts as having a worker,
		// including the catch-all completed branch.
		boolean taken = true;
		if (orderState.equals("0") || orderState.equals("1")) {
			zhuangtaiTv.setText("待接单");
			taken = false;
		} else if (orderState.equals("2")) {
			zhuangtaiTv.setText("已被抢单");
		} else if (orderState.equals("3")) {
			zhuangtaiTv.setText("已上门");
		} else {
			zhuangtaiTv.setText("已完成");
		}

		// 已被接单才有师傅
		workLayout = (LinearLayout) findViewById(R.id.orderdetail_worklayout);
		worknameTv = (TextView) findViewById(R.id.orderdetail_workname);
		workphoneTv = (TextView) findViewById(R.id.orderdetail_workphone);
		// For states "0" and "1" the whole worker layout is hidden and the name and phone views
		// are left unset.
		if (taken) {
			worknameTv.setText(bundle.getString("WorkerName"));
			workphoneTv.setText(bundle.getString("WorkerMobilePhone"));
		} else {
			workLayout.setVisibility(View.GONE);
		}

		tupian1 = (ImageView) findViewById(R.id.tupian1);
		tupian2 = (ImageView) findViewById(R.id.tupian2);
		tupian3 = (ImageView) findViewById(R.id.tupian3);
		showImage(tupian1, bundle.getString("ImgUrlOne"));
		showImage(tupian2, bundle.getString("ImgUrlTwo"));
		showImage(tupian3, bundle.getString("ImgUrlThree"));
	}

	/**
	 * Null and empty URLs both hide the view, so an order with one photo shows one image rather
	 * than blank slots.
	 */
	private void showImage(ImageView iv, String url) {
		if (url != null && !url.equals("")) {
			bitmapUtils.display(iv, url);
		} else {
			iv.setVisibility(View.GONE);
		}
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
