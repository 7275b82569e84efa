/*
 * Shows the details of one order, which arrive in the launching Intent's extras, and lets the
 * viewer phone the listed contact or move on to the next screen. onCreate copies each extra into a
 * String field, and initView then binds those fields to the layout. initView also loads up to
 * three images through xUtils BitmapUtils and turns the TaskState code into a status label.
 * onClick routes taps: back closes the screen, the two contact buttons go through the callAction
 * confirmation dialog, and grab_sure passes the same extras on to ArriveDetailsAcyivity.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.BitmapUtils;

/**
 *  接单板块，某单详情
 */
public class JieGrabDetailsActivity extends Activity implements
		View.OnClickListener {
	private TextView bigaddressTv;
	private TextView smalladdressTv;
	private TextView timeTv;
	private TextView pepoleTv;
	private TextView phoneTv;
	private TextView xiangmuTv;
	private TextView miaoshuTv;
	private ImageView tupian1;
	private ImageView tupian2;
	private ImageView tupian3;
	private TextView zhuangtaiTv;
	private TextView nameTv;
	private TextView namephoneTv;
	private ImageView qiangdanIv;
	private ImageView qiangdanBt1;
	private Button phoneBt1;
	private Button phoneBt2;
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
	private ImageView backIv;
	private String worknameStr;
	private String usernameStr;
	private String workphoneStr;
	private int i;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature to run before any content is set, so it has to
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiegrab_details);
		bitmapUtils = new BitmapUtils(this);
		// 获取意图跳转的数据
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The three region names are joined with no separator, so "A", "B" and "C" become "ABC". A
		// missing key adds the literal text "null", because Bundle.getString returns null and Java
		// string concatenation prints it that way.
		addresbStr = bundle.getString("ProvinceName")
				+ bundle.getString("CityName") + bundle.getString("CountyName");
		addressStr = bundle.getString("AddressDetail");
		timeStr = bundle.getString("AppointmentStartTime");
		peopleStr = bundle.getString("NickName");
		phoneStr = bundle.getString("MobilePhone");
		xiangmuStr = bundle.getString("ThirdTypeName");
		miaoshuStr = bundle.getString("OrderContent");
		image1Str = bundle.getString("ImgUrlOne");
		image2Str = bundle.getString("ImgUrlTwo");
		image3Str = bundle.getString("ImgUrlThree");
		Log.i("1111111111",image1Str);
		Log.i("2222221",image2Str);
		Log.i("133333333",image3Str);
		// TaskState is compared against "0" to "5" in initView to choose the status text.
		taskState=bundle.getString("TaskState");
		taskid=bundle.getString("TaskID");
		orderid=bundle.getString("OrderID");
		worknameStr=bundle.getString("WorkerName");
		usernameStr=bundle.getString("UserName");
		workphoneStr=bundle.getString("WorkerMobilePhone");
		// initView reads every field filled in above, so it must run after all the extras have
		// been copied.
		initView();
	}

	/**
	 * Looks up each view once, writes the stored strings into it and registers this activity as
	 * the click listener for the back button, the two call buttons and both grab images.
	 */
	private void initView() {
		// 详情顶部的订单大概地址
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
		// An image is loaded only when its URL string is not empty. equals is called on the field
		// itself, so the launching screen must supply all three image keys, even as "", or a null
		// field throws here.
		if (!image1Str.equals("")) {
			tupian1 = (ImageView) findViewById(R.id.tupian1);
			// BitmapUtils takes the URL string and fills the ImageView with the image it loads.
			bitmapUtils.display(tupian1
					,""
							+ image1Str);
		}
		if (!image2Str.equals("")) {
			tupian2 = (ImageView) findViewById(R.id.tupian2);
			bitmapUtils.display(tupian2,
					"" + image2Str);
		}
		if (!image3Str.equals("")) {
			tupian3 = (ImageView) findViewById(R.id.tupian3);
			bitmapUtils.display(tupian3,
					"" + image3Str);
		}
		zhuangtaiTv = (TextView) findViewById(R.id.grabdetail_zhangtai);
		// The checks are independent, and at most one matches because the values differ. For
		// example, "2" shows 已被抢单. A code outside 0 to 5 leaves the layout's default text in
		// place.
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
		// The customer name and phone appear a second time here, and the second call button dials
		// whatever this second phone view shows.
		nameTv = (TextView) findViewById(R.id.grabdetail_name);
		nameTv.setText(peopleStr);
		namephoneTv = (TextView) findViewById(R.id.grabdetail_namephone);
		namephoneTv.setText(phoneStr);
		qiangdanBt1 = (ImageView) findViewById(R.id.grab_detail_Bt);
		qiangdanBt1.setOnClickListener(this);
		phoneBt1 = (Button) findViewById(R.id.grabdatail_lianxiBt1);
		phoneBt1.setOnClickListener(this);
		phoneBt2 = (Button) findViewById(R.id.grabdatail_lianxiBt2);
		phoneBt2.setOnClickListener(this);
		qiangdanIv = (ImageView) findViewById(R.id.grab_sure);
		qiangdanIv.setOnClickListener(this);
		tupian1 = (ImageView) findViewById(R.id.tupian1);
		tupian2 = (ImageView) findViewById(R.id.tupian2);
		tupian3 = (ImageView) findViewById(R.id.tupian3);
		backIv=(ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		case R.id.grabdatail_lianxiBt1:
			// The number dialed is the text the view shows at the moment of the tap, which is the
			// MobilePhone extra.
			String  inputStr = phoneTv.getText().toString();
			callAction(inputStr);
			break;
		case R.id.grabdatail_lianxiBt2:
			 inputStr =namephoneTv.getText().toString();
			 callAction(inputStr);
			break;
		case R.id.grab_sure:
			// The whole original extras bundle is forwarded unchanged, so the next screen receives
			// the same order keys. finish removes this screen from the back stack.
			Intent bottomintent = new Intent(this, ArriveDetailsAcyivity.class);
			bottomintent.putExtras(getIntent().getExtras());
			startActivity(bottomintent);
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 拨打电话
	 * @param inputStr
	 */
	private void callAction(final String inputStr) {
		// Asks for confirmation before calling, with the number shown as the message. ACTION_CALL
		// places the call directly instead of opening the dialer, so the app must hold the
		// CALL_PHONE permission.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("\ufffd\u01f7\ud98a\uddb4\ufffd\u7ef0");
		b.setMessage(inputStr);
		b.setPositiveButton("\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// An empty number would produce a bare "tel:" URI, so the call is started only
				// when there is at least one character.
				if (inputStr.length()!=0) {
					Intent phoneIntent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + inputStr));
					startActivity(phoneIntent);
				}
			}
		});
		b.setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {

			// The negative button has no action of its own, and the dialog closes when it is
			// tapped.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		b.create();
		b.show();
	}
}
