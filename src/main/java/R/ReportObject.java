/*
 * Acts as the base for report objects and holds two shared pieces of state: a class name that
 * every save form writes as a classname attribute, and the owning document that subclasses use to
 * look up colors and fonts.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class ReportObject {
    private String className;
    private UbiDocument2 owner;

    /**
     * Objects built this way are saved with classname "UbiObject" until setClassName changes it.
     */
    ReportObject() {
        className = "UbiObject";
    }

    ReportObject(String _name) {
        className = _name;
    }

    boolean matches(ReportObject _obj) {
        boolean ret = false;
        return ret;
    }

    void addToElement(Element _node) {
        XmlAttributeUtil.setString(_node, "classname", className);
    }

    void writeAttributes(Writer out) throws IOException {
        out.write("classname=\"" + className + "\" ");
    }

    /**
     * Returns the number of UTF-8 bytes written, so callers can add it to their own count. For
     * "UbiBarcodeItem", the result is 11 + 14 + 2 = 27.
     */
    long writeAttributesToStream(OutputStream out) throws IOException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("classname=\"").append(className).append("\" ");
        byte[] content = buffer.toString().getBytes("UTF-8");
        out.write(content);
        return content.length;
    }

    final void setClassName(String _name) {
        className = _name;
    }

    public final String getClassName() {
        return className;
    }

    final void setOwner(UbiDocument2 _doc) {
        owner = _doc;
    }

    final UbiDocument2 getOwner() {
        return owner;
    }
}
