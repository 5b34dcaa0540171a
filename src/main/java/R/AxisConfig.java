/*
 * Holds one chart axis's settings as plain fields and moves them between three forms: a
 * chart3.Axis model, an XML element, and serialized XML text. fromModel copies the model's values
 * and registers its colours, fonts and line with the owning UbiDocument2 and the Page, keeping
 * only the returned ids; toModel resolves those ids back through the owner to build a new model.
 * addToElement, writeAttributes and writeAttributesToStream emit the same attribute names that
 * fromXml reads back, so a name changed in one place must change in all four. After prefixIds
 * rewrites the stored ids, toModel only works if the owner holds entries under the prefixed names.
 */
package R;

import app.border.XmlEscaper;

public class AxisConfig extends ReportObject
{
	/**
	 * Axis kind; toModel applies usingMainZero only when it is 2, and fromXml computes the
	 * drawOnZero fallback argument from whether it is 0.
	 */
	private int type;
	/**
	 * Key of a line entry in the owner; that line carries its own colour id, which prefixIds
	 * leaves as it is.
	 */
	private String lineId;
	private boolean labelVisible;
	/**
	 * Font and colour fields hold ids into the owner, not the font or colour itself; toModel looks
	 * each one up.
	 */
	private String fontId;
	private String labelColorId;
	private String labelFormat;
	/**
	 * labelExpression and title are the only texts that fromXml runs through argument and
	 * meta-column substitution.
	 */
	private String labelExpression;
	private int labelRotation;
	private int titleRotation;
	private int titleHAlign;
	private boolean titleVisible;
	private String title;
	private String titleFontId;
	private String titleColorId;
	private boolean zeroStart;
	/**
	 * Reaches the model only for type 2 axes, through setAutoScale in toModel; the chart3.Axis
	 * constructor call does not take it.
	 */
	private boolean usingMainZero;
	private boolean autoMax;
	private boolean autoMin;
	/**
	 * Range and increment values are kept as text, not parsed numbers, and are handed to the model
	 * unchanged.
	 */
	private String rangeMax;
	private String rangeMin;
	private String majorIncrementExpr;
	private String minorIncrementExpr;
	private int majorMarkType;
	private int minorMarkType;
	private boolean oneLineLabel;
	/**
	 * Explicit zero here and in the constructor match Java's defaults; fields not set there
	 * (firstValueStart, labelAlignment, drawOnZero, axisLabelPosition, lastValueEnd) also start as
	 * false or 0, and every String starts null.
	 */
	private int labelAreaHeight = 0;
	private boolean isOnlyInt;
	private boolean autoSpace;
	private boolean firstValueStart;
	private int labelAlignment;
	private boolean drawOnZero;
	private int axisLabelPosition;
	private boolean lastValueEnd;
	
	
	/**
	 * In this class both factories call it and then set the owner straight away, before any id can
	 * be resolved.
	 */
	AxisConfig()
	{
		// UbiAxis is passed to ReportObject; the XML element written by this class is named Axis
		// instead.
		super("UbiAxis");
		majorMarkType = 0;
		minorMarkType = 0;
		titleRotation = 0;
		titleHAlign = 0;
		labelRotation = 0;
		type = 0;
		autoSpace = false;
		isOnlyInt = false;
		oneLineLabel = false;
		autoMin = false;
		autoMax = false;
		usingMainZero = false;
		zeroStart = false;
		titleVisible = false;
		labelVisible = false;
	}
	
