/*
 * Manages the axes of one chart element: the primary pair, two secondary slots and any extra slots
 * beyond index 3. The array is held in one field and every pass works through it. measure calls
 * prepareAxes to lay out each axis and compute its range. It then sizes labels and titles into
 * left, right and bottom margins and shrinks the draw area by them. drawAxes must come after
 * measure, because it computes scales or vertex layouts before drawing labels. Which axes join
 * each pass depends on chart type, the first element's stack mode, getLastType, highlighting and
 * the decoration's axis count.
 */
package chart3;

import java.awt.Graphics;
import java.awt.Rectangle;

import app.expr.api.DebugLog;

public class AxisController implements Cloneable
{

	private Axis axes[];
	private int leftSpace;
	private int rightSpace;
	private int bottomSpace;
	private ChartElement context;

	public AxisController(ChartElement ce)
	{
		// For chart type 2 the axes built with 1 and 0 swap slots. The array always has four
		// entries, so slots from 4 up exist only if setAxes installs a longer array, and every
		// loop bounded by the decoration's axis count relies on that.
		axes = new Axis[4];
		if(ce.getChartType() == 2)
		{
			axes[0] = new Axis(1, ce);
			axes[1] = new Axis(0, ce);
		} else
		{
			axes[0] = new Axis(0, ce);
			axes[1] = new Axis(1, ce);
		}
		axes[2] = new Axis(2, ce);
		axes[3] = new Axis(3, ce);
		context = ce;
	}

	public final void trimAxes()
	{
		// Copies only the first four entries, dropping any extra axes; an array shorter than four
		// throws ArrayIndexOutOfBoundsException here.
		Axis trimmedAxes[] = new Axis[4];
		for(int i = 0; i < 4; i++)
			trimmedAxes[i] = axes[i];

		axes = trimmedAxes;
	}

	public final void setAxes(Axis axs[])
	{
		// The array is stored by reference, so later changes made by the caller show through here.
		axes = axs;
	}

	public final Axis[] getAxes()
	{
		return axes;
	}

	public final void prepareAxes()
	{
		// Each axis gets initLayout before computeRange. Slot 2 joins only when getLastType is not
		// -1, slot 3 only under stack mode 3, and extras run from 4 to the decoration count minus
		// one, so a count of 6 prepares slots 4 and 5.
		axes[0].initLayout();
		axes[1].initLayout();
		axes[0].computeRange();
		axes[1].computeRange();
		if(context.getLastType() != -1)
		{
			axes[2].initLayout();
			axes[2].computeRange();
		}
		if(context.getElements()[0].getStackMode() == 3)
		{
			axes[3].initLayout();
			axes[3].computeRange();
		}
		int axisDecCount = context.getDecoration().getAxes().length;
		if(axisDecCount > 4)
		{
			for(int i = 4; i < axisDecCount; i++)
			{
				axes[i].initLayout();
				axes[i].computeRange();
			}

		}
	}

