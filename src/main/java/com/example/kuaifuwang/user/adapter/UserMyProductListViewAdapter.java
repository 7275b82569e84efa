/*
 * Fills a list with exactly two rows that use the user_listview_myproduct layout. Each row keeps
 * its views in a cached holder, but getView sets no text, image or listener on them, so the rows
 * show only what the layout itself defines.
 */
package com.example.kuaifuwang.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kuaifuwang.R;

import java.util.List;

public class UserMyProductListViewAdapter extends BaseAdapter {
    private Context context;
    private List list;

    public UserMyProductListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always two rows, whatever data exists elsewhere.
        return 2;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so getItemAtPosition on the hosting list also yields
        // null.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHodler hodler;
        if (view == null) {
            hodler = new ViewHodler();
            // Inflated without a parent, so layout parameters on the layout's root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.user_listview_myproduct, null);
            hodler.headIv = view.findViewById(R.id.list_myproduct_head);
            hodler.name = view.findViewById(R.id.list_myproduct_name);
            hodler.time = view.findViewById(R.id.list_myproduct_time);
            hodler.bjlayout = view.findViewById(R.id.layout1);
            hodler.sclayout = view.findViewById(R.id.layout2);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }

        return view;
    }

    /**
     * Holder is tagged onto the row so a recycled view skips the findViewById lookups.
     */
    class ViewHodler {
        ImageView headIv;
        TextView name;
        TextView time;
        LinearLayout bjlayout;
        LinearLayout sclayout;
    }
}
