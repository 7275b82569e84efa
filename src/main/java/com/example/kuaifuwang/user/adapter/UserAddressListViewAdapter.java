/*
 * Shows the signed-in user's saved addresses as list rows, and handles three row actions: set as
 * default, delete, and edit. getView binds each AddressManger item and attaches fresh click
 * listeners for those actions. Set-default and delete call the server through the shared HttpUtils
 * instance and read the integer "Result" from the JSON reply. Success on either is reported to the
 * owning screen as message 1 on the supplied Handler. Edit opens UserAddressReWriteActivity with
 * the row's fields in a Bundle, then posts message 5.
 */
package com.example.kuaifuwang.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.model.AddressManger;
import com.example.kuaifuwang.user.activity.UserAddressReWriteActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

public class UserAddressListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list whose elements are cast to AddressManger on every access, so any other element type
     * fails with ClassCastException when bound or clicked.
     */
    private List list;
    /**
     * Receives what=1 after a successful default change or delete, and what=5 when the edit screen
     * is launched; the owner decides how to react.
     */
    private Handler handler;
    private HttpUtils httputils;
    /**
     * Scratch reference shared by getView and all click handlers, so it holds whichever row was
     * read most recently, not necessarily the clicked one.
     */
    private AddressManger data;

    public UserAddressListViewAdapter(Context context, List list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        httputils = new HttpUtils();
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
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.user_listview_address, null);
            holder.nameTv = view.findViewById(R.id.list_address_name);
            holder.phoneTv = view.findViewById(R.id.list_address_phone);
            holder.addressTv = view.findViewById(R.id.list_address_address);
            holder.rt = view.findViewById(R.id.list_morenBt);
            holder.bjlayout = view.findViewById(R.id.layout1);
            holder.sclayout = view.findViewById(R.id.layout2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Listeners are replaced on every bind because each one captures the final position; a
        // recycled row keeps no stale position from its earlier use.
        holder.rt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is re-read from the list at click time by the captured position, since
                // the shared data field may have been overwritten by later binds.
                data = (AddressManger) list.get(position);
                String url = KFWUrls.IPaddress + "api/Address/SetDefault?id=" + data.getAddressID(); //设置默认地址的url
                Log.i("1111", url);
                Log.i("dsadsa",data.getAddressID()+"---"+"1");
                httputils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {

                        Log.i("难道有错误", "haoxiangshizhende");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonString = responseInfo.result;
                        Log.i("fanhuizhi", jsonString);
                        try {
                            JSONObject jsonobject=new JSONObject(jsonString);
                            // getInt throws JSONException if "Result" is missing or not numeric;
                            // that is caught below and only printed, so no toast or message
                            // follows.
                            int result=jsonobject.getInt("Result");
                            // A positive result is success and negative is failure; a result of
                            // exactly 0 matches neither branch and gives no feedback.
                            if (result > 0) {
                                Toast.makeText(context, "默认地址更改成功", Toast.LENGTH_LONG).show();
                                Message msg = Message.obtain();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                            if (result < 0) {
                                Toast.makeText(context, "默认地址更改失败", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        // Delete goes through the same Result convention as set-default, but a network failure
        // here is silently ignored.
        holder.sclayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = (AddressManger) list.get(position);
                // The address ID is passed as a query parameter on a GET request.
                String url = KFWUrls.IPaddress + "api/Address/Delete?id=" + data.getAddressID();
                Log.i("1111", url);
                httputils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonString = responseInfo.result;
                        try {
                            JSONObject jsonobject=new JSONObject(jsonString);
                            int result=jsonobject.getInt("Result");
                            if (result > 0) {
                                Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                                Message msg = Message.obtain();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                            if (result < 0) {
                                Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });
        // The edit screen receives the province, city and county names joined with no separator
        // under "BigAdd", plus the separate IDs needed to edit them.
        holder.bjlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,UserAddressReWriteActivity.class);
                Bundle bundle=new Bundle();
                data = (AddressManger) list.get(position);
                bundle.putString("BigAdd",data.getProvinceName()+data.getCityName()+data.getCountyName());
                bundle.putString("ProvinceID",data.getProvinceID());
                bundle.putString("CityID",data.getCityID());
                bundle.putString("CountyID",data.getCountyID());
                bundle.putString("SmallAdd",data.getAddressDetail());
                bundle.putString("Phone",data.getContactMobilePhone());
                bundle.putString("Name",data.getContactsName());
                bundle.putString("Sex",data.getContactSex());
                bundle.putString("AddressId",data.getAddressID());
                intent.putExtras(bundle);
                context.startActivity(intent);
                // This message is posted right after startActivity returns, without waiting for
                // the edit screen to finish.
                Message msg = Message.obtain();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        });

        data = (AddressManger) list.get(position);
        holder.nameTv.setText(data.getContactsName());
        holder.phoneTv.setText(data.getContactMobilePhone());
        // The displayed address joins province, city, county and detail with no separators.
        holder.addressTv.setText(data.getProvinceName() + data.getCityName() + data.getCountyName() + data.getAddressDetail());
        // 复用的行也要重置选中状态
        holder.rt.setChecked(data.getIsDefault().equals("1"));
        return view;
    }

    /**
     * Holds the row's views and is stored in the row's tag, so it is created once per inflated
     * view.
     */
    class ViewHolder {
        TextView nameTv;
        TextView phoneTv;
        TextView addressTv;
        RadioButton rt;
        LinearLayout bjlayout;
        LinearLayout sclayout;

    }
}