	public final Rectangle measure(Graphics graphics, Rectangle drawArea, double zoom)
	{
		// A copy is made so the caller's rectangle keeps its size. For example, a 400 by 300 area
		// at x 10 with margins 40, 8 and 20 gives x 50, width 352 and height 280.
		Rectangle chartArea = new Rectangle(drawArea);
		prepareAxes();
		// The margins are reset on each call because the secondary-axis loops add to them with +=.
		bottomSpace = 0;
		rightSpace = 0;
		leftSpace = 0;
		if(context.getChartType() == 2)
		{
			leftSpace = axes[0].measureLabelHeight(graphics);
			// At this point bottomSpace is still 0, so the full height is offered. The fallback
			// width uses integer division, so a box width of 400 with AXIS_MARGIN 50 gives 8.
			if(context.getLastType() != -1 && context.isHighlighted())
				rightSpace = axes[2].measureVerticalLabels(graphics, chartArea.height - bottomSpace, zoom);
			else
				rightSpace = context.getBoxWidth() / ChartStyle.AXIS_MARGIN;
			// The bottom labels are measured last, so they get only the width the left and right
			// margins leave.
			bottomSpace = axes[1].measureLabels(graphics, chartArea.width - leftSpace - rightSpace, zoom);
		} else
		{
			leftSpace = axes[1].measureLabelHeight(graphics);
			// Under stack mode 3 the right margin comes from axis 3 alone. Otherwise it builds up
			// from the secondary axes.
			if(context.getElements()[0].getStackMode() != 3)
			{
				if(context.getGrid().getLine(0).isVisible() || context.getGrid().getLine(1).isVisible() || context.getGrid().getLine(2).isVisible())
				{
					// each secondary axis takes the larger of its own width and its label width
					for(int i = 2; i < axes.length; i++)
					{
						// Slot 3 is skipped, and the loop runs to the array length, not to the
						// decoration count.
						if(i != 3)
						{
							int lb2 = 0;
							int lb = 0;
							if(context.getLastType() != -1 && context.isHighlighted())
								lb = axes[i].measureLabelHeight(graphics);
							else
								lb = context.getBoxWidth() / ChartStyle.AXIS_MARGIN;
							if(axes[i].getSide() == 1)
							{
								lb2 = axes[i].measureTitleWidth(graphics);
								// Side 1 adds to the right margin and any other side adds to the
								// left. With a title width of 30 and a label size of 8, 30 is
								// added.
								rightSpace += lb2 >= lb ? lb2 : lb;
							} else
							{
								lb2 = axes[i].measureTitleWidth(graphics);
								leftSpace += lb2 >= lb ? lb2 : lb;
							}
						}
					}

				} else
				{
					for(int i = 2; i < axes.length; i++)
					{
						if(i != 3)
						{
							int lb = 0;
							if(context.getLastType() != -1 && context.isHighlighted())
								lb = axes[i].measureLabelHeight(graphics);
							else
								lb = context.getBoxWidth() / ChartStyle.AXIS_MARGIN;
							if(axes[i].getSide() == 1)
								rightSpace += lb;
							else
								leftSpace += lb;
						}
					}

				}
			} else
			{
				rightSpace = axes[3].measureVerticalHeight(graphics);
			}
			// Chart type 9 takes its bottom margin from measureOffset, with no graphics-based
			// measuring.
			if(context.getChartType() == 9)
				bottomSpace = axes[0].measureOffset();
			else
				bottomSpace = axes[0].measureLabels(graphics, chartArea.width - leftSpace - rightSpace, zoom);
		}
		chartArea.x += leftSpace;
		chartArea.width -= leftSpace + rightSpace;
		chartArea.height -= bottomSpace;
		return chartArea;
	}

	/**
	 * Layout has to run before drawLabels. Chart type 9 lays out and draws only axis 1.
	 */
	public final void drawAxes(Graphics graphics, int winX, int winY, double zoom)
	{
		if(context.getChartType() != 9)
		{
			// Under stack mode 3, slots 0, 1 and 3 are placed with layoutVertices instead of
			// scales.
			if(context.getElements()[0].getStackMode() == 3)
			{
				axes[0].layoutVertices();
				axes[1].layoutVertices();
				axes[3].layoutVertices();
			} else
			{
				axes[0].computeScale();
				axes[1].computeScale();
				if(context.getLastType() != -1)
				{
					// Extra slots get scales only when slot 2 does. drawLabels and
					// drawSecondaryAxes depend on these scales.
					axes[2].computeScale();
					int axisDecCount = context.getDecoration().getAxes().length;
					if(axisDecCount > 4)
					{
						for(int i = 4; i < axisDecCount; i++)
							axes[i].computeScale();

					}
				}
			}
			// Slot 2 and the extras are not labelled here; drawSecondaryAxes or drawLabels handle
			// them.
			axes[0].drawLabels(graphics, winX, winY, zoom);
			axes[1].drawLabels(graphics, winX, winY, zoom);
			if(context.getElements()[0].getStackMode() == 3)
				axes[3].drawLabels(graphics, winX, winY, zoom);
		} else
		{
			axes[1].computeScale();
			axes[1].drawLabels(graphics, winX, winY, zoom);
		}
	}

