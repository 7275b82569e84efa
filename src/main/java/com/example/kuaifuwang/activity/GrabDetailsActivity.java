/*
 * Shows the details of one order that a worker can grab. Every detail comes from the starting
 * Intent's extras in onCreate, and initView binds those values to the views. Both grab controls
 * post the TaskID and the stored worker id to the GrabOrder endpoint. A positive Result opens
 * MainaWorkerctivity and closes this page. The two contact buttons read a number back from the
 * views and confirm it in a dialog before dialing.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 抢单详情页
 *
 */
public class GrabDetailsActivity extends Activity implements View.OnClickListener {

	private TextView bigaddressTv;
	private TextView smalladdressTv;
	private TextView timeTv;
	private TextView pepoleTv;
	private TextView phoneTv;
	private TextView xiangmuTv;
	private TextView miaoshuTv;
	private TextView zhuangtaiTv;
	private TextView nameTv;
	private TextView namephoneTv;
	private Button phoneBt1;
	private Button phoneBt2;

	// 定义变量
	private String addresbStr;
	private String addressStr;
	private String timeStr;
	private String peopleStr;
	private String phoneStr;
	private String xiangmuStr;
	private String miaoshuStr;
	private String image1Str;
	private String image2Str;
	private String image3Str;
	private String taskState;
	private String taskid;
	private String orderid;

	/**
	 * Read from the "UserIDw" preference and sent as the UserID form field when grabbing; it falls
	 * back to 0 when nothing was stored.
	 */
	private int userId;
	private HttpUtils httputils;
	// xUtils中，专门用于批量处理Bitmap的类
	private BitmapUtils bitmapUtils;
	private SharedPreferences sharepreferences;

	private ImageView tupian1;
	private ImageView tupian2;
	private ImageView tupian3;
	private ImageView backIv;
	private int i;
	private String worknameStr;
	private String usernameStr;
	private String workphoneStr;

	protected void onCreate(Bundle savedInstanceState) {
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grab_details);
		sharepreferences = getSharedPreferences("sharepreferences",
				MODE_PRIVATE);
		userId = sharepreferences.getInt("UserIDw", 0);
		httputils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Province, city and county are joined with no separator. A key absent from the Bundle
		// yields null, which string concatenation renders as the text "null".
		addresbStr = bundle.getString("ProvinceName")
				+ bundle.getString("CityName")
				+ bundle.getString("CountyName");
		addressStr = bundle.getString("AddressDetail");
		timeStr = bundle.getString("AppointmentStartTime");
		peopleStr = bundle.getString("NickName");
		phoneStr = bundle.getString("MobilePhone");
		xiangmuStr = bundle.getString("ThirdTypeName");
		miaoshuStr = bundle.getString("OrderContent");
		image1Str = bundle.getString("ImgUrlOne");
		image2Str = bundle.getString("ImgUrlTwo");
		image3Str = bundle.getString("ImgUrlThree");
		taskState = bundle.getString("TaskState");
		taskid = bundle.getString("TaskID");
		orderid = bundle.getString("OrderID");
		worknameStr = bundle.getString("WorkerName");
		usernameStr = bundle.getString("UserName");
		workphoneStr = bundle.getString("WorkerMobilePhone");

