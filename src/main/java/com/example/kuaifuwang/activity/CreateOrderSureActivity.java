/*
 * Shows a repair order confirmation screen, filling contact details from the launching Intent's
 * extras and the fee breakdown from an HTTP request. onCreate must run initView before getData,
 * because the success callback writes into the view fields that initView looks up. The fee
 * response is read twice: once with org.json for the single fields, and once with fastjson to
 * build RepairFeeRule objects. Those objects feed both the list adapter and a summed repair fee.
 * The phone icon opens a confirm dialog before a call is placed to the stored phone number.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.kuaifuwang.R;
import com.example.kuaifuwang.adapter.PoPuWeiXiuListViewAdapter;
import com.example.kuaifuwang.model.RepairFeeRule;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

public class CreateOrderSureActivity extends Activity implements View.OnClickListener{
	private ImageView backIv;
	private ImageView phoneIv;
	private TextView worknameTv;
	private TextView workphoneTv;
	private TextView workaddressTv;
	private String phonestr;
	private String addressstr;
	private String namestr;
	private TextView numberTv;
	private TextView weixiuTv;
	private TextView fuwuTv;
	private TextView cailiaofeiTv;
	private TextView gohomeTv;
	private TextView allTv;
	private TextView weixiufeiTv;
	private ListView listview;
	private PoPuWeiXiuListViewAdapter adapter;
	/**
	 * Only appended to in onSuccess and handed to the adapter, so every successful response adds
	 * its rules to what is already listed.
	 */
	private List repairlist=new ArrayList();
	private HttpUtils httpUtils;
	private String flag;
	private String taskid;
	private String xiangmuStr;
	private RelativeLayout gohomelayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order_sure);
		httpUtils=new HttpUtils();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		flag=bundle.getString("Flag");
		// Flag 1 reads TaskID and WeiXiuXm, Flag 2 reads the same keys with a "1" suffix, and any
		// other value leaves taskid and xiangmuStr null. The contact keys are the same in both
		// cases.
		int fl=Integer.parseInt(flag);
		if (fl==1) {
			taskid=bundle.getString("TaskID");
			xiangmuStr = bundle.getString("WeiXiuXm");
			namestr = bundle.getString("NickName");
			phonestr = bundle.getString("MobilePhone");
			addressstr = bundle.getString("AddressDetail");
			
		}
		if (fl==2) {
			taskid=bundle.getString("TaskID1");
			xiangmuStr = bundle.getString("WeiXiuXm1");
			namestr = bundle.getString("NickName");
			phonestr = bundle.getString("MobilePhone");
			addressstr = bundle.getString("AddressDetail");
		}
		// initView has to come first, since getData's callback sets text on the views it finds.
		initView();
		getData();
		
	}
	//获取数据
	private void getData() {
		// The task id is appended as a plain query parameter, e.g. taskid "42" ends the URL with
		// "?TaskID=42".
		String url=KFWUrls.IPaddress + "api/Order/GetTaskFee?TaskID="+taskid;
		Log.i("url", url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("错误", "接口错误");
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				try {
					// The response is an envelope whose "Data" member holds the fee object.
					// getString returns that object's JSON text, which is then parsed again into
					// j1.
					JSONObject j=new JSONObject(json);
					String d=j.getString("Data");
					Log.i("fanhuizhi", d);
					JSONObject j1=new JSONObject(d);
					String ordernumber=j1.getString("TaskOrderNumber");
				
					numberTv.setText(ordernumber);
					weixiuTv.setText(xiangmuStr);
					String isUnderGuarantee=j1.getString("IsUnderGuarantee");
					// Only 1 and 0 set a label; any other value leaves the service type view
					// unchanged.
					if (Integer.parseInt(isUnderGuarantee)==1) {
						fuwuTv.setText("保内服务");
					}
					if (Integer.parseInt(isUnderGuarantee)==0) {
						fuwuTv.setText("保外服务");
					}
					String Cailiaofei=j1.getString("MaterialFee");
					cailiaofeiTv.setText(Cailiaofei);
					String zongfei=j1.getString("TotalFee");
					allTv.setText(zongfei);
					String gohome=j1.getString("VisitFee");
					// The visit fee is compared as the exact text "0.0". Values such as "0" or
					// "0.00" do not hide the row and are shown as the fee.
					if (gohome.equals("0.0")) {
						gohomelayout.setVisibility(View.GONE);
					}
					if (!gohome.equals("0.0")) {
						gohomeTv.setText(gohome);
					}
					
					// The value is discarded, but a missing FeeDesc still throws JSONException and
					// skips everything below.
					j1.getString("FeeDesc");
					String Gongzhonghe=j1.getString("lstRepairRuleInfo");
					Log.i("lstRepairRuleInfo", Gongzhonghe);
					
					// The same Data text is parsed again with fastjson so the rule array can be
					// mapped straight to RepairFeeRule instances.
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(d);
					
					JSONArray lstRepairRule = jsonObject.getJSONArray("lstRepairRuleInfo");
					List<RepairFeeRule> parseArray = JSON.parseArray(lstRepairRule.toJSONString(), RepairFeeRule.class);
					repairlist.addAll(parseArray);
					adapter=new PoPuWeiXiuListViewAdapter(CreateOrderSureActivity.this, repairlist);
					listview.setAdapter(adapter);
					// Must follow setAdapter, because the height helper reads
					// listView.getAdapter() and returns early when it is null.
					setListViewHeightBasedOnChildren(listview);
					adapter.notifyDataSetChanged();
					
					float gong=0;
					// Adds up each rule's fee string, e.g. "30" and "20.5" give 50.5, shown as
					// "50.5". A non-numeric fee throws NumberFormatException, which the
					// JSONException catch does not handle.
					for (int i = 0; i < parseArray.size(); i++) {
						RepairFeeRule rf=parseArray.get(i);
						float repairFee = Float.parseFloat(rf.getRepairFee());
						gong=gong+repairFee;
						
					}
					weixiufeiTv.setText(gong+"");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	//控件初始化
	private void initView() {
		worknameTv=(TextView) findViewById(R.id.workernametv);
		worknameTv.setText(namestr);
		workphoneTv=(TextView) findViewById(R.id.workerphonetv);
		workphoneTv.setText(phonestr);
		workaddressTv=(TextView) findViewById(R.id.networkaddresstv);
		workaddressTv.setText(addressstr);
		backIv=(ImageView)findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		phoneIv=(ImageView) findViewById(R.id.create_sure_lianxi);
		phoneIv.setOnClickListener(this);
		numberTv=(TextView) findViewById(R.id.create_order_nember);
		weixiuTv=(TextView) findViewById(R.id.create_order_xiangmu);
		fuwuTv=(TextView) findViewById(R.id.create_sure_type);
		cailiaofeiTv=(TextView) findViewById(R.id.create_order_money);
		gohomeTv=(TextView) findViewById(R.id.create_gohome_money);
		allTv=(TextView) findViewById(R.id.create_order_allmoney);
		weixiufeiTv=(TextView) findViewById(R.id.create_order_type);
		gohomelayout=(RelativeLayout) findViewById(R.id.gohomelayout);
		listview=(ListView) findViewById(R.id.create_order_list1);
		
	}
	//设置listview高度
	private  void  setListViewHeightBasedOnChildren(ListView listView)  { 
        // Measures every row with unspecified constraints so the list can be sized to show all
        // rows at once.
        ListAdapter  listAdapter  =  listView.getAdapter();     
        if  (listAdapter  ==  null )  { 
            return ; 
        } 
        Log.i("listAdapter.getCount()", listAdapter.getCount()+"");
        int  totalHeight  =   0 ; 
        for  ( int  i  =  0 ; i < listAdapter.getCount(); i ++  )  {    
             //listAdapter.getCount()返回数据项的数目
            View  listItem  =  listAdapter.getView(i,  null , listView);    
             //计算子项View 的宽高
            listItem.measure( 0 ,  0 );     
                //统计所有子项的总高度
            totalHeight  +=  listItem.getMeasuredHeight();  
        } 
 
        ViewGroup.LayoutParams params  =  listView.getLayoutParams(); 
        // Row heights plus one divider between each pair, e.g. 3 rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304.
        params.height  =  totalHeight  +  (listView.getDividerHeight()  *  (listAdapter.getCount()  -  1 )); 
         //listView.getDividerHeight()获取子项间分隔符占用的高度
         //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params); 
    } 


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myname_back:
				// Starts the worker main screen as a new activity; this screen is not finished.
				Intent intent=new Intent(CreateOrderSureActivity.this, MainaWorker3ctivity.class);
				startActivity(intent);
				break;
			case R.id.create_sure_lianxi:
				callAction(phonestr);
				break;

			default:
				break;
			}
			
		}
		private void callAction(final String  inputStr) {
			final AlertDialog.Builder b = new AlertDialog.Builder(CreateOrderSureActivity.this);
			b.setTitle("是否拨打");
			b.setMessage(inputStr);
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	
			@Override
	
			public void onClick(DialogInterface dialog, int which) {
	
				// An empty number skips the call. ACTION_CALL dials directly and needs the
				// CALL_PHONE permission.
				if (inputStr.length() != 0) {
					
					Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + inputStr));
	
					startActivity(phoneIntent);
					
				}
	
				}
	
			});
	
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
			@Override
	
			public void onClick(DialogInterface dialog, int which) {
	
			}
	
			});
	
			// show() builds its own dialog from the builder, so the dialog returned here is not
			// the one displayed.
			b.create();
	
			b.show();
	
			}
}
