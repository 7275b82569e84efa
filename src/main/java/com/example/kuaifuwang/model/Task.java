/*
 * Holds one task record of forty fields. They cover the address, appointment window, company and
 * contact phones, three image URLs, state flags, network, order content, payment and product
 * details, type names and user info. Each field has a setter and a getter that assign or return it
 * directly, with no checks or conversion. toString prints every field, so the whole record fits on
 * one log line.
 */
package com.example.kuaifuwang.model;

public class Task {

	/**
	 * IDs, counts and states are primitive ints here, unlike the Strings in GradItem. An unset
	 * value reads as 0 and can never be null.
	 */
	private int addressid;
	/**
	 * Times are plain strings, and nothing parses them or checks that the appointment start comes
	 * before its end.
	 */
	private String appointmentendtime;
	private String appointmentstarttime;
	private String areacode;
	private String companyname;
	private String createdatetime;
	private String customeraddress;//位置
	private String enddatetime;
	/**
	 * firsttaskname, towtaskname and threetaskname are separate from firsttypename, secondtypename
	 * and thirdtypename, so setting one group leaves the other unchanged.
	 */
	private String firsttaskname;
	private String firsttypename;
	/**
	 * There are four independent phone strings: hometelephone, mobile, mobilephone and
	 * officetelephone. None of them falls back to another when it is empty.
	 */
	private String hometelephone;
	/**
	 * The three image URL slots are stored separately and declared in the order one, three, two,
	 * which follows the alphabetical layout of all the fields.
	 */
	private String imgurlone;
	private String imgurlthree;
	private String imgurltwo;
	/**
	 * infotype accepts any int, and no set of allowed values is defined here.
	 */
	private int infotype;
	/**
	 * isdel, islock, issuspend and isunderguarantee are int flags, so values other than 0 and 1
	 * are stored as given. Only isrelease is a boolean.
	 */
	private int isdel;
	private int islock;
	/**
	 * As a primitive boolean, isrelease defaults to false.
	 */
	private boolean isrelease;
	private int issuspend;
	private int isunderguarantee;
	private String mobile;
	private String mobilephone;
	private int networkid;// 网点
	private String nickname;
	private String officetelephone;
	private String ordercontent;//订单内容
	private String paymentmethodstr;
	private String productseries;
	private String purchasedate;
	private String secondtypename;
	/**
	 * taskfrom, taskstate and tasktypeid hold numeric codes with no range checks, and their
	 * setters store whatever int they receive.
	 */
	private int taskfrom;
	private int taskid;
	private int taskstate;
	private int tasktypeid;
	private String thirdtypename;
	private String threetaskname;
	private String towtaskname;
	/**
	 * unfinishcount is a plain int with no bound, so a negative value is stored as is.
	 */
	private int unfinishcount;
	private int userid;
	private String username;


	/**
	 * Each field has a setter followed by its getter, in the same alphabetical order as the
	 * fields.
	 */
	public void setAddressid(int addressid) {
			this.addressid = addressid;
		}
		public int getAddressid() {
			return addressid;
		}

		public void setAppointmentendtime(String appointmentendtime) {
			this.appointmentendtime = appointmentendtime;
		}
		public String getAppointmentendtime() {
			return appointmentendtime;
		}

		public void setAppointmentstarttime(String appointmentstarttime) {
			this.appointmentstarttime = appointmentstarttime;
		}
		public String getAppointmentstarttime() {
			return appointmentstarttime;
		}

		public void setAreacode(String areacode) {
			this.areacode = areacode;
		}
		public String getAreacode() {
			return areacode;
		}

		public void setCompanyname(String companyname) {
			this.companyname = companyname;
		}
		public String getCompanyname() {
			return companyname;
		}

		public void setCreatedatetime(String createdatetime) {
			this.createdatetime = createdatetime;
		}
		public String getCreatedatetime() {
			return createdatetime;
		}

		public void setCustomeraddress(String customeraddress) {
			this.customeraddress = customeraddress;
		}
		public String getCustomeraddress() {
			return customeraddress;
		}

		public void setEnddatetime(String enddatetime) {
			this.enddatetime = enddatetime;
		}
		public String getEnddatetime() {
			return enddatetime;
		}

		public void setFirsttaskname(String firsttaskname) {
			this.firsttaskname = firsttaskname;
		}
		public String getFirsttaskname() {
			return firsttaskname;
		}

		public void setFirsttypename(String firsttypename) {
			this.firsttypename = firsttypename;
		}
		public String getFirsttypename() {
			return firsttypename;
		}

		public void setHometelephone(String hometelephone) {
			this.hometelephone = hometelephone;
		}
		public String getHometelephone() {
			return hometelephone;
		}

		public void setImgurlone(String imgurlone) {
			this.imgurlone = imgurlone;
		}
		public String getImgurlone() {
			return imgurlone;
		}

		public void setImgurlthree(String imgurlthree) {
			this.imgurlthree = imgurlthree;
		}
		public String getImgurlthree() {
			return imgurlthree;
		}

		public void setImgurltwo(String imgurltwo) {
			this.imgurltwo = imgurltwo;
		}
		public String getImgurltwo() {
			return imgurltwo;
		}

		public void setInfotype(int infotype) {
			this.infotype = infotype;
		}
		public int getInfotype() {
			return infotype;
		}

		public void setIsdel(int isdel) {
			this.isdel = isdel;
		}
		public int getIsdel() {
			return isdel;
		}

		public void setIslock(int islock) {
			this.islock = islock;
		}
		public int getIslock() {
			return islock;
		}

