/*
 * Holds one worker of a service point: phone, head image, name and the repair categories they
 * take, all as Strings with plain accessors.
 */
package com.example.kuaifuwang.model;

/**
 * 网点师傅model类
 */
public class ShopWorkerNews {
	private String MobilePhone;	// 师傅电话
	private String UserHeadImg;	// 师傅头像，为空时显示默认图片
	private String UserName;	// 师傅姓名
	private String UserTaskType;	// 师傅能做的维修类目
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	/**
	 * Returned as set; choosing a default image for an empty value is left to the caller.
	 */
	public String getUserHeadImg() {
		return UserHeadImg;
	}
	public void setUserHeadImg(String userHeadImg) {
		UserHeadImg = userHeadImg;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserTaskType() {
		return UserTaskType;
	}
	public void setUserTaskType(String userTaskType) {
		UserTaskType = userTaskType;
	}

}
