/*
 * Returns the MD5 digest of a string's default-charset bytes as 32 lowercase hex characters, or ""
 * if MD5 is unavailable.
 */
package com.evrirel.questionbank.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	
	public static String getMd5Value (String sSecret)
	{
		try
		{
			MessageDigest bmd5=MessageDigest.getInstance("MD5");
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf=new StringBuffer();
			byte []b=bmd5.digest();
			for(int offset=0;offset<b.length;offset++)
			{
				i=b[offset];
				// Java bytes are signed, so 256 is added to map them into 0–255. Values below 16
				// get a leading "0", so byte 0x0a becomes "0a".
				if(i<0) i+=256;
				if(i<16) buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
}