		public void setIsrelease(boolean isrelease) {
			this.isrelease = isrelease;
		}
		/**
		 * The boolean accessor is named getIsrelease, not isIsrelease. Bean tools accept a get
		 * prefix for booleans, so the property name stays isrelease.
		 */
		public boolean getIsrelease() {
			return isrelease;
		}

		public void setIssuspend(int issuspend) {
			this.issuspend = issuspend;
		}
		public int getIssuspend() {
			return issuspend;
		}

		public void setIsunderguarantee(int isunderguarantee) {
			this.isunderguarantee = isunderguarantee;
		}
		public int getIsunderguarantee() {
			return isunderguarantee;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getMobile() {
			return mobile;
		}

		public void setMobilephone(String mobilephone) {
			this.mobilephone = mobilephone;
		}
		public String getMobilephone() {
			return mobilephone;
		}

		public void setNetworkid(int networkid) {
			this.networkid = networkid;
		}
		public int getNetworkid() {
			return networkid;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getNickname() {
			return nickname;
		}

		public void setOfficetelephone(String officetelephone) {
			this.officetelephone = officetelephone;
		}
		public String getOfficetelephone() {
			return officetelephone;
		}

		/**
		 * ordercontent is stored as given, with no length limit or trimming.
		 */
		public void setOrdercontent(String ordercontent) {
			this.ordercontent = ordercontent;
		}
		public String getOrdercontent() {
			return ordercontent;
		}

		public void setPaymentmethodstr(String paymentmethodstr) {
			this.paymentmethodstr = paymentmethodstr;
		}
		public String getPaymentmethodstr() {
			return paymentmethodstr;
		}

		public void setProductseries(String productseries) {
			this.productseries = productseries;
		}
		public String getProductseries() {
			return productseries;
		}

		public void setPurchasedate(String purchasedate) {
			this.purchasedate = purchasedate;
		}
		public String getPurchasedate() {
			return purchasedate;
		}

		public void setSecondtypename(String secondtypename) {
			this.secondtypename = secondtypename;
		}
		public String getSecondtypename() {
			return secondtypename;
		}

		public void setTaskfrom(int taskfrom) {
			this.taskfrom = taskfrom;
		}
		public int getTaskfrom() {
			return taskfrom;
		}

		/**
		 * taskid defaults to 0, so a Task whose id was never set looks the same as one with id 0.
		 */
		public void setTaskid(int taskid) {
			this.taskid = taskid;
		}
		public int getTaskid() {
			return taskid;
		}

		public void setTaskstate(int taskstate) {
			this.taskstate = taskstate;
		}
		public int getTaskstate() {
			return taskstate;
		}

		public void setTasktypeid(int tasktypeid) {
			this.tasktypeid = tasktypeid;
		}
		public int getTasktypeid() {
			return tasktypeid;
		}

		public void setThirdtypename(String thirdtypename) {
			this.thirdtypename = thirdtypename;
		}
		public String getThirdtypename() {
			return thirdtypename;
		}

		public void setThreetaskname(String threetaskname) {
			this.threetaskname = threetaskname;
		}
		public String getThreetaskname() {
			return threetaskname;
		}

		public void setTowtaskname(String towtaskname) {
			this.towtaskname = towtaskname;
		}
		public String getTowtaskname() {
			return towtaskname;
		}

		public void setUnfinishcount(int unfinishcount) {
			this.unfinishcount = unfinishcount;
		}
		public int getUnfinishcount() {
			return unfinishcount;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}
		public int getUserid() {
			return userid;
		}

		public void setUsername(String username) {
			this.username = username;
		}
		public String getUsername() {
			return username;
		}

		/**
		 * The output contains all forty fields in declaration order: ints print as digits,
		 * booleans as true or false and unset Strings as null. For a fresh Task it begins Task
		 * [addressid=0, appointmentendtime=null and ends userid=0, username=null].
		 */
		@Override
		public String toString() {
			return "Task [addressid=" + addressid + ", appointmentendtime="
					+ appointmentendtime + ", appointmentstarttime="
					+ appointmentstarttime + ", areacode=" + areacode
					+ ", companyname=" + companyname + ", createdatetime="
					+ createdatetime + ", customeraddress=" + customeraddress
					+ ", enddatetime=" + enddatetime + ", firsttaskname="
					+ firsttaskname + ", firsttypename=" + firsttypename
					+ ", hometelephone=" + hometelephone + ", imgurlone="
					+ imgurlone + ", imgurlthree=" + imgurlthree
					+ ", imgurltwo=" + imgurltwo + ", infotype=" + infotype
					+ ", isdel=" + isdel + ", islock=" + islock
					+ ", isrelease=" + isrelease + ", issuspend=" + issuspend
					+ ", isunderguarantee=" + isunderguarantee + ", mobile="
					+ mobile + ", mobilephone=" + mobilephone + ", networkid="
					+ networkid + ", nickname=" + nickname
					+ ", officetelephone=" + officetelephone + ", ordercontent="
					+ ordercontent + ", paymentmethodstr=" + paymentmethodstr
					+ ", productseries=" + productseries + ", purchasedate="
					+ purchasedate + ", secondtypename=" + secondtypename
					+ ", taskfrom=" + taskfrom + ", taskid=" + taskid
					+ ", taskstate=" + taskstate + ", tasktypeid=" + tasktypeid
					+ ", thirdtypename=" + thirdtypename + ", threetaskname="
					+ threetaskname + ", towtaskname=" + towtaskname
					+ ", unfinishcount=" + unfinishcount + ", userid=" + userid
					+ ", username=" + username + "]";
		}


}
