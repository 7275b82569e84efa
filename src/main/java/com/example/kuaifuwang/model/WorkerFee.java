/*
 * Holds one payment record for a task, keyed by order number and task ID, with visit, material and
 * total fees, a pay type, two pay-reference strings, a pay state and two times, through plain
 * accessors only.
 */
package com.example.kuaifuwang.model;

/**
 * Fee record with lowercase field names. Money is held as decimals (float) and flags as ints, so a
 * field that was never set reads 0 and can't be told apart from a real zero.
 */
public class WorkerFee {
	private String taskordernumber;
	private int taskid;
	private int isunderguarantee;
	/**
	 * float keeps about seven significant digits, so 123456.78f is held as 123456.78125; compare
	 * money with a tolerance or round before display.
	 */
	private float visitfee;
	private float materialfee;
	/**
	 * totalfee is stored, not computed: setting visitfee or materialfee leaves it unchanged, so
	 * callers must keep the three consistent themselves.
	 */
	private float totalfee;
	private String feedesc;
	private int paytype;
	/**
	 * weixinpaynum and alipaynum are independent fields; nothing here ties which one is filled to
	 * paytype or clears the other.
	 */
	private String weixinpaynum;
	private String alipaynum;
	private int paystate;
	/**
	 * paydatetime and createdatetime are text, and no code here parses or checks them.
	 */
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
	public void setVisitfee(float visitfee) {
		this.visitfee = visitfee;
	}
	public float getVisitfee() {
		return visitfee;
	}
	public void setMaterialfee(float materialfee) {
		this.materialfee = materialfee;
	}
	public float getMaterialfee() {
		return materialfee;
	}
	public void setTotalfee(float totalfee) {
		this.totalfee = totalfee;
	}
	public float getTotalfee() {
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
