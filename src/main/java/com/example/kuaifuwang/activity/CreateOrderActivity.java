/*
 * Builds and submits a fee order for one task. Worker details come from shared preferences and
 * task details from the launching intent's extras. Repair fee rules are fetched page by page into
 * a popup list, and picked rules go into weixiulist, with their parsed fees in monrylist at the
 * same index. The total is recomputed in three places: the fee-field watcher, the long-click that
 * removes a rule, and the popup's confirm button. It is always the material fee plus the repair
 * sum in weixiuTv plus the visit fee. upData POSTs the order, and a non-negative Result opens
 * CreateOrderSureActivity.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.PoPuWeiXiuListViewAdapter;
import com.example.kuaifuwang.model.RepairFeeRule;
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

/**
 * Implements OnClickListener so one onClick handles back, both radio buttons, confirm, clear and
 * the repair-fee row.
 */
public class CreateOrderActivity extends Activity implements View.OnClickListener{

	private TextView worknameTv;
	private TextView workphoneTv;
	private TextView workaddressTv;
	private String worknameStr;
	private String workphoneStr;
	private String workaddressStr;
	
	// 获取订单详情：订单编号，服务项目
	private TextView numberTv;
    private String   numberStr;
    private TextView xiangmuTv;
    private String   xiangmuStr;
	
	private ImageView backIv;
	private ImageView clearIv;
	private ImageView sureIv;
	private RadioButton baoneiRb;
	private RadioButton baowaiRb;
	private EditText baizhuEt;
	private EditText cailiaoEt;
	private EditText gohomeEt; 
	private RelativeLayout layout;
	private RelativeLayout gohomelayout;
	private TextView weixiuTv;
	private ListView weixiulistview;
	private TextView moneyaddTv;
	
	private Button surepopBt;
	private TextView moneysmTv;
	private PullToRefreshListView listviewpop;
	private PopupWindow popuWindow;
	
	/**
	 * Rules shown in the popup list; pages are appended in order, and the list is cleared when the
	 * popup opens and on pull-down.
	 */
	private List poplist = new ArrayList();
	
	private HttpUtils      httputils;
	private String tasktypeid;
	private PoPuWeiXiuListViewAdapter adapter;
	private PoPuWeiXiuListViewAdapter adapter2;
	
	private String taskid;
	/**
	 * Set to 1 or 2 by the two radio buttons and sent as IsUnderGuarantee; it starts at 1 to match
	 * the first option.
	 */
	private int flag=1;
	
	/**
	 * Holds one Float per entry of weixiulist, in the same order, so a removal at one index must
	 * also be made in the other list.
	 */
	private  List monrylist =  new ArrayList();
	private  List monrylist2 = new ArrayList();
	String       baizhuStr;
	
	/**
	 * Selected RepairFeeRule objects, with no two sharing an ID; their IDs are joined for
	 * lstRepairRuleID.
	 */
	private List weixiulist = new ArrayList();
	
	/**
	 * Sum of monrylist, rebuilt on each popup pick and reduced on each long-click removal; the
	 * popup confirm copies it into weixiuTv.
	 */
	private  float sumFee=0;
	private  float gohome=0;// 上门费
	private  float cai=0;// 材料费
	private  float weixiu=0;// 维修费
	
	/**
	 * Page index for the rule list: reset to 1 on open and pull-down, and incremented on each
	 * pull-up.
	 */
	private int page=1;
	
	private String        nameStr;
	private String        phoneStr;
	private String        addressStr;
	private String TAG="CreateOrderActivity";
	
	/**
	 * Shared by the material and visit fee fields, so typing in either updates the total.
	 */
	private TextWatcher watcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The prompt text, an empty field or a lone "." count as 0, because Float.parseFloat
			// would throw on them; "12.5" parses to 12.5.
			if(cailiaoEt.getText().toString().equals("请输入")||cailiaoEt.getText().toString().equals("")||cailiaoEt.getText().toString().equals(".")){
				cai=0;
			}else{
				cai=Float.parseFloat(cailiaoEt.getText().toString());
			}
			
