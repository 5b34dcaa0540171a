/*
 * Turns a report form plus connection, data and argument settings into printed or exported output
 * for one viewer instance. Callers set public fields through the constructors, setParameters and
 * setExportParams, then call loadReport, which reads the form from a servlet (as a compressed
 * request) or from a file, URL or class-path resource. It then binds data sources, datasets and
 * arguments and dispatches on exectype to print or export. Several forms, or one form built many
 * times, are merged into one URF document that is written directly for URF export types. Other
 * entry points read gzip-compressed URF pages through an index file, or render one page as SVG.
 * Most methods read and overwrite the shared fields as they go, so the order of calls matters.
 */
package com.syroria.report.preview;

import app.expr.api.DebugLog;
import app.expr.api.ReportConstants;
import app.expr.api.ReportState;

import app.report.DataFetcher;

import exceptions.LayoutException;

import app.export.DocumentBuilder;

import graphics.ChartGraphics;
import graphics.SvgStreamer;

import http.RequestWriter;

import app.expr.node.DataSourceInfo;
import app.expr.node.IcmDataSource;
import app.expr.node.NamedValue;
import app.expr.node.PageLayout;
import app.expr.node.QueryDefinition;
import app.expr.node.ReportTemplate;
import app.expr.node.ValueTable;

import options.DrmOptions;

import report.print.PrintSetup;

import app.chart.NexacroReportConverter;
import app.chart.SpreadsheetConverter;

import app.script.interp.ScriptContext;

import app.border.StringSplitter;
import app.border.FileUtil;
import app.border.SeriesInfo;
import app.border.FontFallbackRegistry;
import app.border.JdkHttpConnectionFactory;
import app.border.ServerResponse;
import app.border.UnicodeCodec;
import app.border.ViewerLog;
import app.border.XmlEscaper;

import brivovik.VoiceCodeWriter;

import com.syroria.jdf.util.Convert;
import com.syroria.jdf.util.base64.BASE64Encoder;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.syroria.report.export.urf.UbiDocument;
import com.syroria.report.file.CommonPropertyReader;
import com.syroria.report.file.FormReader;
import com.syroria.util.FileDrmImpl;
import com.syroria.util.HttpConnectionImpl;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.swing.JFrame;

public class UbiViewer implements ReportConstants {

	public final String infoPrefix = "[I]";

	public final String errorPrefix = "[E]";

	/**
	 * Base that the common item file path is appended to when resource is "fixed"; otherwise
	 * jrfFileDir is the base.
	 */
	public String fileURL;

	public String servletRootURL;

	/**
	 * Servlet that serves the form and the common item text; when null or empty, makeReportForm
	 * reads both locally instead.
	 */
	public String servletURL1;

	/**
	 * Chooses how applyDatasets binds data. A value starting with LDfile or LRfile names a dataset
	 * file. "array" leaves dataMap as supplied, "vector" converts dataMap, and any other value
	 * applies dbid mappings. Null or empty parses dataSource itself as a dataset payload.
	 */
	public String servletURL2;

	/**
	 * Joined directly in front of form names with no separator added, so it must end with one;
	 * loadMasterForm adds the slash only for masterFileDir.
	 */
	public String jrfFileDir;

	/**
	 * Form name or comma-separated list; getFileType reads its commas and extension to pick the
	 * load path in loadReport, e.g. "a.jrf,b.jrf" is a multi-form list.
	 */
	public String jrfFileName;

	/**
	 * When set, replaces jrfFileDir while the master form loads, with a trailing slash added if
	 * missing.
	 */
	public String masterFileDir = "";

	/**
	 * Empty means loadMasterForm loads nothing and masterReport becomes null.
	 */
	public String masterFileName = "";

	public String printRange = "all";

	/**
	 * #-separated dbid/data source pairs, e.g. "db1#dsA#db2#dsB" maps db1 to dsA; a value that is
	 * one token is used as the data source of every dbid.
	 */
	public String dataSource;

	/**
	 * Selects the runByExecType handler; the long constructor maps anything but TYPE3 and TYPE5 to
	 * TYPE2, while loadReport keeps TYPE3 to TYPE6.
	 */
	public String exectype;

	/**
	 * #-separated argument name/value pairs that applyReportArgs copies into the form's argument
	 * table.
	 */
	public String arg;
	
	public boolean isUTF8 = false;
	
	/**
	 * Together with isUnicode and isBase64, chooses through encodingType how form paths are
	 * encoded in servlet requests.
	 */
	public boolean isDeflater = false;
	
	public boolean isBase64 = false;
	
	public boolean appendElements = true;
	
	public int pageBlockSize = 100;
	
	public boolean appendPages = true;
	
	public boolean cloneForms = true;
	
	public boolean isUnicode = false;
	
	/**
	 * Set through setExportDS, where any negative scale other than -1 is stored as -1.
	 */
	public double exportDsScale = 1.0;

	/**
	 * With a plain form name, loadReport builds that form multiCount times into one document;
	 * loadReport clears it when the name selects any other file type.
	 */
	public boolean isMultiReport = false;

	/**
	 * Number of builds of the same form when isMultiReport or jrfMultiReport is set.
	 */
	public int multiCount = 1;

	public boolean multiExport = false;

	/**
	 * "fixed" makes every image folder "/" and reads the common item file from fileURL; the
	 * constructors default it to "auto".
	 */
	public String resource;

	public String backgroundColor = "255,255,255";

	public String reportTitle = "";

	public String sheetName = "";

	// name of the form loaded last
	public String loadedFormName = "";

	/**
	 * Compared with equals for the runtime client types and for local dataset data, so it must not
	 * be null when those checks run.
	 */
	public String clientType = "";

	/**
	 * When set, loadReport skips the file-type logic and builds the form from runtimeReportSrc
	 * with a converter picked by clientType.
	 */
	public boolean isRuntimeReport = false;

	/**
	 * Raw layout source handed to the runtime converter.
	 */
	public String runtimeReportSrc = "";

	/**
	 * Dataset descriptions: records separated by char 0x1C, each with four fields separated by
	 * 0x1D (URL, send data, output dataset, type), parsed into datasetList by loadReport.
	 */
	public String datasetInfos = "";

	/**
	 * String[4] entries parsed from datasetInfos; reset to null at the start of each non-runtime
	 * loadReport.
	 */
	public ArrayList datasetList = null;

	// parameter info sent along with each data server request when hasParamsFlag is set
	public boolean hasParamsFlag = false;

	public String paramsInfo = "";

	public boolean convertEnabled = false;

	public boolean machineFlag = false;

	/**
	 * Row separator; keyword names in the given value, such as ENTER, become control characters
	 * through replaceKeywords.
	 */
	public String rowdim = "^n";

	/**
	 * Column separator, converted by replaceKeywords the same way as rowdim.
	 */
	public String coldim = "^t";

	// common properties read with the form
	public Properties formProperties;

	/**
	 * Second of the three property sets from the common item text; all three are filled together,
	 * and only while all three are still null.
	 */
	public Properties dataProperties;

	/**
	 * Third property set; any non-null set stops parseCommonProperties and
	 * loadCommonPropertiesFile from reading the common item text again.
	 */
	public Properties styleProperties = null;

	public String fontElement = null;

	public String defaultFont = "Dialog";

	/**
	 * Image folders start at these /work defaults, are reset to them by each makeReportForm call,
	 * and become "/" when resource is "fixed".
	 */
	public String imagePath = "/work/images/";

	public String imageDir = "/work/images/";

	public String commonImageDir = "/work/commonimages/";

	public String chartImageDir = "/work/commonimages/";

	/**
	 * Path of the common item file relative to jrfFileDir; in fixed mode it becomes
	 * "/commonitem.xml" under fileURL.
	 */
	public String commonItemFile = "property/commonitem.xml";

	/**
	 * Points back at this instance; set by initialize and initMinimal and passed to FormReader, so
	 * it is null after the no-argument constructor.
	 */
	public UbiViewer viewer;

	public JFrame frame;

	public PreviewPanel handler;
	// true while a preview shows the pages: the items then register their link and edit areas with the handler
	public boolean interactive = false;

	// current model
	public ReportTemplate currentReport;

	// master report form
	public ReportTemplate masterReport;

	/**
	 * One cloned form per index of a multi-form build, reused while jrfFileName and the form count
	 * stay the same.
	 */
	public ReportTemplate[] reportCache;

	/**
	 * Cleared by both init methods; applyFontRevisions picks its branch from it.
	 */
	public boolean cacheEnabled = true;

	/**
	 * Cleared by the TYPE5 handler before printing.
	 */
	public boolean datasetSaving = true;

	/**
	 * Paper width of the loaded form, set by readPageLayout.
	 */
	private int pageWidth; // Current paper width.

	/**
	 * Paper size read from the loaded form's page layout by loadForm.
	 */
	public String pageFormat = "D";

	public boolean encodeEnabled = false;

	/**
	 * Cleared as each export starts.
	 */
	public boolean exportDone = true;

	//ignore case sensitive
	public boolean ignoreCase = true;

	/**
	 * Common item text read along with the form; cleared at the start of each form load and parsed
	 * into the three property sets.
	 */
	private String commonPropertiesText = "";

	/**
	 * Inflated form text that FormReader parses.
	 */
	private String formText = "";

	//data on HashTable
	public Hashtable dataMap = null;
	private boolean embedded = false;

	/**
	 * When set, forms and the common item file are read as class-path resources.
	 */
	private boolean resourceMode = false;

	//export
	public String exportFileName = null;

	// URFIPA: the export pages the form again and the viewer keeps the paged clone as its current
	// form; cleared, the next URFIPA export reuses that kept paging
	public boolean keepTemplate = true;

	// set when the output goes to another place (a server): the local files are removed once written
	public String outputTarget = "";

	// only the pages of the master item ranges in the form's page layout are written to the URF
	public boolean usePageRanges = false;

	/**
	 * Export format name normalized by setExportParams; loadReport upper-cases it and treats any
	 * type containing "URF" as a direct URF write.
	 */
	public String exportType;

	/**
	 * Set by the three-argument setExportParams.
	 */
	public String compression = "PACKBITS";

	/**
	 * Fraction set by setImageScale, e.g. 150 becomes 1.5.
	 */
	public double imageScale = 1.0;

	public String exportPassword;

	public boolean exportFlag = false;

	//JDBC Connection
	public Connection dbConnection = null;

	// printing: TYPE3/TYPE5 show the print dialog first when set
	public boolean showPrintDialog = false;

	// page numbers: pageMode leaves "^page^" in sectioned forms, totalPageMode counts on from getTotalPage(); both leave "^totalpage^"
	public boolean pageMode = false;

	public boolean totalPageMode = false;

	// layout: only the content band of a banded component is drawn when set
	public boolean detailOnly = false;

	// a highlighted part of the preview; while set, the MP band's background is not painted
	public Object highlight = null;

	/**
	 * Page data of one build; clearPageData drops all three tables after each form of a multi-form
	 * build.
	 */
	public Hashtable pageDataA = null;

	public Hashtable pageDataB = null;

	public Hashtable pageDataC = null;

	/**
	 * Argument map of the multi-form path; applyFontRevisions copies keys of the form name.N to
	 * plain names for the form at index N-1.
	 */
	public Hashtable fontRevisionMap = null;
	
	/**
	 * In multi-form builds, forms come from downloadForm instead of makeReportForm when set.
	 */
	public boolean useDrm = false;
	
	// data source used for every dbid when only one is given
	public String singleDataSource = "";
	
	/**
	 * Folder for downloaded temp files; loadFormFromFile and loadFormFromCache point it at the
	 * system temp folder for one load and restore it after.
	 */
	public String cacheDir = "";
	
	/**
	 * Marks that the output is a URF document in pendingUbiDocument rather than a form in
	 * currentReport.
	 */
	public boolean isURF = false;

	/**
	 * URF document being loaded or written; each load replaces it.
	 */
	public UbiDocument pendingUbiDocument = null;

	public boolean isDebug = false;

	/**
	 * Passed to the URF document's fit-to-page setting in loadReport.
	 */
	public boolean fontRevision = false;

	/**
	 * Cleared at the start of loadReport and sendSvgPage; holds the message of the last caught
	 * failure.
	 */
	public String lastError = ""; // last occurred problem message

	/**
	 * Set from the builder's page count or the built URF document's page value; getTotalPage
	 * returns it.
	 */
	private int totalPages = 0; // total page count after export

	public boolean includeImage = false;

	public boolean isHtmlPageBreak = false;

	/**
	 * Handed to the URF document as its image data source.
	 */
	public String daemonId = "";

	/**
	 * Set when a URF flag is still on and a single .jrf name is given: the form is built
	 * multiCount times and the merged document's repeat pages are sorted.
	 */
	public boolean jrfMultiReport = false;

	public boolean excelExportLineItem = false;

	public boolean adjustpage = false;
	
	public String excelPrintPaperSize = "";

	public int excelPrintfitWidth = 0;

	public int excelPrintfitHeight = 0;
	
	public boolean excelSheetPerReport = false;
	
	public boolean excelSheetPerMasterPage = false;
	
	/**
	 * Cleared, with excelSheetPerMasterPage set, for the EXCEL_NO runtime export.
	 */
	public boolean excelSheetPerPage = false;
	
	public int excelSheetPerPageCount = 100;
	
	public boolean hml_TableProtect = false;
	
	public String session = "";

	public String sessionid = "";

	public String userHeader = "";

	public String debugId = "";
	
	public boolean useLog = false;
	
	public boolean isDetailDebug = false;

	public String gatewayProtocolType = "1";
	
	public boolean isExportChartImage = true;	
	
	/**
	 * While set, executeExport reuses one DocumentBuilder and a URFIPA export keeps
	 * exportFileName; cleared, each export gets a new builder.
	 */
	public boolean ipaEnabled = true;
	
	private DocumentBuilder[] exportBuilders = null;
	
	private UbiDocument imageDocument = null;
	
	private boolean importedPage = false;

	//brivovik
	public boolean isBrivovik = false;
	
	/**
	 * Created once, on the first URF load while isBrivovik is set, with the document name as its
	 * message.
	 */
	private VoiceCodeWriter voiceWriter = null;
	
	public String brivovikClassName = "";
	
	/**
	 * Multi-form builds export pages form by form through the builder instead of merging them into
	 * one URF document.
	 */
	public boolean isStreaming = false;
	
	public boolean isSvg = false;
	
	public OutputStream socketOutput = null;
	
	public boolean isRedbc = false;

	public app.barcode.BarcodeWriter barcodeWriter = null;

	public DrmOptions drmOptions = null;

	public String drmDocNumber = "";

	public String drmDocName = "";

	public String drmPageNames = "";

	public String drmCopyProtectFileName = "";
	public String drmBarcodeType = "";
	

	public String clientAddr = "";
	public String clientAgent = "";

	public String MetaservletURL = "";
	
	private boolean messageEnabled = false;
	/**
	 * Class name of a custom connection factory; a non-empty value routes openConnection and
	 * openDaemonConnection through httpConnection.
	 */
	private String httpClassName = "";
	/**
	 * Replaced by a new instance of httpClassName when that class loads.
	 */
	public HttpConnectionImpl httpConnection = new JdkHttpConnectionFactory();
	
	/**
	 * Class that createDrmInstance instantiates; empty means no DRM step.
	 */
	private String drmClassName = "";

	//Multi Language
    public FontFallbackRegistry langFontMap = new FontFallbackRegistry();
    /**
     * Passed to each URF document as its output flag.
     */
    public boolean multiLanguageEnabled = false;

