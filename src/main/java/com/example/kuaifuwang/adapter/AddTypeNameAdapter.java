/*
 * Lists a worker's repair categories with their review state in a ListView. Each row's views are
 * inflated once and kept in a ViewHolder stored as the view's tag, then rebound when the list
 * recycles the row. Every entry in the caller's list is cast to NetWorkTypeName when its row is
 * drawn.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.NetWorkTypeName;

import java.util.List;

/**
 * 工人侧，师傅维修类目及其审核状态的适配器
 */
public class AddTypeNameAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list whose size drives getCount; an entry of any other type fails with a
	 * ClassCastException when its row is drawn.
	 */
	private List list;

	public AddTypeNameAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_typename, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.statusTv = (TextView) convertView.findViewById(R.id.type_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NetWorkTypeName data = (NetWorkTypeName) list.get(position);
		Log.i("zzz", "----data.toString()获取师傅维修类目---" + data.toString());
		// Joins the three category levels with dashes, for example "A", "B" and "C" give "A-B-C".
		holder.nameTv.setText(data.getFirstTaskTypeName() + "-" + data.getSecondTaskTypeName() + "-"
				+ data.getThirdTaskTypeName());
		// State "1" shows awaiting review and "2" shows passed; any other value matches neither
		// branch and leaves the status text unchanged.
		if (data.getTaskTypeState().equals("1")) {
			holder.statusTv.setText("待审核");
		}
		if (data.getTaskTypeState().equals("2")) {
			holder.statusTv.setText("通过审核");
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView statusTv;
	}
}
