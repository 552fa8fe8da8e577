package com.obdalix.shutterball.download;

public class DownloadEntry {
	
	private boolean visible = true;
	
	String title;
	String description;
	String path;
	boolean enabled;
	
	
	public DownloadEntry(){}
	
	public DownloadEntry(String path, boolean enabled) {
		super();
		this.path = path;
		this.enabled = enabled;
	}

	
	
	
	
	
	public String getDescription() {
		return description;
	}





	public void setDescription(String description) {
		this.description = description;
	}





	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}





	public String getTitle() {
		return title;
	}





	public void setTitle(String title) {
		this.title = title;
	}





	public void setVisible(boolean visible) {
		this.visible = visible;
	}





	public String getPath() {
		return path;
	}





	public void setPath(String path) {
		this.path = path;
	}





	public boolean isEnabled() {
		return enabled;
	}





	public boolean isVisible() {
		return visible;
	}
	
	
	
	

}
