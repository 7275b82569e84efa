/*
 * Plain data holder for one grab-list order record with twenty-two String fields, each with a
 * getter and a setter. The fields cover user and order identifiers, contact and time strings, task
 * type and state, a five-part address and three levels of type names. Setters assign directly with
 * no checks, so null or empty values pass through unchanged, and a field never set reads as null.
 */
package com.example.kuaifuwang.model;

/**
 * Field names start with a capital letter while the accessors use bean-style names. Mapping by
 * field name must therefore use keys such as UserID, whereas mapping by accessor sees userID.
 */
public class GradItem {
	private String UserID;
	private String OrderID;
	private String AddressID;
	private String MobilePhone;
	/**
	 * Date-time values are kept as raw strings and are never parsed here, so their format is
	 * whatever the setter receives.
	 */
	private String CreateDateTime;
	private String TaskID;
	private String NickName;
	private String OrderContent;
	private String TaskTypeID;
	/**
	 * TaskState and TaskFrom are Strings here, not numbers, so any comparison against codes has to
	 * be a string comparison.
	 */
	private String TaskState;
	private String TaskFrom;
	/**
	 * Appointment start and end are independent strings, and nothing checks that the start comes
	 * before the end.
	 */
	private String AppointmentStartTime;
	private String AppointmentEndTime;
	private String EndDateTime;
	/**
	 * The address is split into province, city, county, street and detail parts with no combined
	 * form, so a caller that shows a full address must join them itself.
	 */
	private String ProvinceName;
	private String CityName;
	private String CountyName;
	private String StreetName;
	private String AddressDetail;
	/**
	 * The three type-name levels are separate fields, and setting one does not touch the others.
	 */
	private String FirstTypeName;
	private String SecondTypeName;
	private String ThirdTypeName;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getAddressID() {
		return AddressID;
	}

	public void setAddressID(String addressID) {
		AddressID = addressID;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getCreateDateTime() {
		return CreateDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		CreateDateTime = createDateTime;
	}

	public String getTaskID() {
		return TaskID;
	}

	public void setTaskID(String taskID) {
		TaskID = taskID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getOrderContent() {
		return OrderContent;
	}

	public void setOrderContent(String orderContent) {
		OrderContent = orderContent;
	}

	public String getTaskTypeID() {
		return TaskTypeID;
	}

	public void setTaskTypeID(String taskTypeID) {
		TaskTypeID = taskTypeID;
	}

	public String getTaskState() {
		return TaskState;
	}

	public void setTaskState(String taskState) {
		TaskState = taskState;
	}

	public String getTaskFrom() {
		return TaskFrom;
	}

	public void setTaskFrom(String taskFrom) {
		TaskFrom = taskFrom;
	}

	public String getAppointmentStartTime() {
		return AppointmentStartTime;
	}

	public void setAppointmentStartTime(String appointmentStartTime) {
		AppointmentStartTime = appointmentStartTime;
	}

	public String getAppointmentEndTime() {
		return AppointmentEndTime;
	}

	public void setAppointmentEndTime(String appointmentEndTime) {
		AppointmentEndTime = appointmentEndTime;
	}

	public String getEndDateTime() {
		return EndDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		EndDateTime = endDateTime;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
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

	public String getStreetName() {
		return StreetName;
	}

	public void setStreetName(String streetName) {
		StreetName = streetName;
	}

	public String getAddressDetail() {
		return AddressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		AddressDetail = addressDetail;
	}

	public String getFirstTypeName() {
		return FirstTypeName;
	}

	public void setFirstTypeName(String firstTypeName) {
		FirstTypeName = firstTypeName;
	}

	public String getSecondTypeName() {
		return SecondTypeName;
	}

	public void setSecondTypeName(String secondTypeName) {
		SecondTypeName = secondTypeName;
	}

	public String getThirdTypeName() {
		return ThirdTypeName;
	}

	public void setThirdTypeName(String thirdTypeName) {
		ThirdTypeName = thirdTypeName;
	}

}
