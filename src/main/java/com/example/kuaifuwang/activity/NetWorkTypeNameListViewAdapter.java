/*
 * Binds NetWorkTypeName items to list rows, each row a CheckBox beside a label that joins the
 * three category levels. Selection is kept in a static position-to-Boolean map. The constructor
 * resets it to all false, getView reads it, and callers change it through getIsSelected.
 */
package com.example.kuaifuwang.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.NetWorkTypeName;

import java.util.HashMap;
import java.util.List;

/**
 * 注册师傅时，网点的服务类目，每个类目一个CheckBox和名称
 */
public class NetWorkTypeNameListViewAdapter extends BaseAdapter {
	private Context context;
	private List<NetWorkTypeName> list;
	// 记录每个位置的选中状态，点击条目时由调用者改写
	private static HashMap<Integer, Boolean> isSelected;

	public NetWorkTypeNameListViewAdapter(Context context, List<NetWorkTypeName> list) {
		this.context = context;
		this.list = list;
		// Static like the field, so building a new adapter discards earlier selections for anyone
		// holding the old map. Keys run 0 to size-1 and getView unboxes them, so positions past
		// the initial size have no entry.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化：全部未选中
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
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
		ViewHolderType holder = null;
		if (convertView == null) {
			holder = new ViewHolderType();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_network_type, null);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_network_type_cb);
			holder.tv = (TextView) convertView.findViewById(R.id.item_network_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderType) convertView.getTag();
		}
		// Names X, Y and Z display as "X-Y-Z"; a null level prints as "null" through string
		// concatenation.
		NetWorkTypeName data = list.get(position);
		// 一级-二级-三级类目名称
		holder.tv.setText(data.getFirstTaskTypeName() + "-" + data.getSecondTaskTypeName() + "-"
				+ data.getThirdTaskTypeName());
		// 选中状态跟随isSelected
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
}
