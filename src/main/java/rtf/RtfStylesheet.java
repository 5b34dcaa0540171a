/*
 * Writes an empty stylesheet group, {\stylesheet}.
 */
package rtf;

public class RtfStylesheet 
{
	public final void writeTo(RtfWriter out)
	{
		// Stylesheet
		out.writeString("{");
		out.writeString("\\stylesheet");
		out.writeString("}");
	}
}
