/*
 * Keeps one report document: shared tables of fonts, lines, colors, borders and images, a list of
 * pages, and key/value reference strings, and turns them into XML either as JDOM elements, as a
 * Writer stream or as counted UTF-8 bytes for one page at a time. The add methods reuse an equal
 * entry when one exists; otherwise they create a key of the form index_revision, and mergeFrom
 * raises the revision and renames another document's keys before moving its entries and pages in.
 * fromXml rebuilds a document from a Doc element. It also fills two static tables that
 * applyMetaColumns and applyArguments later substitute into text, so the last parsed document's
 * values serve every instance.
 */
package R;

import com.syroria.jdf.util.Convert;
import org.jdom.Element;
import com.syroria.report.preview.UbiViewer;
import app.border.XmlEscaper;
import app.expr.node.ConnectionInfo;
import app.expr.node.LineProperty;
import app.expr.node.QueryDefinition;
import app.expr.node.ValueTable;
import app.report.DataFetcher;
import app.textlayout.StringUtils;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Resource ids handed out by the add methods are what pages store and what writeFiltered checks
 * through the page's has...Id methods, so a key must stay the same once a page uses it.
 */
public class UbiDocument2 extends ReportObject {

	/**
	 * Passed with sourceName to every image serialization call, in all three output forms.
	 */
	public
        boolean     compactMode  = false;

    /**
     * Written as an attribute by every writer; fromXml does not read it back, and mergeFrom clears
     * it on the source document.
     */
    public
        boolean     enableNoPage  = false;

    /**
     * Set by fromXml from its argument; otherwise empty unless a caller assigns it.
     */
    public
        String      sourceName   = "";
    
	private
		String		version;
	/**
	 * addPage increments this before building the page, so the first page gets number 1; fromXml
	 * takes it from the pagecount attribute rather than from the number of Page elements, so the
	 * two can differ.
	 */
	private
		int			pageCount;
	/**
	 * Last page made by addPage; fromXml and mergeFrom leave it as it is, so a parsed document has
	 * no current page.
	 */
	private
		Page		currentPage;
	private
		boolean		fontRevision   = false;
	/**
	 * Written by every writer but never read by fromXml, so a parsed document keeps the empty
	 * default.
	 */
	private
		String		daemonId = "";
	private
		String		docName  = "";
	private
		String		extraText = "";
		DocProperty	docProperty;
		/**
		 * Positions are 0-based here, while getPage takes a 1-based number.
		 */
		ReportObjectList pages;
		/**
		 * Font, line, color, border and image tables are keyed by id; new keys look like "2_0"
		 * (position 2, revision 0), and after renaming by renumberEntries they look like "1_2_0".
		 */
		KeyedList	fonts;
		KeyedList	lines;
		KeyedList	colors;
		KeyedList	borders;
		KeyedList	images;
		/**
		 * Stays null until buildBorderCells runs; until then getBorderCells throws a
		 * NullPointerException.
		 */
		Hashtable   borderCells;
    /**
     * Reference values are written as Refvalue elements or NODEREFVALUE tags, in the unspecified
     * order of Hashtable enumeration.
     */
    private
        Hashtable   refValues;
        /**
         * Suffix for newly created keys; mergeFrom raises it by one before each merge, so keys
         * made after a merge cannot match keys made before it.
         */
        int         revision;


        
    /**
     * When set, writeAttributes adds MetaColumn and Argument tags built from the viewer's current
     * report.
     */
    private UbiViewer viewer=null;
    /**
     * Both tables are static, shared by all instances, and replaced only by fromXml.
     */
    private static Hashtable metaColumns = null;
    private static Hashtable arguments = null;
    
		
	/**
	 * Starts with empty tables, page count 0, revision 0 and version "1.0"; borderCells is left
	 * null.
	 */
	public UbiDocument2() {
		super("UbiDoc");
		this.version		= "1.0";
		this.pageCount		= 0;
		this.docProperty 	= new DocProperty();
		this.pages			= new ReportObjectList();
		this.fonts			= new KeyedList();
		this.lines			= new KeyedList();
		this.colors			= new KeyedList();
		this.borders		= new KeyedList();
		this.images			= new KeyedList();
        this.refValues      = new Hashtable();
        this.revision       = 0;
	}

	/**
	 * Returns false for any argument, including this document itself.
	 */
	public final boolean matches(ReportObject obj) { 
		return false;
	}
    
