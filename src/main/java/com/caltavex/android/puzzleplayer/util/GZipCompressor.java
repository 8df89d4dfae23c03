/*
 * Turns a Base64 string holding gzip data back into text by decoding it, inflating it and reading
 * it line by line.
 */
package com.caltavex.android.puzzleplayer.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GZipCompressor {
	
	public static String decompress(String str) throws IOException {
	  byte[] decodedByte = Base64.decode(str, Base64.DEFAULT);
	    ByteArrayInputStream bios = new ByteArrayInputStream(decodedByte);
		GZIPInputStream gis = new GZIPInputStream(bios);
		
	    BufferedReader bf = new BufferedReader(new InputStreamReader(gis));
	    StringBuffer outStr = new StringBuffer();
	    String line;
	    try {
	      // readLine strips line terminators, so the lines are joined with no separator between
	      // them.
	      while ((line = bf.readLine()) != null) {
	        outStr.append(line);
	      }
	    } finally {
	      bf.close();
	    }
	  return outStr.toString();
	}
}
