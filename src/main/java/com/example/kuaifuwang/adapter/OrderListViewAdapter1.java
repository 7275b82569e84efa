/*
 * Lists orders while the worker is taking on jobs, binding each UserTaskItem to a cached row and
 * choosing the row's button image from the order state. A state of "3" shows the create-order
 * image and every other state shows the arrival image. Both branches set the image, so a recycled
 * row never keeps the previous one.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.UserTaskItem;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 接单时的适配器，按订单状态显示不同的按钮图片
 */
public class OrderListViewAdapter1 extends BaseAdapter {
	private Context context;
	private BitmapUtils bitmaputils;
	private List list;
	/**
	 * Shared across rows and overwritten by every getView call, so it refers only to the row bound
	 * last.
	 */
	private UserTaskItem data;

	public OrderListViewAdapter1(Context context, List list) {
		this.context = context;
		this.list = list;
		bitmaputils = new BitmapUtils(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_order1, null);
			holder.typeTv = (TextView) convertView.findViewById(R.id.list_type);
			holder.peipaiTv = (TextView) convertView
					.findViewById(R.id.list_peipai);
			holder.timeTv = (TextView) convertView.findViewById(R.id.list_time);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.list_title);
			holder.titletypeTv = (TextView) convertView
					.findViewById(R.id.list_title_type);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.list_address);
			holder.querenTv = (TextView) convertView
					.findViewById(R.id.list_queren);
			holder.image = (ImageView) convertView.findViewById(R.id.list_Bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries must be UserTaskItem objects, or this cast fails when the row is drawn.
		data = (UserTaskItem) list.get(position);
		holder.typeTv.setText(data.getFirstTypeName());
		holder.peipaiTv.setText(data.getSecondTypeName());
		holder.timeTv.setText(data.getAppointmentStartTime());
		holder.titleTv.setText(data.getOrderContent());
		// County and detailed address are joined with no separator between them.
		holder.addressTv.setText(data.getCountyName() + data.getAddressDetail());
		// equals is called on the state, so a null order state throws NullPointerException here.
		if(data.getOrderState().equals("3")){
			holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.createorder));	
		}else{
			holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.grab_state_arrive_640));	
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView typeTv;
		TextView peipaiTv;
		TextView timeTv;
		TextView titleTv;
		TextView titletypeTv;
		TextView addressTv;
		TextView querenTv;
		ImageView image;
	}
}