    /**
     * Writes the document header and only those resources whose keys the given page reports
     * through its has...Id checks, then the page itself. For example, font "3_0" is included only
     * if page.hasFontId("3_0") is true, and images are checked with hasObjectId. The pagecount
     * attribute comes from the whole document, not from the filtered output. Every reference value
     * is written whatever the page uses.
     */
    public final void writeFiltered(Element rootElem, Page page) {
        XmlAttributeUtil.setString(rootElem, "version", this.version );
        XmlAttributeUtil.setInt(rootElem, "pagecount", getPageCount());
        XmlAttributeUtil.setBoolean(rootElem, "fontRevision", this.fontRevision);
        XmlAttributeUtil.setString(rootElem, "daemonid", this.daemonId);
        XmlAttributeUtil.setBoolean(rootElem, "enableNoPage", this.enableNoPage );
        XmlAttributeUtil.setString(rootElem, "docname", this.docName);
        this.docProperty.addToElement(rootElem);
        for (int i=0; i<this.fonts.size(); i++) {
            String key = this.fonts.keyAt(i);
            FontObject font = (FontObject)this.fonts.valueAt(i);
            if (page.hasFontId(key))
                font.addToElement(rootElem);
        }
        for (int i=0; i<this.lines.size(); i++) {
            String key = this.lines.keyAt(i);
            LineObject line= (LineObject)this.lines.valueAt(i);
            if (page.hasLineId(key))
                line.addToElement(rootElem); 
        }
        for (int i=0; i<this.colors.size(); i++) {
            String key = this.colors.keyAt(i);
            ColorObject color= (ColorObject)this.colors.valueAt(i);
            if (page.hasColorId(key))
                color.addToElement(rootElem); 
        }
        for (int i=0; i<this.borders.size(); i++) {
            String key = this.borders.keyAt(i);
            BorderObject border= (BorderObject)this.borders.valueAt(i);
            if (page.hasBorderId(key))
                border.addToElement(rootElem); 
        }
        for (int i=0; i<this.images.size(); i++) {
            String key = this.images.keyAt(i);
            ImageObject image = (ImageObject)this.images.valueAt(i);

            if (page.hasObjectId(key))
                image.appendToElement(rootElem, this.compactMode, this.sourceName);
        }      
        
        Enumeration e = this.refValues.keys();
        while (e.hasMoreElements()) {
            String key    = (String)e.nextElement();
            String value  = (String)this.refValues.get(key);
            Element elem = new Element("Refvalue");
            elem.setAttribute("key", key);
            elem.setText(value);
            rootElem.addContent(elem);
        }        
        
        // always writes page number 1
        int no = page.getPageNumber();
        page.setPageNumber(1);
            page.addToElement(rootElem);
        // Puts the page's own number back once it has been written, so the Page object is
        // unchanged after export; if addToElement throws, the number stays at 1.
        page.setPageNumber(no);
    }
    
	/**
	 * Builds the full document under rootElem: header attributes, then every resource of each kind
	 * in table order, then the reference values, then all pages in list order. No page filtering
	 * is done, unlike writeFiltered.
	 */
	public final void addToElement(Element rootElem) {
        XmlAttributeUtil.setString(rootElem, "version", this.version );
        XmlAttributeUtil.setInt(rootElem, "pagecount", this.pageCount);
        XmlAttributeUtil.setBoolean(rootElem, "fontRevision", this.fontRevision);
        XmlAttributeUtil.setString(rootElem, "daemonid", this.daemonId);
        XmlAttributeUtil.setBoolean(rootElem, "enableNoPage", this.enableNoPage );
        XmlAttributeUtil.setString(rootElem, "docname", this.docName);
        this.docProperty.addToElement(rootElem);
        for (int i=0; i<this.fonts.size(); i++) {
            FontObject font = (FontObject)this.fonts.valueAt(i);
            font.addToElement(rootElem);
        }
        for (int i=0; i<this.lines.size(); i++) {
            LineObject line= (LineObject)this.lines.valueAt(i);
            line.addToElement(rootElem);
        }
        for (int i=0; i<this.colors.size(); i++) {
            ColorObject color= (ColorObject)this.colors.valueAt(i);
            color.addToElement(rootElem);
        }
        for (int i=0; i<this.borders.size(); i++) {
            BorderObject border= (BorderObject)this.borders.valueAt(i);
            border.addToElement(rootElem);
        }
        for (int i=0; i<this.images.size(); i++) {
            ImageObject image = (ImageObject)this.images.valueAt(i);
            image.appendToElement(rootElem, this.compactMode, this.sourceName);
        }          
        
        Enumeration e = this.refValues.keys();
        while (e.hasMoreElements()) {
            String key    = (String)e.nextElement();
            String value  = (String)this.refValues.get(key);
            Element elem = new Element("Refvalue");
            elem.setAttribute("key", key);
            elem.setText(value);
            rootElem.addContent(elem);
        }
		for (int i=0; i<this.pages.count(); i++) {
            // Pauses the current thread for one millisecond before each page, so n pages add at
            // least n milliseconds; an interrupt or any other exception from the sleep is ignored.
            try { 
                Thread t = Thread.currentThread();
                t.sleep(1);
            } catch (Exception ex) {}
			Page page = (Page)this.pages.getItem(i);
			page.addToElement(rootElem);
		}
	}
    
    public final void setRevision(int revision) {
        this.revision   = revision;
    }
    
