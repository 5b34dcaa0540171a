/*
 * Turns report-form XML into a ReportTemplate in one pass over a JDOM tree. readFile and parse
 * both lead into read, which fills the template's tables from the root's children, loads the
 * shared fonts and borders, and then builds the section tree through readComponent, readBand,
 * readContent and readItem. The font and border lists are instance state that readItem looks up by
 * index, so they must be filled before any Comp is read. Components nest: a band's Comp children
 * go back through readComponent, while TABLE and CHART components collect their own items without
 * bands. The viewer given to the constructor is passed to the template, to each component and to
 * each item.
 */
package com.syroria.report.file;

import app.border.UnicodeCodec;
import app.border.ViewerLog;
import app.border.XmlAttributes;
import app.expr.ExprParser;
import app.expr.node.DataSourceInfo;
import app.expr.node.FormatName;
import app.expr.node.IcmDataSource;
import app.expr.node.ConnectionInfo;
import app.expr.node.LineProperty;
import app.expr.node.NamePair;
import app.expr.node.NamedValue;
import app.expr.node.PageLayout;
import app.expr.node.QueryDef;
import app.expr.node.QueryDefinition;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportPage;
import app.expr.node.ReportTemplate;
import app.expr.node.TableLineProperty;
import app.expr.node.ValueTable;
import app.report.AutofitSection;
import app.report.BandedComponent;
import app.report.ChartItem;
import app.report.CrossTabComponent;
import app.report.GroupedSection;
import app.report.GroupedTable;
import app.report.ReportBand;
import app.report.ReportComponent;
import app.report.SubDataComponent;
import chart2.ChartReader;
import chart3.ChartElement;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.syroria.report.preview.UbiViewer;
import com.syroria.report.repository.item.ArgumentItem;
import com.syroria.report.repository.item.BarCodeItem;
import com.syroria.report.repository.item.CRColumnItem;
import com.syroria.report.repository.item.CRDataItem;
import com.syroria.report.repository.item.CRHeaderItem;
import com.syroria.report.repository.item.CRRowItem;
import com.syroria.report.repository.item.CRSumHeaderItem;
import com.syroria.report.repository.item.CRSumItem;
import com.syroria.report.repository.item.CellItem;
import com.syroria.report.repository.item.CircleItem;
import com.syroria.report.repository.item.ColumnItem;
import com.syroria.report.repository.item.CommonImageItem;
import com.syroria.report.repository.item.CommonTextItem;
import com.syroria.report.repository.item.ImageColumnItem;
import com.syroria.report.repository.item.ImageItem;
import com.syroria.report.repository.item.LineItem;
import com.syroria.report.repository.item.RectangleItem;
import com.syroria.report.repository.item.ReportItem;
import com.syroria.report.repository.item.TextItem;
import com.syroria.report.repository.item.UserColumnItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

/**
 * Reads a report form (the XML inside a .jrf) back into a ReportTemplate.
 * <p>
 * The root element holds the template tables, then the fonts and borders the items refer to by
 * index (FontInfos/BorderInfos, as ReportTemplate.putFontInfo writes them), then one Comp: the
 * template's root section.
 * <pre>
 * &lt;Report name size format&gt;
 *   &lt;PageLayout orientation width height topmargin bottommargin leftmargin rightmargin papersize title bgcolor/&gt;
 *   &lt;Argument name label value/&gt;                           arguments
 *   &lt;DataSource dbid product driver url user password schema host port datasource/&gt;   dataSources
 *   &lt;IcmDataSource type dbid dns charset cname tname url fetchsize pagesize extra version options&gt;
 *     &lt;Parameter/&gt; &lt;Column/&gt; &lt;Condition/&gt; &lt;SortKey/&gt;  (text)       icmDataSources
 *   &lt;Query name type dbid filter caption dynamic enabled&gt;      queries (MergeQuery: mergeQueries)
 *     &lt;Sql/&gt; &lt;PlainSql/&gt; &lt;Field key label value alias description/&gt;
 *   &lt;PreSql name dbid&gt;sql&lt;/PreSql&gt;                          preSqls
 *   &lt;Script name="sqlPre|sqlPost"&gt;text&lt;/Script&gt;                scripts
 *   &lt;FontInfos/&gt; &lt;BorderInfos/&gt;
 *   &lt;Comp type="BC" ...&gt;&lt;Band .../&gt;...&lt;/Comp&gt;
 * </pre>
 * Sections and bands are those of BandedComponent.exportXml and ReportGroup2.toXml; an item is
 * <code>&lt;Item type id x1 y1 x2 y2 ...&gt;</code> with the attributes read in readItem; its
 * <code>&lt;Expr prop="n"&gt;</code> children are the expressions of attribute n (ReportItemApplier).
 * A crosstab's items (CRHEADER, CRCOLUMN, CRROW, CRDATA, CRSUM, CRSUMHEADER) add index, sort,
 * crefitem/rrefitem (the column and row header they sit under) and refitem.
 * Texts written through UnicodeCodec.encode are decoded here.
 */
public class FormReader {

