/*
 * Opens a JDK URLConnection for a url string; a malformed url or a failure to open is printed and
 * turns into null.
 */
package app.border;

import com.syroria.util.HttpConnectionImpl;

import java.net.URL;
import java.net.URLConnection;

public class JdkHttpConnectionFactory implements HttpConnectionImpl {

	public final URLConnection getConnection(String url) {
		try {
			return new URL(url).openConnection();
		} catch(Exception ex) {
			System.out.println("[getConnection ERROR] " + ex);
			return null;
		}
	}
}
