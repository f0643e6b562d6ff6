/*
 * Holds 13 integer constants, numbered 1 to 13, one for each appliance model. Nothing in the class
 * reads them, so what each value means depends on the code that compares against them.
 */
package com.valtarex.protocols.aidp;

/**
 *
 * Defines the types of appliances that
 * support AIDP
 */

public class AidpModelType
{
	public static final int VALTAREX_CPS810 = 1;
	public static final int VALTAREX_CPS1610 = 2;
	public static final int VALTAREX_DS1800 = 3;
	public static final int VALTAREX_DSR1161 = 4;
	public static final int VALTAREX_DSR2161 = 5;
	public static final int VALTAREX_DSR4160 = 6;
	public static final int HP_1x1x16 = 7;
	public static final int HP_3x1x16 = 8;
	public static final int VALTAREX_A1000R = 9;
	public static final int VALTAREX_A2000R = 10;
	public static final int VALTAREX_A4000R = 11;
	public static final int DELL_2161DS = 12;
	public static final int IBM_RCM2161 = 13;
	
}