			// weixiuTv holds either the prompt string or a float string written by this class,
			// such as "35.5".
			if(weixiuTv.getText().toString().equals("请选择")||weixiuTv.getText().toString()==null){
				weixiu=0;
			}else{
				weixiu=Float.parseFloat(weixiuTv.getText().toString());
			}
			if(gohomeEt.getText().toString().equals("请输入")||gohomeEt.getText().toString().equals("")||gohomeEt.getText().toString().equals(".")){
				gohome=0;
			}else{
				Log.i("aaaaa", "aaaaaaaa----------aaaaaaaaa");
				gohome=Float.parseFloat(gohomeEt.getText().toString());
				
			}
			
			
			// Example: material 10, repairs 35.5, visit 0 gives the text "45.5".
			moneyaddTv.setText((cai+weixiu+gohome)+"");
			}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 启动时隐藏软键盘
       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		SharedPreferences sharepreferences=getSharedPreferences("sharepreferences",
				Context.MODE_PRIVATE);
		worknameStr=sharepreferences.getString("NickName", null);
		workphoneStr=sharepreferences.getString("MobilePhone", null);
		workaddressStr=sharepreferences.getString("NetworkName", null);
		
		httputils=new HttpUtils();
		
		//-------------------------获取上一个界面传过来的值 订单编号 故障/服务项目---------------------------------
		 Intent intent = getIntent();
		 // The launching intent must carry extras; every later read goes through this Bundle.
		 Bundle bundle = intent.getExtras();
		 numberStr=bundle.getString("Number");
		 xiangmuStr=bundle.getString("ThirdTypeName");
		 tasktypeid=bundle.getString("TaskTypeId");
		 nameStr=bundle.getString("NickName");
		 phoneStr=bundle.getString("MobilePhone");
		 addressStr=bundle.getString("AddressDetail");
		 taskid = bundle.getString("TaskId");
		// Runs after the fields above are filled, because initView copies them into the views.
		initView();
	}

	private void initView() {
		worknameTv=(TextView) findViewById(R.id.workernametv);
		worknameTv.setText(worknameStr);
		workphoneTv=(TextView) findViewById(R.id.workerphonetv);
		workphoneTv.setText(workphoneStr);
		workaddressTv=(TextView) findViewById(R.id.networkaddresstv);
		workaddressTv.setText(workaddressStr);
		backIv=(ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		clearIv=(ImageView) findViewById(R.id.create_clear);
		clearIv.setOnClickListener(this);
		baoneiRb=(RadioButton) findViewById(R.id.register_qiye);
		baoneiRb.setOnClickListener(this);
		baowaiRb=(RadioButton) findViewById(R.id.register_geren);
		baowaiRb.setOnClickListener(this);
		sureIv=(ImageView) findViewById(R.id.order_sure);
		sureIv.setOnClickListener(this);
		
		// 订单编号和服务项目
		numberTv=(TextView) findViewById(R.id.create_order_nember);
		numberTv.setText(numberStr);
		xiangmuTv=(TextView) findViewById(R.id.create_order_xiangmu);
		xiangmuTv.setText(xiangmuStr);
		
		baizhuEt=(EditText) findViewById(R.id.create_order_et);
		cailiaoEt=(EditText) findViewById(R.id.create_order_money);
		// Both fee fields share one watcher so that each edit recomputes the total.
		cailiaoEt.addTextChangedListener(watcher);
		
		gohomeEt=(EditText) findViewById(R.id.create_gohome_money1);
		gohomeEt.addTextChangedListener(watcher);
		
		layout=(RelativeLayout) findViewById(R.id.weixu_typelayout);
		layout.setOnClickListener(this);
		weixiuTv=(TextView) findViewById(R.id.create_order_type);
		weixiulistview=(ListView) findViewById(R.id.create_order_list1);
		moneyaddTv=(TextView) findViewById(R.id.create_order_allmoney);
		gohomelayout=(RelativeLayout) findViewById(R.id.gohomemoney_layout);
		// A long press on a selected rule removes it and takes its fee off the repair sum and the
		// total.
		weixiulistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// This is a plain ListView without a header, so position indexes weixiulist
				// directly.
				final RepairFeeRule data=(RepairFeeRule) weixiulist.get(position);
				final float fee=Float.parseFloat(data.getRepairFee());
				weixiulist.remove(position);
				// Removing the same index from monrylist keeps the two lists aligned.
				monrylist.remove(position);
		        // With no rules left the visit-fee row is shown again and reset to "0". That
		        // setText also fires the watcher.
		        if(weixiulist.size()==0){//如果维修列表里面的对象个数为0，则显示上门费
		        	gohomelayout.setVisibility(View.VISIBLE);
		        	gohomeEt.setText("0");
		        }
				adapter2 = new PoPuWeiXiuListViewAdapter(CreateOrderActivity.this, weixiulist);
				weixiulistview.setAdapter(adapter2);
				// Resizes the list to fit its rows after the adapter has been replaced.
				setListViewHeightBasedOnChildren(weixiulistview);
				adapter2.notifyDataSetChanged();			
				
				String weixiuStr=weixiuTv.getText().toString();
				// By now weixiuTv holds a number set by the popup confirm. Example: "80.0" minus a
				// fee of 30 gives "50.0".
				float weixiufloat=Float.parseFloat(weixiuStr);
				weixiuTv.setText((weixiufloat-fee)+"");
				sumFee=sumFee-fee;
				
		        // Recomputed here because weixiuTv has no watcher, so changing it alone would not
		        // update the total.
		        if(cailiaoEt.getText().toString().equals("请输入")||cailiaoEt.getText().toString().equals("")||cailiaoEt.getText().toString().equals(".")){
					cai=0;
				}else{
					cai=Float.parseFloat(cailiaoEt.getText().toString());
				}
				
				if(weixiuTv.getText().toString().equals("请选择")||weixiuTv.getText().toString()==null){
					weixiu=0;
				}else{
					weixiu=Float.parseFloat(weixiuTv.getText().toString());
				}
				if(gohomeEt.getText().toString().equals("请输入")||gohomeEt.getText().toString().equals("")||gohomeEt.getText().toString().equals(".")){
					gohome=0;
				}else{
					Log.i("aaaaa", "aaaaaaaa----------aaaaaaaaa");
					gohome=Float.parseFloat(gohomeEt.getText().toString());
					
				}
				
				
				moneyaddTv.setText((cai+weixiu+gohome)+"");
				// Returning false leaves the event unconsumed, so a normal item click can follow.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myname_back:
			// Back opens ChangeDetailsActivity and finishes this screen, so it is not left on the
			// back stack.
			Intent intent=new Intent(this,ChangeDetailsActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.register_qiye:
			//包内
			flag=1;
			break;
		case R.id.register_geren:
			//包外
			flag=2;
			break;
		case R.id.order_sure:
			upData();
			break;
		case R.id.weixu_typelayout://选择维修费用的布局
			// Cleared so the reopened popup starts again from page 1 without duplicating earlier
			// pages.
			poplist.clear();
			showpopuWindow();
			break;
		case R.id.create_clear://清除
			// Resets every fee, the remark, both selection lists and sumFee, and shows the
			// visit-fee row again.
			cai=0;
			cailiaoEt.setText("");
			baizhuStr="";
			baizhuEt.setText("");
			gohomeEt.setText("");
			gohome=0;
			moneyaddTv.setText("");
			monrylist.clear();
			weixiuTv.setText("请选择");
			weixiulist.clear();
			setListViewHeightBasedOnChildren(weixiulistview);
			// adapter2 exists only after a rule list has been shown once.
			if(adapter2!=null){
				adapter2.notifyDataSetChanged();
			}
			sumFee=0;
			gohomelayout.setVisibility(View.VISIBLE);
			weixiu=0;
			break;
		}
	}
	/**
	 * Joins the chosen rule IDs, normalizes the remark and POSTs all fee fields to CreateFeeOrder.
	 */
	private void upData() {
			List idlis=new ArrayList();
			String RepairFeeidStr ="";
			for (int i = 0; i < weixiulist.size(); i++) {
				RepairFeeRule datare=(RepairFeeRule) weixiulist.get(i);
				idlis.add(datare.getID());
			}
			String  idStr = null;
			// IDs are joined with commas: "3" and "7" give "3,7", and an empty selection sends "".
			for(int x=0;x<idlis.size();x++){
				idStr = (String)idlis.get(x);
				if(x==0){
					RepairFeeidStr=idStr;
				}else{
					RepairFeeidStr=RepairFeeidStr+","+idStr;
				}
			}
			// The hint text or an empty remark is sent as a single space instead.
			if(baizhuEt.getText().toString().equals("如有需要请填写订单的其他备注信息")||baizhuEt.getText().toString().equals("")){
				baizhuStr=" ";
			}else{
				Log.i("aaaaa", "aaaaaaaa----------aaaaaaaaa");
			    baizhuStr=baizhuEt.getText().toString();
			}
			for (int i = 0; i < weixiulist.size(); i++) {
				
				RepairFeeRule rule = (RepairFeeRule) weixiulist.get(i);
				
			}
			String url=KFWUrls.IPaddress + "api/Order/CreateFeeOrder";
			Log.i("url", url);
			RequestParams params=new RequestParams();
	        params.addBodyParameter("TaskID", taskid);
            params.addBodyParameter("TaskOrderNumber", numberStr);
           // flag+"" sends "1" or "2".
           params.addBodyParameter("IsUnderGuarantee",flag+"");
			params.addBodyParameter("VisitFee", gohome+"");
			params.addBodyParameter("MaterialFee",cai+"");
			// TotalFee is the displayed text, so it reflects the last recomputation and is ""
			// after a clear.
			params.addBodyParameter("TotalFee", moneyaddTv.getText().toString());
			params.addBodyParameter("FeeDesc", baizhuStr);
			params.addBodyParameter("lstRepairRuleID", RepairFeeidStr); 
			Log.i(TAG, "---RepairFeeidStr---"+RepairFeeidStr);
			Log.i(TAG,"---上传数据---"+"taskid="+taskid+"--IsUnderGuarantee="+flag +"--TaskOrderNumber="+numberStr+
					"--VisitFee="
			+gohome+"--MaterialFee="
			+cai+"--TotalFee="
			+moneyaddTv.getText().toString()+"--FeeDesc="
			+baizhuStr+"--lstRepairRuleID="
			+RepairFeeidStr);
			
			httputils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
	       Log.i(TAG, "---数据上传失败---");
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsonString=responseInfo.result;
			Log.i(TAG,"---数据上传成功返回---"+"jsonString---"+jsonString+"---taskid---"+taskid);
			JSONObject obj;
			try {
				obj = new JSONObject(jsonString);
				// Any Result of 0 or more counts as success. A missing key throws JSONException,
				// which is caught, and the screen stays open.
				int result = obj.getInt("Result");
				if (result >= 0) {
					Intent intent = new Intent(CreateOrderActivity.this,
		        				CreateOrderSureActivity.class);
		        		Bundle bundle = new Bundle();
		        		bundle.putString("TaskID", taskid);
		        		// Passes the task and customer details on to the confirmation screen
		        		// together with Flag "1".
		        		bundle.putString("Flag", "1");
		        		bundle.putString("WeiXiuXm", xiangmuStr);
		        		bundle.putString("MobilePhone", phoneStr);
		        		bundle.putString("NickName", nameStr);
		        		bundle.putString("AddressDetail", addressStr);
		        		intent.putExtras(bundle);
		        		startActivity(intent);
					     finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});
	}

	/**
	 * Builds the rule picker popup, loads page 1, and wires up confirm, paging and item picks.
	 */
	private void showpopuWindow() {

		View popwindow = LayoutInflater.from(this).inflate(
				R.layout.popu_weixiu_listview_xml, null);
		surepopBt=(Button) popwindow.findViewById(R.id.queren);
		surepopBt.setOnClickListener(this);
		
		moneysmTv=(TextView) popwindow.findViewById(R.id.money_tv);
		// The popup header starts with the repair sum already chosen, or 0 if none.
		if(weixiuTv.getText().toString().equals("请选择")||weixiuTv.getText().toString()==null){
			weixiu=0;
		}else{
			weixiu=Float.parseFloat(weixiuTv.getText().toString());
			
		}
		moneysmTv.setText(weixiu+"");

		page=1;
		// Called before listviewpop and adapter are assigned. It still works because
		// HttpUtils.send delivers its callback after this method returns.
		getData(1);
		
		listviewpop=(PullToRefreshListView) popwindow.findViewById(R.id.popu_weixiu_listview);
		adapter = new PoPuWeiXiuListViewAdapter(this, poplist);
		listviewpop.setAdapter(adapter);
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		int width = metric.widthPixels;
		
		// width / 8 * 8 rounds down to a multiple of 8, for example 1083 becomes 1080.
		popuWindow = new PopupWindow(popwindow, width /8*8,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popuWindow.setFocusable(true);
		popuWindow.setOutsideTouchable(true);
		// Outside-touch dismissal depends on a background drawable being set.
		popuWindow.setBackgroundDrawable(new BitmapDrawable());

		popuWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		// Replaces the listener set on this button earlier, so confirm never reaches the
		// activity's onClick.
		surepopBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popuWindow.dismiss();
				Log.i(TAG,"---weixiulist size---"+weixiulist.size());
				// Once any rule is chosen, the visit-fee row is hidden and set to "0", so the
				// visit fee drops out of the total.
				if(weixiulist.size()!=0){
					gohomelayout.setVisibility(View.GONE);
					gohomeEt.setText("0");
				}
				
				// Copies sumFee into weixiuTv, where the total recomputation and the long-click
				// handler read it back.
				weixiuTv.setText(sumFee+"");
				Log.i(TAG, "---b---"+sumFee);
				adapter2 = new PoPuWeiXiuListViewAdapter(CreateOrderActivity.this, weixiulist);
				weixiulistview.setAdapter(adapter2);
				setListViewHeightBasedOnChildren(weixiulistview);
				adapter2.notifyDataSetChanged();
				
				if(cailiaoEt.getText().toString().equals("请输入")||cailiaoEt.getText().toString().equals("")||cailiaoEt.getText().toString().equals(".")){
					cai=0;
				}else{
					cai=Float.parseFloat(cailiaoEt.getText().toString());
				}
				
				if(weixiuTv.getText().toString().equals("请选择")||weixiuTv.getText().toString()==null){
					weixiu=0;
				}else{
					weixiu=Float.parseFloat(weixiuTv.getText().toString());
				}
				if(gohomeEt.getText().toString().equals("请输入")||gohomeEt.getText().toString().equals("")||gohomeEt.getText().toString().equals(".")){
					gohome=0;
				}else{
					Log.i("aaaaa", "aaaaaaaa----------aaaaaaaaa");
					gohome=Float.parseFloat(gohomeEt.getText().toString());
					
				}
				
				
				moneyaddTv.setText((cai+weixiu+gohome)+"");
			}
		});
		// Pull-down clears and reloads page 1, while pull-up asks for the next page and appends
		// it.
		listviewpop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				poplist.clear();
				page=1;
        		getData(1);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
        		getData(page);
				
			}
		});
		listviewpop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// PullToRefreshListView puts a header row at position 0, so rule items start at
				// position 1.
				final RepairFeeRule data=(RepairFeeRule) poplist.get(position-1);
				final float fee=Float.parseFloat(data.getRepairFee());
				// A rule whose ID is already selected is skipped, so tapping it twice adds its fee
				// only once.
				if(weixiulist.size()!=0){
					int addflag = 0;
					for(int i=0;i<weixiulist.size();i++){//判断list集合中是否已有该项，有就不添加，无则添加
						RepairFeeRule data1=(RepairFeeRule) weixiulist.get(i);
						if(data1.getID().equals(data.getID())){
							addflag=1;
							break;
						}
						
					}
						if(addflag==0){
							monrylist.add(fee);
							weixiulist.add(data);
							
						}
					}else{
						monrylist.add(fee);
						Log.i(TAG, "---monrylist---"+monrylist.toString());
						weixiulist.add(data);
						Log.i(TAG,"---weixiulist add---"+weixiulist.toString());
					}
					
					// The sum is rebuilt from monrylist instead of adding the new fee, so skipped
					// duplicates leave it unchanged. Example: fees 20 and 15.5 give 35.5.
					sumFee=0;
					for(int i=0;i<monrylist.size();i++){
						final float smoney=(Float) monrylist.get(i);
						 sumFee=sumFee+smoney;
					}
					 moneysmTv.setText(sumFee+"");
					 Log.i("4444444", monrylist.size()+"");
			}
		});
	}
	
	/**
	 * Fetches one page of rules for tasktypeid and appends them to poplist. On failure it ends the
	 * refresh and shows a toast.
	 */
	private void getData(final int page) {
    	String url = KFWUrls.IPaddress + "api/Common/RepairFeeRule?taskTypeID=" + tasktypeid+ "&pageIndex="+ page;
		Log.i("url", url);
    	httputils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("错误", "接口错误");
				listviewpop.onRefreshComplete();
				Toast.makeText(CreateOrderActivity.this, "连接失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString=responseInfo.result;
				Log.i("fanhuizhi", jsonString);
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				// The response's "Data" array is mapped to RepairFeeRule objects with fastjson.
				List<RepairFeeRule> list=JSON.parseArray(jsonArray.toJSONString(), RepairFeeRule.class);
				poplist.addAll(list);
        		// Re-enables both pull directions, then refreshes the list and ends the refresh
        		// spinner.
        		listviewpop.setMode(PullToRefreshBase.Mode.BOTH);//重新设置为上下双向刷新
        		adapter.notifyDataSetChanged();//刷新数据
        		listviewpop.onRefreshComplete();
				
			}
		});
    }
	  /**
	   * Sets the ListView height to the sum of its rows plus the dividers between them. Example: 3
	   * rows of 100 px with 2 px dividers give 304.
	   */
	  private void setListViewHeightBasedOnChildren(ListView listView) {     
	        // 获取ListView对应的Adapter     
	        ListAdapter listAdapter = listView.getAdapter();     
	        if (listAdapter == null) {     
	            return;     
	        }else{
	        	 int totalHeight = 0;  
	             Log.i("listAdapter.getCount()", listAdapter.getCount()+"");
	             for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	                 View listItem = listAdapter.getView(i, null, listView);  
	                 // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports
	                 // its natural size.
	                 listItem.measure(0, 0); // 计算子项View 的宽高  
	                 totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	             }  
	          
	             ViewGroup.LayoutParams params = listView.getLayoutParams();  
	             params.height = totalHeight  
	                     + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	                     // listView.getDividerHeight()获取子项间分隔符占用的高度  
	                     // params.height最后得到整个ListView完整显示需要的高度  
	             listView.setLayoutParams(params);  
	        }
	       
	    }  
	
	
	/**
	 * Shows a confirmation dialog and, on confirm, places the call with ACTION_CALL, which needs
	 * the CALL_PHONE permission. An empty number starts no call.
	 */
	private void callAction(final String inputStr) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("是否拨打");
		builder.setMessage(inputStr);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (inputStr.length() != 0) {
					Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + inputStr));
					startActivity(phoneIntent);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		 builder.create();
		builder.show();
	}
}
