/*
 * Holds a report section made of an ordered list of bands (ReportGroup2), each with its own items
 * and components plus sub-pages (ReportPage), and keeps three lookup tables from band names, item
 * ids and element ids to a GridPoint of (band index, rank). The add and insert methods must go
 * through this class so the tables match the vectors. A band's curEditing or order value above 1
 * selects sub-page value-2; 0 or 1 selects the band's top-level lists. A run calls prepare, then
 * drawContentFrom or drawContent repeatedly while template.pending and template.complete steer
 * continuation, then finish, which resets every band's order to 1. computeBreaks, findItem,
 * findContainer and fillNames walk the same band, page and component tree.
 */
package app.report;

import app.border.ReportItemApplier;
import app.border.UnicodeCodec;
import app.border.ValueFormatter;
import app.border.XmlAttributes;
import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.api.DebugLog;
import app.expr.node.GridPoint;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportPage;
import app.expr.node.ReportTemplate;

import org.jdom.Element;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.report.repository.item.ReportItem;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

public class BandedComponent extends ReportComponent{
	/**
	 * Band indexes into bands; drawContent, hasSpanningItems and the MP background check use
	 * CONTENT_BAND, so those paths need at least two bands.
	 */
	protected final int HEADER_BAND = 0;
	protected final int CONTENT_BAND = 1;

	// Layout에 정의되어 있는 band list
	private Vector bands;
	// Contains Band Index as X, Item Index as Y
	// Key is Band Name
	private Hashtable bandPositions;
	// Key is Item Id
	private Hashtable itemPositions;
	// Key is element id
	private Hashtable elementPositions;

	/**
	 * Both start as "NONE" in init.
	 */
	protected String sortField;
	protected String sortOrder;

	/**
	 * Deep-copied item by item in clone.
	 */
	protected Vector spanningItems;

