/*
 * Shows a worker's ratings and the paged list of evaluations they received. onCreate takes the
 * worker id from the launching Intent, requests the worker's three scores to fill in the average
 * rating, and loads page 1 of all evaluations into pingjialist, which the CommentListViewAdapter
 * displays. Three tabs switch the evaluation type between all, good and bad; each switch clears
 * the list and starts again from page 1. Pulling the list down reloads it, and pulling up appends
 * the next page. After each reply, the active tab's label shows how many evaluations are loaded.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.CommentListViewAdapter;
import com.example.kuaifuwang.model.PingJia;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

public class WorkCommentActivity extends Activity implements View.OnClickListener{
	private ImageView backIv;
	private RatingBar ratingbar;
	private TextView fenshouTv;
	private TextView comment_tv1,comment_tv2,comment_tv3;
	private TextView line1_comment,line2_comment,line3_comment;
	private PullToRefreshListView listview;
	private CommentListViewAdapter adapter;
	private SharedPreferences sharepreferences;
	/**
	 * Last page requested; pull-up increments it, while tab changes and pull-down reset it to 1.
	 */
	private int page = 1;
	/**
	 * Scores from the Account/Get reply; they stay 0 until that reply arrives, so the first rating
	 * initView shows is 0.
	 */
	private int servicescore,speedscore,qualityscore;
	private HttpUtils httputils;
	/**
	 * Raw list shared with the adapter created in getListView; getData appends PingJia items to
	 * it, and tab changes and pull-down clear it.
	 */
	private List pingjialist  = new ArrayList();
	private String TAG = "WorkCommentActivity";
	/**
	 * Active tab: 0 all, 1 good reviews (好评), 2 bad reviews (差评); it is sent as Type and picks
	 * which label the reply updates.
	 */
	private int pingjiaType = 0;
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workcomment);
		httputils = new HttpUtils();
		Intent intent  = getIntent();
		// The launching Intent must carry an extras Bundle; a missing UserIdw key reads as 0.
		userId = intent.getExtras().getInt("UserIdw");
		Log.i(TAG, "userId --- "+userId);
		// These requests reply later; their callbacks use the views from initView and the adapter
		// from getListView, both of which are set up further down in this same onCreate.
		getworkNew();
		initView();
		getData(1,0);
		getListView();
		getPjCount();
	}
	
	private void getworkNew() {
		String url=KFWUrls.IPaddress + "api/Account/Get"+"?id="+userId;
		httputils.send(HttpRequest.HttpMethod.POST,url, new RequestCallBack<String>() {
	

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG, "----------网络连接错误");
			}
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i(TAG, "-----网络连接getworkNew --"
				+ "---jsonString-----" + jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					servicescore = jsonObject.getInt("ServiceScore");
					speedscore = jsonObject.getInt("SpeedScore");
					qualityscore = jsonObject.getInt("QualityScore");
					Log.i(TAG, "-----servicescore -----"+servicescore+"-----speedscore -----"+speedscore+"-----qualityscore -----"+qualityscore);
					// Integer division truncates the mean: scores 5, 4 and 4 sum to 13, giving 4
					// for both the rating bar and the text.
					ratingbar.setRating((servicescore+speedscore+qualityscore)/3);
					fenshouTv.setText((servicescore+speedscore+qualityscore)/3+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
	}

	/**
	 * Posts WorkerID, Type 0 and PageIndex 1 to the count endpoint; the reply is only logged and
	 * parsed, and nothing on screen changes.
	 */
	private void getPjCount() {
		String url = KFWUrls.IPaddress + "api/Evaluate/GetEvaluateCount";
		RequestParams params = new RequestParams();
		params.addBodyParameter("WorkerID", "" + userId);
		params.addBodyParameter("Type", "0");
		params.addBodyParameter("PageIndex", "1");
		Log.i("kkk", userId+"");
		httputils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG, "----------网络连接错误");
			}
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i(TAG, "-----网络连接getPjCount --"
				+ "---jsonString-----" + jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	private void getData(int page, int type) {
		// Posts WorkerID, Type and PageIndex as body fields and appends the returned page to
		// pingjialist; callers clear the list first when starting over at page 1.
		String url = KFWUrls.IPaddress + "api/Evaluate/Get";
		RequestParams params = new RequestParams();
		params.addBodyParameter("WorkerID", "" + userId);
		params.addBodyParameter("Type", type+"");
		params.addBodyParameter("PageIndex", page + "");
		httputils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG, "-----ExceptionCode -----" + arg0.getExceptionCode());
				// The refresh indicator is ended on failure too, so a failed pull does not leave
				// it spinning.
				listview.onRefreshComplete();
				Toast.makeText(WorkCommentActivity.this, "连接失败", Toast.LENGTH_LONG).show();
			}
	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				Log.i(TAG, "-----网络连接getData --"
				+ "---jsonString-----" + jsonString);
				com.alibaba.fastjson.JSONObject jsonobject = JSON.parseObject(jsonString);
				JSONArray jsonArray = jsonobject.getJSONArray("Data");
				// A reply without a Data array adds nothing, but the list and label are still
				// refreshed.
				if (jsonArray != null) {
					List<PingJia> list =  JSON.parseArray(jsonArray.toJSONString(), PingJia.class);
					pingjialist.addAll(list);
				}
				adapter.notifyDataSetChanged();
				listview.onRefreshComplete();
				// The label counts loaded items, not a server total: pages of 10 and 8 items on
				// the good tab give 好评(18).
				if(pingjiaType == 0){
					comment_tv1.setText("全部"+iniShowNum());
				}else if(pingjiaType == 1){
					comment_tv2.setText("好评"+iniShowNum());
				}else if(pingjiaType == 2){
					comment_tv3.setText("差评"+iniShowNum());
				}
			}
			
		});
	}

	private void getListView() {
		adapter = new CommentListViewAdapter(this, pingjialist);
		// BOTH enables pull-down and pull-up, which drive the two callbacks set in initView.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(adapter);
	}

	private void initView() {
		ratingbar = (RatingBar) findViewById(R.id.comment_rating);
		ratingbar.setRating((servicescore+speedscore+qualityscore)/3);
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		fenshouTv = (TextView) findViewById(R.id.comment_fenshou);
		fenshouTv.setText((servicescore+speedscore+qualityscore)/3+"");
		comment_tv1 = (TextView) findViewById(R.id.comment_tv1);
		comment_tv1.setOnClickListener(this);
		comment_tv2 = (TextView) findViewById(R.id.comment_tv2);
		comment_tv2.setOnClickListener(this);
		comment_tv3 = (TextView) findViewById(R.id.comment_tv3);
		comment_tv3.setOnClickListener(this);
		line1_comment = (TextView) findViewById(R.id.line1_comment);
		line2_comment = (TextView) findViewById(R.id.line2_comment);
		line3_comment = (TextView) findViewById(R.id.line3_comment);
		listview = (PullToRefreshListView) findViewById(R.id.comment_listview);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down discards the loaded items and restarts at page 1 of the current tab.
				pingjialist.clear();
				page = 1;
				getData(page,pingjiaType);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up requests the next page of the current tab and appends it.
				page++;
				getData(page,pingjiaType);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		// Each tab case colours its own label and underline red and greys the other two. It then
		// resets the type, list and page before loading page 1.
		case R.id.comment_tv1:
			Log.i(TAG, "---全部---");
			comment_tv1.setTextColor(getResources().getColor(R.color.red_text));
			line1_comment.setBackgroundColor(getResources().getColor(R.color.red_text));
			comment_tv2.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line2_comment.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			comment_tv3.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line3_comment.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			pingjiaType = 0;
			pingjialist.clear();
			page = 1;
			getData(1, 0);
			break;
		case R.id.comment_tv2:
			Log.i(TAG, "---好评---");
			comment_tv2.setTextColor(getResources().getColor(R.color.red_text));
			line2_comment.setBackgroundColor(getResources().getColor(R.color.red_text));
			comment_tv1.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line1_comment.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			comment_tv3.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line3_comment.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			pingjiaType = 1;
			pingjialist.clear();
			page = 1;
			getData(1, 1);
			break;
		case R.id.comment_tv3:
			Log.i(TAG, "---差评---");
			comment_tv3.setTextColor(getResources().getColor(R.color.red_text));
			line3_comment.setBackgroundColor(getResources().getColor(R.color.red_text));
			comment_tv2.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line2_comment.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			comment_tv1.setTextColor(getResources().getColor(R.color.gray_bar_text));
			line1_comment.setBackgroundColor(getResources().getColor(R.color.gray_bar_text));
			pingjiaType = 2;
			pingjialist.clear();
			page = 1;
			getData(1, 2);
			break;
		default:
			break;
		}
	}
	
	public String iniShowNum(){
		// Formats the count of loaded items in parentheses; 18 items give "(18)".
		return "("+pingjialist.size()+")";	
	}
}