    /**
     * Writes one page's chunk as UTF-8 and returns the number of bytes counted. The opening Doc
     * tag goes out only when the page is number 1 and docTagToOutput is true, so later pages write
     * only the body. Every resource of each kind is written for every call, whatever the page
     * uses. Sizes are added up in an int and returned as a long.
     */
    public final long writeBytes(OutputStream output, Page page, boolean docTagToOutput) throws java.io.IOException
    {
        String attrXml=""; int totalSize=0;

        if (page.getPageNumber()==1 && docTagToOutput) {
            attrXml = attrXml + "<Doc ";
            attrXml = attrXml + "version=\"" +this.version+"\" ";
            // The count is quoted before padding, so 7 becomes "\"7\"" (three characters), which
            // rpad then pads to width 20.
            String pageCountStr = "\"" + this.pageCount + "\"";
            attrXml = attrXml + "pagecount="+XmlEscaper.rpad(pageCountStr, 20)+" ";
            // docName and daemonId are escaped, but version is written as stored. A null docName
            // or daemonId gives null from escapeXml, which string concatenation writes as the text
            // null.
            attrXml = attrXml + "docname=\"" + escapeXml(this.docName) + "\" ";
            attrXml = attrXml + "fontRevision=\"" + (this.fontRevision?"1":"0") + "\" ";
            attrXml = attrXml + "daemonid=\"" + escapeXml(this.daemonId)+"\" ";
            attrXml = attrXml + "enableNoPage=\"" + this.enableNoPage + "\"";
            attrXml = attrXml + ">\n";
            byte[] xmlBuffer= attrXml.getBytes("UTF-8");
            output.write(xmlBuffer);
            totalSize +=xmlBuffer.length;
        }
        // Each sub-writer reports its own byte count; the results are cast to int and added to the
        // running total.
        int size = (int)this.docProperty.writeAttributesToStream(output);
        totalSize += size;
        for (int i=0; i<this.fonts.size(); i++) {
            String key = this.fonts.keyAt(i);
            FontObject font = (FontObject)this.fonts.valueAt(i);
            size = (int)font.writeAttributesToStream(output);
            totalSize +=size;
        }
        for (int i=0; i<this.lines.size(); i++) {
            String key = this.lines.keyAt(i);
            LineObject line= (LineObject)this.lines.valueAt(i);
            size = (int)line.writeAttributesToStream(output);
            totalSize +=size;
        }
        for (int i=0; i<this.colors.size(); i++) {
            String key = this.colors.keyAt(i);
            ColorObject color= (ColorObject)this.colors.valueAt(i);
            size = (int)color.writeAttributesToStream(output);
            totalSize +=size;
        }
        for (int i=0; i<this.borders.size(); i++) {
            String key = this.borders.keyAt(i);
            BorderObject border= (BorderObject)this.borders.valueAt(i);
            size = (int)border.writeAttributesToStream(output);
            totalSize +=size;
        }
        for (int i=0; i<this.images.size(); i++) {
            String key = this.images.keyAt(i);
            ImageObject image = (ImageObject)this.images.valueAt(i);
                size = (int)image.writeToStream(output, this.compactMode, this.sourceName);
            totalSize +=size;
        }    
        
        // Key and value are both escaped, and the length counted is the UTF-8 byte length, so a
        // character such as é adds two bytes rather than one.
        Enumeration e = this.refValues.keys();
        while (e.hasMoreElements()) {
            String key    = (String)e.nextElement();
            String value  = (String)this.refValues.get(key);
            
            attrXml = "";
            attrXml = attrXml + "<NODEREFVALUE ";
            attrXml = attrXml + "key=\"" + escapeXml(key) + "\">";
            attrXml = attrXml + escapeXml(value);
            attrXml = attrXml + "</NODEREFVALUE>\n";
            byte[] xmlBuffer= attrXml.getBytes("UTF-8");
            output.write(xmlBuffer);
            totalSize +=xmlBuffer.length;
        }            
        
        // The page's own bytes go last and are added to the total.
        size = (int)page.writeAttributesToStream(output);
        totalSize +=size;
        return totalSize;    
    }         
    
    /**
     * Character-stream version of the whole document. Unlike writeBytes, the Doc opening tag is
     * always written, and every page follows. The body order is: doc properties, fonts, lines,
     * colors, borders, images, reference values, then viewer metadata, then pages.
     */
    public final void writeAttributes(Writer output) throws java.io.IOException
    {
        output.write("<Doc ");
        output.write("version=\"" +this.version+"\" ");
        output.write("pagecount=\"" + this.pageCount + "\" ");
        output.write("docname=\"" + escapeXml(this.docName) + "\" ");
        output.write("fontRevision=\"" + (this.fontRevision?"1":"0") + "\" ");
        output.write("daemonid=\"" + escapeXml(this.daemonId)+"\" ");
        output.write("enableNoPage=\"" + this.enableNoPage + "\"");
        output.write(">\n");

        this.docProperty.writeAttributes(output);
        for (int i=0; i<this.fonts.size(); i++) {
            FontObject font = (FontObject)this.fonts.valueAt(i);
            font.writeAttributes(output); 
        }
        for (int i=0; i<this.lines.size(); i++) {
            LineObject line= (LineObject)this.lines.valueAt(i);
            line.writeAttributes(output); 
        }
        for (int i=0; i<this.colors.size(); i++) {
            ColorObject color= (ColorObject)this.colors.valueAt(i);
            color.writeAttributes(output); 
        }
        for (int i=0; i<this.borders.size(); i++) {
            BorderObject border= (BorderObject)this.borders.valueAt(i);
            border.writeAttributes(output); 
        }
        for (int i=0; i<this.images.size(); i++) {
            ImageObject image = (ImageObject)this.images.valueAt(i);
            image.writeTo(output, this.compactMode, this.sourceName); 
        }
        
        Enumeration e = this.refValues.keys();
        while (e.hasMoreElements()) {
            String key    = (String)e.nextElement();
            String value  = (String)this.refValues.get(key);
            
            output.write("<NODEREFVALUE ");
            output.write("key=\"" + escapeXml(key) + "\">");
            output.write(escapeXml(value));
            output.write("</NODEREFVALUE>\n");
        }       
       
        // Both builders catch their own exceptions and return an empty string, so a failing report
        // query cannot stop the rest of the output.
        if (this.viewer!=null) {            
            String metaColumnText = buildMetaColumns();
            // Both builders start from the literal "" and return that same object when nothing is
            // appended or on failure; string literals are interned, so this reference comparison
            // catches exactly those cases.
            if (metaColumnText!="")
                output.write(metaColumnText);

            metaColumnText = "";
            String argumentText = buildArguments();
            if (argumentText!="")
                output.write(argumentText);
        }
        
        for (int i=0; i<this.pages.count(); i++) {
            try { 
                Thread t = Thread.currentThread();
                t.sleep(1);
            } catch (Exception ex) {}
            Page page = (Page)this.pages.getItem(i);
            page.writeAttributes(output); 
        }
    }  
    
