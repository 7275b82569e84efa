/*
 * Home tab of the user side: it inflates user_fragment1, wires three tappable views to this
 * fragment's onClick, and sends each tap to another screen. Tapping the address area opens
 * CityList for a result. onActivityResult then writes the returned city into the address text, so
 * the picker must reply with result code 2 and a "city" extra for the text to change.
 */
package com.example.kuaifuwang.user.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.user.activity.UserMyFaBuOrderActivity;
import com.example.kuaifuwang.user.activity.UserNearShopActivity;
import com.gugalor.citylist.CityList;

public class UserFirstFragment extends Fragment implements View.OnClickListener{
	private ImageView nearshopIv;//查看附近商家
	private ImageView yuyueIv;
	private AutoScrollViewPager viewpager;//viewpager
	private View view;
	private TextView addresstv;
	private RelativeLayout addresslayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so its root layout params are not resolved
		// against container. The view is kept in a field because initView looks up every child
		// through it.
		view = inflater.inflate(R.layout.user_fragment1, null);
		 initView();
		return view;
	}
	private void initView() {
		yuyueIv = (ImageView) view.findViewById(R.id.home_yuyue);//预约上门
		yuyueIv.setOnClickListener(this);
		nearshopIv = (ImageView) view.findViewById(R.id.home_title4);//查看附近商家
		nearshopIv.setOnClickListener(this);
		viewpager = (AutoScrollViewPager) view.findViewById(R.id.viewpager);
		
		addresslayout = (RelativeLayout) view.findViewById(R.id.grab_layout);
		addresslayout.setOnClickListener(this);
		addresstv = (TextView) view.findViewById(R.id.grab_address);
	}
	/* 启动城市选择的类*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grab_layout:
			Intent intent = new Intent(getActivity(), CityList.class);
			 // Request code 1 is sent, but onActivityResult never checks it; it dispatches on the
			 // result code alone.
			 startActivityForResult(intent, 1);
			break;
		case R.id.home_yuyue:
			Intent intent1 = new Intent(getActivity(), UserMyFaBuOrderActivity.class);
			startActivity(intent1);
			break;
		case R.id.home_title4://查看附近商家
			Intent intentnear = new Intent(getActivity(), UserNearShopActivity.class);
			startActivity(intentnear);
			break;
		default:
			break;
		}
	}
	
	 /**
     * 回调获取地址信息
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty return gives null data, which leaves the address text unchanged.
        // Any result code other than 2 is ignored too.
        if (data != null) {
            switch (resultCode) {
                case 2:
                    String city = data.getStringExtra("city");
                    addresstv.setText(city);
                    break;
            }
        }
    }
	
}
