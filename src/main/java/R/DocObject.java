/*
 * Report object that carries only an id and writes it as a single id attribute onto an element,
 * writer or stream supplied by the caller, without a tag of its own.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class DocObject extends ReportObject {
	private String id;
	
	
	/**
	 * The argument is not stored, so id stays null until setId.
	 */
	DocObject(String string) {
		super("UbiDocObject");
	}
	DocObject(String string, String string2) {
		super("UbiDocObject");
		id = string2;
	}
	
	boolean matches(ReportObject object) {
		return false;
	}
	void addToElement(Element e) {
		XmlAttributeUtil.setString(e, "id", id);
	} 
	
	void writeAttributes(Writer r) throws IOException {
		r.write("id=\"" + id + "\" ");
	}
	
	/**
	 * Returns the UTF-8 byte length of the attribute text.
	 */
	long writeAttributesToStream(OutputStream stream) throws IOException {

		long	lWritten = 0;
		byte[]	bytes = null;
		String	data	 = "";
		
		data += "id=\"" + id + "\" ";
		bytes = data.getBytes( "UTF-8" );
		stream.write( bytes );		
		lWritten += bytes.length;
		
		return lWritten;
	}
	
	
	final void setId(String id2) {
		id = id2;		
	}
	final String getId() {
		return id;
	}
}
