/*
 * Runs the user's home tab. onCreate starts a Baidu location client that polls every 2000 ms and
 * puts up a loading dialog. A fix that carries a city name saves it under "CityName" and calls
 * getCityId. getCityId asks the server for that city's id; on success it sets the address label
 * and posts message 1, which tells the Handler to dismiss the dialog. A city picked in CityList
 * comes back through onActivityResult and goes down the same getCityId path. The fetched cityID is
 * passed to the nearby-shop screen. Tab buttons swap to the sibling main activities, and back uses
 * a two-press exit.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.kuaifuwang.R;
import com.gugalor.citylist.CityList;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 用户端，第一个底部导航页，抢单位置
 *
 */
public class MainUserActivity extends Activity implements View.OnClickListener {
    private RadioButton rb1, rb2, rb3;
    private RelativeLayout addresslayout;
    private TextView addresstv;
    private HttpUtils httputils;
    private ImageView yuyueIv, nearshopIv, nearshopIv2;
    private AutoScrollViewPager viewpager;
    private ProgressDialog pd;

    private Handler handler;
    /**
     * Filled by the location listener; the client stops as soon as all three are non-null.
     */
    private String cityStr, LatitudeStr, LongitudeStr;
    /**
     * Receives getCityId's return value, which is the cityID held before that request finishes,
     * not the id it fetches.
     */
    private String cityIDStr;
    /**
     * Set only in the success callback of getCityId. It stays null until the first reply arrives,
     * so a nearby-shop tap before then passes null.
     */
    private String cityID;
    private SharedPreferences sharepreferences;