	/**
	 * May be null: read checks it before the debug logging, and it is passed unchanged to the
	 * template, every component and every item.
	 */
	private UbiViewer viewer;
	// the form is read without the common properties (commonitem.xml); kept for the callers
	private boolean formOnly;
	/**
	 * The template of the latest read call; it is replaced at the start of each read and also
	 * returned.
	 */
	private ReportTemplate template;
	/**
	 * Fonts in FontInfo order, filled by readFonts; readItem treats an item's font attribute as an
	 * index here, so index 0 is the first FontInfo.
	 */
	private Vector fonts = new Vector();
	/**
	 * Border tables (side id to LineProperty) in BorderInfo order; readItem copies the entry at an
	 * item's border index.
	 */
	private Vector borders = new Vector();

	public FormReader(UbiViewer viewer) {
		this(viewer, false);
	}

	public FormReader(UbiViewer viewer, boolean formOnly) {
		this.viewer = viewer;
		this.formOnly = formOnly;
	}

	public final boolean isFormOnly() {
		return formOnly;
	}

	/**
	 * Reads a downloaded form file: a .jrf (zlib-deflated, first byte 0x78) or the plain XML.
	 */
	public final ReportTemplate readFile(File file) throws Exception {
		// Buffered so that mark and reset work: the first byte is looked at and pushed back before
		// any decoding starts.
		InputStream stream = new BufferedInputStream(new FileInputStream(file));
		try {
			// A read limit of 1 is enough because only one byte is read before reset.
			stream.mark(1);
			int first = stream.read();
			stream.reset();
			// Any other first byte, including -1 for an empty file, leaves the stream unwrapped,
			// so the parser sees the plain XML with its first byte intact.
			if (first == 0x78) {
				// Reassigning stream makes the finally block close the inflater, which closes the
				// buffered and file streams beneath it.
				stream = new InflaterInputStream(stream);
			}
			// Both kinds of file are decoded as UTF-8 here, because the parser is handed
			// characters, not bytes, and so cannot act on an encoding named in the XML
			// declaration.
			return read(new InputStreamReader(stream, "UTF-8"));
		} finally {
			stream.close();
		}
	}

	/**
	 * Parses form XML that is already held as a string; from read onward this is the same path
	 * that readFile takes after decompressing and decoding.
	 */
	public final ReportTemplate parse(String xml) throws Exception {
		return read(new StringReader(xml));
	}

	/**
	 * The parser for the form and commonitem.xml: it resolves no external entities or DTD.
	 */
	static SAXBuilder builder() {
		// Non-validating, and each call returns a new builder, so CommonPropertyReader and each
		// read get their own parser instance.
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	/**
	 * Order matters: the template is created first, and fonts and borders are read before the Comp
	 * because readItem resolves indexes against them. If the Comp were read first, every item
	 * would get a null font and null border properties.
	 */
	private ReportTemplate read(Reader reader) throws Exception {
		if (viewer != null && viewer.isDebug) {
			ViewerLog.log("Make Report form - Start", viewer.debugId);
		}
		// The whole form is loaded into a JDOM tree before any template work, so a malformed
		// document fails before a template is created.
		Document document = builder().build(reader);
		Element root = document.getRootElement();

		template = new ReportTemplate(viewer);
		template.setReportName(XmlAttributes.getString(root, "name"));
		template.setSizeName(XmlAttributes.getString(root, "size"));
		// The format is wrapped in a FormatName even when the attribute is absent.
		template.setFormat(new FormatName(XmlAttributes.getString(root, "format")));

		Element layout = root.getChild("PageLayout");
		// Without a PageLayout element, the template keeps whatever layout its constructor gave
		// it.
		if (layout != null) {
			template.setPageLayout(readPageLayout(layout));
		}
		// Each of these readers returns a new table even for an empty list, so the template gets
		// empty tables rather than null ones when the elements are absent.
		template.setArguments(readArguments(root.getChildren("Argument")));
		template.setDataSources(readDataSources(root.getChildren("DataSource")));
		template.setIcmDataSources(readIcmDataSources(root.getChildren("IcmDataSource")));
		template.setQueries(readQueries(root.getChildren("Query")));
		// MergeQuery elements share the Query layout and reader but go into a separate table.
		template.setMergeQueries(readQueries(root.getChildren("MergeQuery")));

		// Keyed by name: a later PreSql with the same name replaces an earlier one.
		Hashtable preSqls = new Hashtable();
		List list = root.getChildren("PreSql");
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			// The SQL is the element's text, taken without UnicodeCodec decoding, unlike the
			// captions and labels elsewhere.
			QueryDef query = new QueryDef(XmlAttributes.getString(e, "name"), XmlAttributes.getString(e, "dbid"), e.getText());
			preSqls.put(query.getName(), query);
		}
		template.setPreSqls(preSqls);

		// Any name attribute is stored, and a repeated name keeps the last text.
		Hashtable scripts = new Hashtable();
		list = root.getChildren("Script");
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			String name = XmlAttributes.getString(e, "name");
			scripts.put(name, new NamedValue(name, e.getText()));
		}
		template.setScripts(scripts);

		// getChild returns null when the element is absent, and both readers then return without
		// adding anything.
		readFonts(root.getChild("FontInfos"));
		readBorders(root.getChild("BorderInfos"));

