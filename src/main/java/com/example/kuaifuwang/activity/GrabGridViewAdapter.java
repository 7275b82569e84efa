/*
 * Binds a list of TaskTypeName items to grid cells, each cell a CheckBox labelled with the type
 * name. Check state lives in a static position-to-Boolean map. The constructor resets it to all
 * false, getView reads it, and callers flip entries through getIsSelected.
 */
package com.example.kuaifuwang.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.TaskTypeName;

import java.util.HashMap;
import java.util.List;

/**
 * 工人侧，筛选弹窗里师傅负责的维修类目，每个类目一个CheckBox
 */
public class GrabGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<TaskTypeName> list;
	// 记录每个位置的选中状态，点击条目时由调用者改写
	private static HashMap<Integer, Boolean> isSelected;

	public GrabGridViewAdapter(Context context, List<TaskTypeName> list) {
		this.context = context;
		this.list = list;
		// The map is static, so each new adapter replaces the map that getIsSelected returns for
		// every instance. It holds keys 0 to size-1 only, and getView unboxes the entry, so the
		// list must not grow after construction.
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grab_type, null);
			holder.button = (CheckBox) convertView.findViewById(R.id.item_grab_type_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.button.setText(list.get(position).getTaskTypeName());
		// 选中状态跟随isSelected
		holder.button.setChecked(isSelected.get(position));
		return convertView;
	}

	/**
	 * Returns the live map, not a copy; an edit shows once the grid rebinds its cells.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
}
