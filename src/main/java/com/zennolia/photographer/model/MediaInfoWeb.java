/*
 * Computes the same capped 320-wide display size as MediaInfoSearch, here from fields filled by
 * JSON parsing. Photo.initMediainfo builds this object from its meta_info string and reads
 * getLQHeight before getLQWidth. getLQWidth stores width and widthSource, which getLQHeight needs
 * for its scaling. Unlike MediaInfoSearch, the orientation setter stores its value, and
 * shouldChangeWH also accepts the integer codes.
 */
package com.zennolia.photographer.model;

import com.zennolia.photographer.utils.LogCus;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MediaInfoWeb implements Serializable {
	public static final long WIDTH_LOW_QUALITY  = 320;
	private String System;
	private String ImageWidth;
	private String ImageHeight;
	private String Orientation;
	
	private double width = .0, height = .0;
    private double widthSource = .0, heightSource = .0;
    
    public String getOrientation() {
		return Orientation;
	}

	public void setOrientation(String orientation) {
		this.Orientation = orientation;
	}

	/**
	 * Accepts orientation codes 6 and 8 written as either integers or decimals, as well as the two
	 * text labels.
	 */
	public boolean shouldChangeWH(){
    	if("Right side, top (Rotate 90 CW)".equals(Orientation)||
				"Left side, bottom (Rotate 270 CW)".equals(Orientation)||
                "8".equals(Orientation) || "6".equals(Orientation)||
                "8.0".equals(Orientation) || "6.0".equals(Orientation)){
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
		return ImageWidth;
	}

	public void setImageWidth(String imageWidth) {
		ImageWidth = imageWidth;
	}

	public String getImageHeight() {
		return ImageHeight;
	}

	public void setImageHeight(String imageHeight) {
		ImageHeight = imageHeight;
	}
	
	/**
	 * Example: "3000 pixels" with no rotation gives 320; with a rotation flag, the height string
	 * is used as the source width instead. Either string being null returns 300 and sets no
	 * fields.
	 */
	public double getLQWidth(){
		if(ImageHeight==null||ImageWidth==null){
			return 300;
		}
		String widthStr ;
	    if(shouldChangeWH()){
	    	widthStr = ImageHeight.replace("pixels", "");
	    }else{
	    	widthStr = ImageWidth.replace("pixels", "");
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
		if(ImageWidth==null||ImageHeight==null){
			return 300;
		}
		// Photo calls getLQHeight first, so this branch is what normally fills width and
		// widthSource on first use.
		if(width==0){
			this.getLQWidth();
		}
		String heightStr ;
		if(shouldChangeWH()){
			heightStr = ImageWidth.replace("pixels", "");
		}else{
			heightStr = ImageHeight.replace("pixels", "");
		}
		if(!heightStr.equals("")){
			heightSource = Double.parseDouble(heightStr.trim());
		}else{
			heightSource = WIDTH_LOW_QUALITY;
		}
		// Example: a 1000x2000 source gives width 320 and height 320*2000/1000 = 640.
		height = width * heightSource/widthSource;
		LogCus.d("MediaInfoWebgetLQWidth", "heightStr>>>"+heightStr+";;;height>>>"+height);
		return height;
	}
	
	
}
