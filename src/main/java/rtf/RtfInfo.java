/*
 * Writes the document information group with title, author and subject, each passed through
 * RtfText.escapeRtfNoSemicolon and placed in its own subgroup after a space. The values are fixed
 * fields set at construction.
 */
package rtf;

public class RtfInfo 
{
	private String subject = "";
	private String title = "Pagecraft";
	private String author = "Pagecraft";

	public final void writeTo(RtfWriter out)
	{
		out.writeString("{");
		out.writeString("\\info");
		
		out.writeString("{");
		out.writeString("\\title");
		out.writeString(" ");
		out.writeString(RtfText.escapeRtfNoSemicolon(title));
		out.writeString("}");		
		
		out.writeString("{");
		out.writeString("\\author");
		out.writeString(" ");
		out.writeString(RtfText.escapeRtfNoSemicolon(author));
		out.writeString("}");		
		
		out.writeString("{");
		out.writeString("\\subject");
		out.writeString(" ");
		out.writeString(RtfText.escapeRtfNoSemicolon(subject));
		out.writeString("}");		
		
		out.writeString("}");
	}
}
