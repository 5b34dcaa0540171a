/*
 * Writes RTF output straight to a file. Strings are encoded as bytes, integers are written as
 * decimal text, and sizes are written in twips. bytesWritten counts only the raw bytes sent
 * through writeBytes.
 */
package rtf;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Write errors in writeString and writeBytes are rethrown as unchecked exceptions.
 */
public class RtfWriter 
{
	private String text;
	private int bytesWritten;
	private FileOutputStream out = null;
	
	/**
	 * If the file cannot be opened an unchecked exception is thrown.
	 */
	public RtfWriter(String path)
	{
		try
		{
			out = new FileOutputStream(path);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public final String getText()
	{
		return text;
	}

	public final void setText(String value)
	{
		text = value;
	}

	/**
	 * An IOException from flush or close reaches the caller unchanged.
	 */
	public final void close() throws IOException
	{
		try
		{
			out.flush();
			out.close();
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	public final void writeBytes(byte []data, int dataLength)
	{
		try
		{
			out.write(data, 0, dataLength);
			bytesWritten += dataLength;
		}
		catch (Exception e){ throw new RuntimeException(e); }
	}
	
	public final void writeString(String data)
	{
		try
		{
			// getBytes uses the platform default charset, so the bytes written for non-ASCII text
			// depend on the running system's setting.
			out.write(data.getBytes(), 0, data.getBytes().length);
		}
		catch (Exception e){ throw new RuntimeException(e); }
	}		
	
	public final void writeInt(int value)
	{
		writeString("" + value);
	}
	
	public final void writeTwips(int inch)
	{
		// Multiplies by 20, so 36 becomes 720.
		writeString("" + (int)(inch * 20.0));
	}
}
