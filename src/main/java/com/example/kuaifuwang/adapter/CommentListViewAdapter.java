/*
 * Shows customer evaluations in a ListView, one row per PingJia, with a score, a star rating, a
 * date and the comment text. getView inflates a row once, caches its views in a ViewHolder tag and
 * rebinds the data on each recycle. The text score and the stars come from one computed value, so
 * they always agree.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.PingJia;

import java.util.List;

public class CommentListViewAdapter extends BaseAdapter {
	private Context     context;
	private List  list;

	public CommentListViewAdapter( Context context,List  list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_comment,null);
			holder.fenshouTv  = (TextView) convertView.findViewById(R.id.list_comment_femshou);
			holder.timeTv = (TextView) convertView.findViewById(R.id.list_comment_time);
			holder.pingjiaTv      = (TextView) convertView.findViewById(R.id.list_comment_pinglun);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.comment_rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PingJia data = (PingJia) list.get(position);
		// 质量、服务、速度三项得分的平均
		float sum = (data.getQualityScore()+data.getServiceScore()+data.getSpeedScore())/3;
		holder.fenshouTv.setText(sum+"");
		holder.ratingbar.setRating(sum);
		// Keeps the first 11 characters of the creation time; a string shorter than 11 characters
		// throws StringIndexOutOfBoundsException.
		String time = data.getCreateDateTime().substring(0,11);
		holder.timeTv.setText(time);
		holder.pingjiaTv.setText(data.getEvalContent());
		
		return convertView;
	}

	class ViewHolder {
		TextView timeTv;
		TextView fenshouTv;
		TextView pingjiaTv;
		RatingBar ratingbar;
		}
}
