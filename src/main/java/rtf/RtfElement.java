/*
 * Base type for paragraph content; writeTo writes nothing unless overridden.
 */
package rtf;

public class RtfElement
{
	public void writeTo(RtfWriter out) 
	{
	}
}
