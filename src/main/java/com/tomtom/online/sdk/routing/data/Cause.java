package com.tomtom.online.sdk.routing.data;

import java.io.Serializable;

public class Cause implements Serializable {
	/**
	 * Keep this value fixed so that previously serialized instances can still be read.
	 */
	private static final long serialVersionUID = 4311846379497321086L;
	
	/**
	 * The main cause of traffic incident or road work.<br>
	 * HTTP code <b>Possible values</b>: <br>
	 * 0: UNKNOWN. DESCRIPTION: This is a “catch all” if no pre-defined codes fit. <br>
	 * 1: ACCIDENT. DESCRIPTION: There has been an accident un that road. <br>
	 * 2: FOG. DESCRIPTION: There is fog on that road. <br>
	 * 3: DANGEROUS_CONDITIONS. DESCRIPTION: There are dangerous conditions on that road. <br>
	 * 4: RAIN. DESCRIPTION: There is rain on that road. <br>
	 * 5: ICE. DESCRIPTION: There is ice on that road. <br>
	 * 6: JAM. DESCRIPTION: There is jam on that road. <br>
	 * 7: LANE_CLOSED. DESCRIPTION: There are lanes closed on that road. <br>
	 * 8: ROAD_CLOSED. DESCRIPTION: That road is closed. <br>
	 * 9: ROAD_WORKS. DESCRIPTION: There are roadworks on that road. <br>
	 * 10: WIND. DESCRIPTION: There is wind on that road. <br>
	 * 11: FLOODING. DESCRIPTION: There is flooding on that road. <br>
	 * 14: BROKEN_DOWN_VEHICLE. DESCRIPTION: There is a broken down vehicle on that road. <br>
	 */
    protected int mainCauseCode;
	
	/**
	 * The sub cause of traffic incident or roadwork contains additional 
	 * information about the mainCauseCode. <br>
	 * HTTP code <b>Possible values</b>: <br>
	 * 0: No information available. <br>
	 * 1: OIL_SPILL. <br>
	 * 2: GOODS_SPILL. <br>
	 */
    protected int subCauseCode;

    @Override
	public String toString() {
		return "Cause(" + "mainCauseCode=" + getMainCauseCode() + ", "
				+ "subCauseCode=" + getSubCauseCode() + ")";
	}

	/**
	 * The raw int code as received. It is not mapped to an enum, so codes missing from the list
	 * above pass through unchanged.
	 */
	public int getMainCauseCode() {
		return mainCauseCode;
	}

	public int getSubCauseCode() {
		return subCauseCode;
	}
	
	/**
	 * Leaves both codes at 0, which reads as UNKNOWN and "no information".
	 */
	public Cause() {
		
	}

	public Cause(	int mainCauseCode,
					int subCauseCode){
    	this.mainCauseCode = mainCauseCode;
    	this.subCauseCode = subCauseCode;
  	}
}