    /**
     * Moves every resource and page of sourceDoc into this document, leaving the source's tables
     * and page list empty. The revision is raised first and the source's keys are renamed with it,
     * so they cannot collide with this document's keys. Example: with revision 0, the first merge
     * makes it 1, and a source font "0_0" becomes "1_0_0". Moved pages get this document as owner,
     * and pageCount is recomputed; currentPage is not changed.
     */
    public final void mergeFrom(UbiDocument2 sourceDoc) {  
        sourceDoc.enableNoPage = false;
        
        this.revision++;
        // Must run before the copy loops, because the loops read the renamed keys from the source
        // tables.
        renumberEntries(sourceDoc, this.revision);

        for (int i=0; i<sourceDoc.fonts.size(); i++) {
            String key = sourceDoc.fonts.keyAt(i);
            FontObject font = (FontObject)sourceDoc.fonts.valueAt(i);
            fonts.put(key, font);
        }
        // The source is emptied after each kind is copied, so the moved objects belong to this
        // document alone.
        sourceDoc.fonts.removeAll();
        
        for (int i=0; i<sourceDoc.lines.size(); i++) {
            String key = sourceDoc.lines.keyAt(i);
            LineObject line= (LineObject)sourceDoc.lines.valueAt(i);
            lines.put(key, line);
        }
        sourceDoc.lines.removeAll();
        
        for (int i=0; i<sourceDoc.colors.size(); i++) {
            String key = sourceDoc.colors.keyAt(i);
            ColorObject color= (ColorObject)sourceDoc.colors.valueAt(i);
            colors.put(key, color);
        }
        sourceDoc.colors.removeAll();
        
        for (int i=0; i<sourceDoc.borders.size(); i++) {
            String key = sourceDoc.borders.keyAt(i);
            BorderObject border= (BorderObject)sourceDoc.borders.valueAt(i);
            borders.put(key, border);
        }
        sourceDoc.borders.removeAll();
        
        for (int i=0; i<sourceDoc.images.size(); i++) {
            String key = sourceDoc.images.keyAt(i);
            ImageObject image = (ImageObject)sourceDoc.images.valueAt(i);
            images.put(key, image);
        }
        sourceDoc.images.removeAll();

		for (int i=0; i<sourceDoc.pages.count(); i++) {
            Page page = (Page)sourceDoc.pages.getItem(i);
            // Re-owns the page so that it resolves its ids against this document's tables, which
            // now hold the renamed resources.
            page.setOwner(this);
            this.pages.addItem(page);
        }
        // Clearing after the loop keeps positions stable while pages are read by index.
        sourceDoc.pages.clear();
        // Recomputed from the merged list, for example 3 existing pages plus 2 moved gives 5; the
        // moved pages keep their own page numbers.
        this.pageCount  = this.pages.count();
        
        Enumeration e = this.refValues.keys();
        while (e.hasMoreElements()) {
            String key      = (String)e.nextElement();
            String value    = (String)this.refValues.get(key);
            this.refValues.put(key, value);
        }      
    }
    