	/**
	 * Attaches the new element to parentO before filling it; here labelExpression and title are
	 * plain attributes, which fromXml falls back to when the Title and LabelExpression children
	 * are absent.
	 */
	final void addToElement(org.jdom.Element parentO)
	{
		org.jdom.Element o = new org.jdom.Element("Axis");
		parentO.addContent(o);
		R.XmlAttributeUtil.setInt(o, "type", type);
		R.XmlAttributeUtil.setString(o, "lineid", lineId);
		R.XmlAttributeUtil.setBoolean(o, "labelvisible", labelVisible);
		R.XmlAttributeUtil.setString(o, "fontid", fontId);
		R.XmlAttributeUtil.setString(o, "labelcolorid", labelColorId);
		R.XmlAttributeUtil.setString(o, "labelformat", labelFormat);
		R.XmlAttributeUtil.setString(o, "labelexpression", labelExpression);
		R.XmlAttributeUtil.setInt(o, "labelrotation", labelRotation);
		R.XmlAttributeUtil.setInt(o, "titlerotation", titleRotation);
		R.XmlAttributeUtil.setInt(o, "titlehalign", titleHAlign);
		R.XmlAttributeUtil.setBoolean(o, "titlevisible", titleVisible);
		R.XmlAttributeUtil.setString(o, "title", title);
		R.XmlAttributeUtil.setString(o, "titlefontid", titleFontId);
		R.XmlAttributeUtil.setString(o, "titlecolorid", titleColorId);
		R.XmlAttributeUtil.setBoolean(o, "zerostart", zeroStart);
		R.XmlAttributeUtil.setBoolean(o, "usingmainzero", usingMainZero);
		R.XmlAttributeUtil.setBoolean(o, "automax", autoMax);
		R.XmlAttributeUtil.setBoolean(o, "automin", autoMin);
		R.XmlAttributeUtil.setString(o, "rangemax", rangeMax);
		R.XmlAttributeUtil.setString(o, "rangemin", rangeMin);
		R.XmlAttributeUtil.setString(o, "majorincrementexpr", majorIncrementExpr);
		R.XmlAttributeUtil.setString(o, "minorincrementexpr", minorIncrementExpr);
		R.XmlAttributeUtil.setInt(o, "majormarktype", majorMarkType);
		R.XmlAttributeUtil.setInt(o, "minormarktype", minorMarkType);
		R.XmlAttributeUtil.setBoolean(o, "onelinelabel", oneLineLabel);
		R.XmlAttributeUtil.setInt(o, "labelareaheight", labelAreaHeight);
		R.XmlAttributeUtil.setBoolean(o, "isonlyint", isOnlyInt);
		R.XmlAttributeUtil.setBoolean(o, "autospace", autoSpace);
		R.XmlAttributeUtil.setBoolean(o, "firstvaluestart", firstValueStart);
		R.XmlAttributeUtil.setInt(o, "labelalignment", labelAlignment);
		R.XmlAttributeUtil.setBoolean(o, "drawonzero", drawOnZero);
		// The key axislabelpostion is spelled the same way in every writer and in fromXml;
		// changing it in one place alone breaks the round trip.
		R.XmlAttributeUtil.setInt(o, "axislabelpostion", axisLabelPosition);
		R.XmlAttributeUtil.setBoolean(o, "lastvalueend", lastValueEnd);
	}
	
