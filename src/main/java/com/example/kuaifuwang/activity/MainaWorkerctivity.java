/*
 * Shows a worker the open orders they can grab, for the city found by the Baidu location client or
 * picked from a city list. A location fix caches the city name, resolves it to a city ID over
 * HTTP, and then loads page 1 of orders. Each successful order load fetches the city's counties,
 * then the worker's task types, and then rebuilds the three filter popups from them. The fields
 * distanceStr, countyIdStr, orderTypeStr and shaixuanlist hold the current filters that getData
 * sends, and every filter change clears Gradlist, resets page to 1 and reloads. The bottom tabs
 * switch to sibling activities and finish this one, and back must be pressed twice within two
 * seconds to exit.
 */
package com.example.kuaifuwang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.GrabListViewAdapter;
import com.example.kuaifuwang.adapter.Listrightadapter;
import com.example.kuaifuwang.model.CountyNameModel;
import com.example.kuaifuwang.model.TaskTypeName;
import com.example.kuaifuwang.model.UserTaskItem;
import com.gugalor.citylist.CityList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;
import utils.PushService;

@SuppressLint("NewApi")
public class MainaWorkerctivity extends Activity implements View.OnClickListener {
	
	
	private String cityname;
	/**
	 * Bottom tab buttons. rB2 to rB4 each start a sibling activity and finish this one in onClick;
	 * clicks on rB1 fall to the default case and do nothing.
	 */
	private RadioButton rB1,rB2,rB3,rB4;
	
