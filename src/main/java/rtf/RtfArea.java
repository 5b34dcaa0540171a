/*
 * Collects the drawable elements of an RTF document body and writes them out as pages. Each add
 * method builds a shape or table element and appends it to the current paragraph. startNewArea
 * opens a fresh paragraph. writeTo emits the document info and page setup, then every paragraph in
 * order, with a page break between consecutive ones. The static elementIndex is shared by all
 * instances and supplies each new element's z-order; it restarts at zero in the constructor and on
 * each new area.
 */
package rtf;

import app.grid.GridCell;
import app.grid.TileGrid;
import java.awt.Color;
import java.util.Vector;

public class RtfArea 
{
	/**
	 * Next z-order to hand out, incremented after each element is created, so the first element in
	 * an area gets 0, the next 1, and so on.
	 */
	public static int elementIndex = 0;
	private RtfDocument document;
	private RtfInfo info;
	private RtfPageSetup pageSetup;
	/**
	 * Holds one paragraph per area; the constructor adds the first one, so the list is never
	 * empty.
	 */
	private Vector areas; // List of RtfParagraph
	private RtfParagraph currentParagraphs;
	private int areaCount;
	/**
	 * Stays zero until startNewArea is first called; after that it equals areaCount.
	 */
	private int currentArea;
	
	public RtfArea(RtfDocument document)
	{
		this.document = document;
		elementIndex = 0;
		info = new RtfInfo();
		pageSetup = new RtfPageSetup();
		areas = new Vector();
		currentParagraphs = new RtfParagraph();
		areas.add(currentParagraphs);
	}

	public final void addImage(int x, int y, int width, int height, int imageType, 
			byte []data, int dataLength, int lineDash, int lineWidth, Color lineColor)
	{
		// The bytes are replaced by the RtfText.bytesToHex result, and the image stores the length
		// of that result rather than the dataLength passed in.
		data = RtfText.bytesToHex(data, dataLength, 0);
		RtfImage im = new RtfImage(elementIndex++, x, y, width, height, 
				imageType, data, data.length, lineDash, lineWidth, lineColor.getRGB());
		currentParagraphs.addElement(im);
	}

	public final void addLine(int x, int y, int width, int height, boolean flipV, int lineDash, int lineWidth, int lineColor)
	{
		RtfLine rl = new RtfLine(elementIndex++, x, y, width, height, 
				flipV, lineDash, lineWidth, lineColor);
		currentParagraphs.addElement(rl);
	}

	public final void addRectangle(int x, int y, int width, int height, int lineDash, int lineWidth, int lineColor, boolean noFill, int fillColor)
	{
		RtfRectangle shape = new RtfRectangle(elementIndex++, x, y, width, height, 
				lineDash, lineWidth, lineColor, noFill, fillColor);
		currentParagraphs.addElement(shape);
	}

	public final void addOval(int x, int y, int width, int height, int lineDash, int lineWidth, int lineColor, boolean noFill, int fillColor)
	{
		RtfEllipse shape = new RtfEllipse(elementIndex++, x, y, width, height, 
				lineDash, lineWidth, lineColor, noFill, fillColor);
		currentParagraphs.addElement(shape);
	}		
	
	/**
	 * Goes through the header's color table, so a color not yet present is appended and its new
	 * index returned. Call it before save, because the header and its table are written before the
	 * body.
	 */
	public final int colorIndex(Color color)
	{
		return document.getHeader().getColorTable().indexOf(color);
	}
	
	public final RtfPageSetup getPageSetup()
	{
		return pageSetup;
	}

	public final void writeTo(RtfWriter out)
	{
		info.writeTo(out);
		out.writeString("\n");
		pageSetup.writeTo(out);
		out.writeString("\n");				
		
		RtfParagraph paragraph = null;
		int count = areas.size();
		for (int i=0; i<count; i++)
		{
			// No break precedes the first paragraph; each later one starts on a new page.
			if (i > 0)
			{
				out.writeString("\\pard\\page\\pard\\par");
			}			
			paragraph = (RtfParagraph)areas.get(i);
			paragraph.writeTo(out);
		}
	}
	
	public final int getCurrentArea()
	{
		return currentArea;
	}

	public final void startNewArea()
	{
		elementIndex = 0;
		currentParagraphs = new RtfParagraph();
		areas.add(currentParagraphs);
		areaCount++;
		// The first call makes areaCount and currentArea 1 and the list size 2.
		currentArea = areaCount;
	}
	
	public final void addTable(TileGrid source)
	{
		if (currentParagraphs == null)
		{
			System.out.println("ERROR OUTOFBOUND [RtfDocumentArea::AddTable]");
		}
		
		int X = source.getX();
		int Y = source.getY();
		int Width = source.getDeltaX();
		int Height = source.getDeltaY();
		
		RtfTable table = new RtfTable();
		table.setPositionX(X);
		table.setPositionY(Y);
		table.setTableWidth(Width);
		table.setPadding(Height);
		
		RtfCell cell = null;
		GridCell c = null;
		Vector cells = source.getCells();
		for (int i=0; i<cells.size(); i++)
		{
			c = (GridCell)cells.get(i);

			// Keeps only cells lying wholly inside the grid's rectangle; with X=0 and Width=100, a
			// cell at x=90 of width 20 ends at 110 and is left out.
			if ((c.getX() >= X && c.getX()+c.getWidth() <= X+Width) &&
				(c.getY() >= Y && c.getY()+c.getHeight() <= Y+Height))
			{
				// Each grid value is copied into the setter shown, one to one, with no conversion.
				cell = new RtfCell();
				cell.setWidth(c.getWidth());
				cell.setExtent(c.getHeight());
				cell.setText(c.getName());
				cell.setCellX(c.getX());
				cell.setTop(c.getY());
				cell.setOffset(c.getDeltaX());
				cell.setColumnSpan(c.getDeltaY());
				cell.setAlignment(c.getIndex());
				cell.setVerticalAlign(c.getLevel());
				cell.setColorIndex(c.getAlign());
				cell.setShadingColor(c.getPriority());
				cell.setFontIndex(c.getOrdinal());
				cell.setFontSize(c.getCount());
				cell.setFontStyle(c.getRank());
				cell.setFontName(c.getLabel());
				cell.setTransparent(c.isVisible());
				cell.setLineSpacing(c.getKind());
				cell.setWrapText(c.isLocked());
				cell.setBorderLeft(c.getLeft());
				cell.setBorderRight(c.getRight());
				cell.setBorderTop(c.getTop());
				cell.setBorderBottom(c.getBottom());
				cell.setDiagonalUp(c.getUp());
				cell.setDiagonalDown(c.getDown());
				cell.setUnderline(c.isHidden());
				cell.setStrikethrough(c.isSelected());
				table.addCell(cell);
			}
		}		
	
		// The table goes into the current area, after any shapes already added there.
		currentParagraphs.addElement(table);
	}
}
