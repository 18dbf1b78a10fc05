/*
 * A condition sent when looking up updates, naming the school or area code, the platform ID and
 * the operating-system type.
 */
package com.galvovex.volley.model.query;

/**
 * 类说明：查询条件
 *
 */
public class UpdateCondition {

	private String schcode;// 学校编号/区域编号
	private String client_toolid;// 平台编号
	/**
	 * os_type defaults to android, so callers only need to set it to send a different value.
	 */
	private String os_type = "android";// 系统类型

	public String getClient_toolid() {
		return client_toolid;
	}

	public void setClient_toolid(String client_toolid) {
		this.client_toolid = client_toolid;
	}

	public String getSchcode() {
		return schcode;
	}

	public void setSchcode(String schcode) {
		this.schcode = schcode;
	}

	public String getOs_type() {
		return os_type;
	}

	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}


}