	public final void drawSecondaryAxes(Graphics graphics, int winX, int winY, double zoom)
	{
		// Slot 2 and the extras are drawn whatever getLastType returns, using scales set earlier
		// by drawAxes.
		axes[2].drawLabels(graphics, winX, winY, zoom);
		int axisDecCount = context.getDecoration().getAxes().length;
		if(axisDecCount > 4)
		{
			for(int i = 4; i < axisDecCount; i++)
				axes[i].drawLabels(graphics, winX, winY, zoom);

		}
	}

	public final void drawAxisLines(Graphics g, int winX, int winY, double zoom)
	{
		if(context.getChartType() != 9)
		{
			if(context.getElements()[0].getStackMode() == 3)
			{
				axes[0].drawFrame(g, winX, winY, zoom);
				axes[1].drawFrame(g, winX, winY, zoom);
				axes[3].drawFrame(g, winX, winY, zoom);
			} else
			{
				axes[0].drawTicks(g, winX, winY, zoom);
				axes[1].drawTicks(g, winX, winY, zoom);
				// Secondary ticks also need isHighlighted, a stricter test than drawAxes uses for
				// scaling.
				if(context.getLastType() != -1 && context.isHighlighted())
				{
					axes[2].drawTicks(g, winX, winY, zoom);
					int axisDecCount = context.getDecoration().getAxes().length;
					if(axisDecCount > 4)
					{
						for(int i = 4; i < axisDecCount; i++)
							axes[i].drawTicks(g, winX, winY, zoom);

					}
				}
			}
		} else
		{
			axes[1].drawTicks(g, winX, winY, zoom);
		}
	}

	public final void drawLabels(Graphics g, int winX, int winY, double zoom)
	{
		axes[0].drawLabels(g, winX, winY, zoom);
		axes[1].drawLabels(g, winX, winY, zoom);
		// This follows the same secondary-axis condition as prepareAxes, and slot 3 is not drawn.
		if(context.getLastType() != -1)
		{
			axes[2].drawLabels(g, winX, winY, zoom);
			int axisDecCount = context.getDecoration().getAxes().length;
			if(axisDecCount > 4)
			{
				for(int i = 4; i < axisDecCount; i++)
					axes[i].drawLabels(g, winX, winY, zoom);

			}
		}
	}

	public final Axis getAxis(int index)
	{
		Axis axis;
		switch(index)
		{
		case 0:
			axis = axes[0];
			break;

		case 1:
			axis = axes[1];
			break;

		case 2:
			axis = axes[2];
			break;

		case 3:
			axis = axes[3];
			break;

		default:
			// An index above 3 that is within the decoration count picks its slot; any larger
			// index falls back to slot 0.
			if(index <= context.getDecoration().getAxes().length - 1)
				axis = axes[index];
			else
				axis = axes[0];
			break;
		}
		return axis;
	}

	public final int getBottomSpace()
	{
		return bottomSpace;
	}

	public final int getRightSpace()
	{
		return rightSpace;
	}

	public final int getLeftSpace()
	{
		return leftSpace;
	}

	public final Object clone()
	{
		Object object = null;
		try
		{
			// super.clone copies fields shallowly. The new array gets a copy of each non-null axis
			// so the two controllers share no Axis objects, though context is still shared. On
			// CloneNotSupportedException the error is logged and null is returned.
			object = super.clone();
			Axis clonedAxes[] = new Axis[axes.length];
			for(int i = 0; i < axes.length; i++)
				if(axes[i] != null)
					clonedAxes[i] = (Axis)axes[i].clone();

			((AxisController) (object)).axes = clonedAxes;
		} catch(CloneNotSupportedException cns)
		{
			DebugLog.printLine((new StringBuffer()).append("AxisController : ").append(cns.getMessage()).toString());
		}
		return object;
	}

	public final void setContext(ChartElement ce)
	{
		// The controller and every non-null axis are pointed at the new element, for example after
		// cloning.
		context = ce;
		for(int i = 0; i < axes.length; i++)
			if(axes[i] != null)
				axes[i].setElement(ce);

	}
}
