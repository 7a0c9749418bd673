/*
 * Plain holder for one points record: alljifen, id, triggertime, integration and action are all
 * strings that stay null until set. Each is read and overwritten through a getter and setter with
 * no checks or conversion.
 */
package com.android.rundriver.model;

public class IntegrationList {
	private String alljifen;
	public String getAlljifen() {
		return alljifen;
	}
	public void setAlljifen(String alljifen) {
		this.alljifen = alljifen;
	}
	private String id;
	private String triggertime;
	private String integration;
	private String action;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTriggertime() {
		return triggertime;
	}
	public void setTriggertime(String triggertime) {
		this.triggertime = triggertime;
	}
	public String getIntegration() {
		return integration;
	}
	public void setIntegration(String integration) {
		this.integration = integration;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	
}
