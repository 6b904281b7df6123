package com.bralazo.getsongs.information;

/**
 * Pairs the int img with a name string. Both are fixed at construction.
 */
public class NativeInformation {
	
	/** The img. */
	public int img;
	
	/** The str name. */
	public String strName;
	
	/**
	 * Instantiates a new native information.
	 *
	 * @param img the img
	 * @param strName the str name
	 */
	public NativeInformation(int img,String strName){
		this.img=img;
		this.strName=strName;
	}
}
