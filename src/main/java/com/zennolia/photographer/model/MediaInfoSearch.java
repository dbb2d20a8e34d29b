/*
 * Works out a low-quality display size from width and height strings such as "4000 pixels" and an
 * orientation label. Width is capped at 320 and height is scaled to keep the source aspect ratio.
 * When the orientation marks a 90 or 270 degree rotation, the two strings swap roles. getLQWidth
 * stores width and widthSource in fields that getLQHeight later reads, and getLQHeight calls
 * getLQWidth itself when width is still 0.
 */
package com.zennolia.photographer.model;

import com.zennolia.photographer.utils.LogCus;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MediaInfoSearch implements Serializable {
	public static final long WIDTH_LOW_QUALITY  = 320;
	private String System;
    private String image_width;
    private String image_height;
    private String orientation;
    
    private double width = .0, height = .0;
    private double widthSource = .0, heightSource = .0;
    
    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
    }
    
    public MediaInfoSearch(String image_width,String image_height,String orientation){
    	this.image_width = image_width;
    	this.image_height = image_height;
    	this.orientation = orientation;
    }
    
    /**
     * Matches the two rotation text labels and the decimal codes "6.0" and "8.0"; the plain "6"
     * and "8" are not accepted here.
     */
    public boolean shouldChangeWH(){
    	if("Right side, top (Rotate 90 CW)".equals(orientation)||
				"Left side, bottom (Rotate 270 CW)".equals(orientation)||
    			"8.0".equals(orientation) || "6.0".equals(orientation)){
			return true;
		}
		return false;
    }

	public String getSystem() {
		return System;
	}

	public void setSystem(String system) {
		System = system;
	}

	public String getImageWidth() {
		return image_width;
	}

	public void setImageWidth(String imageWidth) {
		image_width = imageWidth;
	}

	public String getImageHeight() {
		return image_height;
	}

	public void setImageHeight(String imageHeight) {
		image_height = imageHeight;
	}
	
	/**
	 * Example: "4000 pixels" becomes 4000, which is above 320, so the result is 320. "200 pixels"
	 * gives 200. A string that is empty once "pixels" is removed counts as 320. Text that is not a
	 * number makes parseDouble throw. With either string null, 300 is returned and no field
	 * changes.
	 */
	public double getLQWidth(){
		if(image_height==null||image_width==null){
			return 300;
		}
		String widthStr ;
	    if(shouldChangeWH()){
	    	widthStr = image_height.replace("pixels", "");
	    }else{
	    	widthStr = image_width.replace("pixels", "");
	    }
		if(!widthStr.equals("")){
			widthSource = Double.parseDouble(widthStr.trim());
		}else{
			widthSource = WIDTH_LOW_QUALITY;
		}
		if(widthSource>WIDTH_LOW_QUALITY){
			width = WIDTH_LOW_QUALITY;
			return WIDTH_LOW_QUALITY;
		}
		else{
			width = widthSource;
			LogCus.d("MediaInfoWebgetLQWidth", "widthStr>>>"+widthStr+";;;width>>>"+width);
			return widthSource;
		}
	}
	
	public double getLQHeight(){
		if(image_width==null||image_height==null){
			return 300;
		}
		// A width of 0 means getLQWidth has not run yet, and widthSource would also still be 0 for
		// the division below.
		if(width==0){
			this.getLQWidth();
		}
		String heightStr ;
		if(shouldChangeWH()){
			heightStr = image_width.replace("pixels", "");
		}else{
			heightStr = image_height.replace("pixels", "");
		}
		if(!heightStr.equals("")){
			heightSource = Double.parseDouble(heightStr.trim());
		}else{
			heightSource = WIDTH_LOW_QUALITY;
		}
		// Example: a 4000x3000 source gives width 320, so the height is 320*3000/4000 = 240; a
		// 200x100 source keeps 200 and gives 100.
		height = width * heightSource/widthSource;
		LogCus.d("MediaInfoWebgetLQWidth", "heightStr>>>"+heightStr+";;;height>>>"+height);
		return height;
	}
	
	
}
