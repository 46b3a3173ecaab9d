/*
 * Holds one slide's image base name and its display time, and derives that time from the
 * milliseconds elapsed since recording started.
 */
package org.LanreLia.main;

import java.util.Date;

public class SlideElement {
	
	String fileName, slideTime;

	public SlideElement(String name) {
		fileName=name;
		slideTime="";
	}
	
	public String getFilename(){
		return fileName;
	}
	
	public void setFilename(String filename){
		fileName=filename;		
	}
	
	public String getSlidetime(){
		return slideTime;
	}
	
	public void setSlidetime(String slidetime){
		slideTime=slidetime;		
	}
	
public long TimeDifference(long start, long end) {
		
	long timing;
	timing=end-start;
	return timing;
}

/**
 * Truncates to whole seconds and splits them: 3725.9 gives 1 h 2 min 5 s, written 01:02:05; under
 * an hour the hour part is dropped, so 125 gives 02:05.
 */
public String convertToHms(double totalSecs) {
    
	String finalTime="";
	long hourpart=0, minspart=0, secspart=0;

	
    hourpart = (long)totalSecs/3600;
    minspart =  ((long)totalSecs - hourpart*3600) / 60;
    secspart =  (long)totalSecs - (hourpart*3600 + minspart*60);

    if (hourpart == 0)
    	finalTime = String.format("%02d:%02d", minspart, secspart);    	
    else
    	finalTime = String.format("%02d:%02d:%02d", hourpart, minspart, secspart);

    return finalTime;
}

/**
 * Elapsed milliseconds minus initdelay, made non-negative and converted to seconds; a format other
 * than hms or sec leaves slideTime unchanged.
 */
public void addTimeToSlide(long startTime, long initdelay, String timeformat) {
	Date nowDate = new Date();
	long timing=0, timediff=0;
	double doubleTime;
	
	timediff= TimeDifference(startTime, nowDate.getTime());
	doubleTime=Math.abs(timediff-initdelay)*0.001;
	
	if(timeformat.equals("hms")) {
		setSlidetime(convertToHms(doubleTime));
	}
	else if (timeformat.equals("sec")){		
		timing = (long) doubleTime;		
		setSlidetime(String.valueOf(timing));
	}
}

}
