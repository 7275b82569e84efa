/*
 * Reuses Listrightadapter unchanged under a user-side name: county rows with one name each.
 */
package com.example.kuaifuwang.adapter;

import android.content.Context;

import com.example.kuaifuwang.model.CountyNameModel;

import java.util.List;

/**
 * 用户侧附近网点的区县列表，与Listrightadapter相同
 */
public class UserListleftadapter extends Listrightadapter {

	public UserListleftadapter(Context context, List<CountyNameModel> list) {
		super(context, list);
	}
}
