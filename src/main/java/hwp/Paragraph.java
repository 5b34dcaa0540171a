/*
 * Groups one paragraph's layout objects with its formatting values (size, color, spacing, indent,
 * line spacing, shape and character styles). addObject gives each object a global id and, for
 * known type codes, a per-type sequence number before storing it; writeXml later has each object
 * append its own XML in insertion order. clone copies styles and objects so the copy can be
 * changed without touching the source.
 */
package hwp;

import org.jdom.Element;
import com.syroria.report.export.hml.hmllib.HmlParagraphInfo;

import java.awt.Color;
import java.util.ArrayList;

public class Paragraph implements Cloneable {
	
	/**
	 * Adds an object to this paragraph, assigning its running object id and,
	 * depending on its type, its per-type running number.
	 * @param object 	the object to add.
	 */
	public final void addObject( LayoutObject object ){
		
		// Incremented before use, so the first object ever added gets id 1. The counters are
		// static, so numbering runs across all paragraphs, and the short cast wraps after 32767.
		LayoutObject.objectCount++;

		object.setObjectId( ( short )LayoutObject.objectCount );
		
		// The cast must match the code: an object reporting type 10 that is not a TableShape
		// throws ClassCastException. Unlisted codes get only the object id.
		if( object.getType() == 10 ){
			TableShape.tableCount++;
			(( TableShape )object ).setNumbering( ( short )TableShape.tableCount );
		} else  if( object.getType() == 11 ){
			HwpImage.count++;
			( ( HwpImage )object ).setBinId( ( short )HwpImage.count );
		} else if( object.getType() == 14 ){
			HwpLine.count++;
			( ( HwpLine )object ).setLineId( ( short )HwpLine.count );
		} else if( object.getType() == 13 ){
			HwpEllipse.count++;
			( ( HwpEllipse )object ).setBinId( ( short )HwpEllipse.count );

		} else if( object.getType() == 15 ){
			RectangleShape.shapeCount++;
			(( RectangleShape )object ).setShapeId( ( short )RectangleShape.shapeCount );
		}		
		this.objects.add( object );
		return;
	}
	
	/**
	 * @return 	the number of objects in this paragraph.
	 */	
	public final int getObjectCount(){ return this.objects.size(); }
	
	/**
	 * Writes the XML of every object in this paragraph into the given element.
	 * @param   layoutElement the JDOM element to write into.
	 */
	public final void writeXml( Element layoutElement ){
		
		int nSize = 0;

		nSize = this.objects.size();
		for( int i = 0; i < nSize; i++ ){
			( ( LayoutObject )this.objects.get( i ) ).writeXml( layoutElement );
		}
			
		return;
	}
	
	/**
	 * Returns the live list; objects added through it get no id or number.
	 */
	public final ArrayList getObjects() { return this.objects; }
	
	/**
	 * Styles and the object list are deep-copied while info, size and color are shared. Cloned
	 * objects keep their ids and no counter advances. If a step throws, the partly copied
	 * paragraph is returned.
	 */
	public final Object clone(){
		
		Paragraph p = null;	
		
		try {
			p = ( Paragraph )super.clone();
			p.shapeStyle = ( ShapeStyle )this.shapeStyle.clone();
			p.charStyle = ( CharStyle )this.charStyle.clone();
			p.shapeStyles = new ArrayList();
			for( int i = 0; i < this.shapeStyles.size(); i++ ){
				p.shapeStyles.add( ( ShapeStyle )( ( ShapeStyle )this.shapeStyles.get( i ) ).clone() );
			}
			p.objects= new ArrayList();
			for( int i = 0; i < this.objects.size(); i++ ){
				p.objects.add( ( ( LayoutObject )this.objects.get( i ) ).clone() );
			}
		} catch ( Exception e ) { ; }
		
		return p;
	}

	public final HmlParagraphInfo getInfo() { return this.info; }
	public final String getSize() { return this.size; }
	
	public final void setSize( String size ){
		this.size = size;
	}
	
	public final int getSpaceBefore() { return this.spaceBefore; }
	public final void setSpaceBefore( int spaceBefore ){
		this.spaceBefore = spaceBefore;
	}
	
	public final int getSpaceAfter() { return this.spaceAfter; }
	public final void setSpaceAfter( int spaceAfter ){
		this.spaceAfter = spaceAfter;
	}
	
	public final int getIndent() { return this.indent; }
	public final void setIndent( int indent ){
		this.indent = indent;
	}
	
	public final int getLineSpacing() { return this.lineSpacing; }
	public final void setLineSpacing( int lineSpacing ){
		this.lineSpacing = lineSpacing;
	}
	
	public final Color getColor() { return this.color; }
	public final void setColor( Color color ){
		this.color = color;
	}
	
	private HmlParagraphInfo info;
	
	private String size;
	private Color color;
	
	private int spaceBefore;
	private int spaceAfter;
	
	private int indent;
	private int lineSpacing;

	private ShapeStyle shapeStyle;

	private CharStyle charStyle;
	
	private ArrayList shapeStyles;
	
	/**
	 * The layout objects contained in this paragraph.
	 */
	private ArrayList objects;
	
	/**
	 * info, size and color start null; styles and lists start new and empty.
	 */
	public Paragraph(){
		this.shapeStyle = new ShapeStyle();
		this.charStyle = new CharStyle();
		this.shapeStyles = new ArrayList();
		this.objects = new ArrayList();
		return;
	}
}
