package com.renvario.android.freewheel.util;

/**
 * Turns the hex command strings that the screens hold into the bytes written to the wheel.
 */
public class HexUtils {

	/**
	 * Each pair of hex digits gives one byte: "AA0F000CBB" gives 5 bytes. A leading "0x" is
	 * dropped, so "0x01" gives the one byte 0x01.
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex.startsWith("0x") || hex.startsWith("0X")) {
			hex = hex.substring(2);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
