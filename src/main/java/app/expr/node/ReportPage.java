/*
 * Models one report page with an index, a visibility flag, a title, a Vector of ReportComponent
 * elements and a Vector of ReportItem objects. Callers add elements and items one at a time or
 * replace the Vectors whole. Data and crosstab components are counted, and ranked by screen
 * position for lookup. Clone rebuilds both lists with per-element clones chosen by component type.
 * setIndexAndClear reuses the page by emptying the existing Vectors in place.
 */
package app.expr.node;

import app.expr.api.DebugLog;
import app.report.BandedComponent;
import app.report.ChartItem;
import app.report.CrossTabComponent;
import app.report.DataComponent;
import app.report.ReportBand;
import app.report.ReportComponent;

import com.syroria.report.repository.item.ReportItem;

public class ReportPage implements Cloneable{

	private boolean visible = false;
	private int index;
    private java.util.Vector elements, reportItems;
    private String title = "";
	
    /**
     * The shorter constructors start the page with two new empty Vectors, and the page is
     * invisible unless visible is passed in.
     */
    public ReportPage(int index) {
    	this(index, new java.util.Vector(), new java.util.Vector(), false);
    }
	
    public ReportPage(int index, boolean visible) {
    	this(index, new java.util.Vector(), new java.util.Vector(), visible);
    }
    
    public ReportPage(int index, java.util.Vector elements, java.util.Vector reportItems, boolean visible) {
    	this.index = index;
		this.elements = elements;
		this.reportItems = reportItems;
		this.visible = visible;
    }

	public final boolean isVisible() {
		return visible;
	}
    
	public final void setIndex(int index) {
    	this.index = index;
    }

    public final int getIndex() {
        return index;
    }
    
    public final String getTitle() {
    	return title;
    }
    
    public final void setTitle( String title) {
    	this.title = title;
    }
    
    public final void setElements(java.util.Vector elements) {
		this.elements = elements;
    }
	    	    	    
	public final java.util.Vector getElements() {
    	return elements;
    }
	
	public final ReportComponent getElement(int index) {
		return (ReportComponent) elements.elementAt(index);			
	} 
	
	public final int getElementCount() {
		return elements.size();
	}
		
	public final int indexOfElement(ReportComponent item) {
		return elements.indexOf(item);
	}
		    
	public final void setReportItems(java.util.Vector reportItems) {
		this.reportItems = reportItems;
    }
    
    public final java.util.Vector getReportItems() {
		return reportItems;
    }
    
    /**
     * Returns 0 when reportItems is null; countReportItems gives the same size but assumes the
     * Vector exists.
     */
    public final int getReportItemCount() {
    	if (reportItems == null)
    		return 0;
    	else
    		return reportItems.size();
    }
	
    public final ReportItem getReportItem(int index) {
		return (ReportItem) reportItems.elementAt(index);    		
    }
    
    public final int countReportItems() {
    	return reportItems.size();
    }
	
	public final int indexOfReportItem(ReportItem item) {
		return reportItems.indexOf(item);
	}
	
	public final void addReportItem(ReportItem item) {
		reportItems.add(item);
	}
	
	public final void addElement( ReportComponent component ) {
		elements.add( component ) ;
	}
	
	/**
	 * Only DataComponent and CrossTabComponent instances count; findElementByRank ranks the same
	 * set.
	 */
	public final int countGraphElements() {
		int count = 0 ;
		for( int I = 0; I < getElementCount(); I++ ) {
			ReportComponent component = getElement( I ) ;
			if( component instanceof DataComponent || component instanceof CrossTabComponent ) {
				count++ ;
			}
		}
		
		return count ;
	}
	
	/**
	 * True when the page holds no report items and at most one component, the rule
	 * ReportBand.isSingleRowSection applies to a band's group.
	 */
	public final boolean isSingleRowSection() {
		return getReportItemCount() == 0 && getElementCount() <= 1;
	}

	// rank counts data and crosstab elements ordered by top, then left
	public final ReportComponent findElementByRank( int rank ) {
		// A component's rank is the number of data or crosstab components lying strictly above it,
		// plus those at the same top lying further left. For example, with A at (top 10, left 0),
		// B at (10, 5) and C at (0, 50), C has rank 0, A rank 1 and B rank 2. Components with
		// identical top and left share a rank, and the first in list order wins. The method
		// returns null when nothing has the rank. Each candidate is checked against every element,
		// so the cost grows with the square of the element count.
		int foundIndex = -1 ;
		for( int I = 0; I < getElementCount(); I++ ) {
			ReportComponent component = getElement( I ) ;
			if( component instanceof DataComponent || component instanceof CrossTabComponent ) {
				int count = 0 ;
				for( int I2 = 0; I2 < getElementCount(); I2++ ) {
					ReportComponent component2 = getElement( I2 ) ;
					if( component2 instanceof DataComponent || component2 instanceof CrossTabComponent ) {
						if( component.getTop() > component2.getTop()) {
							count++ ;
						} else if( component.getTop() == component2.getTop() ) {
							if( component.getLeft() > component2.getLeft()) {
								count++ ;
							}
						}
					}
				}
					
				if( count == rank ) {
					foundIndex = I ;
					break ;
				}
			}
		}
		
		ReportComponent component = null ;
		
		if( foundIndex != -1 ) {
			component = getElement( foundIndex ) ;
		}
		
		return component ;
	}
	
        public final Object clone() {
		
            ReportPage object = null ;
            try {
                // If super.clone throws, null is returned after logging.
                object = (ReportPage) super.clone() ;
                                
                object.reportItems = new java.util.Vector() ;
                for( int I = 0 ; I < reportItems.size(); I++ ) {
                        object.reportItems.add( getReportItem( I ).clone()) ;
                }
                                
                object.elements = new java.util.Vector() ;
                
                // The type string picks the class each element is cloned as: MDC and SDC are
                // cloned as BandedComponent, CHART as ChartItem, TABLE as ReportBand and CROSSTAB
                // as CrossTabComponent. Elements with any other type are not carried into the
                // copy.
                for( int I = 0; I < elements.size(); I++ ) {
                    if ((getElement(I).getType().equals("MDC")) || (getElement(I).getType().equals("SDC")))                        
                        object.elements.addElement((BandedComponent) ((BandedComponent) getElement(I)).clone());
                    else if (getElement(I).getType().equals("CHART"))
                        object.elements.addElement((ChartItem) ((ChartItem) getElement(I)).clone());
                    else if (getElement(I).getType().equals("TABLE"))
                        object.elements.addElement((ReportBand) ((ReportBand) getElement(I)).clone());
                    else if (getElement(I).getType().equals("CROSSTAB"))
                        object.elements.addElement((CrossTabComponent) ((CrossTabComponent) getElement(I)).clone());
                }
                
            } catch( CloneNotSupportedException e ) {
                    DebugLog.printLine(e) ;
            }
            
            return object ;
	}

	/**
	 * The Vectors are emptied in place, so anyone holding them, for instance through an earlier
	 * setElements call, sees them emptied too.
	 */
	public final void setIndexAndClear(int index) {
		this.index = index;
		this.elements.removeAllElements();
		this.reportItems.removeAllElements();
	}
		    
}
