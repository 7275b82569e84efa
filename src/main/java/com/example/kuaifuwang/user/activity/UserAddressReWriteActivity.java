/*
 * Edits one existing address. The caller's extras prefill the form, and a popup with three linked
 * wheels lets the user pick a new province, city and district. The confirm icon validates the
 * fields and posts them to the Edit endpoint. onCreate runs initView, initPopu and setUpData in
 * that order, because setUpData fills wheels that initPopu creates and writes the region names and
 * zip code into inherited fields that upData later reads. A Handler turns the server reply into
 * message 1 (saved, back to the list) or 3 (error).
 */
package com.example.kuaifuwang.user.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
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
import com.lidroid.xutils.http.client.HttpRequest;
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

/**
 * 地址编辑页面
 */

public class UserAddressReWriteActivity extends BaseActivity implements View.OnClickListener,OnWheelChangedListener  {
	
	//省
	private WheelView mViewProvince; 
	//市
	private WheelView mViewCity;
	//区县
	private WheelView mViewDistrict;
	//选择地址后的确定button
	private ImageView mBtnConfirm;
	//popuwindow
	private PopupWindow popuWindow1;
	//popuview
	private View popview1; 
	//地址Layout
	private RelativeLayout layoutaddress;
	//返回ImageView
	private ImageView backIv;
	//地址TextView
	private TextView textaddress;
	//姓名EditText
	private EditText nameEt;
	//手机EditText
	private EditText phoneEt;
	//提交的ImageView
	private ImageView sureIv;
	//提交的参数
	private String addressStr;
	//提交的参数
	private String nameStr;
	//提交的参数
	private String phoneStr;
	//提交的参数
	private String addressid;
	/**
	 * Region IDs received from the caller; upData resends them unchanged unless a new region was
	 * confirmed in the popup.
	 */
	private String provinceID;
	private String cityID;
	private String conutyid;
	private String countyID;
	//传过来的参数
	private String address1;
	//传过来的参数
	private String address2;
	//传过来的参数
	private String phone1Str;
	//传过来的参数
	private String name1Str;
	//传过来的参数
	private String sexStr;
	//等待框
	private ProgressDialog pd;
	//女生的RadioButton
	private RadioButton rbg;
	//男生的RadioButton
	private RadioButton rbb;
	//上传数据的标记
	private int flag=2;
	//用户ID
	private int userId;
	//详细地址的控件
	private EditText addressEt;
	/**
	 * Set only by the popup's confirm button and never reset, so once a region is confirmed upData
	 * derives all three IDs from the current zip code.
	 */
	private boolean isCityChecked=false;//是否选择城市还是系统默认城市
	