	/**
	 * Builder kept between executeExport calls while ipaEnabled is set.
	 */
	private DocumentBuilder exportBuilder = null;

	public String dataText = "";
	
	static {
		// Set when the class loads, before any AWT use here, so image and font work runs without a
		// display.
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * Runs no init method, so viewer stays null and the shared font tables stay empty until
	 * another instance fills them.
	 */
	public UbiViewer() {
	}

	public UbiViewer(boolean b) {
		this(b, false);
	}

	/**
	 * Records the two flags and fills the shared font tables; no form is loaded.
	 */
	public UbiViewer(boolean b, boolean b2) {
		//initialize parameter
		embedded = b;
		resourceMode = b2;

		initMinimal();
	}

	/**
	 * The shorter constructors each add one argument, defaulting arg to "", exectype to TYPE2,
	 * resource to "auto", flags to false and separators to "^n" and "^t".
	 */
	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, "", "TYPE2", "auto", false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, "TYPE2", "auto", false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, "auto", false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, boolean isUTF8) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, isUTF8, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, isUTF8, isDeflater, "^n", "^t");
	}
	
	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater, String rowdim, String coldim) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, isUTF8, isDeflater, rowdim, coldim, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater, String rowdim, String coldim, boolean isUnicode) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, isUTF8, isDeflater, rowdim, coldim, isUnicode, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater, String rowdim, String coldim, boolean isUnicode, boolean isBase64) {
		this.isUnicode = isUnicode;
		this.fileURL = fileURL;
		this.servletURL1 = servletURL1;
		this.servletURL2 = servletURL2;
		this.jrfFileDir = jrfFileDir;
		this.jrfFileName = jrfFileName;
		this.dataSource = dataSource;
		this.arg = arg;
		this.ignoreCase = ignoreCase;

		// Any exectype other than TYPE3 or TYPE5 becomes TYPE2, e.g. TYPE6 passed here runs as
		// TYPE2; exectype must not be null.
		if (!exectype.equals("TYPE3") && !exectype.equals("TYPE5")) {
			exectype = "TYPE2";
		}
		this.exectype = exectype;

		this.resource = resource;
		this.isUTF8 = isUTF8;
		// Keyword names become control characters, e.g. "ENTER" becomes a newline.
		this.rowdim = replaceKeywords(rowdim);
		this.coldim = replaceKeywords(coldim);
		this.isBase64 = isBase64;
		// Loads the form and properties and runs the exectype handler at once, so constructing
		// with paths does the whole job.
		initialize();
	}

	/**
	 * Argument counts other than 6 to 10 create nothing; the null branch runs only when main is
	 * called directly with null, since the launcher passes an array.
	 */
	public static final void main(String args[]) {
		//create the application
		if (args == null) {
			new UbiViewer(true);
		} else {
			int i = args.length;
			if (i == 6) {
				new UbiViewer(args[0], args[1], args[2], args[3], args[4], args[5]);
			} else if (i == 7) {
				new UbiViewer(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
			} else if (i == 8) {
				new UbiViewer(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
			} else if (i == 9) {
				new UbiViewer(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8]);
			} else if (i == 10) {
				// The tenth argument sets ignoreCase only when it is exactly "true".
				new UbiViewer(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9].equals("true"));
			}
		}
	}

	/**
	 * Constructor-driven load: form first, then common properties, then the exectype handler; a
	 * failed step stops the chain, and exceptions from the handler are discarded.
	 */
	public final void initialize() {
        viewer = this;

        // With cacheEnabled cleared, applyFontRevisions takes its copy branch rather than parsing
        // arg.
        cacheEnabled = false;
        
        initFontSettings();
        
        initClientInfo();
        
        if (!loadForm())
        	return;
        if (!loadCommonProperties())
        	return;
        
        try {
			runByExecType();
		} catch (Exception e) {
		}
	}

	public final void initMinimal() {
		cacheEnabled = false;
	    viewer = this;
        initFontSettings();
	}
	
	/**
	 * Drops the three page tables so the next form of a multi-form build starts without them.
	 */
	private void clearPageData() {
		pageDataA = null;
		pageDataB = null;
		pageDataC = null;
	}

	// fills the shared font table and font name list once
	private static final synchronized void initFontSettings() {
		// Static and synchronized because ReportState is shared by every viewer; the size checks
		// make repeat calls do nothing once the tables are filled.
		if (ReportState.settings == null || ReportState.settings.size() < 1) {
			ReportState.settings = new Hashtable();
			// One SeriesInfo per paper code, keyed by that code.
			for (int i = 0; i < ReportConstants.paperCodes.length; i++) {
				ReportState.settings.put(ReportConstants.paperCodes[i], new SeriesInfo(ReportConstants.paperCodes[i]));
			}
		}
		// Fixed font name list shared by all viewers, filled only while it is empty.
		if (ReportState.fontNames.size() == 0) {
			ReportState.fontNames.addElement("ANTIQUE OLIVE");
			ReportState.fontNames.addElement("ARIAL");
			ReportState.fontNames.addElement("ARIAL NARROW");
			ReportState.fontNames.addElement("BOOK ANTIQUA");
			ReportState.fontNames.addElement("BOOKMAN OLD STYLE");
			ReportState.fontNames.addElement("GARAMOND");
			ReportState.fontNames.addElement("GEORGIA");
			ReportState.fontNames.addElement("PALATINO LINOTYPE");
			ReportState.fontNames.addElement("TAHOMA");
			ReportState.fontNames.addElement("TIMES NEW ROMAN");
			ReportState.fontNames.addElement("TREBUCHET MS");
			ReportState.fontNames.addElement("VERDANA");
			ReportState.fontNames.addElement("COMIC SANS MS");
			ReportState.fontNames.addElement("COURIER NEW");
			ReportState.fontNames.addElement("HY\uad81\uc11cB");
			ReportState.fontNames.addElement("LUCIDA SANS UNICODE");
		}
	}

	/**
	 * Reloads the form and common properties and applies arg, but does not run the exectype
	 * handler.
	 */
	public final void loadPage() {
		if (!loadForm())
			return;
		if (!loadCommonProperties())
			return;
		applyReportArgs();
	}

    /**
     * Classifies a form name: 0 plain form, 1 one .urf file, 2 a name ending in .xml, 3 a comma
     * list, 4 a comma list whose last name ends in .urf. E.g. "a.jrf,b.urf" gives 4, "a.jrf,b.jrf"
     * gives 3, and "a.jrf,b.xml" gives 2 because the .xml test runs last.
     */
    private int getFileType(String str) {
    	int intType = 0;
    	StringSplitter tokenizer = new StringSplitter(str, ",");
        if(tokenizer.countTokens() > 1)
        	intType = 3;

    	String strExtension = "";
    	int nPos = str.lastIndexOf('.');
    	// A dot at position 0 counts as no extension, so ".urf" alone gives 0.
    	if ( nPos > 0)
    		strExtension = str.substring(nPos+1, str.length());

    	if (strExtension.toLowerCase().equals("urf")){
    		if (intType == 3) {
    			intType = 4;
    		} else {
    			intType = 1;
    		}
    	} else if (strExtension.toLowerCase().equals("xml")) {
    		intType = 2;
    	}

    	return intType;
    }

    /**
     * Loads a URF stored as gzip pages: fileDir is the compressed data file and fileName the index
     * file, whose first 4 bytes give the page count. Page 1 becomes pendingUbiDocument, each
     * further page is appended, then the exectype handler runs.
     */
    public final boolean RetrieveGZipUrf(String fileDir, String fileName, boolean isImportedPage) {

    	if ( fileDir == null || "".equals( fileDir ) ||
    			fileName == null || "".equals( fileName ) ) {
    	    return false;
    	}

		int nPageCount = 0;

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile( fileName, "r");

			//읽기시작위치 0 지정
			raf.seek(0);

			// The count stays 0 when the index cannot be read, and then only page 1 is loaded.
			nPageCount = raf.readInt();
		} catch (Exception e) {
		} finally {
			if (raf != null) {
				try { raf.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}

		pendingUbiDocument = loadUrfPage(fileDir, fileName, 1);

		if ( pendingUbiDocument == null ) {
		    return false;
		}

		if ( nPageCount > 1 ) {
			for ( int i=2; i<=nPageCount; i++ ) {
				UbiDocument addDoc = loadUrfPage(fileDir, fileName, i);
				// Pages that fail to load are skipped, so the document may hold fewer pages than
				// the count.
				if ( addDoc != null ) {
					pendingUbiDocument.appendDocument(addDoc);
				}
			 }
		}

		if ( pendingUbiDocument != null ) {
	        try {
	            // currentReport becomes a new template bound to this viewer, since the page
	            // content now lives in pendingUbiDocument.
	            currentReport = new ReportTemplate(this);
	            pendingUbiDocument.setViewer(this);
	            isURF = true;

	            if (isBrivovik && voiceWriter == null) {
	            	voiceWriter = new VoiceCodeWriter(this);
					voiceWriter.setMessage( pendingUbiDocument.getDocumentName() );
	            }

	            // A failure here returns false with lastError set; pendingUbiDocument stays
	            // loaded.
	            this.runByExecType();

	        } catch (Exception e) {
	        	lastError = e.getMessage();
	            if (isDebug) {
	                ViewerLog.log("Load Report Error : " + e.getMessage(), debugId);
	                e.printStackTrace();
	            }
	            return false;
	        }
		}

		return true;
    }

    /**
     * Finds page nPage's byte range in the index and inflates it into a UbiDocument, or returns
     * null when a file is missing or the text is empty. Index entries are 8-byte longs: the one at
     * offset 8*k is where page k ends and page k+1 starts, so page 3 reads the longs at 16 and 24.
     */
    private UbiDocument loadUrfPage(String strUrfDir, String strIdxFileName, int nPage) {
    	
    	File fUrf = new File(strUrfDir);
    	if (!fUrf.exists()) { return null; }
    	
    	File fIdx = new File(strIdxFileName);
    	if (!fIdx.exists()) { return null; }
    	
    	RandomAccessFile raf = null;
    	long lngPageOffset = -1;
    	long lngPageStart = -1;
    	long lngPageEnd = 0;
    	try {
    		raf = new RandomAccessFile(fIdx, "r");

			// Page 1 starts at byte 0, and its end is read from offset 8, past the header slot
			// that holds the page count.
			if ( nPage == 1 ) {
    			lngPageOffset = 0;
				raf.seek(8);		    //읽기위치 지정
				lngPageEnd = raf.readLong();
				lngPageEnd = lngPageEnd - lngPageOffset;
			} else {
				raf.seek(8*(nPage-1));		    //읽기위치 지정
				lngPageStart = raf.readLong();
				lngPageEnd = raf.readLong();
				lngPageOffset = lngPageStart;
				// From here lngPageEnd holds the page's length in bytes, not its end offset.
				lngPageEnd = lngPageEnd - lngPageStart;
			}
    	} catch (Exception e) {
    		e.printStackTrace();
		} finally {
			if (raf != null) {
				try { raf.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}

		UbiDocument xmlDoc = null;

    	try {
			String strText = readCompressedPage(fUrf, lngPageOffset, lngPageEnd);
			if ( strText != null && !strText.equals("")) {
				StringReader reader = new StringReader(strText);
				xmlDoc = new UbiDocument(strUrfDir);
				if (xmlDoc != null) {
				    xmlDoc.compressedInput = true;
				    xmlDoc.loadFromReader(reader);
				}
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

		return xmlDoc;
    }

    /**
     * Copies lngLength bytes from lngOffset into memory, gunzips them and decodes the result as
     * UTF-8. A failure is printed and yields an empty string, because the text is appended only as
     * the last step; loadUrfPage treats that as no page.
     */
    private String readCompressedPage(File fUrf, long lngOffset, long lngLength ) {
    	StringBuffer strBuffer = new StringBuffer();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	FileInputStream fis = null;
    	try {
			fis = new FileInputStream(fUrf);
			fis.skip(lngOffset);			// 파일 건너띄기

			int readCount = 0;

	        long filLength = lngLength;
			byte buf[];
	        // Each read asks for at most the bytes still owed, so copying stops at the page end; a
	        // read of 0 or end of file also ends it.
	        while ( (readCount = fis.read(buf = new byte[8*1024],0,(int)Math.min((long)8*1024,filLength))) > 0 ) {
				baos.write(buf, 0, readCount);
				filLength -= readCount;
				if (filLength == 0) {
					break;
				}
			}

			byte[] bb1 = baos.toByteArray();
			baos.close();

			ByteArrayInputStream is = new ByteArrayInputStream(bb1);
			// The page is one gzip stream, which the second loop inflates to the end.
			GZIPInputStream gis = new GZIPInputStream(is);
			BufferedInputStream bis = new BufferedInputStream(gis);

			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();

			byte buf2[];
	        while ( (readCount = bis.read(buf2 = new byte[8*1024],0,8*1024)) > 0 ) {
				baos2.write(buf2, 0, readCount);
			}

			bis.close();
			gis.close();
			is.close();
			baos2.close();
			strBuffer.append(baos2.toString("UTF-8"));

    	} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( fis != null ) {
				try { fis.close(); } catch (Exception ignore) {}
			}
		}

    	return strBuffer.toString().trim();
	}

	/**
	 * Wraps one URF file path in a new UbiDocument with the language settings; loadReport passes
	 * isCompressed true for names ending in .xml.
	 */
	public final void loadUrfFile(String urfFilePath, boolean isCompressed) {
        pendingUbiDocument = new UbiDocument(urfFilePath);
        pendingUbiDocument.setOutputEnabled(multiLanguageEnabled);
        pendingUbiDocument.setWatermarkPainter(this.langFontMap);
        
        pendingUbiDocument.compressedInput = isCompressed;

        loadUrfDocument();
	}

	
	/**
	 * Runs the exectype handler only when loadDocument succeeds; failures set lastError but are
	 * not reported to the caller.
	 */
	private void loadUrfDocument() {
		if ( pendingUbiDocument != null ) {
	        if ( pendingUbiDocument.loadDocument()) {
	            try {
	                currentReport = new ReportTemplate(this);
	                pendingUbiDocument.setViewer(this);
	                if (isBrivovik && voiceWriter == null) {
	                	voiceWriter = new VoiceCodeWriter(this);
						voiceWriter.setMessage( pendingUbiDocument.getDocumentName() );
	                }
	                this.runByExecType();
	            } catch (Exception e) {
	            	lastError = e.getMessage();
	                if (isDebug) {
	                    ViewerLog.log("Load Report Error : " + e.getMessage(), debugId);
	                    e.printStackTrace();
	                }
	            }
	        }
		}
	}
	
    /**
     * Main entry. For non-runtime reports it parses datasetInfos and classifies jrfFileName. It
     * then builds several forms into one URF document, loads URF files directly, or loads a single
     * form, before running the exectype handler. Runtime reports build the form from
     * runtimeReportSrc instead. Returns false when a form is missing or a step throws, with
     * lastError set where a message exists.
     */
    public final boolean loadReport() {
        // With debug on and no usable debugId, the session id labels the log lines.
        if (isDebug && (debugId == null || debugId.equals("") || debugId.equalsIgnoreCase("null"))) {
			debugId = sessionid;
        }

		lastError = "";
		
		// (MASTER-DETAIL PAGE) master form & data setting
        masterReport = loadMasterForm();

        if (isDebug) {
            ViewerLog.log("==================== EXPORT REQUEST INFO ====================", debugId);
            ViewerLog.log("> TYPE : " + exportType, debugId);
            ViewerLog.log("> SESSION ID(or KEY) : " + sessionid, debugId);
            ViewerLog.log("> JRF : " + jrfFileName, debugId);
            ViewerLog.log("> ARG : " + arg, debugId);
            ViewerLog.log("> MULTI-REPORT : " + isMultiReport, debugId);
            ViewerLog.log("> MULTI-COUNT : " + multiCount, debugId);
            ViewerLog.log("> CLIENTTYPE : " + clientType, debugId);
            ViewerLog.log("> DATASETINFOS : " + datasetInfos, debugId);
            ViewerLog.log("> ISRUNTIMEREPORT : " + isRuntimeReport, debugId);
            ViewerLog.log("============================================================", debugId);
        }

        // Runtime reports skip this whole block and go to the converters below.
        if (!isRuntimeReport) {
		    datasetList = null;
		    if (datasetInfos != null && !datasetInfos.equals("")) {
		    	datasetList = new ArrayList();
		    	int fs = 0x1c;
		    	int ur = 0x1d;
		    	try {
		    		String[] datasetInfo = datasetInfos.split(""+(char)fs);
		    		for(int i=0;i<datasetInfo.length;i++){
		    			if (!datasetInfo[i].equals("")) {
		    				String[] datasetDetailInfo = datasetInfo[i].split(""+(char)ur);
							if (datasetDetailInfo.length == 4) {
								String[] els = new String[4];
								els[0] = datasetDetailInfo[0];
								els[1] = datasetDetailInfo[1];
								els[2] = datasetDetailInfo[2];
								els[3] = datasetDetailInfo[3];

								if(isDebug) {
									ViewerLog.log("> DATASET_URL : " + els[0], debugId);
									ViewerLog.log("> DATASET_SENDDATA : " + els[1], debugId);
									ViewerLog.log("> DATASET_OUTDATASET : " + els[2], debugId);
									ViewerLog.log("> DATASET_TYPE : " + els[3], debugId);
								}

								datasetList.add(els);
							}
		    			}
		    		}
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    }

            // A URF flag still on with a single .jrf name becomes a jrf multi-report, built
            // multiCount times; isURF is set again once the merged document exists.
            if(isURF && this.jrfFileName.substring(this.jrfFileName.length()-4).compareToIgnoreCase(".jrf")==0 && this.jrfFileName.indexOf(",") < 0 && !isMultiReport) {
	            isURF = false;
	            jrfMultiReport = true;
	            isMultiReport = true;
            } else {
            	jrfMultiReport = false;
            }

            int fileType = getFileType( this.jrfFileName );
			// isURF is cleared for every file type here and set again only by the two URF branches
			// below.
			isURF = false;

            // Unlike the constructor, TYPE4 and TYPE6 are kept here; anything else outside TYPE3
            // to TYPE6 becomes TYPE2.
            if ( !exectype.equals( "TYPE3" ) &&
                !exectype.equals( "TYPE5" ) &&
                !exectype.equals( "TYPE4" ) &&
                !exectype.equals( "TYPE6" ) ) {
                exectype = "TYPE2";
            }

            if ( isDebug ) {
                ViewerLog.log("Export Engine - Start", debugId);
            }

            // A plain name with isMultiReport becomes a multi build of one form; for any other
            // type isMultiReport is cleared, so "a.jrf,b.jrf" is built from its list even if the
            // flag was set.
            if (fileType == 0 && isMultiReport) {
                fileType = 3;
            } else {
                isMultiReport = false;
            }


            UbiDocument urfDoc = null;

            //MULTI REPORT
            if (fileType == 3 || fileType == 4 || jrfMultiReport) {
                multiExport = true;
                boolean isCache = false;

                int i = new StringSplitter( this.dataSource, "#" ).countTokens();
				if ( i == 1 ) {
				    singleDataSource = this.dataSource;
				}

    			parseKeyValuePairs(dataSource);

    			// The parsed arguments also serve as the revision map that applyFontRevisions
    			// adjusts and each form receives.
    			fontRevisionMap = parseKeyValuePairs(arg);

                ArrayList jrfFileList = null;
                int count = 0;
                // count is multiCount for repeated builds, else the number of comma-separated
                // names, e.g. "a.jrf, b.jrf" gives 2.
                if (isMultiReport) {
                    count = this.multiCount;
                } else {
                    jrfFileList = splitJrfNames(jrfFileName);
                    count = jrfFileList.size();
                }

                // Both names are saved because the loop overwrites them; they are restored before
                // this branch returns true.
                String orgExportFileName = this.exportFileName;
				String orgjrfFileName = this.jrfFileName;

				// baseReport is put back as currentReport after each form is built.
				currentReport = new ReportTemplate(this);
				ReportTemplate baseReport = currentReport;

                String jrfName = "";
                int totalPages = 0;

				// A fresh cache array is made when the form name or count changed; otherwise
				// cached forms are cloned instead of loaded again.
				if (!loadedFormName.equals(jrfFileName) || reportCache == null || reportCache.length != count) {
				    reportCache = new ReportTemplate[count];
				} else {
				    isCache = true;
				}
				loadedFormName = jrfFileName;

                for (int idx = 0; idx < count; idx++) {

                    // For a list, jrfFileName becomes the first name so later steps see a single
                    // form name.
                    if(idx == 0 && !isMultiReport) {
                        this.jrfFileName = (String) jrfFileList.get(idx);
                    }

                    if (fileType == 3 || jrfMultiReport) {
                    	ReportTemplate form = null;

                    	// Forced, so argument keys meant for form idx+1 are copied to plain names
                    	// before this form is filled, e.g. "title.2" is copied to "title" when idx
                    	// is 1.
                    	applyFontRevisions(idx, true);

                        // Cached forms are cloned, so the cached copy stays as first loaded.
                        if (isCache && reportCache[idx] != null) {
                            form = (ReportTemplate) reportCache[idx].clone();
                        } else {
							if (!isMultiReport) {
							    jrfName = jrfFileList.get(idx).toString().trim();
							} else {
							    jrfName = this.jrfFileName;
							}
							
                            try {
                                // useDrm fetches the form through downloadForm; otherwise
                                // makeReportForm reads it, both with cacheDir moved to the temp
                                // folder.
                                if (useDrm) {
                					form = loadFormFromCache(jrfName);
                                } else {
                                	form = loadFormFromFile(jrfName);
                                }
                            } catch (Exception e) {
                                lastError = e.getMessage();
                                DebugLog.printLine("[Make ReportForm Error] : " + e.getMessage());    								
                            }

                            if (form != null) {
                                // A clone goes into the cache so later runs start from a form that
                                // this build has not filled.
                                reportCache[idx] = (ReportTemplate) form.clone();
                            }
                        }

                        // A missing form ends the whole build with false, even if earlier forms
                        // were built.
                        if (form == null) {
                            DebugLog.printLine("File not found : " + (jrfName.equals("") ? "" : jrfName));
                            if ( isDebug ) {
                                ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
                            }
                            return false;
                        }

						// Data sources and datasets are bound before the argument values are
						// written.
						applyDatasets(form);

                        if(fontRevisionMap != null) {
						    applyArgValues(form, form.getArguments(), fontRevisionMap);
					    }

                        form.viewer = this;
						// A form without an argument table also ends the build with false.
						if (form.getArguments() == null) {
                            if ( isDebug ) {
                                ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
                            }
                            return false;
                        }

                        // currentReport points at this form during its build and returns to
                        // baseReport after it.
                        currentReport = form;
						DocumentBuilder builder = new DocumentBuilder(this, null);
						// Streaming exports pages as each form is built and carries the running
						// page total forward; otherwise the first form starts the URF document and
						// later forms are appended to it.
						if (isStreaming) {
							totalPages = builder.exportPages(currentReport, idx, count, totalPages);
							this.totalPages = totalPages;
						} else {
							if ( idx == 0 ) {
								urfDoc = builder.buildDocument(form);

								urfDoc.resetDocNames();

								this.totalPages = urfDoc.getPageModelValue();
							} else {
								urfDoc.appendDocument(builder.buildDocument(form));

								this.totalPages = urfDoc.getPageModelValue();
							}
						}
						currentReport = baseReport;
                        clearPageData();
                    } else {
                        // URF list entries are existing files under jrfFileDir: the first is
                        // loaded, later ones are added to it, none are built.
                        this.exportFileName = jrfFileDir + jrfFileList.get(idx).toString().trim();

                        if ( idx == 0 ) {
                			urfDoc = new UbiDocument(exportFileName);
                			urfDoc.loadDocument();
	                    } else {
	                    	urfDoc.addDocument(exportFileName);
	                    }
                    }
                }

				// The export name changed inside the loop is put back before writing.
				this.exportFileName = orgExportFileName;

				//export with UrfDoc
				if ( urfDoc != null ) {

					if ( pendingUbiDocument != null ) {
						pendingUbiDocument = null;
					}

					pendingUbiDocument = urfDoc;
					pendingUbiDocument.setOutputEnabled(multiLanguageEnabled);
				    pendingUbiDocument.setWatermarkPainter(this.langFontMap);
				    pendingUbiDocument.setViewer(this);

					if ( jrfMultiReport ) {
						pendingUbiDocument.sortRepeatPages();
					}
				}

				this.isURF = true;
				pendingUbiDocument.setFilePath(this.exportFileName);
				pendingUbiDocument.setFitToPage(this.fontRevision);
				pendingUbiDocument.setImageDataSource(daemonId);
				// Upper-cased so the letter tests below work for any spelling of the type.
				String exportType = this.exportType.toUpperCase();

				// Any type containing URF writes the document itself and returns without running
				// the exectype handler; a name without a dot gets ".urf" appended.
				if ( exportType.indexOf("URF") > -1 ) {
					if ( this.exportFileName.indexOf('.') < 0 ) {
						this.exportFileName = this.exportFileName + ".urf";
					}

					pendingUbiDocument.setFilePath(this.exportFileName);

					// 대문자 명령어 이므로 indexOf 사용
					boolean binaryFormat = true;
					boolean splitPages = false;
					boolean separateFiles = false;
					boolean gzipOutput = false;

					if ( exportType.indexOf('I') > -1 ) {
						binaryFormat = false;
					}

					if ( exportType.indexOf('P') > -1 ) {
						splitPages = true;
					}

					if ( exportType.indexOf('A') > -1 ) {
						separateFiles = true;
					}
					
					if ( exportType.indexOf('G') > -1 ) {
						gzipOutput = true;
					}
					
					// The one type compared by full name always splits pages, and its page files
					// are merged into one file after writing.
					if (this.exportType.compareToIgnoreCase("URFMARKANY") == 0) {
						splitPages = true;
					}

					pendingUbiDocument.binaryFormat = binaryFormat;
					pendingUbiDocument.splitPages = splitPages;
					pendingUbiDocument.separateFiles = separateFiles;
					pendingUbiDocument.gzipOutput = gzipOutput;

					try {
						pendingUbiDocument.writeOutput();
					}  catch (Exception e) {
						lastError = e.getMessage();
			            if (isDebug) {
		                	e.printStackTrace();
		                	ViewerLog.log("Load Report Error : " + e.getMessage(), debugId);
		                	ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
			            }
                        return false;
					}

					// Merge step for that one type, run only after writeOutput succeeded.
					if (this.exportType.compareToIgnoreCase("URFMARKANY") == 0) {
	                    if ( isDebug ) {
	                        ViewerLog.log("Make Makrany Urf", debugId);
	                    }
						FileOutputStream fos = null;
						
						File left = new File(this.exportFileName);
						
						// Page files are looked up as the export name without its .urf extension
						// plus _n.urf, e.g. out.urf reads out_1.urf, out_2.urf and so on.
						String tmpName = left.getPath();
						String tmpExt = ".urf";
						// Only a .urf extension is stripped; names with other extensions keep
						// them, e.g. out.dat looks for out.dat_1.urf.
						if ((tmpName.lastIndexOf(".") != -1) && tmpName.substring(tmpName.lastIndexOf("."),tmpName.length()).equals(tmpExt)) {
							tmpName = tmpName.substring(0, tmpName.lastIndexOf("."));
						} else if ((tmpName.lastIndexOf(".") != -1) && tmpName.substring(tmpName.lastIndexOf("."),tmpName.length()).equals(".urf")) {
							tmpExt = ".urf";
						}
						
						// merges the page files into one file: page count, then length and content of each page
						try {
							int count_read = 0;

							// Page count taken from the built document's page value during the
							// loop.
							totalPages = this.totalPages;

							fos = new FileOutputStream(left);
							// toBytes writes big-endian, so 3 pages become the bytes 0, 0, 0, 3.
							fos.write(toBytes(totalPages));

							byte[] buf = null;
							for (int q=1; q<=totalPages; q++) {
	                            File right = new File(tmpName + "_" + q + tmpExt);
	                            // The length prefix lets a reader skip from page to page without
	                            // parsing them.
	                            fos.write(toBytes((int)right.length()));

	                            //Write a File Contents
	                            FileInputStream fis = new FileInputStream(right);

	                            while ((count_read = fis.read(buf = new byte[10*1024],0,10*1024)) != -1) {
	                                fos.write(buf,0,count_read);
	                            }

	                            fis.close();
	                            right.delete();
							}
						} catch ( Exception fe ) {
							// On failure the partly written export file is removed and false is
							// returned.
							left.delete();
							lastError = fe.getMessage();
				            if (isDebug) {
			                	fe.printStackTrace();
			                	ViewerLog.log("Load Report Error : " + fe.getMessage(), debugId);
			                	ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
				            }
		                    return false;
						} finally {
							if ( fos != null ) {
								try {
									fos.close();
								} catch ( Exception ignore ) {
								}
							}
						}
					}

					// exportFileName is cleared after a URF write, so the next export needs a new
					// name.
					this.exportFileName = null;
					this.jrfFileName = orgjrfFileName;
					if ( isDebug ) {
						ViewerLog.log("Export Engine - End (Result Flag : true)", debugId);
					}
					return true;
				}

				try {
					// Non-URF types of a multi build go through the exectype handler with the
					// merged document in place.
					runByExecType();
				} catch (Exception e) {
					lastError = e.getMessage();
		            if (isDebug) {
	                	e.printStackTrace();
	                	ViewerLog.log("Load Report Error : " + e.getMessage(), debugId);
		            }
					if ( isDebug ) {
        				ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
        			}
					return false;
				}

				this.jrfFileName = orgjrfFileName;
				if ( isDebug ) {
					ViewerLog.log("Export Engine - End (Result Flag : true)", debugId);
				}
				return true;
			} else if ( fileType == 1 || fileType == 2 ) {
				// A .urf file is loaded as it is, while a name ending in .xml is loaded as
				// compressed input.
				this.isURF = true;
				if ( fileType == 1 ) {
					loadUrfFile(this.jrfFileName, false);
				} else if ( fileType == 2 ) {
					loadUrfFile(this.jrfFileName, true);
				}
                if ( isDebug ) {
                    ViewerLog.log("Export Engine - End (Result Flag : true)", debugId);
                }
                return true;
			}

			// Plain single forms reach here: load the form and properties, then run the handler
			// below.
			if (!loadForm()) {
				if ( isDebug ) {
                    ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
                }
				return false;
            }
            
			if (!loadCommonProperties()) {
				if ( isDebug ) {
                    ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
                }
				return false;
            }
            
        }
        
        //Nexacro RuntimeReport Schema
        else {
        	// The first runtime client type builds the layout from runtimeReportSrc with a
        	// converter; errors are only logged, and the handler below still runs.
        	if ( "nexacro".equalsIgnoreCase(clientType) ) {
	            try	{
					currentReport = loadFormByName(this.jrfFileName);
					
	            	if (this.currentReport == null)	{
			            if (isDebug) {
                            ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
                        }
			            return false;
	            	}
	            	
	                NexacroReportConverter schema = new NexacroReportConverter();
	                schema.setRawData(this.runtimeReportSrc);
                
	                schema.makeReport(this.currentReport, "");
                
				} catch (Exception e) {
					if (isDebug) {
						ViewerLog.log("Nexacro[Runtime] Generate Error : " + e.getMessage(), debugId);
					}
				}
        	} else if ( clientType.equalsIgnoreCase("spreadjs") ) {
                try	{
					currentReport = loadFormByName(this.jrfFileName);
	            	
	            	if (this.currentReport == null)	{
			            if (isDebug) {
                            ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
                        }
			            return false;
	            	}
	            	
	                SpreadsheetConverter schema = new SpreadsheetConverter();
	                schema.setJsonSource(this.runtimeReportSrc);
	                
	                // EXCEL_NO becomes a plain Excel export with one sheet per master page, and
	                // the converter is told to leave out lines.
	                boolean isNoLine = false;
	                if ( "EXCEL_NO".equalsIgnoreCase(this.exportType) ) {
	                    this.excelSheetPerPage = false;
	                    this.excelSheetPerMasterPage = true;
	                    isNoLine = true;
	                    this.exportType = "Excel";
	                }
	                
	                schema.layout(this.currentReport, isNoLine);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }

        // Shared tail for single forms and runtime reports.
        try {
			runByExecType();
		} catch (Exception e) {
			lastError = e.getMessage();
            if (isDebug) {
            	e.printStackTrace();
            	ViewerLog.log("Load Report Error : " + e.getMessage(), debugId);
                ViewerLog.log("Export Engine - End (Result Flag : false)", debugId);
            }
			return false;
		}

		if ( isDebug ) {
			ViewerLog.log("Export Engine - End (Result Flag : true)", debugId);
		}
        return true;
    }

	public final String getLastError() {
		return lastError;
	}

	//Convert essential parameter to byte array like parameter value
	public final void loadReport(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding) {
		// The byte-array overloads decode every parameter with the given encoding, defaulting
		// resource to "auto" and separators to "^n" and "^t".
		loadReport(v0, v1, v2, v3, v4, v5, v6, v7, encoding, "auto".getBytes());
	}

	public final void loadReport(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource) {
		loadReport(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, false);
	}

	public final void loadReport(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase) {
		loadReport(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, ignoreCase, false);
	}

	public final void loadReport(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase, boolean isUTF8) {
		loadReport(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, ignoreCase, isUTF8, false);
	}

	public final void loadReport(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater) {
		loadReport(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, ignoreCase, isUTF8, isDeflater, "^n".getBytes(), "^t".getBytes());
	}

	public final void loadReport(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater, byte[] v12, byte[] v13) {
		loadReport(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, ignoreCase, isUTF8, isDeflater, v12, v13, false);
	}

	/**
	 * Clears currentReport first so loadForm loads the form again even when its name is unchanged.
	 */
	public final void loadReport(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater, byte[] v12, byte[] v13, boolean isUnicode) {
		currentReport = null;
		setParameters(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, ignoreCase, isUTF8, isDeflater, v12, v13, isUnicode);
		loadReport();
	}

	/**
	 * Drops the current form and asks the JVM to collect; reportCache keeps its forms.
	 */
	public final void unloadReport() {
		currentReport = null;
		System.gc();
	}

	private void initClientInfo() {
	}

	public final void setParameters(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding) {
		setParameters(v0, v1, v2, v3, v4, v5, v6, v7, encoding, "auto".getBytes());
	}

	public final void setParameters(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource) {
		setParameters(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, false);
	}

	public final void setParameters(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase) {
		setParameters(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, ignoreCase, false );
	}

	public final void setParameters(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase, boolean isUTF8) {
		setParameters(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, ignoreCase, isUTF8, false);
	}

	public final void setParameters(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater) {
		setParameters(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, ignoreCase, isUTF8, isDeflater, "^n".getBytes(), "^t".getBytes());
	}

	public final void setParameters(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater, byte[] v12, byte[] v13) {
		setParameters(v0, v1, v2, v3, v4, v5, v6, v7, encoding, resource, ignoreCase, isUTF8, isDeflater, v12, v13, false);
	}

	/**
	 * An unsupported encoding is logged and no field changes; on success dataMap is set to null,
	 * so datasets given earlier through setDataset are dropped.
	 */
	public final void setParameters(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5, byte[] v6, byte[] v7, String encoding, byte[] resource, boolean ignoreCase, boolean isUTF8, boolean isDeflater, byte[] v12, byte[] v13, boolean isUnicode) {
		try {
			this.setParameters(new String(v0,encoding), new String(v1,encoding), new String(v2,encoding), new String(v3,encoding), new String(v4,encoding), new String(v5,encoding), new String(v6,encoding), new String(v7,encoding), new String(resource,encoding), ignoreCase, null, isUTF8, isDeflater, new String(v12,encoding), new String(v13,encoding), isUnicode);
		} catch (UnsupportedEncodingException e) {
		    DebugLog.printLine("UbiViewer setParameters : " + e.getMessage());
		}
	}

	public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype) {
		setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, "auto", false, null);
	}

	public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase) {
		setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, null);
	}

	/**
	 * Overload without dataSource: passes an empty one, so datasets come from the given dataMap.
	 */
	public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String arg, String exectype, String resource, boolean ignoreCase, Hashtable dataMap) {
		setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, "", arg, exectype, resource, ignoreCase, dataMap);
	}

	public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, Hashtable dataMap) {
		setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, dataMap, false);
	}

	public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, Hashtable dataMap, boolean isUTF8) {
		setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, dataMap, isUTF8, false);
	}

	public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, Hashtable dataMap, boolean isUTF8, boolean isDeflater) {
		setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, dataMap, isUTF8, isDeflater, "^n", "^t");
	}

	public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, Hashtable dataMap, boolean isUTF8, boolean isDeflater, String rowdim, String coldim) {
		setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, dataMap, isUTF8, isDeflater, rowdim, coldim, false);
	}

	public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, Hashtable dataMap, boolean isUTF8, boolean isDeflater, String rowdim, String coldim, boolean isUnicode) {
		setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, ignoreCase, dataMap, isUTF8, isDeflater, rowdim, coldim, isUnicode, false);
	}

	/**
	 * Stores every value as given and loads nothing; unlike the full constructor exectype is not
	 * normalized here, only later by loadReport.
	 */
	public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean ignoreCase, Hashtable dataMap, boolean isUTF8, boolean isDeflater, String rowdim, String coldim, boolean isUnicode, boolean isBase64) {
		this.isDeflater = isDeflater;
		this.isUnicode = isUnicode;
		this.fileURL = fileURL;
		this.servletURL1 = servletURL1;
		this.servletURL2 = servletURL2;
		this.jrfFileDir = jrfFileDir;
		this.jrfFileName = jrfFileName;
		this.dataSource = dataSource;
		this.arg = arg;
		this.exectype = exectype;
		this.resource = resource;
		this.ignoreCase = ignoreCase;
		this.dataMap = dataMap;
		this.isUTF8 = isUTF8;
		this.rowdim = replaceKeywords(rowdim);
		this.coldim = replaceKeywords(coldim);
		this.isBase64 = isBase64;
	}

	/**
	 * Picks a capitalized type name and, for image, PDF and Excel types, a default file name from
	 * jrfFileName up to its first dot, e.g. "report.jrf" with "pdf" gives report.pdf. Other types
	 * keep exportFileName. The two-argument overload normalizes the type again, so "Pptx" ends as
	 * PPTX.
	 */
	public final void setExportParams(String v2) {
		String v3 = v2.toLowerCase();
		String exportFileNameDefault = this.jrfFileName.substring(0, this.jrfFileName.indexOf("."));

		if (v3.equals("image")) {
			v3 = "Image";
			this.exportFileName = exportFileNameDefault + ".jpg";
		} else if (v3.equals("pdf")) {
			v3 = "PDF";
			this.exportFileName = exportFileNameDefault + ".pdf";
		} else if (v3.equals("excel")) {
			v3 = "Excel";
			this.exportFileName = exportFileNameDefault + ".xls";
		} else if (v3.equals("excel_no")) {
			v3 = "Excel_NO";
			this.exportFileName = exportFileNameDefault + ".xls";
		} else if (v3.equals("text")) {
			v3 = "Text";
		} else if (v3.equals("pptx")) {
			v3 = "Pptx";
		} else if (v3.equals("docx")) {
			v3 = "Docx";
		} else if (v3.equals("hwp")) {
			v3 = "Hwp";
		} else if (v3.equals("hml")) {
			v3 = "Hml";
		} else if (v3.equals("text_no")) {
			v3 = "Text_NO";
		} else if (v3.equals("data")) {
			v3 = "Data";
		}
		this.setExportParams(v3, this.exportFileName);
	}

	public final void setExportParams(byte[] param1, byte[] param2, String encoding) {
		try {
			this.setExportParams(new String(param1,encoding), new String(param2,encoding));
		} catch (UnsupportedEncodingException e) {
		    DebugLog.printLine("UbiViewer setExportParams : " + e.getMessage());
		}
	}

	/**
	 * Matches the type case-insensitively and stores its canonical spelling; an unknown type is
	 * stored lower-cased, e.g. "URFIPA" becomes "urfipa", which later checks compare without case.
	 */
	public final void setExportParams(String v2, String v3) { //3:filename v2:type
		v2 = v2.toLowerCase();
		if (v2.equals("image")) {
			v2 = "Image";
		} else if (v2.equals("pdf")) {
			v2 = "PDF";
		} else if (v2.equals("pptx")) {
			v2 = "PPTX";
		} else if (v2.equals("hwp")) {
			v2 = "HWP";
		} else if (v2.equals("hml")) {
			v2 = "HML";
		} else if (v2.equals("rtf")) {
			v2 = "RTF";
		} else if (v2.equals("docx")) {
			v2 = "DOCX";
		} else if (v2.equals("excel")) {
			v2 = "Excel";
		} else if (v2.equals("excel_no")) {
			v2 = "Excel_NO";
		} else if (v2.equals("text")) {
			v2 = "Text";
		} else if (v2.equals("text_no")) {
			v2 = "Text_NO";
		} else if (v2.equals("data")) {
			v2 = "Data";
		} else if (v2.equals("html")) {
			v2 = "HTML";
		} else if (v2.equals("html_no")) {
			v2 = "HTML_NO";
		}
		this.exportType = v2;
		this.exportFileName = v3;
	}

	public final void setExportParams(String v2, String v3, String v4) { //4:compression
		setExportParams(v2, v3);
		compression = v4;
	}

	public final void setExportPassword(String v) {
		exportPassword = v;
	}
	
	/**
	 * Percent to factor, e.g. 75 becomes 0.75.
	 */
	public final void setImageScale(int scale) {
		imageScale = scale / 100d;
	}

	//Load JRF File
	private boolean loadForm() {
	    // Loads currentReport unless the same name is already loaded, records its paper size,
	    // binds data sources and datasets, and reads the page width. Any exception gives false
	    // with lastError "Can't receive Form".
	    try {
			if (isDebug) {
				ViewerLog.log("Receive Report File - " + jrfFileName, debugId);
            }
            
            try	{
            	// Same name with a loaded form skips the reload; a new name or a cleared
            	// currentReport loads again.
            	if (!this.loadedFormName.equals(this.jrfFileName) || this.currentReport == null)	{
	            	this.currentReport = loadFormByName(this.jrfFileName);
	            	
	            	if (this.currentReport == null)	{
		                return false;
	            	}
	            	this.loadedFormName = this.jrfFileName;
				}
                this.pageFormat = this.currentReport.getPageLayout().getPaperSize();			
			} catch (Exception e) {
                lastError = "Can't receive Form";
				System.out.println("Can't receive Form");
				// On failure currentReport becomes a new template bound to this viewer before
				// false is returned.
				this.currentReport = new ReportTemplate( this );
				return false;
			}

			int i = new StringSplitter( this.dataSource, "#" ).countTokens();
			if ( i == 1 ) {
				this.singleDataSource = this.dataSource;
			}

			// A dataSource containing "LOCALDATASET:" plus char 30 holds local data for the first
			// runtime client type and is stored whole in dataMap under a fixed key.
			String LOCAL_DATASET_DIVIDER = "LOCALDATASET:" + (char)30;
			if ( clientType.equals("nexacro") && this.dataSource != null && this.dataSource.indexOf(LOCAL_DATASET_DIVIDER) >= 0 ) {
				if ( this.dataMap == null ) {
					this.dataMap = new Hashtable();
				}

				this.dataMap.put("nexacro_localdata", this.dataSource);
			}

			// (CELL)(ROW) dataset setting
			applyDatasets( this.currentReport );

			readPageLayout();

			return true;
		} catch (Exception e) {
			lastError = "Can't receive Form";
			System.out.println(" Can't receive Form ");
			return false;
		}
	}

	/**
	 * Returns true in every case; a parse failure is only printed.
	 */
	private boolean loadCommonProperties() {
		if (isDebug) {
			ViewerLog.log("Receive Common Properties", debugId);
		}

		parseCommonProperties();
		return true;
	}

	// runs the handler for the current exectype (TYPE1 ~ TYPE6)
	private void runByExecType() throws IOException ,InterruptedException {
		// TYPE1, TYPE2 and TYPE4 have empty handlers, and an unknown type does nothing.
		if (exectype.equals("TYPE1")) {
		    executeType1();
		} else if (exectype.equals("TYPE2")) {
		    executeType2();
		} else if (exectype.equals("TYPE3")) {
		    executeType3();
		} else if (exectype.equals("TYPE4")) {
		    executeType4();
		} else if (exectype.equals("TYPE5")) {
		    executeType5();
		} else if (exectype.equals("TYPE6")) {
            try {
               executeType6();

			   // exportFileName survives only a URFIPA export while ipaEnabled is set; every other
			   // TYPE6 export clears it.
			   if (!exportType.equalsIgnoreCase("URFIPA") || (exportType.equalsIgnoreCase("URFIPA") && !this.ipaEnabled)) {
                   exportFileName = null;
               }
			   
            } catch (Exception e) {
                throw e;
            }
		}
	}

	private void executeType1() {
	}

	private void executeType2() {
	}

	private void executeType3() {
	    printReport();
	}

	private void executeType4() {
	}

	private void executeType5() {
	    datasetSaving = false;
		printReport();
	}

	private void executeType6() throws IOException ,InterruptedException {
	    exportDone = false;
		executeExport();
	}

	/**
	 * Loads through makeReportForm with cacheDir set to the system temp folder, restoring the old
	 * cacheDir in finally even when loading fails.
	 */
	private ReportTemplate loadFormFromFile(String jrfFormName){

		if (isDebug) {
			ViewerLog.log("Receive Report File - " + jrfFormName, debugId);
		}
		String saveDir = this.cacheDir;

		try {
			this.cacheDir = FileUtil.getTempDir();
			return loadFormByName(jrfFormName);
		} catch ( Exception e ) {
			throw e;
		} finally {
			this.cacheDir = saveDir;
		}
	}

	/**
	 * Same cacheDir swap as loadFormFromFile, but the form comes from downloadForm.
	 */
	private ReportTemplate loadFormFromCache(String jrfFormName) throws Exception {

		if (isDebug) {
			ViewerLog.log("Receive Report File - " + jrfFormName, debugId);
		}
		String saveDir = this.cacheDir;

		try {
			this.cacheDir = FileUtil.getTempDir();
			return downloadForm(jrfFormName);
		} catch ( Exception e ) {
			throw e;
		} finally {
			this.cacheDir = saveDir;
		}
	}

	// requests the form and common properties from servletURL1 and reads them from the downloaded cache file
	private ReportTemplate downloadForm(String jrfName) throws Exception {

		// Protocol: the reply starts with a message type. 0 and 2 raise a LayoutException with
		// optional text. 1 carries a packed file that is saved under cacheDir, extracted and
		// scanned for sub-messages: 0 names the area, 1 reports an error (fatal in the form area),
		// 2 is debug text, 4 the form file and 5 the common item file. Other types return null.
		ReportTemplate t = null;

		formText = "";
		commonPropertiesText = "";
		this.commonItemFile = "property/commonitem.xml";

		String commonPath;
		// Fixed mode takes the common item file from fileURL and sets every image folder to "/".
		if (resource != null && resource.equalsIgnoreCase("fixed")) {
			this.imagePath = "/";
			this.commonImageDir = "/";
			this.imageDir = "/";
			this.chartImageDir = "/";
			this.commonItemFile = "/commonitem.xml";
			commonPath = fileURL + this.commonItemFile;
		} else {
			commonPath = this.jrfFileDir + this.commonItemFile;
		}

		try {
			StringBuffer request = new StringBuffer();
			// Path encoding: isDeflater compresses, else isUnicode escapes, else the path is sent
			// plain; all three are then URL-encoded.
			if (isDeflater) {
                request.append("jrfFileName=");
				request.append(URLEncoder.encode(XmlEscaper.compressToString(this.jrfFileDir + jrfName)));
                request.append("&");
                request.append("commonFileName=");
				request.append(URLEncoder.encode(XmlEscaper.compressToString(commonPath)));
			} else if (isUnicode) {
                request.append("jrfFileName=");
				request.append(URLEncoder.encode(UnicodeCodec.encode(this.jrfFileDir + jrfName, true)));
                request.append("&");
                request.append("commonFileName=");
				request.append(URLEncoder.encode(UnicodeCodec.encode(commonPath, true)));
			} else {
                request.append("jrfFileName=");
				request.append(URLEncoder.encode(this.jrfFileDir + jrfName));
                request.append("&");
                request.append("commonFileName=");
				request.append(URLEncoder.encode(commonPath));
			}

			URLConnection c = openConnection(servletURL1);
			c.setDoOutput(true);
			c.setDoInput(true);
			c.setUseCaches(false);
			OutputStream connOut = null;
			try {
				connOut = c.getOutputStream();
				RequestWriter.writeRequest(connOut, request.toString());
			} catch ( Exception e )	{
			    throw e;
			} finally {
				if (connOut != null)	{
					try {	connOut.close();	} catch ( Exception ignore )	{	DebugLog.printLine("UbiViewer makeReportForm : " + ignore.getMessage());		    }
				}
			}

			InputStream is = null;
			try {
				is = c.getInputStream();
				int messageType = RequestWriter.read( is );

				StringBuffer errorMsg = new StringBuffer();

				switch ( messageType ) {
					case 0:
						errorMsg.append( "[LICENSE_ERROR]\r\n" );
						if ( RequestWriter.read( is ) == 1 ) {
							errorMsg.append( RequestWriter.readString( is ) );
						}
						throw new LayoutException( errorMsg.toString() );
					case 1: {
						// A byte between the message type and the length is read and discarded.
						RequestWriter.read( is );
						int length = RequestWriter.readInt( is );
						String tempFileName = FileUtil.getDownloadFileName(this.cacheDir);
						FileOutputStream fos = null;
						try {
							File file = new File(tempFileName);
							file.createNewFile();
							fos = new FileOutputStream( file );
							int readSize = 0;
							float per = 0;
							while ( true ) {
								byte[] buf = new byte[8168];
								int readCount = is.read( buf, 0, 8168 );
								if ( readCount == -1 ) {
									break;
								}
								fos.write( buf, 0, readCount );
								readSize += readCount;
								per = (float)readSize / length;
								per = (per > 1) ? 1 : per;
							}
						} catch ( Exception e ) {
							System.out.println( "Cannot create Download cache files[" + tempFileName + "]" );
							throw e;
						} finally {
							if (is != null)	{
								try {	is.close();	} catch ( Exception ignore )	{	DebugLog.printLine("UbiViewer makeReportForm : " + ignore.getMessage());		    }
							}

							if ( fos != null ) {
								try {	fos.close();	} catch ( Exception ignore )	{	DebugLog.printLine("UbiViewer makeReportForm : " + ignore.getMessage());		    }
							}
						}

						File file = new File( tempFileName );
						String tempOutFileName = FileUtil.getExtractFileName(this.cacheDir);
						try {
							// The packed download is deleted once extraction ends, whether or not
							// it succeeded.
							RequestWriter.extractFile( file, tempOutFileName );
						} catch ( Exception e ) {
							throw e;
						} finally {
							if ( file != null ) {
								file.delete();
							}
						}

						File outFile = new File( tempOutFileName );
						FileInputStream fis = null;
						String commonFilePath = "";
						try {
							fis = new FileInputStream( outFile );
							String areaInfo = "";
							while ( true ) {
								int subMessageType = RequestWriter.read( fis );
								if ( subMessageType == -1 ) {
									break;
								}

								switch ( subMessageType ) {
									case 0: {					// 결과에 대한 주요 영역을 구분한다.
										areaInfo = RequestWriter.readString( fis );
										break;
									}
									case 1: {					//처리중 오류가 발생된 경우
										String subMessage = RequestWriter.readString( fis );
										System.out.println( "ERROR ####################");
										System.out.println( subMessage );
										System.out.println( "##########################");
										// An error in the form area stops the load; errors in
										// other areas are only printed.
										if ( areaInfo.equals( "form" ) ) {
											throw new LayoutException( "FORM 생성 실패" );
										}
										break;
									}
									case 2: {					//Debug 문자열 받음
										String subMessage = RequestWriter.readString( fis );
										System.out.println( "DEBUG ####################");
										System.out.println( subMessage );
										System.out.println( "##########################");
										break;
									}
									case 4: {					// form file
										// Form and common files are saved under fixed names in
										// cacheDir, which the steps below read back.
										String jrfFilePath = FileUtil.getFormFileName(this.cacheDir);
										try {
											RequestWriter.saveToFile( fis, jrfFilePath );
										} catch ( Exception e ) {
											System.out.println("JRF FILE 생성 실패");
										}
										break;
									}
									case 5: {					// common properties file
										String commFilePath = FileUtil.getCommonFileName(this.cacheDir);
										try {
											RequestWriter.saveToFile( fis, commFilePath );
											commonFilePath = commFilePath;
										} catch ( Exception e ) {
											commonFilePath = "";
											System.out.println( "COMMONXML FILE 생성 실패" );
										}
										break;
									}
									default:
										break;
								}
							}
						} catch ( Exception e ) {
							throw e;
						} finally {
							if ( fis != null ) {
								try {	fis.close();	} catch ( Exception ignore )	{	DebugLog.printLine("UbiViewer : " + ignore.getMessage()); 	    }
							}

							if ( outFile != null ) {
								outFile.delete();
							}
						}

						try {
							// The form is read from that fixed name and the file deleted whether
							// parsing succeeds or not.
							outFile = new File( FileUtil.getFormFileName(this.cacheDir) );
							t = new FormReader(viewer).readFile(outFile);
						} catch ( Exception e ) {
							throw e;
						} finally {
							if ( outFile != null ) {
								outFile.delete();
							}
						}

						// Fills the property sets only while all three are null; the common file
						// is deleted after reading.
						loadCommonPropertiesFile();

						//commonProperty file delete
						if (commonFilePath != null && !commonFilePath.equals("")) {
						    new File(commonFilePath).delete();
						}

						break;
					}
					case 2:
						errorMsg.append( "[CACHEDIR_FAIL]\r\n" );
						if ( RequestWriter.read( is ) == 1 ) {
							errorMsg.append( RequestWriter.readString( is ) );
						}
						throw new LayoutException( errorMsg.toString() );
					default : break;
				}

			} catch ( Exception e )	{
			    throw e;
			} finally {
				if (is != null)	{
					try {	is.close();	} catch ( Exception ignore )	{	DebugLog.printLine("UbiViewer : " + ignore.getMessage()); }
				}
			}
			return t;
		} catch ( Exception e ) {
			throw e;
		}
	}

	/**
	 * Loads masterFileName from masterFileDir, binds its data sources and arguments, and runs its
	 * SQL scripts; a failure prints and gives null. jrfFileDir is swapped for the load and
	 * restored after the catch, so it is restored on failure too.
	 */
	private ReportTemplate loadMasterForm() {
		ReportTemplate ct = null;

		String saveDataPath = this.jrfFileDir;

		try {
			if (this.masterFileName != null && !"".equals(this.masterFileName)) {
				if (this.masterFileDir != null && !"".equals(this.masterFileDir)) {
					this.jrfFileDir = this.masterFileDir;
					// e.g. "/forms" becomes "/forms/" so the name can be appended.
					if (!"/".equals(this.jrfFileDir.substring(this.jrfFileDir.length() - 1))) {
					    this.jrfFileDir = this.jrfFileDir + "/";
					}
				}

				// Load MasterPage
				if (isDebug) {
					ViewerLog.log("Make Master Report Form - " + masterFileName, debugId);
                }
				
				ct = loadFormByName(this.masterFileName);
			
				int i = new StringSplitter( this.dataSource, "#" ).countTokens();
				if ( i == 1 ) {
				    singleDataSource = this.dataSource;
				}

				//MasterPage data setting
				Hashtable dataSourceMap = null;
				String LOCAL_DATASET_DIVIDER = "LOCALDATASET:" + (char)30;
				if ( clientType.equals("nexacro") && this.dataSource != null && this.dataSource.indexOf(LOCAL_DATASET_DIVIDER) >= 0 ) {
					if ( this.dataMap == null ) {
						this.dataMap = new Hashtable();
					}

					this.dataMap.put("nexacro_localdata", this.dataSource);
				} else {
					dataSourceMap = parseKeyValuePairs(this.dataSource);
				}

				// Ordinary and ICM data sources both get the dbid mapping, or the single data
				// source when only one was given.
				applyDbInfos(ct.getDataSources(), dataSourceMap);
				applyDbInfos(ct.getIcmDataSources(), dataSourceMap);

				//MasterPage argument setting
				Hashtable argMap = parseKeyValuePairs(arg);
				// The master form gets its own argument values from arg, matched by name.
				applyArgValues(ct, ct.getArguments(), argMap);

				// run sqlPre, load the datasets, run sqlPost
 				runSqlScripts( ct );
			}
		} catch ( Exception me ) {
            System.out.println("[ERROR]Make MasterReportForm : " + me.getMessage());
			ct = null;
		}

		this.jrfFileDir = saveDataPath;

		return ct;
	}

	/**
	 * Order matters: sqlPre runs first, then datasets load for every dbid named in the root
	 * section plus every merge query key, then sqlPost, and last the root section is prepared with
	 * the loaded data.
	 */
	private void runSqlScripts(ReportTemplate t) {
        runScriptBlock(t, "sqlPre");
		Vector dbIdList = new Vector();
		t.getRootSection().fillNames(dbIdList);
		Hashtable scriptList = t.getMergeQueries();

		Enumeration enu = scriptList.keys();
		while (enu.hasMoreElements()) {
		   dbIdList.addElement((String) enu.nextElement());
		}

		new DataFetcher().loadDatasets(t, dbIdList);
        runScriptBlock(t, "sqlPost");
		t.getRootSection().prepare(t);
	}

	/**
	 * Binds data to a form according to servletURL2. In the file case the path is servletURL2 from
	 * its eighth character, e.g. "LDfile:/data/a.txt" gives "/data/a.txt", and an LDfile prefix
	 * marks the dataset as local.
	 */
	private void applyDatasets(ReportTemplate mf) {

		Hashtable dataSourceMap = parseKeyValuePairs(dataSource);

		// (CELL)(ROW) dataset setting
		if (this.servletURL2 != null && !servletURL2.equals("")) {

			if ( (servletURL2.length() > 6) &&
			        (( servletURL2.substring(0, 6).equalsIgnoreCase("LDfile"))||
			        ( servletURL2.substring(0, 6).equalsIgnoreCase("LRfile") ))) {

				boolean isLocalDataset = false;
				if ( servletURL2.substring(0, 6).equalsIgnoreCase("LDfile") ) {
				    isLocalDataset = true;
				}
				applyDbInfos(mf.getDataSources(), dataSourceMap);
				applyDbInfos(mf.getIcmDataSources(), dataSourceMap);

				Hashtable newDatas = new DataFetcher().parseDataSetFile(this, servletURL2.substring(7), isLocalDataset);

				applyParameterDatasets(mf, mf.getDataSources(), newDatas);
				applyParameterDatasets(mf, mf.getIcmDataSources(), newDatas);
			} else {

				// "array" leaves dataMap as the caller supplied it.
				if (servletURL2.equalsIgnoreCase("array")) {
				} else if (servletURL2.equalsIgnoreCase("vector")) {
					convertDatasetVectors(dataMap);
				} else {
					applyDbInfos(mf.getDataSources(), dataSourceMap);
					applyDbInfos(mf.getIcmDataSources(), dataSourceMap);
				}
			}
		} else {
			// Without servletURL2, dataSource is parsed as a dataset payload whose values are set
			// on the matching queries.
			Hashtable newDatas = new DataFetcher().parseDataSetPayload(this, dataSource);
			applyDatasetValues(mf, mf.getDataSources(), newDatas);
			applyDatasetValues(mf, mf.getIcmDataSources(), newDatas);
		}
	}

	private void ensureDatasetMap() {
        if (dataMap == null) {
            dataMap = new Hashtable();
        }
    }

    /**
     * Returns the canonical spelling from exportFormats, "STREAM" for null or empty, and "" when
     * nothing matches, which callers treat as an invalid type.
     */
    private String resolveDatatype(String datatype) {
        String result = "";
        if (datatype == null || "".equals(datatype)) {
        	result = "STREAM";
        }
        for (int i = 0; datatype != null && i < ReportConstants.exportFormats.length; i++) {
            if (datatype.equalsIgnoreCase(ReportConstants.exportFormats[i])) {
            	result = ReportConstants.exportFormats[i];
                break;
            }
        }
        return result;
    }

    public final void setDataset(String sqlid, String dataset) {
        setDataset(sqlid, dataset, "STREAM");
    }

    /**
     * Stores char 30, the datatype, char 30 and the dataset text under sqlid; a later call with
     * the same sqlid replaces the entry.
     */
    public final void setDataset(String sqlid, String dataset, String datatype) {
        this.ensureDatasetMap();
        String datatypeName = this.resolveDatatype(datatype);
        if ("".equals(datatypeName)) {
            System.out.println("[setDatasetFile]IllegalParameterException - Incorrect datatype");
            System.out.println("                sqlid: " + sqlid + ", datatype: " + datatype);
            return;
        }
        StringBuffer datasetSrc = new StringBuffer();
        datasetSrc.append(new StringBuffer().append((char)30).append(datatypeName).append((char)30).toString());
        datasetSrc.append(dataset);
        this.dataMap.put(sqlid, datasetSrc.toString());
    }

    public final void setDatasetFile(String sqlid, String filepath, String datatype) {
        setDatasetFile(sqlid, filepath, datatype, 0);
    }

    /**
     * Unlike setDataset, the datatype is checked before dataMap is created, so an invalid type
     * leaves dataMap as it was, even null.
     */
    public final void setDatasetFile(String sqlid, String filepath, String datatype, int param) {
        String datatypeName = this.resolveDatatype(datatype);
        if ("".equals(datatypeName)) {
            System.out.println("[setDatasetFile]IllegalParameterException - Incorrect datatype");
            System.out.println("                sqlid: " + sqlid + ", filepath: "  + filepath +
                            ", datatype: " + datatype + ", filetype: " + param);
            return;
        }

        // 데이터셋 로컬파일 정보는 dataMap에 아래와 같이 설정한다.
        this.ensureDatasetMap();
        StringBuffer datasetSrc = new StringBuffer();
        datasetSrc.append(new StringBuffer().append((char)30).append("FILE").append((char)30).toString());	// LOCAL 파일임을 datatype에 지정한다.(datatype에 prefix로 설정한다)
        datasetSrc.append(new StringBuffer().append(datatypeName).append((char)30).toString());					// LOCAL 파일의 데이터타입을 설정한다.
        datasetSrc.append(new StringBuffer().append(param).append((char)30).toString());							// LOCAL 파일의 파일타입을 설정한다.
        datasetSrc.append(filepath);		// FILEPATH

        this.dataMap.put(sqlid, datasetSrc.toString());
    }

	// parses and runs the named script block of the form
	private void runScriptBlock(ReportTemplate t, String blockName) {
		// Missing blocks are skipped, and parse or run errors are printed without stopping the
		// load.
		NamedValue script = (NamedValue) t.getScripts().get(blockName);
		if (script != null) {
			ScriptContext parser = new ScriptContext(t, script.getValue() + "\n/**/");
			try {
				parser.CompilationUnit();
				parser.run();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}

	private ReportTemplate loadFormByName(String jrfName) {
		// Loads with the common properties as well, since formOnly is false.
		return makeReportForm(jrfName, false);
	}

	// reads the form and the common properties, from servletURL1 when it is set, else from the file, URL or bundle resource
	public final ReportTemplate makeReportForm(String jrfName, boolean formOnly) {
		// Any Throwable ends in sneakyThrow, so IO failures reach callers unchecked although the
		// method declares no exceptions.
		try {
			ReportTemplate t = null;
			formText = "";
			commonPropertiesText = "";
			boolean isLocal = false;
			// Image folders and the common item path are reset on each call, so a previous
			// fixed-mode load does not carry over.
			imagePath = "/work/images/";
			imageDir = "/work/images/";
			commonImageDir = "/work/commonimages/";
			chartImageDir = "/work/commonimages/";
			commonItemFile = "property/commonitem.xml";
			if (servletURL1 == null || servletURL1.equals("")) {
				isLocal = true;
			}
			try {
				InputStream stream = null;
				if (!isLocal) {
					// validates the servlet URL
					new URL(servletURL1);
					// By type: 0 and 1 compress, 2 compresses to Base64, 3 and 4 escape Unicode,
					// and 0, 3 and 5 are then Base64-encoded, while 6 sends the path plain. E.g.
					// only isBase64 set gives 5, a Base64 of the plain path.
					int type = encodingType(isDeflater, isUnicode, isBase64);
					String formPath = jrfFileDir + jrfName;
					String commonPath = jrfFileDir + commonItemFile;
					if (type == 0 || type == 1) {
						formPath = XmlEscaper.compressToString(formPath);
						commonPath = XmlEscaper.compressToString(commonPath);
					} else if (type == 2) {
						formPath = XmlEscaper.compressToBase64(formPath);
						commonPath = XmlEscaper.compressToBase64(commonPath);
					} else if (type == 3 || type == 4) {
						formPath = UnicodeCodec.encode(formPath, true);
						commonPath = UnicodeCodec.encode(commonPath, true);
					}
					if (type == 0 || type == 3 || type == 5) {
						BASE64Encoder encoder = new BASE64Encoder();
						formPath = encoder.encode(formPath.getBytes());
						commonPath = encoder.encode(commonPath.getBytes());
					}
					// URLEncoder.encode without a charset uses the platform default encoding.
					String request = "jrfFileName=" + URLEncoder.encode(formPath) + "&" + "commonFileName=" + URLEncoder.encode(commonPath);
					URLConnection connection = openConnection(servletURL1);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					out.writeBytes(request);
					out.flush();
					out.close();
					InputStream inputStream = connection.getInputStream();
					StringBuffer buffer = new StringBuffer();
					// The reply is a zlib stream decoded with the platform charset.
					BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(new InflaterInputStream(inputStream, new Inflater()))));
					try {
						char[] cs;
						int read;
						while ((read = reader.read(cs = new char[8192], 0, 8192)) != -1) {
							buffer.append(new String(cs, 0, read));
						}
						// An error reply returns null with code and detail in lastError.
						ServerResponse response = new ServerResponse(buffer.toString().trim());
						if (response.isError()) {
							lastError = response.getCode() + " : " + response.getDetail();
							System.out.println(lastError);
							return null;
						}
						// The body splits on "***delimiter***": the first part is the form text,
						// and any later part becomes the common item text, the last one winning.
						StringSplitter tokenizer = new StringSplitter(response.getBody(), "***delimiter***");
						int count = tokenizer.countTokens();
						for (int i = 0; i < count; i++) {
							if (i == 0) {
								formText = tokenizer.nextElement().toString().trim();
							} else {
								commonPropertiesText = tokenizer.nextElement().toString().trim();
							}
						}
					} catch (Exception e) {
						lastError = "ReportForm.makeReportForm : " + e.toString();
						System.out.println(lastError);
						return null;
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
					}
				} else {
					String formPath = jrfFileDir + jrfName;
					try {
						// Local read: a class-path resource in resourceMode, an HTTP or HTTPS URL
						// (through the custom factory when one is registered), or a file resolved
						// under jrfFileDir.
						if (resourceMode) {
							stream = getClass().getResourceAsStream(formPath);
						} else if (formPath.length() >= 7 && formPath.substring(0, 7).equalsIgnoreCase("HTTP://")
								|| formPath.length() >= 8 && formPath.substring(0, 8).equalsIgnoreCase("HTTPS://")) {
							if (!"".equals(httpClassName)) {
								URLConnection connection = openConnection(formPath);
								connection.setDoOutput(true);
								connection.setDoInput(true);
								connection.setUseCaches(false);
								DataOutputStream out = new DataOutputStream(connection.getOutputStream());
								// With a custom factory the URL itself is also written as the
								// request body.
								out.writeBytes(formPath);
								out.flush();
								out.close();
								stream = connection.getInputStream();
							} else {
								stream = new URL(formPath).openStream();
							}
						} else {
							// resolveFormFile rejects names such as "../x.jrf" that resolve
							// outside the form folder.
							stream = new FileInputStream(resolveFormFile(jrfFileDir, jrfName));
						}
						StringBuffer buffer = new StringBuffer();
						// Form files are zlib-compressed, and the inflated text becomes formText.
						BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(new InflaterInputStream(stream, new Inflater()))));
						char[] cs;
						int read;
						while ((read = reader.read(cs = new char[8192], 0, 8192)) != -1) {
							buffer.append(new String(cs, 0, read));
						}
						formText = buffer.toString();
					} catch (Throwable e) {
						if (stream != null) {
							stream.close();
						}
						throw e;
					}
					if (stream != null) {
						stream.close();
						stream = null;
					}
					String commonPath;
					if (resource != null && resource.equalsIgnoreCase("fixed")) {
						imagePath = "/";
						imageDir = "/";
						commonImageDir = "/";
						chartImageDir = "/";
						commonItemFile = "/commonitem.xml";
						commonPath = fileURL + commonItemFile;
					} else {
						commonPath = jrfFileDir + commonItemFile;
					}
					try {
						if (resourceMode) {
							stream = getClass().getResourceAsStream(commonPath);
						} else if (commonPath.length() >= 7 && commonPath.substring(0, 7).equalsIgnoreCase("HTTP://")
								|| commonPath.substring(0, 8).equalsIgnoreCase("HTTPS://")) {
							if (!"".equals(httpClassName)) {
								URLConnection connection = openConnection(commonPath);
								connection.setDoOutput(true);
								connection.setDoInput(true);
								connection.setUseCaches(false);
								DataOutputStream out = new DataOutputStream(connection.getOutputStream());
								out.writeBytes(commonPath);
								out.flush();
								out.close();
								stream = connection.getInputStream();
							} else {
								stream = new URL(commonPath).openStream();
							}
						} else {
							// The common item file is opened as a plain path, without the folder
							// check used for forms.
							stream = new FileInputStream(new File(commonPath));
						}
						StringBuffer buffer = new StringBuffer();
						BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(stream)));
						// The first line is lower-cased and kept; if it mentions euc-kr the source
						// is reopened and read from the start with the EUC-KR charset, and the
						// lower-cased line is not kept.
						String firstLine = reader.readLine().toLowerCase();
						if (firstLine.indexOf("euc-kr") > -1) {
							// re-read the file as EUC-KR
							if (stream != null) {
								stream.close();
								stream = null;
							}
							reader.close();
							if (resourceMode) {
								stream = getClass().getResourceAsStream(commonPath);
							} else if (commonPath.length() >= 7 && commonPath.substring(0, 7).equalsIgnoreCase("HTTP://")
									|| commonPath.substring(0, 8).equalsIgnoreCase("HTTPS://")) {
								if (!"".equals(httpClassName)) {
									URLConnection connection = openConnection(commonPath);
									connection.setDoOutput(true);
									connection.setDoInput(true);
									connection.setUseCaches(false);
									DataOutputStream out = new DataOutputStream(connection.getOutputStream());
									out.writeBytes(commonPath);
									out.flush();
									out.close();
									stream = connection.getInputStream();
								} else {
									stream = new URL(commonPath).openStream();
								}
							} else {
								stream = new FileInputStream(new File(commonPath));
							}
							reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(stream), "EUC-KR"));
						} else {
							buffer.append(firstLine);
						}
						char[] cs;
						int read;
						while ((read = reader.read(cs = new char[8192], 0, 8192)) != -1) {
							buffer.append(new String(cs, 0, read));
						}
						commonPropertiesText = buffer.toString().trim();
					} catch (Exception e) {
						// A missing or unreadable common item file leaves the text empty; the form
						// still loads.
						commonPropertiesText = "";
					} finally {
						if (stream != null) {
							stream.close();
						}
					}
				}
				try {
					// Common properties are parsed once per viewer: any non-null set, empty text
					// or formOnly skips this step.
					if (!formOnly && commonPropertiesText != null && !commonPropertiesText.equals("") && formProperties == null && dataProperties == null && styleProperties == null) {
						parseCommonProperties();
					}
					// FormReader receives formOnly as well.
					t = new FormReader(viewer, formOnly).parse(formText);
				} catch (Exception e) {
					throw e;
				} finally {
					if (t == null) {
						System.out.println("Fail on form creation");
					}
				}
				return t;
			} catch (OptionalDataException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				System.out.println("(FORM) Exception : " + e);
				throw e;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// form file under the form folder; the name may not lead out of that folder
	private File resolveFormFile(String baseDir, String name) throws IOException {
		// The base folder is baseDir itself when it ends with a separator, else its parent, e.g.
		// "/forms/" and "/forms/x_" both check against /forms. Canonical paths resolve ".." and
		// links before the prefix test, and the added separator stops /forms2 from passing as
		// inside /forms.
		File file = new File(baseDir + name);
		// Without a base folder the name is used as given.
		if (baseDir == null || baseDir.equals("")) {
			return file;
		}
		File baseFile = (baseDir.endsWith("/") || baseDir.endsWith("\\")) ? new File(baseDir) : new File(baseDir).getAbsoluteFile().getParentFile();
		if (baseFile == null) {
			return file;
		}
		String base = baseFile.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.startsWith(prefix)) {
			throw new IOException("Form file is outside of the form directory : " + name);
		}
		return file;
	}

	/**
	 * Splits the common item text into form, data and style properties; does nothing once any set
	 * exists or when the text is empty.
	 */
	private void parseCommonProperties() {
		if (formProperties == null && dataProperties == null && styleProperties == null) {
			try {
				if (commonPropertiesText == null || commonPropertiesText.equals("")) {
					return;
				}
				Properties[] properties = CommonPropertyReader.parse(commonPropertiesText, this);
				if (properties != null) {
					formProperties = properties[0];
					dataProperties = properties[1];
					styleProperties = properties[2];
				}
			} catch (Exception e) {
				System.out.println("(COMMON PROPERTY) Exception : " + e);
			}
		}
	}

	// reads the downloaded common properties file and deletes it
	private void loadCommonPropertiesFile() {
		if (formProperties == null && dataProperties == null && styleProperties == null) {
			File file = null;
			try {
				file = new File(FileUtil.getCommonFileName(cacheDir));
				Properties[] properties = CommonPropertyReader.load(file, this);
				if (properties != null) {
					formProperties = properties[0];
					dataProperties = properties[1];
					styleProperties = properties[2];
				}
			} catch (Exception e) {
			} finally {
				if (file != null) {
					try {
						file.delete();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Stores the page width of the current form's layout in pageWidth.
	 */
	private void readPageLayout() {
		PageLayout layout = currentReport.getPageLayout();
		layout.getOrientation();
		pageWidth = layout.getWidth();
	}

	/**
	 * Applies arguments and hands the form to PrintSetup; failures there are swallowed.
	 */
	public final void printReport() {
		applyReportArgs();

		PrintSetup ph = new PrintSetup(this, null);
		try {
			ph.setData(this.currentReport, this.currentReport.content);
		} catch (Exception pe) {
		}
	}

	/**
	 * Applies arguments, exports currentReport in exportType through the kept or a new builder,
	 * then records the builder's page count for getTotalPage.
	 */
	public final void executeExport()  throws IOException, InterruptedException {

        if (isDebug) {
            ViewerLog.log("Execute Export - " + jrfFileName, debugId);
        }

		applyReportArgs();

		if (isDebug) {
			ViewerLog.log("Set Argument", debugId);
		}

		// A new builder is made on the first export and on every export while ipaEnabled is off.
		if ( exportBuilder == null || !this.ipaEnabled ) {
			exportBuilder = new DocumentBuilder(this, null);
		}

		exportBuilder.exportWithFormat(currentReport, currentReport.content, this.exportType);
		totalPages = exportBuilder.getPageCount();
	}

	/**
	 * Exports a clone of currentReport in resized form after storing mergeData as arg and applying
	 * it to the clone's argument table.
	 */
	public final void exportReportResizing(String mergeData, String type, String outputFile) throws IOException, InterruptedException {
		ReportTemplate t = (ReportTemplate) this.currentReport.clone();
		setArg(mergeData);
		Hashtable argMap = parseKeyValuePairs(mergeData);
		applyArgInfos(t.getArguments(), argMap);
		exportDone = false;
		new DocumentBuilder(this, null).exportResized(t, t.content, type, outputFile);
	}

	public final void exportReportResizing(String type, String outputFile) throws IOException, InterruptedException {
		ReportTemplate t = (ReportTemplate) this.currentReport.clone();
		exportDone = false;
		new DocumentBuilder(this, null).exportResized(t, t.content, type, outputFile);
	}

	/**
	 * Sets exportFileName to outputFile, which stays set after the export.
	 */
	public final void exportReport(String mergeData, String outputFile) throws IOException, InterruptedException {
		ReportTemplate t = (ReportTemplate) this.currentReport.clone();
		setArg(mergeData);
		Hashtable argMap = parseKeyValuePairs(mergeData);
		applyArgInfos(t.getArguments(), argMap);
		exportDone = false;
		this.exportFileName = outputFile;
		new DocumentBuilder(this, null).exportWithFormat(t, t.content, this.exportType);
	}

	public final void exportReport(String outputFile) throws IOException, InterruptedException {
		ReportTemplate t = (ReportTemplate) this.currentReport.clone();
		exportDone = false;
		this.exportFileName = outputFile;
		new DocumentBuilder(this, null).exportWithFormat(t, t.content, this.exportType);
	}

	/**
	 * Parses arg and fills the current form's argument values by name, with names missing from arg
	 * set to ""; the master form, if loaded, gets the same values.
	 */
	public final void applyReportArgs() {
		Hashtable argMap = parseKeyValuePairs(arg);
		applyArgInfos(currentReport.getArguments(), argMap);
		if (masterReport != null) {
		    ValueTable arguments = masterReport.getArguments();
		    applyArgValues(masterReport, arguments, argMap);
		}
	}

	/**
	 * Looks the path up on the class path; returns null when applet is set or the resource is
	 * missing.
	 */
	public final Image loadImage(String path, boolean applet) {

	    Image image = null;

		URL url = this.getClass().getResource(path);
        if (url != null && !applet) {
            image = Toolkit.getDefaultToolkit().getImage(url);
        }
        return image;
	}

	/**
	 * Takes tokens in turns as key and value, trimmed, e.g. "a#1#b#2" gives a=1 and b=2; a
	 * trailing key without value is dropped and a repeated key keeps its last value.
	 */
	private Hashtable parseKeyValuePairs(String source) {
	    Hashtable paramMap = new Hashtable();

		if (source != null && !"".equals(source)) {
			StringSplitter st = new StringSplitter(source, "#");
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				if (st.hasMoreTokens()) {
					String s_value = st.nextToken();
					paramMap.put(key.trim(), s_value.trim());
				}
			}
		}
		return paramMap;
	}

	//db change
	private void applyDbInfos(Hashtable infoMap, Hashtable dataMap) {
		// With a single data source, every dbid in infoMap gets it; otherwise each dataMap key
		// that names a dbid gets its value, and other keys are ignored. Errors are printed.
		try {
		    if (singleDataSource.equals("")) {
				String key = "";
				Enumeration enu = dataMap.keys();
				while (enu.hasMoreElements()) {
					key = enu.nextElement().toString().trim();
		            DataSourceInfo info = (DataSourceInfo)infoMap.get(key);
		            if (info != null) {
		                info.setDataSource((String)dataMap.get(key));
		            }
				}
		    } else {
				//single db connect
			    Enumeration enu = infoMap.keys();
				while (enu.hasMoreElements()) {
		            ((DataSourceInfo) infoMap.get(enu.nextElement().toString())).setDataSource(singleDataSource);
				}
            }
		} catch (Exception e) {
		    System.out.println(new StringBuffer().append("error on setting dbinfos : ").append(e.getMessage()).toString());
		}
	}

	/**
	 * Uses currentReport's ICM data sources even when the argument table belongs to a clone.
	 */
	private void applyArgInfos(ValueTable arguments, Hashtable argMap) {
		applyArgValues(currentReport, arguments, argMap);
	}

	/**
	 * For each ICM data source of type Servlet that has an argument of the same key, rebuilds its
	 * URL from that value; then the argument values are rewritten.
	 */
	private void applyArgValues(ReportTemplate ft, ValueTable arguments, Hashtable argMap) {
		try {
			Hashtable fm = ft.getIcmDataSources();
			if (fm != null) {
				String key = "";
				Enumeration enuRow = fm.keys();
			    while (enuRow.hasMoreElements()) {
					key = (String) enuRow.nextElement();
					IcmDataSource dataSource = (IcmDataSource) fm.get(key);
					if (dataSource.getType().equals("Servlet") && argMap.get(key) != null) {
					    dataSource.buildUrl((String)argMap.get(key));
					}
			    }
			}
			// USE REFERENCE
			Vector names = arguments.getNames();
			Vector values = arguments.getValues();
			// Values are cleared and rebuilt to match names one to one, e.g. names [from, to] with
			// arg "to#9" give values ["", "9"].
			values.removeAllElements();
			String key = "";
			for (int i = 0; i < names.size(); i++) {
				key = names.elementAt(i).toString();
				values.addElement(argMap.get(key) == null ? "" : (String)argMap.get(key));
			}
		} catch (Exception e) {
            System.out.println("error on setting arginfos");
		}
	}

	/**
	 * Two passes. First, for each dbid whose data source name is a key in dataMap, that data
	 * becomes the extra SQL of every query and merge query of the dbid. Second, each dataMap key
	 * that is also a query or merge query name sets that query directly. Errors are swallowed.
	 */
	public final void applyParameterDatasets(ReportTemplate page, Hashtable dbidMap, Hashtable dataMap) {
		try {
		    String key = "";
			Enumeration enuDbid = dbidMap.keys();
			while (enuDbid.hasMoreElements()) {
				key = enuDbid.nextElement().toString().trim();
				String src = ((DataSourceInfo) dbidMap.get(key)).getDataSource();
				if (dataMap.get(src) != null) { //dsid found
					Hashtable queryMap = page.getQueriesByDbid(key);
					Enumeration enuCon = queryMap.keys();
					QueryDefinition simpleQuery = null;
					while (enuCon.hasMoreElements()) {
                        simpleQuery = (QueryDefinition)queryMap.get(enuCon.nextElement().toString().trim());
                        if (simpleQuery != null) {
                            simpleQuery.setExtraSql((String)dataMap.get(src));
                        }
					}
                    queryMap = page.getMergeQueriesByDbid(key);
                    enuCon = queryMap.keys();
                    while (enuCon.hasMoreElements()) {
                        simpleQuery = (QueryDefinition) queryMap.get(enuCon.nextElement().toString().trim());
                        if (simpleQuery != null) {
                            simpleQuery.setExtraSql((String) dataMap.get(src));
                        }
                    }
				}
			}

			enuDbid = dataMap.keys();
			while (enuDbid.hasMoreElements()) {
			    key = enuDbid.nextElement().toString().trim();

                // Sets the query named key, if the map holds one; an empty map skips the step.
                Hashtable queryMap = page.getQueries();
                Enumeration enuCon = queryMap.keys();
                while (enuCon.hasMoreElements()) {
                    enuCon.nextElement().toString().trim();
                    QueryDefinition multiColumnQuery = (QueryDefinition)queryMap.get(key);
                    if (multiColumnQuery != null) {
                        multiColumnQuery.setExtraSql((String)dataMap.get(key));
                        break;
                    }
                }
                queryMap = page.getMergeQueries();
                enuCon = queryMap.keys();
                while (enuCon.hasMoreElements()) {
                    enuCon.nextElement().toString().trim();
                    QueryDefinition scriptQuery = (QueryDefinition)queryMap.get(key);
                    if (scriptQuery != null) {
                        scriptQuery.setExtraSql((String)dataMap.get(key));
                        break;
                    }
                }
			}
		} catch (Exception e) {

		}
    }

	/**
	 * Keyed by dbid: a key that is a dbid sets the extra SQL of all that dbid's queries and merge
	 * queries, and any other key is tried as a query or merge query name. Null or empty data does
	 * nothing.
	 */
	public final void applyDatasetValues(ReportTemplate page, Hashtable dbidMap, Hashtable dataMap) {
		if (dataMap == null || dataMap.size() < 1) {
            return;
        }
		try {
			String key = "";
			Enumeration enuDbid = dataMap.keys();
			while (enuDbid.hasMoreElements()) {
				key = enuDbid.nextElement().toString().trim();
				if ((DataSourceInfo) dbidMap.get(key) != null) { // dsid found
					Hashtable queryMap = page.getQueriesByDbid(key);
					Enumeration enuCon = queryMap.keys();
					QueryDefinition simpleQuery = null;
					while (enuCon.hasMoreElements()) {
                        simpleQuery = (QueryDefinition) queryMap.get(enuCon.nextElement().toString().trim());
						if (simpleQuery != null) {
                            simpleQuery.setExtraSql((String) dataMap.get(key));
						}
					}
					queryMap = page.getMergeQueriesByDbid(key);
					enuCon = queryMap.keys();
					while (enuCon.hasMoreElements()) {
                        simpleQuery = (QueryDefinition) queryMap.get(enuCon.nextElement().toString().trim());
						if (simpleQuery != null) {
                            simpleQuery.setExtraSql((String) dataMap.get(key));
						}
					}
				} else {
                    Hashtable queryMap = page.getQueries();
                    Enumeration enuCon = queryMap.keys();
                    while (enuCon.hasMoreElements()) {
                        enuCon.nextElement().toString().trim();
                        QueryDefinition multiColumnQuery = (QueryDefinition)queryMap.get(key);
                        if (multiColumnQuery != null) {
                            multiColumnQuery.setExtraSql((String)dataMap.get(key));
                            break;
                        }
                    }
                    queryMap = page.getMergeQueries();
                    enuCon = queryMap.keys();
                    while (enuCon.hasMoreElements()) {
                        enuCon.nextElement().toString().trim();
                        QueryDefinition scriptQuery = (QueryDefinition)queryMap.get(key);
                        if (scriptQuery != null) {
                            scriptQuery.setExtraSql((String)dataMap.get(key));
                            break;
                        }
                    }
                }
			}
		} catch (Exception e) {

		}
    }

	/**
	 * Only -1 or non-negative scales are stored as given, e.g. -0.5 becomes -1.
	 */
	public final void setExportDS(double scale) {
		if (scale != -1 && scale < 0) {
			exportDsScale = -1d;
		} else {
			exportDsScale = scale;
		}
	}

	public final void setServletURL1( String url ) {
		this.servletURL1 = url;
	}

	public final void setServletURL2( String url ) {
		this.servletURL2 = url;
	}

	public final void setJrfFileDir( String url ) {
		this.jrfFileDir = url;
	}

	public final void setJrfFileName ( String url ) {
		this.jrfFileName = url;
	}

	public final void setDataSource( String str ) {
		this.dataSource = str;
	}

	public final void setArg( String str ) {
		this.arg = str;
	}

	public final void setExectype( String str ) {
		this.exectype = str;
	}

	public final void setResource( String str ) {
		this.resource = str;
	}

	public final String getFileUrl() {
		return this.fileURL;
	}

	public final String getJrfFileName() {
		return this.jrfFileName;
	}

	public final void setUTF8(boolean b) {
		this.isUTF8 = b;
	}

	public final void setServletRootURL( String servletRootURL ) {
		this.servletRootURL = servletRootURL;
	}

	public final void setDeflater(boolean b) {
		this.isDeflater = b;
	}

	public final void setBase64(boolean b) {
		this.isBase64 = b;
	}

	public final void setUnicode ( boolean b ) {
		this.isUnicode = b;
	}

	public final void setURF ( boolean b ) {
		this.isURF = b;
	}

	public final synchronized void setFontPath ( String fontPathUrl ) {
		ReportState.viewerKey = fontPathUrl;
	}

	public final void setFontRevision ( boolean b ) {
		this.fontRevision = b;
	}

	/**
	 * Finds "windows" or "winnt" in the lower-cased java.library.path and keeps it with the three
	 * characters before it, e.g. "c:\windows\system32" gives "c:\windows\Fonts". When neither is
	 * found, or anything throws, C:\windows\Fonts is returned.
	 */
	public final static String getDefaultFontDir() {
		try {
			String lib = System.getProperty("java.library.path").toLowerCase();
			String keys[] = { "windows", "winnt" };
			boolean search = true;
			for (int n = 0, i = 0; search; n++) {
				if ((i = lib.indexOf(keys[n])) != -1) {
					lib = lib.substring(i - 3, i + keys[n].length());
					break;
				}
			}
			return (lib + "\\Fonts");
		} catch (Exception e) {
			return "C:\\windows\\Fonts";
		}
	}

    public final Hashtable getDatasetMap() {
        return this.dataMap;
    }

    /**
     * Each value must be a Vector of String[] rows; it becomes a String[][] in the same order, and
     * the new map replaces dataMap.
     */
    public final void convertDatasetVectors(Hashtable htTargetMap) {
        Hashtable datasetMap = new Hashtable();
        Enumeration keys = htTargetMap.keys();
        String key = null;
        Vector datasets = null;
        while (keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            datasets = (Vector)htTargetMap.get(key);
            int rowCount = datasets.size();
            String[][] values = new String[rowCount][];
            for (int i=0; i<rowCount; i++) {
                values[i] = (String[])datasets.elementAt(i);
            }
            datasetMap.put(key, values);
        }
        this.dataMap = datasetMap;
    }

	public final boolean isBundle() {
		return this.resourceMode;
	}

	public final int getTotalPage() {
		return this.totalPages;
	}

	public final String getOrientation() {
		if ( currentReport == null ) {
			return "";
		}

		return currentReport.getPageLayout().getOrientation();
	}

	public final void setBundle(boolean b) {
		this.resourceMode = b;
	}

	/**
	 * Replaces TAB, ENTER, BACKSPACE, CARRIAGE-RETURN and FORM-FEED with their control characters,
	 * e.g. "ENTERTAB" becomes a newline then a tab; param must not be null.
	 */
	public final static String replaceKeywords ( String param ) {

		if ( param.indexOf("TAB") != -1 ) {
			param = Convert.replace(param, "TAB", "\t");
		}

		if ( param.indexOf("ENTER") != -1 ) {
			param = Convert.replace(param, "ENTER", "\n");
		}

		if ( param.indexOf("BACKSPACE") != -1 ) {
			param = Convert.replace(param, "BACKSPACE", "\b");
		}

		if ( param.indexOf("CARRIAGE-RETURN") != -1 ) {
			param = Convert.replace(param, "CARRIAGE-RETURN", "\r");
		}

		if ( param.indexOf("FORM-FEED") != -1 ) {
			param = Convert.replace(param, "FORM-FEED", "\f");
		}

		return param;
	}

	public final void setDebugMode ( boolean debugFlag ) {
		this.isDebug = debugFlag;
	}

	public final String getDataText() {
		return dataText;
	}

	// encoding type of the form file names sent to the servlet
	public final int encodingType(boolean isDeflater, boolean isUnicode, boolean isBase64) {
		// Codes read by makeReportForm: deflate without Base64 gives 1 whatever isUnicode is,
		// deflate with Base64 gives 0 with isUnicode or 2 without, and without deflate Unicode
		// gives 4 or 3 and plain gives 6 or 5, the lower code with Base64.
		int encodingType = 0;

		if (isDeflater) {
			if (isUnicode) {
				encodingType = !isBase64 ? 1 : 0;
			} else {
				encodingType = !isBase64 ? 1 : 2;
			}
		} else {
			if (isUnicode) {
				encodingType = !isBase64 ? 4 : 3;
			} else {
				encodingType = !isBase64 ? 6 : 5;
			}
		}

		return encodingType;
	}
	
	/**
	 * Trimmed comma-separated names in order, e.g. "a.jrf, b.jrf" gives [a.jrf, b.jrf].
	 */
	private ArrayList splitJrfNames(String jrfList) {
	    ArrayList jrfArray = new ArrayList();
	    StringSplitter st = new StringSplitter(jrfList, ",");
		int jrfCount = st.countTokens();
		for (int i = 0; i < jrfCount; i++) {
			jrfArray.add(i, st.nextElement().toString().trim());
		}
		
		return jrfArray;
	}

	/**
	 * Reads argText two tokens at a time as name and value; a trailing name without a value maps
	 * to "".
	 */
	private Hashtable parseFontRevisions(String argText, int pageNo) {
		Hashtable revisionMap = new Hashtable();
		
		if ( argText != null ) {
			StringSplitter revision = new StringSplitter(argText, "#" );
			int r = 0;	
			int length = revision.countTokens();
			for ( int i = 0; i < length; i=i+2 ) {
				 String revisionId = revision.nextElement().toString().trim();
				//full id name format: idName.currentPageNo
				r = revisionId.indexOf(".");
				if ( r > 0 ) {
					int pageNum = Integer.parseInt(revisionId.substring(r+1, revisionId.length()-r-1)) - 1;
					if ( pageNum == pageNo ) {
						revisionId = revisionId.substring(0, r);
					} else {
						continue;
					}
				}

				if ( (i+1) >= length ) {
					revisionMap.put( revisionId, "" );
				} else {
					revisionMap.put( revisionId, revision.nextElement().toString().trim() );
				}
			}
		}

		return revisionMap;
	}
	
	/**
	 * Two modes. When cacheEnabled is set, the call is not forced and exectype is not TYPE0, the
	 * map is parsed from arg once. Otherwise, for multi builds or forced calls, each key "name.N"
	 * with N-1 equal to pageIndex is also stored under "name", e.g. "title.2"=X adds title=X at
	 * index 1. Copies from earlier indexes stay in the map.
	 */
	private void applyFontRevisions( int pageIndex, boolean forceRevision ) {
		if ( !exectype.equals("TYPE0") && cacheEnabled && !forceRevision ) {
			if ( fontRevisionMap == null ) {
				fontRevisionMap = parseFontRevisions(arg, pageIndex); 
			}
		}					

		else {
			if (( isMultiReport || forceRevision ) && fontRevisionMap != null && !fontRevisionMap.isEmpty() && fontRevisionMap.size() > 0 ) {
				Vector keys = new Vector();
				Vector values = new Vector();
					
				String key = "";
				String value = "";
				Enumeration enums = fontRevisionMap.keys();
				while (enums.hasMoreElements())	{
					key = (String)enums.nextElement();
					value = (String)fontRevisionMap.get(key);

					//full id name format: idName.currentPageNo
					int r = key.indexOf(".");
					if ( r > 0 ) {
						// Every dotted key must end in a number, or parseInt throws.
						int pageNum = Integer.parseInt(key.substring(r+1, key.length())) - 1;
						if ( pageNum == pageIndex ) {
							//use formatted revisionName
							keys.add(key.substring(0, r));
							values.add(value);
						}
					}						
				}
				
				for ( int i=0; i<keys.size(); i++ ) {
					fontRevisionMap.put(keys.get(i), values.get(i));
				}
			}								
		}			
	}
	
	/**
	 * Copies every page of each input PDF, in order, into outputPdf, sized by the first input's
	 * first page, and copies form fields too; returns false for empty input or any error.
	 */
	public final boolean pdfMerge(String outputPdf, String[] inputPdfs) {
		
		if ( outputPdf == null || inputPdfs == null || inputPdfs.length < 1 ) {
			return false;
		}
		
		try
        {
            int pageOffset = 0;
			Document document = null;
			PdfCopy writer = null;
            for ( int i=0; i<inputPdfs.length; i++ )
            {
            	File file = new File( inputPdfs[i] );
            	FileInputStream fis = new FileInputStream( file );
    			// Each input is read whole into memory before parsing.
    			byte[] data = new byte[(int)file.length()];
    			fis.read( data );
                fis.close();

                PdfReader reader = new PdfReader( data );
                int pages = reader.getNumberOfPages();
                pageOffset += pages;

                if(i == 0)
                {
                    // step 1: creation of a document-object
					document = new Document(reader.getPageSizeWithRotation(1));
                    // step 2: we create a writer that listens to the document
					writer = new PdfCopy(document, 
						new FileOutputStream(outputPdf));
				
                    // step 3: we open the document
					document.open();
                }

                // step 4: we add content
                int j = 0;
                while (j < pages) {
                	j++;
                    writer.addPage(writer.getImportedPage(reader, j));
                }

				if (reader.getAcroForm() != null) {
					writer.copyAcroForm(reader);
				}
            }

            // step 5: we close the document
			if ( document != null ) {
	            document.close();
			}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	return false;
        }

        return true;
	}

	public final VoiceCodeWriter getVoiceWriter() {
		return voiceWriter;
	}
	
	/**
	 * Renders one page of a paged URF as SVG onto out. The byte range comes from the index as in
	 * loadUrfPage, readSvgXml wraps the raw page XML, and the page is painted at scale 2. Returns
	 * false for missing files or read errors; a rendering error sets lastError but still returns
	 * true.
	 */
	public final boolean sendSvgPage( OutputStream out, String strUrfDir, String strIdxFileName, int nPage ) {
    	lastError = "";    	
    	File fUrf = new File(strUrfDir);
    	if (!fUrf.exists()) { 
    		lastError = "XML File not found.";
    		return false; 
    	}
    	
    	File fIdx = new File(strIdxFileName);
    	if (!fIdx.exists()) { 
    		lastError = "Info File not found.";
    		return false; 
    	}
    	
    	RandomAccessFile raf = null;
    	long lngPageOffset = -1;
    	long lngPageEnd = 0;
    	try {
    		raf = new RandomAccessFile(fIdx, "r");
    		
			if ( nPage == 1 ) {
    			lngPageOffset = 0;
				raf.seek(8);		    //읽기위치 지정
				lngPageEnd = raf.readLong();
			} else {
				raf.seek(8*(nPage-1));		    //읽기위치 지정
				lngPageOffset = raf.readLong();
				lngPageEnd = raf.readLong();
			}

            // Here lngPageEnd is an end offset, so the length is end minus start, e.g. entries
            // 1200 and 2500 read 1300 bytes.
            String strText = this.readSvgXml(fUrf, lngPageOffset, lngPageEnd - lngPageOffset);
            
            if ( strText != null && !strText.equals("")) {
                StringReader reader = new StringReader(strText);
                
                pendingUbiDocument = new UbiDocument(strUrfDir);
                if ( pendingUbiDocument != null ) {
        			pendingUbiDocument.setOutputEnabled(multiLanguageEnabled);
                    pendingUbiDocument.setWatermarkPainter(this.langFontMap);
                    pendingUbiDocument.compressedInput = true;
                    if ( pendingUbiDocument.loadFromReader(reader) ) {
                        try {
                        	
                            currentReport = new ReportTemplate(this);
                            pendingUbiDocument.setViewer(this);
                            pendingUbiDocument.setFitToPage(true);
                            
                            if (isBrivovik && voiceWriter == null) {
                            	voiceWriter = new VoiceCodeWriter(this);
                				voiceWriter.setMessage( pendingUbiDocument.getDocumentName() );
                            }
                            
                            // Scale 2 doubles canvas, content size and margins, so a page 595 wide
                            // renders 1190 wide.
                            double svgScale = 2.0;
                            ChartGraphics g = new ChartGraphics((int)(this.pendingUbiDocument.getPageWidth() * svgScale), (int)(this.pendingUbiDocument.getPageHeight() * svgScale));
                            g.setContentSize(this.pendingUbiDocument.getContentWidth() * svgScale, this.pendingUbiDocument.getContentHeight() * svgScale);
                            g.setPageNumber(1);
                            g.translate(this.pendingUbiDocument.getLeftMargin() * svgScale, this.pendingUbiDocument.getTopMargin() * svgScale);
                            pendingUbiDocument.paintPage(g, svgScale, 1);
                            
                            SvgStreamer.write(out, g.getSvg());
                        } catch (Exception e) {
                        	lastError = e.getMessage();
                            if (isDebug) {
                            	ViewerLog.log("SendSvgPage Error" + e.getMessage(), debugId);
                            }
                        }
                    }
                }
                
                reader.close();
            }
    	} catch (Exception e) {
    		lastError = e.getMessage();
    		return false;
		} finally {
			if (raf != null) {
				try { raf.close(); } catch (IOException e) { 
					lastError = e.getMessage();
					return false; 
				}
			}
		}
		
    	return true;
    }
	
    /**
     * Unlike readCompressedPage the bytes are read as plain UTF-8 text, not gunzipped, and every
     * page gets </Doc> appended.
     */
    private String readSvgXml(File fUrf, long lngOffset, long lngLength ) throws IOException {
    	StringBuffer strBuffer = new StringBuffer();
    	FileInputStream fis = null;
    	
    	try {
			fis = new FileInputStream(fUrf);
			fis.skip(lngOffset);			// 파일 건너띄기

			int readCount = 0;
			
			// Only pages after the first get the XML header and <Doc> prepended, so page 1 must
			// carry its own.
			if (lngOffset != 0) {
				// 두번째 페이지 부터는 xml header와 <Doc> tag를 넣어 준다.
				strBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				strBuffer.append("<Doc>");
			}
				
	        byte buf[];
			final int BUF_SIZE = 8*1024;
	        long filLength = lngLength;
			while ( (readCount = fis.read(buf = new byte[BUF_SIZE],0,(int)Math.min((long)BUF_SIZE,filLength))) > 0 ) {		
				strBuffer.append(new String(buf, 0, readCount, "UTF-8"));
				filLength -= readCount;
				if (filLength == 0) {
					break;
				}		
			}
			
			strBuffer.append("</Doc>");
	    
    	} catch ( Exception e ) {
    		throw e;
		} finally {
			if ( fis != null ) {
				try { fis.close(); } catch (Exception ignore) {}
			}
		}
    	
    	return strBuffer.toString().trim();
	}
    
    /**
	 * HTTP연결 설정 클래스를 등록시킨다.
	 * @param httpClassName
	 */
	public final void setHttpConnectionClassName(String httpClassName) {
		// The name is stored even when the class fails to load, so connections then go through the
		// previous httpConnection.
		this.httpClassName = httpClassName;
		if ( httpClassName != null && !"".equals(httpClassName) ) {
			try {
				Class httpClass = Class.forName (httpClassName);
				if (httpClass != null) {
					this.httpConnection = (HttpConnectionImpl)httpClass.newInstance();
				}
			} catch(Exception e) {
				System.out.println("[setHttpConnectionClassName Error] " + e);
			}
		}
	}

	/**
	 * 등록된 HTTP연결 클래스로 연결을 수행하고 URLConnection객체를 반환한다. 등록된 클래스가 없으면 null을 반환한다.
	 * @param address
	 * @return
	 */
	public final URLConnection openDaemonConnection(String address) {
		URLConnection urlCon = null;
		if ( !"".equals(httpClassName) ) {
			urlCon = this.httpConnection.getConnection(address);
		}

		return urlCon;
	}

	/**
	 * 전송받은 URL주소에 대해 연결을 수행하고 URLConnection객체를 반환한다.
	 * @param address
	 * @return
	 */
	public final URLConnection openConnection(String address) {
		// Without a registered class the JDK connection is used, and a malformed address yields
		// null.
		URLConnection urlCon = null;
		if ( !"".equals(httpClassName) ) {
			urlCon = this.httpConnection.getConnection(address);
		} else {
			try {
				urlCon = new URL(address).openConnection();
			}
			catch (Exception e) {
			}
		}

		return urlCon;
	}
	
	/**
	 * File DRM기능수행에 대한 Implementation클래스를 등록한다.
	 * @param drmClassName
	 */
	public final void setFileDrmClassName (String drmClassName) {
		this.drmClassName = drmClassName;
	}
	
	/**
	 * Drm처리를 위한 FileDrm인터페이스를 구현한 객체를 등록된 클래스명으로 생성해서 반환한다.
	 * @return
	 */
	public final FileDrmImpl createDrmInstance() {
		// Makes a new instance on each call; load or construction errors print and give null.
		if( drmClassName != null && !"".equals(drmClassName) ) {
			try {
				Class drmClass = Class.forName (drmClassName);
				if (drmClass == null) {
					return null;
				}
				else {
					return (FileDrmImpl)drmClass.newInstance();
				}
			} catch(Exception e) {
				System.out.println("[getFileDrmClass Error] " + e);
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * 전송받은 대상 파일에 대해 Drm해제를 수행한다.
	 * @param fileName
	 * @return
	 */
	public final boolean convertDrmFile(String fileName) {
		if ( fileName != null && !"".equals(fileName) ) {
			FileDrmImpl fileDrm = createDrmInstance();
			
			if ( fileDrm != null ) {
				try {
					return fileDrm.convertFile(fileName);
				} catch(Exception e) {
					System.out.println("[DRM Convert Error] " + e.getMessage());
					return false;
				}
			}
			else {
				// Drm Class가 연결되지 않았으면 처리를 수행하지 않는다.
				// 무조건 true 리턴.
				return true;
			}
		} else {
			// 변환해야되는 파일명이 미지정 되어 있으면 처리를 수행하지 않는다.
			// 무조건 true 리턴.
			return true;
        }
	}

    /**
     * 다국어 지원 파라미터
     * @param isMultiLang
     */
    public final void setMultiLanguageSupport(boolean isMultiLang) {
    	multiLanguageEnabled = isMultiLang;
    }

    /**
     * 다국어 지원을 위해 지원할 언어와 이에 적합한 Font명을 등록한다.
     * @param langType
     * @param fontFamily
     */
    public final void addLanguageFontName(String langType, String fontFamily) {
    	// Language keys are trimmed and upper-cased, so "ko " and "KO" share one entry.
    	try {
    		if ( langType == null || "".equals( langType ) || 
            	fontFamily == null || "".equals( fontFamily ) ) {
    		return;
            }
        
			String upperCaseLangType = langType.trim().toUpperCase();
			String trimTypeFamily = fontFamily.trim();
        
			langFontMap.setFontName(upperCaseLangType, trimTypeFamily);
        } catch (Exception e) {
        }
    }

    /**
     * 특정 언어가 쓰이는 문자코드 범위를 설정한다.
     * @param langType
     * @param start
     * @param end
     */
    public final void addLanguageUnicodeRange(String langType, char start, char end) {
        try {
            if ( langType == null || "".equals( langType ) ) {
                return;
            }
            
            // Ranges are keyed by the same trimmed, upper-cased language name as the font entries.
            String langTypeUpper = langType.trim().toUpperCase();
            langFontMap.addCharRange(langTypeUpper, start, end);
        } catch (Exception e) {
        }
    }

	// big-endian 4 byte value
	private byte[] toBytes(int v) {    
			// e.g. 258 gives the bytes 0, 0, 1, 2.
			byte[] buf = new byte[4];
	
			buf[0] = (byte)((v >> 24) & 0xFF);
			buf[1] = (byte)((v >> 16) & 0xFF);
			buf[2] = (byte)((v >> 8) & 0xFF);
			buf[3] = (byte)(v & 0xFF);
	
			return buf;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the original Throwable propagates
		// unchanged without being declared.
		throw (T) thrown;
	}
}