	private static final int UPDATE_TIME = 2000;
	/**
	 * Filter title buttons. rb1 and rb2 also show the label of the currently chosen distance or
	 * county and sort mode.
	 */
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private View view;
	private View popview1;
	private View popview2;
	private View popview3;
	private RelativeLayout layout_address;
	private TextView addressTv;
	private SharedPreferences sharepreferences;
	private PopupWindow popuWindow1,popuWindow2,popuWindow3;
	private ListView pop1leftlist,pop1rightlist;
	private ArrayAdapter<String> pop1ladatper,pop1radatper;
	private Listrightadapter pop1radatper2;
	/**
	 * Labels for popup 2. Its click handler compares the label text to set orderTypeStr, so
	 * renaming an entry here means changing the matching equals check too.
	 */
	private String[] listStr={"智能排序","预约时间","最新发布"};
	private String[] listStr1={"附近 ","区域"};
	/**
	 * Distance labels for popup 1's right list. Picking one maps the text to metres, e.g. "1000米"
	 * becomes distanceStr "1000".
	 */
	private String[] listStr2={"500米","1000米","1500米"};
	/**
	 * Orders (UserTaskItem) shown by the list adapter. Each page of results is appended here, and
	 * the list is cleared before every load that starts again from page 1.
	 */
	private List Gradlist=new ArrayList();
	/**
	 * Counties of the current city as CountyNameModel. getAddress refills it, and popup 1 shows it
	 * when "区域" is picked.
	 */
	private List countylist=new ArrayList();
	/**
	 * The worker's task types as TaskTypeName. getTaskTypeName refills it, and popup 3's grid
	 * shows it.
	 */
	private List Tasktypelist=new ArrayList();
	/**
	 * Task types ticked in popup 3. getData joins their IDs into the TaskTypeIDs parameter.
	 */
	private List shaixuanlist=new ArrayList();
	private PullToRefreshListView listview;
	private GrabListViewAdapter adapter;
	private Handler handler;
	private GrabGridViewAdapter pop3adapter;
	private String cityStr;
	private String LongitudeStr;
	private String LatitudeStr;
	private LocationClient locationClient=null;
	private String distanceStr;// 距离---orderTypeStr：排序---countyIdStr：区县ID--cityID：城市ID
	private String orderTypeStr;
	private String countyIdStr;
	private String cityID;
	/**
	 * Stays 0 until getNew's response arrives. That is why getNew builds a fresh adapter once the
	 * real value is known.
	 */
	private int networkID;
	private ProgressDialog pd;
	/**
	 * 1 while popup 1's right list shows distances, 2 while it shows counties; it decides how a
	 * right-list click is read.
	 */
	private int flag=1;
	private static int LOCATION_COUTNS=0;
	private HttpUtils httputils;
	/**
	 * Current page index. Pull-up increments it, and every fresh load resets it to 1.
	 */
	private int page=1;
	private String TAG="MainaWorkerctivity";
	private boolean isFitst=true;
	private int userId;
	private int result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workermain);
		
		sharepreferences = getSharedPreferences("sharepreferences",MODE_PRIVATE);  
		// Falls back to 0 when no "UserIDw" is stored, and that 0 is then used in the account and
		// task-type URLs.
		userId=sharepreferences.getInt("UserIDw", 0);
		//获取设置推送的开关状态
		boolean switchflag1=sharepreferences.getBoolean("switchflag1", true);
		// The push switch defaults to true, so the push service starts unless it was explicitly
		// stored as false.
		if(switchflag1==true){
			    if(isFitst){
			     Intent pushIntent=new Intent(this, PushService.class);
			     startService(pushIntent);
		}

		}
		Log.i("userId", String.valueOf(userId));
		httputils = new HttpUtils();
		//百度定位
		 locationClient = new LocationClient(this);
   		 LocationClientOption option=new LocationClientOption();
   		        option.setOpenGps(true);//GPS
   		        option.setAddrType("all");
   		        option.setCoorType("bd09ll");//bd09ll---定位结果的返回类型:百度加密经纬度坐标
   		        option.setProdName("LocationDemo");
   		        // With a 2000 ms scan span the client keeps delivering fixes until the listener
   		        // stops it.
   		        option.setScanSpan(UPDATE_TIME);//定位时间间隔
   		        locationClient.setLocOption(option);
   		        locationClient.start();
   		        locationClient.requestLocation();
   		        locationClient.registerLocationListener(new BDLocationListener() {
   					
   					@Override
   					public void onReceiveLocation(BDLocation location) {
   						if(location!=null){
   						// Each fix with a non-empty city caches it under "CityName" and calls
   						// getCityId. Every such fix before stop() therefore triggers another full
   						// order reload.
   						if(location.getCity()!=null&&!location.getCity().equals("")){
   						  cityStr=location.getCity();
   						  Log.i("ccccc", cityStr);
   						//缓存定位信息
   						 SharedPreferences.Editor edit=sharepreferences.edit();
   							edit.putString("CityName", cityStr);
   							edit.commit();
   						  getCityId(cityStr);
   						}
   					if(String.valueOf(location.getLatitude())!=null){
   						LatitudeStr=String.valueOf(location.getLatitude());
   						Log.i("aaaa", LatitudeStr);
					}
   					if(String.valueOf(location.getLongitude())!=null){
   						LongitudeStr=String.valueOf(location.getLongitude());
   						Log.i("bbbb", LongitudeStr);
					}
   					// Further fixes stop only once the city, latitude and longitude have all been
   					// set.
   					if(cityStr!=null&&LongitudeStr!=null&&LatitudeStr!=null){
   						locationClient.stop();
   					}
   				   LOCATION_COUTNS++;
   						}
   					}
   				});
		
		
		RadioGroup rgr= (RadioGroup) findViewById(R.id.mainworker_title);
		rB1 = (RadioButton)findViewById(R.id.main_title_02);
		rB1.setOnClickListener(this);
		rB2 = (RadioButton)findViewById(R.id.main_title_03);
		rB2.setOnClickListener(this);
		rB3 = (RadioButton)findViewById(R.id.main_title_04);
		rB3.setOnClickListener(this);
		rB4 = (RadioButton)findViewById(R.id.main_title_05);
		rB4.setOnClickListener(this);
		getNew();
		initView();
		// Closed by handler message 1 after an order load, or by message 3 on a failed request.
		pd=ProgressDialog.show(this, null, "加载中，请稍后……");
		// The handler is also given to GrabListViewAdapter. Message 1 closes the progress dialog;
		// 2 clears the list and reloads page 1; 3 closes the dialog and shows an error toast.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				    case 1:
				    	Log.i("adsadasd", String.valueOf(Gradlist.size()));
				    	//抓单的助手列表数据
				    	Log.i("adsadasd", String.valueOf(Gradlist.size()));
				    	pd.dismiss();
				    	break;
				    case  2:
				    	Gradlist.clear();
				    	page=1;
						getData(page);
						break;
				    case 3:
				    	pd.dismiss();
				    	Toast.makeText(MainaWorkerctivity.this, "访问错误", Toast.LENGTH_LONG).show();
				    	break;
				default:
					break;
				}
			};
		};
       adapter=new GrabListViewAdapter(MainaWorkerctivity.this, Gradlist, networkID,String.valueOf(userId),handler);
       listview.setAdapter(adapter);
       // BOTH enables pull-down refresh and pull-up paging, both handled by the refresh listener
       // set in initView.
       listview.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	
	//获取城市ID
	private void getCityId(String cityStr2) {
		
		String url=KFWUrls.IPaddress + "api/Area/GetCityID?cityName="+cityStr2;
		httputils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("cityid", "hibai1111");
				// Sends 3 so the progress dialog closes with an error toast instead of staying
				// open.
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString=responseInfo.result;
				// The "Data" field is read as the city ID string. On a JSONException only the
				// stack trace prints, cityID keeps its old value, and no reload happens.
				try {
					JSONObject jsonObject=new JSONObject(jsonString);
					cityID=jsonObject.getString("Data");
					Log.i("cityId", cityID);
					 sharepreferences.edit().putString("cityIdz", cityID).commit();
					// Cleared first so that page 1 replaces the old orders rather than being
					// appended to them.
					Gradlist.clear();
					getData(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}


	private void getNew() {
		// POSTs with the id in the query. The response gives NetworkID, UserName, MobilePhone,
		// three scores, and NetworkInfo, which is a nested JSON object read as a string.
		String url=KFWUrls.IPaddress + "api/Account/Get?id="+userId;
		httputils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误", "获取信息");
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("难道没有错误", "获取信息");
				String jsonString=responseInfo.result;
				Log.i(TAG, "师傅信息---jsonString---"+jsonString);
				try {
					JSONObject jsonObject=new JSONObject(jsonString);
					networkID=jsonObject.getInt("NetworkID");
					// The adapter receives networkID at construction, so it is rebuilt here with
					// the value just read.
					adapter=new GrabListViewAdapter(MainaWorkerctivity.this, Gradlist, networkID,String.valueOf(userId),handler);
					listview.setAdapter(adapter);
					String name = jsonObject.getString("UserName");//昵称
					String phone = jsonObject.getString("MobilePhone");//电话号码
					int servicescore= jsonObject.getInt("ServiceScore");
					int speedscore = jsonObject.getInt("SpeedScore");
					int qualityscore = jsonObject.getInt("QualityScore");
					Log.i("2222222222",String.valueOf(servicescore)+speedscore+qualityscore);
					String NetworkInfoStr=jsonObject.getString("NetworkInfo");
					// NetworkInfo is parsed a second time to get NetworkName. All preference
					// writes come after the parsing, so any JSONException skips saving every
					// field.
					JSONObject jsonObject2=new JSONObject(NetworkInfoStr);
					String networknameStr=jsonObject2.getString("NetworkName");
					//便于访问
					SharedPreferences.Editor editor=sharepreferences.edit();
					editor.putInt("NetworkID", networkID);
					editor.putInt("ServiceScore", servicescore);
					editor.putInt("SpeedScore", speedscore);
					editor.putInt("QualityScore", qualityscore);
					editor.putString("NetworkName", networknameStr);
					editor.putString("NickName", name);
					editor.putString("MobilePhone", phone);
					Log.i("networkID111",String.valueOf(networkID));
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}


	//获取城市区县信息
	private void getAddress() {
		 // cityID comes from getCityId. This method only runs after a successful order load.
		 String url=KFWUrls.IPaddress + "api/Area/Countys?cityid="+cityID;
		 Log.i("getaddress----", cityID+"--"+url);
		 httputils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误", "获取区县");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString=responseInfo.result;
				com.alibaba.fastjson.JSONObject jsonObject=JSON.parseObject(jsonString);
				JSONArray jsonArray=jsonObject.getJSONArray("Data");
				// The "Data" array is turned back into JSON text and parsed into CountyNameModel
				// objects.
				List<CountyNameModel> list=JSON.parseArray(jsonArray.toJSONString(), CountyNameModel.class);
				countylist.clear();
				countylist.addAll(list);
				// The title shows the cached city name, or "定位失败" when none is cached.
				cityname = sharepreferences.getString("CityName", "定位失败");
				addressTv.setText(cityname);
				// Chains into getTaskTypeName, which ends by rebuilding the popups.
				getTaskTypeName();
			}
		});
		
	}
   //按城市、距离、排序、区县和任务类型查询订单列表
	private void getData(int page) {
		// Collects the selected task type IDs and joins them with commas; e.g. selected IDs "3"
		// and "7" give "3,7", and no selection gives "".
		List idlis=new ArrayList();
		Log.i("4444---------", String.valueOf(shaixuanlist.size()));
		for (int i = 0; i < shaixuanlist.size(); i++) {
			TaskTypeName datare=(TaskTypeName) shaixuanlist.get(i);
			idlis.add(datare.getTaskTypeID());
		}
		String str="";
		for (int i = 0; i < shaixuanlist.size(); i++) {
			String idStr=(String) idlis.get(i);
			if(i==0){
				str=idStr;
			}else{
			str=str+","+idStr;}
		}
		String	url = KFWUrls.IPaddress + "api/Order/Find";
		Log.i("getaData",url);
		RequestParams params=new RequestParams();
		// CityID, TaskState "1", PageIndex and isShowCount "1" go with every request. The filter
		// parameters below are added only when set.
		params.addBodyParameter("CityID", cityID);
        params.addBodyParameter("TaskState", "1");
		params.addBodyParameter("PageIndex", String.valueOf(page));
		//是否显示订单总数
		params.addBodyParameter("isShowCount", "1");
	    // Distance is sent together with the coordinates of the latest fix. These may still be
	    // null if no fix has arrived yet.
	    if(distanceStr!=null){
		params.addBodyParameter("Distance", distanceStr);
		params.addBodyParameter("Longitude", LongitudeStr);
		params.addBodyParameter("Latitude", LatitudeStr);
	    }
	    //订单类型
	    if(orderTypeStr!=null){
	    params.addBodyParameter("OrderType", orderTypeStr);
	    }
	    // County and distance exclude each other, because choosing one in popup 1 sets the other
	    // to null.
	    if(countyIdStr!=null){
	    params.addBodyParameter("CountyID", countyIdStr);	
	    }
	    //选择的任务类型
	    if(shaixuanlist!=null){
	    	// Sent on every request, as "" when nothing is ticked.
	    	params.addBodyParameter("TaskTypeIDs", str);
	    	Log.i("TaskTypeIDs", str);
	    }
	    Log.i("getacityId",cityID+distanceStr+"--"+LongitudeStr+"--"+LatitudeStr+"--"+orderTypeStr+"--"+countyIdStr+"--"+str);
		httputils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("难道有错误", "haoxiangshizhende");
				// Ends the pull animation so the list is not left refreshing, then reports the
				// failure.
				listview.onRefreshComplete();
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString=responseInfo.result;
				Log.i("fanhuizhi",jsonString);
				com.alibaba.fastjson.JSONObject jsonObject=JSON.parseObject(jsonString);
				JSONArray jsonArray=jsonObject.getJSONArray("Data");
				Log.i(TAG, "---jsonArray---"+jsonArray);
				// Only when a "Data" array is present are orders appended, the adapter notified,
				// the refresh ended and counties fetched.
				if(jsonArray!=null){
				List<UserTaskItem> list=JSON.parseArray(jsonArray.toJSONString(), UserTaskItem.class);
				Gradlist.addAll(list);
				adapter.notifyDataSetChanged();
				listview.onRefreshComplete();
				// Because this runs after every successful page, the chain getAddress,
				// getTaskTypeName, initPopu rebuilds the popups after each load, including pull-up
				// pages.
				getAddress();
				}
				// Sent whether or not "Data" was present, so the progress dialog always closes
				// after a response.
				Message msgMessage=Message.obtain();
				msgMessage.what=1;
				handler.sendMessage(msgMessage);
			}
		});
	}
	private void initView() {
		listview=(PullToRefreshListView) findViewById(R.id.grab_listview);
		Log.i("难道2222", "2222");
		layout_address=(RelativeLayout) findViewById(R.id.grab_layout);
		layout_address.setOnClickListener(this);
		rb1=(RadioButton)findViewById(R.id.title01_bt);
		rb1.setOnClickListener(this);
		rb2=(RadioButton)findViewById(R.id.title02_bt);
		rb2.setOnClickListener(this);
		rb3=(RadioButton)findViewById(R.id.title03_bt);
		rb3.setOnClickListener(this);
	    addressTv=(TextView)findViewById(R.id.grab_address);
	    addressTv.setOnClickListener(this);
	    //下拉刷新
	    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Gradlist.clear();
				page=1;
				getData(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				 page++;
				getData(page);
			}
		});
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the tapped order's fields into extras for GrabDetailsActivity.
				Intent in=new Intent(MainaWorkerctivity.this, GrabDetailsActivity.class);
				// [position-1]因为有个头
				UserTaskItem data=(UserTaskItem) Gradlist.get(position-1);
				Bundle bundle=new Bundle();
				bundle.putString("TaskID",data.getTaskID());
				bundle.putString("OrderID", data.getOrderID());
				bundle.putString("OrderContent",data.getOrderContent());
				bundle.putString("ImgUrlOne", data.getImgUrlOne());
				bundle.putString("ImgUrlTwo",data.getImgUrlTwo());
				bundle.putString("ImgUrlThree", data.getImgUrlThree());
				bundle.putString("TaskState", data.getTaskState());
				bundle.putString("FirstTypeName",data.getFirstTypeName());
				bundle.putString("SecondTypeName", data.getSecondTypeName());
				bundle.putString("ThirdTypeName",data.getThirdTypeName());
				bundle.putString("AppointmentStartTime", data.getAppointmentStartTime());
				bundle.putString("ProvinceName", data.getProvinceName());
				bundle.putString("CityName", data.getCityName());
				bundle.putString("CountyName", data.getCountyName());
				bundle.putString("AddressDetail", data.getAddressDetail());
				bundle.putString("UserID", data.getUserID());
				bundle.putString("NickName", data.getNickName());
				bundle.putString("UserName", data.getUserName());
				bundle.putString("WorkerUserID", data.getWorkerUserID());
				bundle.putString("WorkerMobilePhone", data.getWorkerMobilePhone());
				bundle.putString("MobilePhone", data.getMobilePhone());
				Log.i("shouji", String.valueOf(data.getMobilePhone()));
				Log.i("shouji", String.valueOf(data.getMobilePhone()));
				Log.i("ThirdTypeName", String.valueOf(data.getThirdTypeName()));
				Log.i("TaskState", String.valueOf(data.getTaskState()));
				Log.i("OrderID", String.valueOf(data.getOrderID()));
				Log.i("NickName", String.valueOf(data.getNickName()));
				Log.i("OrderID", String.valueOf(data.getOrderID()));
				bundle.putString("WorkerName", data.getWorkerName());
				in.putExtras(bundle);
				startActivity(in);
			}
		});
	}

	@Override
	public void onClick(View v) {
		//主页任务列表页
		
			switch (v.getId()) {
			case R.id.grab_address:
				// Opens the city picker with request code 1; the chosen city comes back through
				// onActivityResult.
				Intent intent = new Intent(this, CityList.class);
				/* 更换城市 */
				startActivityForResult(intent, 1);
				break;
		    // 附近 
			case R.id.title01_bt:
				Log.i("ss", "sss");
				// The popups stay null until getTaskTypeName has succeeded once, so these buttons
				// do nothing before that.
				if(popuWindow1==null){
					break;
				}
				if(popuWindow1.isShowing()){
					popuWindow1.dismiss();
				}else{
					// Opening one popup dismisses the other two. All three are created together in
					// initPopu, so none is null here.
					popuWindow1.showAsDropDown(rb1);
					popuWindow2.dismiss();
					popuWindow3.dismiss();
				}
				break;
		    // 智能排序 
			case R.id.title02_bt:
				Log.i("ss", "sss22222");
				if(popuWindow2==null){
					break;
				}
				if(popuWindow2.isShowing()){
					popuWindow2.dismiss();
				}else{
					popuWindow2.showAsDropDown(rb2);
					popuWindow1.dismiss();
					popuWindow3.dismiss();
				}
				break;
		    // 筛选任务类型 
			case R.id.title03_bt:
				if(popuWindow3==null){
					break;
				}
				if(popuWindow3.isShowing()){
					popuWindow3.dismiss();
				}else{
					popuWindow3.showAsDropDown(rb3);
					popuWindow1.dismiss();
					popuWindow2.dismiss();
				}
				break;
			case R.id.main_title_03:
				Intent mainint2=new Intent(this,MainaWorker2ctivity.class);
				// finish() removes this screen, so back from the new tab does not return here.
				startActivity(mainint2);
				finish();
				break;
			case R.id.main_title_04:
				Intent mainint3=new Intent(this,MainaWorker3ctivity.class);
				startActivity(mainint3);
				finish();
				break;
			case R.id.main_title_05:
				Intent mainint4=new Intent(this,MainaWorker4ctivity.class);
				startActivity(mainint4);
				finish();
				break;
			
		default:
			break;
		}
		
	}
	
	
	/**
	 * Builds all three filter popups from the current lists. It runs after each getTaskTypeName
	 * success, so every call replaces the previous popups and their adapters.
	 */
	private void initPopu() {
		
		popview1=LayoutInflater.from(this).inflate(R.layout.popu_grab1, null);
		pop1leftlist=(ListView) popview1.findViewById(R.id.left_listView);
		pop1rightlist=(ListView) popview1.findViewById(R.id.right_listView);
		pop1ladatper=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, listStr1);
		pop1radatper=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, listStr2);
		pop1leftlist.setAdapter(pop1ladatper);
		pop1rightlist.setAdapter(pop1radatper);
		// Matches the right list, which starts out showing distances.
		flag=1;
		popuWindow1=new PopupWindow(popview1,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		popuWindow1.setFocusable(true);
		popuWindow1.setOutsideTouchable(true);
		// PopupWindow needs a background drawable on older Android versions for outside touches to
		// dismiss it.
		popuWindow1.setBackgroundDrawable(new BitmapDrawable());
		pop1leftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("position", String.valueOf(position));
				//附近
				if(position==0){
					flag=1;
					pop1rightlist.setAdapter(pop1radatper);
				}if(position==1){
					flag=2;
					// A new adapter is built over countylist each time, so the right list shows
					// the latest counties.
					pop1radatper2=new Listrightadapter(MainaWorkerctivity.this, countylist);
					Log.i("countylist", String.valueOf(countylist.size()));
					pop1rightlist.setAdapter(pop1radatper2);
				}
				
			}
		});
		pop1rightlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//附近
				if(flag==1){
					rb1.setText(listStr2[position]);//设置Button的text
					if(listStr2[position].equals("500米")){
						distanceStr="500";
					}
					if(listStr2[position].equals("1000米")){
						distanceStr="1000";
					}
					if(listStr2[position].equals("1500米")){
						distanceStr="1500";
					}
					countyIdStr=null;
					popuWindow1.dismiss();
					Gradlist.clear();
					page=1;
					getData(page);
				}
				//区县
				if(flag==2){
					// position indexes countylist directly, because the right list shows it in the
					// same order.
					CountyNameModel data=(CountyNameModel) countylist.get(position);
					rb1.setText(data.getCountyName());//设置Button的text
					countyIdStr=data.getCountyID();
					distanceStr=null;
					popuWindow1.dismiss();
					Gradlist.clear();
					Log.i(TAG, "---Gradlist---"+Gradlist.toString());
					page=1;
					getData(page);
				}
				
			}
		});
		
		popview2=LayoutInflater.from(this).inflate(R.layout.popu_grab2, null);
		ListView pop2listview=(ListView) popview2.findViewById(R.id.listview);
		ArrayAdapter<String> pop2adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, listStr);
		pop2listview.setAdapter(pop2adapter);
		popuWindow2=new PopupWindow(popview2,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		popuWindow2.setFocusable(true);
		popuWindow2.setOutsideTouchable(true);
		popuWindow2.setBackgroundDrawable(new BitmapDrawable());
		pop2listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rb2.setText(listStr[position]);//设置Button的text
				// "智能排序" sets null so no OrderType is sent, "预约时间" sends "1", and "最新发布" sends
				// "2".
				if(listStr[position].equals("智能排序")){
					//普通排序
					orderTypeStr=null;
				}
				if(listStr[position].equals("预约时间")){
					//订单类型---有预约时间的
					orderTypeStr="1";
				}
				if(listStr[position].equals("最新发布")){
					//订单开始时间
					orderTypeStr="2";
				}
				popuWindow2.dismiss();
				Gradlist.clear();
				page=1;
				getData(page);
			}
		});
		
		popview3=LayoutInflater.from(this).inflate(R.layout.popu_grab3, null);
		GridView pop3gridvew=(GridView) popview3.findViewById(R.id.pop_gridview);
		Button qvxiaoBt=(Button) popview3.findViewById(R.id.qvxiao);
		Button quedingBt=(Button) popview3.findViewById(R.id.queren);
		// Tick states live in GrabGridViewAdapter's static map keyed by grid position, so they
		// outlive each rebuilt popup.
		pop3adapter=new GrabGridViewAdapter(this, Tasktypelist);
		//重建后仍选中已筛选的任务类型
		for (int i = 0; i < Tasktypelist.size(); i++) {
			for (int j = 0; j < shaixuanlist.size(); j++) {
				if(((TaskTypeName) shaixuanlist.get(j)).getTaskTypeID().equals(((TaskTypeName) Tasktypelist.get(i)).getTaskTypeID())){
					GrabGridViewAdapter.getIsSelected().put(i, true);
				}
			}
		}
		pop3gridvew.setAdapter(pop3adapter);
		popuWindow3=new PopupWindow(popview3,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		popuWindow3.setFocusable(true);
		popuWindow3.setOutsideTouchable(true);
		popuWindow3.setBackgroundDrawable(new BitmapDrawable());
		pop3gridvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell's tag holds its button; toggling it and storing the result keeps the
				// map in step with the view.
				ViewHolder holder=(ViewHolder) view.getTag();
				//改变按钮的选中状态
				holder.button.toggle();
				//将选中状况记录下来
				GrabGridViewAdapter.getIsSelected().put(position, holder.button.isChecked());
				TaskTypeName data=(TaskTypeName) Tasktypelist.get(position);
				// Toggles by TaskTypeID. A match is removed, otherwise the type is added; e.g.
				// with [A] selected, tapping A gives [] and tapping B gives [A, B].
				if(shaixuanlist.size()!=0){
					int addflag=0;
				for (int i = 0; i < shaixuanlist.size(); i++) {
					TaskTypeName data1=(TaskTypeName) shaixuanlist.get(i);
					if(data1.getTaskTypeID().equals(data.getTaskTypeID())){
						addflag=1;
						shaixuanlist.remove(data1);
						Log.i("222---------", String.valueOf(shaixuanlist.size()));
						break;
					}
				}
				if(addflag==0){
					shaixuanlist.add(data);
					Log.i("2223333---------", String.valueOf(shaixuanlist.size()));
				}
				}else{
					shaixuanlist.add(data);
					Log.i("1111---------", String.valueOf(shaixuanlist.size()));
				}
				
			}
		});
		// Cancel clears every tick and the selection but leaves the popup open and does not
		// reload. The order list keeps its old filter until confirm is pressed.
		qvxiaoBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//全部取消选中
				//遍历
				for (int i = 0; i < Tasktypelist.size(); i++) {
					//判断状态，设置为未选中
					if(GrabGridViewAdapter.getIsSelected().get(i)){
						
						GrabGridViewAdapter.getIsSelected().put(i, false);
					}
			
				}
				// 刷新数据源
				pop3adapter.notifyDataSetChanged();
				// 清空选中的任务类型
				shaixuanlist.clear();
				Log.i("555555---------", String.valueOf(shaixuanlist.size()));
			}
		});
		// Confirm closes the popup and reloads page 1 with the current selection.
		quedingBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popuWindow3.dismiss();
				Log.i("3333---------", String.valueOf(shaixuanlist.size()));
				Gradlist.clear();
				page=1;
				getData(page);
				
			}
		});
	}
	
	//获取师傅用户负责的类型
	private void getTaskTypeName() {
		// Runs after getAddress. A failure only logs, so the popups stay as they were, or null on
		// first load.
		String url=KFWUrls.IPaddress + "api/TaskType/GetUserType?UserID="+userId;
		httputils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("----------------", "---------------------");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString=responseInfo.result;
				Log.i("fanhuizhi------------------------", jsonString);
				com.alibaba.fastjson.JSONObject jsonObject=JSON.parseObject(jsonString);
				JSONArray jsonArray=jsonObject.getJSONArray("Data");
				// If "Data" is missing, Tasktypelist keeps its old contents, and initPopu still
				// runs.
				if(jsonArray!=null){
				List<TaskTypeName> list=JSON.parseArray(jsonArray.toJSONString(), TaskTypeName.class);
				Tasktypelist.clear();
				Tasktypelist.addAll(list);
				}
				initPopu();
			}
		});
	}
	// 接收返回的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Result code 2 carries the picked city in "city". This resets the list, the counties,
			// the distance and county filters and the rb1 label, caches the new name, and reloads
			// through getCityId; the sort and task-type filters carry over.
			switch (resultCode) {
			case 2:
				Gradlist.clear();
				countylist.clear();
				distanceStr=null;
				countyIdStr=null;
				rb1.setText("附近");
				page=1;
				SharedPreferences.Editor editor=sharepreferences.edit();
				editor.putString("CityName", data.getStringExtra("city"));
				editor.commit();
				getCityId(data.getStringExtra("city"));
				break;
			}
		}
	}
	//两次回退按钮退出页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to exitBy2Click. Every key returns false here without calling super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); 
		}
	 return false;
	}

	/**
	 * Static, so its state is shared by every instance of this activity.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		// A first press sets the flag and schedules a Timer that clears it after 2000 ms. A second
		// press within that window finishes the activity and ends the process with System.exit(0).
		if (!isExit) {
			isExit = true; 
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; 
				}
			}, 2000); 
		} else {
			finish();
			System.exit(0);
		}
	}

}
