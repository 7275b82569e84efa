/*
 * Holds one task type node with its ID, name, parent ID, level, enable, state and open values, and
 * a children value. All are Strings behind plain getters and setters.
 */
package com.example.kuaifuwang.model;

public class TaskTypeItem {
	private String TaskTypeID;      //TaskTypeID: "任务分类编号",
	private String TaskTypeName;    //TaskTypeName: "任务分类名称",
	private String ParentID;        //ParentID: "父级分类编号",
	private String TaskLevel;       //TaskLevel: "级别",
	/**
	 * Enable, State and Open stay raw strings with no conversion to boolean, so callers must
	 * compare their text values.
	 */
	private String Enable;          //Enable: "启用状态",
	private String State;           //State: "分类状态",
	private String Open;            //Open: "客户端是否开放",
	/**
	 * ChildrenLst is a single String rather than a list, so any child entries it carries must be
	 * decoded by the caller.
	 */
	private String ChildrenLst;     //ChildrenLst: "子级别列表",

	public String getTaskTypeID() {
		return TaskTypeID;
	}

	public void setTaskTypeID(String taskTypeID) {
		TaskTypeID = taskTypeID;
	}

	public String getTaskTypeName() {
		return TaskTypeName;
	}

	public void setTaskTypeName(String taskTypeName) {
		TaskTypeName = taskTypeName;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getTaskLevel() {
		return TaskLevel;
	}

	public void setTaskLevel(String taskLevel) {
		TaskLevel = taskLevel;
	}

	public String getEnable() {
		return Enable;
	}

	public void setEnable(String enable) {
		Enable = enable;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getOpen() {
		return Open;
	}

	public void setOpen(String open) {
		Open = open;
	}

	public String getChildrenLst() {
		return ChildrenLst;
	}

	public void setChildrenLst(String childrenLst) {
		ChildrenLst = childrenLst;
	}

}
