/*
 * Shows one pull-to-refresh list under two tabs that switch it between GrabListViewAdapter and
 * JieGrabListViewAdapter, both built over the same Gradlist. initView binds the tabs and the list,
 * getListView builds both adapters and shows the first, and onClick recolors the tabs, swaps the
 * adapter and sets flag. The item click handler reads flag to choose which details activity to
 * open.
 */
package com.example.kuaifuwang.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.activity.GrabDetailsActivity;
import com.example.kuaifuwang.activity.JieGrabDetailsActivity;
import com.example.kuaifuwang.adapter.GrabListViewAdapter;
import com.example.kuaifuwang.adapter.JieGrabListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WorkSecondFragment extends Fragment implements View.OnClickListener{
	private View view;
	private PullToRefreshListView listview;
	private GrabListViewAdapter adapter;
    private JieGrabListViewAdapter adapter2;
	private TextView srcond_tv1;
	private TextView srcond_tv2;
	private TextView line1;
	private TextView line2;
	private RelativeLayout layout_address;
	private TextView addressTv;
	/**
	 * 1 while the first tab's adapter is shown, 2 for the second; it starts at 1 to match the
	 * adapter set in getListView.
	 */
	private int flag = 1 ;
	
	/**
	 * Shared by both adapters, so any change to it shows in whichever tab is active.
	 */
	private List Gradlist = new ArrayList();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_srcond, null);
		
		// initView must run first, because getListView uses the listview it binds.
		initView();
		getListView();
		
		
		
		
		return view;
	}

	private void getListView() {
		
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new GrabListViewAdapter(getActivity(), Gradlist, 0, String.valueOf(getActivity()
				.getSharedPreferences("sharepreferences", Context.MODE_PRIVATE).getInt("UserIDw", 0)), null);
		adapter2 = new JieGrabListViewAdapter(getActivity(), Gradlist);
		listview.setAdapter(adapter);
		
	}

	private void initView() {
		listview = (PullToRefreshListView) view.findViewById(R.id.branch_listview);
		addressTv = (TextView) view.findViewById(R.id.grab_address);
		srcond_tv1 = (TextView)view.findViewById(R.id.srcond_tv1);
		srcond_tv1.setOnClickListener(this);
		srcond_tv2 = (TextView) view.findViewById(R.id.srcond_tv2);
		srcond_tv2.setOnClickListener(this);
		line1 = (TextView) view.findViewById(R.id.line1);
		// The underline views are clickable, but onClick has no case for their ids, so tapping
		// them does nothing.
		line1.setOnClickListener(this);
		line2 = (TextView) view.findViewById(R.id.line2);
		line2.setOnClickListener(this);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Neither intent carries the clicked position or item; flag alone picks the
				// screen.
				if(flag==1){
					Intent in = new Intent(getActivity(),GrabDetailsActivity.class);
					startActivity(in);
				}
				if(flag==2){
					
					Intent in2 = new Intent(getActivity(),JieGrabDetailsActivity.class);
					startActivity(in2);
				}
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.srcond_tv1:
			Log.i("dasd", "dsada11111111111");
			// Each tab tap turns its own text and underline red and the other tab's gray, then
			// sets the adapter and flag together so item clicks match the visible list.
			srcond_tv1.setTextColor(getResources().getColor(R.color.red_text));
			line1.setBackgroundColor(getResources().getColor(R.color.red_text));
			srcond_tv2.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line2.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			listview.setAdapter(adapter);
			flag = 1;
			break;
		case R.id.srcond_tv2:
			
			Log.i("dasd", "dsada");
			srcond_tv2.setTextColor(getResources().getColor(R.color.red_text));
			line2.setBackgroundColor(getResources().getColor(R.color.red_text));
			srcond_tv1.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line1.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			listview.setAdapter(adapter2);
			flag = 2;
			break;
		
		
		}
		
	}
}
