/*
 * Pairs one class's accuracy on an ability with the grade average for the same ability. The
 * ability is identified by a content-standard ID and an option ID, so callers can compare
 * classAccuracy with gradeAccuracy for the class named by classid.
 */
package com.galvovex.volley.model;

/**
 * 类说明：教学质量总览->班级概况->各项能力正确率
 * 
 */
public class SubjectAbilityAccuracyBean {
	/**
	 * The content-standard ID and name form one pair, and the option ID and name form another.
	 * Each setter changes one field alone, so an ID and its name can drift apart if only one is
	 * updated.
	 */
	private String policycontentid;// [String] 内容修订标准ID
	private String policycontentname;// [String] 内容修订标准名称
	private String optionid;// [String] 能力ID
	private String optionname;// [String] 能力名称
	private String classid;// [String] 班级Id	
	/**
	 * Both accuracies are floats that default to 0.0 when never set. An unset value therefore
	 * reads the same as a real zero rate.
	 */
	private float classAccuracy;// [float] 该班级对应答题项正确率
	private float gradeAccuracy;// [float] 年级平均正确率

	public String getPolicycontentid() {
		return policycontentid;
	}

	public void setPolicycontentid(String policycontentid) {
		this.policycontentid = policycontentid;
	}

	public String getPolicycontentname() {
		return policycontentname;
	}

	public void setPolicycontentname(String policycontentname) {
		this.policycontentname = policycontentname;
	}

	public String getOptionid() {
		return optionid;
	}

	public void setOptionid(String optionid) {
		this.optionid = optionid;
	}

	public String getOptionname() {
		return optionname;
	}

	public void setOptionname(String optionname) {
		this.optionname = optionname;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public float getClassAccuracy() {
		return classAccuracy;
	}

	public void setClassAccuracy(float classAccuracy) {
		this.classAccuracy = classAccuracy;
	}

	public float getGradeAccuracy() {
		return gradeAccuracy;
	}

	public void setGradeAccuracy(float gradeAccuracy) {
		this.gradeAccuracy = gradeAccuracy;
	}

}