		initView();

	}

	private void initView() {
		bigaddressTv = (TextView) findViewById(R.id.grabdetail_bigaddress);
		bigaddressTv.setText(addresbStr);
		smalladdressTv = (TextView) findViewById(R.id.grabdetail_samlladdress);
		smalladdressTv.setText(addressStr);
		timeTv = (TextView) findViewById(R.id.grabdetail_time);
		timeTv.setText(timeStr);
		pepoleTv = (TextView) findViewById(R.id.grabdetail_pepole);
		pepoleTv.setText(peopleStr);
		phoneTv = (TextView) findViewById(R.id.grabdetail_phone);
		phoneTv.setText(phoneStr);
		xiangmuTv = (TextView) findViewById(R.id.grabdetail_xiangmu);
		xiangmuTv.setText(xiangmuStr);
		miaoshuTv = (TextView) findViewById(R.id.grabdetail_miaoshu);
		miaoshuTv.setText(miaoshuStr);

		// Each picture is loaded by BitmapUtils only when its URL is not empty. When a URL is
		// empty, that ImageView keeps whatever the layout shows.
		if (!image1Str.equals("")) {
			tupian1 = (ImageView) findViewById(R.id.tupian1);
			bitmapUtils.display(tupian1, "" + image1Str);
		}
		if (!"".equals(image2Str)) {
			tupian2 = (ImageView) findViewById(R.id.tupian2);
			bitmapUtils.display(tupian2, "" + image2Str);
		}
		if (!"".equals(image3Str)) {
			tupian3 = (ImageView) findViewById(R.id.tupian3);
			bitmapUtils.display(tupian3, "" + image3Str);
		}

		zhuangtaiTv = (TextView) findViewById(R.id.grabdetail_zhangtai);
		// Each status code from "0" to "5" picks one label. Any other value leaves the status text
		// the layout defines.
		if (taskState.equals("0")) {
			zhuangtaiTv.setText("删除单子");
		}
		if (taskState.equals("1")) {
			zhuangtaiTv.setText("待接单");
		}
		if (taskState.equals("2")) {
			zhuangtaiTv.setText("已被抢单");
		}
		if (taskState.equals("3")) {
			zhuangtaiTv.setText("确认上门");
		}
		if (taskState.equals("4")) {
			zhuangtaiTv.setText("支付成功");
		}
		if (taskState.equals("5")) {
			zhuangtaiTv.setText("订单完成");
		}

		// These views repeat the customer nickname and MobilePhone already shown above, so both
		// contact buttons end up offering the same number.
		nameTv = (TextView) findViewById(R.id.grabdetail_name);
		nameTv.setText(peopleStr);
		namephoneTv = (TextView) findViewById(R.id.grabdetail_namephone);
		namephoneTv.setText(phoneStr);
		// grab_detail_Bt and grab_sure both lead to upData, so either control sends the same grab
		// request.
		qiangdanBt1 = (ImageView) findViewById(R.id.grab_detail_Bt);
		qiangdanBt1.setOnClickListener(this);
		phoneBt1 = (Button) findViewById(R.id.grabdatail_lianxiBt1);
		phoneBt1.setOnClickListener(this);
		phoneBt2 = (Button) findViewById(R.id.grabdatail_lianxiBt2);
		phoneBt2.setOnClickListener(this);
		qiangdanIv = (ImageView) findViewById(R.id.grab_sure);
		qiangdanIv.setOnClickListener(this);

		// The image views are looked up again here so the fields are set even when a URL was empty
		// and the lookup above was skipped.
		tupian1 = (ImageView) findViewById(R.id.tupian1);
		tupian2 = (ImageView) findViewById(R.id.tupian2);
		tupian3 = (ImageView) findViewById(R.id.tupian3);

		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		case R.id.grab_detail_Bt:
			upData();
			break;
		case R.id.grabdatail_lianxiBt1:
			// 订单中的MobilePhone字段
			String inputStr = phoneTv.getText().toString();
			callAction(inputStr);
			break;
		case R.id.grabdatail_lianxiBt2:
			String inputStr1 = namephoneTv.getText().toString();
			callAction(inputStr1);
			break;

		case R.id.grab_sure:
			upData();

		default:
			break;
		}

	}
	private ImageView qiangdanIv;
	private ImageView qiangdanBt1;
	/**
	 * Posts TaskID and UserID as form fields and expects a JSON body with an integer Result. For
	 * example, Result 1 shows the success toast, opens the worker main screen and finishes this
	 * page, while 0 or a negative value only shows the failure toast. A body that is not JSON, or
	 * lacks Result, throws JSONException, which is only printed, so the user sees no toast.
	 */
	private void upData() {
		String url = KFWUrls.IPaddress + "api/Order/GrabOrder";
		RequestParams params = new RequestParams();
		params.addBodyParameter("TaskID", taskid);
		params.addBodyParameter("UserID", userId + "");
		httputils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network or HTTP failure only logs and shows a toast; the page stays
						// open so the worker can try again.
						Log.i("难道有错误", "haoxiangshizhende");
						Toast.makeText(GrabDetailsActivity.this, "连接失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsonString = arg0.result;
						Log.i("fanhuizhi", jsonString);
						JSONObject jsonobject;
						try {
							jsonobject = new JSONObject(jsonString);
							int result = jsonobject.getInt("Result");
							if (result > 0) {
								Toast.makeText(GrabDetailsActivity.this, "抢单成功", Toast.LENGTH_LONG).show();

								// 如果抢单成功的话，跳到搭配师傅的用户界面
								Intent inten1 = new Intent(
										GrabDetailsActivity.this,
										MainaWorkerctivity.class);
								// Finishing right after startActivity removes the detail page from
								// the back stack, so Back from the worker screen does not return
								// to an order that was already grabbed.
								startActivity(inten1);
								// 然后销毁这界面
								finish();
							} else {
								Toast.makeText(GrabDetailsActivity.this,
										"抢单失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 拨打电话
	 */
	private void callAction(final String inputStr) {
		// A confirmation dialog shows the number. Only the positive button dials, through
		// ACTION_CALL with a tel: URI, and Android requires the CALL_PHONE permission for that
		// intent.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("是否拨打");
		b.setMessage(inputStr);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 这里，调用本体的拨打电话的方法
				if (inputStr.length() != 0) {
					Intent phoneIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + inputStr));
					// 启动
					startActivity(phoneIntent);
				}
			}
		});

		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 如果取消的话，啥都不干，什么都不显示。
			}
		});

		// AlertDialog.Builder.show() creates the dialog itself, so the dialog returned by create()
		// here is not the one displayed.
		b.create();
		b.show();

	}
}
