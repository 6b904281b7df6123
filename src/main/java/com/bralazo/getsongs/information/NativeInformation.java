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
	 * @param imm the imm
	 * @param strTv the str tv
	 */
	public NativeInformation(int imm,String strTv){
		this.img=imm;
		this.strName=strTv;
	}
}
