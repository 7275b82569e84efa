/*
 * Holds one user profile as 24 string fields with a getter and setter for each and no other logic,
 * so every value, including coordinates, scores and counts, stays text until a caller converts it.
 * No constructor or toString is declared, so a new object starts with every field null and
 * printing one shows only the class name and hash.
 */
package com.example.kuaifuwang.model;

public class UserNew {

	/**
	 * Each setter assigns the capitalized field from a lowercase parameter, so the two names never
	 * clash and no this. prefix is needed.
	 */
	private String UserID;
	private String AccountID;
	private String MobilePhone;
	private String Password;
	private String EMail;
	private String OpenID;
	private String UserType;
	private String NickName;
	private String UserName;
	private String Sex;
	private String UserHeadImg;
	private String BirthDate;
	private String NetworkID;
	/**
	 * Longitude and Latitude must be parsed before any distance math, e.g.
	 * Double.parseDouble("116.40") gives 116.4; a null or non-numeric value makes the parse throw.
	 */
	private String Longitude;
	private String Latitude;
	private String UserState;
	/**
	 * EvaluateCount and the three score fields are text as well, so "10" sorts before "9" when
	 * compared as strings; parse them before ranking or summing.
	 */
	private String EvaluateCount;
	private String ServiceScore;
	private String IDCardImg;
	private String BankCardInfo;
	private String CreateDateTime;
	private String SpeedScore;
	private String QualityScore;
	private String NetworkInfo;
	
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	/**
	 * Under java.beans naming, getEMail and getIDCardImg give property names EMail and IDCardImg,
	 * kept as written because their first two letters are capitals, while getUserID gives userID;
	 * anything mapping by property name must use that exact case.
	 */
	public String getEMail() {
		return EMail;
	}
	public void setEMail(String eMail) {
		EMail = eMail;
	}
	public String getOpenID() {
		return OpenID;
	}
	public void setOpenID(String openID) {
		OpenID = openID;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getUserHeadImg() {
		return UserHeadImg;
	}
	public void setUserHeadImg(String userHeadImg) {
		UserHeadImg = userHeadImg;
	}
	public String getBirthDate() {
		return BirthDate;
	}
	public void setBirthDate(String birthDate) {
		BirthDate = birthDate;
	}
	public String getNetworkID() {
		return NetworkID;
	}
	public void setNetworkID(String networkID) {
		NetworkID = networkID;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getUserState() {
		return UserState;
	}
	public void setUserState(String userState) {
		UserState = userState;
	}
	public String getEvaluateCount() {
		return EvaluateCount;
	}
	public void setEvaluateCount(String evaluateCount) {
		EvaluateCount = evaluateCount;
	}
	public String getServiceScore() {
		return ServiceScore;
	}
	public void setServiceScore(String serviceScore) {
		ServiceScore = serviceScore;
	}
	public String getIDCardImg() {
		return IDCardImg;
	}
	public void setIDCardImg(String iDCardImg) {
		IDCardImg = iDCardImg;
	}
	public String getBankCardInfo() {
		return BankCardInfo;
	}
	public void setBankCardInfo(String bankCardInfo) {
		BankCardInfo = bankCardInfo;
	}
	public String getCreateDateTime() {
		return CreateDateTime;
	}
	public void setCreateDateTime(String createDateTime) {
		CreateDateTime = createDateTime;
	}
	public String getSpeedScore() {
		return SpeedScore;
	}
	public void setSpeedScore(String speedScore) {
		SpeedScore = speedScore;
	}
	public String getQualityScore() {
		return QualityScore;
	}
	public void setQualityScore(String qualityScore) {
		QualityScore = qualityScore;
	}
	public String getNetworkInfo() {
		return NetworkInfo;
	}
	public void setNetworkInfo(String networkInfo) {
		NetworkInfo = networkInfo;
	}
	
	
}
