/*
 * Lists the user's service orders, showing title, creation time, description, a status label
 * derived from order and task state, and a thumbnail. Each row's delete button sends the task ID
 * to the server with a GET request and reads the JSON integer "Result". Results go back to the
 * owning screen through the supplied Handler: what=4 on success, and an empty message 3 when the
 * reply cannot be parsed. Images load through BitmapUtils, and an empty image URL falls back to a
 * bundled drawable.
 */
package com.example.kuaifuwang.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.UserTaskItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

public class UserOrderListViewAdapter extends BaseAdapter {
    private Context context;
    private List list;
    private Handler handler;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    /**
     * Shared between getView and the delete callbacks; it holds the row bound or clicked most
     * recently.
     */
    private UserTaskItem data;
    /**
     * Written by whichever delete response arrives last; it is not tied to a particular row.
     */
    private int result;

    public UserOrderListViewAdapter(Context context, List list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        bitmapUtils = new BitmapUtils(context);
        httpUtils = new HttpUtils();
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.user_listview_order, null);
            holder.title = view.findViewById(R.id.user_listview_title);
            holder.zhuangtaitype = view.findViewById(R.id.user_listview_type_zt);
            holder.time = view.findViewById(R.id.user_listview_time);
            holder.miaoshu = view.findViewById(R.id.user_listview_miaoshu);
            holder.image = view.findViewById(R.id.user_listview_image);
            holder.delete=view.findViewById(R.id.user_listview_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set before the listener is created and used below to fill this row's views; the click
        // handler re-reads its own row by position instead.
        data = (UserTaskItem) list.get(position);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toast appears as soon as the button is tapped, before any server reply.
                Toast.makeText(context,"删除中",Toast.LENGTH_LONG).show();
                data=(UserTaskItem)list.get(position);
                String url=KFWUrls.IPaddress + "api/Task/Delete?taskID="+data.getTaskID();
                Log.i("url",url);
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("难道有错误","网络接口有问题");
                        Toast.makeText(context,"网络接口有问题",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonString = responseInfo.result;
                        Log.i("没错",jsonString);
                        try {
                            JSONObject jsonobject=new JSONObject(jsonString);
                            result=jsonobject.getInt("Result");
                            // A positive result means the delete succeeded; a negative one shows a
                            // failure toast; exactly 0 shows nothing.
                            if(result>0){
                                Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
                                Message msg = Message.obtain();
                                msg.what = 4;
                                handler.sendMessage(msg);
                            }
                            if (result<0){
                                Toast.makeText(context,"删除失败",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is reported to the handler as message 3, separate
                            // from the success message 4.
                            handler.sendEmptyMessage(3);
                        }
                    }
                });
            }
        });

        holder.time.setText(data.getCreateDateTime());
        holder.title.setText(data.getThirdTypeName());
        holder.miaoshu.setText(data.getOrderContent());
        // States "0" and "1" both read as awaiting acceptance, and only these two states show the
        // delete button. Order "4" is split by task state: "2" means awaiting payment and "5"
        // means completed. Any other combination, such as order "4" with task "3", or an unknown
        // state, falls to the final else and shows completed. Every branch sets the delete
        // button's visibility, so a recycled row never keeps the previous row's button.
        if (data.getOrderState().equals("0")){
            holder.zhuangtaitype.setText("待接单");
            holder.delete.setVisibility(View.VISIBLE);
        } else if (data.getOrderState().equals("1")) {
            holder.zhuangtaitype.setText("待接单");
            holder.delete.setVisibility(View.VISIBLE);
        }else if (data.getOrderState().equals("2")) {
            holder.zhuangtaitype.setText("已被抢单");
            holder.delete.setVisibility(View.GONE);
        }else if (data.getOrderState().equals("3")) {
            holder.zhuangtaitype.setText("已上门");
            holder.delete.setVisibility(View.GONE);
        }else if (data.getOrderState().equals("4")&&data.getTaskState().equals("2")) {
            holder.zhuangtaitype.setText("待支付");
            holder.delete.setVisibility(View.GONE);
        }else if (data.getOrderState().equals("4")&&data.getTaskState().equals("5")) {
            holder.zhuangtaitype.setText("已完成");
            holder.delete.setVisibility(View.GONE);
        }else if (data.getOrderState().equals("6")) {
            holder.zhuangtaitype.setText("已完成");
            holder.delete.setVisibility(View.GONE);
        }else {
            holder.zhuangtaitype.setText("已完成");
            holder.delete.setVisibility(View.GONE);
        }
        // Only an empty URL uses the placeholder; the next check is its exact complement, so
        // exactly one branch runs for any non-null URL.
        if (data.getImgUrlOne().equals("")){
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.yangshipic));
        }
        if (!data.getImgUrlOne().equals("")) {
            bitmapUtils.display(holder.image, data.getImgUrlOne() + "");
        }

        return view;
    }

    /**
     * Cached row views, stored in the row's tag for reuse.
     */
    class ViewHolder {
        TextView title;
        TextView miaoshu;
        TextView time;
        TextView zhuangtaitype;
        TextView delete;
        ImageView image;
    }
}
