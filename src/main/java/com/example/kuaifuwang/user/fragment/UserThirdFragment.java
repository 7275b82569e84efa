/*
 * Account tab: it inflates user_fragment3 and makes each row of the layout a button handled by
 * onClick. Most rows open another screen. The exit row instead sets the "UserISLOGIN" flag in the
 * "sharepreferences" file to false when it is true, and a toast tells the user which case applied.
 * The rows held in layout2 and layout6 have listeners, but their ids match no case, so taps on
 * them fall through to default.
 */
package com.example.kuaifuwang.user.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.user.activity.UserAddressGuanLiActivity;
import com.example.kuaifuwang.user.activity.UserMyDetailsActivity;
import com.example.kuaifuwang.user.activity.UserMyProductActivity;
import com.example.kuaifuwang.user.activity.UserPingJiaActivity;

public class UserThirdFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout layout1;        //个人信息的相对布局
    private RelativeLayout layout2;		//现金和积分的相对布局
    private RelativeLayout layout3;		//评论的相对布局
    private RelativeLayout layout4;
    private RelativeLayout layout5;		//地址管理的相对布局
    private RelativeLayout layout6;		//相对布局
    /**
     * This field is bound to R.id.frag_layout6, the exit row. Field numbers do not follow id
     * numbers here: layout6 holds frag_layout5.
     */
    private RelativeLayout layout7;        //退出的相对布局
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_fragment3, null);
        initView();
        return view;
    }

    /**
     * 初始化控件，这里的每一个控件相当于一个按钮，点击一个控件时，进骑一个响应的activity
     */
    private void initView() {
        layout1 = (RelativeLayout) view.findViewById(R.id.frag_layout1);    //个人信息
        layout1.setOnClickListener(this);
        layout2 = (RelativeLayout) view.findViewById(R.id.frag_layoutjifen);
        layout2.setOnClickListener(this);
        layout3 = (RelativeLayout) view.findViewById(R.id.frag_layoutpinglun);
        layout3.setOnClickListener(this);
        layout4 = (RelativeLayout) view.findViewById(R.id.frag_layoutzhuce);
        layout4.setOnClickListener(this);
        layout5 = (RelativeLayout) view.findViewById(R.id.frag_layoutaddress);
        layout5.setOnClickListener(this);
        layout6 = (RelativeLayout) view.findViewById(R.id.frag_layout5);
        layout6.setOnClickListener(this);
        layout7= (RelativeLayout) view.findViewById(R.id.frag_layout6);
        layout7.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_layout1:
                Intent intent1=new Intent(getActivity(),UserMyDetailsActivity.class);		//个人信息
                startActivity(intent1);
                break;
            case R.id.frag_layout6:
                // Logging out only writes this flag. Other stored values, such as the user id, are
                // left in place, and the user stays on this screen.
                SharedPreferences sharepreferences=getActivity().getSharedPreferences("sharepreferences",Context.MODE_PRIVATE);
                boolean isLogin=sharepreferences.getBoolean("UserISLOGIN", false);	//用户是否登录
                // When the user is already logged out, nothing is written; only the toast text
                // differs.
                if(isLogin){
                	Toast.makeText(getActivity(), "您已退出当前帐号", Toast.LENGTH_LONG).show();
                	SharedPreferences.Editor editor = sharepreferences.edit();
            		editor.putBoolean("UserISLOGIN", false);		//用户是否登录
            		// commit writes synchronously, so the flag is already saved as false before
            		// the click handler returns.
            		editor.commit();
                }else {
                	Toast.makeText(getActivity(), "您尚未登录或者已经退出", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.frag_layoutpinglun:
                Intent  intentpinglun=new Intent(getActivity(),UserPingJiaActivity.class);
                startActivity(intentpinglun);
                break;
            case R.id.frag_layoutzhuce:	//发布产品
            	Intent  intentzhuce=new Intent(getActivity(),UserMyProductActivity.class);
                startActivity(intentzhuce);
                break;
            case R.id.frag_layoutaddress:
            	Intent  intentaddress=new Intent(getActivity(),UserAddressGuanLiActivity.class);
                startActivity(intentaddress);
            	break;
          default:
              break;
        }
    }
}
