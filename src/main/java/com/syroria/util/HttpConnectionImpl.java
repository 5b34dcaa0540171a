/*
 * Declares a one-method contract that maps a URL string to a java.net.URLConnection.
 */
package com.syroria.util;

import java.net.URLConnection;

public interface HttpConnectionImpl
{
	public URLConnection getConnection(String strUrl);
}
