/*
 * Shows an order list in a pull-to-refresh view with two tabs that switch how the same orders are
 * drawn. onCreateView inflates the layout, initView binds the child views and click handlers, and
 * getListView builds two adapters over the shared orderlist and attaches the first. Tapping a tab
 * recolors both labels and underlines and swaps the list's adapter. Tapping a row opens
 * ArriveDetailsAcyivity.
 */
package com.example.kuaifuwang.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
import com.example.kuaifuwang.activity.ArriveDetailsAcyivity;
import com.example.kuaifuwang.adapter.OrderListViewAdapter1;
import com.example.kuaifuwang.adapter.OrderListViewAdapter2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WorkThirdFragment extends Fragment implements View.OnClickListener {
	private PullToRefreshListView listview;
	private OrderListViewAdapter1 adapter;
	private OrderListViewAdapter2 adapter2;
	/**
	 * Both adapters get this same list object, and this class never adds to it, so switching tabs
	 * changes only the adapter, not the data.
	 */
	private List orderlist = new ArrayList();
	private View view;
	/**
	 * Records the selected tab: 1 for srcond_tv1 and 2 for srcond_tv2. It starts at 1 because
	 * getListView attaches adapter first.
	 */
	private int flag = 1;
	private TextView line1;
	private TextView line2;
	private TextView srcond_tv1;
	private TextView srcond_tv2;
	private TextView addressTv;
	private RelativeLayout layout_address;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_third, null);
		// initView must run first, because getListView dereferences listview, which stays null
		// until initView looks it up in view.
		initView();
		getListView();
		return view;
	}

	private void getListView() {
		// BOTH lets the user pull from either the top or the bottom of the list.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new OrderListViewAdapter1(getActivity(), orderlist);
		adapter2 = new OrderListViewAdapter2(getActivity(), orderlist);
		listview.setAdapter(adapter);
	}

	private void initView() {
		listview = (PullToRefreshListView) view.findViewById(R.id.order_listview);
		addressTv = (TextView) view.findViewById(R.id.grab_address);
		srcond_tv1 = (TextView) view.findViewById(R.id.srcond_tv1);
		srcond_tv1.setOnClickListener(this);

		srcond_tv2 = (TextView) view.findViewById(R.id.srcond_tv2);
		srcond_tv2.setOnClickListener(this);

		line1 = (TextView) view.findViewById(R.id.line1);
		line1.setOnClickListener(this);

		line2 = (TextView) view.findViewById(R.id.line2);
		line2.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No extras are put on the intent, so the tapped position and id do not reach the
				// next screen.
				Intent in = new Intent(getActivity(),
						ArriveDetailsAcyivity.class);
				startActivity(in);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// line1 and line2 also send their clicks here but match no case, so tapping an underline
		// falls through to default and changes nothing.
		switch (v.getId()) {
		case R.id.srcond_tv1:
			Log.i("dasd", "dsada11111111111");
			srcond_tv1.setTextColor(getResources().getColor(R.color.red_text));
			line1.setBackgroundColor(getResources().getColor(R.color.red_text));
			srcond_tv2.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line2.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			// Setting the adapter again redraws the same orderlist with OrderListViewAdapter1.
			listview.setAdapter(adapter);
			flag = 1;
			break;
		case R.id.srcond_tv2:
			Log.i("dasd", "dsada");
			srcond_tv2.setTextColor(getResources().getColor(R.color.red_text));
			line2.setBackgroundColor(getResources().getColor(R.color.red_text));
			srcond_tv1.setTextColor(getResources().getColor(
					R.color.gray_bar_text));
			line1.setBackgroundColor(getResources().getColor(
					R.color.gray_bar_text));
			listview.setAdapter(adapter2);
			flag = 2;
			break;
		default:
			break;
		}
	}
}
