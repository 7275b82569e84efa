/*
 * Lists a worker's payment records; each WorkerFee row shows order number, creation time, pay
 * state and total amount. The list is typed, so getView reads fields straight from
 * list.get(position) without a cast. Row views are cached in a ViewHolder tag across recycles.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.WorkerFee;

import java.util.List;

/**支付信息
 *
 */
public class IncomeListViewAdapter extends BaseAdapter {
	private Context     context;
	private List<WorkerFee>  list;

	public IncomeListViewAdapter( Context context,List<WorkerFee>  list) {
		this.list    = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_income,null);
			holder.numberTv  =      (TextView) convertView.findViewById(R.id.list_income_nember);
			holder.timeTv = (TextView) convertView.findViewById(R.id.list_income_time);
			holder.zhuangtaiTv      = (TextView) convertView.findViewById(R.id.list_income_zhuangtai);
			holder.moneyTv      = (TextView) convertView.findViewById(R.id.list_income_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Appending "" turns each value into text, so values that are not strings are shown in
		// their string form.
		holder.numberTv.setText(list.get(position).getTaskordernumber()+"");
		holder.timeTv.setText(list.get(position).getCreatedatetime()+"");
		// Pay state 0 shows unpaid, 1 shows payment failed and 2 shows payment succeeded; any
		// other value matches no branch and leaves the label unchanged.
		if(list.get(position).getPaystate()==0){
			holder.zhuangtaiTv.setText("未支付");
		}
		if(list.get(position).getPaystate()==1){
			holder.zhuangtaiTv.setText("支付失败");
		}
		if(list.get(position).getPaystate()==2){
			holder.zhuangtaiTv.setText("支付成功");
		}
		holder.moneyTv.setText(list.get(position).getTotalfee()+"");
		return convertView;
	}

	

	class ViewHolder {
		TextView numberTv;
		TextView moneyTv;
		TextView timeTv;
		TextView zhuangtaiTv;
		}
}
