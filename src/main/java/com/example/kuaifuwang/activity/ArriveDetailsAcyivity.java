/*
 * Shows the details of an order the worker has already accepted, lets the worker phone the
 * customer, and confirms arrival with the server. onCreate copies the user id from shared
 * preferences and every order field from the Intent extras into fields, and only then calls
 * initView, which reads those fields to fill the views. The two arrival controls lead to upData
 * and the two call buttons lead to callAction. When the server accepts the arrival, the same order
 * fields are packed into a new bundle for MainaWorker3ctivity and this screen finishes.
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
 * 已接单订单详情
 * 已接单界面点击列表之后进入的订单详情界面
 * */
public class ArriveDetailsAcyivity extends Activity implements View.OnClickListener{

	/**
	 * Loads up to three order images from their URLs into the picture views.
	 */
	private BitmapUtils bitmapUtils;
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
	private String orderState;
	private String worknameStr;
	private String usernameStr;
	private String shengStr;
	private String shiStr;
	private String qvStr;
	/**
	 * Read from shared preferences key "UserIDw", defaulting to 0 when absent; it is sent as
	 * UserID in the arrival request and forwarded as a string afterwards.
	 */
	private int userId;
	private String workphoneStr;
	private String tasktypeidStr;
	private int i;
	private SharedPreferences sharepreferences;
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
	private ImageView qiangdanBt1,tupian1,tupian2,tupian3;
	private ImageView backIv;
	private HttpUtils httputils;
	private ImageView qiangdanIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds the content, or
		// Android rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arrive_details);
		// The same preferences file and "UserIDw" key are read by BankCardActivity, so both
		// screens act for the same stored user.
		sharepreferences = this.getSharedPreferences("sharepreferences", Context.MODE_PRIVATE);
		userId = sharepreferences.getInt("UserIDw", 0);
		httputils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		Intent intent = getIntent();
		// Every field is read with getString, so the caller must put each value in as a String; a
		// value stored as another type comes back null here.
		Bundle bundle = intent.getExtras();
		// The three region names are joined with no separator, e.g. "A", "B", "C" gives "ABC".
		// They are also kept separately because the arrival bundle forwards them one by one.
		addresbStr = bundle.getString("ProvinceName")+ bundle.getString("CityName")+
				bundle.getString("CountyName");
		shengStr = bundle.getString("ProvinceName");
		shiStr = bundle.getString("CityName");
		qvStr = bundle.getString("CountyName");
		addressStr = bundle.getString("AddressDetail");
		timeStr = bundle.getString("AppointmentStartTime");
		peopleStr = bundle.getString("NickName");
		phoneStr = bundle.getString("MobilePhone");
		xiangmuStr =bundle.getString("ThirdTypeName");
		miaoshuStr = bundle.getString("OrderContent");
		image1Str = bundle.getString("ImgUrlOne");
		image2Str = bundle.getString("ImgUrlTwo");
		image3Str = bundle.getString("ImgUrlThree");
		taskState = bundle.getString("TaskState");
		taskid = bundle.getString("TaskID");
		orderid = bundle.getString("OrderID");
		orderState = bundle.getString("OrderState");
		worknameStr = bundle.getString("WorkerName");
		usernameStr = bundle.getString("UserName");
		workphoneStr = bundle.getString("WorkerMobilePhone");
		tasktypeidStr = bundle.getString("TaskTypeID");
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
		zhuangtaiTv = (TextView) findViewById(R.id.grabdetail_zhangtai);
		// The server state codes "0" to "6" map to labels through independent checks, so at most
		// one matches; any other code leaves the layout's default text.
		if (orderState.equals("0")) {
			zhuangtaiTv.setText("被取消");
		}
		if (orderState.equals("1")) {
			zhuangtaiTv.setText("待接单");
		}
		if (orderState.equals("2")) {
			zhuangtaiTv.setText("已接单");
		}
		if (orderState.equals("3")) {
			zhuangtaiTv.setText("已上门");
		}
		if(orderState.equals("4")){
			zhuangtaiTv.setText("生成支付订单");
		}
		if(orderState.equals("5")){
			zhuangtaiTv.setText("确认已支付");
		}
		if(orderState.equals("6")){
			zhuangtaiTv.setText("已完成");
		}
		// The lower contact block repeats the customer's nickname and phone from the upper block.
		nameTv = (TextView) findViewById(R.id.grabdetail_name);
		nameTv.setText(peopleStr);
		namephoneTv = (TextView) findViewById(R.id.grabdetail_namephone);
		namephoneTv.setText(phoneStr);
		
