/*
 * Carries one row that joins a user's link to a task type with that type's name and level; all six
 * values are strings, each accessor reads or writes one field, and toString prints them in
 * declaration order.
 */
package com.example.kuaifuwang.model;

public class TaskTypeName {
	
	//用户主任务类型表
	private String UserTaskTypeID;//用户主任务类型ID
	private String UserID;//用户ID
	private String TaskTypeID;//任务类型ID
	/**
	 * Held as text, so test it with equals("1"); == compares string identity, and an unset value
	 * is null.
	 */
	private String State;//0不可以接这类单，1可以接这类单
	//任务类型表
	private String TaskTypeName;	//专业名称
	private String TaskLevel;	//等级
	public String getUserTaskTypeID() {
		return UserTaskTypeID;
	}
	public void setUserTaskTypeID(String userTaskTypeID) {
		UserTaskTypeID = userTaskTypeID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getTaskTypeID() {
		return TaskTypeID;
	}
	public void setTaskTypeID(String taskTypeID) {
		TaskTypeID = taskTypeID;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getTaskTypeName() {
		return TaskTypeName;
	}
	public void setTaskTypeName(String taskTypeName) {
		// Here TaskTypeName is the field, not the class; Java reads an assignment target as a
		// variable.
		TaskTypeName = taskTypeName;
	}
	public String getTaskLevel() {
		return TaskLevel;
	}
	public void setTaskLevel(String taskLevel) {
		TaskLevel = taskLevel;
	}
	@Override
	public String toString() {
		return "TaskTypeName [UserTaskTypeID=" + UserTaskTypeID + ", UserID="
				+ UserID + ", TaskTypeID=" + TaskTypeID + ", State=" + State
				+ ", TaskTypeName=" + TaskTypeName + ", TaskLevel=" + TaskLevel
				+ "]";
	}

	
}