    /**
     * 定义定位的一些属性值
     */
    private static final int UPDATE_TIME = 2000;
    /**
     * Static, so the count of non-null fixes survives across instances within the process.
     */
    private static int LOCATION_COUTNS = 0;
    private LocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_main);
        httputils = new HttpUtils();

        sharepreferences = getSharedPreferences("sharepreferences", Context.MODE_PRIVATE);

        /**
         * 定义定位的一些方法
         */
        locationClient = new LocationClient(this);
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setProdName("LocationDemo"); // 设置产品线名称
        // Makes the client deliver fixes every 2000 ms until the listener calls stop().
        option.setScanSpan(UPDATE_TIME);// 设置定时定位的时间间隔。单位毫秒
        locationClient.setLocOption(option);
        locationClient.start();
        locationClient.requestLocation();

        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    // 得到城市的id
                    if (location.getCity() != null && !location.getCity().equals("")) {
                        cityStr = location.getCity();
                        Log.i("ccccc", cityStr);
                        // 把得到的城市信息存进去
                        SharedPreferences.Editor edit = sharepreferences.edit();
                        edit.putString("CityName", cityStr);
                        edit.commit();
                        // The request is asynchronous. The value returned here is the previous
                        // cityID (null on the first call), so cityIDStr lags one lookup behind.
                        cityIDStr = getCityId(cityStr);
                    }
                    // 得到纬度
                    if (String.valueOf(location.getLatitude()) != null) {
                        LatitudeStr = String.valueOf(location.getLatitude());
                        Log.i("aaaa", LatitudeStr);
                    }
                    // 得到经度
                    if (String.valueOf(location.getLongitude()) != null) {
                        LongitudeStr = String.valueOf(location.getLongitude());
                        Log.i("bbbb", LongitudeStr);
                    }

                    if (cityStr != null && LongitudeStr != null && LatitudeStr != null) {
                        locationClient.stop();
                    }
                    LOCATION_COUTNS++;
                }
            }

        });

        RadioGroup group = (RadioGroup) findViewById(R.id.mainworker_title);
        rb1 = (RadioButton) findViewById(R.id.main_title_02);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.main_title_03);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(R.id.main_title_04);
        rb3.setOnClickListener(this);
        yuyueIv = (ImageView) findViewById(R.id.home_yuyue);
        yuyueIv.setOnClickListener(this);
        nearshopIv = (ImageView) findViewById(R.id.home_title4);
        nearshopIv.setOnClickListener(this);
        nearshopIv2 = (ImageView) findViewById(R.id.home_rightBt);
        nearshopIv2.setOnClickListener(this);
        viewpager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        addresslayout = (RelativeLayout) findViewById(R.id.grab_layout);
        addresslayout.setOnClickListener(this);
        addresstv = (TextView) findViewById(R.id.grab_address);
        // The dialog closes only through handler message 1 or a failure branch in getCityId. If no
        // fix ever carries a city and no city is picked, it stays up.
        pd = ProgressDialog.show(this, null, "加载中，请稍后……");

        // Created on the UI thread in onCreate, so handleMessage runs there. Only what == 1 has an
        // effect.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        pd.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grab_layout:
                Intent intent = new Intent(this, CityList.class);
                // Request code 1 is sent, but onActivityResult does not check it and acts on the
                // result code alone.
                startActivityForResult(intent, 1);
                break;
            case R.id.main_title_03:
                Intent intentmain2 = new Intent(this, MainUser2Activity.class);
                startActivity(intentmain2);
                finish();
                break;
            case R.id.main_title_04:
                Intent intentmain3 = new Intent(this, MainUser3Activity.class);
                startActivity(intentmain3);
                finish();
                break;
            case R.id.home_yuyue:
                // 免费预约
                Intent intent1 = new Intent(this, UserMyFaBuOrderActivity.class);
                // 传递参数过去
                Bundle bundle1 = new Bundle();
                bundle1.putString("Network", "0"); // 0：待接单 1：已接单2：已完成
                // 把参数添加到Intent中
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.home_rightBt:
                // 附近小e
                Intent intentnear1 = new Intent(this, UserNearShopActivity.class);
                // 传递参数过去
                Bundle bundle2 = new Bundle();
                // cityID may still be null here if the city-id request has not succeeded yet.
                bundle2.putString("cityId", cityID); // 传递城市id过去
                // 把参数添加到Intent中
                intentnear1.putExtras(bundle2);
                startActivity(intentnear1);
                break;
            // Does the same thing as home_rightBt: both open the nearby-shop screen with the
            // current cityID.
            case R.id.home_title4:
                // 附近小e
                Intent intentnear = new Intent(this, UserNearShopActivity.class);
                // 传递参数过去
                Bundle bundle = new Bundle();
                bundle.putString("cityId", cityID); // 传递城市id过去
                // 把参数添加到Intent中
                intentnear.putExtras(bundle);
                startActivity(intentnear);
                break;
        }

    }

    /**
     * Static and separate from MainUser3Activity's flag, although the two-press logic is the same.
     */
    private static Boolean isExit = false;

    // 重写back键退出
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    /**
     * Same timing as the profile page: a second back press within 2000 ms finishes the app and
     * kills the process. A later press only re-arms the flag.
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            finish();
            // java中的方法，用于强行结束程序。参数为int类型，表示结束码。0为正常，非0为非正常
            System.exit(0);
        }
    }

    // 当切换城市页面后，切换城市就调用
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with non-null data is handled. The picked city is saved under
        // "CityName" before the lookup, because onSuccess reads the label text from there.
        if (data != null) {
            switch (resultCode) {
                case 2: // 城市列表返回的结果码
                    SharedPreferences.Editor edit = sharepreferences.edit();
                    edit.putString("CityName", data.getStringExtra("city"));
                    edit.commit();
                    cityIDStr = getCityId(data.getStringExtra("city"));
                    break;
            }

        }
    }

    // 根据城市名字获取城市id，开始启动的地方
    private String getCityId(String cityStr) {
        String url = KFWUrls.IPaddress + "api/Area/GetCityID?cityName=" + cityStr;
        // send returns immediately, and the callbacks run later when the reply or the error
        // arrives.
        httputils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            // 请求失败
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("cityid", "hibai1111");
                // The failure path dismisses the dialog directly instead of going through the
                // Handler.
                pd.dismiss();
                Toast.makeText(MainUserActivity.this, "访问错误", Toast.LENGTH_SHORT).show();
            }

            // 请求成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The label is read back from preferences rather than from the cityStr
                    // argument, with a fixed fallback text used if the key is missing.
                    cityID = jsonObject.getString("Data");
                    Log.i("cityId", cityID);
                    String cityname = sharepreferences.getString("CityName", "定位失败");
                    addresstv.setText(cityname);
                    Message msgMessage = Message.obtain();
                    msgMessage.what = 1;
                    // The success path closes the dialog by sending message 1 to the Handler.
                    handler.sendMessage(msgMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(MainUserActivity.this, "访问错误", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // This returns cityID as it is when the request is sent, not the id this request fetches;
        // that id appears in the field only once onSuccess runs.
        return cityID;
    }

}
