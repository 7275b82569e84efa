/*
 * Form for publishing a repair order to one service point. onCreate reads the user id and the
 * point id passed as "Network", then fires two requests at once: the point's service types fill a
 * single-choice list, and the default address pre-fills the address line. The user picks a type,
 * describes the fault, picks a start time with a date dialog then a time dialog, and may replace
 * the address through the address manager. Submit checks the four inputs in order and posts them
 * with a derived end time; success opens MainUser2Activity and closes this form.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.NetWorkTypeName;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 用户发布维修单（免费预约 / 我的发单）
 */
public class UserMyFaBuOrderActivity extends Activity implements View.OnClickListener {
	private ImageView backIv;
	private ListView typeListview; // 服务类型列表
	private TextView typeTv, timeTv, addressTv;
	private EditText contentEt; // 故障描述
	private RelativeLayout timeLayout, addressLayout;
	private Button sureBt;
	private HttpUtils httputils;
	private ProgressDialog pd;
	private int userId;
	private String networkId;
	/**
	 * Raw list of NetWorkTypeName kept in step with typenames: row i in the list view is item i
	 * here, which the cast in onItemClick relies on.
	 */
	private List typelist = new ArrayList();
	private List<String> typenames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String taskTypeId = null; // 选中的三级服务类型id
	private String addressId = null; // 选中的地址id
	private String startTime = null, endTime = null; // 预约开始、结束时间
	/**
	 * Shared by both pickers and kept between openings, so the dialogs reopen at the last chosen
	 * date and time.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Formats both time bounds as year-month-day followed by 24-hour hours and minutes.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_fabu_order);
		SharedPreferences sp = getSharedPreferences("sharepreferences", MODE_PRIVATE);
		userId = sp.getInt("UserIDu", 0);
		networkId = getIntent().getExtras().getString("Network");
		httputils = new HttpUtils();
		initView();
		// Only the type request dismisses this dialog; the address request runs without it.
		pd = ProgressDialog.show(this, null, "加载中，请稍后……");
		getTypeData();
		getDefaultAddress();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		typeTv = (TextView) findViewById(R.id.fabu_type_tv);
		typeListview = (ListView) findViewById(R.id.fabu_type_listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, typenames);
		// Single choice mode makes the list draw the radio check; the chosen id itself is kept in
		// taskTypeId.
		typeListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		typeListview.setAdapter(adapter);
		typeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NetWorkTypeName data = (NetWorkTypeName) typelist.get(position);
				// Only the third-level id is submitted; the first and second levels are not sent.
				taskTypeId = data.getThirdTaskTypeID();
				typeTv.setText(data.getThirdTaskTypeName());
			}
		});
		contentEt = (EditText) findViewById(R.id.fabu_content);
		timeLayout = (RelativeLayout) findViewById(R.id.fabu_time_layout);
		timeLayout.setOnClickListener(this);
		timeTv = (TextView) findViewById(R.id.fabu_time_tv);
		addressLayout = (RelativeLayout) findViewById(R.id.fabu_address_layout);
		addressLayout.setOnClickListener(this);
		addressTv = (TextView) findViewById(R.id.fabu_address_tv);
		sureBt = (Button) findViewById(R.id.fabu_sure);
		sureBt.setOnClickListener(this);
	}

	/** 获取可报修的服务类型 */
	private void getTypeData() {
		String url = KFWUrls.IPaddress + KFWUrls.FindTaskTypeLst + networkId;
		httputils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				pd.dismiss();
				Toast.makeText(UserMyFaBuOrderActivity.this, "访问错误", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.dismiss();
				String json = responseInfo.result;
				Log.i("fabu", "---服务类型---" + json);
				// fastjson maps each element of Data to NetWorkTypeName by property name.
				JSONArray jsonArray = JSON.parseObject(json).getJSONArray("Data");
				List<NetWorkTypeName> list = JSON.parseArray(jsonArray.toJSONString(), NetWorkTypeName.class);
				// Both lists are cleared and refilled together so their indices stay aligned
				// before the adapter redraws.
				typelist.clear();
				typelist.addAll(list);
				typenames.clear();
				for (NetWorkTypeName data : list) {
					typenames.add(data.getThirdTaskTypeName());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 获取默认地址 */
	private void getDefaultAddress() {
		String url = KFWUrls.IPaddress + KFWUrls.GetDefault + userId;
		httputils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure is only logged; the address line stays empty until one is chosen by
				// hand.
				Log.i("难道有错误", "获取默认地址");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Log.i("fabu", "---默认地址---" + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// 已经选过地址或没有默认地址时不覆盖
					if (jsonObject.getInt("Result") > 0 && addressId == null) {
						JSONObject data = jsonObject.getJSONObject("Data");
						addressId = data.getString("AddressID");
						// Shows contact and phone on one line, then province, city, county and
						// detail joined with no separators.
						addressTv.setText(data.getString("ContactsName") + " " + data.getString("ContactMobilePhone")
								+ "\n" + data.getString("ProvinceName") + data.getString("CityName")
								+ data.getString("CountyName") + data.getString("AddressDetail"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		case R.id.fabu_time_layout:
			// 先选日期，再选时间
			DatePickerDialog d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The month is zero-based in both DatePicker and Calendar, so it passes
					// straight through; hour and minute keep their previous values until
					// onTimeSet.
					calendar.set(year, month, day);
					TimePickerDialog t = new TimePickerDialog(UserMyFaBuOrderActivity.this,
							new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view, int hour, int minute) {
									calendar.set(Calendar.HOUR_OF_DAY, hour);
									calendar.set(Calendar.MINUTE, minute);
									startTime = format.format(calendar.getTime());
									// The end is a clone, so the start held in calendar is
									// unchanged. Adding 2 hours rolls over the day, e.g. 23:30
									// gives 01:30 on the next day.
									Calendar end = (Calendar) calendar.clone();
									end.add(Calendar.HOUR_OF_DAY, 2);
									endTime = format.format(end.getTime());
									timeTv.setText(startTime);
								}
							}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
					t.setTitle("请选择预约时间");
					t.show();
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			d.setTitle("请选择预约日期");
			d.show();
			break;
		case R.id.fabu_address_layout:
			Intent intent = new Intent(this, UserAddressGuanLiActivity.class);
			// Request code 1; the reply is matched by result code 3 in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.fabu_sure:
			// Checks run type, description, time, address; the first missing one shows its message
			// and the break skips the upload.
			if (taskTypeId == null) {
				Toast.makeText(this, "请选择服务类型", Toast.LENGTH_LONG).show();
				break;
			}
			if ("".equals(contentEt.getText().toString().trim())) {
				Toast.makeText(this, "请填写故障描述", Toast.LENGTH_LONG).show();
				break;
			}
			if (startTime == null) {
				Toast.makeText(this, "请选择预约时间", Toast.LENGTH_LONG).show();
				break;
			}
			if (addressId == null) {
				Toast.makeText(this, "请选择服务地址", Toast.LENGTH_LONG).show();
				break;
			}
			// upData's callbacks dismiss this dialog in both outcomes.
			pd = ProgressDialog.show(this, null, "加载中，请稍后……");
			upData();
			break;
		}
	}

	/** 发布任务单 */
	private void upData() {
		String url = KFWUrls.IPaddress + KFWUrls.TaskAdd;
		RequestParams params = new RequestParams();
		// Sent as body parameters; the user id is turned into text by concatenation.
		params.addBodyParameter("UserID", userId + "");
		params.addBodyParameter("TaskTypeID", taskTypeId);
		params.addBodyParameter("OrderContent", contentEt.getText().toString().trim());
		params.addBodyParameter("AddressID", addressId);
		params.addBodyParameter("AppointmentStartTime", startTime);
		params.addBodyParameter("AppointmentEndTime", endTime);
		params.addBodyParameter("NetworkID", networkId);
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				pd.dismiss();
				Toast.makeText(UserMyFaBuOrderActivity.this, "访问错误", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.dismiss();
				String json = responseInfo.result;
				Log.i("fabu", "---发布---" + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("Result") > 0) {
						Toast.makeText(UserMyFaBuOrderActivity.this, "发布成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(UserMyFaBuOrderActivity.this, MainUser2Activity.class);
						startActivity(intent);
						// Finishing drops this form, so back does not return to a submitted order.
						finish();
					} else {
						// On failure the server's ResultDesc text is shown as is.
						Toast.makeText(UserMyFaBuOrderActivity.this, jsonObject.getString("ResultDesc"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Parse errors are only logged; the dialog is already dismissed, so the form
					// stays editable.
					e.printStackTrace();
				}
			}
		});
	}

	// 地址管理页面选中地址后返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matched on result code 3 alone. Such a reply replaces any default address, and since
		// addressId is then set, a late default-address response no longer overwrites it.
		if (data != null && resultCode == 3) {
			addressId = data.getStringExtra("addressId");
			addressTv.setText(data.getStringExtra("name") + " " + data.getStringExtra("phone") + "\n"
					+ data.getStringExtra("address"));
		}
	}
}