		// Only the first Comp directly under the root is read.
		Element section = root.getChild("Comp");
		if (section != null) {
			ReportComponent rootSection = readComponent(section);
			// A root Comp whose built class is not a BandedComponent is still built, but it is not
			// set, which leaves the template without a root section.
			if (rootSection instanceof BandedComponent) {
				template.setRootSection((BandedComponent) rootSection);
			}
		}
		if (viewer != null && viewer.isDebug) {
			ViewerLog.log("Make Report form - End", viewer.debugId);
		}
		return template;
	}

	/**
	 * Missing attributes fall back to Portrait, a 595 by 842 page, zero margins and a white
	 * background; only the title is UnicodeCodec-decoded.
	 */
	private PageLayout readPageLayout(Element e) {
		PageLayout layout = new PageLayout(XmlAttributes.getString(e, "orientation", "Portrait"),
				XmlAttributes.getDouble(e, "width", 595), XmlAttributes.getDouble(e, "height", 842),
				XmlAttributes.getDouble(e, "topmargin", 0), XmlAttributes.getDouble(e, "bottommargin", 0),
				XmlAttributes.getDouble(e, "leftmargin", 0), XmlAttributes.getDouble(e, "rightmargin", 0),
				XmlAttributes.getString(e, "papersize"));
		layout.setTitle(decode(XmlAttributes.getString(e, "title")));
		layout.setBackgroundColor(XmlAttributes.getColor(e, "bgcolor", Color.white));
		return layout;
	}

	/**
	 * Builds three parallel vectors with one entry per Argument in document order, so index i of
	 * names, labels and values describes the same argument. Labels and values are decoded; names
	 * are not.
	 */
	private ValueTable readArguments(List list) {
		Vector names = new Vector();
		Vector labels = new Vector();
		Vector values = new Vector();
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			names.addElement(XmlAttributes.getString(e, "name"));
			labels.addElement(decode(XmlAttributes.getString(e, "label")));
			values.addElement(decode(XmlAttributes.getString(e, "value")));
		}
		// With no Argument elements, the table gets three empty vectors.
		ValueTable arguments = new ValueTable();
		arguments.setNames(names);
		arguments.setLabels(labels);
		arguments.setValues(values);
		return arguments;
	}

	/**
	 * Keyed by dbid, so two DataSource elements with the same dbid leave only the later one; the
	 * same dbid attribute appears on Query and PreSql elements.
	 */
	private Hashtable readDataSources(List list) {
		Hashtable sources = new Hashtable();
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			DataSourceInfo source = new DataSourceInfo(XmlAttributes.getString(e, "dbid"), XmlAttributes.getString(e, "product"),
					XmlAttributes.getString(e, "driver"), XmlAttributes.getString(e, "url"), XmlAttributes.getString(e, "user"),
					XmlAttributes.getString(e, "password"), XmlAttributes.getString(e, "schema"), XmlAttributes.getString(e, "host"),
					XmlAttributes.getString(e, "port"), XmlAttributes.getString(e, "datasource"));
			sources.put(source.getDbid(), source);
		}
		return sources;
	}

	private Hashtable readIcmDataSources(List list) {
		Hashtable sources = new Hashtable();
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			// Read with plain getAttributeValue instead of XmlAttributes, so an absent url stays
			// JDOM's null.
			String url = e.getAttributeValue("url");
			// Parameter, Column, Condition and SortKey arrive as vectors of decoded child texts,
			// in document order.
			IcmDataSource source = new IcmDataSource(XmlAttributes.getString(e, "type"), XmlAttributes.getString(e, "dbid"),
					XmlAttributes.getString(e, "dns"), XmlAttributes.getString(e, "charset"), XmlAttributes.getString(e, "cname"),
					XmlAttributes.getString(e, "tname"), url, XmlAttributes.getString(e, "fetchsize"),
					XmlAttributes.getString(e, "pagesize"), texts(e, "Parameter"), texts(e, "Column"), texts(e, "Condition"),
					texts(e, "SortKey"), XmlAttributes.getString(e, "extra"));
			// Without a version attribute, the source keeps the version its constructor set.
			source.setVersion(XmlAttributes.getString(e, "version", source.getVersion()));
			source.setOptions(XmlAttributes.getString(e, "options"));
			sources.put(source.getDbid(), source);
		}
		return sources;
	}

	/**
	 * Used for both Query and MergeQuery; the table is keyed by name, so a duplicate name keeps
	 * the later query.
	 */
	private Hashtable readQueries(List list) {
		Hashtable queries = new Hashtable();
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			// Fields are kept in document order; label, alias and description are decoded, while
			// key and value are not.
			Vector fields = new Vector();
			List fieldList = e.getChildren("Field");
			for (int j = 0; j < fieldList.size(); j++) {
				Element f = (Element) fieldList.get(j);
				fields.addElement(new ConnectionInfo(XmlAttributes.getString(f, "key"), decode(XmlAttributes.getString(f, "label")),
						XmlAttributes.getString(f, "value"), decode(XmlAttributes.getString(f, "alias")),
						decode(XmlAttributes.getString(f, "description"))));
			}
			// getChildText returns null for an absent Sql or PlainSql child, and that becomes an
			// empty string. The caption is decoded. The argument after the caption is a new empty
			// Vector, so nothing for it is read from the form. dynamic uses XmlAttributes'
			// default, while enabled defaults to true.
			QueryDefinition query = new QueryDefinition(XmlAttributes.getString(e, "name"), XmlAttributes.getString(e, "type"),
					XmlAttributes.getString(e, "dbid"), e.getChildText("Sql") == null ? "" : e.getChildText("Sql"),
					e.getChildText("PlainSql") == null ? "" : e.getChildText("PlainSql"), XmlAttributes.getString(e, "filter"),
					decode(XmlAttributes.getString(e, "caption")), new Vector(), fields,
					XmlAttributes.getBoolean(e, "dynamic"), XmlAttributes.getBoolean(e, "enabled", true));
			queries.put(query.getName(), query);
		}
		return queries;
	}

	// FontInfo elements in order; an item's font attribute is an index into them
	private void readFonts(Element infos) {
		// Without FontInfos, nothing is added to the font list.
		if (infos == null) {
			return;
		}
		List list = infos.getChildren("FontInfo");
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			// The name is decoded; style defaults to Font.PLAIN and size to 10, so a FontInfo with
			// only a name gives a plain 10-point font.
			fonts.addElement(new Font(decode(XmlAttributes.getString(e, "name")), XmlAttributes.getInt(e, "style", Font.PLAIN),
					XmlAttributes.getInt(e, "size", 10)));
		}
	}

	// BorderInfo elements in order, each a table of LineProperty by side (L, T, R, B, DU, DD)
	private void readBorders(Element infos) {
		if (infos == null) {
			return;
		}
		// Each BorderInfo becomes one table, and its position in borders is the index that an
		// item's border attribute names.
		List list = infos.getChildren("BorderInfo");
		for (int i = 0; i < list.size(); i++) {
			Hashtable lines = new Hashtable();
			List properties = ((Element) list.get(i)).getChildren("Property");
			for (int j = 0; j < properties.size(); j++) {
				Element p = (Element) properties.get(j);
				// Keyed by the Property id (the side). A missing type gives -1, a missing
				// thickness gives 1, and a missing colour gives black. A repeated id keeps the
				// last line.
				lines.put(XmlAttributes.getString(p, "id"), new LineProperty(XmlAttributes.getInt(p, "type", -1),
						XmlAttributes.getInt(p, "thickness", 1), XmlAttributes.getColor(p, "color", Color.black)));
			}
			borders.addElement(lines);
		}
	}

	/**
	 * A section of BandedComponent.exportXml (or its subclasses'), the class chosen by type as
	 * ExprParser casts it: MDC/SDC, VMDC/VSDC, TABLE, CROSSTAB, CHART, and BC for the rest.
	 */
	private ReportComponent readComponent(Element e) throws Exception {
		// An absent type gives BC, which reaches the plain BandedComponent in the final branch.
		String type = XmlAttributes.getString(e, "type", "BC");
		String id = XmlAttributes.getString(e, "id");
		// The section's query name, decoded; readTable and readChart receive it as well.
		String sqlid = decode(XmlAttributes.getString(e, "sqlid"));
		// The r-prefixed attributes give the bounds, and ly is read as the z value that is passed
		// to every constructor.
		int x = XmlAttributes.getInt(e, "rx", 0);
		int y = XmlAttributes.getInt(e, "ry", 0);
		int width = XmlAttributes.getInt(e, "rwidth", 0);
		int height = XmlAttributes.getInt(e, "rheight", 0);
		int z = XmlAttributes.getInt(e, "ly", 0);
		// nuplines, maxrows and dummy feed the divisor, beginRow and endRow arguments. Only the
		// MDC and SDC constructors use them; VMDC and VSDC pass zeros instead.
		int divisor = XmlAttributes.getInt(e, "nuplines", 1);
		int beginRow = XmlAttributes.getInt(e, "maxrows", 0);
		int endRow = XmlAttributes.getInt(e, "dummy", 0);
		// These three flags go into different argument positions for MDC and SDC, as the branch
		// comments record.
		boolean dummyPage = XmlAttributes.getBoolean(e, "dummypage");
		boolean skipComp = XmlAttributes.getBoolean(e, "skipcomp");
		boolean nupRight = XmlAttributes.getBoolean(e, "nupright");

		ReportComponent component;
		BandedComponent section = null;
		// Every branch sets section except TABLE and CHART, which return early and so never read
		// Band children.
		if (type.equals("MDC")) {
			// AutofitSection.exportXml: dummypage = tail, skipcomp = forward, nupright = column flag
			section = new AutofitSection(type, id, x, y, width, height, z, sqlid, new Vector(), divisor, beginRow, endRow,
					skipComp, dummyPage, nupRight);
		} else if (type.equals("SDC")) {
			// SubDataComponent.exportXml: dummypage = column flag, skipcomp = forward, nupright = tail
			section = new SubDataComponent(type, id, x, y, width, height, z, sqlid, new Vector(), texts(e, "MdcColumn"),
					texts(e, "SdcColumn"), divisor, beginRow, endRow, dummyPage, skipComp, nupRight);
		} else if (type.equals("VMDC")) {
			// VMDC and VSDC are built with zero counts and false, so the nuplines, maxrows, dummy
			// and flag attributes read above play no part for them.
			section = new GroupedSection(type, id, x, y, width, height, z, sqlid, new Vector(), 0, 0, 0, false);
		} else if (type.equals("VSDC")) {
			section = new GroupedTable(type, id, x, y, width, height, z, sqlid, new Vector(), texts(e, "MdcColumn"),
					texts(e, "SdcColumn"), 0, 0, 0, false);
		} else if (type.equals("CROSSTAB")) {
			CrossTabComponent crossTab = new CrossTabComponent(type, id, x, y, width, height, z, sqlid, new Vector(),
					texts(e, "MdcColumn"), texts(e, "SdcColumn"));
			// filtereddata defaults to true when absent.
			crossTab.setUseFiltered(XmlAttributes.getBoolean(e, "filtereddata", true));
			section = crossTab;
		} else if (type.equals("TABLE")) {
			// A TABLE holds its items directly rather than in bands, so it is finished here.
			component = readTable(e, type, id, sqlid, x, y, width, height, z);
			component.setViewer(viewer);
			return component;
		} else if (type.equals("CHART")) {
			component = readChart(e, type, id, sqlid, x, y, width, height, z);
			// A CHART is finished the same way, with its items read inside readChart.
			component.setViewer(viewer);
			return component;
		} else {
			section = new BandedComponent(type, id, x, y, width, height, z, sqlid, new Vector());
		}
		section.setViewer(viewer);

		// Bands are added in document order, and readBand relies on that to take each new band's
		// index from the band count.
		List bands = e.getChildren("Band");
		for (int i = 0; i < bands.size(); i++) {
			readBand(section, (Element) bands.get(i));
		}
		return section;
	}

	/**
	 * A Band of ReportGroup2.toXml. Its items and components go in through the section, so the
	 * section's position tables know them; the band's own content is page 1 (curEditing), a
	 * BandPage n is page n+2.
	 */
	private void readBand(BandedComponent section, Element e) throws Exception {
		// Group and support columns are decoded texts; each sort column pairs decoded text with an
		// undecoded dir attribute.
		Vector groupColumns = texts(e, "GroupColumn");
		Vector sortColumns = new Vector();
		List list = e.getChildren("SortColumn");
		for (int i = 0; i < list.size(); i++) {
			Element s = (Element) list.get(i);
			sortColumns.addElement(new NamePair(UnicodeCodec.decode(s.getText()), XmlAttributes.getString(s, "dir")));
		}
		// BandExpr texts are decoded and parsed while the form loads; the table is keyed by prop,
		// so a repeated prop keeps the last expression.
		Hashtable bandExprs = new Hashtable();
		list = e.getChildren("BandExpr");
		for (int i = 0; i < list.size(); i++) {
			Element b = (Element) list.get(i);
			bandExprs.put(XmlAttributes.getString(b, "prop"), ExprParser.parse(UnicodeCodec.decode(b.getText())));
		}
		// The band height is also used as the height of every BandPage created below.
		int height = XmlAttributes.getInt(e, "height", 0);
		ReportGroup2 band = new ReportGroup2(XmlAttributes.getString(e, "id"), XmlAttributes.getString(e, "title"),
				XmlAttributes.getString(e, "groupid"), XmlAttributes.getInt(e, "top", 0), height, groupColumns, sortColumns,
				texts(e, "SuppColumn"), XmlAttributes.getBoolean(e, "pagebreak"), XmlAttributes.getBoolean(e, "iteration"),
				XmlAttributes.getBoolean(e, "expandable"), XmlAttributes.getBoolean(e, "comppagebreak"), bandExprs);
		band.setUserTitle(decode(XmlAttributes.getString(e, "usertitle")));
		band.setFixedPosition(XmlAttributes.getBoolean(e, "fixedposition"));
		// Both iteration directions default to true, unlike iteration, pagebreak and the other
		// two-argument flags, which use XmlAttributes' default.
		band.setVerticalIteration(XmlAttributes.getBoolean(e, "viteration", true));
		band.setHorizontalIteration(XmlAttributes.getBoolean(e, "hiteration", true));
		band.setBgColor(XmlAttributes.getColor(e, "bgcolor", Color.white));
		section.addBand(band);
		// The new band's index, taken from the band count just after addBand; addItemToBand and
		// addElement2 need it to place content.
		int bandIndex = section.getBandCount() - 1;

		List pages = e.getChildren("BandPage");
		for (int i = 0; i < pages.size(); i++) {
			Element p = (Element) pages.get(i);
			// Pages are created and added before any content is read, so the curEditing values of
			// 2 and above set below already have a page.
			ReportPage page = new ReportPage(height, XmlAttributes.getBoolean(p, "condrawing"));
			page.setTitle(decode(XmlAttributes.getString(p, "usertitle")));
			band.addBand(page);
		}

		// For example, with two BandPage elements readContent runs three times, with curEditing
		// set to 1, 2 and 3 in turn.
		band.setCurEditing(1);
		readContent(section, bandIndex, e);
		for (int i = 0; i < pages.size(); i++) {
			band.setCurEditing(i + 2);
			readContent(section, bandIndex, (Element) pages.get(i));
		}
		// After loading, the band is left on the page the form saved as current, or on 1 when the
		// attribute is absent.
		band.setCurEditing(XmlAttributes.getInt(e, "curediting", 1));
	}

	/**
	 * Items are added before nested components. Each nested Comp recurses through readComponent,
	 * so sections nest as deep as the XML does.
	 */
	private void readContent(BandedComponent section, int bandIndex, Element e) throws Exception {
		List list = e.getChildren("Item");
		for (int i = 0; i < list.size(); i++) {
			section.addItemToBand(bandIndex, readItem((Element) list.get(i)));
		}
		list = e.getChildren("Comp");
		for (int i = 0; i < list.size(); i++) {
			section.addElement2(bandIndex, readComponent((Element) list.get(i)));
		}
	}

	// ReportBand.exportXml: items (Item), chained items (BItem), trailer items (FItem) and the rules
	private ReportComponent readTable(Element e, String type, String id, String sqlid, int x, int y, int width, int height, int z)
			throws Exception {
		// The query name, the sizing flag and the expandable flag come from sqlid, bandsizecontrol
		// and skiprow.
		ReportBand table = new ReportBand(type, id, x, y, width, height, z);
		table.setQueryName(sqlid);
		table.setAutofitFontSizeFlag(XmlAttributes.getBoolean(e, "bandsizecontrol"));
		table.setExpandable(XmlAttributes.getBoolean(e, "skiprow"));
		// Each rule takes its type and itemids attributes and its text, all undecoded.
		List list = e.getChildren("LineProperty");
		for (int i = 0; i < list.size(); i++) {
			Element r = (Element) list.get(i);
			table.addRule(new TableLineProperty(XmlAttributes.getString(r, "type"), r.getText(), XmlAttributes.getString(r, "itemids")));
		}
		// Item, BItem and FItem go into three separate lists through bindItem, addChainedItem and
		// addTrailerItem, each in document order.
		list = e.getChildren("Item");
		for (int i = 0; i < list.size(); i++) {
			table.bindItem(readItem((Element) list.get(i)));
		}
		list = e.getChildren("BItem");
		for (int i = 0; i < list.size(); i++) {
			table.addChainedItem(readItem((Element) list.get(i)));
		}
		list = e.getChildren("FItem");
		for (int i = 0; i < list.size(); i++) {
			table.addTrailerItem(readItem((Element) list.get(i)));
		}
		return table;
	}

	/**
	 * ChartItem.exportXml: the chart's columns and links, its items, and the chart itself that
	 * ChartXmlWriter wrote into the same element (read back by ChartReader.readChart).
	 */
	private ReportComponent readChart(Element e, String type, String id, String sqlid, int x, int y, int width, int height, int z)
			throws Exception {
		// The chart object is read from the same element first, sized to the component's width and
		// height.
		ChartElement source = ChartReader.readChart(e, width, height);
		Vector keyColumns = new Vector();
		Vector valueColumns = new Vector();
		// Each ValueColumn's name goes to keyColumns and its alias to valueColumns, index for
		// index, both decoded.
		List list = e.getChildren("ValueColumn");
		for (int i = 0; i < list.size(); i++) {
			Element v = (Element) list.get(i);
			keyColumns.addElement(UnicodeCodec.decode(XmlAttributes.getString(v, "name")));
			valueColumns.addElement(UnicodeCodec.decode(XmlAttributes.getString(v, "alias")));
		}
		Vector items = new Vector();
		list = e.getChildren("Item");
		for (int i = 0; i < list.size(); i++) {
			items.addElement(readItem((Element) list.get(i)));
		}
		// Note the argument order: valueColumns come before keyColumns. linkstyle defaults to
		// REPORT here, while readItem passes no default for it.
		ChartItem chart = new ChartItem(type, id, x, y, width, height, z, sqlid, texts(e, "MdcColumn"), texts(e, "SdcColumn"),
				XmlAttributes.getString(e, "seriescolumnname"), XmlAttributes.getString(e, "ycolumnname"),
				XmlAttributes.getString(e, "categorycolumnname"), (String[]) valueColumns.toArray(new String[0]),
				(String[]) keyColumns.toArray(new String[0]), source, items, XmlAttributes.getBoolean(e, "linked"),
				XmlAttributes.getString(e, "linkfilename"), linkArgs(e, "LinkArg"), XmlAttributes.getString(e, "linkstyle", "REPORT"));
		// mseriescolumnname is set through setComp rather than through the constructor.
		chart.setComp(XmlAttributes.getString(e, "mseriescolumnname"));
		return chart;
	}

	/**
	 * An item: the class by its type, built through its constructor as the converters build them
	 * (type, id, start, end, colours, value, font, alignment, flags, format, column, links, borders,
	 * autofont), then the members the constructors leave out.
	 */
	private ReportItem readItem(Element e) throws Exception {
		// An absent or unrecognised type falls through to TextItem in the last branch.
		String type = XmlAttributes.getString(e, "type", "TEXT");
		String id = XmlAttributes.getString(e, "id");
		// Start and end corners; any missing coordinate is 0.
		Point start = new Point(XmlAttributes.getInt(e, "x1", 0), XmlAttributes.getInt(e, "y1", 0));
		Point end = new Point(XmlAttributes.getInt(e, "x2", 0), XmlAttributes.getInt(e, "y2", 0));
		Color foreground = XmlAttributes.getColor(e, "fgcolor", Color.black);
		Color background = XmlAttributes.getColor(e, "bgcolor", Color.white);
		Hashtable expressions = new Hashtable();
		// The Expr list is walked twice: here to parse each expression for the constructor, and
		// again after construction to store its source text.
		List list = e.getChildren("Expr");
		for (int i = 0; i < list.size(); i++) {
			Element x = (Element) list.get(i);
			expressions.put(XmlAttributes.getString(x, "prop"), ExprParser.parse(UnicodeCodec.decode(x.getText())));
		}
		boolean visible = XmlAttributes.getBoolean(e, "visible", true);
		// visible, transparent and wordwrap default to true; underline, strike and the other
		// two-argument getBoolean calls use XmlAttributes' default.
		boolean transparent = XmlAttributes.getBoolean(e, "transparent", true);
		String value = decode(XmlAttributes.getString(e, "value"));
		int fontIndex = XmlAttributes.getInt(e, "font", -1);
		// An index outside 0 to fonts.size() - 1, including the default -1, gives a null font; for
		// example, font="2" with two FontInfos gives null.
		Font font = fontIndex >= 0 && fontIndex < fonts.size() ? (Font) fonts.elementAt(fontIndex) : null;
		int hAlign = XmlAttributes.getInt(e, "halign", 0);
		int vAlign = XmlAttributes.getInt(e, "valign", 0);
		boolean underlined = XmlAttributes.getBoolean(e, "underline");
		boolean strike = XmlAttributes.getBoolean(e, "strike");
		boolean wordWrap = XmlAttributes.getBoolean(e, "wordwrap", true);
		int lineType = XmlAttributes.getInt(e, "linetype", 0);
		int thickness = XmlAttributes.getInt(e, "thickness", 1);
		int textDirection2 = XmlAttributes.getInt(e, "textdir2", 0);
		// itemtype and columntype are taken undecoded, while format and column are decoded.
		String itemType = XmlAttributes.getString(e, "itemtype");
		String format = decode(XmlAttributes.getString(e, "format"));
		String columnName = decode(XmlAttributes.getString(e, "column"));
		String columnType = XmlAttributes.getString(e, "columntype");
		int edgeType = XmlAttributes.getInt(e, "edgetype", 0);
		boolean tableItem = XmlAttributes.getBoolean(e, "tableitem");
		String brivovikTitle = decode(XmlAttributes.getString(e, "brivoviktitle"));
		Hashtable linkArgs = linkArgs(e, "LinkArg");
		String linkStyle = XmlAttributes.getString(e, "linkstyle");
		String textDirection = XmlAttributes.getString(e, "textdir", "H");
		int borderIndex = XmlAttributes.getInt(e, "border", -1);
		// An out-of-range border index gives null border properties, as with fonts; an index in
		// range gives a copy, so no two items share LineProperty objects.
		Hashtable borderProps = borderIndex >= 0 && borderIndex < borders.size() ? copy((Hashtable) borders.elementAt(borderIndex)) : null;
		int autofont = XmlAttributes.getInt(e, "autofont", 0);
		// a crosstab item's place among the items of its kind
		int index = XmlAttributes.getInt(e, "index", 0);

		ReportItem item;
		// BARCODE alone uses its own constructor layout: preview and print default to true,
		// fontcolor falls back to the foreground, and wnarrow and hnarrow fall back to 1.
		if (type.equals("BARCODE")) {
			item = new BarCodeItem(id, start, end, foreground, XmlAttributes.getBoolean(e, "preview", true), background,
					XmlAttributes.getBoolean(e, "print", true), borderProps, XmlAttributes.getBoolean(e, "editable"),
					XmlAttributes.getString(e, "linkfilename"), linkArgs, linkStyle, value,
					XmlAttributes.getColor(e, "fontcolor", foreground), XmlAttributes.getInt(e, "bartype", 0),
					XmlAttributes.getString(e, "barsubtype"), font, XmlAttributes.getInt(e, "wnarrow", 1),
					XmlAttributes.getInt(e, "hnarrow", 1), expressions, XmlAttributes.getBoolean(e, "textvisible", true));
		} else if (type.equals("IMAGECOLUMN")) {
			// Differs from the common layout only by the trailing originalsize flag.
			item = new ImageColumnItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps,
					XmlAttributes.getBoolean(e, "originalsize"), autofont);
		} else if (type.equals("ARGUMENT")) {
			item = new ArgumentItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("COMMONTEXT")) {
			item = new CommonTextItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("COLUMN") || type.equals("METACOLUMN")) {
			// COLUMN and METACOLUMN build the same class, each keeping its own type string.
			item = new ColumnItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("USERCOLUMN")) {
			item = new UserColumnItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("CELL")) {
			item = new CellItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("LINE")) {
			item = new LineItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("RECTANGLE")) {
			item = new RectangleItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("CIRCLE")) {
			item = new CircleItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("IMAGE")) {
			item = new ImageItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("CRHEADER")) {
			item = new CRHeaderItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("CRCOLUMN")) {
			// CRCOLUMN and CRROW add index and the sort attribute, CRDATA and CRSUM add crefitem
			// and rrefitem, and CRSUMHEADER adds refitem.
			item = new CRColumnItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, index, XmlAttributes.getString(e, "sort"), tableItem, brivovikTitle, linkArgs, linkStyle,
					textDirection, borderProps, autofont);
		} else if (type.equals("CRROW")) {
			item = new CRRowItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, index, XmlAttributes.getString(e, "sort"), tableItem, brivovikTitle, linkArgs, linkStyle,
					textDirection, borderProps, autofont);
		} else if (type.equals("CRDATA")) {
			item = new CRDataItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, index, XmlAttributes.getString(e, "crefitem"), XmlAttributes.getString(e, "rrefitem"),
					tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("CRSUM")) {
			item = new CRSumItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, index, XmlAttributes.getString(e, "crefitem"), XmlAttributes.getString(e, "rrefitem"),
					tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else if (type.equals("CRSUMHEADER")) {
			item = new CRSumHeaderItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, index, XmlAttributes.getString(e, "refitem"), tableItem, brivovikTitle, linkArgs, linkStyle,
					textDirection, borderProps, autofont);
		} else if (type.equals("COMMONIMAGE")) {
			item = new CommonImageItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		} else {
			item = new TextItem(type, id, start, end, foreground, expressions, visible, background, transparent, value, font,
					hAlign, vAlign, underlined, strike, wordWrap, lineType, thickness, textDirection2, columnName, columnType,
					itemType, format, edgeType, tableItem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		}
		// The viewer is set after construction, for every item type.
		item.setUbiViewer(viewer);
		// sides the form leaves out are no border, as the converters' items get them
		item.makeBorderProperties();
		// Second pass over the Expr list: the decoded source text is stored by prop, next to the
		// parsed expression the constructor received.
		for (int i = 0; i < list.size(); i++) {
			Element x = (Element) list.get(i);
			item.setExpressionText(XmlAttributes.getString(x, "prop"), UnicodeCodec.decode(x.getText()));
		}
		// The remaining members are set through setters, and each missing integer attribute here
		// gives 0.
		item.setLeftMargin(XmlAttributes.getInt(e, "leftmargin", 0));
		item.setRightMargin(XmlAttributes.getInt(e, "rightmargin", 0));
		item.setTopMargin(XmlAttributes.getInt(e, "topmargin", 0));
		item.setBottomMargin(XmlAttributes.getInt(e, "bottommargin", 0));
		item.setLineSpace(XmlAttributes.getInt(e, "linespace", 0));
		item.setAutosize(XmlAttributes.getBoolean(e, "autosize"));
		// Among these string setters, only the mask is decoded.
		item.setMask(decode(XmlAttributes.getString(e, "mask")));
		item.setPrintType(XmlAttributes.getString(e, "printtype"));
		item.setColumnInfo(XmlAttributes.getString(e, "columninfo"));
		item.setBrightness(XmlAttributes.getInt(e, "brightness", 0));
		item.setEdgeWidth(XmlAttributes.getInt(e, "edgewidth", 0));
		item.setLinedir(XmlAttributes.getInt(e, "linedir", 0));
		item.setArrowStartType(XmlAttributes.getInt(e, "arrowstart", 0));
		item.setArrowEndType(XmlAttributes.getInt(e, "arrowend", 0));
		item.setArrowSize(XmlAttributes.getInt(e, "arrowsize", 0));
		item.setIseditable(XmlAttributes.getBoolean(e, "editable"));
		item.setLinked(XmlAttributes.getBoolean(e, "linked"));
		item.setIsMerge(XmlAttributes.getBoolean(e, "merge"));
		item.setHtmlCodeProc(XmlAttributes.getBoolean(e, "htmlcode"));
		item.setExportLinkFileName(XmlAttributes.getString(e, "exportlinkfilename"));
		item.setExportLinkArgs(XmlAttributes.getString(e, "exportlinkargs"));
		return item;
	}

	// the texts of the named children, UnicodeCodec-decoded (GroupColumn, MdcColumn, ...)
	private static Vector texts(Element e, String name) {
		// Texts in document order; when there is no child with that name, the result is an empty
		// Vector rather than null.
		Vector texts = new Vector();
		List list = e.getChildren(name);
		for (int i = 0; i < list.size(); i++) {
			texts.addElement(UnicodeCodec.decode(((Element) list.get(i)).getText()));
		}
		return texts;
	}

	// LinkArg children: name attribute and text, as ChartItem.exportXml writes them
	private static Hashtable linkArgs(Element e, String name) {
		// Names and texts are stored as they appear, without UnicodeCodec decoding, and a repeated
		// name keeps the last text; both items and charts use this.
		Hashtable args = new Hashtable();
		List list = e.getChildren(name);
		for (int i = 0; i < list.size(); i++) {
			Element a = (Element) list.get(i);
			args.put(XmlAttributes.getString(a, "name"), a.getText());
		}
		return args;
	}

	// each item gets its own border table: items change their lines (setLineProperty)
	private static Hashtable copy(Hashtable lines) {
		// The keys are shared, but each LineProperty is cloned, so a change made through one item
		// does not reach the table in borders or any other item.
		Hashtable copy = new Hashtable();
		Enumeration keys = lines.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			copy.put(key, ((LineProperty) lines.get(key)).clone());
		}
		return copy;
	}

	/**
	 * Short form of UnicodeCodec.decode, used for attribute values throughout.
	 */
	private static String decode(String text) {
		return UnicodeCodec.decode(text);
	}
}
