/*
 * Holds one outlet's ID, name, avatar image and creation time as four String fields, each read and
 * written through a plain getter and setter with no validation.
 */
package com.example.kuaifuwang.model;

/** 
 * 
 * 网点model类
 * 
 */

public class NetWorkShop {
	private String NetworkID;	// 网点ID
	private String NetworkName;	// 网点名称
	/**
	 * The accessor names keep this mixed capitalization, so the getter is getNetWorkImg while the
	 * ID getter is getNetworkID.
	 */
	private String NetWorkImg;	// 网点头像
	private String CreateDateTime;	// 创建时间
	public String getNetworkID() {
		return NetworkID;
	}
	public void setNetworkID(String networkID) {
		NetworkID = networkID;
	}
	public String getNetworkName() {
		return NetworkName;
	}
	public void setNetworkName(String networkName) {
		NetworkName = networkName;
	}
	public String getNetWorkImg() {
		return NetWorkImg;
	}
	public void setNetWorkImg(String netWorkImg) {
		NetWorkImg = netWorkImg;
	}
	public String getCreateDateTime() {
		return CreateDateTime;
	}
	public void setCreateDateTime(String createDateTime) {
		CreateDateTime = createDateTime;
	}
	
}
