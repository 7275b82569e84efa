/*
 * Pairs a street id with its name; UserListrightadapter displays only the name, through
 * getStreetName.
 */
package com.example.kuaifuwang.model;

/**
 * 街道model类
 */
public class StreetNameModel {
	private String StreetID;	// 街道ID
	private String StreetName;	// 街道名称
	public String getStreetID() {
		return StreetID;
	}
	public void setStreetID(String streetID) {
		StreetID = streetID;
	}
	public String getStreetName() {
		return StreetName;
	}
	public void setStreetName(String streetName) {
		StreetName = streetName;
	}

}
