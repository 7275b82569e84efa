/*
 * Shows the worker's profile page: a rating bar, contact and commission text views, and six rows
 * that each open a separate screen. initView binds the views and registers this fragment as the
 * click listener for all six rows. onClick switches on the clicked view's id and starts the
 * matching activity with a plain Intent.
 */
package com.example.kuaifuwang.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.activity.HistoryOrderActivity;
import com.example.kuaifuwang.activity.IncomeActivity;
import com.example.kuaifuwang.activity.SafeAllActivity;
import com.example.kuaifuwang.activity.SetWorkerActivity;
import com.example.kuaifuwang.activity.WorkCommentActivity;
import com.example.kuaifuwang.activity.WorkMyDetailsActivity;

@SuppressLint("NewApi")
public class WorkFourthFragment extends Fragment implements View.OnClickListener{
	private View view;
	private RatingBar ratingBar;//评价
	private TextView phoneTv;//联系电话
	private TextView fenshouTv;//提成额度
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private RelativeLayout layout5;
	private RelativeLayout layout6;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_four, null);
		initView();
		
		return view;
	}

	private void initView() {
		
		ratingBar = (RatingBar) view.findViewById(R.id.frag_pingjia);
		// The rating is fixed at 3.5 here; phoneTv and fenshouTv are bound but get no text in this
		// class.
		ratingBar.setRating(3.5f);
		phoneTv = (TextView) view.findViewById(R.id.frag_phone);
		fenshouTv = (TextView) view.findViewById(R.id.frag_fenshou);
		layout1 = (RelativeLayout) view.findViewById(R.id.frag_layout1);
		layout1.setOnClickListener(this);
		
		layout2 = (RelativeLayout) view.findViewById(R.id.frag_layout2);
		layout2.setOnClickListener(this);
		layout3 = (RelativeLayout) view.findViewById(R.id.frag_layout3);
		layout3.setOnClickListener(this);
		layout4 = (RelativeLayout) view.findViewById(R.id.frag_layout4);
		layout4.setOnClickListener(this);
		layout5 = (RelativeLayout) view.findViewById(R.id.frag_layout5);
		layout5.setOnClickListener(this);
		layout6 = (RelativeLayout) view.findViewById(R.id.frag_layout6);
		layout6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the six rows use this listener, so each click matches one case; any other id would
		// fall through with no action.
		switch(v.getId()){
	
		case R.id.frag_layout1://我的信息
			// Each case starts its activity with no extras and no result request, so nothing comes
			// back to this fragment.
			Intent layIntent1 = new Intent(getActivity(),WorkMyDetailsActivity.class);
			startActivity(layIntent1);
		break;
		case R.id.frag_layout2://历史订单
			Intent layIntent2 = new Intent(getActivity(),HistoryOrderActivity.class);
		    startActivity(layIntent2);
		break;
		case R.id.frag_layout3://评价
			Intent layIntent3 = new Intent(getActivity(),WorkCommentActivity.class);
		    startActivity(layIntent3);
		break;
	    case R.id.frag_layout4://我的收益
	    	Intent layIntent4 = new Intent(getActivity(),IncomeActivity.class);
            startActivity(layIntent4);
	    break;
	    case R.id.frag_layout5://我的保障
	    	Intent layIntent5 = new Intent(getActivity(),SafeAllActivity.class);
            startActivity(layIntent5);
	    	
	    break;
	    case R.id.frag_layout6://设置
	    	Intent layIntent6 = new Intent(getActivity(),SetWorkerActivity.class);
            startActivity(layIntent6);
	    	
	    break;
	    	
		}
		
	}
}
