/*
 * Plain holder for one saved user address: contact name, phone and sex, the default flag,
 * province, city and county ids and names, and the detail line. Every field is a String, including
 * the numeric codes. The field names match the keys the order screen reads from the
 * default-address response.
 */
package com.example.kuaifuwang.model;

/**
 * 用户地址model类
 */
public class AddressManger {
	private String AddressID;	// 地址ID
	private String ContactsName;	// 联系人姓名
	private String ContactMobilePhone;	// 联系人电话
	private String ContactSex;	// 联系人性别 1男 2女
	private String IsDefault;	// 1为默认地址
	private String ProvinceID;	// 省ID
	private String CityID;	// 市ID
	private String CountyID;	// 区县ID
	private String ProvinceName;	// 省名称
	private String CityName;	// 市名称
	private String CountyName;	// 区县名称
	private String AddressDetail;	// 详细地址
	/**
	 * Accessors do no checking or trimming; whatever was set, including null, is returned as is.
	 */
	public String getAddressID() {
		return AddressID;
	}
	public void setAddressID(String addressID) {
		AddressID = addressID;
	}
	public String getContactsName() {
		return ContactsName;
	}
	public void setContactsName(String contactsName) {
		ContactsName = contactsName;
	}
	public String getContactMobilePhone() {
		return ContactMobilePhone;
	}
	public void setContactMobilePhone(String contactMobilePhone) {
		ContactMobilePhone = contactMobilePhone;
	}
	public String getContactSex() {
		return ContactSex;
	}
	public void setContactSex(String contactSex) {
		ContactSex = contactSex;
	}
	public String getIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}
	public String getProvinceID() {
		return ProvinceID;
	}
	public void setProvinceID(String provinceID) {
		ProvinceID = provinceID;
	}
	public String getCityID() {
		return CityID;
	}
	public void setCityID(String cityID) {
		CityID = cityID;
	}
	public String getCountyID() {
		return CountyID;
	}
	public void setCountyID(String countyID) {
		CountyID = countyID;
	}
	public String getProvinceName() {
		return ProvinceName;
	}
	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getCountyName() {
		return CountyName;
	}
	public void setCountyName(String countyName) {
		CountyName = countyName;
	}
	public String getAddressDetail() {
		return AddressDetail;
	}
	/**
	 * The order screen builds its address line from the matching JSON keys in the same order:
	 * province, city, county and detail joined without separators.
	 */
	public void setAddressDetail(String addressDetail) {
		AddressDetail = addressDetail;
	}

}
