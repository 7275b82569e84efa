/*
 * Gathers one task as a flat record of 33 string fields covering the job, its three category
 * names, the publisher, the assigned worker, the service address, the appointment window, the
 * order state and the fee, with plain accessors and a toString. Nothing here validates or links
 * the fields, so whatever fills the record decides whether they agree, and any number among them
 * must be parsed before use.
 */
package com.example.kuaifuwang.model;

public class UserTaskItem {

	/**
	 * TaskID is text here but WorkerFee.taskid is an int, so Integer.parseInt is needed to carry
	 * it across, and it throws NumberFormatException on null or non-digit text.
	 */
	private String TaskID;//任务ID
	private String OrderContent;//工单内容
	/**
	 * Images sit in three fixed slots rather than a list; an unused slot stays null unless a
	 * caller sets it.
	 */
	private String ImgUrlOne;//上传图片路径地址1
	private String ImgUrlTwo;
	private String ImgUrlThree;
	private String TaskState;
	/**
	 * The three type names are separate texts, not a path or an identifier; TaskTypeID is the only
	 * type key on the record.
	 */
	private String FirstTypeName;//技能大类专业名称
	private String SecondTypeName;
	private String ThirdTypeName;
	private String CreateDateTime;
	private String OrderID;//工单ID
	/**
	 * UserID and WorkerUserID name two different people on the same task, the one who posted it
	 * and the one who took it, so code acting for one side must read the matching field.
	 */
	private String UserID;//发布人ID
	private String UserName;//发布人字段（任务里面）
	private String WorkerUserID;// 接单人ID
	private String WorkerName;
	private String WorkerMobilePhone;
	private String AddressID;//地址ID
	/**
	 * This phone belongs to the address contact; the worker's own number is WorkerMobilePhone.
	 */
	private String MobilePhone;//地址联系人电话
	private String ProvinceName;//省份
	private String CityName;//市
	private String CountyName;//县
	private String StreetName;//街道
	private String AddressDetail;//详细地址
	/**
	 * EndDateTime and the appointment times are plain text, so comparing them as strings orders
	 * them correctly only if every value uses the same zero-padded format; otherwise "9:30" sorts
	 * after "10:00".
	 */
	private String EndDateTime;//截止时间
	private String AppointmentStartTime;//单方预约时间
	private String AppointmentEndTime;
	private String TaskFrom;
	private String NickName;//昵称
	private String TaskTypeID;//任务类型ID
	/**
	 * Test OrderState with equals against "0" to "3"; a null value from a record that never set it
	 * matches none of them.
	 */
	private String OrderState;//工单追加金额状态;0什么都没动，1工人申请增加金额未付款，2乘客付款，3乘客未付款
	/**
	 * UnFinishedCount is a count carried on a single item rather than on a list, and reading it as
	 * a number needs Integer.parseInt.
	 */
	private String UnFinishedCount;//首页未完成的任务
	/**
	 * TaskOrderNumber has the same String type as WorkerFee.taskordernumber, so the two can be
	 * compared with equals directly, unlike TaskID and TotalFee.
	 */
	private String TaskOrderNumber;//维修费用订单编号
	/**
	 * TotalFee is text here, while WorkerFee keeps totalfee as a float. Moving the value between
	 * them needs Float.parseFloat, which throws on null or on text that is not a number.
	 */
	private String TotalFee;//总费用
	public String getUnFinishedCount() {
		return UnFinishedCount;
	}
	public void setUnFinishedCount(String unFinishedCount) {
		UnFinishedCount = unFinishedCount;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getUserID() {
		return UserID;
	}

	public String getTaskOrderNumber() {
		return TaskOrderNumber;
	}
	public void setTaskOrderNumber(String taskOrderNumber) {
		TaskOrderNumber = taskOrderNumber;
	}
	public String getTotalFee() {
		return TotalFee;
	}
	public void setTotalFee(String totalFee) {
		TotalFee = totalFee;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getWorkerUserID() {
		return WorkerUserID;
	}
	public void setWorkerUserID(String workerUserID) {
		WorkerUserID = workerUserID;
	}
	public String getWorkerName() {
		return WorkerName;
	}
	public void setWorkerName(String workerName) {
		WorkerName = workerName;
	}
	public String getWorkerMobilePhone() {
		return WorkerMobilePhone;
	}
	public void setWorkerMobilePhone(String workerMobilePhone) {
		WorkerMobilePhone = workerMobilePhone;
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
	public String getEndDateTime() {
		return EndDateTime;
	}
	public void setEndDateTime(String endDateTime) {
		EndDateTime = endDateTime;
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
	public String getTaskFrom() {
		return TaskFrom;
	}
	public void setTaskFrom(String taskFrom) {
		TaskFrom = taskFrom;
	}					
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getTaskTypeID() {
		return TaskTypeID;
	}
	public void setTaskTypeID(String taskTypeID) {
		TaskTypeID = taskTypeID;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public String getTaskID() {
		return TaskID;
	}
	public void setTaskID(String taskID) {
		TaskID = taskID;
	}
	public String getOrderContent() {
		return OrderContent;
	}
	public void setOrderContent(String orderContent) {
		OrderContent = orderContent;
	}
	public String getImgUrlOne() {
		return ImgUrlOne;
	}
	public void setImgUrlOne(String imgUrlOne) {
		ImgUrlOne = imgUrlOne;
	}
	public String getImgUrlTwo() {
		return ImgUrlTwo;
	}
	public void setImgUrlTwo(String imgUrlTwo) {
		ImgUrlTwo = imgUrlTwo;
	}
	public String getImgUrlThree() {
		return ImgUrlThree;
	}
	public void setImgUrlThree(String imgUrlThree) {
		ImgUrlThree = imgUrlThree;
	}
	public String getTaskState() {
		return TaskState;
	}
	public void setTaskState(String taskState) {
		TaskState = taskState;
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
	public String getCreateDateTime() {
		return CreateDateTime;
	}
	public void setCreateDateTime(String createDateTime) {
		CreateDateTime = createDateTime;
	}
	@Override
	public String toString() {
		// Prints all 33 fields in declaration order, with unset ones shown as null; a new field
		// must be added here by hand or it will be missing from the output.
		return "UserTaskItem [TaskID=" + TaskID + ", OrderContent="
				+ OrderContent + ", ImgUrlOne=" + ImgUrlOne + ", ImgUrlTwo="
				+ ImgUrlTwo + ", ImgUrlThree=" + ImgUrlThree + ", TaskState="
				+ TaskState + ", FirstTypeName=" + FirstTypeName
				+ ", SecondTypeName=" + SecondTypeName + ", ThirdTypeName="
				+ ThirdTypeName + ", CreateDateTime=" + CreateDateTime
				+ ", OrderID=" + OrderID + ", UserID=" + UserID + ", UserName="
				+ UserName + ", WorkerUserID=" + WorkerUserID + ", WorkerName="
				+ WorkerName + ", WorkerMobilePhone=" + WorkerMobilePhone
				+ ", AddressID=" + AddressID + ", MobilePhone=" + MobilePhone
				+ ", ProvinceName=" + ProvinceName + ", CityName=" + CityName
				+ ", CountyName=" + CountyName + ", StreetName=" + StreetName
				+ ", AddressDetail=" + AddressDetail + ", EndDateTime="
				+ EndDateTime + ", AppointmentStartTime="
				+ AppointmentStartTime + ", AppointmentEndTime="
				+ AppointmentEndTime + ", TaskFrom=" + TaskFrom + ", NickName="
				+ NickName + ", TaskTypeID=" + TaskTypeID + ", OrderState="
				+ OrderState + ", UnFinishedCount=" + UnFinishedCount
				+ ", TaskOrderNumber=" + TaskOrderNumber + ", TotalFee="
				+ TotalFee + "]";
	}
	
	
}
