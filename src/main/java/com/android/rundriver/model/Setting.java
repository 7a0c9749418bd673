package com.android.rundriver.model;

/**
 * A row of the "mine" menu: icon resource and name.
 */
public class Setting {
	private int icon;
	private String name;

	public Setting(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
