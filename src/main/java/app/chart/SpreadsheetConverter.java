/*
 * Converts a spreadsheet JSON document into report pages of positioned text items. The document
 * holds sheets with sizes, spans, cell data and styles, and may be followed by a data-source
 * section after a marker. setJsonSource stores the input, and layout calls parseSheets, which
 * builds a grid of boxes per sheet and fills columnWidths, rowHeights, sheetNames and
 * bindingValues. Along the way applyCell turns each cell's value and style into text, alignment,
 * colors, borders and font, using parseColor, adjustBrightness and parseBorder. layout then drops
 * blank bottom rows, scales the grid to the page width, splits rows into page-height chunks and
 * emits each chunk through addTextItem, so setJsonSource must come before layout.
 */
package app.chart;

import app.expr.node.LineProperty;
import app.expr.node.PageLayout;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportPage;
import app.expr.node.ReportTemplate;

import com.syroria.jdf.util.Convert;
import com.syroria.jdf.util.DateUtil;
import com.syroria.jdf.util.StrUtil;
import com.syroria.report.repository.item.TextItem;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class SpreadsheetConverter {
	/**
	 * Orders the row keys and column keys of each sheet's dataTable; parseSheets parses them as
	 * integers afterwards.
	 */
	public IntegerComparator comparator = new IntegerComparator(this);
  	/**
  	 * Maps lowercase color names to colors for parseColor. It holds theme names such as "accent
  	 * 1", with percentage-suffixed variants, and web color names. Lookups are exact, so parseColor
  	 * lowercases its input first.
  	 */
  	public Hashtable namedColors = new Hashtable();
	{
        // Runs as an instance initializer, so every converter fills its own table when it is
        // constructed.
        namedColors.put("background 1", Color.white);
		namedColors.put("background 1 80", Color.white);
		namedColors.put("background 1 60", Color.white);
		namedColors.put("background 1 40", Color.white);
		namedColors.put("background 1 -25", new Color(191, 191, 191));
		namedColors.put("background 1 -50", new Color(127, 127, 127));
		namedColors.put("text 1", Color.black);
		namedColors.put("text 1 80", new Color(204, 204, 204));
		namedColors.put("text 1 60", new Color(153, 153, 153));
		namedColors.put("text 1 40", new Color(102, 102, 102));
		namedColors.put("text 1 -25", Color.black);
		namedColors.put("text 1 -50", Color.black);
		namedColors.put("background 2", new Color(231, 230, 230));
		namedColors.put("background 2 80", new Color(249, 251, 250));
		namedColors.put("background 2 60", new Color(244, 245, 245));
		namedColors.put("background 2 40", new Color(240, 241, 240));
		namedColors.put("background 2 -25", new Color(174, 173, 172));
		namedColors.put("background 2 -50", new Color(119, 113, 113));
		namedColors.put("text 2", new Color(68, 84, 106));
		namedColors.put("text 2 80", new Color(214, 221, 228));
		namedColors.put("text 2 60", new Color(173, 185, 201));
		namedColors.put("text 2 40", new Color(133, 151, 175));
		namedColors.put("text 2 -25", new Color(51, 64, 81));
		namedColors.put("text 2 -50", new Color(34, 43, 54));
		namedColors.put("accent 1",  new Color(91, 155, 213));
		namedColors.put("accent 1 80",  new Color(222, 235, 246));
		namedColors.put("accent 1 60",  new Color(190, 215, 238));
		namedColors.put("accent 1 40",  new Color(156, 195, 229));
		namedColors.put("accent 1 -25",  new Color(46, 119, 183));
		namedColors.put("accent 1 -50",  new Color(31, 79, 122));
		namedColors.put("accent 2",  new Color(237, 125, 49));
		namedColors.put("accent 2 80",  new Color(251, 230, 215));
		namedColors.put("accent 2 60",  new Color(247, 204, 174));
		namedColors.put("accent 2 40",  new Color(244, 177, 133));
		namedColors.put("accent 2 -25",  new Color(200, 91, 17));
		namedColors.put("accent 2 -50",  new Color(133, 61, 11));
		namedColors.put("accent 3",  new Color(165, 165, 165));
		namedColors.put("accent 3 80",  new Color(236, 236, 236));
		namedColors.put("accent 3 60",  new Color(218, 218, 218));
		namedColors.put("accent 3 40",  new Color(200, 200, 200));
		namedColors.put("accent 3 -25",  new Color(124, 124, 124));
		namedColors.put("accent 3 -50",  new Color(82, 82, 82));
		namedColors.put("accent 4",  new Color(255, 192, 0));
		namedColors.put("accent 4 80",  new Color(254, 243, 205));
		namedColors.put("accent 4 60",  new Color(254, 230, 154));
		namedColors.put("accent 4 40",  new Color(254, 217, 103));
		namedColors.put("accent 4 -25",  new Color(192, 144, 0));
		namedColors.put("accent 4 -50",  new Color(128, 96, 0));
		namedColors.put("accent 5",  new Color(68, 114, 196));
		namedColors.put("accent 5 80",  new Color(217, 227, 242));
		namedColors.put("accent 5 60",  new Color(180, 199, 231));
		namedColors.put("accent 5 40",  new Color(142, 172, 219));
		namedColors.put("accent 5 -25",  new Color(47, 86, 151));
		namedColors.put("accent 5 -50",  new Color(31, 58, 101));
		namedColors.put("accent 6",  new Color(112, 173, 71));
		namedColors.put("accent 6 80",  new Color(227, 239, 218));
		namedColors.put("accent 6 60",  new Color(199, 223, 180));
		namedColors.put("accent 6 40",  new Color(171, 208, 143));
		namedColors.put("accent 6 -25",  new Color(87, 131, 53));
		namedColors.put("accent 6 -50",  new Color(58, 88, 35));
		
		namedColors.put("aliceblue", new Color(240, 248, 255));
		namedColors.put("antiquewhite", new Color(250, 235, 215));
		namedColors.put("aqua", new Color(0, 255, 255));
		namedColors.put("aquamarine", new Color(127, 255, 212));
		namedColors.put("azure", new Color(240, 255, 255));
		namedColors.put("beige", new Color(245, 245, 220));
		namedColors.put("bisque", new Color(255, 228, 196));
		namedColors.put("black", new Color(0, 0, 0));
		namedColors.put("blanchedalmond", new Color(255, 235, 205));
		namedColors.put("blue", new Color(0, 0, 255));
		namedColors.put("blueviolet", new Color(138, 43, 226));
		namedColors.put("brown", new Color(165, 42, 42));
		namedColors.put("burlywood", new Color(222, 184, 135));
		namedColors.put("cadetblue", new Color(95, 158, 160));
		namedColors.put("chartreuse", new Color(127, 255, 0));
		namedColors.put("chocolate", new Color(210, 105, 30));
		namedColors.put("coral", new Color(255, 127, 80));
		namedColors.put("cornflowerblue", new Color(100, 149, 237));
		namedColors.put("cornsilk", new Color(255, 248, 220));
		namedColors.put("crimson", new Color(220, 20, 60));
		namedColors.put("cyan", new Color(0, 255, 255));
		namedColors.put("darkblue", new Color(0, 0, 139));
		namedColors.put("darkcyan", new Color(0, 139, 139));
		namedColors.put("darkgoldenrod", new Color(184, 134, 11));
		namedColors.put("darkgray", new Color(169, 169, 169));
		namedColors.put("darkgreen", new Color(0, 100, 0));
		namedColors.put("darkkhaki", new Color(189, 183, 107));
		namedColors.put("darkmagenta", new Color(139, 0, 139));
		namedColors.put("darkolivegreen", new Color(85, 107, 47));
		namedColors.put("darkorange", new Color(255, 140, 0));
		namedColors.put("darkorchid", new Color(153, 50, 204));
		namedColors.put("darkred", new Color(139, 0, 0));
		namedColors.put("darksalmon", new Color(233, 150, 122));
		namedColors.put("darkseagreen", new Color(143, 188, 143));
		namedColors.put("darkslateblue", new Color(72, 61, 139));
		namedColors.put("darkslategray", new Color(47, 79, 79));
		namedColors.put("darkturquoise", new Color(0, 206, 209));
		namedColors.put("darkviolet", new Color(148, 0, 211));
		namedColors.put("deeppink", new Color(255, 20, 147));
		namedColors.put("deepskyblue", new Color(0, 191, 255));
		namedColors.put("dimgray", new Color(105, 105, 105));
		namedColors.put("dodgerblue", new Color(30, 144, 255));
		namedColors.put("firebrick", new Color(178, 34, 34));
		namedColors.put("floralwhite", new Color(255, 250, 240));
		namedColors.put("forestgreen", new Color(34, 139, 34));
		namedColors.put("fuchsia", new Color(255, 0, 255));
		namedColors.put("gainsboro", new Color(220, 220, 220));
		namedColors.put("ghostwhite", new Color(248, 248, 255));
		namedColors.put("gold", new Color(255, 215, 0));
		namedColors.put("goldenrod", new Color(218, 165, 32));
		namedColors.put("gray", new Color(128, 128, 128));
		namedColors.put("green", new Color(0, 128, 0));
		namedColors.put("greenyellow", new Color(173, 255, 47));
		namedColors.put("honeydew", new Color(240, 255, 240));
		namedColors.put("hotpink", new Color(255, 105, 180));
		namedColors.put("indianred", new Color(205, 92, 92));
		namedColors.put("indigo", new Color(75, 0, 130));
		namedColors.put("ivory", new Color(255, 255, 240));
		namedColors.put("khaki", new Color(240, 230, 140));
		namedColors.put("lavender", new Color(230, 230, 250));
		namedColors.put("lavenderblush", new Color(255, 240, 245));
		namedColors.put("lawngreen", new Color(124, 252, 0));
		namedColors.put("lemonchiffon", new Color(255, 250, 205));
		namedColors.put("lightblue", new Color(173, 216, 230));
		namedColors.put("lightcoral", new Color(240, 128, 128));
		namedColors.put("lightcyan", new Color(224, 255, 255));
		namedColors.put("lightgoldenrodyellow", new Color(250, 250, 210));
		namedColors.put("lightgray", new Color(211, 211, 211));
		namedColors.put("lightgreen", new Color(144, 238, 144));
		namedColors.put("lightpink", new Color(255, 182, 193));
		namedColors.put("lightsalmon", new Color(255, 160, 122));
		namedColors.put("lightseagreen", new Color(32, 178, 170));
		namedColors.put("lightskyblue", new Color(135, 206, 250));
		namedColors.put("lightslategray", new Color(119, 136, 153));
		namedColors.put("lightsteelblue", new Color(176, 196, 222));
		namedColors.put("lightyellow", new Color(255, 255, 224));
		namedColors.put("lime", new Color(0, 255, 0));
		namedColors.put("limegreen", new Color(50, 205, 50));
		namedColors.put("linen", new Color(250, 240, 230));
		namedColors.put("magenta", new Color(255, 0, 255));
		namedColors.put("maroon", new Color(128, 0, 0));
		namedColors.put("mediumaquamarine", new Color(102, 205, 170));
		namedColors.put("mediumblue", new Color(0, 0, 205));
		namedColors.put("mediumorchid", new Color(186, 85, 211));
		namedColors.put("mediumpurple", new Color(147, 112, 219));
		namedColors.put("mediumseagreen", new Color(60, 179, 113));
		namedColors.put("mediumslateblue", new Color(123, 104, 238));
		namedColors.put("mediumspringgreen", new Color(0, 250, 154));
		namedColors.put("mediumturquoise", new Color(72, 209, 204));
		namedColors.put("mediumvioletred", new Color(199, 21, 133));
		namedColors.put("midnightblue", new Color(25, 25, 112));
		namedColors.put("mintcream", new Color(245, 255, 250));
		namedColors.put("mistyrose", new Color(255, 228, 225));
		namedColors.put("moccasin", new Color(255, 228, 181));
		namedColors.put("navajowhite", new Color(255, 222, 173));
		namedColors.put("navy", new Color(0, 0, 128));
		namedColors.put("oldlace", new Color(253, 245, 230));
		namedColors.put("olive", new Color(128, 128, 0));
		namedColors.put("olivedrab", new Color(107, 142, 35));
		namedColors.put("orange", new Color(255, 165, 0));
		namedColors.put("orangered", new Color(255, 69, 0));
		namedColors.put("orchid", new Color(218, 112, 214));
		namedColors.put("palegoldenrod", new Color(238, 232, 170));
		namedColors.put("palegreen", new Color(152, 251, 152));
		namedColors.put("paleturquoise", new Color(175, 238, 238));
		namedColors.put("palevioletred", new Color(219, 112, 147));
		namedColors.put("papayawhip", new Color(255, 239, 213));
		namedColors.put("peachpuff", new Color(255, 218, 185));
		namedColors.put("peru", new Color(205, 133, 63));
		namedColors.put("pink", new Color(255, 192, 203));
		namedColors.put("plum", new Color(221, 160, 221));
		namedColors.put("powderblue", new Color(176, 224, 230));
		namedColors.put("purple", new Color(128, 0, 128));
		namedColors.put("red", new Color(255, 0, 0));
		namedColors.put("rosybrown", new Color(188, 143, 143));
		namedColors.put("royalblue", new Color(65, 105, 225));
		namedColors.put("saddlebrown", new Color(139, 69, 19));
		namedColors.put("salmon", new Color(250, 128, 114));
		namedColors.put("sandybrown", new Color(244, 164, 96));
		namedColors.put("seagreen", new Color(46, 139, 87));
		namedColors.put("seashell", new Color(255, 245, 238));
		namedColors.put("sienna", new Color(160, 82, 45));
		namedColors.put("silver", new Color(192, 192, 192));
		namedColors.put("skyblue", new Color(135, 206, 235));
		namedColors.put("slateblue", new Color(106, 90, 205));
		namedColors.put("slategray", new Color(112, 128, 144));
		namedColors.put("snow", new Color(255, 250, 250));
		namedColors.put("springgreen", new Color(0, 255, 127));
		namedColors.put("steelblue", new Color(70, 130, 180));
		namedColors.put("tan", new Color(210, 180, 140));
		namedColors.put("teal", new Color(0, 128, 128));
		namedColors.put("thistle", new Color(216, 191, 216));
		namedColors.put("tomato", new Color(255, 99, 71));
		namedColors.put("turquoise", new Color(64, 224, 208));
		namedColors.put("violet", new Color(238, 130, 238));
		namedColors.put("wheat", new Color(245, 222, 179));
		namedColors.put("white", new Color(255, 255, 255));
		namedColors.put("whitesmoke", new Color(245, 245, 245));
		namedColors.put("yellow", new Color(255, 255, 0));
		namedColors.put("yellowgreen", new Color(154, 205, 50));
	}

	/**
	 * Raw input set by setJsonSource. parseSheets returns null while it is empty, so layout needs
	 * it set first.
	 */
	String jsonSource = "";
	/**
	 * Indexed [sheet][column] and [sheet][row]. parseSheets reallocates both and layout reads them
	 * to place items, so both methods must see the same parse.
	 */
	int[][] columnWidths = null;
	int[][] rowHeights = null;
	
	/**
	 * Font family given to text items, both as the fallback in addTextItem and whenever a cell's
	 * font style is applied.
	 */
	String defaultFont = "굴림";
	/**
	 * Number of rows and columns skipped at each edge of every sheet during layout; at 0 the whole
	 * grid is used.
	 */
	int offset = 0;
	
	/**
	 * One quoted name is appended per kept sheet, in the order parseSheets fills boxes; layout
	 * derives page titles from these entries.
	 */
	private ArrayList sheetNames = new ArrayList();
	
	private final double pixelScale = 0.75; // 엑셀 픽셀당 포인트 크기
	
	public static final void main(String args[]) {
		double changePoint = -9.25; 
		DecimalFormat df = new DecimalFormat("0;[Red](0)"); 
		String s = df.format(changePoint); 
	}

	public SpreadsheetConverter() {
	}

	/**
	 * Must be called before layout. The string may carry a data-source section after the marker
	 * read in parseSheets.
	 */
	public final void setJsonSource(String jsonSource) {
		this.jsonSource = jsonSource;
	}
	
	/**
	 * Flattened data-source values keyed by path. parseSheets fills them and applyCell reads them
	 * through a cell's bindingPath.
	 */
	private Hashtable bindingValues = new Hashtable();
	
	/**
	 * Parses the stored JSON, optionally sizes the page to the sheets, then fills the template's
	 * "MP" group with one set of items per page of each sheet. It returns the same template with
	 * titles set. With isPageLayout the page grows to fit the largest sheet and nothing is scaled;
	 * otherwise a sheet wider than the content area is shrunk to fit it.
	 */
	public final ReportTemplate layout(ReportTemplate template, boolean isPageLayout) {
		
		TextBox tb = null;
		Box[][][] boxes = parseSheets();
		int pageWidth = 0;
		int pageHeight = 0;
		Vector items = null;
		int bandHeight = 0;
		ReportPage band = null;
		
		PageLayout lo = template.getPageLayout();
		
		// Sums each sheet's inner widths and heights, keeps the maxima and then adds the margins,
		// so the content area holds the largest sheet without scaling. Example: sheets of 400x300
		// and 500x200 give 500x300 before margins.
		if (isPageLayout) {
			int rw = 0;// 페이지 width
			int rh = 0;// 페이지 height
			int cw = 0;
			int ch = 0;
			for (int i = 0; i < this.columnWidths.length; i++) {
				cw = 0;
				ch = 0;
				for(int j = this.offset; j < this.columnWidths[i].length - this.offset; j++){
					cw += this.columnWidths[i][j];
				}
				for(int j = this.offset; j < this.rowHeights[i].length - this.offset; j++){
					ch += this.rowHeights[i][j];
				}
				rw = Math.max(rw, cw);
				rh = Math.max(rh, ch);
			}
			lo.setRawWidth(rw + lo.getLeftMargin() + lo.getRightMargin());
			lo.setRawHeight(rh + lo.getTopMargin() + lo.getBottomMargin());
		}
		
		pageWidth = lo.getContentWidth();
		pageHeight = lo.getContentHeight();
		
		// Only the group named "MP" receives items, and its height becomes the height of every
		// extra band.
		ReportGroup2 group = template.getRootSection().getBandByName("MP");
		bandHeight = group.getHeight();// detail band height (empty)
		ArrayList pages = new ArrayList();
		
		for (int n = 0; n < boxes.length; n++) {
			
			int currentWidth = 0;
			int currentHeight = 0;
			int w2 = 0;
			int h2 = 0;
			int cl = 0;
			int[] cp = null;
			
			// Visible column and row counts after trimming offset from both edges.
			w2 = this.columnWidths[n].length - (this.offset * 2);
			h2 = this.rowHeights[n].length - (this.offset * 2);
			
			// Boxes that carry nothing but borders count as empty from here on, which lets the
			// next loop treat their rows as blank.
			for (int i = boxes[n].length - this.offset - 1; i >= 0; i--) {
				for(int j = this.offset; j < boxes[n][i].length - this.offset; j++){
					if (boxes[n][i][j] != null && boxes[n][i][j].isEmpty()) {// 내용은 없고 border line들만 걸린 
						boxes[n][i][j] = null;// 약속에 따라 border line이라고 하더라도 null 처리
					}
				}
			}
			
			// 표의 아래쪽부터 비어 있는 row 수를 센다
			boolean empty = false;
			int emptyCnt = 0;
			// Stops at the first row from the bottom that holds any box, so only the trailing
			// blank rows are dropped from the height.
			for (int i = boxes[n].length - this.offset - 1; i >= 0; i--) {
				empty = false;
				for(int j = this.offset; j < boxes[n][i].length - this.offset; j++){
					if (boxes[n][i][j] != null) {
						empty = false;
						break;
					}
					empty = true;
				}
				if(empty){
					emptyCnt++;
				}else{
					break;
				}
			}
			// Example: 30 visible rows, of which the last 4 are blank, give a region of 26 rows.
			int sector_h = (h2-emptyCnt); 

			int regionStartCol = this.offset;
			int regionEndCol = regionStartCol + w2;
			int regionStartRow = this.offset;
			int regionEndRow = regionStartRow + sector_h;
			
			for (int i = regionStartCol; i < regionEndCol; i++) {
				currentWidth += this.columnWidths[n][i];
			}
			for(int j = regionStartRow; j < regionEndRow; j++){
				currentHeight += this.rowHeights[n][j];
			}
			
			// page width / content width에 맞춰 음의 스케일 조정 값을 계산
			double pw = 1;
			double ph = 1;
			// Example: a content width of 500 and a sheet width of 1000 give pw = 0.5. Heights use
			// the same factor, so the proportions stay the same and font sizes shrink with them
			// later. A sheet that already fits keeps a factor of 1.
			if (!isPageLayout) {
				if (pageWidth < currentWidth) {
					pw = pageWidth / (double) currentWidth;
					if (pw > 1) {
						pw = 1;
					}
				}
				if (pw < 1) {
					ph = pw;
				}
			}
			
			// column 위치
			cl = columnWidths[n].length + 1;
			// cp holds the rounded x positions of the column edges, and entry regionEndCol is the
			// right edge. Example: widths 60 and 80 with pw 0.5 give cp = 0, 30, 70. Positions
			// build up as doubles and each edge is rounded on its own, so rounding errors do not
			// add up.
			cp = new int[cl];

			double lastPos = 0;
			for (int i = regionStartCol; i < regionEndCol+1; i++) {
				cp[i] = (int)Math.round(lastPos);
				if(i < regionEndCol){
					lastPos += columnWidths[n][i] * pw;
				}
			}
			
			// Each IndexBuffer holds the page-relative y positions of row edges. The loop below
			// reads size back as the page's first sheet row and count as its number of edges.
			int pgStartRow = regionStartRow;
			double lastHeight = 0;
			double startHeight = 0.00;
			IndexBuffer currentPage = null;
			ArrayList cols = new ArrayList();
			int colCount = rowHeights[n].length + 1;
			currentPage = new IndexBuffer(this, 0, colCount);
			
			// Each pass records a row's top edge and then adds its height. The last pass records
			// the bottom edge and closes the page.
			for (int i = regionStartRow; i < regionEndRow+1; i++) {
				currentPage.add((int)Math.round(lastHeight - startHeight));
				
				if (i < regionEndRow) {
					lastHeight += rowHeights[n][i] * ph;
					
					// 페이지 높이를 넘으면 현재 row부터 다음 페이지로 나눈다
					if (lastHeight - startHeight > pageHeight && i > pgStartRow) {
						// Closing here leaves row i's top edge as the page's last edge. The new
						// page starts at row i with startHeight already past that row, and i--
						// repeats row i so its top is stored as 0 and its height is counted again
						// from the new start. The i > pgStartRow test stops a row taller than the
						// page from splitting forever. Example: page height 100 and rows of 40,
						// 40, 40 give pages with edges 0, 40, 80 and 0, 40.
						cols.add(currentPage);
						currentPage = new IndexBuffer(this, i, colCount);
						pgStartRow = i;
						startHeight = lastHeight;
						i--;
					}
				} else {
					cols.add(currentPage);
				}
			}

			int startRow = 0;
			String sheetName = "";
			String tmp = "";
			
			for (int k = 0; k < cols.size(); k++) {
				currentPage = (IndexBuffer) cols.get(k);
				// startRow is the page's first sheet row and ra holds its edge positions. The rows
				// from startRow through startRow+count-2 belong to this page.
				startRow = currentPage.size;
				int[] ra = currentPage.values;
			
				// A sheet that fits on one page keeps its quoted name. A split sheet gets a
				// numbered suffix inside the quotes, so 'Sheet1' becomes 'Sheet1_2' for its second
				// page.
				if(cols.size() == 1){
					sheetName = this.sheetNames.get(n).toString();
				}else{
					tmp = this.sheetNames.get(n).toString();	
					tmp = tmp.substring(0, tmp.length()-1);
					sheetName = tmp + "_" + (k+1) + "'";
				}
				
				pages.add(sheetName);
				
				// The first page of the first sheet fills the group itself. Every later page gets
				// a new band of the group's height, and band is read again when its items are
				// attached below.
				if((n > 0 || k > 0)){
					band = new ReportPage(bandHeight);
					group.addBand(band);
				}
				
				items = new Vector();
				
				for (int i = startRow; i < startRow + currentPage.count -1; i++) {//각 행에 대한 loop
					// The top offset rows are trimmed only on the first page, because later pages
					// already start below them.
					if (k == 0 && i < this.offset) continue;
					for (int n2 = this.offset; n2 < boxes[n][i].length - this.offset; n2++) {//각 column에 대한 loop
						if (boxes[n][i][n2] != null) {
							if (!(boxes[n][i][n2] instanceof GridCell)) {
								tb = (TextBox)boxes[n][i][n2];
								// A single-cell text box that does not wrap, is transparent, has
								// hAlign 0, has no border on any side and has text widens over the
								// empty cells to its right, up to the next box. Example: text in
								// column 2, with columns 3 and 4 empty and column 5 filled, gets
								// colSpan 3.
								if(tb.colSpan == 1 && tb.rowSpan == 1 && !tb.wordWrap && tb.transparent && tb.hAlign == 0 && tb.isUnset(tb.leftBorder) && tb.isUnset(tb.rightBorder) && tb.isUnset(tb.topBorder) && tb.isUnset(tb.bottomBorder) && !StrUtil.isNull(tb.text)){
									// 오른쪽의 빈 cell만큼 가로로 넓힌다
									int spanCnt = 0; 
									for(int n3 = n2+1; n3 < boxes[n][i].length - this.offset; n3++){
										if(boxes[n][i][n3] != null) break;
										spanCnt++; 
									}
									if(spanCnt > 0) tb.colSpan += spanCnt;
								}
								// Positions come from the edge tables, so a merged cell's size is
								// the distance between its first edge and the edge just past it.
								tb.anchorX = cp[tb.startCol];
								tb.anchorY = ra[tb.startRow - startRow];
								tb.width = cp[tb.startCol + tb.colSpan] - tb.anchorX;
								// A merge that runs past this page is cut at the page's bottom
								// edge.
								if (tb.startRow + tb.rowSpan - startRow >= currentPage.count) {
									tb.height = ra[currentPage.count - 1] - tb.anchorY;
								} else {
									tb.height = ra[tb.startRow + tb.rowSpan - startRow] - tb.anchorY;
								}
								// The font size is scaled in place on the box, by the same factor
								// as the row heights.
								tb.fontSize = (int)Math.round(tb.fontSize*ph);
								
								addTextItem(template, items, tb);
							} else {
								//같은 페이지 내에서는 행병합 제대로 안써도 되지만.... 특정(장외 표시 페이지들)페이지 첫번째 데이터 첫줄(병합 셀일 경우)은 모든 경계선 정보를 써줘야 한다
								if(k > 0 && i == startRow && boxes[n][i][n2] instanceof GridCell){
									GridCell gcell = (GridCell)boxes[n][i][n2];
									// colIndex holds the origin row (see parseSheets), so this
									// picks merges that began on an earlier page. The origin box
									// is redrawn at the page top with its text cleared, so only
									// its frame and fill carry over, and n2 then skips the rest of
									// the merge. The box is shared, so its text stays cleared
									// afterwards.
									if(gcell.colIndex < i){
										tb = (TextBox)boxes[n][gcell.colIndex][gcell.rowIndex];
										
										tb.anchorX = cp[tb.startCol];
										tb.anchorY = ra[0];
										tb.width = cp[tb.startCol + tb.colSpan] - tb.anchorX;
										if (tb.startRow + tb.rowSpan - startRow >= currentPage.count) {
											// Every page stores its first edge as 0, so ra[0] is 0
											// here and the edge value is already the height.
											tb.height = ra[currentPage.count - 1];
										} else {
											tb.height = ra[tb.startRow + tb.rowSpan - startRow];
										}
										tb.fontSize = (int)Math.round(tb.fontSize*ph);
										tb.text = "";
										
										addTextItem(template, items, tb);
										
										n2 = n2+tb.colSpan-1;
									}
								}
							}
						}
					}
				}
				
				// Items for the first page go to the group; items for any other page go to the
				// band created for it above.
				if(n == 0 && k == 0) group.setItems(items);
				else band.setReportItems(items);

			}
		}
		// One title per emitted page, in the same order as the group's items and bands.
		template.titles = pages;
		return template;
	}
	
	/**
	 * Wraps a positioned TextBox in a TextItem and appends it to items. A box with no font name
	 * falls back to defaultFont, plain, size 8. Only the sides the box has set replace entries in
	 * the item's border map. Each item gets a margin of 1 on every side, and autofont is set to 3
	 * after construction.
	 */
	private void addTextItem(ReportTemplate template, Vector items, TextBox tb){
		
		Hashtable expressions = new Hashtable();
		boolean istableitem = false;
		String brivovikTitle = "";
		java.util.Hashtable linkArgs = new Hashtable();
		String linkStyle = "";
		String textDirection = "H";
		Hashtable customProps = new Hashtable();
		int autofont = 0;
		String type = "TEXT";
		String id = "";
		
		Font labelfont = null;
		if(StrUtil.isNull(tb.fontName)) labelfont = new Font(defaultFont, Font.PLAIN, 8);
		else labelfont = new Font(tb.fontName, tb.fontStyle, tb.fontSize);
		
		TextItem text = new TextItem(type, id, new Point(tb.anchorX, tb.anchorY), new Point(tb.anchorX+tb.width, tb.anchorY+tb.height),
				tb.foreColor, expressions, true, tb.backColor, tb.transparent, tb.text, labelfont, tb.hAlign, tb.vAlign,
				tb.underline, tb.strike, false, -1, 0, 0, "", "", "", "", 0, istableitem, brivovikTitle, linkArgs, linkStyle, textDirection, customProps, autofont);
		text.setUbiViewer(template.viewer);
		Hashtable borderProps = null;
		borderProps = text.makeBorderProperties();
		
		if(tb.topBorder != null){
			borderProps.put("T", tb.topBorder);
		}
		if(tb.bottomBorder != null){
			borderProps.put("B", tb.bottomBorder);
		}
		if(tb.leftBorder != null){
			borderProps.put("L", tb.leftBorder);
		}
		if(tb.rightBorder != null){
			borderProps.put("R", tb.rightBorder);
		}
		text.setBorderProps(borderProps);
		text.setLeftMargin(1);
		text.setRightMargin(1);
		text.setTopMargin(1);
		text.setBottomMargin(1);
		text.setWordWrap(tb.wordWrap);
		text.setAutofont(3);
		items.add(text);
	}
	
	/**
	 * Splits the input into sheet JSON and optional data-source JSON, then fills bindingValues
	 * from the data source. For each kept sheet it builds a rows-by-columns grid: a TextBox at
	 * each cell with data or at a span origin, and one shared GridCell over the rest of each span.
	 * It also fills columnWidths, rowHeights and sheetNames. Any exception is printed and whatever
	 * was built is returned; an empty source returns null.
	 */
	public final Box[][][] parseSheets() {
		
		if(StrUtil.isNull(this.jsonSource)) return null;
		// Character 30 is the ASCII record separator. The marker is that character, then
		// "datasource", then the character again, and everything after it is parsed as the
		// data-source JSON.
		char c = 30;
		String datasourceLabel = "" + c + "datasource" + c;
		
		int idx;
		String dataSource = "";
		String out = this.jsonSource;

		if ((idx = this.jsonSource.indexOf(datasourceLabel)) >= 0) {
			dataSource = this.jsonSource.substring(idx + datasourceLabel.length());
			out = this.jsonSource.substring(0, idx);
		}

		Box[][][] boxes = null;

		try {
			
			if(!StrUtil.isNull(dataSource)){
				JSONObject jo1 = (JSONObject)new JSONParser().parse(dataSource);
				JSONObject dsObj = (JSONObject)jo1.get("dataSource");
				
				if(dsObj.get("_source") != null){
					JSONObject joSource = (JSONObject)dsObj.get("_source");
					if(joSource.size()>0){
						Object[] dataSourceKeys = joSource.keySet().toArray();
						if(dataSourceKeys.length > 0){
							Object item = null;
							String key = "";
							String value = "";
							// Top-level keys map straight to their string values, and one level of
							// nested objects is flattened with a dot. Example:
							// {"cust":{"name":"A"},"total":5} gives "cust.name" -> "A" and "total"
							// -> "5". Null nested values become "".
							for(int k = 0; k < dataSourceKeys.length; k++){
								key = dataSourceKeys[k].toString();
								if(StrUtil.isNull(key)) continue;
								item = joSource.get(key);
								if(item == null) continue;
								if(item instanceof JSONObject){
									JSONObject nestedObject = (JSONObject)item;
									Object[] nestedCellkeys = nestedObject.keySet().toArray();
									
									String nsted = "";
									for(int n1 = 0; n1 < nestedCellkeys.length; n1++){
										nsted = nestedCellkeys[n1].toString();
										if(nestedObject.get(nsted) != null){
											value = nestedObject.get(nsted).toString();
										}else{
											value = "";
										}
										bindingValues.put(key + "." + nsted, value);
									}
								}else{
									value = joSource.get(key).toString();
									bindingValues.put(key, value);
								}
							}
						}
					}
				}
			}

			JSONObject jo = (JSONObject)new JSONParser().parse(out);
			Object itemObj = jo.get("sheetCount");
			if(itemObj != null){
				new Integer(itemObj.toString()).intValue();
			}
			jo = (JSONObject)jo.get("sheets");
			Object[] sheetKeys = jo.keySet().toArray();
			Object[] temp = null;
			// 시트 수는 sheets의 키 개수로 정한다
			int sheetCount = sheetKeys.length;
			
			// With more than one sheet, each key is placed in the slot given by that sheet's
			// "index", so the output order follows that field rather than the order of the JSON
			// keys.
			if(sheetKeys.length > 1){
				temp = new Object[sheetCount];
				String index = "";
				for(int i = 0; i < sheetKeys.length; i++){
					itemObj = ((JSONObject)jo.get(sheetKeys[i])).get("index");
					if(itemObj != null){
						index = itemObj.toString();
						idx = new Integer(index).intValue();
						temp[idx] = sheetKeys[i];
					}
				}
				sheetKeys = temp;
				temp = null;
			}
			// Hidden sheets, whose visible is "false", are dropped and sheetCount shrinks to
			// match, so the arrays below have one entry per kept sheet. Both this step and the
			// reordering are skipped when there is a single sheet.
			if(sheetKeys.length > 1){
				ArrayList list = new ArrayList();
				temp = new Object[sheetCount];
				for(int i = 0; i < sheetKeys.length; i++){
					itemObj = ((JSONObject)jo.get(sheetKeys[i])).get("visible");
					if(itemObj != null && "false".equalsIgnoreCase(itemObj.toString())){
						--sheetCount;
						continue;
					}
					list.add(sheetKeys[i]);
				}
				sheetKeys = list.toArray();
			}
		
			boxes = new Box[sheetCount][][];
			this.columnWidths = new int[sheetCount][];
			this.rowHeights = new int[sheetCount][];
			for(int k = 0; k < sheetKeys.length; k++){
				// The quotes become part of the name, and layout relies on the trailing quote when
				// it adds a page suffix.
				sheetNames.add("'"+sheetKeys[k]+"'");
				JSONObject sheets = (JSONObject)jo.get(sheetKeys[k]);
				Hashtable namedStyles = null;
				Object styles = null;
				JSONObject styl_jo = null;
				// Named styles are keyed by their "name", so applyCell can resolve a cell whose
				// style is a plain string.
				if((styles = sheets.get("namedStyles")) != null){
					JSONArray ja_sty = (JSONArray)styles;
					if(ja_sty.size() > 0){
						namedStyles = new Hashtable();
						for(int n = 0; n < ja_sty.size(); n++){
							styl_jo = (JSONObject)ja_sty.get(n);
							itemObj = styl_jo.get("name");
							if(itemObj != null){
								namedStyles.put(itemObj, styl_jo);
							}
						}
					}
				}
				
				int colCnt = 0;
				int rowCnt = 0;
				
				colCnt = new Integer(sheets.get("columnCount").toString()).intValue();
				rowCnt = new Integer(sheets.get("rowCount").toString()).intValue();
				this.columnWidths[k] = new int[colCnt];
				this.rowHeights[k] = new int[rowCnt];

				// Default sizes: columns are 60 and rows are floor(19/1.333333333) = 14.
				int defaultColumnWidth = (int) Math.floor(60);
				int defaultRowHeight = (int) Math.floor(19.0000/1.333333333);
				for(int i = 0; i < this.columnWidths[k].length; i++) this.columnWidths[k][i] = defaultColumnWidth;
				for(int i = 0; i < this.rowHeights[k].length; i++) this.rowHeights[k][i] = defaultRowHeight; 
				
				Object item = null;
				JSONArray array = null;
				if((item = sheets.get("columns")) != null){
					array = (JSONArray)item;
					int width = 0;
					for(int i = 0; i < array.size() && i < colCnt; i++){
						if(array.get(i) == null) continue;
						if((item = ((JSONObject)array.get(i)).get("size")) != null ){
							// The size is cut to an int before scaling and the result is floored,
							// so a size of 100.9 gives 100 * 0.75 = 75. Entries past columnCount
							// are ignored and null entries keep the default.
							width = (int) Math.floor((int)new Double(item.toString()).doubleValue() * pixelScale);
							this.columnWidths[k][i] = width;
						}
					}
				}
				if((item = sheets.get("rows")) != null){
					array = (JSONArray)item;
					int height = 0;
					for(int i = 0; i < array.size() && i < rowCnt; i++){
						if(array.get(i) == null) continue;
						if((item = ((JSONObject)array.get(i)).get("size")) != null ){
							// Rows use the same conversion, so a size of 20 gives 15.
							height = (int) Math.floor(((int)new Double(item.toString()).doubleValue() * pixelScale)); 
							this.rowHeights[k][i] = height;
						}
					}
				}
				
				// The grid is indexed [row][column], and null means the cell has no content.
				boxes[k] = new Box[rowCnt][colCnt];
				TextBox tbox = null;
				
				if((item = sheets.get("spans")) != null){
					array = (JSONArray)item;
					JSONObject jo3;
					int col = 0;
					int row = 0;
					int colSpan = 0;
					int rowSpan = 0;
					for(int n = 0; n < array.size(); n++){
						jo3 = (JSONObject)array.get(n);
						col = new Integer(jo3.get("col").toString()).intValue();
						row = new Integer(jo3.get("row").toString()).intValue();
						colSpan = new Integer(jo3.get("colCount").toString()).intValue();
						rowSpan = new Integer(jo3.get("rowCount").toString()).intValue();

						// Origins outside the grid are skipped and spans are clipped at the sheet
						// edge. Example: a colCount of 5 at column 8 of a 10-column sheet becomes
						// 2.
						if(row < 0 || row >= rowCnt || col < 0 || col >= colCnt) continue;
						colSpan = Math.min(colSpan, colCnt - col);
						rowSpan = Math.min(rowSpan, rowCnt - row);

						// An existing origin box is reused, so a repeated span only updates its
						// span sizes.
						if(boxes[k][row][col] == null){
							boxes[k][row][col] = new TextBox(this);
							boxes[k][row][col].startCol = col;
							boxes[k][row][col].startRow = row;
						}
						boxes[k][row][col].colSpan = colSpan;
						boxes[k][row][col].rowSpan = rowSpan;
						
						if(colSpan > 1 || rowSpan > 1){
							// 병합 영역의 나머지 cell은 원래 cell을 가리킨다
							GridCell gridCell = new GridCell(this);

							// The fields are stored crosswise: rowIndex holds the origin column
							// and colIndex holds the origin row, and every reader indexes
							// boxes[colIndex][rowIndex] to reach the origin. Example: a span at
							// row 1, column 2 covering 2 rows and 3 columns points cells (1,3),
							// (1,4), (2,2), (2,3) and (2,4) at one GridCell.
							gridCell.rowIndex = col;
							gridCell.colIndex = row;
							for(int i = row; i < row + rowSpan; i++){
								for(int j = col; j < col + colSpan; j++){
									if(i == row && j == col) continue;
									boxes[k][i][j] = gridCell;
								}
							}
						}
					}
				}
				
				JSONObject data = null;
				if((item = sheets.get("data")) != null){
					data = (JSONObject)item;
					Object dataTable = null;
					if((dataTable = data.get("dataTable")) != null){
						JSONObject table = (JSONObject)dataTable;
						Object[] rowKeys = table.keySet().toArray();
						// Row keys, and below that column keys, are sorted first, so cells are
						// applied in the comparator's order.
						Arrays.sort(rowKeys, comparator);
						Object key = null;
						JSONObject jo4 = null;
						
						int rowNum = 0;
						int colNum = 0;
						for(int n1 = 0; n1 < rowKeys.length; n1++){
							key = rowKeys[n1];
							if(table.get(key) == null) continue;
							jo4 = (JSONObject)table.get(key);
							Object[] colKeys = jo4.keySet().toArray();
							Arrays.sort(colKeys, comparator);
							key = null;
							
							for(int n2 = 0; n2 < colKeys.length; n2++){
								key = colKeys[n2];
								if(jo4.get(key) == null) continue;
								JSONObject jo5 = (JSONObject)jo4.get(key);
								rowNum = new Integer(rowKeys[n1].toString()).intValue();
								colNum = new Integer(key.toString()).intValue();
								if(rowNum < 0 || rowNum >= rowCnt || colNum < 0 || colNum >= colCnt) continue;
								// Data for a covered cell goes to the span's origin box but keeps
								// the covered cell's own row and column. This lets applyCell take
								// each edge border from the cells on that edge of the merge.
								if(boxes[k][rowNum][colNum] != null){
									if(boxes[k][rowNum][colNum] instanceof GridCell){
										GridCell gridcell = (GridCell)boxes[k][rowNum][colNum];
										try{
											tbox = (TextBox)boxes[k][gridcell.colIndex][gridcell.rowIndex];	
										}catch(Exception e){
											// 실패하면 직전 cell을 그대로 쓴다
										}
									}else{
										tbox = (TextBox)boxes[k][rowNum][colNum];
									}
								}else{
									// A cell without a span gets a fresh TextBox that starts at
									// its own position.
									tbox = new TextBox(this);
									tbox.startRow = rowNum;
									tbox.startCol = colNum;
									boxes[k][rowNum][colNum] = tbox;
								}
								applyCell(namedStyles, jo5, tbox, rowNum, colNum, -1);
							}
						}
					}
				}
				
			}
		} catch (Exception e) {
			// All sheets share this one handler, so a failure in one sheet stops the sheets after
			// it and leaves their slots null.
			e.printStackTrace();
		}
		return boxes;
	}	
	
	/**
	 * Sets tb's text from a binding path or from the cell value, then applies the cell style:
	 * alignment, colors, borders, font, decoration, number or date format and wrapping. rowNum and
	 * colNum give the cell the data came from, which may lie inside tb's merge, and colSpan is not
	 * read. Returns tb, or null when tb is null.
	 */
	public final TextBox applyCell(Hashtable namedStyles, JSONObject jo, TextBox tb, int rowNum, int colNum, int colSpan) {
		
		if(tb == null) return null;
		
		Object item = null;
		String value = "";
		boolean isNumeric = false;
		boolean isDate = false;
		boolean isOADate = false;
		boolean isCellType = false;
		boolean isFormula = false;
		
		// A non-empty bindingPath takes priority over value, and a path missing from bindingValues
		// gives empty text.
		if(jo.get("bindingPath") != null && !"".equals(jo.get("bindingPath").toString())){
			String bindPath = jo.get("bindingPath").toString();
			if(bindingValues.get(bindPath) != null) value = bindingValues.get(bindPath).toString();
			tb.text = value;
		}else if(jo.get("value") != null){
			if(jo.get("value") instanceof JSONObject){
				JSONObject tmpSubJo = (JSONObject)jo.get("value");
				// Error values carry their text in "_error". isFormula later keeps the formatter
				// from touching them.
				if(tmpSubJo.get("_error") != null){
					value = tmpSubJo.get("_error").toString();
					isFormula = true;
				}
			}else{
				value = jo.get("value").toString();
				isNumeric = true;
				// A value counts as numeric if it parses as a double, so "12.5" and "1e3" count
				// but "12,5" does not.
				try{
					new Double(value).doubleValue();
				}catch(Exception e){
					isNumeric = false;
				}
				// "/OADate(" is 8 characters long, so the substring is the serial between it and
				// the first ')', which then becomes a yyyy/MM/dd string.
				if(value.indexOf("/OADate(") == 0){
					String tmpStr = value.substring(8, value.indexOf(')'));
					value = oaDateToString(tmpStr);
					isOADate = true;
					isDate = true;
				}
				if(jo.get("formula") != null && "TODAY()".equalsIgnoreCase(jo.get("formula").toString())){
					try{
						SimpleDateFormat df = null;
						
						// A trailing Z is rewritten as "-0000" so the pattern's Z letter, which
						// expects a numeric offset, can parse it. If parsing fails the raw value
						// stays, but isDate is still set.
						if(value.indexOf('Z')==value.length()-1) value = value.substring(0, value.length()-1) + "-0000"; 
						df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
						Date date = df.parse(value);
						df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						
						value = df.format(date);
					}catch(Exception e){
					}
					isDate = true;
				}
			}
			tb.text = value;
		}

		JSONObject styles = null;
		
		if(jo != null && jo.get("style") != null){
			
			if(jo.get("style") instanceof String){
				String styl = jo.get("style").toString();
				// If a named style cannot be resolved, styling stops here and only the text is
				// set.
				if(namedStyles == null || namedStyles.get(styl) == null){
					return tb;
				}
				styles = (JSONObject)namedStyles.get(styl);
			}else{
				styles = (JSONObject)jo.get("style");
				// Cell types are read only from inline style objects, and only when the cell has a
				// value.
				if(!"".equals(value) && styles.get("cellType")!= null){
					JSONObject joCellType = (JSONObject)styles.get("cellType");
					if(joCellType.get("typeName") != null){
						String typeName = joCellType.get("typeName").toString();
						// For this type the value is replaced by the text of the first item whose
						// value matches it; if nothing matches, the raw value stays.
						if("7".equals(typeName)){
							isCellType = true;
							if(joCellType.get("items") != null){
								JSONArray ja = (JSONArray)joCellType.get("items");
								if(ja.size() > 0){
									item = null;
									for(int n = 0; n < ja.size(); n++){
										if(ja.get(n) == null) continue;
										item = (JSONObject)ja.get(n);
										if((item != null) && (((JSONObject)item).get("value")!=null) && value.equals(((JSONObject)item).get("value").toString()) ) {
											if(((JSONObject)item).get("text")!= null){
												value = ((JSONObject)item).get("text").toString();
												tb.text = value;
												break;
											}
										}
									}
								}
							}
						}else if("5".equals(typeName)){//checkbox
							// Any value other than "false" counts as checked, and a missing label
							// keeps the raw value.
							if("false".equalsIgnoreCase(value)){
								if(joCellType.get("textFalse") != null) value = joCellType.get("textFalse").toString();
							}else{
								if(joCellType.get("textTrue") != null) value = joCellType.get("textTrue").toString();
							}
							tb.text = value;
						}
					}
				}
			}
			// Cell-type cells are forced to hAlign 0, while an empty value leaves the alignment as
			// it was.
			if(isCellType){
				tb.hAlign = 0;
			}else if(!"".equals(value)){
				if(styles.get("hAlign")!=null){
					tb.hAlign = new Integer(styles.get("hAlign").toString()).intValue();
					// A style hAlign of 3 on a number or date becomes 2, and numbers and dates
					// without an hAlign also get 2.
					if(tb.hAlign == 3 && (isNumeric || isDate)) {
						tb.hAlign = 2;
					}
				}else if(isNumeric){
					tb.hAlign = 2;
				}else if(isDate){
					tb.hAlign = 2;
				}
			}
			
			if(styles.get("vAlign")!=null){
				tb.vAlign = new Integer(styles.get("vAlign").toString()).intValue();
			}
			
			// 색은 병합 영역의 원래 cell에만 적용
			if(tb.startCol == colNum && tb.startRow == rowNum){
				if(styles.get("backColor")!=null){
					tb.backColor = parseColor(styles.get("backColor").toString());
					// An unparseable back color becomes white and transparent, so the box draws no
					// fill, while a parsed color makes the box opaque.
					if(tb.backColor == null){
						tb.backColor = Color.white;
						tb.transparent = true;
					}else{
						tb.transparent = false;
					}
				}

				if(styles.get("foreColor")!=null){
					tb.foreColor = parseColor(styles.get("foreColor").toString());
					if(tb.foreColor == null) tb.foreColor = Color.black;
				}	
			}
			// border는 병합 영역의 가장자리 cell에서만 적용
			if(tb.startCol == colNum && (item = styles.get("borderLeft")) != null){
				tb.leftBorder = parseBorder(tb.leftBorder, (JSONObject)item);
			}
			// Example: a merge that starts at column 2 with colSpan 3 takes its right border from
			// the cell in column 4. Each side is merged into any existing LineProperty through
			// parseBorder.
			if(tb.startCol+tb.colSpan-1 == colNum && (item = styles.get("borderRight")) != null){
				tb.rightBorder = parseBorder(tb.rightBorder, (JSONObject)item);
			}
			if(tb.startRow == rowNum &&	(item = styles.get("borderTop")) != null){
				tb.topBorder = parseBorder(tb.topBorder, (JSONObject)item);
			}
			if(tb.startRow+tb.rowSpan-1 == rowNum && (item = styles.get("borderBottom")) != null){
				tb.bottomBorder = parseBorder(tb.bottomBorder, (JSONObject)item);
			}

			if(styles.get("font") != null){
				String style = styles.get("font").toString();
				if(!StrUtil.isNull(style)){
					// Tokens are read from left to right. "italic" and "bold" or "700" combine
					// into the style, and the first token with "px" after position 0 gives the
					// size. Every token after it forms the family name, and any other earlier
					// tokens are ignored. Example: "italic bold 16px serif" gives ITALIC+BOLD,
					// size 16*72/96 = 12 and name "serif".
					String[] fontAttrs = style.split(" ");
					if(fontAttrs.length > 0){
						int fontStyle = 0;
						int fontSize = -1;
						String fontName = "";
						String fnt = "";
						for(int i2 = 0; i2 < fontAttrs.length; i2++){
							if("italic".equalsIgnoreCase(fontAttrs[i2])){
								if(fontStyle == Font.BOLD){
									fontStyle = Font.ITALIC + Font.BOLD;
								}else{
									fontStyle = Font.ITALIC;  
								}
							}else if("700".equalsIgnoreCase(fontAttrs[i2]) || "bold".equalsIgnoreCase(fontAttrs[i2])){
								if(fontStyle == Font.ITALIC){
									fontStyle = Font.ITALIC + Font.BOLD;
								}else{
									fontStyle = Font.BOLD;  
								}
							}else{
								int front = 0;
								if((front = fontAttrs[i2].indexOf("px")) > 0){
									double fps = 0.00;
									try{
										// px를 pt로 변환
										fnt = fontAttrs[i2].substring(0, front);
										fps = new Double(fnt).doubleValue();
										fps /= 96.0000;
										fps *= 72.0000;
										fps = Math.round(fps);
										fontSize = (int)fps;
									}catch(Exception e){
										
									}
									if(i2 + 1 < fontAttrs.length){
										for(int n = i2 + 1; n < fontAttrs.length; n++){
											fontName += fontAttrs[n] + " ";
										}
										fontName = fontName.trim();
									}
									break;
								}
							}
						}
						// The font fields change only when both a family and a positive size were
						// found. The parsed name only gates this update; the family stored is
						// defaultFont.
						if(!StrUtil.isNull(fontName) && fontSize > 0){

							tb.fontName = defaultFont;
							tb.fontStyle = fontStyle;
							tb.fontSize = fontSize;
						}
					}
				}
			}				
			if(styles.get("textDecoration")!=null){
				String style = styles.get("textDecoration").toString();
				try{
					// Values 1 and 5 set underline, 2 and 6 set strike, and 3 and 7 set both. 0,
					// any other number and any non-number change nothing.
					switch(new Integer(style).intValue()){
						case 0:
							break;
						case 1:
						case 5:
							tb.underline = true;
							break;
						case 2:
						case 6:
							tb.strike = true;
							break;
						case 3:
						case 7:
							tb.underline = true;
							tb.strike = true;
							break;
					}
				}catch(Exception e){
				}
			}
			
			// Error values are never formatted.
			if (styles.get("formatter") != null && !isFormula) {
				String formatter = "";
				if (styles.get("formatter") instanceof JSONObject) {
					JSONObject fmtObj = (JSONObject) styles.get("formatter");
					if (fmtObj.get("formatCached") != null) {
						formatter = fmtObj.get("formatCached").toString();
					}
				} else {
					formatter = styles.get("formatter").toString();
				}
				if (!StrUtil.isNull(formatter)) {
					if (isNumeric) {
						try {
							double dblValue = (new Double(value)).doubleValue();
							value = "";
							DecimalFormat df;
							String tmpStr = "";
							// When there are three or more sections only the first two are kept;
							// otherwise only the first is. Example: "#,##0.00_);(#,##0.00);0"
							// becomes "#,##0.00;(#,##0.00)", so 1234.5 shows as "1,234.50" and -3
							// as "(3.00)". If formatting fails, tb.text keeps the raw value.
							String[] formatters = formatter.split(";");
							if (formatters.length > 2) {
								tmpStr = formatters[0] + ";"
										+ formatters[1];
							} else {
								tmpStr = formatters[0];
							}
							// The order matters: "_)" is removed before a lone "_", so the
							// parenthesis after an underscore goes along with it.
							tmpStr = Convert.replace(tmpStr, "_)", "");
							tmpStr = Convert.replace(tmpStr, "_", "");
							tmpStr = Convert.replace(tmpStr, "\\", "");
							df = new DecimalFormat(tmpStr);
							value = df.format((double) dblValue);
							tb.text = value;
						} catch (Exception E) {
							E.printStackTrace();
						}
					} else if (isDate && !isOADate) {
						formatter = Convert.replace(formatter, "'", "");
						try {
							value = DateUtil.getFmtDateString(value, "YYYY-MM-DD HH:MI:SS", formatter);
							tb.text = value;
						} catch (Exception e) {

						}
					}
				}
			}
			
			// Only a non-empty setting changes wrapping, and any text other than "true" turns it
			// off.
			if (styles.get("wordWrap") != null) {
				String wordwrap = styles.get("wordWrap").toString();
				if (!StrUtil.isNull(wordwrap)) {
					if ("true".equalsIgnoreCase(wordwrap)) {
						tb.wordWrap = true;
					} else {
						tb.wordWrap = false;
					}
				}
			}
		}
		
		return tb;
	}
	
	/**
	 * Turns a whole-day serial into a yyyy/MM/dd string by adding that many days of milliseconds
	 * to the base day in the default time zone; a serial of 2 gives the day two days after the
	 * base. The serial must parse as a long, so a fractional value throws. Empty input gives "".
	 */
	public final String oaDateToString(String dateString){
		
		if(StrUtil.isNull(dateString)) return "";
		double dblVal = 0.00;
		long constTime = 86400000;//1000*60*60*24
		long ts = constTime * (new Long(dateString)).longValue();
		long pDay = (long)(dblVal * constTime);
		long lDate = pDay + ts;
		
		// OLE Automation 날짜 기준일 1899-12-30
		Calendar c = Calendar.getInstance();
		// clear() zeroes the milliseconds, which set(...) alone would leave at the current time's
		// value.
		c.clear();
		c.set(1899, 11, 30, 0, 0, 0);
		Date dt = c.getTime();
		long startTime = dt.getTime();
		dt = new Date(startTime + lDate);

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
		String value = fmt.format(dt);
		
		return value;
	}
	
	/**
	 * Resolves a color string in one of four forms: a three-word theme name with a percentage, an
	 * exact name in namedColors, rgb(r, g, b), or #rrggbb / #rgb hex. Returns null for empty or
	 * unrecognized input, and a bad number inside an rgb or hex form throws.
	 */
	private Color parseColor(String value){
		if(StrUtil.isNull(value)) return null;
		
		Color color = null;
		value = value.toLowerCase();
		float f = 0f;
		// Example: "Accent 1 40" lowercases to the base "accent 1" with a factor of 0.40 for
		// adjustBrightness. An unknown base falls through to the plain lookup.
		if(value.indexOf(' ') > 0){
			// "accent 1 40" 처럼 테마 색 이름 뒤에 밝기 조정 비율이 붙은 경우
			String[] tmpStrs = (value.toLowerCase()).split(" ");
			if(tmpStrs.length == 3){
				value = tmpStrs[0] + " " + tmpStrs[1];
				if(!StrUtil.isNull(tmpStrs[2])){
					if((color = (Color)namedColors.get(value)) != null){
						f = (new Float(tmpStrs[2])).floatValue();
						f /= 100.0f;
						color = adjustBrightness(color, f);
						return color;
					}
				}
			}
		}
		if((color = (Color)namedColors.get(value)) != null){
			return color;
		}
		
		// Anything that starts with "rgb", "rgba(...)" included, takes the first three
		// comma-separated numbers.
		if(value.indexOf("rgb") == 0){
			if((value.indexOf('(') >= 0) && (value.indexOf(')') > 0)){
				String rStr;
				rStr = value.substring(value.indexOf('(')+1, value.indexOf(')'));
				String[] rgbStr = rStr.split(",");
				int r = Integer.parseInt(rgbStr[0].trim());
				int g = Integer.parseInt(rgbStr[1].trim());
				int b = Integer.parseInt(rgbStr[2].trim());
				color = new Color(r, g, b);
			}
		}else if(value.indexOf("#") == 0){
			value = value.replaceAll("#", "");
			String rHex = "";
			String gHex = "";
			String bHex = "";
			// Each pair or single digit is read as hex, so "#1a2b3c" gives (26, 43, 60); any other
			// length returns null.
			if(value.length() == 6){
				rHex = value.substring(0, 2);
				gHex = value.substring(2, 4);
				bHex = value.substring(4, 6);
			}else if(value.length() == 3){
				rHex = value.substring(0, 1);
				gHex = value.substring(1, 2);
				bHex = value.substring(2, 3);
			}
			if(!StrUtil.isNull(rHex)){
				color = new Color(Integer.parseInt(rHex, 16), Integer.parseInt(gHex, 16), Integer.parseInt(bHex, 16));
			}
		}
		
		return color;
	}

	
	/**
	 * Shifts all three channels by the same amount, based on perceived luminance. A positive f
	 * moves toward white by f of the remaining headroom, a negative f moves toward black by f of
	 * the luminance, and pure black uses 255*f directly. Example: (91,155,213) has luminance
	 * ceil(142.18) = 143; f 0.4 gives floor(112*0.4) = 44, or (135,199,255) after clamping, and f
	 * -0.25 gives ceil(-35.75) = -35, or (56,120,178).
	 */
	private Color adjustBrightness(Color color, float f){
		
		Color c = color;
		double d = f;
		int shift = 0;
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		double lum = Math.ceil(0.3 * r + 0.59 * g + 0.11 * b); 
		if(lum > 0){
			if(d > 0) shift = (int)Math.floor(255 * ((255-lum) * d / 255));
			else shift = (int)Math.ceil(255 * (lum * d / 255));
		}else{
			shift = (int)Math.ceil(255 * d); 
		}
		
		// Clamping keeps each channel within 0..255, the range the Color constructor accepts.
		r = Math.max(0, Math.min(255, r + shift));
		g = Math.max(0, Math.min(255, g + shift));
		b = Math.max(0, Math.min(255, b + shift));
		
		return new Color(r, g, b);
	}
	
	/**
	 * Updates the LineProperty for one side from a border JSON, or creates it if there is none. A
	 * parseable color is set, and the style number maps to a width and a line style. Returns null
	 * for null JSON.
	 */
	private LineProperty parseBorder(LineProperty lp, JSONObject jo){
		
		if(jo == null) return null;
		if(lp == null) lp = new LineProperty();
		if(jo.get("color") != null){
			Color c = null;
			if((c = parseColor(jo.get("color").toString())) != null) lp.setColor(c);
		}

		if(jo.get("style") != null){
			String style = jo.get("style").toString();
			// An empty or non-numeric style gives a width of -1.
			if(StrUtil.isNull(style)) lp.setWidth(-1);
			else{
				try{
					// Mapping: 1, 6 and any unlisted number give width 0 and style 1; 2 and 5 give
					// 0 and 2; 3 gives 2 and 1; 4 and 7 give 1 and 1; 8 gives 2 and 2; 9 and 11
					// give 3 and 1; 10, 12 and 13 give 3 and 2.
					switch(new Integer(style).intValue()){
						case 1:
						case 6:
							lp.setWidth(0);
							lp.setStyle(1);
							break;
						case 2: 
							lp.setWidth(0);
							lp.setStyle(2);
							break;
						case 3: 
							lp.setWidth(2);
							lp.setStyle(1);
							break;
						case 4: 
						case 7: 
							lp.setWidth(1);
							lp.setStyle(1);
							break;
						case 5: 
							lp.setWidth(0);
							lp.setStyle(2);
							break;
	
						case 8: 
							lp.setWidth(2);
							lp.setStyle(2);
							break;
						case 9: 
						case 11: 
							lp.setWidth(3);
							lp.setStyle(1);
							break;
						case 10: 
						case 12: 
						case 13: 
							lp.setWidth(3);
							lp.setStyle(2);
							break;
						default:
							lp.setWidth(0);
							lp.setStyle(1);
							break;
					}
				}catch(Exception e){
					lp.setWidth(-1);
				}
			}
		}
		
		return lp;
	}
}
