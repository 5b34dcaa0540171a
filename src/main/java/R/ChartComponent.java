/*
 * Places a chart on a report page with a position, size and link settings, and keeps the chart as
 * chart data (a chart3.ChartElement with its ChartSpec and child report items), as a rendered
 * image, or as both. Three writers turn it into a Chartcomponent element: one through JDOM, one
 * through a character Writer and one as a UTF-8 byte stream. Each writer sets loadType from what
 * is present, saves any image as a PNG beside the report source and records the file name as
 * loadsrc. fromElement reverses this, reading the PNG back and rebuilding the items and chart data
 * when loadtype is 0 or 2.
 */
package R;

import org.jdom.Element;
import com.syroria.report.preview.UbiViewer;

import app.border.XmlEscaper;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

public class ChartComponent extends ReportObject {
	
	private String id;
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean linked;
	private String linkFileName;
	private String linkArg;
	private String linkStyle;
	/**
	 * Child report items, either added by the apply methods or read from ChartItem children; it
	 * stays null after the image-only constructor.
	 */
	private ReportObjectList items;
	private ChartSpec chartSpec;
	private chart3.ChartElement chartElement;
	
	private Page page;
	
	// 0: chart data only, 1: saved image only, 2: saved image plus chart data
	private int loadType = 0;
	/**
	 * Name of the saved PNG relative to the report source; it is set when an image is written or
	 * when a loadsrc attribute is loaded.
	 */
	private String loadSrc = "";
	
	private Image image = null;
	
	/**
	 * Static, so a viewer set through any instance is seen by every ChartComponent.
	 */
	private static UbiViewer viewer = null;
	
	/**
	 * Used by fromElement, which fills the fields afterwards; page stays null here, and the apply
	 * methods dereference page, so they need a component built with one.
	 */
	public ChartComponent() {
		super("UbiChartComponent");
		this.page = null;
		this.chartSpec = null;
		this.chartElement = null;
		this.items = new ReportObjectList();
	}

	/**
	 * Chart-data form: the ChartSpec is built at once so the writers can emit it; image stays null
	 * and loadType stays 0.
	 */
	public ChartComponent(UbiDocument2 doc, Page page, String id, int x, int y, int width, int height, boolean linked,
						  String linkFileName, String linkArg, String linkStyle, chart3.ChartElement chartData) {
		super("UbiChartComponent");
		this.page = page;
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.linked = linked;
		this.linkFileName = linkFileName;
		this.linkArg = linkArg;
		this.linkStyle = linkStyle;
		this.chartElement = chartData;
		this.setOwner(doc);
	
		this.items = new ReportObjectList();

		this.chartSpec = ChartSpec.fromChartData(doc, page, chartData);
	}

	/**
	 * Image-only form: items and chartSpec stay null, and the writers skip both because image is
	 * set and chartElement is null.
	 */
	public ChartComponent(UbiDocument2 doc, Page page, String id, int x, int y, int width, int height,
						  boolean linked, String linkFileName, String linkArg, String linkStyle, Image image) {
		super("UbiChartComponent");
		this.page = page;
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.linked = linked;
		this.linkFileName = linkFileName;
		this.linkArg = linkArg;
		this.linkStyle = linkStyle;
		
		this.image = image;
		this.setOwner(doc);
	}
	
	
	/**
	 * Both forms at once: a write gives loadtype 2 and emits the items and spec as well as the
	 * PNG.
	 */
	public ChartComponent(UbiDocument2 doc, Page page, String id, int x, int y, int width, int height,
			  boolean linked, String linkFileName, String linkArg, String linkStyle, chart3.ChartElement chartData, Image image) {
		super("UbiChartComponent");
		this.page = page;
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.linked = linked;
		this.linkFileName = linkFileName;
		this.linkArg = linkArg;
		this.linkStyle = linkStyle;
		
		this.chartElement = chartData;
		
		this.image = image;
		this.setOwner(doc);
	
		this.items = new ReportObjectList();

		this.chartSpec = ChartSpec.fromChartData(doc, page, chartData);
	}

