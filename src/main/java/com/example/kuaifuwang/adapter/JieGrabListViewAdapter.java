/*
 * Lists orders the worker has accepted, showing type, sub-type, appointment time, content and
 * address from each UserTaskItem. Unlike the grab list it has no button and makes no network call.
 * getView only binds text to views cached in a ViewHolder tag.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.UserTaskItem;

import java.util.List;

/**接单的适配器
 *
 */
public class JieGrabListViewAdapter extends BaseAdapter {
	private Context context;
	private List    list;

	public JieGrabListViewAdapter(Context context, List    list) {
		this.context = context;
		this.list    = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of the row's item, so code that needs the item at a position must
		// read it from the list it passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_jiegrab,null);
			holder.typeTv  = (TextView) convertView.findViewById(R.id.list_type);
			holder.peipaiTv = (TextView) convertView.findViewById(R.id.list_peipai);
			holder.timeTv      = (TextView) convertView.findViewById(R.id.list_time);
			holder.titleTv      = (TextView) convertView.findViewById(R.id.list_title);
			holder.titletypeTv      = (TextView) convertView.findViewById(R.id.list_title_type);
			holder.addressTv = (TextView) convertView.findViewById(R.id.list_address);
			holder.logTv = (TextView) convertView.findViewById(R.id.list_Log);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.list_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries must be UserTaskItem objects, or this cast fails when the row is drawn.
		UserTaskItem data = (UserTaskItem) list.get(position);
		holder.typeTv.setText(data.getFirstTypeName());
		holder.peipaiTv.setText(data.getSecondTypeName());
		holder.timeTv.setText(data.getAppointmentStartTime());
		holder.titleTv.setText(data.getOrderContent());
		// County name and detailed address are joined with no separator, for example "East" and
		// "No.1 Road" give "EastNo.1 Road".
		holder.addressTv.setText(data.getCountyName()+data.getAddressDetail());
		
		return convertView;
	}

	

	class ViewHolder {
		TextView typeTv;
		TextView peipaiTv;
		TextView timeTv;
		TextView titleTv;
		TextView titletypeTv;
		TextView addressTv;
		TextView logTv;
		LinearLayout layout;
		}
}
