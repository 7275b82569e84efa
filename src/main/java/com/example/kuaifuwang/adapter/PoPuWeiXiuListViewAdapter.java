/*
 * Lists repair fee rules, one row per RepairFeeRule, with its measure description and its fee in
 * two TextViews. Rows are inflated once and reused through the tag-held ViewHolder. The list is
 * stored as given, so callers refresh it in place.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.RepairFeeRule;

import java.util.List;

/**
 * 维修费规则列表，一行一条规则：维修说明和维修费
 */
public class PoPuWeiXiuListViewAdapter extends BaseAdapter {
	private Context context;
	private List<RepairFeeRule> list;

	public PoPuWeiXiuListViewAdapter(Context context, List<RepairFeeRule> list) {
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
			// 根布局为LinearLayout，调用者的setListViewHeightBasedOnChildren才能测量
			convertView = LayoutInflater.from(context).inflate(R.layout.item_repair_fee, null);
			holder.descTv = (TextView) convertView.findViewById(R.id.item_repair_fee_desc);
			holder.feeTv = (TextView) convertView.findViewById(R.id.item_repair_fee_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are rebound on every call because a recycled row still shows the previous
		// position's values.
		RepairFeeRule data = list.get(position);
		holder.descTv.setText(data.getMeasureDesc());
		holder.feeTv.setText(data.getRepairFee());
		return convertView;
	}

	/**
	 * Caches the two TextViews so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView descTv;
		TextView feeTv;
	}
}
