package com.torvilia.listenbook.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtil {
	private static int validCharacterPosition;

	// Encodes only the part after the last '?' (or else the last '/')
	public static synchronized String encodeUrl(String url){
		String urlToEncode = "";
		if(url.contains("?")){
			validCharacterPosition = url.lastIndexOf("?") +1 ;
		}else if(url.contains("/")){
			validCharacterPosition = url.lastIndexOf("/") + 1;
		}else{
			validCharacterPosition = 0;
		}
		urlToEncode = url.substring(validCharacterPosition);
		String encodeURL = "";
		try {
			encodeURL = URLEncoder.encode(urlToEncode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If UTF-8 encoding throws, the caller gets the input unchanged.
			return url;
		}
		urlToEncode = new StringBuilder(url.substring(0, validCharacterPosition)).append(encodeURL).toString();
		
		return urlToEncode;
	}
}