    /**
     * Builds a new document from a Doc element. It reads the attributes, the doc properties, and
     * then children by name in fixed order: Fontobj, Lineobj, Colorobj, Borderobj, Imageobj,
     * MetaColumn, Argument, Page. Each object goes into its table under its own getId, so ids from
     * the XML are kept. Revision stays 0; daemonid, enableNoPage and reference values are not
     * read.
     */
    public static final UbiDocument2 fromXml(Element rootElem, String sourceName) {
    
        UbiDocument2 doc   = new UbiDocument2();
        
        doc.sourceName  = sourceName;
        
        doc.version     = XmlAttributeUtil.getString(rootElem, "version" );
        doc.pageCount   = XmlAttributeUtil.getInt(rootElem, "pagecount");
        doc.fontRevision= XmlAttributeUtil.getBoolean(rootElem, "fontRevision");
        doc.docName     = XmlAttributeUtil.getString(rootElem, "docname");

        // Runs before any resource table is filled, so DocProperty.fromXml sees a document whose
        // tables are still empty.
        doc.setDocProperty( DocProperty.fromXml(rootElem, doc) );

        // fonts
        List children = rootElem.getChildren("Fontobj");
        for (int i=0; i<children.size(); i++) {
            Element el = (Element)children.get(i);
            FontObject font = (FontObject)FontObject.fromXml(el, doc);
            doc.fonts.put(font.getId(), font);
        }
        // lines
        children = rootElem.getChildren("Lineobj");
        for (int i=0; i<children.size(); i++) {
            Element el = (Element)children.get(i);
            LineObject line = (LineObject)LineObject.fromXml(el);
            doc.lines.put(line.getId(), line);
        }
        // colors
        children = rootElem.getChildren("Colorobj");
        for (int i=0; i<children.size(); i++) {
            Element el = (Element)children.get(i);
            ColorObject color= (ColorObject)ColorObject.fromXml(el, doc);
            doc.colors.put(color.getId(), color);
        }
        // borders
        children = rootElem.getChildren("Borderobj");
        for (int i=0; i<children.size(); i++) {
            Element el = (Element)children.get(i);
            BorderObject border = (BorderObject)BorderObject.fromXml(el, doc);
            doc.borders.put(border.getId(), border);
        }
        // images
        children = rootElem.getChildren("Imageobj");
        for (int i=0; i<children.size(); i++) {
            Element el = (Element)children.get(i);
            ImageObject image   = (ImageObject)ImageObject.paramStringToObject(el, doc);
            doc.images.put(image.getId(), image);
        }    
        
        // Meta Column
        children = rootElem.getChildren("MetaColumn");
        // The static table is replaced only when at least one MetaColumn child exists; otherwise
        // the values from an earlier parsed document stay in force for every instance.
        if (children.size() > 0) {
            metaColumns = new Hashtable();
        }
        for (int i=0; i<children.size(); i++) {
            Element el = (Element)children.get(i);
            String id =  XmlAttributeUtil.getString(el, "id");
            String val =  XmlAttributeUtil.getString(el, "value");
            metaColumns.put(id, val);
        }
        
        // Arguments
        children = rootElem.getChildren("Argument");

        // Same rule as for meta columns: with no Argument children, the arguments from an earlier
        // parse remain.
        if (children.size() > 0) {
            arguments = new Hashtable();
        }
        for (int i=0; i<children.size(); i++) {
            Element el = (Element)children.get(i);
            String id =  XmlAttributeUtil.getString(el, "id");
            String val =  XmlAttributeUtil.getString(el, "value");
            arguments.put(id, val);
        }

        
        // Pages
        children = rootElem.getChildren("Page");
        // Pages are parsed last, so every resource table is already filled when Page.fromXml
        // receives the document.
        for (int i=0; i<children.size(); i++) {
            Element el = (Element)children.get(i);
            Page page = Page.fromXml(el, doc);
            doc.pages.addItem(page);
        }        

        return doc;
    }
    
	public final void setFontRevision(boolean revision) {
		this.fontRevision = revision;
	}

	public final boolean getFontRevision() {
		return this.fontRevision;
	}
    
    public final void setPageCount(int value) {
		this.pageCount = value;
    }
    
	public final int getPageCount() {
		return this.pageCount;
	}
	
	private final void setDocProperty(DocProperty docProp) {
		this.docProperty = docProp;
	}
	
	public final ReportObjectList getPages() {
		return this.pages;
	}
	public final KeyedList getFonts() {
		return this.fonts;
	}
	public final KeyedList getLines() {
		return this.lines;
	}
	public final KeyedList getColors() {
		return this.colors;
	}
	public final KeyedList getBorders() {
		return this.borders;
	}	
	public final Page getCurrentPage() {
		return this.currentPage;
	}

