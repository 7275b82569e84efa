/*
 * Adapter that shows service points, one row each with an image and a name, recycling row views
 * through a ViewHolder stored as the view tag. Rows whose image URL is null or empty get the
 * launcher icon; the rest load their URL through a BitmapUtils created once per adapter.
 */
package com.example.kuaifuwang.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.NetWorkShop;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 网点列表，一行一个网点：头像和名称
 */
public class UserNearListViewAdapter extends BaseAdapter {

    private Context context;
    private List<NetWorkShop> list;
    private BitmapUtils bitmaputils;

    public UserNearListViewAdapter(Context context, List<NetWorkShop> list) {
        this.context = context;
        // The caller's list reference is kept, so the caller's later changes appear after
        // notifyDataSetChanged.
        this.list = list;
        bitmaputils = new BitmapUtils(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id; rows have no stable ids.
        return i;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A null view means there is no row to recycle, so one is inflated and its child views
        // cached in a new holder; otherwise the holder from the tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_near_shop, null);
            holder.imgIv = (ImageView) view.findViewById(R.id.item_near_shop_img);
            holder.nameTv = (TextView) view.findViewById(R.id.item_near_shop_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        NetWorkShop data = list.get(position);
        // 没有网点头像时显示默认图片
        if (TextUtils.isEmpty(data.getNetWorkImg())) {
            holder.imgIv.setImageResource(R.drawable.ic_launcher);
        } else {
            bitmaputils.display(holder.imgIv, data.getNetWorkImg());
        }
        holder.nameTv.setText(data.getNetworkName());
        return view;
    }

    class ViewHolder {
        ImageView imgIv;
        TextView nameTv;
    }
}
