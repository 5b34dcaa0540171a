/*
 * A FileOutputStream opened on a path, which truncates any existing file, extended with writeUtf8.
 * That method encodes a string as UTF-8 and writes all its bytes in one call, without reporting
 * the count.
 */
package R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utf8FileStream extends FileOutputStream
{

	public Utf8FileStream(String path) throws FileNotFoundException
	{
		super(path);
	}

	public final void writeUtf8(String str) throws IOException
	{
		byte[] buf = str.getBytes("UTF-8");
		write(buf);
	}
}
