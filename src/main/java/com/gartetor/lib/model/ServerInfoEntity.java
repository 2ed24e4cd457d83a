/*
 * Mutable bean holding the server's version code, version name and app URL as strings; each field
 * is null until its setter runs.
 */
package com.gartetor.lib.model;

/**
 * 服务器端版本信息
 */
public class ServerInfoEntity {

	private String verCode;
	private String verName;
	private String appUrl;

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
}
