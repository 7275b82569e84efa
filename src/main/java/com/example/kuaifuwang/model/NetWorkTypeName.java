/*
 * Holds one three-level task type path as ID and name pairs for the first, second and third
 * levels, plus a state string. All fields are Strings behind plain accessors.
 */
package com.example.kuaifuwang.model;

public class NetWorkTypeName {
	/**
	 * Each level's ID and name are set separately, so nothing keeps a name in step with its ID.
	 */
	private String FirstTaskTypeID;
	private String FirstTaskTypeName;
	private String SecondTaskTypeID;
	private String SecondTaskTypeName;
	private String ThirdTaskTypeID;
	private String ThirdTaskTypeName;
	/**
	 * The state is kept as a raw string, and no value is checked or converted.
	 */
	private String TaskTypeState;

	public String getTaskTypeState() {
		return TaskTypeState;
	}

	public void setTaskTypeState(String taskTypeState) {
		TaskTypeState = taskTypeState;
	}

	public String getFirstTaskTypeID() {
		return FirstTaskTypeID;
	}

	public void setFirstTaskTypeID(String firstTaskTypeID) {
		FirstTaskTypeID = firstTaskTypeID;
	}

	public String getFirstTaskTypeName() {
		return FirstTaskTypeName;
	}

	public void setFirstTaskTypeName(String firstTaskTypeName) {
		FirstTaskTypeName = firstTaskTypeName;
	}

	public String getSecondTaskTypeID() {
		return SecondTaskTypeID;
	}

	public void setSecondTaskTypeID(String secondTaskTypeID) {
		SecondTaskTypeID = secondTaskTypeID;
	}

	public String getSecondTaskTypeName() {
		return SecondTaskTypeName;
	}

	public void setSecondTaskTypeName(String secondTaskTypeName) {
		SecondTaskTypeName = secondTaskTypeName;
	}

	public String getThirdTaskTypeID() {
		return ThirdTaskTypeID;
	}

	public void setThirdTaskTypeID(String thirdTaskTypeID) {
		ThirdTaskTypeID = thirdTaskTypeID;
	}

	public String getThirdTaskTypeName() {
		return ThirdTaskTypeName;
	}

	public void setThirdTaskTypeName(String thirdTaskTypeName) {
		ThirdTaskTypeName = thirdTaskTypeName;
	}

	/**
	 * Lists all seven fields in declaration order, and an unset field prints as null. A fresh
	 * instance therefore gives NetWorkTypeName [FirstTaskTypeID=null, ... , TaskTypeState=null].
	 */
	@Override
	public String toString() {
		return "NetWorkTypeName [FirstTaskTypeID=" + FirstTaskTypeID
				+ ", FirstTaskTypeName=" + FirstTaskTypeName
				+ ", SecondTaskTypeID=" + SecondTaskTypeID
				+ ", SecondTaskTypeName=" + SecondTaskTypeName
				+ ", ThirdTaskTypeID=" + ThirdTaskTypeID
				+ ", ThirdTaskTypeName=" + ThirdTaskTypeName
				+ ", TaskTypeState=" + TaskTypeState + "]";
	}

}