		// Each call button dials the number read back from its own text view; both views show
		// phoneStr.
		phoneBt1 = (Button) findViewById(R.id.grabdatail_lianxiBt1);
		phoneBt1.setOnClickListener(this);
		phoneBt2 = (Button) findViewById(R.id.grabdatail_lianxiBt2);
		phoneBt2.setOnClickListener(this);
		// The detail button and the confirm image both run the same arrival request.
		qiangdanBt1 = (ImageView) findViewById(R.id.grab_detail_Bt);	
		qiangdanBt1.setOnClickListener(this);
		qiangdanIv = (ImageView) findViewById(R.id.grab_sure);
		qiangdanIv.setOnClickListener(this);
		// Each picture view is looked up and loaded only when its URL is non-empty, so tupian1 to
		// tupian3 stay null for missing images.
		if(!image1Str.equals("")){
			tupian1 = (ImageView) findViewById(R.id.tupian1);
			bitmapUtils.display(tupian1, image1Str+"");
		}
		if(!image2Str.equals("")){
			tupian2 = (ImageView) findViewById(R.id.tupian2);
			bitmapUtils.display(tupian2, image2Str+"");
		}
		if(!image3Str.equals("")){
			tupian3 = (ImageView) findViewById(R.id.tupian3);
			bitmapUtils.display(tupian3, image3Str+"");
		}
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
			// The number comes from the displayed text rather than the field, so it matches what
			// the user sees.
			String inputStr = phoneTv.getText().toString();
			callAction(inputStr);
			break;
		case R.id.grabdatail_lianxiBt2:
			String inputStr1 = namephoneTv.getText().toString();
			callAction(inputStr1);
			break;
		case R.id.grab_sure:
			upData();
			break;
		}
	}
	/**
	 * 确认到达
	 * 提交用户id、任务id和订单id
	 * */
	private void upData() {
		// The body carries the stored user id, task id and order id.
		String url1 = KFWUrls.IPaddress + "api/Order/Arrival";
		RequestParams params1 = new RequestParams();
		params1.addBodyParameter("UserID", userId+"");
		params1.addBodyParameter("TaskID", taskid);
		params1.addBodyParameter("OrderID", orderid);
		httputils.send(HttpRequest.HttpMethod.POST, url1, params1, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("难道有错误", "haoxiangshizhende");
				Toast.makeText(ArriveDetailsAcyivity.this, "连接失败", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.i("fanhuizhi", result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("Result");
					// A Result above 0 counts as arrival confirmed, and 0 or a negative value
					// shows the failure toast. A body without a numeric "Result", or one that is
					// not JSON, raises JSONException, which is only printed, so the user sees no
					// message.
					if (code > 0) {
						Toast.makeText(ArriveDetailsAcyivity.this, "我到达了", Toast.LENGTH_LONG).show();
						// The new bundle uses the same keys this screen received, so the next
						// screen can read them the same way. UserID is added as a string, and
						// OrderState is passed on with its value from before arrival.
						Intent intent = new Intent(ArriveDetailsAcyivity.this,MainaWorker3ctivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("TaskID", taskid);
						bundle.putString("OrderID", orderid);
						bundle.putString("OrderContent", miaoshuStr);
						bundle.putString("ImgUrlOne", image1Str);
						bundle.putString("ImgUrlTwo", image2Str);
						bundle.putString("ImgUrlThree", image3Str);
						bundle.putString("TaskState", taskState);
						bundle.putString("ThirdTypeName", xiangmuStr);
						bundle.putString("AppointmentStartTime", timeStr);
						bundle.putString("ProvinceName", shengStr);
						bundle.putString("CityName", shiStr);
						bundle.putString("CountyName", qvStr);
						bundle.putString("AddressDetail", addressStr);
						bundle.putString("UserID", userId+"");
						bundle.putString("NickName", peopleStr);
						bundle.putString("UserName", usernameStr);
						bundle.putString("TaskTypeID", tasktypeidStr);
						bundle.putString("WorkerMobilePhone",workphoneStr);
						bundle.putString("MobilePhone", phoneStr);
						bundle.putString("OrderState", orderState);
						bundle.putString("WorkerName", worknameStr);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing removes this screen, so Back from the next screen skips the
						// already-confirmed order.
						finish();
					} else {
						Toast.makeText(ArriveDetailsAcyivity.this, "确认失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * for call(performCall) 调起打电话界面
	 */
	private void callAction(final String inputStr) {
		// Asks for confirmation first. ACTION_CALL dials at once rather than opening the dialer,
		// which needs the CALL_PHONE permission. Confirming with an empty number does nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否拨打");
		builder.setMessage(inputStr);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (inputStr.length() != 0) {
					Intent phoneIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + inputStr));
					ArriveDetailsAcyivity.this.startActivity(phoneIntent);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create();
		builder.show();
	}

}
