/*
 * Second step of worker registration. It carries the name, verification code and both passwords
 * from the previous screen and collects front and back ID card photos. It then forwards
 * everything, plus the two uploaded image URLs, to RegisterWorker3Activity. Each photo goes from
 * picker result to a copy in the cache dir, then to a multipart POST, and the server's URL lands
 * in pic1 or pic2. Next stays blocked until both are set.
 */
package com.example.kuaifuwang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.kuaifuwang.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import utils.KFWUrls;

/**
 * 师傅注册第二步：上传身份证正反面照片
 */
public class RegisterWorker2Activity extends Activity implements View.OnClickListener {
	private ImageView backIv, pic1Iv, pic2Iv;
	private Button frontBt, oppositeBt, nextBt;
	private HttpUtils httputils;
	private BitmapUtils bitmapUtils;
	private ProgressDialog pd;
	private String nameStr, yanzhemaStr, passwordStr1, passwordStr2;
	// 上传后服务器返回的图片地址
	private String pic1, pic2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_worker2);
		httputils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		// Assumes the launching intent carried extras; the four values are only held here and
		// passed on unchanged in onClick.
		Bundle bundle = getIntent().getExtras();
		nameStr = bundle.getString("Name");
		yanzhemaStr = bundle.getString("YanZhe");
		passwordStr1 = bundle.getString("PassWord");
		passwordStr2 = bundle.getString("PassWord2");
		initView();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.myname_back);
		backIv.setOnClickListener(this);
		pic1Iv = (ImageView) findViewById(R.id.register_pic1);
		pic2Iv = (ImageView) findViewById(R.id.register_pic2);
		frontBt = (Button) findViewById(R.id.register_front);
		frontBt.setOnClickListener(this);
		oppositeBt = (Button) findViewById(R.id.register_opposite);
		oppositeBt.setOnClickListener(this);
		nextBt = (Button) findViewById(R.id.register_next);
		nextBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myname_back:
			finish();
			break;
		case R.id.register_front:
			pickImage(1);
			break;
		case R.id.register_opposite:
			pickImage(2);
			break;
		case R.id.register_next:
			// Only a successful upload sets pic1 or pic2, so an image that was picked but failed
			// to upload still blocks this step.
			if (pic1 == null || pic2 == null) {
				Toast.makeText(this, "请先上传身份证正反面照片", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(this, RegisterWorker3Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Name", nameStr);
			bundle.putString("YanZhe", yanzhemaStr);
			bundle.putString("PassWord", passwordStr1);
			bundle.putString("PassWord2", passwordStr2);
			bundle.putString("Pic1", pic1);
			bundle.putString("Pic2", pic2);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/** 打开相册选图，requestCode 1 正面，2 反面 */
	private void pickImage(int requestCode) {
		// ACTION_GET_CONTENT returns a content Uri rather than a file path, which is why
		// onActivityResult copies the bytes before uploading.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker gives a non-OK result or no data, and the screen keeps its current
		// state.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		if (requestCode == 1 || requestCode == 2) {
			// Fixed names idcard1.jpg and idcard2.jpg, so picking the same side again overwrites
			// that side's cache file.
			File file = new File(getCacheDir(), "idcard" + requestCode + ".jpg");
			try {
				copy(data.getData(), file);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_LONG).show();
				return;
			}
			upImage(file, requestCode);
		}
	}

	/**
	 * Streams the Uri's bytes into the file in 8 KB chunks. A null stream becomes an IOException
	 * so the caller's single catch handles it. Both streams are closed in finally even when a
	 * write fails.
	 */
	private void copy(Uri uri, File file) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no stream for " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** 上传图片，返回的 Data 是图片地址 */
	private void upImage(File file, final int which) {
		pd = ProgressDialog.show(this, null, "加载中，请稍后……");
		String url = KFWUrls.IPaddress + KFWUrls.AddImg;
		RequestParams params = new RequestParams();
		// Sent as a file part named "file".
		params.addBodyParameter("file", file);
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				pd.dismiss();
				Log.i("难道有错误", "上传图片");
				Toast.makeText(RegisterWorker2Activity.this, "连接失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.dismiss();
				String json = responseInfo.result;
				Log.i("上传图片返回", json);
				try {
					JSONObject jsonobject = new JSONObject(json);
					// A Result above zero means success, with Data holding the image URL. "which"
					// (request code 1 or 2) picks the field and preview to update, so a later
					// upload of the same side replaces the earlier URL.
					if (jsonobject.getInt("Result") > 0) {
						String imgUrl = jsonobject.getString("Data");
						if (which == 1) {
							pic1 = imgUrl;
							bitmapUtils.display(pic1Iv, imgUrl);
						} else {
							pic2 = imgUrl;
							bitmapUtils.display(pic2Iv, imgUrl);
						}
						Toast.makeText(RegisterWorker2Activity.this, "上传成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(RegisterWorker2Activity.this, "上传失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Also reached when Result or Data is absent or not of the expected type.
					Toast.makeText(RegisterWorker2Activity.this, "访问错误", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
