/*
 * Pairs a county id with its name; the county list adapters show only the name, via getCountyName.
 */
package com.example.kuaifuwang.model;

/**
 * 区县model类
 */
public class CountyNameModel {
	private String CountyID;	// 区县ID（6位编码）
	private String CountyName;	// 区县名称
	public String getCountyID() {
		return CountyID;
	}
	public void setCountyID(String countyID) {
		CountyID = countyID;
	}
	public String getCountyName() {
		return CountyName;
	}
	public void setCountyName(String countyName) {
		CountyName = countyName;
	}

}
