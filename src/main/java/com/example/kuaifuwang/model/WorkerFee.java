package com.example.kuaifuwang.model;

/**
 * Fee record with lowercase field names. Money and flags are ints, so a field that was never set
 * reads 0 and can't be told apart from a real zero.
 */
public class WorkerFee {
	private String taskordernumber;
	/**
	 * taskid is an int here, while UserTaskItem holds TaskID as a String.
	 */
	private int taskid;
	private int isunderguarantee;
	private int visitfee;
	private int materialfee;
	/**
	 * totalfee is stored on its own. Setting visitfee to 30 and materialfee to 50 leaves totalfee
	 * at whatever was last set, not 80.
	 */
	private int totalfee;
	private String feedesc;
	private int paytype;
	private String weixinpaynum;
	private String alipaynum;
	private int paystate;
	private String paydatetime;
	private String createdatetime;
	private String lstrepairfeerule;

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}
	public int getTaskid() {
		return taskid;
	}
	public void setTaskordernumber(String taskordernumber) {
		this.taskordernumber = taskordernumber;
	}
	public String getTaskordernumber() {
		return taskordernumber;
	}
	public void setIsunderguarantee(int isunderguarantee) {
		this.isunderguarantee = isunderguarantee;
	}
	public int getIsunderguarantee() {
		return isunderguarantee;
	}
	public void setVisitfee(int visitfee) {
		this.visitfee = visitfee;
	}
	public int getVisitfee() {
		return visitfee;
	}
	public void setMaterialfee(int materialfee) {
		this.materialfee = materialfee;
	}
	public int getMaterialfee() {
		return materialfee;
	}
	public void setTotalfee(int totalfee) {
		this.totalfee = totalfee;
	}
	public int getTotalfee() {
		return totalfee;
	}
	public void setFeedesc(String feedesc) {
		this.feedesc = feedesc;
	}
	public String getFeedesc() {
		return feedesc;
	}
	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}
	public int getPaytype() {
		return paytype;
	}
	public void setWeixinpaynum(String weixinpaynum) {
		this.weixinpaynum = weixinpaynum;
	}
	public String getWeixinpaynum() {
		return weixinpaynum;
	}
	public void setAlipaynum(String alipaynum) {
		this.alipaynum = alipaynum;
	}
	public String getAlipaynum() {
		return alipaynum;
	}
	public void setPaystate(int paystate) {
		this.paystate = paystate;
	}
	public int getPaystate() {
		return paystate;
	}
	public void setPaydatetime(String paydatetime) {
		this.paydatetime = paydatetime;
	}
	public String getPaydatetime() {
		return paydatetime;
	}
	public void setCreatedatetime(String createdatetime) {
		this.createdatetime = createdatetime;
	}
	public String getCreatedatetime() {
		return createdatetime;
	}
	public void setLstrepairfeerule(String lstrepairfeerule) {
		this.lstrepairfeerule = lstrepairfeerule;
	}
	public String getLstrepairfeerule() {
		return lstrepairfeerule;
	}
	
	
}
