/*
 * Groups an accuracy figure with an id, a name and a list of SubjectAbilityAccuracyBean entries;
 * the setter stores the list it is given, and the getter returns that same instance.
 */
package com.galvovex.volley.model;

import java.math.BigDecimal;
import java.util.List;

public class PolicyContentBean {

	private String policycontentid;

	private String policycontentname;

	/**
	 * BigDecimal equality depends on scale: 0.5 and 0.50 differ under equals, but compareTo
	 * returns 0, so compare accuracies with compareTo.
	 */
	private BigDecimal accuracy;

	private List<SubjectAbilityAccuracyBean> optionList;

	public BigDecimal getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(BigDecimal accuracy) {
		this.accuracy = accuracy;
	}

	public List<SubjectAbilityAccuracyBean> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<SubjectAbilityAccuracyBean> optionList) {
		this.optionList = optionList;
	}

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


	
}
