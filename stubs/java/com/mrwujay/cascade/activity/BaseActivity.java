// Stand-in for the cascade demo's BaseActivity, written for this app: only the members its address screens use.
package com.mrwujay.cascade.activity;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the province / city / district data of assets/province_data.json for the wheels of
 * its subclasses.
 */
public class BaseActivity extends Activity {
	/** Province names, in the file's order. */
	protected String[] mProvinceDatas;
	/** Province name → its city names. */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** City name → its district names. */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** Province name, district name, and city name + district name → that area's code. */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	/** The current district's 6-digit code. */
	protected String mCurrentZipCode = "";
	protected String mCurrentZipCode1;
	protected String mCurrentZipCode2;

	/** Reads the area file and makes its first province, city and district current. */
	protected void initProvinceDatas() {
		JSONArray provinces = JSON.parseArray(readAsset("province_data.json"));
		mProvinceDatas = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			JSONObject province = provinces.getJSONObject(i);
			mProvinceDatas[i] = province.getString("name");
			mZipcodeDatasMap.put(mProvinceDatas[i], province.getString("code"));
			JSONArray cities = province.getJSONArray("cities");
			String[] cityNames = new String[cities.size()];
			for (int j = 0; j < cities.size(); j++) {
				JSONObject city = cities.getJSONObject(j);
				cityNames[j] = city.getString("name");
				JSONArray districts = city.getJSONArray("districts");
				String[] districtNames = new String[districts.size()];
				for (int k = 0; k < districts.size(); k++) {
					JSONObject district = districts.getJSONObject(k);
					districtNames[k] = district.getString("name");
					mZipcodeDatasMap.put(districtNames[k], district.getString("code"));
					mZipcodeDatasMap.put(cityNames[j] + districtNames[k], district.getString("code"));
				}
				mDistrictDatasMap.put(cityNames[j], districtNames);
			}
			mCitisDatasMap.put(mProvinceDatas[i], cityNames);
		}
		mCurrentProviceName = mProvinceDatas[0];
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
		mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
	}

	private String readAsset(String name) {
		try {
			InputStream in = getAssets().open(name);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read assets/" + name, e);
		}
	}
}
