/*
 * Integer identifiers spaced ten apart from a common base of 0x100, so each constant has a
 * distinct value.
 */
package com.yk.banma.ui.qr.decode;

public class Constants {
    
	public static final int ID_START = 0x100;

	public static final int ID_RESTART_PREVIEW = ID_START + 10;

	public static final int ID_DECODE = ID_START + 20;

	public static final int ID_DECODE_FAILED = ID_START + 30;

	public static final int ID_DECODE_SUCCESS = ID_START + 40;

	public static final int ID_QUIT = ID_START + 50;
}
