/*
 * Shows a list of shop workers, each row with a head image, a name and the work the worker can
 * take. Rows are bound directly from the typed ShopWorkerNews list, and images load through
 * BitmapUtils, with a bundled drawable used when no image is set.
 */
package com.example.kuaifuwang.user.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.ShopWorkerNews;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class UserShopListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Typed list, so getView needs no cast.
     */
    private List<ShopWorkerNews> list;
    private BitmapUtils bitmaputils;

    public UserShopListViewAdapter(Context context, List<ShopWorkerNews> list) {
        this.context = context;
        this.list = list;
        // The list must be non-null, since its size is read here at construction.
        Log.i("111",list.size()+"");
        bitmaputils=new BitmapUtils(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            // View lookups happen only for newly inflated rows; recycled rows reuse the holder
            // stored in their tag.
            view = LayoutInflater.from(context).inflate(R.layout.user_listview_shop_worker, null);
            holder.headIv = view.findViewById(R.id.list_shop_head);
            holder.nameTv = view.findViewById(R.id.list_shop_name);
            holder.canTv = view.findViewById(R.id.list_shop_can);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShopWorkerNews data = list.get(position);
        Log.i("222",data.getMobilePhone()+"");
        // Only a null image path gets the placeholder; an empty string still goes to
        // BitmapUtils.display.
        if (data.getUserHeadImg()==null) {
            holder.headIv.setImageDrawable(context.getResources().getDrawable(R.drawable.yangshipic));
        } else {
            bitmaputils.display(holder.headIv, data.getUserHeadImg() + "");

        }
        holder.nameTv.setText(data.getUserName());
        // Shows the worker's task type text under the name.
        holder.canTv.setText(data.getUserTaskType());
        return view;
    }

    class ViewHolder {
        ImageView headIv;
        TextView nameTv;
        TextView canTv;

    }
}
