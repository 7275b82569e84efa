/*
 * Lets the stored user fill in a new address and posts it to the server's address-add endpoint.
 * Three wheel pickers inside a drop-down popup choose province, city and district. onChanged and
 * the two update methods keep the current names and district code in step, and the popup's confirm
 * button copies them into the address text. The save button checks name, detail and phone, shows a
 * progress dialog, then upData sends the form. Its HTTP callback posts message 1 or 3 to the
 * handler, which closes the dialog and either returns to the address list or shows an error.
 */
package com.example.kuaifuwang.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mrwujay.cascade.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

//用户地址添加界面
public class UserAddressWriteActivity extends BaseActivity implements
		OnClickListener, OnWheelChangedListener {
	private ImageView backIv;// 返回按钮
	private RelativeLayout layoutaddress;// 选择地址的按钮
	private EditText addressEt, nameEt, phoneEt;// 地址详情，姓名，手机号
	private RadioButton rbg, rbb;// 性别女，性别男
	/**
	 * 2 means female and 1 male. It starts at 2 to match the female button that initView checks,
	 * and it is sent to the server as ContactSex.
	 */
	private int flag = 2;// 性别标志位，标记性别
	private String addressStr, nameStr, phoneStr, conutyid;// 地址详情，姓名，手机号，选择后的县ID
	private TextView textaddress;// 选择的地址
	private HttpUtils httputils;// 请求工具
	private Handler handler;// handler
	private ImageView sureIv;// 确定按钮
	private int userId;// 用户登陆后的id
	private ProgressDialog pd;//progressDialog


	private View popview1;
	private PopupWindow popuWindow1;// 选择地址的弹出框
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private ImageView mBtnConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_address_write);
		SharedPreferences userSharedPreferences = getSharedPreferences(
				"sharepreferences", MODE_PRIVATE);
		// Falls back to 0 when nothing is stored under this key; the value is posted as UserID.
		userId = userSharedPreferences.getInt("UserIDu", 0);
		httputils = new HttpUtils();
		initView();
		// initPopu must run before setUpData, because setUpData binds adapters to the wheel views
		// that initPopu inflates.
		initPopu();
		setUpData();
		// Built after the pickers are set up; only the HTTP callback in upData sends to it, and
		// that happens after a save click.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 1 means a positive server Result. Message 3 covers a network failure, a
				// non-positive Result or unparsable JSON. Both dismiss pd, which onClick shows
				// just before calling upData.
				switch (msg.what) {
				case 1:
					pd.dismiss();
					Toast.makeText(UserAddressWriteActivity.this, "保存成功", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(UserAddressWriteActivity.this,
							UserAddressGuanLiActivity.class);
					startActivity(intent);
					finish();
					break;
				case 3:
					pd.dismiss();
					Toast.makeText(UserAddressWriteActivity.this, "访问错误", Toast.LENGTH_LONG)
							.show();
					break;
				default:
					break;
				}
			}

		};
	}

	private void initPopu() {
		popview1 = LayoutInflater.from(this).inflate(
				R.layout.user_popu_address_write, null);
		mViewProvince = (WheelView) popview1.findViewById(R.id.id_province);
		mViewCity = (WheelView) popview1.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) popview1.findViewById(R.id.id_district);
		mBtnConfirm = (ImageView) popview1.findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(this);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);

		// Full screen width and only as tall as the three wheels and the confirm button need.
		popuWindow1 = new PopupWindow(popview1, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popuWindow1.setFocusable(true);
		popuWindow1.setOutsideTouchable(true);
		// Setting a background together with outside-touchable lets a touch outside the popup
		// close it.
		popuWindow1.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initView() {
		layoutaddress = (RelativeLayout) findViewById(R.id.address_city);
		layoutaddress.setOnClickListener(this);
		textaddress = (TextView) findViewById(R.id.address_cityTv);
		sureIv = (ImageView) findViewById(R.id.sureIv);
		sureIv.setOnClickListener(this);
		addressEt = (EditText) findViewById(R.id.addree_more_addressEt);
		nameEt = (EditText) findViewById(R.id.addree_nameEt);
		phoneEt = (EditText) findViewById(R.id.addree_phoneEt);
		rbg = (RadioButton) findViewById(R.id.sex_gril);
		// Preselects female so the checked button agrees with the initial flag value of 2.
		rbg.setChecked(true);
		rbg.setOnClickListener(this);
		rbb = (RadioButton) findViewById(R.id.sex_boy);
		rbb.setOnClickListener(this);
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back://返回按钮
			Intent intent = new Intent(UserAddressWriteActivity.this,
					UserAddressGuanLiActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.address_city://选择地址的按钮
			// Tapping the address row toggles the picker, showing it anchored just below the row.
			if (popuWindow1.isShowing()) {
				popuWindow1.dismiss();
			} else {
				popuWindow1.showAsDropDown(layoutaddress);
			}
			break;
		case R.id.sureIv://确定按钮
			addressStr = addressEt.getText().toString();
			nameStr = nameEt.getText().toString();
			phoneStr = phoneEt.getText().toString();
			// Checks run name, then detail, then phone. The first one that fails focuses its
			// field, shows a white error via Html, and breaks out before the dialog and the
			// upload.
			if (nameStr == null || "".equals(nameStr)) {
				nameEt.requestFocus();
				nameEt.setError(Html
						.fromHtml("<font color=\"#ffffff\">姓名不能为空</font>"));
				break;
			}
			if (addressStr == null || "".equals(addressStr)) {
				addressEt.requestFocus();
				addressEt.setError(Html
						.fromHtml("<font color=\"#ffffff\">请填写详细地址</font>"));
				break;
			}
			// The phone must pass isMobileNO; an empty string fails it as well.
			if (!isMobileNO(phoneStr)) {
					phoneEt.requestFocus();
					phoneEt.setError(Html
							.fromHtml("<font  color=\"#ffffff\">手机格式不正确</font>"));

				break;
			}
			// pd has to exist before upData runs, since both handler branches call pd.dismiss().
			pd = ProgressDialog.show(this, null, "加载中，请稍后……");
			upData();
			break;
		case R.id.sex_gril://单选，女
			flag = 2;
			break;
		case R.id.sex_boy://单选，男
			flag = 1;
			break;
		case R.id.btn_confirm:
			// 将选择的地址赋值给textView
			popuWindow1.dismiss();
			// Shows province, city and district names joined with no separator, followed by the
			// current district code.
			textaddress.setText(mCurrentProviceName + mCurrentCityName
					+ mCurrentDistrictName + mCurrentZipCode);
			
		default:
			break;
		}

	}

	private void upData() {
		String str = KFWUrls.IPaddress + "api/Address/Add";
		int length = 2;
		// Splits the district code into two-character pieces, for example "123456" into
		// ["12","34","56"]. The code needs at least three characters so that index 1 exists.
		List<String> listid = splitStr(mCurrentZipCode, length);
		String provicenStr = listid.get(0);
		// With the example above, the province is "12" and the city "1234", while the full
		// "123456" goes out as CountyID.
		String cityStr = listid.get(0) + listid.get(1);
		Log.i("aaaaa", provicenStr + "--" + cityStr);
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", String.valueOf(userId));
		params.addBodyParameter("ContactsName", nameStr);
		params.addBodyParameter("ContactMobilePhone", phoneStr);
		params.addBodyParameter("ContactSex", String.valueOf(flag));
		params.addBodyParameter("ProvinceID", provicenStr);
		params.addBodyParameter("CityID", cityStr);
		params.addBodyParameter("CountyID", mCurrentZipCode);
		params.addBodyParameter("AddressDetail", addressStr);
		Log.i("11111", userId + nameStr + phoneStr + flag + mCurrentZipCode
				+ addressStr + provicenStr + cityStr);
		httputils.send(HttpMethod.POST, str, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("难道有错误", "haoxiangshizhende");
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						Log.i("fanhuizhi", jsonString);
						try {
							JSONObject jsonObject=new JSONObject(jsonString);
							int result=jsonObject.getInt("Result");
							// A positive Result becomes message 1; zero or a negative value
							// becomes message 3.
							if (result > 0) {
								Message msgMessage = Message.obtain();
								msgMessage.what = 1;
								handler.sendMessage(msgMessage);
							}
							if (result <= 0) {
								Message msgMessage = Message.obtain();
								msgMessage.what = 3;
								handler.sendMessage(msgMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Unparsable JSON, or a body without an integer Result, is reported
							// like a failed request.
							handler.sendEmptyMessage(3);
						}
					}

				});
	}

	// 将编码按固定长度切分
	private List<String> splitStr(String str, int length) {
		// Cuts str into consecutive pieces of the given length, with any shorter remainder last.
		// For example, "12345" with 2 gives ["12","34","5"], and an empty string gives an empty
		// list.
		List<String> list = new ArrayList<String>();
		while (str.length() >= length) {
			list.add(str.substring(0, length));
			str = str.substring(length);
		}
		if (str.length() > 0) {
			list.add(str);
		}

		int size = list.size();
		for (int i = 0; i < size; i++) {
			StringBuffer sb = new StringBuffer();
			sb.append(list.get(i));
			list.set(i, sb.toString());
		}
		return list;

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The change cascades. A new province resets the city and district wheels, a new city
		// resets the district wheel, and a new district only refreshes the district name and code.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			// The code map is keyed by city name followed by district name, not by district name
			// alone.
			mCurrentZipCode = mZipcodeDatasMap.get(mCitisDatasMap
					.get(mCurrentProviceName)[mViewCity.getCurrentItem()]
					+ mCurrentDistrictName);
		}
	}

	private void setUpData() {
		// Binds the province list first. updateCities then calls updateAreas, so the initial city,
		// district and code are set even if the user confirms without scrolling.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		mViewDistrict.setVisibleItems(5);
		updateCities();
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// Reads the selected city, rebinds the district wheel at its first entry, and then
		// recomputes mCurrentDistrictName and mCurrentZipCode for that city and district.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		mCurrentZipCode2 = mZipcodeDatasMap.get(mCurrentDistrictName);
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict
				.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		int pCurrent1 = mViewDistrict.getCurrentItem();
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[pCurrent1];
		mCurrentZipCode = mZipcodeDatasMap.get(mCitisDatasMap
				.get(mCurrentProviceName)[mViewCity.getCurrentItem()]
				+ mCurrentDistrictName);

	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Takes the selected province and rebinds the city wheel at its first entry. It then calls
		// updateAreas so the district wheel and code follow the new city.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentZipCode1 = mZipcodeDatasMap.get(mCurrentProviceName);
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 检测手机号码是否符合
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 1. The second and third digits are 3, 4 or 6–9
		// plus any digit, or 15 plus a digit other than 4. For example, "13812345678" passes,
		// while "15412345678" and "12812345678" fail.
		Pattern p = Pattern
				.compile("^((1[3-46-9][0-9])|(15[^4\\D]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
