/*
 * Jackson bean for a server reply; unknown JSON fields are ignored, and a missing statusCode reads
 * as 0 because the int field keeps its default.
 */
package com.ralrelia.brc.pref;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 服务器应答：statusCode、methodName、responseResult
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Struts {
	private int statusCode;
	private String methodName;
	private String responseResult;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getResponseResult() {
		return responseResult;
	}

	public void setResponseResult(String responseResult) {
		this.responseResult = responseResult;
	}
}