	protected final String[] numberTypes = new String[]{"number"};
        protected final String[] dateTypes = new String[]{"date"};
	/**
	 * A dash of 10 with a gap of 0, so a line stroked with this pattern shows no visible gaps.
	 */
	private final float[] dashPattern = {
        10.0f,0.0f
    };
	/**
	 * 0.5 wide with round caps and joins, miter limit 10, dash phase 0.
	 */
	private final BasicStroke dashedStroke = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, dashPattern, 0.0f);

	// component rank from which a continued draw resumes
	private int resumeIndex = 0;

	protected boolean printed = false;

    /**
     * MP band order captured at the start of drawContent; a larger order afterwards means drawing
     * moved MP to a later page and triggers one more pass.
     */
    int initialMpOrder = 0;
    // true while drawing a continuation of this section
    private boolean redrawing = false;
    /**
     * template.rowSerial seen on the previous drawContent call; crosstab pages are reset to 0 only
     * when the serial differs.
     */
    private int lastRowSerial = 0;
        public boolean showEdge = false;

	/**
	 * Starts with no bands; lookup tables are created empty by init.
	 */
	public BandedComponent() {
		super();
		bands = new Vector();
		init();
	}

	/**
	 * The given vector is stored as is, not copied; its bands have no bandPositions entries until
	 * addBand or insertBand registers them, so getBandByName returns null for them before that.
	 */
	public BandedComponent(String type, String id, int left, int top, int width, int height, int layoutY, String queryName, Vector bands) {
		super(type, id, left, top, width, height, layoutY, queryName);
		this.bands = bands;
		init();
	}

	/**
	 * Shared by both constructors so the tables and defaults exist before any add call.
	 */
	private void init() {
		bandPositions = new Hashtable();
		itemPositions = new Hashtable();
		elementPositions = new Hashtable();
		sortField = "NONE";
		sortOrder = "NONE";
                spanningItems = new Vector();
	}

	/**
	 * Adds the element as a child of this component and then records it in the band's current list
	 * or sub-page.
	 */
	public final void addElement2(int bandIndex, ReportComponent element) {
		add(element);
		addElementToBand(bandIndex, element);
	}

	/**
	 * rank here selects the sub-page of the band, not a position inside it; see
	 * addElementToBandAt.
	 */
	public final void addElementAt(int bandIndex, ReportComponent element, int rank) {
		add(element);
		addElementToBandAt(bandIndex, element, rank);
	}

	public final Vector getBands() {
		return bands;
	}

	/**
	 * Returns null for an unknown name, unlike getBandIndex.
	 */
	public final ReportGroup2 getBandByName(String bandName) {
		GridPoint grid = (GridPoint)bandPositions.get(bandName);
		if (grid == null) return null;
		else return getBand(grid.getX());
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for an index outside 0..getBandCount()-1.
	 */
	public final ReportGroup2 getBand(int bandIndex) {
		return (ReportGroup2)bands.elementAt(bandIndex);
	}

	/**
	 * An unregistered name yields a null GridPoint and a NullPointerException.
	 */
	public final int getBandIndex(String bandName) {
		return ((GridPoint)bandPositions.get(bandName)).getX();
	}

	public final int getBandCount() {
		return bands.size();
	}

	/**
	 * The lookup key is the element id stored by the add methods; an unknown id throws
	 * NullPointerException.
	 */
	public final ReportGroup2 getBandOfElement(String name) {
		int bandIndex = ((GridPoint)elementPositions.get(name)).getX();
		return getBand(bandIndex);
	}

	/**
	 * Reads from the same list the add methods write to: curEditing 3 reads sub-page 1, curEditing
	 * 0 or 1 reads the band's top-level components.
	 */
	public final ReportComponent getElement(int bandIndex, int rank) {
		ReportComponent element = null;
		ReportGroup2 group = (ReportGroup2)getBand(bandIndex);
		if (group.getCurEditing() > 1) {
			ReportPage page = (ReportPage)group.getBand(group.getCurEditing()-2);
			element = page.getElement(rank);
		} else {
			element = (ReportComponent)group.getComponent(rank);
		}
		return element;
	}

	/**
	 * Returns the rank recorded when the element was added; it is not refreshed if the list
	 * changes afterwards.
	 */
	public final int getElementIndex(String name) {
		return ((GridPoint)elementPositions.get(name)).getY();
	}
	
	/**
	 * X is bands.indexOf(band), the first equal entry; a second band with the same name replaces
	 * the earlier table entry.
	 */
	public void addBand(ReportGroup2 band) {
		bands.add(band);
		bandPositions.put(band.getName(), new GridPoint(bands.indexOf(band), 0));
	}

	/**
	 * Positions are shifted before the vector insert so the tables still match the old order while
	 * shiftPositions reads it.
	 */
	public final void insertBand(int index, ReportGroup2 band) {
		shiftPositions(index);
		bands.add(index, band);
		bandPositions.put(band.getName(), new GridPoint(bands.indexOf(band),0));
	}

	/**
	 * Rank is read back with indexOf after the add, so it is the element's actual position in the
	 * list it landed in.
	 */
	public final void addElementToBand(int bandIndex, ReportComponent element) {
		ReportPage local = null;
		int rank = -1;
		ReportGroup2 group = (ReportGroup2)getBand(bandIndex);
		if (group.getCurEditing() > 1) {
			local = (ReportPage)group.getBand(group.getCurEditing()-2);
			local.addElement(element);
			rank = local.indexOfElement(element);
			elementPositions.put(element.getId(), new GridPoint(bandIndex,rank));
		} else {
			group.addComponent(element);
			rank = group.indexOfComponent(element);
			elementPositions.put(element.getId(), new GridPoint(bandIndex,rank));
		}
	}

	/**
	 * Here rank picks the target sub-page (getBand(rank)) and is then reused for the element's
	 * index in it, e.g. rank 2 with a page already holding 3 elements stores GridPoint(bandIndex,
	 * 3).
	 */
	public final void addElementToBandAt(int bandIndex, ReportComponent element, int rank) {
		ReportPage local = null;
		int editing = -1;
                // 추가 후에 rank가 바뀜
		ReportGroup2 group = (ReportGroup2)getBand(bandIndex);
		editing = group.getCurEditing();
		local = (ReportPage)group.getBand(rank);
		local.addElement(element);
		rank = local.indexOfElement(element);
		elementPositions.put(element.getId(), new GridPoint(bandIndex,rank));
	}

	/**
	 * Same selection rule as addElementToBand, but fills itemPositions with the item's rank among
	 * the band's or page's report items.
	 */
	public final void addItemToBand(int bandIndex, ReportItem item) {
		ReportPage page = null;
		int rank = -1;
		ReportGroup2 group = (ReportGroup2)getBand(bandIndex);
		if (group.getCurEditing() > 1) {
			page = (ReportPage)group.getBand(group.getCurEditing()-2);
			page.addReportItem(item);
			rank = page.indexOfReportItem(item);
			itemPositions.put(item.getId(), new GridPoint(bandIndex,rank));
		} else {
			group.addItem(item);
			rank = group.indexOfItem(item);
			itemPositions.put(item.getId(), new GridPoint(bandIndex,rank));
		}
	}

	/**
	 * rank selects the sub-page and is then overwritten with the item's index in that page, as in
	 * addElementToBandAt.
	 */
	public final void addItemToBandAt(int bandIndex, ReportItem item, int rank) {
		ReportPage page = null;
		int editing = -1;
                // 추가 후에 rank가 바뀜
		ReportGroup2 group = (ReportGroup2)getBand(bandIndex);
		editing = group.getCurEditing();
		page = (ReportPage)group.getBand(rank);
		page.addReportItem(item);
		rank = page.indexOfReportItem(item);
		itemPositions.put(item.getId(), new GridPoint(bandIndex,rank));
	}

	/**
	 * Called before the new band enters the vector. Example: bands A at 0 and B at 1, insert at 1:
	 * B's entry becomes X=2 while A stays at 0. The first loop expects one bandPositions entry per
	 * band in the vector.
	 */
	private void shiftPositions(int index) {
		ReportComponent compon = null;
		ReportItem item = null;
		String bandName = null;

		int size = bandPositions.size();
		for (int loop = 0; loop < size; ++loop) {
			bandName = getBand(loop).getName();

			// Bands at or after the inserted index move down by one, Y is 0
			GridPoint temp = (GridPoint)bandPositions.get(bandName);
			if (temp.getX() >= index)
				bandPositions.put(bandName, new GridPoint(temp.getX()+1, 0));
		}
		// Item and element entries of bands at index or later get X = old band index + 1 and keep
		// their rank; only top-level items and components are moved, sub-page contents keep their
		// old X.
		for (int loopBand = 0; loopBand < getBandCount(); ++loopBand) {
			// Get Item or Group
			if (loopBand >= index) {
				for (int loopAppend = 0; loopAppend < getBand(loopBand).getItemCount(); ++loopAppend) {
					item = getBand(loopBand).getItem(loopAppend);
					String key = item.getId();
					GridPoint temp = (GridPoint)itemPositions.get(key);
					itemPositions.put(key, new GridPoint(loopBand+1, temp.getY()));
				}
				for (int loopArray = 0; loopArray < getBand(loopBand).getComponentCount(); ++loopArray) {
					compon = (ReportComponent)getBand(loopBand).getComponent(loopArray);
					String key = compon.getId();
					GridPoint temp = (GridPoint)elementPositions.get(key);
					elementPositions.put(key, new GridPoint(loopBand+1, temp.getY()));
				}
			}
		}
	}

	/**
	 * Stacks the bands, each starting at the bottom of the previous one.
	 */
	public void relayoutBands() {
		// Example: if band 0 ends with bottom 40, band 1 gets top 40 and band 2 starts at band 1's
		// bottom.
		ReportGroup2 band = null;
		for (int loop = 0; loop < getBandCount(); ++loop) {
			band = (ReportGroup2)getBand(loop);
			if (loop == 0)
				band.setTop(0);
			else
				band.setTop(((ReportGroup2)getBand(loop-1)).getBottom());
		}
	}

	/**
	 * Bands and spanning items get their own clones, while the three tables are copied shallowly
	 * and share their GridPoint values. If a step after super.clone fails, the partly filled copy
	 * is still returned; if super.clone itself fails, null is returned.
	 */
	public Object clone() {
		BandedComponent copy = null;
		try {
			copy = (BandedComponent)super.clone();
			copy.bands = new Vector();
			for (int loopClone = 0; loopClone < this.bands.size(); ++loopClone)
				copy.bands.add(((ReportGroup2)getBand(loopClone)).clone());
                        copy.spanningItems = new Vector();
			for (int loopClone = 0; loopClone < this.spanningItems.size(); ++loopClone)
				copy.spanningItems.add(((ReportItem)spanningItems.elementAt(loopClone)).clone());
			copy.bandPositions = (Hashtable)this.bandPositions.clone();
			copy.itemPositions = (Hashtable)this.itemPositions.clone();
			copy.elementPositions = (Hashtable)this.elementPositions.clone();
		} catch(Exception e) {
			DebugLog.printLine("BaseComponent : " + e.getMessage());
		}
		return copy;
	}

	/**
	 * Sums left offsets up through DataComponent or DataComponent2 parents, e.g. left 10 under a
	 * parent whose max level is 30 gives 40; any other parent stops the sum at this component's
	 * left.
	 */
	public final int getMaxLevel() {
		int level = 0;
		if (getParent() instanceof DataComponent) {
			level = getLeft() + ((DataComponent)getParent()).getMaxLevel();
		} else if (getParent() instanceof DataComponent2) {
			level = getLeft() + ((DataComponent2)getParent()).getMaxLevel();
		} else {
			level = getLeft();
		}
		return level;
	}

	/**
	 * Entry point for a fresh or resumed draw: clears the ValueFormatter cache, sets the rank from
	 * which crosstabs resume, and maps index, level and rowSerial onto drawContent's shift, x and
	 * y. Every path of drawContent returns 0 or throws.
	 */
	public final int drawContentFrom(ReportTemplate template, Graphics2D g, int index,
						boolean use, double scale, int level, int rowSerial,
                                                int resumeIndex) {

		// prepare value formats before drawing
		ValueFormatter.clearCache();
		
		this.resumeIndex = resumeIndex;
		return drawContent(template, g, index, use, scale, level, rowSerial);
	}

	/**
	 * y is the row position handed to child components. y == 0 with use also paints band items; y
	 * == -1 skips that painting but lays out from row 0. Failures other than a headless display
	 * are swallowed inside, while MP-order handling afterwards still runs.
	 */
	public int drawContent(ReportTemplate template, Graphics2D g, int shift,
							boolean use, double scale, int x, int y) {
		ReportGroup2 grpBand = null;
		int result = 0;
		boolean adjust = false;

		try {
                        // section id for per-section meta information
                        if(use && (g instanceof UrfGraphics2D)) ((UrfGraphics2D)g).setSectionId(this.getId());

                        // A section without an id draws nothing and marks the template as
                        // overflowed so the caller stops asking for more.
                        if(this.getId() == null || this.getId().equals("")) {
				template.complete = true;
				return 0;
			}

			// A band named "MP" must be registered; otherwise getBandByName returns null and the
			// NullPointerException leaves the method through sneak.
			initialMpOrder = getBandByName("MP").getOrder();
            // Largest layoutY + height among the components handled in this pass, used as the row
            // start for an extra pass when MP moves to a later page.
            int heightNeeded = 0;
            try {
				int rangeStart = 0;
				int rangeEnd = 0;
				// With detailOnly only the content band at index 1 is walked, otherwise every
				// band.
				if (viewer.detailOnly) {
					rangeStart = CONTENT_BAND;
					rangeEnd = CONTENT_BAND + 1;
				} else {
					rangeStart = 0;
					rangeEnd = getBandCount();
				}

				// the MP band background is painted only when actually drawing
				ReportGroup2 am = (ReportGroup2)getBand(CONTENT_BAND);
				// The fill covers the whole scaled section only on a first, real draw with no
				// highlight, so continuation passes (redrawing) do not paint over earlier output.
				if(am != null && am.getName().equals("MP") && viewer.highlight == null && (!this.redrawing && use)){
                    g.setColor(am.getBgColor());
                    g.fill(new Rectangle2D.Double(0,0,getWidth2()*scale,getHeight2()*scale));
                }
				
				for (int index = rangeStart; index < rangeEnd; ++index) {
					grpBand = (ReportGroup2)getBand(index);
					// Same selection rule as the add methods: order above 1 means sub-page
					// order-2, otherwise the band's top-level lists.
					int editing = grpBand.getOrder();
					int headShift = 0;

					// With chart debugging on, bands draw at 0 instead of at their own top.
					if (ChartExpressions.debugEnabled)
						headShift = 0;
					else
						headShift = grpBand.getTop();
					// Items are cloned before ReportItemApplier and auto-font changes, so the band
					// keeps its original item definitions for later rows.
					if (use && y == 0) {
						int size = 0;
						if (editing > 1) size = ((ReportPage)grpBand.getBand(editing-2)).countReportItems();
						else size = grpBand.getItemCount();
						for (int loop = 0; loop < size; ++loop) {
							ReportItem temp = null;
							if (editing > 1) {
								temp = (ReportItem)((ReportPage)grpBand.getBand(editing-2)).getReportItem(loop).clone();
							} else {
								temp = (ReportItem)grpBand.getItem(loop).clone();
							}
							ReportItemApplier.applyItem(template, this, temp);
                            // A positive autofont value makes the font size be recomputed against
                            // the current Graphics2D before drawing.
                            if(temp.getAutofont() > 0 ){
                                temp.setFontSize(temp.getAdjustFontSize(g, temp.getAutofont()));
                            }
                            // ReportItemApplier still runs for export codes 10, 11, 14 and 16;
                            // only the drawAtPrint call is left out.
                            if(template.exportCode == 10 ||
                               template.exportCode == 11 ||
                               template.exportCode == 14 ||
                               template.exportCode == 16){
                                // these output types do not draw band items here
                            } else {
								temp.drawAtPrint(g, 0, headShift, scale);
                            }
						}
						size = 0;
						if (editing > 1) size = ((ReportPage)grpBand.getBand(editing-2)).getElementCount();
						else size = grpBand.getComponentCount();
						for (int loop = 0; loop < size; ++loop) {
							ReportComponent compon = null;
							ReportComponent copy = null;
							if (editing > 1) {
								compon = ((ReportPage)grpBand.getBand(editing-2)).getElement(loop);
							} else {
								compon = (ReportComponent)grpBand.getComponent(loop);
							}
							// Only ReportBand children are drawn here, each from a clone with zero
							// offsets.
							if (compon instanceof ReportBand) {
                                                            if(     template.exportCode == 10 ||
                                                                    template.exportCode == 11 ||
                                                                    template.exportCode == 14 ||
								    template.exportCode == 16){
                                                            } else {
								copy = (ReportComponent)((ReportBand)compon).clone();
								((ReportBand)copy).drawSection(template, g, headShift, use, null, scale, 0, 0, false);
                                                            }
							}
						}
					}

					// After the row-0 block, -1 is turned into row 0 for the layout that follows.
					if (y == -1)
						y = 0;
					// Expandable bands measure charts first and then lay out ranked data and
					// crosstab components, possibly starting a continuation pass.
					if (grpBand.isExpandable()) {
						int size = 0;
						if (editing > 1) size = ((ReportPage)grpBand.getBand(editing-2)).getElementCount();
						else size = grpBand.getComponentCount();
						int tmHeight = 0;
						for (int loop = 0; loop < size; ++loop) {
							ReportComponent compon = null;
							if (editing > 1) compon = ((ReportPage)grpBand.getBand(editing-2)).getElement(loop);
							else compon = (ReportComponent)grpBand.getComponent(loop);
							if (compon instanceof ChartItem) {
								ChartItem copy = (ChartItem)((ChartItem)compon).clone();
								// While template.pending is set, the chart is drawn with use=false
								// and only contributes its height.
								if (!template.pending) {
                                                                    copy.drawItem(template, g, headShift, use, null, scale, 0, y);
                                                                    tmHeight = copy.getLayoutY()+copy.getHeight2();
                                                                } else {
                                                                    copy.drawItem(template, g, headShift, false, null, scale, 0, y);
                                                                    tmHeight = copy.getLayoutY()+copy.getHeight2();
                                                                }
                                                                if(heightNeeded < tmHeight) {
                                                                    heightNeeded = tmHeight;
                                                                }
							}
						}
						// Components below are fetched by rank, so count must match the number of
						// ranked entries in the band or page.
						int count = 0;
						if (editing > 1) 
							count = ((ReportPage)grpBand.getBand(editing-2)).countGraphElements();
						else
							count = grpBand.countCrosstabs(); 
							
                        boolean tmBreak = false;
                        int breakIndex = 0;
						ReportComponent pre = null;
						int ntt = 0;
                                                // On the first non-pending call for a new row
                                                // serial, every ranked component starts again at
                                                // page 0; repeated calls for the same row keep their
                                                // page positions.
                                                if(!template.pending && (this.lastRowSerial != template.rowSerial)){
							ReportComponent ctab = null;
							for(int loop = 0; loop < count; ++loop ) {
								if (editing > 1)
									ctab = ((ReportPage)grpBand.getBand(editing-2)).findElementByRank(loop);
								else
									ctab = (ReportComponent)grpBand.getComponentAtRank(loop);
								ctab.setPage(0);
							}
						} 
                                                
                                                // Stored even while pending, so a pending pass does
                                                // not cause a reset on the next call for the same
                                                // row.
                                                this.lastRowSerial = template.rowSerial;
						// Components that need a repaint, and printing crosstabs ranked before
						// resumeIndex, are skipped; while pending they only move y to their row
						// count.
						for (int loop = 0; loop < count; ++loop) {
							ReportComponent compon = null;
							if (editing > 1)
								compon = ((ReportPage)grpBand.getBand(editing-2)).findElementByRank(loop);
							else
								compon = (ReportComponent)grpBand.getComponentAtRank(loop);
							if(compon.isNeedsRepaint()) {
								if(template.pending) {
									y = compon.getRowCount();
								}
							} else if (compon instanceof CrossTabComponent && ((CrossTabComponent)compon).isPrinting() && this.resumeIndex > loop) {
								if(template.pending) {
									y = compon.getRowCount();
								}
							} else if (!compon.isNeedsRepaint() || template.pending) {
								// compare with the top of the previous component
								if (pre != null && compon.getTop() != pre.getTop()) {
									// The loop stops at the first component whose top differs from
									// the previous one. A break is recorded at that rank only when
									// every earlier component still needs a repaint or is a
									// printing crosstab; a continuation pass then resumes there.
									boolean needBreak = true;
									for(int i = 0; i < loop; ++i) {
										ReportComponent myCompon = null;
										if (editing > 1)
											myCompon = ((ReportPage)grpBand.getBand(editing-2)).findElementByRank(i);
										else
											myCompon = (ReportComponent)grpBand.getComponentAtRank(i);
										if(!myCompon.isNeedsRepaint()
												&& !(myCompon instanceof CrossTabComponent && ((CrossTabComponent)myCompon).isPrinting())) {
											needBreak = false;
										}
									}
									if(needBreak) {
										tmBreak = true;
										breakIndex = loop;
									}
									break;
								}
								// ntt tracks the largest row count among components sharing one
								// top, e.g. previous rows 5 and ntt 3 gives 5; a new top resets it
								// to 0.
								if(pre != null && compon.getTop() == pre.getTop()) {
									ntt = pre.getRowCount() >= ntt ? pre.getRowCount() : ntt;
								} else {
									ntt = 0;
								}
								adjust = true;
								// for Crosstab Section Top and Height setting when expandable multi item
								int layoutY = 0;
								// Each drawn component is given the span of all ranked components:
								// layoutY of rank 0, height from there to the bottom of the last
								// rank, top of rank 0. Example: layoutY 10 and last rank at 50
								// with height 20 gives height 60.
								int height = 0;
								int cTop = 0;
								if (editing > 1) {
                                                                    layoutY = ((ReportPage)grpBand.getBand(editing-2)).findElementByRank(0).getLayoutY();
                                                                    height = ((ReportPage)grpBand.getBand(editing-2)).findElementByRank(count-1).getLayoutY();
                                                                    height += ((ReportPage)grpBand.getBand(editing-2)).findElementByRank(count-1).getHeight2();
                                                                    cTop = ((ReportPage)grpBand.getBand(editing-2)).findElementByRank(0).getTop();
								} else {
                                                                    layoutY = grpBand.getComponentAtRank(0).getLayoutY();
                                                                    height = grpBand.getComponentAtRank(count-1).getLayoutY();
                                                                    height += grpBand.getComponentAtRank(count-1).getHeight2();
                                                                    cTop = grpBand.getComponentAtRank(0).getTop();
								}
								// for multi item
								// 임시 다른 변수에 담아둔다.
								int tmTop = compon.getTop();
								// Only top is restored after drawing; layoutY and height keep the
								// span values.
								compon.setLayoutY(layoutY);
								compon.setHeight2(height - layoutY);
								compon.setTop(cTop);

								if (compon instanceof DataComponent) {
									// While pending, a data component that is not an auto-fitting
									// AutofitSection is drawn with use=false so it only measures.
									if (template.pending && !(compon instanceof AutofitSection && ((AutofitSection)compon).isAutoFit())) {
										tmHeight = compon.getLayoutY() + ((DataComponent)compon).drawContent(template, g, headShift, false, scale, 0, y);
									} else {
										tmHeight = compon.getLayoutY() + ((DataComponent)compon).drawContent(template, g, headShift, use, scale, 0, y);
									}
								} else if (compon instanceof CrossTabComponent) {
									CrossTabComponent ctab = (CrossTabComponent)compon;
									// While pending, a crosstab that has not overflowed is
									// measured only; an overflowing one is drawn for real.
									if (template.pending && !ctab.isOverflow()) {
										ctab.drawCrossTab(template, g, headShift, false, null, scale, 0, y, false, 0);
										tmHeight = compon.getLayoutY() + compon.getHeight2();
                                                                        } else {
										ctab.drawCrossTab(template, g, headShift, use, null, scale, 0, y, false, 0);
										tmHeight = compon.getLayoutY() + compon.getHeight2();
									}
								}

								compon.setTop(tmTop);

								// tmHeight stays at its last value when a component is neither
								// DataComponent nor CrossTabComponent.
								if (heightNeeded < tmHeight) heightNeeded = tmHeight;
								pre = compon;
							}
						}
						if (tmBreak ) { 
							// Bands that break pages per component skip the continuation pass.
							if(!grpBand.isCompPageBreak()){
								// drawContentFrom overwrites resumeIndex and clears the formatter
								// cache, so the current resume point is saved and restored around
								// the recursive call.
								int save = this.resumeIndex;
								redrawing = true;
								// Row start for the continuation: -1 if the last drawn component
								// has no rows, else the larger of its row count and ntt, e.g. 4
								// rows with ntt 6 gives 6.
								drawContentFrom(template, g, headShift, use, scale, 0, (pre.getRowCount() == 0)?-1:(pre.getRowCount() > ntt)?pre.getRowCount():ntt, breakIndex);
								redrawing = false;
								this.resumeIndex = save;
							}
						}
					} else {
						// Non-expandable bands draw every component at its own place without the
						// ranked span handling.
						int local = grpBand.getOrder();
						int size = 0;
						if (local > 1) size = grpBand.getBand(local-2).getElementCount();
						else size = grpBand.getComponentCount();
						for (int loop = 0; loop < size; ++loop) {
							ReportComponent compon = null;
							if (local > 1) {
								compon = grpBand.getBand(local-2).getElement(loop);
							} else {
								compon = (ReportComponent)grpBand.getComponent(loop);
							}
							// As with data components, an AutofitSection that is not auto-fitting
							// only measures while pending.
							if (compon instanceof AutofitSection) {
								if (template.pending && !((AutofitSection)compon).isAutoFit()) {
									compon.drawContent(template, g, headShift, false, scale, 0, y);
								} else {
									compon.drawContent(template, g, headShift, use, scale, 0, y);
								}
								adjust = true;
							}
							// A GroupedSection whose row has not started only measures while
							// pending.
							if (compon instanceof GroupedSection) {
								if (template.pending && !((GroupedSection)compon).isRowStarted()) {
									compon.drawContent(template, g, headShift, false, scale, 0, y);
								} else {
									compon.drawContent(template, g, headShift, use, scale, 0, y);
								}
								adjust = true;
							} else if (compon instanceof CrossTabComponent) {
								CrossTabComponent ctab = (CrossTabComponent)compon;
								if (template.pending && !ctab.isOverflow()) {
									ctab.drawCrossTab(template, g, headShift, false, null, scale, 0, y, false, 0);
								} else {
									ctab.drawCrossTab(template, g, headShift, use, null, scale, 0, y, false, 0);
								}
								adjust = true;
							} else if (compon instanceof ChartItem) {
								ChartItem copy = (ChartItem)((ChartItem)compon).clone();
                                                                    if (!template.pending) {
                                                                        copy.drawItem(template, g, headShift, use, null, scale, 0, y);
                                                                    } else {
                                                                        copy.drawItem(template, g, headShift, false, null, scale, 0, y);
                                                                    }
							}
							// Every component counts toward heightNeeded, whatever its type.
							int tmHeight = compon.getLayoutY() + compon.getHeight2();
							if (heightNeeded < tmHeight) heightNeeded = tmHeight;
						}
					}
				}
				
				// The next call measures instead of drawing while a content-band crosstab
				// overflows or an AutofitSection auto-fits.
				template.pending = hasSpanningItems();
			} catch(HeadlessException he) {
				// The wrapped exception skips the sibling catch and reaches the outer Throwable
				// handler, which rethrows it unchecked.
				throw new Exception("HeadlessException : " + he.getMessage());
			} catch(Exception e) {
				// other drawing errors are ignored
			}

			// One extra pass runs when MP moved to a later page during this call, starting at the
			// height already used.
			if( initialMpOrder < getBandByName("MP").getOrder() ){
				try {
					grpBand = (ReportGroup2)getBandByName("MP");
					// getOrder()-2 is the sub-page the new order selects; failures of this pass
					// are ignored.
					if(grpBand.getBand(getBandByName("MP").getOrder() - 2).isVisible() && grpBand.isExpandable()){
						redrawing = true;
						drawContent(template, g, 0, use, scale, 0, heightNeeded);
						redrawing = false;
					}
				}catch(Exception  e){
					
            	}
            }
			// When no component was laid out, MP simply advances to its next sub-page.
			if (!adjust) {
                     getBandByName("MP").setOrder(getBandByName("MP").getOrder() + 1);
            }

			// Complete once order-1 passes the MP page count, e.g. 3 pages: order 5 completes,
			// order 4 does not.
			if (getBandByName("MP").getOrder() - 1 > getBandByName("MP").getBandCount())
				template.complete = true;
		} catch(Throwable th) {
			// Rethrows anything, checked or not, without a throws clause.
			throw sneak(th);
		}
		return result;
	}

	/**
	 * @return whether a crosstab or autofit section of the content band spans
	 */
        
        public final boolean hasSpanningItems() {
            // Only the content band at index 1 is checked, both its top-level components and every
            // sub-page; getBandCount() must be at least 2.
            boolean spanning = false;
            int blockIdx = CONTENT_BAND;
            for (int i = CONTENT_BAND; i < blockIdx + 1; ++i) {
		ReportGroup2 group = (ReportGroup2) getBand(i);

		// components in a top level
                for (int k = 0; k < group.getComponentCount(); k++) {
                    ReportComponent compon = (ReportComponent) group
                            .getComponent(k);
                    if (compon instanceof CrossTabComponent)
                        spanning = spanning || ((CrossTabComponent) compon).isOverflow();
                    else if (compon instanceof AutofitSection)
                        spanning = spanning || ((AutofitSection) compon).isAutoFit();
                }

		// components grouped by pages
		int size2 = group.getBandCount();
		for (int j = 0; j < size2; j++) {
                    ReportPage page = (ReportPage) group.getBand(j);
                    for (int k = 0; k < page.getElementCount(); k++) {
                        ReportComponent compon = (ReportComponent) page
                            .getElement(k);
                        if (compon instanceof CrossTabComponent)
                            spanning = spanning || ((CrossTabComponent) compon).isOverflow();
                        else if (compon instanceof AutofitSection)
                            spanning = spanning || ((AutofitSection) compon).isAutoFit();
                    }
		}
            }

            return spanning;
        }
        
	/**
	 * Collects this section's own field names first, then lets every top-level and sub-page
	 * component of each band add theirs.
	 */
	public void fillNames(Vector leaf) {
		int size2 = 0;
		int i = 0, k = 0;
                int size = 0;

		// Printed item name in a section
		addFieldNameTo(leaf);

		size = getBandCount();
		for (i = 0; i < size; ++i) {
			ReportGroup2 group = (ReportGroup2)getBand(i);

			// components in a top level
			for (k = 0; k < group.getComponentCount(); k++) 
				((ReportComponent)group.getComponent(k)).fillNames(leaf);

			// components grouped by pages
			size2 = group.getBandCount();
			for (int j = 0; j < size2; j++) {
				ReportPage page = (ReportPage)group.getBand(j);
				for (k = 0; k < page.getElementCount(); k++) 
					((ReportComponent)page.getElement(k)).fillNames(leaf);
			}
		}
	}

	/**
	 * METACOLUMN items are resolved before the band's or page's components are prepared, so their
	 * values are set before drawing.
	 */
	public void prepare(ReportTemplate template) {
		int size2 = 0;
		int i = 0, j = 0, k = 0;
                int size = 0;

		size = getBandCount();
		for (i = 0; i < size; ++i) {
			ReportGroup2 group = (ReportGroup2)getBand(i);
                        // meta column text type 처리
			resolveBandMetaColumns(template, group);
                        
			// components in a top level
			for (k = 0; k < group.getComponentCount(); k++) 
				((ReportComponent)group.getComponent(k)).prepare(template);

			// components grouped by pages
			size2 = group.getBandCount();
			for (j = 0; j < size2; j++) {
				ReportPage page = (ReportPage)group.getBand(j);
                                // meta column text type 처리
                                resolveSubBandMetaColumns(template, page);
                                
				for (k = 0; k < page.getElementCount(); k++) 
					((ReportComponent)page.getElement(k)).prepare(template);
			}
		}
	}

	// metacolumn text type을 사용하는 band item을 출력하기 위해
        public final void resolveBandMetaColumns(ReportTemplate template, ReportGroup2 _item) {

            // A METACOLUMN item gets its value from the column lookup by its sqlid and column
            // name; a null lookup result raises NullPointerException on toString.
            for (int k = 0; k < _item.getItemCount(); k++) {
                ReportItem item = _item.getItem(k);
                if(item.getType().equals("METACOLUMN")) {
                    Object value = (new DataFetcher()).lookupColumnValue(template, item.getSqlid(), item.getColumnName());
                    item.setOrgValue(value.toString());
                }
            }
         }
        
	// metacolumn text type을 사용하는 band item을 출력하기 위해
        public final void resolveSubBandMetaColumns(ReportTemplate template, ReportPage _item) {

            // Same resolution as resolveBandMetaColumns, applied to a sub-page's report items.
            for (int k = 0; k < _item.countReportItems(); k++) {
                ReportItem item = _item.getReportItem(k);
                if(item.getType().equals("METACOLUMN")) {
                    Object value = (new DataFetcher()).lookupColumnValue(template, item.getSqlid(), item.getColumnName());
                    item.setOrgValue(value.toString());
                }
            }
         }
	
	/**
	 * Clears the resume point and pending flag, finishes all children, then sets each band's order
	 * to 1 so the next run starts from the top-level lists.
	 */
	public void finish(ReportTemplate template) {
		resumeIndex = 0;
		template.pending = false;
		int size2 = 0;
		int i = 0, j = 0, k = 0;
                int size = 0;

		size = getBandCount();
		for (i = 0; i < size; ++i) {
			ReportGroup2 group = (ReportGroup2)getBand(i);

			// components in a top level
			for (k = 0; k < group.getComponentCount(); k++) 
				((ReportComponent)group.getComponent(k)).finish(template);

			// components grouped by pages
			size2 = group.getBandCount();
			for (j = 0; j < size2; j++) {
				ReportPage page = (ReportPage)group.getBand(j);
				for (k = 0; k < page.getElementCount(); k++) 
					((ReportComponent)page.getElement(k)).finish(template);
			}

			group.setOrder(1);
		}
	}

        /**
	 * field, item, value lookup
	 */
	public String getValue(ReportTemplate template, String key) {
            // An item reference is first replaced by that item's display text, which then passes
            // through the remaining checks. A macro key is split as relation from index 3 up to
            // "]" and column after it, e.g. suffix "orders]total" gives relation "orders" and
            // column "total". Anything else is parsed and evaluated as an expression. Any failure
            // is logged and yields "".
            try {
                if (isItemRef(key)) {
                    key = template.getItemDisplay(key.substring(3));
                }

                String value;
                if (isArgumentRef(key)) {
                    value = template.getArguments().getValue(key.substring(3));
                } else if (isCommonTextRef(key)) {
                    value = viewer.formProperties.getProperty(key.substring(4));
                } else if (isMacroRef(key)) {
                    int endPos = key.indexOf("]");
                    String relationName = key.substring(3, endPos);
                    String column = key.substring(endPos + 1);

                    value = (new DataFetcher()).lookupColumnValue(template, relationName, column).toString();
                } else {
                    value = ChartExpressions.evaluateExpression(template, this, ExprParser.parse(key));
                }
                return value;
            } catch (Exception e) {
                DebugLog.printLine("BaseComponent : " + e.getMessage());
                return "";
            }
        }
        
	public final ReportItem findItem(String id) {
		ReportItem temp = null;
		ReportGroup2 group = null;
		ReportPage page = null;
		boolean finish = false;

		// Page index 0 scans the band's own items, then searches its components; indexes
		// 1..getBandCount() scan sub-page loop-1. Ids match case-insensitively; finish ends the
		// page loop of the current band, while the band loop keeps running.
		for (int i = 0, loop = 0; i < getBandCount(); ++i) {
			group = (ReportGroup2)getBand(i);
			for (loop = 0; loop <= group.getBandCount(); ++loop) {
				if (loop == 0) {
					for (int k = 0; k < group.getItemCount(); k++) {
						ReportItem candidate = (ReportItem)group.getItem(k);
						if (candidate.getId().equalsIgnoreCase(id)) {
							temp = candidate;
							finish = true;
							break;
						}
					}
					if (finish) {
						break;
					}
					for (int k = 0; k < group.getComponentCount(); k++) {
						temp = ((ReportComponent)group.getComponent(k)).findItem(id);
						if (temp != null) {
							finish = true;
							break;
						}
					}
					if (finish) {
						break;
					}
				} else {
					page = (ReportPage)group.getBand(loop-1);
					for (int k = 0; k < page.countReportItems(); k++) {
						ReportItem candidate = page.getReportItem(k);
						if (candidate.getId().equalsIgnoreCase(id)) {
							temp = candidate;
							finish = true;
							break;
						}
					}
					if (finish) {
						break;
					}
					for (int k = 0; k < page.getElementCount(); k++) {
						temp = ((ReportComponent)page.getElement(k)).findItem(id);
						if (temp != null) {
							finish = true;
							break;
						}
					}
					if (finish) {
						break;
					}
				}
			}
		}
		return temp;
	}

	public final ReportComponent findContainer(String id) {
		ReportComponent compon = null;
		ReportComponent container = null;
		ReportGroup2 group = null;
		ReportPage page = null;

		// Returns this when the id belongs to an item held directly in a band or sub-page,
		// recurses only into nested BandedComponents, and returns null when nothing matches.
		for (int i = 0, loop = 0; i < getBandCount(); ++i) {
			group = (ReportGroup2)getBand(i);
			for (loop = 0; loop <= group.getBandCount(); ++loop) {
				if (loop == 0) {
					for (int k = 0; k < group.getItemCount(); k++) {
						ReportItem temp = (ReportItem)group.getItem(k);
						if (temp.getId().equalsIgnoreCase(id)) {
							return this;
						}
					}
					for (int k = 0; k < group.getComponentCount(); k++) {
						compon = (ReportComponent)group.getComponent(k);
						if (compon instanceof BandedComponent) {
							container = ((BandedComponent)compon).findContainer(id);
							if (container != null) {
								return container;
							}
						}
					}
				} else {
					page = (ReportPage)group.getBand(loop-1);
					for (int k = 0; k < page.getReportItemCount(); k++) {
						ReportItem temp = (ReportItem)page.getReportItem(k);
						if (temp.getId().equalsIgnoreCase(id)) {
							return this;
						}
					}
					for (int k = 0; k < page.getElementCount(); k++) {
						compon = (ReportComponent)page.getElement(k);
						if (compon instanceof BandedComponent) {
							container = ((BandedComponent)compon).findContainer(id);
							if (container != null) {
								return container;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Appends horizontal boundary pairs (start x, end x) for items to breakItems, using width 1
	 * for zero-width items, and lets child components append theirs with the same pos. pos -1
	 * covers every band and sub-page; pos 1 covers top-level lists only; pos n>1 covers sub-page
	 * n-2 of bands that have sub-pages. pos is expected to be -1 or at least 1.
	 */
	public int[] computeBreaks(ReportTemplate template, int pos, int lineWidth, int[] breakItems) {

		ReportGroup2 temp = null;
		ReportPage page = null;
                int size = 0;

		if (pos == -1) {
			for (int loop = 0, loopPage = 0, index = 0; loop < getBandCount(); ++loop) {
				temp = (ReportGroup2)getBand(loop);
				for (loopPage = 0; loopPage <= temp.getBandCount(); ++loopPage) {
					if (loopPage == 0) {
						// MP band items are left out for export codes 10, 11, 14 and 16;
						// components are still visited.
						if (!(temp.getName().equals("MP") && (template.exportCode == 10 ||
											template.exportCode == 11 ||
											template.exportCode == 14 ||
											template.exportCode == 16))) {
							size = temp.getItemCount();
							for (index = 0; index < size; ++index) {
								ReportItem item = temp.getItem(index);
								// Circles add no boundaries; lines add them only when
								// excelExportLineItem is on.
								if( item.getType().equals("CIRCLE") )
									continue;
								if( item.getType().equals("LINE") ){
                                    if(!(viewer.excelExportLineItem))
                                        continue;
                                }
								// A rectangle adds four pairs. Example x=10, width 0: 11,12,
								// 10,11, 11,11, 11,12.
								if( item.getType().equals("RECTANGLE") ){
									int start[] = breakItems;
									breakItems = new int[start.length + 8];
									System.arraycopy(start, 0, breakItems, 0, start.length);
									breakItems[start.length] 	= item.getStartPoint().x + 1;
									breakItems[start.length + 1]= item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
									breakItems[start.length + 2]= item.getStartPoint().x;
									breakItems[start.length + 3]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									breakItems[start.length + 4]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									breakItems[start.length + 5]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									breakItems[start.length + 6]= item.getStartPoint().x + 1;
									breakItems[start.length + 7]= item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
								}else{
									// Every other item adds one pair, e.g. x=10, width 25 gives 10
									// and 35.
									int start[] = breakItems;
									breakItems = new int[start.length + 2];
									System.arraycopy(start, 0, breakItems, 0, start.length);
									breakItems[start.length] 	= item.getStartPoint().x;
									breakItems[start.length + 1]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
								}
							}
						}
						size = temp.getComponentCount();
						for (index = 0; index < size; ++index) {
							ReportComponent compon = temp.getComponent(index);
							breakItems = compon.computeBreaks(template, pos, 0, breakItems);
						}
					} else {
						page = temp.getBand(loopPage-1);
						
						if (!(temp.getName().equals("MP") && (template.exportCode == 10 || 
								template.exportCode == 11 ||
								template.exportCode == 14 ||
								template.exportCode == 16))) {
							size = page.getReportItemCount();
							for (index = 0; index < size; ++index) {
								ReportItem item = page.getReportItem(index);
								if( item.getType().equals("CIRCLE") )
									continue;
								if( item.getType().equals("LINE") ){
                                                                    if(!(viewer.excelExportLineItem))
										continue;
                                                                }
								if( item.getType().equals("RECTANGLE") ){
									int start[] = breakItems;
									breakItems = new int[start.length + 8];
									System.arraycopy(start, 0, breakItems, 0, start.length);
									breakItems[start.length] 	= item.getStartPoint().x + 1;
									breakItems[start.length + 1]= item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
									breakItems[start.length + 2]= item.getStartPoint().x;
									breakItems[start.length + 3]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									breakItems[start.length + 4]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									breakItems[start.length + 5]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									breakItems[start.length + 6]= item.getStartPoint().x + 1;
									breakItems[start.length + 7]= item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
								}else{
									int start[] = breakItems;
									breakItems = new int[start.length + 2];
									System.arraycopy(start, 0, breakItems, 0, start.length);
									breakItems[start.length] 	= item.getStartPoint().x;
									breakItems[start.length + 1]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
								}
							}
						}
						size = page.getElementCount();
						for (index = 0; index < size; ++index) {
							ReportComponent compon = page.getElement(index);
							breakItems = compon.computeBreaks(template, pos, 0, breakItems);
						}
					}
				}
			}
		} else {
			// Unlike pos -1, only the list selected by pos is visited in each band.
			for (int loopContainer = 0, loopPage = 0, index = 0; loopContainer < getBandCount(); ++loopContainer) {
				temp = (ReportGroup2)getBand(loopContainer);
				loopPage = pos-1;
				// Bands without sub-pages are skipped for any pos above 1.
				if (loopPage > 0 && temp.getBandCount() == 0) {
					continue;
				}
				if (loopPage == 0) {
					size = temp.getItemCount();
					for (index = 0; index < size; ++index) {
						if (temp.getName().equals("MP") && (template.exportCode == 10 || 
									template.exportCode == 11 || 
									template.exportCode == 14 ||
									template.exportCode == 16))
							continue;
						ReportItem item = temp.getItem(index);
						// At top level only items flagged for printing contribute boundaries.
						if (item.getIsPrint()) {
							if( item.getType().equals("CIRCLE") )
								continue;
							if( item.getType().equals("LINE") ){
                                if(!(viewer.excelExportLineItem))
                                    continue;
                            }
							if( item.getType().equals("RECTANGLE") ){
								int start[] = breakItems;
								breakItems = new int[start.length + 8];
								System.arraycopy(start, 0, breakItems, 0, start.length);
								breakItems[start.length] 	= item.getStartPoint().x + 1;
								breakItems[start.length + 1]= item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
								breakItems[start.length + 2]= item.getStartPoint().x;
								breakItems[start.length + 3]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
								breakItems[start.length + 4]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
								breakItems[start.length + 5]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
								breakItems[start.length + 6]= item.getStartPoint().x + 1;
								breakItems[start.length + 7]= item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
							}else{
								int start[] = breakItems;
								breakItems = new int[start.length + 2];
								System.arraycopy(start, 0, breakItems, 0, start.length);
								breakItems[start.length] 	= item.getStartPoint().x;
								breakItems[start.length + 1]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
							}
						}
					}
					size = temp.getComponentCount();
					for (index = 0; index < size; ++index) {
						ReportComponent compon = (ReportComponent)temp.getComponent(index);
						// TABLE components are skipped for export codes 10, 11, 14 and 16.
						if( (compon.getType().equals("TABLE")) && (template.exportCode == 10 ||
											template.exportCode == 11 ||
											template.exportCode == 14 ||
											template.exportCode == 16 ))
							continue;
						breakItems = compon.computeBreaks(template, pos, 0, breakItems);
					}
				} else {
					page = temp.getBand(loopPage-1);
					
                                        // items of the MP band are skipped for these output types
                                        size = page.getReportItemCount();
					for (index = 0; index < size; ++index) {
						if (temp.getName().equals("MP") && (template.exportCode == 10 || 
									template.exportCode == 11 || 
									template.exportCode == 14 ||
									template.exportCode == 16))
							continue;
						ReportItem item = page.getReportItem(index);
						if( item.getType().equals("CIRCLE") )
							continue;
						if( item.getType().equals("LINE") ){
                                                    if(!(viewer.excelExportLineItem))
									continue;
                                                }
						if( item.getType().equals("RECTANGLE") ){
                                                    // A sub-page rectangle with edge type 1 and positive
                                                    // edge width adds a single pair instead of four.
                                                    if( (item.getEdgeType() == 1) && (item.getEdgeWidth() > 0) ){
                                                        int start[] = breakItems;
									breakItems = new int[start.length + 2];
									System.arraycopy(start, 0, breakItems, 0, start.length);
									breakItems[start.length] = item.getStartPoint().x;
									breakItems[start.length + 1]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                                    }else
													{
															int start[] = breakItems;
															breakItems = new int[start.length + 8];
															System.arraycopy(start, 0, breakItems, 0, start.length);
															breakItems[start.length] 	= item.getStartPoint().x + 1;
															breakItems[start.length + 1]= item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
															breakItems[start.length + 2]= item.getStartPoint().x;
															breakItems[start.length + 3]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
															breakItems[start.length + 4]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
															breakItems[start.length + 5]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
															breakItems[start.length + 6]= item.getStartPoint().x + 1;
															breakItems[start.length + 7]= item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
													}
										
						}else{
							int start[] = breakItems;
							breakItems = new int[start.length + 2];
							System.arraycopy(start, 0, breakItems, 0, start.length);
							breakItems[start.length] 	= item.getStartPoint().x;
							breakItems[start.length + 1]= item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
						}
					}
					size = page.getElementCount();
					for (index = 0; index < size; ++index) {
                                            ReportComponent compon = page.getElement(index);
                                            breakItems = compon.computeBreaks(template, pos, 0, breakItems);
					}
				}
				
			}
		}
		return breakItems;
	}

        /**
	 * Passes the given shift to every component of all bands and pages.
	 * 
	 * @param shift
	 */
	public final void shiftYPositions(int shift) {
            // Sets the height of every top-level and sub-page component to the given value; band
            // items are not touched.
            ReportGroup2 group = null;
            ReportPage page = null;
            int size2 = 0, size3 = 0;
            for (int i = 0; i < bands.size(); i++) {
                group = (ReportGroup2) bands.get(i);

                Vector vTmp = group.getComponents();
		// components in a top level
                size2 = vTmp.size();
                for (int k = 0; k < size2; k++) {
                    ((ReportComponent) vTmp.get(k)).setHeight2(shift);
                }
		// components grouped by pages
                Vector vPages = group.getBands();
                size2 = vPages.size();
                for (int j = 0; j < size2; j++) {
                    page = (ReportPage) vPages.get(j);
                    Vector vItem = page.getElements();
                    size3 = vItem.size();
                    for (int k = 0; k < size3; k++) {
			((ReportComponent) vItem.get(k)).setHeight2(shift);
                    }
                }
            }
	}
        
        /**
         * Writes position, size, id, type and encoded query name as attributes, then appends one
         * "Band" element per band in order. On an error the partly filled section is logged and
         * still returned.
         */
        public Element exportXml(Element document, Element section) {
            try {
                    XmlAttributes.setString(section,  "type"  , this.getType());
                    XmlAttributes.setString(section,  "id"    , this.getId());
                    XmlAttributes.setString(section,  "sqlid" , UnicodeCodec.encode(this.getQueryName()));
                    XmlAttributes.setInt(section,  "rx"    , this.getLeft());
                    XmlAttributes.setInt(section,  "ry"    , this.getTop());
                    XmlAttributes.setInt(section,  "rwidth"   , this.getWidth2());
                    XmlAttributes.setInt(section,  "rheight"  , this.getHeight2());
                    XmlAttributes.setInt(section,  "ly"    , this.getLayoutY());

                    for (int i = 0; i < getBandCount(); i++) {
                        ReportGroup2 group = (ReportGroup2) getBand(i);
                        Element band = new Element("Band");
                        section.addContent(group.toXml(document, band));
                    }
                } catch (Exception e) {
                    DebugLog.printLine("Error(XML Make) : "+e.getMessage());
                    e.printStackTrace();
                }
            return section;
        }

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneak(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so checked throwables pass through undeclared; the
		// RuntimeException return type lets callers write throw sneak(th).
		throw (T) thrown;
	}
	
}