	/**
	 * Unlike addToElement, labelExpression and title are written as child elements rather than
	 * attributes, and the string attributes plus those two texts are escaped.
	 * The numeric and boolean attributes go out verbatim, and a null string field is
	 * written as empty text.
	 */
	final void writeAttributes(java.io.Writer w)
	throws java.io.IOException
	{
		w.write("<Axis ");
		w.write("type=\"" + type + "\" ");
		w.write("lineid=\"" + XmlEscaper.escapeHtml(lineId) + "\" ");
		w.write("labelvisible=\"" + labelVisible + "\" ");
		w.write("fontid=\"" + XmlEscaper.escapeHtml(fontId) + "\" ");
		w.write("labelcolorid=\"" + XmlEscaper.escapeHtml(labelColorId) + "\" ");
		w.write("labelformat=\"" + XmlEscaper.escapeHtml(labelFormat) + "\" ");
		w.write("labelrotation=\"" + labelRotation + "\" ");
		w.write("titlerotation=\"" + titleRotation + "\" ");
		w.write("titlehalign=\"" + titleHAlign + "\" ");
		w.write("titlevisible=\"" + titleVisible + "\" ");
		w.write("titlefontid=\"" + XmlEscaper.escapeHtml(titleFontId) + "\" ");
		w.write("titlecolorid=\"" + XmlEscaper.escapeHtml(titleColorId) + "\" ");
		w.write("zerostart=\"" + zeroStart + "\" ");
		w.write("usingmainzero=\"" + usingMainZero + "\" ");
		w.write("automax=\"" + autoMax + "\" ");
		w.write("automin=\"" + autoMin + "\" ");
		w.write("rangemax=\"" + XmlEscaper.escapeHtml(rangeMax) + "\" ");
		w.write("rangemin=\"" + XmlEscaper.escapeHtml(rangeMin) + "\" ");
		w.write("majorincrementexpr=\"" + XmlEscaper.escapeHtml(majorIncrementExpr) + "\" ");
		w.write("minorincrementexpr=\"" + XmlEscaper.escapeHtml(minorIncrementExpr) + "\" ");
		w.write("majormarktype=\"" + majorMarkType + "\" ");
		w.write("minormarktype=\"" + minorMarkType + "\" ");
		w.write("onelinelabel=\"" + oneLineLabel + "\" ");
		w.write("labelareaheight=\"" + labelAreaHeight + "\" ");
		w.write("isonlyint=\"" + isOnlyInt + "\" ");
		w.write("autospace=\"" + autoSpace + "\" ");
		w.write("firstvaluestart=\"" + firstValueStart + "\" ");
		w.write("labelalignment=\"" + labelAlignment + "\" ");
		w.write("drawonzero=\"" + drawOnZero + "\" ");
		w.write("axislabelpostion=\"" + axisLabelPosition + "\" ");
		// The last attribute closes the start tag, so the two child elements follow inside Axis,
		// LabelExpression before Title.
		w.write("lastvalueend=\"" + lastValueEnd + "\">");
		w.write("<LabelExpression>");
		w.write(XmlEscaper.escapeHtml(labelExpression));
		w.write("</LabelExpression>");
		w.write("<Title>");
		w.write(XmlEscaper.escapeHtml(title));
		w.write("</Title>");
		w.write("</Axis>");
	}
	
	/**
	 * Builds the same markup as writeAttributes in one String and returns the number of UTF-8
	 * bytes written, not characters; a title of é, for example, adds 2 bytes but only 1 character,
	 * so a caller summing the results gets byte offsets.
	 */
	final long writeAttributesToStream(java.io.OutputStream os)
	throws java.io.IOException
	{
		String s = "";
		s += "<Axis ";
		s += "type=\"" + type + "\" ";
		s += "lineid=\"" + XmlEscaper.escapeHtml(lineId) + "\" ";
		s += "labelvisible=\"" + labelVisible + "\" ";
		s += "fontid=\"" + XmlEscaper.escapeHtml(fontId) + "\" ";
		s += "labelcolorid=\"" + XmlEscaper.escapeHtml(labelColorId) + "\" ";
		s += "labelformat=\"" + XmlEscaper.escapeHtml(labelFormat) + "\" ";
		s += "labelrotation=\"" + labelRotation + "\" ";
		s += "titlerotation=\"" + titleRotation + "\" ";
		s += "titlehalign=\"" + titleHAlign + "\" ";
		s += "titlevisible=\"" + titleVisible + "\" ";
		s += "titlefontid=\"" + XmlEscaper.escapeHtml(titleFontId) + "\" ";
		s += "titlecolorid=\"" + XmlEscaper.escapeHtml(titleColorId) + "\" ";
		s += "zerostart=\"" + zeroStart + "\" ";
		s += "usingmainzero=\"" + usingMainZero + "\" ";
		s += "automax=\"" + autoMax + "\" ";
		s += "automin=\"" + autoMin + "\" ";
		s += "rangemax=\"" + XmlEscaper.escapeHtml(rangeMax) + "\" ";
		s += "rangemin=\"" + XmlEscaper.escapeHtml(rangeMin) + "\" ";
		s += "majorincrementexpr=\"" + XmlEscaper.escapeHtml(majorIncrementExpr) + "\" ";
		s += "minorincrementexpr=\"" + XmlEscaper.escapeHtml(minorIncrementExpr) + "\" ";
		s += "majormarktype=\"" + majorMarkType + "\" ";
		s += "minormarktype=\"" + minorMarkType + "\" ";
		s += "onelinelabel=\"" + oneLineLabel + "\" ";
		s += "labelareaheight=\"" + labelAreaHeight + "\" ";
		s += "isonlyint=\"" + isOnlyInt + "\" ";
		s += "autospace=\"" + autoSpace + "\" ";
		s += "firstvaluestart=\"" + firstValueStart + "\" ";
		s += "labelalignment=\"" + labelAlignment + "\" ";
		s += "drawonzero=\"" + drawOnZero + "\" ";
		s += "axislabelpostion=\"" + axisLabelPosition + "\" ";
		s += "lastvalueend=\"" + lastValueEnd + "\">";
		s += "<LabelExpression>";
		s += XmlEscaper.escapeHtml(labelExpression);
		s += "</LabelExpression>";
		s += "<Title>";
		s += XmlEscaper.escapeHtml(title);
		s += "</Title>";
		s += "</Axis>";
		// Encoding the finished string once makes the returned length equal exactly what os
		// received.
		byte[] data = s.getBytes("UTF-8");
		os.write(data);
		return data.length;
	}
	
