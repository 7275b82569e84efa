/*
 * Background service that polls the server every ten seconds for the number of tasks a logged-in
 * worker can grab, and raises a notification when that number grows. It polls only while the
 * device has a network. onCreate loads the shared preferences that both the polling thread and the
 * static showNotification read, so it must run first. onStart launches one polling thread, and
 * each pass calls getPushInfo to compare the returned count with oldOrderNum. onDestroy interrupts
 * the thread.
 */
package utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.navisdk.R;
import com.example.kuaifuwang.activity.MainaWorkerctivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class PushService extends Service {
	/**
	 * Timestamp of the last successful reply, used only in the request log; it is empty until the
	 * first reply.
	 */
	private String time = "";
	/**
	 * Baseline count for deciding whether to notify and how many new tasks to announce; it starts
	 * at 0.
	 */
	private int oldOrderNum = 0;
	private Handler handler;
	private Thread showThread;
	/**
	 * Static so that showNotification can read the sound and vibration switches; it is null until
	 * onCreate has run.
	 */
	private static SharedPreferences sharepreferences;
	private static String newOrderNum;
	private static String TAG="PushService";
	public PushService() {
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		sharepreferences = this.getSharedPreferences("sharepreferences",
				Context.MODE_PRIVATE);
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "---onBind---");
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "---onStartCommand---");
		// The default implementation forwards to onStart, which is where the polling thread is
		// launched.
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
    public void onStart(Intent intent, int startId) {
		Log.i(TAG, "---onStart---");
		super.onStart(intent, startId);
		// 开启服务线程，已开启时不再开启
		if (showThread == null) {
			startShowThread();
		}
		
	}
	@Override
	public void onDestroy() {
		if (showThread != null) {
			showThread.interrupt();
		}
		super.onDestroy();
	}
	// 获取服务端数据 主线程没其它动作
	private void startShowThread() {
		showThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "---获取服务器数据---");
				while (true) {
					// 判断网络是否连接，用户是否登录后获取数据
					if (isNetworkConnected(getApplicationContext())&& sharepreferences.getBoolean("WorkISLOGIN", false) ) {
						
						getPushInfo();
						Log.i(TAG, "---当前线程Thread---" + Thread.currentThread());
					}
									// The loop sleeps after every pass, whether or not it polled.
									// An interrupt from onDestroy, even one arriving mid-pass,
									// makes this sleep throw and ends the thread.
									try {
									// 每10秒查询一次
										Thread.sleep(10*1000);
									} catch (InterruptedException e) {
										// 服务已停止，结束线程
										return;
									}
									
				}
			}
		});
		showThread.start();
	}
	// 判断是否有网
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
	// 提交获取订单信息
	public void getPushInfo() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(5000);//设置连接超时
	    httpUtils.configSoTimeout(5000); //设置读取超时

		// 数据缓存时间100ms
		httpUtils.configDefaultHttpCacheExpiry(100);
		// 当前请求缓存时间100ms
		httpUtils.configCurrentHttpCacheExpiry(100);
		// Missing preferences fall back to 0, or "0" for the city, so an unset id is still posted
		// rather than skipped.
		final int userId = sharepreferences.getInt("UserIDw", 0);
		String cityIdz = sharepreferences.getString("cityIdz", "0");
		int netWorkId = sharepreferences.getInt("NetworkID", 0);
		String url = KFWUrls.IPaddress + "api/Task/GetWorkerCanTaskInfoLstCount";
		Log.i(TAG, "---url---" + url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userId + "");
		params.addBodyParameter("CityID", cityIdz + "");
		params.addBodyParameter("NetWorkID", netWorkId + "");
		Log.i(TAG, "UserID---" + userId + "---CityID---" + cityIdz
				+ "---NetWorkID---" + netWorkId + "---VisitDate---" + time);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i(TAG, "---onFailure---");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						Log.i(TAG, "---jsonString---" + jsonString);
						time = TimeUtils.getNowTime();
						// 数据解析
						int newNum;
						// Malformed JSON, a missing Data field or a non-numeric value all raise a
						// RuntimeException, so such a reply leaves oldOrderNum unchanged.
						try {
							JSONObject jsonObject = JSON.parseObject(jsonString);
							newOrderNum = jsonObject.getString("Data");
							newNum = Integer.parseInt(newOrderNum);
						} catch (RuntimeException e) {
							// 回复读不出订单数：不做操作
							return;
						}
						Log.i(TAG, "---newOrderNum---" + newOrderNum);
						// With oldOrderNum at 3, a reply of 5 announces 2 new tasks and moves the
						// baseline to 5. An equal count, or a zero or negative one, changes
						// nothing, so the sequence 5, 0, 4 announces nothing further.
						if (newNum == 0 || newNum < 0) {
							// 不做操作
						} else if (newNum > oldOrderNum) {
							// When switchflag1 is off, the baseline does not advance either, so
							// the first notification after switching it back on counts from the
							// old baseline.
							if (sharepreferences.getBoolean("switchflag1", true)) {
								showNotification(getApplicationContext(), 1,newNum-oldOrderNum); // 发布通知提醒用户
								oldOrderNum = Integer.parseInt(newOrderNum);
							}
							Log.i(TAG, "---推送关闭---");
						} else if (newNum < oldOrderNum) {
							oldOrderNum = Integer.parseInt(newOrderNum);
							Log.i(TAG, "---不推送---");
						}
					}
				});

	}

	// 通知
		public static void showNotification(Context context, int id,int num) {
			// Relies on sharepreferences having been set by onCreate. switchflag3 governs
			// vibration and switchflag2 governs sound, both on by default. With both off, no
			// defaults are set.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setSmallIcon(R.drawable.nsdk_drawable_rg_assist_turn_inferry);
			// 设置标题
			builder.setContentTitle("您有新的单子");
			// 设置内容
			builder.setContentText("您有"+num+"个新订单可以获取");
			// 声音和振动
			if (sharepreferences.getBoolean("switchflag3", true )
					&&sharepreferences.getBoolean("switchflag2" ,true)) {
				builder.setDefaults(Notification.DEFAULT_ALL);
			}
			// 振动
			if (sharepreferences.getBoolean("switchflag3", true )&&!sharepreferences.getBoolean("switchflag2", true)) {
				builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE|NotificationCompat.DEFAULT_LIGHTS);
			}
			// 声音
			if (!sharepreferences.getBoolean("switchflag3", true )&&sharepreferences.getBoolean("switchflag2" , true)) {
				builder.setDefaults(NotificationCompat.DEFAULT_SOUND|NotificationCompat.DEFAULT_LIGHTS);
			}
			if (!sharepreferences.getBoolean("switchflag3", true )&&!sharepreferences.getBoolean("switchflag2", true)) {
				// 无声音和振动
			}

			// 点击跳转到工作者主界面
			Intent notificationIntent = new Intent(context, MainaWorkerctivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
			// refreshing it rather than adding another.
			PendingIntent pendingIntent = PendingIntent.getActivity(//
					context, 0, notificationIntent,//
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
			// 发送通知
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = builder.build();
			// 点击通知消失
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// getPushInfo always passes id 1, so each new notification replaces the previous one
			// rather than stacking.
			manager.notify(id, notification);
		}

}
