/*
 * Holds one evaluation record through plain getters and setters. It stores the record ID, task ID,
 * text, creation time and the two user names involved, plus three int scores for quality, service
 * and speed.
 */
package com.example.kuaifuwang.model;

public class PingJia {
	private String CreateDateTime;
	private String EvalContent;
	private String EvaluateID;
	/**
	 * The scores are primitive ints, so a score never set reads as 0 and cannot be told apart from
	 * a real zero. The setters accept any int with no range check.
	 */
	private int QualityScore;
	private int ServiceScore;
	private int SpeedScore;
	private String TaskID;
	private String UserName;
	private String WorkUserName;
	
	public String getEvaluateID() {
		return EvaluateID;
	}

	public void setEvaluateID(String evaluateID) {
		EvaluateID = evaluateID;
	}

	public String getTaskID() {
		return TaskID;
	}

	public void setTaskID(String taskID) {
		TaskID = taskID;
	}

	public int getQualityScore() {
		return QualityScore;
	}

	public void setQualityScore(int qualityScore) {
		QualityScore = qualityScore;
	}

	public int getSpeedScore() {
		return SpeedScore;
	}

	public void setSpeedScore(int speedScore) {
		SpeedScore = speedScore;
	}

	public int getServiceScore() {
		return ServiceScore;
	}

	public void setServiceScore(int serviceScore) {
		ServiceScore = serviceScore;
	}


	public String getEvalContent() {
		return EvalContent;
	}

	public void setEvalContent(String evalContent) {
		EvalContent = evalContent;
	}

	public String getCreateDateTime() {
		return CreateDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		CreateDateTime = createDateTime;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getWorkUserName() {
		return WorkUserName;
	}

	public void setWorkUserName(String workUserName) {
		WorkUserName = workUserName;
	}

}