	/**
	 * Prepends the number and an underscore to each font, colour and line id, so prefix 3 turns
	 * fontId f1 into 3_f1; by string concatenation a null id becomes 3_null, and a second call
	 * stacks prefixes to 3_3_f1.
	 */
	final void prefixIds(int prefix)
	{
		lineId = prefix + "_" + lineId;
		fontId = prefix + "_" + fontId;
		labelColorId = prefix + "_" + labelColorId;
		titleFontId = prefix + "_" + titleFontId;
		titleColorId = prefix + "_" + titleColorId;
	}
	
	/**
	 * When an AxisConfig is stored in a KeyedList, this makes keyOf never report its key.
	 */
	final boolean matches(ReportObject value)
	{
		return false;
	}
	
	/**
	 * Rebuilds an axis from the element produced by addToElement or the writers. The label
	 * expression and title come from the LabelExpression and Title child elements, or from the
	 * attributes addToElement writes when those children are absent. Their text gets arguments
	 * substituted first and meta columns second.
	 */
	static final AxisConfig fromXml(org.jdom.Element xe, UbiDocument2 container)
	{
		AxisConfig axisConfig = new AxisConfig();
		axisConfig.setOwner(container);
		// type is read first because the drawOnZero read further down depends on it.
		axisConfig.type = XmlAttributeUtil.getInt(xe, "type");
		axisConfig.lineId = XmlAttributeUtil.getString(xe, "lineid");
		axisConfig.labelVisible = XmlAttributeUtil.getBoolean(xe, "labelvisible");
		axisConfig.fontId = XmlAttributeUtil.getString(xe, "fontid");
		axisConfig.labelColorId = XmlAttributeUtil.getString(xe, "labelcolorid");
		axisConfig.labelFormat = XmlAttributeUtil.getString(xe, "labelformat");
		// A present LabelExpression child wins over the attribute even when its text is empty;
		// range and increment texts below are stored as read, without substitution.
		axisConfig.labelExpression = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(xe.getChild("LabelExpression") != null ? xe.getChild("LabelExpression").getText() : XmlAttributeUtil.getString(xe, "labelexpression")));
		axisConfig.labelRotation = XmlAttributeUtil.getInt(xe, "labelrotation");
		axisConfig.titleRotation = XmlAttributeUtil.getInt(xe, "titlerotation");
		axisConfig.titleHAlign = XmlAttributeUtil.getInt(xe, "titlehalign");
		axisConfig.titleVisible = XmlAttributeUtil.getBoolean(xe, "titlevisible");
		axisConfig.title = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(xe.getChild("Title") != null ? xe.getChild("Title").getText() : XmlAttributeUtil.getString(xe, "title")));
		axisConfig.titleFontId = XmlAttributeUtil.getString(xe, "titlefontid");
		axisConfig.titleColorId = XmlAttributeUtil.getString(xe, "titlecolorid");
		axisConfig.zeroStart = XmlAttributeUtil.getBoolean(xe, "zerostart");
		axisConfig.usingMainZero = XmlAttributeUtil.getBoolean(xe, "usingmainzero");
		axisConfig.autoMax = XmlAttributeUtil.getBoolean(xe, "automax");
		axisConfig.autoMin = XmlAttributeUtil.getBoolean(xe, "automin");
		axisConfig.rangeMax = XmlAttributeUtil.getString(xe, "rangemax");
		axisConfig.rangeMin = XmlAttributeUtil.getString(xe, "rangemin");
		axisConfig.majorIncrementExpr = XmlAttributeUtil.getString(xe, "majorincrementexpr");
		axisConfig.minorIncrementExpr = XmlAttributeUtil.getString(xe, "minorincrementexpr");
		axisConfig.majorMarkType = XmlAttributeUtil.getInt(xe, "majormarktype");
		axisConfig.minorMarkType = XmlAttributeUtil.getInt(xe, "minormarktype");
		axisConfig.oneLineLabel = XmlAttributeUtil.getBoolean(xe, "onelinelabel");
		axisConfig.labelAreaHeight = XmlAttributeUtil.getInt(xe, "labelareaheight");
		axisConfig.isOnlyInt = XmlAttributeUtil.getBoolean(xe, "isonlyint");
		axisConfig.autoSpace = XmlAttributeUtil.getBoolean(xe, "autospace");
		axisConfig.firstValueStart = XmlAttributeUtil.getBoolean(xe, "firstvaluestart");
		axisConfig.labelAlignment = XmlAttributeUtil.getInt(xe, "labelalignment");
		// The third argument comes from type, so a type 0 axis passes true and a type 2 axis
		// passes false.
		axisConfig.drawOnZero = XmlAttributeUtil.getBoolean(xe, "drawonzero", axisConfig.type == 0);
		axisConfig.axisLabelPosition = XmlAttributeUtil.getInt(xe, "axislabelpostion", 0);
		axisConfig.lastValueEnd = XmlAttributeUtil.getBoolean(xe, "lastvalueend");
		return axisConfig;
	}
	
	/**
	 * Each colour, font and line is registered with the container, the returned id is stored here,
	 * and the same id is recorded on the page.
	 */
	static final AxisConfig fromModel(UbiDocument2 container, Page page, chart3.Axis axisM)
	{
		AxisConfig axisConfig = new AxisConfig();
		axisConfig.setOwner(container);
		axisConfig.type = axisM.getAxisType();
		{
			// The line colour is registered before the line because addLine takes its id; only the
			// line id is kept here, and toModel reaches the colour through the LineObject.
			String colorId = container.addColor(axisM.getLineColor());
			page.addColorId(colorId);
			axisConfig.lineId = container.addLine(axisM.getLineWidth(), axisM.getLineStyle(), colorId);
			page.addLineId(axisConfig.lineId);
		}
		axisConfig.labelVisible = axisM.isEnabled();
		axisConfig.fontId = container.addFont(axisM.getFontName(), axisM.getFontSize(), axisM.getFontStyle());
		page.addFontId(axisConfig.fontId);
		axisConfig.labelColorId = container.addColor(axisM.getLabelColor());
		page.addColorId(axisConfig.labelColorId);
		axisConfig.labelFormat = axisM.getLabelFormat();
		axisConfig.labelExpression = axisM.getPattern();
		axisConfig.labelRotation = axisM.getLabelRotation();
		axisConfig.titleRotation = axisM.getLabelAngle();
		axisConfig.titleHAlign = axisM.getTitleAlign();
		axisConfig.titleVisible = axisM.isTitled();
		axisConfig.title = axisM.getTitle();
		axisConfig.titleFontId = container.addFont(axisM.getTitleFontName(), axisM.getTitleSize(), axisM.getTitleStyle());
		page.addFontId(axisConfig.titleFontId);
		axisConfig.titleColorId = container.addColor(axisM.getTitleColor());
		page.addColorId(axisConfig.titleColorId);
		// Pairs such as zeroStart from isNumeric and usingMainZero from isAutoScale must stay
		// consistent with the argument order of toModel's constructor call and with its
		// setAutoScale step.
		axisConfig.zeroStart = axisM.isNumeric();
		axisConfig.usingMainZero = axisM.isAutoScale();
		axisConfig.autoMax = axisM.isUseMax();
		axisConfig.autoMin = axisM.isUseMin();
		axisConfig.rangeMax = axisM.getMaxText();
		axisConfig.rangeMin = axisM.getMinText();
		axisConfig.majorIncrementExpr = axisM.getMajorStepText();
		axisConfig.minorIncrementExpr = axisM.getMinorStepText();
		axisConfig.majorMarkType = axisM.getTickPlacement();
		axisConfig.minorMarkType = axisM.getTickLength();
		axisConfig.oneLineLabel = axisM.isCentered();
		axisConfig.labelAreaHeight = axisM.getMaxChars();
		axisConfig.isOnlyInt = axisM.isIntegerSteps();
		axisConfig.autoSpace = axisM.isShowLabels();
		axisConfig.firstValueStart = axisM.isAllowOverflow();
		axisConfig.labelAlignment = axisM.getLabelAlign();
		axisConfig.drawOnZero = axisM.isCrossed();
		axisConfig.axisLabelPosition = axisM.getCrossMode();
		axisConfig.lastValueEnd = axisM.isClipLabels();
		return axisConfig;
	}
	
	/**
	 * Resolves every id through the owner and builds a fresh model; each id must be present in the
	 * owner, including after prefixIds, because the looked-up objects are dereferenced without
	 * checks.
	 */
	final chart3.Axis toModel(chart3.ChartElement entity)
	{
		// The line colour takes two lookups: lineId gives the LineObject, whose colour id then
		// gives the colour.
		LineObject lineO = getOwner().getLine(lineId);
		int lineWidth = lineO.getThickness();
		java.awt.Color lineColor = getOwner().getColor(lineO.getColorId()).getColor();
		int lineStyle = lineO.getLineType();
		FontObject fontO = getOwner().getFont(fontId);
		String fontName = fontO.getName();
		int fontSize = fontO.getSize();
		int fontStyle = fontO.getStyle();
		java.awt.Color labelColor = getOwner().getColor(labelColorId).getColor();
		FontObject titleFontO = getOwner().getFont(titleFontId);
		String titleFontName = titleFontO.getName();
		int titleFontSize = titleFontO.getSize();
		int titleFontStyle = titleFontO.getStyle();
		java.awt.Color titleColor = getOwner().getColor(titleColorId).getColor();
		chart3.Axis axisM = new chart3.Axis(type, lineWidth, lineColor, lineStyle, labelVisible, fontName, fontSize, fontStyle, labelColor, labelFormat, labelExpression, labelRotation, titleRotation, titleVisible, title, titleFontName, titleFontSize, titleFontStyle, titleColor, zeroStart, autoMax, autoMin, rangeMax, rangeMin, majorIncrementExpr, minorIncrementExpr, majorMarkType, minorMarkType, entity, oneLineLabel, labelAreaHeight, isOnlyInt, autoSpace, firstValueStart, labelAlignment, drawOnZero, axisLabelPosition, lastValueEnd, titleHAlign);
		// Since usingMainZero came from isAutoScale in fromModel, only type 2 axes carry that flag
		// back into the model.
		if (type == 2)
		{
			axisM.setAutoScale(usingMainZero);
		}
		return axisM;
	}
}
