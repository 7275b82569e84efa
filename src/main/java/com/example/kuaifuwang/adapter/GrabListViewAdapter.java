/*
 * Shows open orders a worker can grab, and sends the grab request when a row's button is tapped.
 * getView binds a UserTaskItem to a cached ViewHolder and shows how many unfinished orders the
 * customer has. It also attaches a click listener that posts TaskID, UserID, NickName and
 * NetworkID to the GrabOrder endpoint through one shared HttpUtils. On a positive Result the
 * adapter shows a toast and sends message what=2 to the caller's Handler, which is how the owning
 * screen learns that a grab succeeded.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.UserTaskItem;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 抢单的适配器
 */
public class GrabListViewAdapter extends BaseAdapter {
	private Context context;
	private List list;
	/**
	 * Sent as the NetworkID body parameter with every grab request, converted to text.
	 */
	private int networkID;
	private String userId;
	/**
	 * Receives what=2 after a successful grab; when it is null, no message is sent.
	 */
	private Handler handler;
	private HttpUtils httputils;
	/**
	 * Shared by all rows and overwritten by every getView call and every click, so it holds only
	 * the row most recently bound or tapped.
	 */
	private UserTaskItem data;
	private String LongitudeStr;
	private String LatitudeStr;

	public GrabListViewAdapter(Context context, List list, int networkID, String userId,
			Handler handler) {
		this.context = context;
		this.list = list;
		this.networkID = networkID;
		this.userId = userId;
		this.handler = handler;
		httputils = new HttpUtils();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {// UI线程执行的
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_grab, null);
			holder.typeTv = (TextView) convertView.findViewById(R.id.list_type);
			holder.nopayTv = (TextView) convertView
					.findViewById(R.id.list_nopay);
			holder.peipaiTv = (TextView) convertView
					.findViewById(R.id.list_peipai);
			holder.timeTv = (TextView) convertView.findViewById(R.id.list_time);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.list_title);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.list_address);
			holder.logTv = (TextView) convertView.findViewById(R.id.list_Log);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.list_layout);
			holder.button = (ImageView) convertView.findViewById(R.id.list_Bt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		data = (UserTaskItem) list.get(position);
		holder.typeTv.setText(data.getFirstTypeName());
		holder.peipaiTv.setText(data.getSecondTypeName());
		holder.timeTv.setText(data.getAppointmentStartTime());
		holder.titleTv.setText(data.getOrderContent());
		holder.addressTv.setText(data.getCountyName() + data.getAddressDetail());
		// The count arrives as a string; a non-numeric value throws NumberFormatException and the
		// row is not drawn. Above zero, a warning such as "该用户有2条未完成订单" is shown; otherwise the
		// view is hidden, so a recycled row does not keep an earlier warning.
		int nopay = Integer.parseInt(data.getUnFinishedCount());
			if (nopay > 0) {
				holder.nopayTv
						.setText("该用户有" + nopay + "条未完成订单");
				holder.nopayTv.setVisibility(View.VISIBLE);
			} else {
				holder.nopayTv.setVisibility(View.GONE);
			}
		// A new listener is set on each bind and replaces the one from the row's previous
		// position, so a tap acts on the position now shown.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads the item by the captured position because the shared data field may by
				// now point at whichever row was bound last.
				data = (UserTaskItem) list.get(position);
				String url = KFWUrls.IPaddress + "api/Order/GrabOrder";
				RequestParams params = new RequestParams();
				params.addBodyParameter("TaskID", data.getTaskID());
				params.addBodyParameter("UserID", userId);
				params.addBodyParameter("NickName", data.getNickName());
				params.addBodyParameter("NetworkID",
						networkID + "");
				Log.e("data22", position + "  "+data.getTaskID());
				Log.i("1111",
						data.getTaskID() +"+"+ data.getUserID() + "+"
								+ networkID + data.getNickName());
				// The callback runs after the request completes; the button can be tapped again
				// meanwhile, and each tap sends its own request.
				httputils.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A network failure is logged and shown as a toast.
								Log.i("难道有错误", "haoxiangshizhende");
								Toast.makeText(context, "连接失败",
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String json = responseInfo.result;
								Log.i("fanhuizhi", json);
								JSONObject obj;
								try {
									obj = new JSONObject(json);
									// Only a Result greater than zero counts as success, and zero
									// or negative shows the failure toast. A reply that is not
									// JSON or has no Result is only printed as a stack trace, with
									// no toast.
									int result = obj.getInt("Result");
									if (result > 0) {
										Toast.makeText(context, "抢单成功",
												Toast.LENGTH_LONG).show();
										Message msg = Message.obtain();
										msg.what = 2;
										if (null != handler) {
											handler.sendMessage(msg);
										}
									} else {
										Toast.makeText(context, "抢单失败",
												Toast.LENGTH_LONG).show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
			}

		});
		return convertView;
	}

	class ViewHolder {
		TextView typeTv;
		TextView nopayTv;
		TextView peipaiTv;
		TextView timeTv;
		TextView titleTv;
		TextView addressTv;
		TextView logTv;
		ImageView button;
		LinearLayout layout;
	}

}
