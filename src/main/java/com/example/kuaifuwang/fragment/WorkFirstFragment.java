/*
 * Shows the order hall: a pull-to-refresh list of orders fetched from the server, plus a city
 * picker and three filter popups. onCreateView binds the list and adapter in initView, shows a
 * progress dialog, creates the handler and only then calls getData. getData posts a form request
 * on a new thread and hands either the parsed UserTaskItem list or an error code back to the
 * handler. The handler refills Gradlist, refreshes the adapter and closes the dialog and the
 * refresh indicator. pd and handler must exist before getData runs, because the worker thread and
 * the handler both use them.
 */
package com.example.kuaifuwang.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.activity.GrabDetailsActivity;
import com.example.kuaifuwang.adapter.GrabListViewAdapter;
import com.example.kuaifuwang.model.UserTaskItem;
import com.gugalor.citylist.CityList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import utils.KFWUrls;

@SuppressLint("NewApi")
public class WorkFirstFragment extends Fragment implements View.OnClickListener{
	private View view;
	private PullToRefreshListView listview;
	private GrabListViewAdapter adapter;
	
	private PopupWindow popuWindow1;
	private PopupWindow popuWindow2;
	private PopupWindow popuWindow3;
	
	private View popview1;
	private View popview2;
	private View popview3;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RelativeLayout layout_address;
	/**
	 * Labels for the second popup's list; the chosen entry becomes rb2's text.
	 */
	private String[] listStr = new String[]{"智能排序","预约时间","最新发布"};
	private String[] listStr1 = new String[]{"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd1","\u0524\u053c\u02b1\ufffd\ufffd1","\ufffd\ufffd\ufffd\u00b7\ufffd\ufffd\ufffd1"};
	private String[] listStr2 = new String[]{"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd2","\u0524\u053c\u02b1\ufffd\ufffd2","\ufffd\ufffd\ufffd\u00b7\ufffd\ufffd\ufffd2"};
	private TextView addressTv;
	private int result;
	private Handler handler;
	/**
	 * Parsed on the worker thread in getData and filled on the main thread in handler. Each load
	 * replaces the previous results.
	 */
	private List Gradlist = new ArrayList();
	private  ProgressDialog pd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_first, null);
		initView();
		
		//显示进度框  
		
       pd = ProgressDialog.show(getActivity(), null, "加载中，请稍后……"); 
		
		// Created on the main thread, so handleMessage runs on the UI thread. what 1 means the
		// data parsed and obj holds it. what 3 means a non-200 status or a failed request.
		handler = new Handler(){
	  		
	  		@Override  
	          public void handleMessage(Message msg) {  
	              // the fragment was detached before the reply came
	              if (getActivity() == null) {
	                  return;
	              }
	              switch (msg.what) {  
	              case 1:  
	            	  // Gradlist is changed in place rather than replaced because it is the list
	            	  // object passed to GrabListViewAdapter in initView.
	            	  Gradlist.clear();
	            	  Gradlist.addAll((List) msg.obj);
	            	  adapter.notifyDataSetChanged();
	            	  Log.i("adsadasd", Gradlist.size()+"");
	            	  Log.i("adsadasd", Gradlist.size()+"");
	            	  pd.dismiss();
	            	  // Both branches end the refresh indicator, so a pull from either end stops
	            	  // spinning whether the load worked or failed.
	            	  listview.onRefreshComplete();
	            	  Toast.makeText(getActivity(), "连接成功!", Toast.LENGTH_LONG).show();
	                  break;  
	              case 3:  
	                  pd.dismiss();
	                  listview.onRefreshComplete();
	            	  Toast.makeText(getActivity(), "访问错误", Toast.LENGTH_LONG).show();
	                  break;  
	                              
	              }  
	              
	          }  
	  	}; 
		getData();
		
		initPopu();
		return view;
	}
	/*
	 * 接单大厅单子信息
	 */
	private void getData() {
		// Network I/O runs on a new thread because Android does not allow it on the main thread.
		// Each pull starts another thread; if loads overlap, each posts its own result, and the
		// last one handled replaces the list.
		new Thread(){
				@Override
				public void run() {
					 HttpClient client = new DefaultHttpClient();  
				      
				     HttpPost request = new HttpPost(KFWUrls.IPaddress + "api/Order/Find"); 
				     List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(); 
				    
				     // The request sends one form field, CityID, with a fixed value.
				     nameValuePair.add(new BasicNameValuePair("CityID","0301")); 
					 try
					 {
					  // UTF-8 form encoding; an UnsupportedEncodingException is caught below and
					  // reported as what 3.
					  HttpEntity entity = new UrlEncodedFormEntity(nameValuePair, "utf-8"); 
					  request.setEntity(entity);  
					  
					  HttpResponse response = client.execute(request);
					  Log.i("456", response.getStatusLine().getStatusCode()+"");
					  // Only status 200 reads the body. Any other status posts what 3 with no
					  // payload, and when reached the else-if test is always true.
					  if(response.getStatusLine().getStatusCode()==200){  
						
						  String resultString = EntityUtils.toString(response.getEntity(),"UTF-8");
						  
					      Log.i("dasd", resultString);
					  
					   // The reply must be a JSON object holding a Data array. Malformed JSON
					   // raises a JSONException, which is caught below and sent as what 3.
					   JSONObject res = JSON.parseObject(resultString);
					   JSONArray jsonArray = res.getJSONArray("Data"); 
					    
					   // Round-trips the array through a JSON string so fastjson maps each element
					   // onto UserTaskItem fields, the rows GrabListViewAdapter shows.
					   List<UserTaskItem> list = JSON.parseArray(jsonArray.toJSONString(), UserTaskItem.class);
					   
					   // Message.obtain takes a message from the pool. obj carries the list to
					   // handleMessage on the main thread, so Gradlist is changed only on that
					   // thread.
					   Message msgMessage = Message.obtain();
					   msgMessage.what=1;
					   msgMessage.obj=list;
					   handler.sendMessage(msgMessage);
					   
					  }else if(response.getStatusLine().getStatusCode()!=200){
						  Message msgMessage = Message.obtain();
						  msgMessage.what=3;
						  handler.sendMessage(msgMessage);
						                      
					  } 
				 }
					 catch (UnsupportedEncodingException e) { 
	                     e.printStackTrace();  
	                     handler.sendEmptyMessage(3);
	                 } catch (ClientProtocolException e) {  
	                     e.printStackTrace();  
	                     handler.sendEmptyMessage(3);
	                 } catch (IOException e) {  
	                     e.printStackTrace();  
	                     handler.sendEmptyMessage(3);
	                 }catch(JSONException e){
	                	 e.printStackTrace();
	                	 handler.sendEmptyMessage(3);
	                 }
				      
				     }
				     
			}.start();
	
	}
	private void initView() {
		listview = (PullToRefreshListView) view.findViewById(R.id.grab_listview);
		
		
		
		// The adapter gets Gradlist itself, the user id from shared preferences as a string ("0"
		// when none is stored), and fixed 0 and null arguments.
		adapter = new GrabListViewAdapter(getActivity(), Gradlist, 0, String.valueOf(getActivity()
				.getSharedPreferences("sharepreferences", Context.MODE_PRIVATE).getInt("UserIDw", 0)), null);
		listview.setAdapter(adapter);
		// BOTH allows pulling from the top and from the bottom. Either pull loads the orders again.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pull directions send the same request again and refill the whole list.
				getData();
			}
		});
		layout_address = (RelativeLayout) view.findViewById(R.id.grab_layout);
		layout_address.setOnClickListener(this);
		rb1 = (RadioButton) view.findViewById(R.id.title01_bt);
		rb1.setOnClickListener(this);
		rb2 = (RadioButton) view.findViewById(R.id.title02_bt);
		rb2.setOnClickListener(this);
		rb3 = (RadioButton) view.findViewById(R.id.title03_bt);
		rb3.setOnClickListener(this);
		addressTv = (TextView) view.findViewById(R.id.grab_address);
		addressTv.setOnClickListener(this);
		
	
		// Every row opens GrabDetailsActivity with no extras, so the clicked position is not
		// passed on.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(getActivity(),GrabDetailsActivity.class);
				startActivity(in);
				
			}
		});
		
	}
	
	/**
	 * Builds the three filter popups once for each onCreateView; onClick only shows or hides them.
	 * Each popup is focusable and outside-touchable and has a BitmapDrawable background, which
	 * together let a touch outside it or the back key dismiss it.
	 */
	private void initPopu() {
		popview1 = LayoutInflater.from(getActivity()).inflate(R.layout.popu_grab1, null);
		ListView pop1leftlist = (ListView) popview1.findViewById(R.id.left_listView);
		ListView pop1rightlist = (ListView) popview1.findViewById(R.id.right_listView);
		// The two lists in the first popup show listStr1 and listStr2 and have no click listeners.
		ArrayAdapter pop1ladatper = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,listStr1);
		ArrayAdapter pop1radatper = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, listStr2);
		pop1leftlist.setAdapter(pop1ladatper);
		pop1rightlist.setAdapter(pop1radatper);
		popuWindow1 = new PopupWindow(popview1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popuWindow1.setFocusable(true);
		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setBackgroundDrawable(new BitmapDrawable());
		
		
		
		popview2 = LayoutInflater.from(getActivity()).inflate(R.layout.popu_grab2, null);
		ListView pop2listview = (ListView) popview2.findViewById(R.id.listview);
		ArrayAdapter pop2adapter = new ArrayAdapter(getActivity(), 
				android.R.layout.simple_list_item_1,listStr);
		pop2listview.setAdapter(pop2adapter);
		popuWindow2 = new PopupWindow(popview2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popuWindow2.setFocusable(true);
		popuWindow2.setOutsideTouchable(true);
		popuWindow2.setBackgroundDrawable(new BitmapDrawable());
		pop2listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//选择点击，设置文字显示，收回popuwindow
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				rb2.setText(listStr[position]);
				popuWindow2.dismiss();
			}
		});
		
		
		
		popview3 = LayoutInflater.from(getActivity()).inflate(R.layout.popu_grab3, null);
		GridView  view1=(GridView) popview3.findViewById(R.id.pop_gridview);
		Button button = (Button) popview3.findViewById(R.id.qvxiao);
		Button button2 = (Button) popview3.findViewById(R.id.queren);
		popuWindow3 = new PopupWindow(popview3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popuWindow3.setFocusable(true);
		popuWindow3.setOutsideTouchable(true);
		popuWindow3.setBackgroundDrawable(new BitmapDrawable());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens CityList with request code 1; the picked city comes back in onActivityResult.
		case R.id.grab_address:
			Intent intent = new Intent(getActivity(), CityList.class);
			this.startActivityForResult(intent, 1);
			
			break;
			
		case R.id.title01_bt:
			Log.i("ss", "sss");
			// Each title button toggles its own popup. Opening one dismisses the other two, so at
			// most one filter popup shows at a time.
			if (popuWindow1.isShowing()) {
				popuWindow1.dismiss();
			}else{
				popuWindow1.showAsDropDown(rb1);
				popuWindow2.dismiss();
				popuWindow3.dismiss();
				
			}
			break;
			
		case R.id.title02_bt:
			Log.i("ss", "sss22222");
			if (popuWindow2.isShowing()) {
				popuWindow2.dismiss();
			}else{
				popuWindow2.showAsDropDown(rb2);
				popuWindow1.dismiss();
				popuWindow3.dismiss();
				
			}
			break;
			
		case R.id.title03_bt:
			if (popuWindow3.isShowing()) {
				popuWindow3.dismiss();
				
			}else{
				popuWindow3.showAsDropDown(rb3);
				popuWindow1.dismiss();
				popuWindow2.dismiss();
			}
			break;
			
		default:
			break;
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Only result code 2 is handled, and its "city" extra becomes the address text. The
			// request code is not checked, so any returned result with data and code 2 updates
			// addressTv.
			switch (resultCode) {
			case 2:
				addressTv.setText(data.getStringExtra("city"));
				break;

			default:
				break;
			}

		}
	}	
}
