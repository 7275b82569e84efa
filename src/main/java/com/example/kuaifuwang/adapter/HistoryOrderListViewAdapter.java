/*
 * Lists a worker's past orders in a ListView, showing content, creation time, order number, total
 * fee and a state label. getView caches row views in a ViewHolder tag and rebinds each recycled
 * row from the UserTaskItem at that position.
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

/**历史订单的适配器
 * 
 */
public class HistoryOrderListViewAdapter extends BaseAdapter {
	private Context context;
	private List list;

	public HistoryOrderListViewAdapter(Context context, List list) {
		this.context = context;
		this.list    = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_history_order,null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.listview_history_title);
			holder.timeTv = (TextView) convertView.findViewById(R.id.listview_history_time);
			holder.zhuangtaiTv      = (TextView) convertView.findViewById(R.id.listview_history_zhuangtai);
			holder.dingdannumberTv = (TextView) convertView.findViewById(R.id.listview_history_dingdanhao);
			holder.dingdanzhuangtaiTv      = (TextView) convertView.findViewById(R.id.listview_history_dingdanzhuangtai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries must be UserTaskItem objects, or this cast fails when the row is drawn.
		UserTaskItem data = (UserTaskItem) list.get(position);
		holder.titleTv.setText(data.getOrderContent());
		holder.timeTv.setText(data.getCreateDateTime());
		// Order number and total fee are optional; when absent the row shows an empty text.
		if(data.getTaskOrderNumber()!=null){
			holder.dingdannumberTv.setText(data.getTaskOrderNumber());
		}else{
			holder.dingdannumberTv.setText("");
		}
		if(data.getTotalFee()!=null){
			holder.dingdanzhuangtaiTv.setText(data.getTotalFee());
		}else{
			holder.dingdanzhuangtaiTv.setText("");
		}
		// Maps order state codes to labels: 0 cancelled, 1 awaiting acceptance, 2 accepted, 3 on
		// site, 4 customer unpaid, 5 customer paid, 6 done. The checks are separate ifs, but at
		// most one can match, and a code outside 0 to 6 leaves the label unchanged. getOrderState
		// must not be null, since equals is called on it.
		if(data.getOrderState().equals("0")){
			holder.zhuangtaiTv.setText("被取消");
		}
		if(data.getOrderState().equals("1")){
			holder.zhuangtaiTv.setText("待接单");
		}
		if(data.getOrderState().equals("2")){
			holder.zhuangtaiTv.setText("已接单");
		}
		if(data.getOrderState().equals("3")){
			holder.zhuangtaiTv.setText("已上门");
		}
		if(data.getOrderState().equals("4")){
			holder.zhuangtaiTv.setText("客户未支付");
		}
		if(data.getOrderState().equals("5")){
			holder.zhuangtaiTv.setText("客户已支付");
		}
		if(data.getOrderState().equals("6")){
			holder.zhuangtaiTv.setText("已完成");
		}
		

		return convertView;
	}

	

	/**
	 * Holds one row's looked-up views, so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		TextView typeTv;
		TextView timeTv;
		TextView zhuangtaiTv;
		TextView titleTv;
		TextView dingdannumberTv;
		TextView dingdanzhuangtaiTv;
        
		}
}