	/**
	 * Takes a 1-based page number, so getPage(1) reads list position 0; when no page is returned
	 * it prints a console message and returns null.
	 */
	public final Page getPage(int index) {
		Page page = null;
		page = (Page)this.pages.getItem(index-1);
		if (page==null) {
			System.out.println("ERROR:PAGE NOT FOUND!");
		}
		return page;
	}
	/**
	 * The count is raised before the page is built, so with two pages the new one gets number 3
	 * and becomes the current page.
	 */
	public final void addPage() {
		this.pageCount++;
		Page page = new Page(this, this.pageCount);
		this.pages.addItem(page);
		this.currentPage = page;
	}
	/**
	 * Same numbering as addPage, and it also stores the master flag and title on the new page.
	 */
	public final void addPage(boolean condition, String captureName) {
		this.pageCount++;
		Page page = new Page(this, this.pageCount);
		page.setMasterFlag(condition);
		page.setMasterTitle(captureName);
		this.pages.addItem(page);
		this.currentPage = page;
	}
	public final void setMarginLeft(int marginLeft) {
		this.docProperty.setWidth(marginLeft);
	}
	public final int getMarginLeft() {
		return this.docProperty.getWidth();
	}
	public final void setMarginRight(int marginRight) {
		this.docProperty.setHeight(marginRight);
	}
	public final int getMarginRight() {
		return this.docProperty.getHeight();
	}
	public final void setMarginTop(int marginTop) {
		this.docProperty.setMarginTop(marginTop);
	}
	public final int getMarginTop() {
		return this.docProperty.getMarginTop();
	}
	public final void setMarginBottom(int marginBottom) {
		this.docProperty.setMarginBottom(marginBottom);
	}
	public final int getMarginBottom() {
		return this.docProperty.getMarginBottom();
	}
	public final void setLineSpacing(int lineSpacing) {
		this.docProperty.setMarginLeft(lineSpacing);
	}
	public final int getLineSpacing() {
		return this.docProperty.getMarginLeft();
	}
	public final void setTabWidth(int tabWidth) {
		this.docProperty.setMarginRight(tabWidth);
	}
	public final int getTabWidth() {
		return this.docProperty.getMarginRight();
	}
	public final void setUnit(String unit) {
		this.docProperty.setPageSize(unit);
	}
	public final String getUnit() {
		return this.docProperty.getPageSize();
	}
	public final void setOrientation(String orientation) {
		this.docProperty.setOrientation(orientation);
	}
	public final String getOrientation() {
		return this.docProperty.getOrientation();
	}
	public final void setPaperSize(String paperSize) {
		this.docProperty.setLanguage(paperSize);
	}
	public final String getPaperSize() {
		return this.docProperty.getLanguage();
	}
	public final void setDaemonId(String daemonId) {
		this.daemonId = daemonId;
	}
	public final String getDocName() {
		return this.docName;
	}
	public final void setDocName(String docName) {
		this.docName = docName;
	}
	/**
	 * Looks for an existing equal font with keyOf and returns its key if there is one. Otherwise
	 * the key is the table size plus "_" plus the revision: the third font in revision 0 gets
	 * "2_0", and after a merge that raised the revision to 1, a sixth font gets "5_1".
	 */
	public final String addFont(String fontName, int fontStyle, int fontSize) {
		FontObject font = new FontObject(fontName, fontStyle, fontSize);
		String key = fonts.keyOf(font);
		if (key==null) {
			int index = this.fonts.size();
			key	= Integer.toString(index)+"_"+this.revision;
			font.setId(key);
			this.fonts.put(key, font);
		}
		return key;
	}
	/**
	 * Returns null, after a console message, for an unknown key.
	 */
	public final FontObject getFont(String fontIndex) {
		FontObject font = null;
		font = (FontObject)fonts.get(fontIndex);
		if (font==null) {
			System.out.println("Error:FONT NOT FOUND!");
		}
		return font;
	}	
	/**
	 * Same reuse-or-create rule as addFont; colorId is stored inside the line and is later
	 * resolved by getLineProperty.
	 */
	public final String addLine(int lineType, int thickness, String colorId) {
		LineObject line = new LineObject(lineType, thickness, colorId);
		String key = this.lines.keyOf(line);
		if (key==null) {
			int index = this.lines.size();
			key	= Integer.toString(index)+"_"+this.revision;
			line.setId(key);
			this.lines.put(key, line);
		}
		return key;
	}
	public final LineObject getLine(String lineIndex) {
		LineObject line = null;
		line = (LineObject)lines.get(lineIndex);
		if (line==null) {
			System.out.println("Error:LINE NOT FOUND!");
		}
		return line;
	}
	/**
	 * Wraps the AWT color and applies the same reuse-or-create key rule.
	 */
	public final String addColor(Color color) {
		ColorObject colorObj = new ColorObject(color);
		String key = this.colors.keyOf(colorObj);
		if (key==null) {
			int index = this.colors.size();
			key	= Integer.toString(index)+"_"+this.revision;
			colorObj.setId(key);
			this.colors.put(key, colorObj);
		}
		return key;
	}
	public final ColorObject getColor(String colorIndex) {
		ColorObject color = null;
		color = (ColorObject)colors.get(colorIndex);
		if (color==null) {
			System.out.println("Error:COLOR NOT FOUND!");
		}
		return color;
	}
	/**
	 * The six arguments are line ids: buildBorderCells resolves each one through getLineProperty
	 * in the lines table.
	 */
	public final String addBorder(String top, String bottom, String left, String right, String diagonalDown, String diagonalUp) {
		BorderObject border = new BorderObject(top, bottom, left, right, diagonalDown, diagonalUp);
		String key = this.borders.keyOf(border);
		if (key==null) {
			int index = this.borders.size();
			key	= Integer.toString(index)+"_"+this.revision;
			border.setId(key);
			this.borders.put(key, border);
		}
		return key;
	}	

	/**
	 * Resolves a line id to its LineObject, then that line's color id to a ColorObject, and
	 * combines type, thickness and color. If either id is missing, a NullPointerException is
	 * thrown; no message is printed, unlike in getLine.
	 */
	public final LineProperty getLineProperty(String lineIndex) {
        LineObject line = null;
        ColorObject color = null;
        line = (LineObject)lines.get(lineIndex);
        color= (ColorObject)colors.get(line.getColorId());
        
        return   new LineProperty(line.getLineType(), 
                                      line.getThickness(), 
                                      color.getColor());
	} 
   
	/**
	 * Rebuilds the cache from scratch. For each border key it stores a map from "T", "B", "L",
	 * "R", "DD" and "DU" to the resolved LineProperty of that side. Borders, lines or colors added
	 * later are not reflected until this method runs again.
	 */
	public final void buildBorderCells() {
        
        this.borderCells= new Hashtable();
        if (this.borders!=null) {
            String sizeName     = "";
            LineProperty lineProp;
            
            for (int i=0; i<this.borders.size(); i++) {
                String key = this.borders.keyAt(i);
                BorderObject border= (BorderObject)this.borders.valueAt(i);
                
                Hashtable newBorder = new Hashtable();
                newBorder.put("T",    getLineProperty(border.getTop()));
                newBorder.put("B",    getLineProperty(border.getBottom()));
                newBorder.put("L",    getLineProperty(border.getLeft()));
                newBorder.put("R",    getLineProperty(border.getRight()));
                newBorder.put("DD",   getLineProperty(border.getDiagonalDown()));
                newBorder.put("DU",   getLineProperty(border.getDiagonalUp()));
                this.borderCells.put(key, newBorder);
            }
        }
    }