    /**
     * Called when the activity is first created.
     */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_address_rewrite);
		//获得用户id
		SharedPreferences sp = this.getSharedPreferences("sharepreferences", MODE_PRIVATE);
		// Falls back to 0 when no id was stored; it is sent as the UserID body parameter.
		userId = sp.getInt("UserIDu", 0);
		httputils = new HttpUtils();
		Intent intent = getIntent();
		Bundle bundle =intent.getExtras();
		//取出传过来的值
		address1 = bundle.getString("BigAdd");
		address2=bundle.getString("SmallAdd");
		phone1Str=bundle.getString("Phone");
		name1Str = bundle.getString("Name");
		sexStr = bundle.getString("Sex");
		// Sex "1" maps to 1 (male button); anything else, null included, maps to 2 (female). The
		// radio buttons can change it later.
		flag = "1".equals(sexStr) ? 1 : 2;
		addressid = bundle.getString("AddressId");
		provinceID =bundle.getString("ProvinceID");
		cityID =bundle.getString("CityID");
		countyID =bundle.getString("CountyID");
        initView();
        initPopu();
        setUpData();
		// Receives results from the upData callback. Message 1 dismisses the progress dialog,
		// reports success, reopens the address list and closes this screen. Message 3 dismisses
		// the dialog and shows an error, leaving the form open for another try.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:{
						pd.dismiss();
						Toast.makeText(UserAddressReWriteActivity.this, "保存成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(UserAddressReWriteActivity.this,UserAddressGuanLiActivity.class);
						startActivity(intent);
						finish();
						break;
					}
					case 3:{
						pd.dismiss();
						Toast.makeText(UserAddressReWriteActivity.this, "访问错误", Toast.LENGTH_LONG).show();
					}
					
				
				}
			};
		};
	}
	
	/**
	 * Builds the region picker once. The wheels and the confirm button are looked up on popview1,
	 * not the activity layout, and all three wheels report scrolling to onChanged.
	 */
	private void initPopu() {
		popview1 =LayoutInflater.from(this).inflate(R.layout.user_popu_address_write, null);
		
		//初始化省 市 县/区的WheelView
		mViewProvince = (WheelView) popview1.findViewById(R.id.id_province);
		mViewCity = (WheelView) popview1.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) popview1.findViewById(R.id.id_district);
		//确定button
		mBtnConfirm = (ImageView) popview1.findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(this);
		//添加change事件
		mViewProvince.addChangingListener(this);
		//添加change事件
		mViewCity.addChangingListener(this);
		//添加change事件
		mViewDistrict.addChangingListener(this);
		
		popuWindow1 = new PopupWindow(popview1,LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable plus a background drawable lets an outside touch or the back key dismiss the
		// popup; older platform versions ignore outside touches without a background.
		popuWindow1.setFocusable(true);
		popuWindow1.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		popuWindow1.setBackgroundDrawable(new BitmapDrawable());
	}

	//初始化页面控件
	private void initView(){
		layoutaddress = (RelativeLayout) findViewById(R.id.address_city);
		layoutaddress.setOnClickListener(this);
		textaddress = (TextView) findViewById(R.id.address_cityTv);
		textaddress.setText(address1);
		sureIv = (ImageView) findViewById(R.id.sureIv);
		sureIv.setOnClickListener(this);
		addressEt = (EditText) findViewById(R.id.addree_more_addressEt);
		addressEt.setText(address2);
		nameEt = (EditText) findViewById(R.id.addree_nameEt);
		nameEt.setText(name1Str);
		phoneEt = (EditText) findViewById(R.id.addree_phoneEt);
		phoneEt.setText(phone1Str);
		//性别选择
		rbg = (RadioButton) findViewById(R.id.sex_gril);
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		// sexStr must be non-null here because equals is called on it; a value other than "1" or
		// "2" leaves both buttons unchecked while flag stays 2.
		if(sexStr.equals("2"))
			rbg.setChecked(true);
		rbg.setOnClickListener(this);
		rbb = (RadioButton) findViewById(R.id.sex_boy);
		if(sexStr.equals("1"))
			rbb.setChecked(true);
		rbb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.myname_back:
			Intent intent = new Intent(UserAddressReWriteActivity.this,UserAddressGuanLiActivity.class);
			startActivity(intent);
			finish();
			break;
		// 地址选择
		case R.id.address_city:
			// The address row toggles the picker: a tap while it is showing closes it, otherwise
			// it drops down below the row.
			if(popuWindow1.isShowing()){
				popuWindow1.dismiss();
			}else{
				popuWindow1.showAsDropDown(layoutaddress);
			}
			break;
		case R.id.sureIv:
			// 存放要提交的地址
			addressStr = addressEt.getText().toString();
			nameStr = nameEt.getText().toString();
			//存放要提交的手机号
			phoneStr = phoneEt.getText().toString();
			//判断各项条件
			if(nameStr==null||"".equals(nameStr)){
				nameEt.requestFocus();
				nameEt.setError(Html.fromHtml("<font color=\"#ffffff\">姓名不能为空</font>"));
				break;
			}
			if(addressStr==null||"".equals(addressStr)){
				addressEt.requestFocus();
				addressEt.setError(Html.fromHtml("<font color=\"#ffffff\">请填写详细地址</font>"));
				break;
			}
			// Blank phone input fails here, through isMobileNO, rather than through an explicit
			// empty check.
			if(!isMobileNO(phoneStr)){
				phoneEt.requestFocus();
				phoneEt.setError(Html.fromHtml("<font  color=\"#ffffff\">手机格式不正确</font>"));
				break;
			}
			// 进度条
			pd = ProgressDialog.show(UserAddressReWriteActivity.this, null, "加载中，请稍后……");
			//数据提交方法
			upData();
			break;
			// 设置性别 girl
		case R.id.sex_gril:
			flag = 2;
			break;
			// 设置性别 boy
		case R.id.sex_boy:
			flag = 1;
			break;
		// 地址选择按钮确定事件
		case R.id.btn_confirm:
			popuWindow1.dismiss();
			// Only this button marks the region as chosen. If the user scrolls the wheels but
			// leaves the popup another way, the caller's original IDs are still sent.
			isCityChecked =true;
			textaddress.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);

			break;
		}
	}
	private HttpUtils httputils;
	private Handler handler;
	/**
	 * 提交地址信息
	 */
	private void upData(){
		String path = KFWUrls.IPaddress + "api/" +"Address/Edit";
		int length =2;
		// Splits the zip code into two-character pieces: 110105 gives 11, 01, 05, so the province
		// is 11, the city 1101 and the county the whole 110105. This runs even when the original
		// IDs are sent, so mCurrentZipCode needs at least three characters for get(1) to exist.
		List<String> listid = splitStr(mCurrentZipCode,length);
		String provicenStr = listid.get(0);
		String cityStr = listid.get(0) + listid.get(1);
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId+"");
		params.addBodyParameter("ContactsName", nameStr);
		params.addBodyParameter("ContactMobilePhone",phoneStr);
		params.addBodyParameter("ContactSex", flag+"");
		Log.i("zzz", "---城市id对比---"+cityStr+"--"+cityID);
		// 如果选择新的城市
		if(isCityChecked){
			params.addBodyParameter("ProvinceID", provicenStr);//省份id
			params.addBodyParameter("CityID", cityStr);//城市id
			params.addBodyParameter("CountyID", mCurrentZipCode);
		}else {// 则为原来地址 ，获取原来的id
			params.addBodyParameter("ProvinceID", provinceID);//省份id
			params.addBodyParameter("CityID", cityID);//城市id
			params.addBodyParameter("CountyID", countyID);
		}
		params.addBodyParameter("AddressDetail",addressStr);
		// AddressID is the id passed in by the caller and names the address being edited.
		params.addBodyParameter("AddressID",addressid);
		Log.i("zzz", userId+nameStr+phoneStr+flag+mCurrentZipCode+addressStr+provicenStr+cityStr);
		httputils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误", "dsada");
				handler.sendEmptyMessage(3);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i("fanhuizhi", jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					// A Result above 0 counts as saved and anything else as failure; a reply
					// without an integer Result throws JSONException and is also reported as
					// message 3.
					int resultInt = jsonObject.getInt("Result");
					if(resultInt>0){
						Message m = Message.obtain();
						m.what =1;
						handler.sendMessage(m);
					}
					if(resultInt<=0){
						Message m = Message.obtain();
						m.what =3;
						handler.sendMessage(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		});
	}
	
	/**
	 * 将一个str分裂成多个str
	 * @param str 
	 * @param leng  分裂的长度
	 * @return 完成的数组集合
	 */
	private List<String> splitStr(String str , int leng){
		List<String> list = new ArrayList<String>();
		// Takes the first leng characters on each pass and adds a shorter tail last, so "12345"
		// with leng 2 gives 12, 34, 5. leng must be positive, since with 0 str never shortens and
		// the loop never ends.
		while(str.length()>=leng){
			list.add(str.substring(0, leng));
			str = str.substring(leng);
		}
		if(str.length()>0)
			list.add(str);
		int size = list.size();
		for(int j = 0;j<size;j++){
			StringBuffer ss = new StringBuffer();
			ss.append(list.get(j));
			list.set(j,ss.toString());
		}
		return list;
	}

	//当WheelView的change事件被触发的时候
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change goes through updateCities, which also runs updateAreas; a city change
		// rebuilds only the districts; a district change recomputes the name and zip code
		// directly.
		if(wheel == mViewProvince) {
			// 获取城市数据
			updateCities();
		}else if (wheel == mViewCity){
			// 获取到县/区的数据
			updateAreas();
		}else if (wheel == mViewDistrict){
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			// The zip key is the current city name followed by the district name, the same key
			// updateAreas builds, so both paths give the same code for the same selection.
			mCurrentZipCode = mZipcodeDatasMap.get(
					mCitisDatasMap.get(mCurrentProviceName)[mViewCity.getCurrentItem()]
							+ mDistrictDatasMap.get(mCurrentCityName)[newValue]);
		}
	}
	
	/**
	 * 设置省  市 县/区的数据源
	 * 
	 */
	private void setUpData() {
		// Loads the inherited province, city, district and zip maps before any wheel adapter is
		// built. updateCities then fills the city and district wheels for the first province, and
		// the updateAreas call after it repeats the district step.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		mViewDistrict.setVisibleItems(5);
		updateCities();
		updateAreas();
	}
	
	/**
	 * 县/区数据源
	 * 根据当前的市/城区，更新县/区WheelView的信息
	 * 
	 */
	private void updateAreas() {
		// The city is taken at the city wheel's position within the current province's list, so
		// mCurrentProviceName must already be set, as updateCities ensures.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		// This looks up the district name from before the district wheel is reset below.
		mCurrentZipCode2 = mZipcodeDatasMap.get(mCurrentDistrictName);
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city without districts shows a single blank entry in the wheel.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// The district wheel restarts at its first entry, and that entry becomes the current
		// district and zip code, so a new city never keeps the previous district.
		mViewDistrict.setCurrentItem(0);
		int pCurrent1 = mViewDistrict.getCurrentItem();
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[pCurrent1];
		mCurrentZipCode = mZipcodeDatasMap.get(
				mCitisDatasMap.get(mCurrentProviceName)[mViewCity.getCurrentItem()]
						+ mDistrictDatasMap.get(mCurrentCityName)[pCurrent1]);
	}
	
	/**
	 * 城市数据源
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// The province name comes from the inherited array at the wheel position; the city wheel
		// is then reset to 0 and updateAreas follows with the districts and zip code.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentZipCode1 = mZipcodeDatasMap.get(mCurrentProviceName);
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province without cities shows a single blank entry in the wheel.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 手机号码验证
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly eleven digits starting with 1: the second and third digits are 13x, 14x
		// or 16x–19x, or 15 followed by any digit except 4, then eight more digits. 13812345678
		// passes; 15412345678, 12812345678 and anything with spaces or a country prefix fail.
		Pattern p = Pattern
				.compile("^((1[3-46-9][0-9])|(15[^4\\D]))\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

}
