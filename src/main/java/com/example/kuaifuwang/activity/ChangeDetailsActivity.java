/*
 * Shows one worker order passed in as Intent extras and lets the worker call the customer, suspend
 * the task or generate a fee order. onCreate loads the order fields into string fields before
 * initView fills the screen from them, so that order must hold. When extras arrive, each field is
 * also saved to SharedPreferences under its name plus "z". When the activity starts with no
 * extras, the fields come back from those keys and the last order is shown again. Clicks go to
 * callAction, upGuaOrder or upData, and each uses the same fields.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

public class ChangeDetailsActivity extends Activity implements
		OnClickListener {
	private EditText bigaddressEt, smalladdressEt, miaoshuEt;// 地址
															// 详细地址（小区-门牌号）
	private TextView timeTv, pepoleTv, phoneTv, xiangmuTv, nameTv,
			namephoneTv,zhuangtaiTv;
	private ImageView qiangdanBt1, tupian1, tupian2, tupian3,backIv,guaqiIv,dingdanIv;
	private Button phoneBt1, phoneBt2, phonebt1;
	private HttpUtils httputils;
	/**
	 * Order fields loaded in onCreate; initView, the request URLs and the bundle sent to
	 * CreateOrderActivity all read them, so they must be set before initView runs.
	 */
	private String addresbStr, addressStr, timeStr, peopleStr, phoneStr,
			xiangmuStr, miaoshuStr, worknameStr,orderState,usernameStr,workphoneStr,tasktypeid;
	private String  image1Str, image2Str, image3Str, taskState,taskid,orderid;
	private BitmapUtils bitmapUtils;
	private String TAG = "ChangeDetailsActivity";
	private SharedPreferences sharepreferences;
	/**
	 * Worker ID from the "UserIDw" preference, 0 when it was never stored; sent as workerid when
	 * suspending a task.
	 */
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_details);
		sharepreferences = getSharedPreferences("sharepreferences",
				Context.MODE_PRIVATE);
		userId = sharepreferences.getInt("UserIDw", 0);
		httputils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		/** 获取传过来的 数据 */
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Log.i(TAG, "查看数据是否为null --- bundle:" + bundle
				+ "intent:" + intent.toString());
		// getExtras returns null when the Intent carries no extras, which sends control to the
		// saved-preference branch below.
		if (bundle != null) {
			// Province, city and county are joined with no separator, e.g. "A" + "B" + "C" gives
			// "ABC"; a missing key adds the text "null".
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
			taskid=bundle.getString("TaskID");
			orderid=bundle.getString("OrderID");
			orderState=bundle.getString("OrderState");
			worknameStr=bundle.getString("WorkerName");
		    usernameStr=bundle.getString("UserName");
		    workphoneStr=bundle.getString("WorkerMobilePhone");
		    tasktypeid=bundle.getString("TaskTypeID");
			// 保存一份，供没有传值时恢复使用
			sharepreferences.edit().putString("addresbStrz", addresbStr)
					.commit();
			sharepreferences.edit().putString("addressStrz", addressStr)
					.commit();
			sharepreferences.edit().putString("peopleStrz", peopleStr)
					.commit();
	  		sharepreferences.edit().putString("phoneStrz", phoneStr)
					.commit();
			sharepreferences.edit().putString("xiangmuStrz", xiangmuStr)
					.commit();
			sharepreferences.edit().putString("timeStrz", timeStr)
					.commit();
			sharepreferences.edit().putString("miaoshuStrz", miaoshuStr)
					.commit();
			sharepreferences.edit().putString("image1Strz", image1Str)
					.commit();
			sharepreferences.edit().putString("image2Strz", image2Str)
					.commit();
			sharepreferences.edit().putString("image3Strz", image3Str)
					.commit();
			sharepreferences.edit().putString("taskStatez", taskState)
					.commit();
			sharepreferences.edit().putString("taskidz", taskid)
			.commit();
			sharepreferences.edit().putString("orderidz", orderid)
			.commit();
			sharepreferences.edit().putString("orderStatez", orderState)
			.commit();
			sharepreferences.edit().putString("worknameStrz", worknameStr)
			.commit();
			sharepreferences.edit().putString("usernameStrz", usernameStr)
			.commit();
			sharepreferences.edit().putString("workphoneStrz", workphoneStr)
			.commit();
			sharepreferences.edit().putString("tasktypeidz", tasktypeid)
			.commit();
		
		} else {
			// Keys never saved read back as "", which the image checks in initView treat as no
			// picture.
			addresbStr = sharepreferences.getString("addresbStrz", "");
			addressStr = sharepreferences.getString("addressStrz", "");
			timeStr = sharepreferences.getString("timeStrz", "");
			peopleStr = sharepreferences.getString("peopleStrz", "");
			phoneStr = sharepreferences.getString("phoneStrz", "");
			xiangmuStr = sharepreferences.getString("xiangmuStrz", "");
			miaoshuStr = sharepreferences.getString("miaoshuStrz", "");
			image1Str = sharepreferences.getString("image1Strz", "");
			image2Str = sharepreferences.getString("image2Strz", "");
			image3Str = sharepreferences.getString("image3Strz", "");
			taskState = sharepreferences.getString("taskStatez", "");
			taskid=sharepreferences.getString("taskidz", "");
			orderid=sharepreferences.getString("orderidz", "");
			orderState=sharepreferences.getString("orderStatez", "");
			worknameStr=sharepreferences.getString("worknameStrz", "");
			usernameStr=sharepreferences.getString("usernameStrz", "");
			workphoneStr=sharepreferences.getString("workphoneStrz", "");
			tasktypeid=sharepreferences.getString("tasktypeidz", "");
		}

		initView();
	}

	/**
	 * Finds each view, fills it from the fields and registers this activity as click listener; it
	 * calls equals on orderState and the image URLs, so onCreate must have set them first.
	 */
	private void initView() {
		bigaddressEt = (EditText) findViewById(R.id.grabdetail_bigaddressET);
		bigaddressEt.setText(addresbStr);
		smalladdressEt = (EditText) findViewById(R.id.grabdetail_samlladdressEt);
		smalladdressEt.setText(addressStr);
		miaoshuEt = (EditText) findViewById(R.id.grabdetail_miaoshuEt);
		miaoshuEt.setText(miaoshuStr);
		timeTv = (TextView) findViewById(R.id.grabdetail_timeEt);
		timeTv.setText(timeStr);
		pepoleTv = (TextView) findViewById(R.id.grabdetail_pepoleEt);
		pepoleTv.setText(peopleStr);
		phoneTv = (TextView) findViewById(R.id.grabdetail_phoneEt);
		phoneTv.setText(phoneStr);
		xiangmuTv = (TextView) findViewById(R.id.grabdetail_xiangmuEt);
		xiangmuTv.setText(xiangmuStr);
		zhuangtaiTv=(TextView)findViewById(R.id.grabdetail_zhangtai);
		// Maps the order-state code to a label: "0" through "6" each pick one text, and since the
		// codes differ at most one branch runs; any other value leaves the layout's own text.
		if(orderState.equals("0")){
			zhuangtaiTv.setText("被取消");
		}if(orderState.equals("1")){
			zhuangtaiTv.setText("待接单");
		}if(orderState.equals("2")){
			zhuangtaiTv.setText("已接单");
		}if(orderState.equals("3")){
			zhuangtaiTv.setText("已上门");
		}if(orderState.equals("4")){
			zhuangtaiTv.setText("生成支付订单");
		}if(orderState.equals("5")){
			zhuangtaiTv.setText("确认已支付");
		}if(orderState.equals("6")){
			zhuangtaiTv.setText("已完成");
		}
		nameTv = (TextView)findViewById(R.id.grabdetail_name);
		// The name and phone rows reuse the customer nickname and phone, not the worker fields.
		nameTv.setText(peopleStr);
		namephoneTv = (TextView)findViewById(R.id.grabdetail_namephone);
		namephoneTv.setText(phoneStr);
		qiangdanBt1 = (ImageView) findViewById(R.id.grab_detail_Bt);
		qiangdanBt1.setOnClickListener(this);
		phoneBt1 = (Button) findViewById(R.id.grabdatail_lianxiBt1);
		phoneBt1.setOnClickListener(this);
		phoneBt2 = (Button) findViewById(R.id.grabdatail_lianxiBt2);
		phoneBt2.setOnClickListener(this);
		// An image is loaded only for a non-empty URL; otherwise the ImageView is not looked up
		// and keeps its layout content.
		if(!image1Str.equals("")){
			tupian1 = (ImageView) findViewById(R.id.tupian1);
			bitmapUtils.display(tupian1, "" + image1Str);
		}
		if(!image2Str.equals("")){
		    tupian2 = (ImageView) findViewById(R.id.tupian2);
			bitmapUtils.display(tupian2, "" + image2Str);
		}
		if(!image3Str.equals("")){
		    tupian3 = (ImageView) findViewById(R.id.tupian3);
			bitmapUtils.display(tupian3, "" + image3Str);
		}
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		guaqiIv=(ImageView)findViewById(R.id.order_guaqi);
		guaqiIv.setOnClickListener(this);
		dingdanIv=(ImageView)findViewById(R.id.order_sure);
		dingdanIv.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Both contact buttons dial the same customer phone; the suspend and fee-order buttons
		// start network calls whose results arrive in callbacks.
		switch (v.getId()) {
		case R.id.myname_back://返回
			finish();
			break;
		case R.id.grabdatail_lianxiBt1:
			callAction(phoneStr);
			break;
		case R.id.grabdatail_lianxiBt2:
			callAction(phoneStr);
			break;
		case R.id.order_guaqi://挂起单子
			upGuaOrder();
			break;
		case R.id.order_sure://生成订单
			upData();
		default:
			break;
		}
	}

	/**
	 * Suspends the task by POSTing taskID and workerid in the query string with no body. A JSON
	 * "Result" above 0 shows a toast, opens MainaWorker3ctivity and finishes this screen so Back
	 * does not return to it. A result of 0 or below shows nothing, and a request failure is only
	 * logged.
	 */
	private void upGuaOrder(){
		String url = KFWUrls.IPaddress + "api/Task/SuspendTask?taskID="+taskid+"&workerid="+userId;
		Log.i("url", url);
		httputils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("错误00", "接口错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("fanhuizhi", jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					int result = jsonObject.getInt("Result");
					// The value is discarded, but a missing "Data" key throws JSONException here
					// and skips the result check.
					jsonObject.getString("Data");
					//区分是否挂起成功
					if (result > 0) {
						Toast.makeText(ChangeDetailsActivity.this, "挂起成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ChangeDetailsActivity.this,MainaWorker3ctivity.class);
						startActivity(intent);
                        finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Requests a fee order for this task with a GET. On success "Data" holds the new order number.
	 * That number goes to CreateOrderActivity with the type, task, phone, nickname and address,
	 * under the key names that activity reads. Result 0 or below shows a failure toast.
	 */
	private void upData() {
		String url = KFWUrls.IPaddress + "api/Order/CreateFeeOrder?TaskID="
				+ taskid;
		httputils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("难道有错误", "haoxiangshizhende");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("fanhuizhi", jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					int result = jsonObject.getInt("Result");
					String ordernumber = jsonObject.getString("Data");// 订单号
					if (result > 0) {
						Log.i("OrderNumber", ordernumber);
						Intent sureintent = new Intent(
								ChangeDetailsActivity.this,
								CreateOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("Number", ordernumber);
						bundle.putString("ThirdTypeName", xiangmuStr);
						bundle.putString("TaskTypeId", tasktypeid);
						bundle.putString("TaskId", taskid);
						bundle.putString("MobilePhone", phoneStr);
						bundle.putString("NickName", peopleStr);
						bundle.putString("AddressDetail", addressStr);
						sureintent.putExtras(bundle);
						startActivity(sureintent);
                         // Finishing here removes the details screen from the back stack once the
                         // fee order exists.
                         finish();
					} else {
						Toast.makeText(ChangeDetailsActivity.this, "生成失败", Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Asks for confirmation with the number as the dialog message. On confirm, a non-empty number
	 * starts ACTION_CALL with a "tel:" URI, which dials directly and needs the CALL_PHONE
	 * permission. Cancel only closes the dialog.
	 */
	private void callAction(final String inputStr) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("是否拨打");
		b.setMessage(inputStr);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (inputStr.length() != 0) {
					Intent phoneIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + inputStr));
					startActivity(phoneIntent);

				}
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// Builder.show builds and shows its own dialog, so the value from create is not used.
		b.create();
		b.show();
	}

	/**
	 * These lifecycle overrides only log. Nothing is added to the saved state, so a recreated
	 * screen reloads its fields from the Intent or the preferences in onCreate.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "-----onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "-----onStop");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG, "-----onSaveInstanceState");
	}
}
