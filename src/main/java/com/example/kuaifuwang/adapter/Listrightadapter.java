/*
 * Lists CountyNameModel items as one-line rows showing the county name, reusing recycled rows
 * through a ViewHolder kept in the view tag. The list is stored by reference, so the caller
 * changes it and calls notifyDataSetChanged to refresh.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.CountyNameModel;

import java.util.List;

/**
 * 筛选弹窗里的区县列表，一行一个区县名称
 */
public class Listrightadapter extends BaseAdapter {
	private Context context;
	private List<CountyNameModel> list;

	public Listrightadapter(Context context, List<CountyNameModel> list) {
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
		// Position doubles as the id, so ids do not stay stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is given; otherwise the tag set here
		// supplies its TextView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area_name, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_area_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(list.get(position).getCountyName());
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
	}
}
