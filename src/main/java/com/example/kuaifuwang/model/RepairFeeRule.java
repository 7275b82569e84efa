/*
 * Holds one repair fee rule that links a task type ID to a measure code, its description and a
 * fee, all stored as Strings with plain accessors.
 */
package com.example.kuaifuwang.model;

public class RepairFeeRule {
	private String ID;
	private String TaskTypeID;
	private String MeasureCode;
	private String MeasureDesc;
	/**
	 * The fee is a String, so the caller has to convert it before doing any arithmetic with it.
	 */
	private String RepairFee;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTaskTypeID() {
		return TaskTypeID;
	}

	public void setTaskTypeID(String taskTypeID) {
		TaskTypeID = taskTypeID;
	}

	public String getMeasureCode() {
		return MeasureCode;
	}

	public void setMeasureCode(String measureCode) {
		MeasureCode = measureCode;
	}

	public String getMeasureDesc() {
		return MeasureDesc;
	}

	public void setMeasureDesc(String measureDesc) {
		MeasureDesc = measureDesc;
	}

	public String getRepairFee() {
		return RepairFee;
	}

	public void setRepairFee(String repairFee) {
		RepairFee = repairFee;
	}

}
