/*
 * Holds the recording settings as plain fields with getters and setters: capture interval, delay
 * before the first capture, image format name and slide-time format. The constructor defaults them
 * to 0, 0, jpg and hms.
 */
package org.LanreLia.main;

public class ConfigParameter {
	int recDelay, recInitDelay=0;
	String imageType, timeFormat;
	
	public ConfigParameter() {
		recDelay=0;
		imageType="jpg";
		timeFormat="hms";
	}
	
	public int getRecDelay(){
		return recDelay;
	}
	
	public int getRecInitDelay(){
		return recInitDelay;
	}
	
	public String getImageType(){
		return imageType;
	}
	
	public void setRecDelay(int recDelay){
		this.recDelay=recDelay;
	}
	
	public void setRecInitDelay(int recInitDelay){
		this.recInitDelay=recInitDelay;
	}
	
	public void setImageType(String extension){
		imageType=extension;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

}
