package com.syroria.jdf.util.base64;

import java.util.Base64;

/** Base64 text of bytes, on one line. */
public class BASE64Encoder {

	public String encode(byte[] data) {
		// The basic encoder inserts no line breaks and pads with '='.
		return Base64.getEncoder().encodeToString(data);
	}
}