    /**
     * Returns the side map for a border key, or null for an unknown key.
     */
    public final Hashtable getBorderCells(String borderIndex) {
        return this.borderCells.get(borderIndex) == null ? null : (Hashtable)this.borderCells.get(borderIndex);
    }
    
	public final BorderObject getBorder(String borderId) {
		BorderObject border = null;
		border= (BorderObject)borders.get(borderId);
		if (border==null) {
			System.out.println("Error:BORDER NOT FOUND!");
		}
		return border;
	}
    
    /**
     * Removes the characters / : ? & = and . from the name, so "img/logo.png" becomes
     * "imglogopng". Different ids can collapse to one key; "a.b" and "ab" both give "ab".
     */
    private String sanitizeName(String name) {
        String result = name;
        
        result  = Convert.replace(result, "/", ""); 
        result  = Convert.replace(result, ":", ""); 
        result  = Convert.replace(result, "?", ""); 
        result  = Convert.replace(result, "&", ""); 
        result  = Convert.replace(result, "=", ""); 
        result  = Convert.replace(result, ".", ""); 

        return result;
    }
    
    /**
     * Keys images by the cleaned id and creates one only if that key is absent; an existing image
     * is kept even when the new size or flags differ. Returns the cleaned key, which is what
     * getImage expects.
     */
    public final String addImage(String targetId, Image srcImage, int newWidth, int newHeight, boolean background, boolean favorable) {
        String key = sanitizeName(targetId);
        ImageObject image = null;
        image = (ImageObject)images.get(key);
        if (image==null) {
            image = new ImageObject(key, srcImage, newWidth, newHeight, background, favorable);
            images.put(key, image);
        }
        return key;
    }            
    
    /**
     * Same keying rule as the other addImage, but the image is built from a property string and a
     * flag.
     */
    public final String addImage(String targetId, String propertyString, int newWidth, int newHeight, boolean background, boolean favorable, int flag) {
        String key = sanitizeName(targetId);
        ImageObject image = null;    
        image = (ImageObject)images.get(key);
        if (image==null) {
            image = new ImageObject(key, propertyString, newWidth, newHeight,  background, favorable, flag);
            images.put(key, image);
        }    

        return key;
    }        
    
    /**
     * Expects the cleaned key returned by addImage, not the raw target id.
     */
    public final ImageObject getImage(String imageId) {
        ImageObject image;
        image = (ImageObject)images.get(imageId);
		if (image==null) {
			System.out.println("Error:IMAGE NOT FOUND!");
		}    
        return image;
    }

    /**
     * Renames every entry of doc, not of this document, by prefixing the revision: with revision
     * 2, font "0_0" becomes "2_0_0". Each table takes two passes: the first re-adds every object
     * under its new key, and the second removes keys from positions size-1 down to 0. That removes
     * the original keys only while put places new keys after the existing ones. Lines, borders and
     * pages also prefix the ids they hold.
     */
    public final void renumberEntries(UbiDocument2 doc, int revision) {
        int     size    = doc.fonts.size();
        int     counter = 0;
        String  oldId   = "";
        FontObject  fontObj = null;
        LineObject  lineObj = null;
        ColorObject colorObj= null;
        BorderObject borderObj   = null;
        ImageObject imageObj   = null;
        
        for (int i=0; i<size; i++) {
            oldId   = doc.fonts.keyAt(i);
            fontObj = (FontObject)doc.fonts.valueAt(i);
            fontObj.setId(revision+"_"+oldId);
            doc.fonts.put(fontObj.getId(), fontObj);
        }
        for (int i=size-1; i>=0; i--) {
            oldId   = doc.fonts.keyAt(i);
            doc.fonts.remove(oldId);
        }

        size = doc.lines.size();
        for (int i=0; i<size; i++) {
            oldId   = doc.lines.keyAt(i);
            lineObj = (LineObject)doc.lines.valueAt(i);
            lineObj.setId(revision + "_" + oldId);
            // The line's own internal ids get the same revision prefix, so they stay in step with
            // the renamed keys.
            lineObj.prefixIds(revision);
            doc.lines.put(lineObj.getId(), lineObj);
        }
        for (int i=size-1; i>=0; i--) {
            oldId   = doc.lines.keyAt(i);
            doc.lines.remove(oldId);
        }

        size = doc.colors.size();
        for (int i=0; i<size; i++) {
            oldId = doc.colors.keyAt(i);
            colorObj = (ColorObject)doc.colors.valueAt(i);
            colorObj.setId(revision + "_" + oldId);
            doc.colors.put(colorObj.getId(), colorObj);
        }
        for (int i=size-1; i>=0; i--) {
            oldId   = doc.colors.keyAt(i);
            doc.colors.remove(oldId);
        }

        size = doc.borders.size();
        for (int i=0; i<size; i++) {
            oldId = doc.borders.keyAt(i);
            borderObj = (BorderObject)doc.borders.valueAt(i);
            borderObj.setId(revision + "_" + oldId);
            // Borders hold line ids, so their inner ids are prefixed with the same revision.
            borderObj.prefixIds(revision);
            doc.borders.put(borderObj.getId(), borderObj);
        }
        for (int i=size-1; i>=0; i--) {
            oldId   = doc.borders.keyAt(i);
            doc.borders.remove(oldId);
        }
        
        size = doc.images.size();
        for (int i=0; i<size; i++) {
            oldId = doc.images.keyAt(i);
            imageObj = (ImageObject)doc.images.valueAt(i);
            imageObj.setId(revision + "_" + oldId);
            doc.images.put(imageObj.getId(), imageObj);
        }
        for (int i=size-1; i>=0; i--) {
            oldId   = doc.images.keyAt(i);
            doc.images.remove(oldId);
        }

        // Pages are updated last, once every resource table has its new keys.
        for (int i=0; i<doc.pages.count(); i++) {
            Page page = (Page)doc.pages.getItem(i);
            page.prefixIds(revision);
        }
    }
    
