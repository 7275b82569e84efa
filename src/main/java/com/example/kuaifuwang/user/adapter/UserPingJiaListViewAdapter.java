/*
 * Lists the evaluations the user has written, showing worker name, comment, time and an average
 * star rating. Each row's delete control sends the evaluation ID through xUtilsHttp.getDataPost.
 * On success it clears the hosting UserPingJiaActivity's pingjialist and asks that activity to
 * reload page 1 with getData(1). This ties the adapter to that one activity, because the callback
 * casts the context to it.
 */
package com.example.kuaifuwang.user.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.PingJia;
import com.example.kuaifuwang.user.activity.UserPingJiaActivity;

import java.util.List;

import utils.KFWUrls;
import utils.xUtilsHttp;

public class UserPingJiaListViewAdapter extends BaseAdapter {
    private Context context;
    private List list;

    public UserPingJiaListViewAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so root layout parameters in user_listview_mypingjia are
            // not applied.
            view = LayoutInflater.from(context).inflate(R.layout.user_listview_mypingjia, null);
            holder.name = view.findViewById(R.id.worker_name);
            holder.title = view.findViewById(R.id.worker_title);
            holder.time = view.findViewById(R.id.time);
            holder.ratingbar = view.findViewById(R.id.worker_rat);
             holder.layout=view.findViewById(R.id.layout2);
            holder.ll_delete = view.findViewById(R.id.ll_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so the delete listener captures this exact row, independent of later binds.
        final PingJia data = (PingJia) list.get(position);
        holder.name.setText(data.getWorkUserName());
        // Stars show the mean of the three scores; for example, service 5, quality 4 and speed 3
        // give 12 / 3 = 4.
        holder.ratingbar.setRating((data.getServiceScore() + data.getQualityScore() + data.getSpeedScore()) / 3);
        holder.time.setText(data.getCreateDateTime());
        holder.title.setText(data.getEvalContent());

        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = data.getEvaluateID();
                String url = KFWUrls.IPaddress + "api/Evaluate/Delete?id=" + id;
                // The evaluation ID travels in the query string, with no separate parameters
                // passed.
                xUtilsHttp.getDataPost(1, null, url, new xUtilsHttp.OnxUtilsHttpConnect() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.i("zzz", "---删除评论成功---jsonObject---" + jsonObject);
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        // The adapter must be created with a UserPingJiaActivity as its context;
                        // any other context throws ClassCastException here.
                        UserPingJiaActivity activity = (UserPingJiaActivity) context;
                        // The activity's list is emptied before the reload, so old entries
                        // disappear even if getData later returns fewer rows.
                        activity.pingjialist.clear();
                        activity.getData(1);
                        // Redraws this adapter right away, before the reload triggered by
                        // getData(1) has necessarily delivered new rows.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String ex) {
                        Log.i("zzz", "---删除评论失败---");
                        Toast.makeText(context, "删除失败,评论已删除", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return view;
    }

    class ViewHolder {
        TextView name;
        TextView title;
        TextView time;
        RatingBar ratingbar;
           LinearLayout layout;
        LinearLayout ll_delete;
    }
}