	final boolean matches(ReportObject object) { return false; }
	/**
	 * Here loadType is set to 1 when only an image exists and to 2 when chart data is also present.
	 * The chart items are written whenever there is chart data or no image.
	 */
	final void addToElement(Element e) {
		
		Element e2=new Element("Chartcomponent");
		e.addContent(e2);
		
		XmlAttributeUtil.setString(e2, "id",id);
		XmlAttributeUtil.setInt(e2, "x",x);
		XmlAttributeUtil.setInt(e2, "y",y);
		XmlAttributeUtil.setInt(e2, "width",width);
		XmlAttributeUtil.setInt(e2, "height",height);
		XmlAttributeUtil.setBoolean(e2, "linked",linked);
		XmlAttributeUtil.setString(e2, "linkfilename",linkFileName);
		XmlAttributeUtil.setString(e2, "linkstyle",linkStyle);
		XmlAttributeUtil.setString(e2, "linkarg",linkArg);
		
		if(this.image == null || this.chartElement != null) {
			for(int cm=0; cm< this.items.count(); cm++) {
				ReportItem2 object =(ReportItem2)this.items.getItem(cm);
				object.addToElement(e2);
			}
		
			if(this.chartSpec != null) {
				this.chartSpec.addToElement(e2);
			}
		}
		if(this.image != null) {
			this.loadType = 1;
			if(this.chartElement != null) {
				this.loadType = 2;
			}
		
			// The PNG is saved next to the report source under a unique name. A failed save is
			// only logged, and loadsrc is then left out while loadtype still says 1 or 2.
			try {
				String fp = this.getOwner().sourceName;
		  		this.loadSrc = XmlAttributeUtil.uniquePngName(fp,this.getId());
		  		File f = new File(fp,this.loadSrc);
		  		// The cast needs a BufferedImage; any other Image type throws ClassCastException,
		  		// which the catch below turns into a log line.
		  		ImageIO.write((BufferedImage)this.image,"PNG",f);
		  		
		  		XmlAttributeUtil.setString(e2, "loadsrc",this.loadSrc);
			} catch (Exception e3) {
				System.out.println("Can't save Image[" + this.getId() + "]" + e3.getMessage());
			}
		} else if(this.loadType != 0) {
			// A stored image that could not be read keeps its file name.
			XmlAttributeUtil.setString(e2, "loadsrc",this.loadSrc);
		}
		
		// Set last so it holds the value computed above; when no image is held, it keeps the
		// loaded 1 or 2 or the initial 0.
		XmlAttributeUtil.setInt(e2, "loadtype", this.loadType);
		
	} 
	/**
	 * Writes the whole element as text: the start tag with its attributes, then the children, then
	 * the closing tag; only linkfilename and linkarg pass through XmlEscaper.
	 */
	final void writeAttributes(Writer w) throws IOException {
		w.write("<Chartcomponent ");
		w.write("id=\""				+ id							+ "\" ");
		w.write("x=\""				+ x								+ "\" ");
		w.write("y=\""				+ y								+ "\" ");
		w.write("width=\""			+ width							+ "\" ");  
		w.write("height=\""			+ height						+ "\" "); 
		// Here linked is written as 1 or 0.
		w.write("linked=\""			+ (linked ? "1" : "0")			+ "\" "); 
		w.write("linkfilename=\""	+ XmlEscaper.escapeHtml(linkFileName)	+ "\" "); 
		w.write("linkstyle=\""		+ linkStyle						+ "\" ");
		w.write("linkarg=\""		+ XmlEscaper.escapeHtml(linkArg)			+ "\" ");
		
		// loadType has to be settled before loadsrc and loadtype are written; with no image it
		// keeps its current value.
		if(this.image != null) {
			this.loadType = 1;
		
			if(this.chartElement != null){
				this.loadType = 2;
			}
			
		}

		if(this.image != null) {
		
			try {
				String fp = this.getOwner().sourceName;
		  		this.loadSrc = XmlAttributeUtil.uniquePngName(fp,this.getId());
		  		File f = new File(fp,this.loadSrc);
		  		ImageIO.write((BufferedImage)this.image,"PNG",f);
		  		w.write("loadsrc=\"" + this.loadSrc +"\" ");
			} catch (Exception e3) {
				System.out.println("Can't save Image[" + this.getId() + "]" + e3.getMessage());
			}
		} else if(this.loadType != 0) {
			w.write("loadsrc=\"" + this.loadSrc +"\" ");
		}

		// This attribute closes the start tag, so everything written after it is child content.
		w.write("loadtype=\""		 + this.loadType + "\">\n");
		
		// An exception from a child writer is printed and swallowed, so the closing tag below is
		// still written.
		try {
			if( this.image == null || 
				(this.image != null && this.chartElement != null) ) {
				for (int cm=0; cm< this.items.count(); cm++) {
					ReportItem2 object =(ReportItem2)this.items.getItem(cm);
					object.writeXml(w,true);
				}
				this.chartSpec.writeAttributes(w);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		w.write("</Chartcomponent>\n");
	}

	/**
	 * Produces the same output as writeAttributes, encoded as UTF-8 and written in chunks. The
	 * result sums each chunk's encoded length and the counts returned by the item and spec
	 * writers; for example, an id with one two-byte character adds one byte more than its
	 * character count.
	 */
	final long writeAttributesToStream(OutputStream stream) throws IOException {
		
		int		lWritten = 0;
		byte	bytes[] = null;
		String	data	 = "";
		
		data = "";
		data += "<Chartcomponent ";
		data += "id=\""				+ id								+ "\" ";
		data += "x=\""				+ x									+ "\" ";
		data += "y=\""				+ y									+ "\" ";
		data += "width=\""			+ width								+ "\" ";  
		data += "height=\""			+ height							+ "\" "; 
		data += "linked=\""			+ (linked ? "1" : "0")				+ "\" "; 
		data += "linkfilename=\""	+ XmlEscaper.escapeHtml(linkFileName)		+ "\" "; 
		data += "linkstyle=\""		+ linkStyle							+ "\" ";
		data += "linkarg=\""		+ XmlEscaper.escapeHtml(linkArg)				+ "\" ";
		
		bytes = data.getBytes( "UTF-8" );
		stream.write( bytes );		
		lWritten += bytes.length;
		
		// data is cleared after each write so that no chunk is sent twice.
		data = "";
		if(this.image != null) {
			this.loadType = 1;
		
			if(this.chartElement != null){
				this.loadType = 2;
			}
			
		}

		if(this.image != null) {
		
			try {
				String fp = this.getOwner().sourceName;
		  		this.loadSrc = XmlAttributeUtil.uniquePngName(fp,this.getId());
		  		File f = new File(fp,this.loadSrc);
		  		ImageIO.write((BufferedImage)this.image,"PNG",f);
		  		
		  		// The loadsrc text is written and counted only after the PNG save returns; if
		  		// ImageIO.write throws, the attribute is left out.
		  		data += "loadsrc=\"" + this.loadSrc +"\" ";
		  		
		  		bytes = data.getBytes( "UTF-8" );
				stream.write( bytes );		
				lWritten += bytes.length;
		  		
		  		data = "";
		  		System.out.println("Save Chart[" + this.getId() + "]" + this.loadSrc);
			} catch (Exception e3) {
				System.out.println("Can't save Image[" + this.getId() + "]" + e3.getMessage());
			}
		} else if(this.loadType != 0) {
			// This text is not written here; it goes out with the loadtype chunk below.
			data += "loadsrc=\"" + this.loadSrc +"\" ";
		}

		data += "loadtype=\""		 + this.loadType + "\">\n";
		bytes = data.getBytes( "UTF-8" );
		stream.write( bytes );		
		lWritten += bytes.length;
		
		data = "";
		try {
			if( this.image == null || 
				(this.image != null && this.chartElement != null) ) {
				for (int cm=0; cm< this.items.count(); cm++) {
					ReportItem2 object =(ReportItem2)this.items.getItem(cm);
					lWritten += object.writeBytes(stream,true);
				}
				long lLen = this.chartSpec.writeAttributesToStream(stream);
				
				lWritten += lLen;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		data = "</Chartcomponent>\n";	
		bytes = data.getBytes( "UTF-8" );
		stream.write( bytes );		
		lWritten += bytes.length;		
		
		return lWritten;
	}
	
	/**
	 * Passes the prefix to every child item and to the spec; the component's own id is left
	 * unchanged.
	 */
	final void prefixIds(int i_) {
		if (this.items != null) {
			for(int cm =0; cm<this.items.count(); cm++) {
				ReportItem2 object = (ReportItem2)this.items.getItem(cm);
				object.prefixIds(i_);
			}
		}
		
		if(this.chartSpec != null) {
			this.chartSpec.prefixIds(i_);
		}
	}
	
	/**
	 * Rebuilds a component from a Chartcomponent element. loadtype 1 reads only the image, 2 reads
	 * the image and the chart children, and 0 reads only the chart children; any other value reads
	 * neither.
	 */
	static final ChartComponent fromElement(Element e, UbiDocument2 doc)  {
		ChartComponent cc = new ChartComponent();
		cc.setOwner(doc);
		cc.setId(XmlAttributeUtil.getString(e, "id"));
		cc.setX(XmlAttributeUtil.getInt(e, "x"));
		cc.setY(XmlAttributeUtil.getInt(e, "y"));
		cc.setWidth(XmlAttributeUtil.getInt(e, "width"));
		cc.setHeight(XmlAttributeUtil.getInt(e, "height"));
		
		cc.setLinked(XmlAttributeUtil.getBoolean(e, "linked"));
		
		cc.setLinkFileName(XmlAttributeUtil.getString(e, "linkfilename"));
		cc.setLinkStyle(XmlAttributeUtil.getString(e, "linkstyle"));
		cc.setLinkArg(XmlAttributeUtil.getString(e, "linkarg"));
		cc.loadType = XmlAttributeUtil.getInt(e, "loadtype");
	
		if(cc.loadType == 1 || cc.loadType == 2) {
			cc.loadSrc = XmlAttributeUtil.getString(e, "loadsrc");
		
			// The path is sourceName with loadsrc appended as plain text; for example, "/rep/" and
			// "c.png" give "/rep/c.png".
			String fp2 = doc.sourceName + cc.loadSrc;
			
			try {
				// A path that resolves outside the source folder raises an IOException that the
				// catch below logs, and image stays null.
				if (!isInsideSource(doc.sourceName, fp2)) {
					throw new IOException("loadsrc outside report folder: " + cc.loadSrc);
				}
				if (fp2.length() >= 7 && fp2.substring(0, 7).equalsIgnoreCase(("HTTP://"))) {
					URL address = new URL(fp2);
					cc.image = ImageIO.read(address);
				} else {					
					cc.image = ImageIO.read(new File(fp2));
				}
			} catch (Exception e2) {
				// A failed read is only logged; image stays null and loadType keeps the file's
				// value, so a later write emits the same loadsrc again.
				System.out.println(" UbiChartComponent: " + e2.getMessage());
			}
		}
		
		if(cc.loadType == 2 || cc.loadType == 0) {
		
		 	List l= e.getChildren("ChartItem");
		 	for(int x=0; x<l.size(); x++) {
		 		Element e2 = (Element)(l.get(x));
		 		ReportItem2 ri = ReportItem2.fromXml(e2, doc);
		 		// Item coordinates in the file are taken as offsets from the component; for
		 		// example, component x 100 and item x 10 place the item at 110.
		 		ri.setX(ri.getX()+cc.getX());
		 		ri.setY(ri.getY()+cc.getY());
		 		cc.items.addItem(ri);
		 	}
		 	
		 	cc.chartSpec = ChartSpec.parseElement(e, doc);	 	
		 	
		 	// Chart data is rebuilt from the parsed spec, so the writers see chart data again for
		 	// loadtype 0 and 2.
		 	cc.chartElement = toChartElement(cc.chartSpec);
		}
		
		return cc;
	}

	/**
	 * Tells whether full lies under base. For http paths both are normalized as URIs and compared
	 * as text prefixes. For other paths both become canonical file paths, a null or empty base
	 * means the current directory, and base gets a trailing separator. Example: base "/rep"
	 * becomes "/rep/", so "/rep/../x.png" (canonical "/x.png") and "/report2/a.png" are both
	 * rejected, while "/rep/c.png" passes.
	 */
	private static boolean isInsideSource(String base, String full) throws IOException, URISyntaxException {
		String b = (base == null) ? "" : base;
		if (full.length() >= 7 && full.substring(0, 7).equalsIgnoreCase("HTTP://")) {
			String nb = new URI(b).normalize().toString();
			String nf = new URI(full).normalize().toString();
			return nf.startsWith(nb);
		}
		String dir = new File(b.length() == 0 ? "." : b).getCanonicalPath();
		if (!dir.endsWith(File.separator)) {
			dir += File.separator;
		}
		return new File(full).getCanonicalPath().startsWith(dir);
	}

	private static final chart3.ChartElement toChartElement(ChartSpec chartSpec2) {
		chart3.ChartElement c = chartSpec2.toChartData();		
		return c;
	}

	private final void setId(String string) {
		id = string;		
	}

	public final String getId() { return id; }
	
	private final void setX(int val) {
		x = val;
	}
	public final int getX() { return x; }
	
	private final void setY(int val) {
		y = val;
	}
	public final int getY() { return y; }
	
	private final void setWidth(int val) {
		width = val;
	}
	
	public final int getWidth() { return width; }
	
	private final void setHeight(int val) {
		height = val;
	}
	public final int getHeight() { return height; }
	
	private final void setLinked(boolean val) {
		linked = val;
	}
	public final boolean isLinked() { return linked; }
	
	private final void setLinkFileName(String string) {
		linkFileName = string;
	}
	
	public final String getLinkFileName() { return linkFileName; }
	
	private final void setLinkArg(String string) {
		linkArg = string;
	}
	
	private final void setLinkStyle(String val) { linkStyle = val; }
	public final String getLinkStyle() { return linkStyle; }
		
	public final ReportObjectList getItems() { return this.items; }

	/**
	 * Shows the result of the last load or write; each writer recomputes it when an image is
	 * present.
	 */
	public final int getLoadType() {
		return this.loadType;
	}
	public final Image getImage() {
		return this.image;
	}
	
	public final chart3.ChartElement getChartElement() {
		return this.chartElement;
	}
	
	public final String getLoadSrc() { return this.loadSrc; }
	
	/**
	 * Registers the item's font, both color ids and border id with the page, then appends the
	 * item.
	 */
	public final void applyTitle(TextItem2 ji) {
		page.addFontId(ji.getFontId());
		page.addColorId(ji.getForeColorId());
		page.addColorId(ji.getBackColorId());
		page.addBorderId(ji.getBorderId());
		
		this.items.addItem(ji);
	}
	
	/**
	 * Only the back color and the line id are registered with the page.
	 */
	public final void applyAxis(LineItem di) {
		page.addColorId(di.getBackColorId());
		page.addLineId(di.getLineId());
		
		this.items.addItem(di);
	}
	
	/**
	 * Registers just the image id with the page.
	 */
	public final void applyGrid(ImageItemElement ii) {
		page.addObjectId(ii.getImageId());
		
		this.items.addItem(ii);
	}
	
	/**
	 * Same registration as applyTitle: font, fore and back colors, and border.
	 */
	public final void applySeries(BarcodeItem s) {
		page.addFontId(s.getFontId());
		page.addColorId(s.getForeColorId());
		page.addColorId(s.getBackColorId());
		page.addBorderId(s.getBorderId());
		
		this.items.addItem(s);
	}

	/**
	 * Assigns the static field, so the viewer is shared by every instance and not just this one.
	 */
	public final void setViewer(UbiViewer viewer) {
		ChartComponent.viewer = viewer;
	}
	
}
