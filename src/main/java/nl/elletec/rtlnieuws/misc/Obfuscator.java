package nl.elletec.rtlnieuws.misc;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/*
 * Simple reversible obfuscation of strings (security by obscurity).
 */

public class Obfuscator {
	
	private static final byte OFFSET = (byte)0xEF;
	
	public static String obfuscate(String s) {
		byte[] bytes;
		
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		
		byte[] offsetted = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] + OFFSET < 0) {
				offsetted[i] = (byte)(bytes[i] + OFFSET + 0xFF);
			} else {
				offsetted[i] = (byte)(bytes[i] + OFFSET);
			}
			
		}
		
		byte[] unordered = new byte[offsetted.length];
		for (int i = 0; i < offsetted.length; i++) {
			// Each byte is inverted and written at the mirrored index, so the output is reversed.
			unordered[unordered.length - i - 1] = (byte)(~offsetted[i] & 0xFF);
		}
		
		// Base64.DEFAULT puts line breaks into the output, and Base64.decode accepts them.
		byte[] base64 = Base64.encode(unordered, Base64.DEFAULT);
		
		String result;
		try {
			result = new String(base64, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			result = new String(base64);
		}
		
		return result;
	}

	public static String deObfuscate(String s) {
		byte[] base64 = Base64.decode(s, Base64.DEFAULT);
		
		byte[] ordered = new byte[base64.length];
		for (int i = 0; i < base64.length; i++) {
			// Reversal is its own inverse, so this one pass undoes both the inversion and the
			// reordering.
			ordered[ordered.length - i - 1] = (byte)(~base64[i] & 0xFF);
		}
		
		byte[] result = new byte[ordered.length];
		for (int i = 0; i < ordered.length; i++) {
			if (ordered[i] - OFFSET > 0xFF) {
				result[i] = (byte)(ordered[i] - OFFSET - 0xFF);
			} else {
				result[i] = (byte)(ordered[i] - OFFSET);
			}
		}
		
		String value;
		try {
			value = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			value = new String(result);
		}
		
		return value;
	}
	
	/**
	 * Returns true only if decoding the encoded string gives back an equal string.
	 */
	public static boolean test(String s) {
		final String oop = deObfuscate(obfuscate(s));
		return s.equals(oop);
	}

}
