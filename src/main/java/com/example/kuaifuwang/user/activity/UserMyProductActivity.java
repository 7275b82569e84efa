/*
 * Product list screen: it binds a pull-to-refresh list to a UserMyProductListViewAdapter built
 * from this activity. A single text button opens UserProductActivity on top of it.
 */
package com.example.kuaifuwang.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.example.kuaifuwang.R;
import com.example.kuaifuwang.user.adapter.UserMyProductListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class UserMyProductActivity extends Activity implements OnClickListener {

	private PullToRefreshListView listview;
	private UserMyProductListViewAdapter adapter;
	private TextView zhuceTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_my_product_xml);
		initView();
		// Must run after initView, because it uses the listview that initView looks up.
		getListView();
	}

	private void getListView() {
		adapter = new UserMyProductListViewAdapter(this);
		// BOTH allows pulling from both the top and the bottom end of the list.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(adapter);
	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.myproduct_listview);
		zhuceTv = (TextView) findViewById(R.id.myname_sure1);
		zhuceTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_sure1:
			Intent zhuceintent = new Intent(UserMyProductActivity.this,
					UserProductActivity.class);
			// No finish() here, so Back from UserProductActivity returns to this list.
			startActivity(zhuceintent);
			break;
		}

	}
}
