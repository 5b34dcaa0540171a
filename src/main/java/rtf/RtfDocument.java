/*
 * Top-level RTF document that owns a header (font, color and style tables) and an area (page setup
 * and body). Page and margin settings are forwarded to the area's page setup. save opens a writer
 * on the path and writes an outer group holding the header and then the area, so every font and
 * color must be registered before save.
 */
package rtf;

import app.grid.TileGrid;
import java.io.IOException;

public class RtfDocument 
{	
	private RtfHeader header;
	private RtfArea area;
	private String charset;
	
	public RtfDocument()
	{
		// The header is built first, and the area keeps a reference to this document so it can
		// reach the color table.
		header = new RtfHeader(this);
		area = new RtfArea(this);
	}

	public final RtfHeader getHeader()
	{
		return header;
	}

	public final RtfArea getArea()
	{
		return area;
	}

	public final void setLandscape(boolean landscape)
	{
		area.getPageSetup().setLandscape(landscape);		
	}	

	public final void setPaperHeight(int height)
	{
		area.getPageSetup().setPaperHeight(height);				
	}	

	public final void setPaperWidth(int width)
	{
		area.getPageSetup().setPaperWidth(width);			
	}	

	public final void setMarginTop(int margin)
	{
		area.getPageSetup().setMarginTop(margin);			
	}

	public final void setMarginBottom(int margin)
	{
		area.getPageSetup().setMarginBottom(margin);			
	}

	public final void setMarginLeft(int margin)
	{
		area.getPageSetup().setMarginLeft(margin);			
	}

	public final void setMarginRight(int margin)
	{
		area.getPageSetup().setMarginRight(margin);			
	}
	
	public final int getMarginTop()
	{
		return area.getPageSetup().getMarginTop();			
	}

	public final int getMarginLeft()
	{
		return area.getPageSetup().getMarginLeft();			
	}
	
	public final void setCharset(String n)
	{
		charset = n;
	}
	
	/**
	 * A file that cannot be opened surfaces as the RuntimeException thrown by the RtfWriter
	 * constructor, as do write errors; only close can raise IOException here.
	 */
	public final void save(String path) throws IOException
	{
		try
		{
			// Never taken; keeps the handler below valid
			if (false)
			{
				throw new RtfException();
			}
			RtfWriter out = new RtfWriter(path);
			out.setText(charset);
			out.writeString("{");
			
			header.writeTo(out);
			area.writeTo(out);
			
			out.writeString("}");
			out.close();
		}
		catch (RtfException e)
		{
			String temp = e.getMessage();						
		}
	}

	public final void addTable(int type, TileGrid table)
	{		
		table.getCells();
		getArea().addTable(table);
	}
	
	public final int getCurrentArea()
	{
		return area.getCurrentArea();
	}
}