    public final UbiViewer getViewer() {
        return this.viewer;
    }
    
    public final void setViewer(UbiViewer newViewer) {
        this.viewer = newViewer;
    }    
    
    /**
     * For each query of the viewer's current report, fetches rows through DataFetcher with no
     * filter and writes one MetaColumn tag per query field. The value comes from the first row, at
     * the column index the query definition gives for that field. Ids look like ":[M:q1]Name" for
     * field Name of query q1. Query order follows Hashtable enumeration, and any exception,
     * including a null viewer, gives an empty string.
     */
    public final String buildMetaColumns() { 
        
        String columns  = "";
        try {
            if (viewer.currentReport!=null && viewer.currentReport.getQueries()!=null) {
                String columnString = ":[M:", fieldName="",query_name;
                String item="",item2;
                QueryDefinition queryDef;
                String[][] results = null;
                Vector listFields;
                int field_no;
                
                Hashtable queryDefs = viewer.currentReport.getQueries();
                Enumeration query_names = queryDefs.keys();
                while (query_names.hasMoreElements()) { 
                    query_name = (String)query_names.nextElement();
                    queryDef = (QueryDefinition)queryDefs.get(query_name);

                    if (queryDef != null) {
                        results = new DataFetcher().filterDatasetRows(viewer.currentReport, query_name, (Vector) null);

                        listFields  = queryDef.getFields();
                        if (listFields!=null) {
                            for (int i=0; i<listFields.size(); i++) {
                                fieldName = ((ConnectionInfo)listFields.elementAt(i)).getLabel().trim();
                                field_no  = queryDef.indexOfField(fieldName);
                                
                                // With no result rows the value is empty rather than skipped, so
                                // every field still gets a tag.
                                String value = results==null ? "" : results[0][field_no];
                                item2 = "<MetaColumn id=\"" + escapeXml(":[M:" + query_name+"]"+ fieldName) + "\" value=\"" + escapeXml(value) + "\" />";

                                columns = columns + item2 + "\n";
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            columns="";
        }
        return columns;
    }
        
    /**
     * Writes one Argument tag per argument name, with an id such as ":[A]Year" for the argument
     * Year. Any exception, including a null viewer, gives an empty string.
     */
    public final String buildArguments() {
        String result ="";
        try {
            if (viewer.currentReport!=null && viewer.currentReport.getArguments()!=null) {
                ValueTable values=viewer.currentReport.getArguments();

                if (values!=null) {
                    Vector names=values.getNames();
                    for (int i=0; i<names.size(); i++) {
                        String name=names.elementAt(i).toString();
                        String value=values.getValue(name);
                        String item1 = "<Argument id=\""+escapeXml(":[A]"+name)+"\" value=\""+escapeXml(value)+"\" />";

                        result = result + item1 + "\n";
                    }
                }
            }
        } catch(Exception e) {
            result="";
        }
        return result;
    }
    
    /**
     * Replaces the five XML special characters with entities, so a<b becomes a&lt;b and 'x'
     * becomes &apos;x&apos;. Null input returns null, not an empty string.
     */
    private static String escapeXml(String text) {
        if (text == null)
            return null;
        StringBuffer sb = new StringBuffer(text.length());
        for (int i=0; i<text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces each stored meta-column id in the text with its value in single quotes. Example:
     * with ":[M:q1]Name" mapped to Smith, "where name = :[M:q1]Name" becomes "where name =
     * 'Smith'". Values are not escaped, keys are tried in Hashtable order, and any exception
     * returns the original text. With no parsed meta columns the text is returned as it is.
     */
    static final String applyMetaColumns(final String textStr) {
        String result = textStr;
        
        if (UbiDocument2.metaColumns == null)
            return result;
        try {
            String key, val;    
            Enumeration e = UbiDocument2.metaColumns.keys();
            while (e.hasMoreElements()) { 
                key = (String)e.nextElement();
                val = (String)UbiDocument2.metaColumns.get(key);
                
                result = StringUtils.replace(result, key, "'" + val + "'");
            }
        } catch (Exception e) {
            result = textStr;
        }
        return result;
    }    
    
    /**
     * Works like applyMetaColumns for the static argument table: ":[A]Year" mapped to 2020 becomes
     * '2020' in the text. A failure returns the input unchanged.
     */
    static final String applyArguments(final String textStr) {
        String result = textStr;
        if (UbiDocument2.arguments == null)
            return result;
        
        try {
            String key, val; 
            Enumeration e = UbiDocument2.arguments.keys();
            
            
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                val = (String) UbiDocument2.arguments.get(key);
                result = StringUtils.replace(result, key, "'" + val + "'");
            }
        } catch (Exception e) {
            result = textStr;
        }
        return result;
    }
    
}
