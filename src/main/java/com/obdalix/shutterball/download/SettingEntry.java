/*
 * A plain data holder for one settings row: name, description, uri and a selected flag, plus a
 * visible flag that starts true.
 */
package com.obdalix.shutterball.download;

public class SettingEntry {
	
	private boolean visible = true;
	
	String uri;
	String description;
	String name;
	boolean selected;
	
	
	/**
	 * Every field keeps its default: null strings, not selected, and visible.
	 */
	public SettingEntry(){}
	
	/**
	 * Leaves uri and description null and visible true.
	 */
	public SettingEntry(String name, boolean selected) {
		super();
		this.name = name;
		this.selected = selected;
	}

	
	
	
	
	
	public String getDescription() {
		return description;
	}





	public void setDescription(String description) {
		this.description = description;
	}





	public void setSelected(boolean selected) {
		this.selected = selected;
	}





	public String getUri() {
		return uri;
	}





	public void setUri(String uri) {
		this.uri = uri;
	}





	public void setVisible(boolean visible) {
		this.visible = visible;
	}





	public String getName() {
		return name;
	}





	public void setName(String name) {
		this.name = name;
	}





	public boolean isSelected() {
		return selected;
	}





	public boolean isVisible() {
		return visible;
	}
	
	
	
	

}
