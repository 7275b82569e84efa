/*
 * Shows a list of UserTaskItem orders in a ListView, one row per element of the list passed to the
 * constructor. getView inflates listview_order2 only when no recycled row is given, caches its
 * TextViews in a ViewHolder stored as the view's tag, and on every call fills them from the item
 * at that position. It also turns the order state code into a status label.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.UserTaskItem;

import java.util.List;

public class OrderListViewAdapter2 extends BaseAdapter{
 private Context context;
 /**
  * Read by position and cast to UserTaskItem in getView, so every element must be a UserTaskItem.
  * The adapter holds the caller's list, so after changing it the caller must call
  * notifyDataSetChanged.
  */
 private List list;
 
 
 
 public OrderListViewAdapter2(Context context,List list){
	 this.context = context;
	 this.list= list;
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
		// The row position doubles as the id, so an item's id changes when rows before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row; otherwise the holder saved as its tag
		// skips the findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_order2, null);
			holder.typeTv = (TextView) convertView.findViewById(R.id.list_type);
			holder.peipaiTv = (TextView) convertView.findViewById(R.id.list_peipai);
			holder.timeTv = (TextView) convertView.findViewById(R.id.list_time);
			holder.titleTv = (TextView) convertView.findViewById(R.id.list_title);
			holder.titletypeTv = (TextView) convertView.findViewById(R.id.list_title_type);
			holder.addressTv = (TextView) convertView.findViewById(R.id.list_address);
			holder.querenTv = (TextView) convertView.findViewById(R.id.list_queren);
			
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserTaskItem data = (UserTaskItem) list.get(position);
		holder.typeTv.setText(data.getFirstTypeName()); 
		holder.peipaiTv.setText(data.getSecondTypeName());
		holder.timeTv.setText(data.getAppointmentEndTime());
		holder.titleTv.setText(data.getOrderContent());
		// County name and detail address are joined with no separator, e.g. "A" and "12 Road" show
		// as "A12 Road".
		holder.addressTv.setText(data.getCountyName()+data.getAddressDetail());
		
		// Each of the state codes "0" through "6" selects one label. Any other value sets nothing,
		// so querenTv keeps whatever text the reused row already had.
		if(data.getOrderState().equals("0")){
			holder.querenTv.setText("被取消");
		}else if(data.getOrderState().equals("1")){
			holder.querenTv.setText("待接单");
		}else if(data.getOrderState().equals("2")){
			holder.querenTv.setText("已接单");
		}else if(data.getOrderState().equals("3")){
			holder.querenTv.setText("已上门");
		}else if(data.getOrderState().equals("4")){
			holder.querenTv.setText("客户未支付");
		}else if(data.getOrderState().equals("5")){
			holder.querenTv.setText("客户已支付");
		}else if(data.getOrderState().equals("6")){
			holder.querenTv.setText("已完成");
		}
		
		return convertView;
	}
 
	class ViewHolder{
		TextView typeTv;
		TextView peipaiTv;
		TextView timeTv;
		TextView titleTv;
		TextView titletypeTv;
		TextView addressTv;
		TextView querenTv;
	}
}
