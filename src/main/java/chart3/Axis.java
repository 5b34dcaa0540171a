/*
 * Models one chart axis, chosen by axisType 0 to 3, and turns its settings and the owning
 * ChartElement's data into a numeric or category scale, pixel positions and drawn output. The
 * constructor calls initLayout, which fixes padding and the layout mode. computeRange then fills
 * min, max, step, subStep and the label arrays, and the measure methods size label bands and trim
 * labels in place. computeScale derives zeroPos and unitSize, toPixel maps values, and the draw
 * methods paint lines, labels and ticks and feed the element's grid and trend geometry. Sibling
 * axes are read through element.getDecoration(), so the Y axis must be ranged and scaled before
 * axes that use its zeroPos, and layoutVertices must run before box-based placement.
 */
package chart3;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.math.BigDecimal;
import app.util.Vector3;
import app.util.TextRenderer;
import app.util.DecimalMath;
import app.util.GraphicsDrawer;
import app.util.ScaleTable;
import app.expr.api.DebugLog;
import chart4.LineChart;
import chart4.CurvePlot;
import chart4.FunctionPlot;
import chart4.LabeledPointPlot;
import chart4.RangeSeriesChart;
import chart4.GridPlot;
import chart4.ExponentialGraph;

/**
 * 軸: X軸(0), Y軸(1), Y2軸(2), Z軸(3)
 */
public class Axis implements Cloneable {

  //---- モデル ----//

  private int axisType;                   // 軸の種類: X軸, Y軸, Y2軸, Z軸
  private int lineWidth;                  // 軸の線の太さ
  private Color lineColor;                // 軸の線の色
  private int lineStyle;                  // 軸線のスタイル
  private boolean enabled;                // 軸ラベルを表示する
  private String fontName;                // 軸ラベルのフォント名
  private int fontStyle;                  // 軸ラベルのフォントスタイル
  private int fontSize;                   // 軸ラベルのフォントサイズ
  private Color labelColor;               // 軸ラベルの色
  private String labelFormat;             // 軸ラベルの書式
  private String pattern;                 // 軸ラベルのパターン
  private int labelRotation;              // 軸ラベルの回転角度
  private int labelAngle;                 // 軸ラベルの角度
  private boolean titled;                 // 軸タイトルを有効にする
  private String title;                   // 軸タイトル
  private String titleFontName;           // 軸タイトルのフォント名
  private int titleStyle;                 // 軸タイトルのフォントスタイル
  private int titleSize;                  // 軸タイトルのフォントサイズ
  private Color titleColor;               // 軸タイトルの色
  private int titleAlign;                 // 軸タイトルの揃え位置
  private boolean numeric;                // 軸範囲に0を含む
  private boolean useMax;                 // 最大値に適合する
  private boolean useMin;                 // 最小値に適合する
  private boolean autoScale = false;      // 目盛を自動設定する
  private String maxText;                 // 軸範囲の最大値
  private String minText;                 // 軸範囲の最小値
  private String majorStepText;           // 大目盛線単位
  private String minorStepText;           // 小目盛線単位
  private double majorStep;               // 大目盛線単位
  private double minorStep;               // 小目盛線単位
  private int tickPlacement;              // 大目盛の表示位置
  private int tickLength;                 // 小目盛の表示位置
  private boolean centered;               // 軸ラベルのセンタリング
  private boolean integerSteps;           // 軸ラベルを整数間隔に設定する
  private boolean showLabels;             // 重なる軸ラベルを間引く
  private boolean allowOverflow;          // はみ出す軸ラベルを許可する
  private int labelAlign;                 // 軸ラベルの揃え位置
  private boolean groupedLabels;          // グループラベルを表示する
  private int labelPlacement;             // 軸ラベルの重なり処理
  private int verticalMode;               // 軸ラベルの縦書き処理
  private int chartIndex;                 // 座標系
  private int side;                       // 軸の表示位置
  private boolean crossed;                // 軸を交差させる
  private int crossMode;                  // 交差する軸ラベルモード
  private boolean clipLabels;             // 最後の軸ラベルを端に収める
  /**
   * Candidate multipliers that the automatic step search in computeRange tries in this order; the
   * first whose step gives at most ten intervals is kept, and if none does, the last one stays.
   */
  private final int[] NICE_STEPS = { 1, 2, 5, 10 };
  /**
   * Values for layout, assigned by initLayout: ONE and FIVE build category labels by index in
   * computeRange, while the other modes build a numeric scale.
   */
  private final int MODE_ONE = 1;
  private final int MODE_TWO = 2;
  private final int MODE_THREE = 3;
  private final int MODE_FOUR = 4;
  private final int MODE_FIVE = 5;
  private final int MODE_SIX = 6;
  /**
   * Wrapping limits in pixels, each set by initLayout to one third of the element's box width or
   * height.
   */
  private int labelMaxWidth;              // 軸ラベルの最大幅
  private int labelMaxHeight;             // 軸ラベルの最大高さ
  private int groupMaxWidth;              // グループラベルの最大幅
  private int groupMaxHeight;             // グループラベルの最大高さ
  /**
   * Padding in pixels, equal to the box width or height divided by ChartStyle.AXIS_MARGIN; the
   * measure and draw methods add it around titles and label bands.
   */
  private int padX;                       // 横方向の余白
  private int padY;                       // 縦方向の余白
  /**
   * This default never survives construction, because initLayout assigns layout in every branch.
   */
  private int layout = 3;                 // 目盛の計算方法
  /**
   * Pixel offset of value 0 from the plot's top or left edge. computeScale writes it, and so do
   * toPixel for chart type 9 and drawLabels for box placement; for the Z axis it holds an absolute
   * vertex y instead.
   */
  private int zeroPos;                    // 基準位置
  /**
   * Number of text lines a label row takes; the measure methods set it and drawLabels multiplies
   * it by fontSize to get the row height.
   */
  private int labelSpan;                  // 軸ラベルの行数
  private int groupSpan;                  // グループラベルの行数
  /**
   * On a numeric axis this is the number of major intervals, ceil((max - min) / step); on category
   * layouts it ends up holding the minor label count, which the measure methods divide box widths
   * by.
   */
  private int categoryCount;              // 目盛数
  /**
   * Pixel spacing of minor marks: unitSize divided by step / subStep in MODE_ONE, and the plot
   * length divided by categoryCount otherwise.
   */
  private double categoryWidth;           // 小目盛の間隔
  /**
   * In MODE_ONE this is the plot length per value; otherwise computeScale sets it to the pixel
   * distance of one major step near the top of the scale.
   */
  private double unitSize;                // 目盛の間隔
  /**
   * Working steps actually used for ticks and labels; majorStep and minorStep keep the parsed user
   * values.
   */
  private double step;                    // 大目盛線単位
  private double subStep;                 // 小目盛線単位
  /**
   * Resolved axis range after computeRange; toPixel and valueToPosition clamp values to it.
   */
  private double max;                     // 軸範囲の最大値
  private double min;                     // 軸範囲の最小値
  private int maxLabelWidth;              // 軸ラベルの最大幅
  private int seriesCount;                // 系列数
  private int tableCount;                 // 表の数
  private int valueCount;                 // 項目数
  /**
   * Raw tick values: numeric text on value axes and category text on category axes. Value-axis
   * entries are parsed with Double.valueOf when drawing, so they must stay numeric.
   */
  private String[] labels;                // 大目盛の値
  private String[] subLabels;             // 小目盛の値
  /**
   * Display text, parallel to labels by index; the measure methods may shorten entries in place
   * before drawLabels uses them.
   */
  private String[] formattedLabels;       // 書式適用後の軸ラベル
  /**
   * Series names repeated once per value, at index value * seriesCount + series.
   */
  private String[] groupLabels;           // グループラベル
  private int maxChars;                   // 軸ラベルの文字数制限
  /**
   * Set by initLayout; it is true only for an X axis on a chart type outside initLayout's
   * exclusion list with a nonzero labelRotation.
   */
  private boolean rotated;                // 軸ラベルを回転する
  /**
   * Widest rotated label in pixels, set by measureLabels in centered mode; drawLabels uses it to
   * stack the label and group rows.
   */
  private int maxLabelPx;                 // 回転した軸ラベルの最大長
  /**
   * Widest unrotated label in pixels. It is only ever raised, so it keeps the widest value seen
   * over all calls, and drawLabels uses it for thinning and overlap tests.
   */
  private int maxTextPx;                  // 軸ラベルの最大長
  private ChartElement element;           // 親エレメント
  private Vector3 scratch = new Vector3();  // ワーク変数
  /**
   * Eight corners of the box used for box placement. The constructor creates them, layoutVertices
   * overwrites them in place, and getVertices hands out this same array.
   */
  private Vector3 vertices[] = new Vector3[8];  // 角形
  /**
   * Reset to zero by computeRange; drawLabels uses it as the initial group width and height before
   * the per-axis code replaces them.
   */
  private int tickSpan;                   // 目盛間隔
  private int maxGroupLabelPx;            // グループラベルの最大長
  private int maxGroupPx;                 // 回転したグループラベルの最大長

  // コンストラクタ
  public Axis(int axisType, ChartElement element) {
    // Builds an axis from ChartStyle defaults. Labels are shown, zero inclusion and both range
    // fits are on, and the bound texts are "0.0". The step texts are "0", so computeRange derives
    // the steps itself.
    this(axisType, ChartStyle.DASH_STYLE, ChartStyle.LINE_COLOR, ChartStyle.MARKER_STYLE,
      true, ChartStyle.FONT_NAME, ChartStyle.OFFSET, ChartStyle.FONT_SIZE, ChartStyle.LABEL_COLOR,
      "", "", 0, false, ChartStyle.TITLE_TEXT, ChartStyle.FONT_NAME, ChartStyle.TITLE_STYLE,
      ChartStyle.TITLE_SIZE, ChartStyle.TITLE_COLOR, true, true, true, "0.0", "0.0", "0", "0",
      ChartStyle.MARKER_SIZE, ChartStyle.MARKER_SIZE, element, false);
  }

  // コンストラクタ
  public Axis(int axisType, int lineWidth, Color lineColor, int lineStyle, boolean enabled,
    String fontName, int fontStyle, int fontSize, Color labelColor, String labelFormat,
    String pattern, int labelRotation, boolean titled, String title, String titleFontName,
    int titleStyle, int titleSize, Color titleColor, boolean numeric, boolean useMax,
    boolean useMin, String maxText, String minText, String majorStepText, String minorStepText,
    int tickPlacement, int tickLength, ChartElement element, boolean centered) {
    // Fills the remaining options: maxChars 1, no integer steps, no label thinning, no overflow,
    // labelAlign 1, crossing only for an X axis (axisType 0), crossMode 0, no clipping, and
    // titleAlign 0.
    this(axisType, lineWidth, lineColor, lineStyle, enabled, fontName, fontStyle, fontSize,
      labelColor, labelFormat, pattern, labelRotation, titled, title, titleFontName, titleStyle,
      titleSize, titleColor, numeric, useMax, useMin, maxText, minText, majorStepText, minorStepText,
      tickPlacement, tickLength, element, centered, 1, false, false, false, 1,
      axisType == 0, 0, false, 0);
  }

  // コンストラクタ
  public Axis(int axisType, int lineWidth, Color lineColor, int lineStyle, boolean enabled,
    String fontName, int fontStyle, int fontSize, Color labelColor, String labelFormat,
    String pattern, int labelRotation, boolean titled, String title, String titleFontName,
    int titleStyle, int titleSize, Color titleColor, boolean numeric, boolean useMax,
    boolean useMin, String maxText, String minText, String majorStepText, String minorStepText,
    int tickPlacement, int tickLength, ChartElement element, boolean centered, int maxChars,
    boolean integerSteps, boolean showLabels, boolean allowOverflow, int labelAlign,
    boolean crossed, int crossMode, boolean clipLabels, int titleAlign) {

    // 文字数制限は常に1で初期化する
    this(axisType, lineWidth, lineColor, lineStyle, enabled, fontName, fontStyle, fontSize,
      labelColor, labelFormat, pattern, labelRotation, 0, titled, title, titleFontName, titleStyle,
      titleSize, titleColor, numeric, useMax, useMin, maxText, minText, majorStepText, minorStepText,
      tickPlacement, tickLength, element, centered, 1, integerSteps, showLabels, allowOverflow,
      labelAlign, crossed, crossMode, clipLabels, titleAlign);

  }

  // コンストラクタ
  public Axis(int axisType, int lineWidth, Color lineColor, int lineStyle, boolean enabled,
    String fontName, int fontStyle, int fontSize, Color labelColor, String labelFormat,
    String pattern, int labelRotation, int labelAngle, boolean titled, String title,
    String titleFontName, int titleStyle, int titleSize, Color titleColor, boolean numeric,
    boolean useMax, boolean useMin, String maxText, String minText, String majorStepText,
    String minorStepText, int tickPlacement, int tickLength, ChartElement element,
    boolean centered, int maxChars, boolean integerSteps, boolean showLabels,
    boolean allowOverflow, int labelAlign, boolean crossed, int crossMode,
    boolean clipLabels, int titleAlign) {

    this.axisType = axisType;
    this.lineWidth = lineWidth;
    this.lineColor = lineColor;
    this.lineStyle = lineStyle;
    this.enabled = enabled;
    // setFontName calls equals on its argument, so fontName and titleFontName must be non-null.
    this.setFontName(fontName);
    this.fontStyle = fontStyle;
    this.fontSize = fontSize;
    this.labelColor = labelColor;
    this.labelFormat = labelFormat;
    this.pattern = pattern;
    this.labelRotation = labelRotation;
    this.labelAngle = labelAngle;
    this.titled = titled;
    this.title = title;
    this.setTitleFontName(titleFontName);
    this.titleStyle = titleStyle;
    this.titleSize = titleSize;
    this.titleColor = titleColor;
    this.numeric = numeric;
    this.useMax = useMax;
    this.useMin = useMin;
    this.maxText = maxText;
    this.minText = minText;
    this.majorStepText = majorStepText;
    this.minorStepText = minorStepText;
    this.tickPlacement = tickPlacement;
    this.tickLength = tickLength;
    this.element = element;
    this.centered = centered;
    this.maxChars = maxChars;
    this.integerSteps = integerSteps;
    this.showLabels = showLabels;
    this.allowOverflow = allowOverflow;
    this.labelAlign = labelAlign;
    // autoScale always starts off whatever the arguments are; only setAutoScale turns it on, and
    // only computeScale reads it, for the Y2 axis.
    this.autoScale = false;
    // initLayout reads element, axisType and labelRotation, which are all assigned above. It sizes
    // the padding from the element's box at this moment, so later box changes need another
    // initLayout call.
    this.initLayout();
    // The vectors are allocated here because layoutVertices only calls set on them and never
    // allocates.
    for (int i = 0; i < 8; i++) {
      vertices[i] = new Vector3();
    }
    // chartIndex 1 selects the element a Y2 axis reads in computeRange; side 1 puts a Y2 axis on
    // the right, and 0 puts it on the left.
    this.chartIndex = 1;
    this.side = 1;
    this.crossed = crossed;
    this.crossMode = crossMode;
    this.clipLabels = clipLabels;
    this.titleAlign = titleAlign;

  }

  /**
   * 角形頂点の取得
   * @return 角形頂点
   */
  public final Vector3[] getVertices() {
    // Returns the internal array, not a copy, so callers see every later layoutVertices result.
    return vertices;
  }

  /**
   * 軸の種類の取得
   * @return 軸の種類
   */
  public final int getAxisType() {
    return axisType;
  }

  /**
   * 軸の線の太さの取得
   * @return 軸の線の太さ
   */
  public final int getLineWidth() {
    return lineWidth;
  }

  /**
   * 軸の線の色の取得
   * @return 軸の線の色
   */
  public final Color getLineColor() {
    return lineColor;
  }

  /**
   * 軸の線の色(RGB)の取得
   * @return 軸の線の色(RGB)
   */
  public final int[] getLineRgb() {
    // Falls back to white (255, 255, 255) when no colour is set; a new array is built on each
    // call.
    int rgb[] = new int[] { 255, 255, 255 };
    if (lineColor != null) {
      rgb[0] = lineColor.getRed();
      rgb[1] = lineColor.getGreen();
      rgb[2] = lineColor.getBlue();
    }
    return rgb;
  }

  /**
   * 軸の線種の取得
   * @return 軸の線種
   */
  public final int getLineStyle() {
    return lineStyle;
  }

  /**
   * 軸ラベルを表示するか設定
   * @param enabled 有効
   */
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * 軸ラベルを表示するかチェック
   * @return 有効
   */
  public final boolean isEnabled() {
    return enabled;
  }

  /**
   * 軸ラベルのフォント名の設定
   * @param fontName フォント名
   */
  public final void setFontName(String fontName) {
    // Example: "Dialog" becomes ChartStyle.FONT_NAME, while "Serif" is kept unchanged.
    this.fontName = !fontName.equals("Dialog") && !fontName.equals("DialogInput") ? fontName : ChartStyle.FONT_NAME;
  }

  /**
   * 軸ラベルのフォント名の取得
   * @return フォント名
   */
  public final String getFontName() {
    return fontName;
  }

  /**
   * 軸ラベルのフォントスタイルの取得
   * @return フォントスタイル
   */
  public final int getFontStyle() {
    return fontStyle;
  }

  /**
   * 軸ラベルの揃え位置の取得
   * @return 揃え位置
   */
  public final int getLabelAlign() {
    return this.labelAlign;
  }

  /**
   * 軸ラベルのフォントサイズの取得
   * @return フォントサイズ
   */
  public final int getFontSize() {
    return fontSize;
  }

  /**
   * 軸ラベルの色の取得
   * @return 色
   */
  public final Color getLabelColor() {
    return labelColor;
  }

  /**
   * 軸ラベルの色(RGB)の取得
   * @return 色(RGB)
   */
  public final int[] getLabelRgb() {
    int rgb[] = new int[] { 255, 255, 255 };
    if (labelColor != null) {
      rgb[0] = labelColor.getRed();
      rgb[1] = labelColor.getGreen();
      rgb[2] = labelColor.getBlue();
    }
    return rgb;
  }

  /**
   * 軸ラベルの書式の取得
   * @return 書式
   */
  public final String getLabelFormat() {
    return labelFormat;
  }

  /**
   * パターンの取得
   * @return パターン
   */
  public final String getPattern() {
    return this.pattern;
  }

  /**
   * 軸ラベルの回転角度の取得
   * @return 回転角度
   */
  public final int getLabelRotation() {
    return labelRotation;
  }

  /**
   * 軸ラベルの角度の取得
   * @return 角度
   */
  public final int getLabelAngle() {
    return this.labelAngle;
  }

  /**
   * 軸タイトルが有効かチェック
   * @return 有効
   */
  public final boolean isTitled() {
    return titled;
  }

  /**
   * 軸タイトルの取得
   * @return タイトル
   */
  public final String getTitle() {
    return title;
  }

  /**
   * 軸タイトルのフォント名の設定
   * @param titleFontName フォント名
   */
  public final void setTitleFontName(String titleFontName) {
    // Applies the same substitution as setFontName, to the title font name.
    this.titleFontName = !titleFontName.equals("Dialog") && !titleFontName.equals("DialogInput") ? titleFontName
      : ChartStyle.FONT_NAME;
  }

  /**
   * 軸タイトルのフォント名の取得
   * @return フォント名
   */
  public final String getTitleFontName() {
    return titleFontName;
  }

  /**
   * 軸タイトルのフォントスタイルの取得
   * @return フォントスタイル
   */
  public final int getTitleStyle() {
    return titleStyle;
  }

  /**
   * 軸タイトルのフォントサイズの取得
   * @return フォントサイズ
   */
  public final int getTitleSize() {
    return titleSize;
  }

  /**
   * 軸タイトルの色の取得
   * @return タイトルの色
   */
  public final Color getTitleColor() {
    return titleColor;
  }

  /**
   * 軸タイトルの色(RGB)の取得
   * @return タイトルの色(RGB)
   */
  public final int[] getTitleRgb() {
    int rgb[] = new int[] { 255, 255, 255 };
    if (titleColor != null) {
      rgb[0] = titleColor.getRed();
      rgb[1] = titleColor.getGreen();
      rgb[2] = titleColor.getBlue();
    }
    return rgb;
  }

  /**
   * 軸タイトルの揃え位置の取得
   * @return 揃え位置
   */
  public final int getTitleAlign() {
    return titleAlign;
  }

  /**
   * 軸範囲に0を含むかチェック
   * @return 軸範囲に0を含む
   */
  public final boolean isNumeric() {
    return numeric;
  }

  /**
   * 自動設定の設定
   * @param autoScale 自動設定
   */
  public final void setAutoScale(boolean autoScale) {
    this.autoScale = autoScale;
  }

  /**
   * 自動設定の取得
   * @return 自動設定
   */
  public final boolean isAutoScale() {
    return this.autoScale;
  }

  /**
   * 軸範囲の最小値に適合するか
   * @return 軸範囲の最小値に適合するか
   */
  public final boolean isUseMin() {
    return this.useMin;
  }

  /**
   * 軸範囲の最大値に適合するか
   * @return 軸範囲の最大値に適合するか
   */
  public final boolean isUseMax() {
    return this.useMax;
  }

  /**
   * 軸範囲の最大値のテキスト型の取得
   * @return 軸範囲の最大値のテキスト型
   */
  public final String getMaxText() {
    return maxText;
  }

  /**
   * 軸範囲の最小値のテキスト型の取得
   * @return 軸範囲の最小値のテキスト型
   */
  public final String getMinText() {
    return minText;
  }

  /**
   * 軸範囲の最大値の取得
   * @return 軸範囲の最大値
   */
  public final double getMax() {
    return this.max;
  }

  /**
   * 軸範囲の最小値の取得
   * @return 軸範囲の最小値
   */
  public final double getMin() {
    return this.min;
  }

  /**
   * 大目盛単位の取得
   * @return 大目盛単位
   */
  public final String getMajorStepText() {
    return majorStepText;
  }

  /**
   * 小目盛単位の取得
   * @return 小目盛単位
   */
  public final String getMinorStepText() {
    return minorStepText;
  }

  /**
   * 軸の大目盛の表示位置の取得
   * @return 軸の大目盛の表示位置
   */
  public final int getTickPlacement() {
    return tickPlacement;
  }

  /**
   * 軸の小目盛の表示位置の取得
   * @return 軸の小目盛の表示位置
   */
  public final int getTickLength() {
    return tickLength;
  }

  /**
   * ラベルが中央の設定を取得する
   * @return ラベルが中央の場合 true
   */
  public final boolean isCentered() {
    return this.centered;
  }

  /**
   * 整数目盛を使うか
   */
  public final boolean isIntegerSteps() {
    return this.integerSteps;
  }

  /**
   * 重なるラベルを間引くか
   */
  public final boolean isShowLabels() {
    return this.showLabels;
  }

  /**
   * はみ出すラベルを許可する
   */
  public final boolean isAllowOverflow() {
    return this.allowOverflow;
  }

  /**
   * 最大文字数を取得する
   * @return 最大文字数
   */
  public final int getMaxChars() {
    return this.maxChars;
  }

  /**
   * グループラベルを表示するか設定する
   * @param groupedLabels グループラベルを表示する場合 true
   */
  public final void setGroupedLabels(boolean groupedLabels) {
    this.groupedLabels = groupedLabels;
  }

  /**
   * 軸を交差させるか設定する
   * @param crossed 交差させる場合 true
   */
  public final void setCrossed(boolean crossed) {
    this.crossed = crossed;
  }

  /**
   * 軸を交差させるか
   */
  public final boolean isCrossed() {
    return this.crossed;
  }

  /**
   * 交差するラベルモードを取得する
   * @return 交差するラベルモード
   */
  public final int getCrossMode() {
    return this.crossMode;
  }

  /**
   * 最後のラベルを端に収めるか
   */
  public final boolean isClipLabels() {
    return this.clipLabels;
  }

  /**
   * ラベルの重なり処理を設定する
   * @param labelPlacement ラベルの重なり処理
   */
  public final void setLabelPlacement(int labelPlacement) {
    this.labelPlacement = labelPlacement;
  }

  /**
   * ラベルの縦書き処理を設定する
   * @param verticalMode ラベルの縦書き処理
   */
  public final void setVerticalMode(int verticalMode) {
    this.verticalMode = verticalMode;
  }

  /**
   * 基準位置の取得
   * @return 基準位置
   */
  public final int getZeroPos() {
    // Sibling axes read this in drawTicks and drawLabels, so it is meaningful only after
    // computeScale has run for this axis, or after drawLabels has set it in box placement.
    return this.zeroPos;
  }

  // 軸範囲の計算
  public final void computeRange() {

    // LegendFormatter.formatWith resolves each step text with the fallback "0" before it is
    // parsed. If either text fails, both steps become 0, which starts the automatic step search
    // further down.
    try {
      this.majorStep = Double.valueOf(LegendFormatter.formatWith(this.element, "0", this.majorStepText, "String"));
      this.minorStep = Double.valueOf(LegendFormatter.formatWith(this.element, "0", this.minorStepText, "String"));
    } catch (Exception ex) {
      this.majorStep = 0.0;
      this.minorStep = 0.0;
    }

    double tmp = 0.0;

    try {
      // The range texts are resolved the same way with the fallback "0.0". A failure in either one
      // resets both bounds to 0, which leaves the data scan or the 0..10 default to set them.
      this.max = Double.valueOf(LegendFormatter.formatWith(this.element, "0.0", this.maxText, "String"));
      this.min = Double.valueOf(LegendFormatter.formatWith(this.element, "0.0", this.minText, "String"));
    } catch (Exception ex) {
      this.max = 0.0;
      this.min = 0.0;
    }

    // This local max shadows the field and keeps the user's maximum; the headroom rule further
    // down adds a step only when this value is 0.
    double max = this.max;
    // Values derived by a previous run are cleared so that each call starts fresh.
    this.zeroPos = 0;
    this.categoryWidth = 0.0;
    this.maxLabelWidth = 0;
    this.tickSpan = 0;

    // selected is the series the element points at; it falls back to the element's current index
    // when the series index is past the end of the category list.
    int selected = this.element.getSeriesIndex() >= this.element.getCategories().length
      ? this.element.getCurrentIndex() : this.element.getSeriesIndex();

    if (this.element.getElements().length > 2
      && this.element.getElements()[this.chartIndex].getSelectedIndex() > -1) {
      // With more than two elements, a selection on the chartIndex element wins and is clamped to
      // the last category: with 4 categories, a selected index of 7 becomes 3.
      selected = this.element.getElements()[this.chartIndex].getSelectedIndex() >= this.element.getCategories().length
        ? this.element.getCategories().length - 1 : this.element.getElements()[this.chartIndex].getSelectedIndex();
    }

    // A Y2 axis on a visible element counts series from its own element; every other case counts
    // the element's categories.
    if (this.layout == MODE_FOUR && this.element.isVisible()) {
      this.seriesCount = this.element.getElements()[this.chartIndex].getSeriesNames().length;
    } else {
      this.seriesCount = this.element.getCategories().length;
    }

    // The value count comes from element 0's X values, except for axis type 2, which uses its
    // chartIndex element.
    this.valueCount = this.axisType != 2 ? this.element.getElements()[0].getXValues().length
      : this.element.getElements()[this.chartIndex].getXValues().length;

    // For an X axis without simple layout, element 0 must be a LineChart, because the cast throws
    // otherwise; only distinct categories are counted.
    if (this.axisType == 0 && !this.element.usesSimpleLayout()) {
      this.valueCount = ((LineChart) this.element.getElements()[0]).uniqueCategories().length;
    }

    this.tableCount = this.element.getUnits().length;
    // The working steps start from the parsed user values; a step of 0 means it is derived below.
    this.step = this.majorStep;
    this.subStep = this.minorStep;

    // Chart types 10 to 13 and 18 turn zero inclusion off, and types 14 and 15 force it on; other
    // types keep the configured flag. Because the field itself is overwritten, the change persists
    // into later calls.
    if (this.element.getChartType() != 10 && this.element.getChartType() != 11
      && this.element.getChartType() != 12 && this.element.getChartType() != 13
      && this.element.getChartType() != 18) {
      if (this.element.getChartType() == 14 || this.element.getChartType() == 15) {
        this.numeric = true;
      }
    } else {
      this.numeric = false;
    }

    switch (this.layout) {

      // Fits the range to numeric category text. MODE_TWO reads the element's labels over
      // valueCount entries, and MODE_SIX reads categories over seriesCount entries; nothing is
      // done when neither bound is fitted.
      case MODE_TWO:
      case MODE_SIX: {

        if (!this.useMax && !this.useMin) {
          break;
        }

        Object source = null;
        int offset = 0;
        String categories[];
        int length;

        if (this.layout == MODE_TWO) {
          categories = this.element.getLabels();
          length = this.valueCount;
        } else {
          categories = this.element.getCategories();
          length = this.seriesCount;
        }

        // The source array must hold at least length entries; blank entries stay 0 in values.
        double values[] = new double[length];
        boolean numeric = true;

        // The local numeric flag shadows the field. One non-blank entry that does not parse turns
        // it off and stops all widening below, which leaves only the seed from values[0].
        for (int i = 0; i < length; i++) {
          if (categories[i] != null && !categories[i].equals("")) {
            try {
              values[i] = Double.valueOf(categories[i]);
            } catch (Exception ex) {
              numeric = false;
            }
          }
        }

        // Both fitted bounds are seeded from the first entry even when it was blank, and a blank
        // counts as 0. So labels "", "5", "9" fit to min 0 and max 9. An empty list throws here.
        if (this.useMin) {
          this.min = values[0];
        }
        if (this.useMax) {
          this.max = values[0];
        }

        for (int i = 0; i < length; i++) {
          if (numeric && categories[i] != null && !categories[i].equals("")) {
            if (this.useMax && values[i] > this.max) {
              this.max = values[i];
            }
            if (this.useMin && values[i] < this.min) {
              this.min = values[i];
            }
          }
        }

        break;
      }

      // Value axes fit their range to table data; nothing changes when neither bound is fitted.
      case MODE_THREE:
      case MODE_FOUR:

        if (!this.useMax && !this.useMin) {
          break;
        }

        // Chart types 11 to 15 take their range from the plot object in element 0 through
        // ScaleTable conversions instead of from data, and the cast requires that element's exact
        // class.
        if (this.element.getChartType() == 11 || this.element.getChartType() == 12
          || this.element.getChartType() == 13 || this.element.getChartType() == 14
          || this.element.getChartType() == 15) {

          if (this.element.getChartType() == 11) {
            CurvePlot cp = (CurvePlot) this.element.getElements()[0];
            if (cp.getMode() == 0) {
              this.min = ScaleTable.toCurveScale(0, cp.getXStart(), cp.getAltMin(), cp.getAltMax());
              this.max = ScaleTable.toCurveScale(0, cp.getAltMin(), cp.getAltMin(), cp.getAltMax());
            } else {
              this.min = ScaleTable.toCurveScale(1, cp.getXStart(), cp.getValueMin(), cp.getValueMax());
              this.max = ScaleTable.toCurveScale(1, cp.getValueMax(), cp.getValueMin(), cp.getValueMax());
            }
          } else if (this.element.getChartType() == 12) {
            FunctionPlot fp = (FunctionPlot) this.element.getElements()[0];
            this.min = ScaleTable.toFunctionScale(1, fp.getRangeStart(), fp.getLineWidth2(), fp.getMinValue());
            this.max = ScaleTable.toFunctionScale(1, fp.getRangeEnd(), fp.getLineWidth2(), fp.getMinValue());
          } else if (this.element.getChartType() == 13) {
            RangeSeriesChart rs = (RangeSeriesChart) this.element.getElements()[0];
            this.min = ScaleTable.toRangeScale(1, rs.getLowerValue(), rs.getBase(), rs.getLimit());
            this.max = ScaleTable.toRangeScale(1, rs.getUpperValue(), rs.getBase(), rs.getLimit());
          } else if (this.element.getChartType() == 14) {
            GridPlot gp = (GridPlot) this.element.getElements()[0];
            this.min = ScaleTable.toGridScale(gp.getYMin(), gp.getXMin(), gp.getXMax());
            this.max = ScaleTable.toGridScale(gp.getXMax(), gp.getXMin(), gp.getXMax());
          } else if (this.element.getChartType() == 15) {
            ExponentialGraph er = (ExponentialGraph) this.element.getElements()[0];
            this.min = ScaleTable.toExponentialScale(er.getLowerValue(), er.getBase());
            this.max = ScaleTable.toExponentialScale(er.getUpperValue(), er.getBase());
          }

          break;

        }

        // The default arrays hold only nulls, so when no source is chosen below, the scans find no
        // values and the text bounds stand.
        String data[][][] = new String[this.tableCount][this.seriesCount][this.valueCount];
        String units[][][] = new String[this.tableCount][this.seriesCount][this.valueCount];

        // Source choice: MODE_FOUR reads its chartIndex element's values when the element is
        // visible, the data table when it is hidden, and nothing when getLastType() is -1.
        // MODE_THREE reads the data table unless getLastType() is -1, in which case it reads
        // element 0's values.
        if (this.layout == MODE_FOUR) {
          if (this.element.getLastType() != -1) {
            if (this.element.isVisible()) {
              data = this.element.getElements()[this.chartIndex].getValues();
              units = this.element.getElements()[this.chartIndex].getRawValues();
            } else {
              data = this.element.getDataTable();
              units = this.element.getDataTable();
            }
          }
        } else if (this.element.getLastType() != -1) {
          data = this.element.getDataTable();
          units = this.element.getDataTable();
        } else {
          data = this.element.getElements()[0].getValues();
          units = this.element.getElements()[0].getRawValues();
        }

        double work[][][] = new double[this.tableCount][this.seriesCount][this.valueCount];
        double work2[][][] = new double[this.tableCount][this.seriesCount][this.valueCount];

        // The first pass parses every usable cell, and each parse overwrites the fitted bounds, so
        // they end seeded with the last valid value, which lies inside the data. Cells that do not
        // parse are nulled so the second pass skips them. In MODE_THREE with a visible element and
        // getLastType() not -1, the selected series is left out.
        for (int n = 0; n < this.tableCount; n++) {
          for (int i = 0; i < this.seriesCount; i++) {
            if (this.layout != MODE_THREE || this.element.getLastType() == -1
              || selected != i || !this.element.isVisible()) {
              for (int j = 0; j < this.valueCount; j++) {
                if (data[n][i][j] != null && data[n][i][j] != "" && units[n][i][j] != null
                  && units[n][i][j] != "") {
                  try {
                    work2[n][i][j] = Double.valueOf(data[n][i][j]);
                    if (this.useMin) {
                      this.min = work2[n][i][j];
                    }
                    if (this.useMax) {
                      this.max = work2[n][i][j];
                    }
                  } catch (Exception ex) {
                    data[n][i][j] = null;
                  }
                }
              }
            }
          }
        }

        // The second pass widens the seed: cells 3, 8, -2 seed both bounds at -2, then max rises
        // to 8 while min stays at -2.
        for (int n = 0; n < this.tableCount; n++) {
          for (int i = 0; i < this.seriesCount; i++) {
            if (this.layout != MODE_THREE || this.element.getLastType() == -1
              || selected != i || !this.element.isVisible()) {
              for (int j = 0; j < this.valueCount; j++) {
                if (data[n][i][j] != null && data[n][i][j] != "" && units[n][i][j] != null
                  && units[n][i][j] != "") {
                  if (this.useMax && work2[n][i][j] > this.max) {
                    this.max = work2[n][i][j];
                  }
                  if (this.useMin && work2[n][i][j] < this.min) {
                    this.min = work2[n][i][j];
                  }
                }
              }
            }
          }
        }

        // 表示中の水平線も範囲に含める
        for (int i = 0; i < 3; i++) {
          // Each of the first three grid lines that is visible widens the range to include its
          // value, whether or not that bound is fitted. Blank text counts as 0, and non-numeric
          // text makes Double.valueOf throw out of computeRange.
          if (this.element.getGrid().getLine(i).isVisible()) {
            String value = this.element.getGrid().getLine(i).getText();
            String text = LegendFormatter.formatWith(this.element, "", value, "String");
            if (text.equals("") || text == null) {
              text = "0";
            }
            double lineValue = Double.valueOf(text);
            if (lineValue > this.max) {
              this.max = lineValue;
            }
            if (lineValue < this.min) {
              this.min = lineValue;
            }
          }
        }

        break;

      default:
        break;

    }

    // With zero inclusion on and both bounds of the same sign, the bound nearer zero moves to 0:
    // 20..80 becomes 0..80, and -80..-20 becomes -80..0.
    if (this.numeric && this.max * this.min > 0.0) {
      if (this.max > 0.0) {
        this.min = 0.0;
      } else {
        this.max = 0.0;
      }
    }

    // An X axis of chart type 14 or 15 doubles its maximum after fitting.
    if (this.axisType == 0 && (this.element.getChartType() == 14 || this.element.getChartType() == 15)) {
      this.max *= 2.0;
    }

    // Category layout: steps below 1 become 1, and the int cast drops fractions, so 2.5 acts as 2.
    // Labels take every step-th category: 10 values with step 3 give ceil(10 / 3) = 4 labels, at
    // indexes 0, 3, 6 and 9.
    if (this.layout == MODE_ONE) {

      this.step = this.majorStep != 0.0 && !(this.majorStep < 1.0) ? this.majorStep : 1.0;
      this.subStep = this.minorStep != 0.0 && !(this.minorStep < 1.0) ? this.minorStep : 1.0;

      this.categoryCount = this.valueCount / (int) this.step + (this.valueCount % (int) this.step == 0 ? 0 : 1);
      this.labels = new String[this.categoryCount];
      this.formattedLabels = new String[this.categoryCount];
      String categories[] = this.element.getLabels();

      // This has the same LineChart requirement as above, so the labels index distinct categories.
      if (this.axisType == 0 && !this.element.usesSimpleLayout()) {
        categories = ((LineChart) this.element.getElements()[0]).uniqueCategories();
      }

      for (int i = 0, n = 0; i < this.categoryCount; i++, n += (int) this.step) {
        this.labels[i] = categories[n];
        // The text goes through the pattern and labelFormat; any failure keeps the raw category
        // text.
        try {
          this.formattedLabels[i] = LegendFormatter.format(LegendFormatter.formatWith(this.element.getViewer().currentReport,
            categories[n], this.pattern, "STRING"), this.labelFormat);
        } catch (Exception ex) {
          this.formattedLabels[i] = categories[n];
        }
      }

      // Every value slot repeats all the series names: 2 values and 3 series give s0, s1, s2, s0,
      // s1, s2.
      this.groupLabels = new String[this.seriesCount * this.valueCount];
      String series[] = this.element.getCategories();

      for (int j = 0; j < this.valueCount; j++) {
        for (int i = 0; i < this.seriesCount; i++) {
          this.groupLabels[j * this.seriesCount + i] = series[i];
        }
      }

      // categoryCount is overwritten with the minor label count, which is the value the measure
      // methods later divide by.
      this.categoryCount = this.valueCount / (int) this.subStep + (this.valueCount % (int) this.subStep == 0 ? 0 : 1);
      this.subLabels = new String[this.categoryCount];

      for (int i = 0, n = 0; i < this.categoryCount; i++, n += (int) this.subStep) {
        this.subLabels[i] = categories[n];
      }

    } else if (this.layout == MODE_FIVE) {

      // Z-axis layout: the same index stepping as above, over the element's categories and
      // seriesCount.
      this.step = this.majorStep != 0.0 && !(this.majorStep < 1.0) ? this.majorStep : 1.0;
      this.subStep = this.minorStep != 0.0 && !(this.minorStep < 1.0) ? this.minorStep : 1.0;

      this.categoryCount = this.seriesCount / (int) this.step + (this.seriesCount % (int) this.step == 0 ? 0 : 1);
      this.labels = new String[this.categoryCount];
      this.formattedLabels = new String[this.categoryCount];
      String categories[] = this.element.getCategories();

      for (int i = 0, n = 0; i < this.categoryCount; i++, n += (int) this.step) {
        this.labels[i] = categories[n];
        try {
          this.formattedLabels[i] = LegendFormatter.format(LegendFormatter.formatWith(this.element.getViewer().currentReport,
            categories[n], this.pattern, "STRING"), this.labelFormat);
        } catch (Exception ex) {
          this.formattedLabels[i] = categories[n];
        }
      }

      this.categoryCount = this.seriesCount / (int) this.subStep + (this.seriesCount % (int) this.subStep == 0 ? 0 : 1);
      this.subLabels = new String[this.categoryCount];

      for (int i = 0, n = 0; i < this.categoryCount; i++, n += (int) this.subStep) {
        this.subLabels[i] = categories[n];
      }

    } else {

      // An inverted range first drops min to 0; if max is negative, the bounds are then swapped,
      // so min 5 and max -3 become -3..0.
      if (this.min > this.max) {
        this.min = 0.0;
        if (this.min > this.max) {
          tmp = this.min;
          this.min = this.max;
          this.max = tmp;
        }
      }

      // powNum and exponent together choose the power of ten for the candidate steps; exponent
      // true selects negative powers.
      double range = this.max - this.min;
      int powNum = 1;
      boolean exponent = false;

      // Automatic step. For the range 0..250 the loop divides to 25, 2.5 and 0.25, giving powNum
      // 3. The first digit of "0.25" is below 5, so powNum becomes 2 and the candidates are 10, 20
      // and 50. They give 25, 13 and 5 intervals, so 50 wins.
      if (this.step == 0.0) {

        if (range >= 10.0) {
          while ((range /= 10.0) >= 1.0) {
            powNum++;
          }
          if (Double.valueOf(Double.toString(range).substring(0, 1)) < 5.0) {
            powNum--;
          }
        } else if (range < 1.0 && range > 0.0) {
          // Ranges below 1 count upward scaling: 0.03 becomes 0.3 and then 3.0, with powNum 2. The
          // first digit of 300 is below 5, so powNum becomes 3 and the candidates are 0.001, 0.002
          // and 0.005; 0.005 is the first that gives ten intervals or fewer.
          while ((range *= 10.0) < 1.0) {
            powNum++;
          }
          exponent = true;
          if (Double.valueOf(Double.toString(range * Math.pow(10.0, powNum)).substring(0, 1)) < 5.0) {
            powNum++;
          }
        } else if (range <= 5.0) {
          // Ranges from 1 to 5, and a range of 0, use powNum 1 with negative powers, so the
          // candidates are 0.1, 0.2, 0.5 and 1; range 4 settles on 0.5 with 8 intervals. Ranges
          // between 5 and 10 use the candidates 1, 2, 5 and 10.
          exponent = true;
        }

        for (int i = 0; i < this.NICE_STEPS.length; i++) {
          this.step = this.NICE_STEPS[i] * Math.pow(10.0, exponent ? -powNum : powNum - 1);
          this.categoryCount = (int) Math.ceil((this.max - this.min) / this.step);
          if (this.categoryCount <= 10) {
            break;
          }
        }

        // Whole-number steps round a fractional step up, so 0.5 becomes 1, and the interval count
        // is recomputed.
        if (this.integerSteps) {
          this.step = Math.ceil(this.step) != this.step ? Math.ceil(this.step) : this.step;
          this.categoryCount = (int) Math.ceil((this.max - this.min) / this.step);
        }

        // A zero-width range leaves zero intervals. The axis then falls back to step 1 and ten
        // intervals, and any bound that is not fitted is set to 0 or 10.
        if (this.categoryCount == 0) {
          double defaultMax = 10.0;
          this.step = 1.0;
          this.categoryCount = 10;
          if (!this.useMax) {
            this.max = 10.0;
          }
          if (!this.useMin) {
            this.min = 0.0;
          }
        }

      } else if (this.step < this.subStep) {

        // A minor step larger than the major step is dropped, after zero inclusion is applied
        // again.
        if (this.numeric && this.max * this.min > 0.0) {
          if (this.max > 0.0) {
            this.min = 0.0;
          } else {
            this.max = 0.0;
          }
        }
        this.subStep = 0.0;

      } else if (this.subStep == 0.0 && this.numeric && this.max * this.min > 0.0) {

        // With an explicit major step and no minor step, zero inclusion is applied here as well.
        if (this.max > 0.0) {
          this.min = 0.0;
        } else {
          this.max = 0.0;
        }

      }

      // Headroom: when the user maximum was 0 and the fitted max sits exactly on a step, one step
      // is added. This is skipped when max is 0 with a negative min, when element 0's stack mode
      // is 2, or for chart type 18. Max 100 with step 20 becomes 120.
      if ((this.max != 0.0 || !(this.min < 0.0)) && this.isMultipleOf(this.max, this.step) && max == 0.0
        && this.element.getElements()[0].getStackMode() != 2 && this.element.getChartType() != 18) {
        this.max += this.step;
      }

      // The fixed bounds bracket the major labels and the rough bounds bracket the minor labels;
      // both start at the current range.
      double fixedMax = this.max;
      double fixedMin = this.min;
      double roughMax = this.max;
      double roughMin = this.min;

      // Step indexes truncate toward zero, then move outward when the bound is off the grid: max
      // 73 with step 10 gives 7, then 8; min -13 gives -1, then -2.
      int minRange = (int) (this.min / this.step);
      int maxRange = (int) (this.max / this.step);

      if (this.max != maxRange * this.step) {
        maxRange++;
      }
      if (this.min != minRange * this.step) {
        minRange--;
      }
      // A positive min cannot snap below zero: min 3 with step 10 gives -1, which is reset to 0.
      if (this.min > 0.0 && minRange < 0) {
        minRange = 0;
      }

      // A fitted max snaps up to the step grid, so 73 becomes 80; a max that is not fitted keeps
      // its value and only sets the start for minor labels.
      if (this.useMax) {
        fixedMax = this.max = maxRange * this.step;
      } else {
        roughMax = this.isMultipleOf(this.max, this.step) ? maxRange * this.subStep
          : (int) (this.max / this.subStep) * this.subStep;
      }

      // A fitted min snaps down to the step grid, so -13 becomes -20; a min that is not fitted
      // keeps its value.
      if (this.useMin) {
        fixedMin = this.min = minRange * this.step;
      } else {
        roughMin = this.isMultipleOf(this.min, this.step) ? minRange * this.subStep
          : ((int) (this.min / this.subStep) + 1) * this.subStep;
      }

      // A negative bound that does not survive being divided and multiplied by step pushes the
      // fixed label bound one more step outward.
      if (this.min < 0.0 && this.min != this.min / this.step * this.step) {
        fixedMin -= this.step;
      }

      if (this.max < 0.0 && this.max != this.max / this.step * this.step) {
        fixedMax -= this.step;
      }

      // Minor grid: the same snapping with subStep, using % for the on-grid test. Fitted bounds
      // are snapped again, so the final range sits on subStep multiples: max 80 with subStep 3
      // gives index 26, moved to 27, so max becomes 81.
      if (this.subStep != 0.0) {

        minRange = (int) (this.min / this.subStep);
        maxRange = (int) (this.max / this.subStep);

        if (this.max != maxRange * this.subStep) {
          maxRange++;
        }
        if (this.min != minRange * this.subStep) {
          minRange--;
        }

        if (this.useMax) {
          roughMax = this.max = maxRange * this.subStep;
        } else {
          roughMax = this.max % this.subStep == 0.0 ? maxRange * this.subStep
            : (int) (this.max / this.subStep) * this.subStep;
        }

        if (this.useMin) {
          roughMin = this.min = minRange * this.subStep;
        } else {
          roughMin = this.min % this.subStep == 0.0 ? minRange * this.subStep
            : ((int) (this.min / this.subStep) + 1) * this.subStep;
        }

        // Negative bounds that are off the grid move the minor label bound one more subStep
        // outward.
        if (this.min < 0.0 && this.min % this.subStep != 0.0) {
          roughMin -= this.subStep;
        }
        if (this.max < 0.0 && this.max % this.subStep != 0.0) {
          roughMax -= this.subStep;
        }

      }

      // categoryCount is recomputed from the final range.
      this.categoryCount = (int) Math.ceil((this.max - this.min) / this.step);

      if (this.step != 0.0) {

        // A Y axis on chart type 10 ignores the computed grid and uses the fixed ScaleTable lists
        // chosen by the LabeledPointPlot's X scale mode. labels hold the positions and
        // formattedLabels hold the values; other modes leave the labels untouched.
        if (this.axisType == 1 && this.element.getChartType() == 10) {

          int index = 0;
          LabeledPointPlot labeledPointPlot = (LabeledPointPlot) this.element.getElements()[0];
          int type = labeledPointPlot.getXScaleMode();
          int style = labeledPointPlot.getHeight();

          if (type == 0) {

            // The arrays have one more slot than the table, and that last slot stays null, which
            // later loops skip. The range spans the first to the last table position.
            int range2 = ScaleTable.SCALE_VALUES.length;
            this.labels = new String[range2 + 1];
            this.formattedLabels = new String[range2 + 1];
            int position = 0;
            this.min = ScaleTable.SCALE_POSITIONS[0];
            fixedMax = ScaleTable.SCALE_POSITIONS[range2 - 1];
            this.max = fixedMax;

            for (int i = 0; i < range2; i++) {
              try {
                String text = "";
                String number;
                // With plot height 1 the value is scaled by 0.01 and printed as a Float; otherwise
                // it is printed exactly through BigDecimal. A failing entry becomes an empty
                // label.
                if (style == 1) {
                  int value = ScaleTable.SCALE_VALUES[i];
                  number = new Float(value * 0.01).toString();
                } else {
                  number = new BigDecimal((double) ScaleTable.SCALE_VALUES[i]).toString();
                }
                this.labels[i] = new Double(ScaleTable.SCALE_POSITIONS[i]).toString();
                this.formattedLabels[i] = LegendFormatter.format(LegendFormatter.formatWith(
                  this.element.getViewer().currentReport, number, this.pattern, "NUMBER"), this.labelFormat);
              } catch (Exception ex) {
                this.labels[i] = "";
                this.formattedLabels[i] = "";
              }
            }

          } else if (type == 1) {

            // Works the same way as the block above, using the finer table.
            int range2 = ScaleTable.FINE_SCALE_VALUES.length;
            this.labels = new String[range2 + 1];
            this.formattedLabels = new String[range2 + 1];
            int position = 0;
            this.min = ScaleTable.FINE_SCALE_POSITIONS[0];
            fixedMax = ScaleTable.FINE_SCALE_POSITIONS[range2 - 1];
            this.max = fixedMax;

            for (int i = 0; i < range2; i++) {
              try {
                String text = "";
                String number;
                if (style == 1) {
                  int value = ScaleTable.FINE_SCALE_VALUES[i];
                  number = new Float(value * 0.01).toString();
                } else {
                  number = new BigDecimal((double) ScaleTable.FINE_SCALE_VALUES[i]).toString();
                }
                this.labels[i] = new Double(ScaleTable.FINE_SCALE_POSITIONS[i]).toString();
                this.formattedLabels[i] = LegendFormatter.format(LegendFormatter.formatWith(
                  this.element.getViewer().currentReport, number, this.pattern, "NUMBER"), this.labelFormat);
              } catch (Exception ex) {
                this.labels[i] = "";
                this.formattedLabels[i] = "";
              }
            }

          }

        } else {

          // Caps the axis at 100 major intervals: the range 0..1000 with step 1 is widened to step
          // 10.
          if ((fixedMax - fixedMin) / this.step > 100.0) {
            this.step = (fixedMax - fixedMin) / 100.0;
          }

          // validCount is the number of whole steps between the fixed bounds. One extra slot is
          // counted for each of max and min that is off the step grid, so that bound carries its
          // own label.
          double validTmp = (fixedMax - fixedMin) / this.step;
          int unused = 0;
          int validCount;

          try {
            validCount = (int) Double.parseDouble(TextRenderer.trim(validTmp));
          } catch (Exception ex) {
            validCount = 0;
          }
          if (!this.isMultipleOf(Double.valueOf(TextRenderer.trim(this.max)), this.step)) {
            validCount++;
          }
          if (this.min != fixedMin && !this.isMultipleOf(Double.valueOf(TextRenderer.trim(this.min)), this.step)) {
            validCount++;
          }

          this.labels = new String[validCount + 1];
          this.formattedLabels = new String[validCount + 1];
          int index = 0;

          // The off-grid min is written first, before the grid labels.
          if (this.min != fixedMin && !this.isMultipleOf(Double.valueOf(TextRenderer.trim(this.min)), this.step)) {
            try {
              String text = "";
              String number = new BigDecimal(this.min).toString().indexOf(".") == -1
                ? new BigDecimal(this.min).toString()
                : TextRenderer.trim(new BigDecimal(this.min).doubleValue());
              this.labels[index] = number;
              this.formattedLabels[index] = LegendFormatter.format(LegendFormatter.formatWith(
                this.element.getViewer().currentReport, number, this.pattern, "NUMBER"), this.labelFormat);
              index++;
            } catch (Exception ex) {
              this.labels[index] = "";
              this.formattedLabels[index] = "";
              index++;
            }
          }

          // Walks from fixedMin to fixedMax inclusive. Each next value is the BigDecimal sum of
          // the step and the current value, converted back to double. Text without a decimal point
          // is used as is, and other text goes through TextRenderer.trim.
          BigDecimal bd = new BigDecimal(fixedMin);
          double value = fixedMin;

          while (value <= fixedMax) {
            try {
              String text = "";
              String number = bd.toString().indexOf(".") == -1 ? bd.toString()
                : TextRenderer.trim(bd.doubleValue());
              this.labels[index] = number;
              this.formattedLabels[index] = LegendFormatter.format(LegendFormatter.formatWith(
                this.element.getViewer().currentReport, number, this.pattern, "NUMBER"), this.labelFormat);
              bd = new BigDecimal(this.step).add(new BigDecimal(value));
              value = Double.valueOf(bd.toString());
            } catch (Exception ex) {
              // Any failure, including a write one slot past the array, ends computeRange at once
              // when index is at most validCount + 1; that also skips the minor labels below.
              if (validCount + 1 >= index) {
                return;
              }
            }
            index++;
          }

          // The off-grid max is appended last, after the grid labels.
          if (!this.isMultipleOf(Double.valueOf(TextRenderer.trim(this.max)), this.step)) {
            try {
              String text = "";
              String number = new BigDecimal(this.max).toString().indexOf(".") == -1
                ? new BigDecimal(this.max).toString()
                : TextRenderer.trim(new BigDecimal(this.max).doubleValue());
              this.labels[index] = number;
              this.formattedLabels[index] = LegendFormatter.format(LegendFormatter.formatWith(
                this.element.getViewer().currentReport, number, this.pattern, "NUMBER"), this.labelFormat);
            } catch (Exception ex) {
              if (validCount >= index) {
                return;
              }
            }
          }

        }

        // An X axis on chart type 10 in X scale mode 1 switches to decades. The smallest power of
        // ten above fixedMax sets the count, so fixedMax 5000 gives 10000 and the labels 10, 100,
        // 1000, 10000. With three decades or fewer, the existing labels are kept.
        if (this.axisType == 0 && this.element.getChartType() == 10) {

          int unused = 0;

          if (((LabeledPointPlot) this.element.getElements()[0]).getXScaleMode() == 1) {

            int logicalWidth;
            for (logicalWidth = 10; logicalWidth <= fixedMax; logicalWidth *= 10) {}

            int logicalHeight = 0;
            for (; logicalWidth > 1; logicalWidth /= 10) {
              logicalHeight++;
            }

            if (logicalHeight > 3) {
              this.labels = new String[logicalHeight];
              this.formattedLabels = new String[logicalHeight];
              int n = 10;
              for (int i = 0; i < logicalHeight; i++) {
                this.labels[i] = Integer.toString(n);
                this.formattedLabels[i] = Integer.toString(n);
                n *= 10;
              }
            }

            // Every label is converted with ScaleTable.toLogScale, and the first and last
            // converted values become min and max, so every label must be numeric here.
            for (int i = 0; i < this.labels.length; i++) {
              double value = ScaleTable.toLogScale(new Double(this.labels[i]).doubleValue());
              this.labels[i] = new Double(value).toString();
              if (i == 0) {
                this.min = value;
              } else if (i == this.labels.length - 1) {
                this.max = value;
              }
            }

          }

        } else if (this.axisType == 0
          && (this.element.getChartType() == 11 || this.element.getChartType() == 12
            || this.element.getChartType() == 13 || this.element.getChartType() == 14
            || this.element.getChartType() == 15)) {

          // X axes of chart types 11 to 15 write the final range back into the plot object in
          // element 0.
          if (this.element.getChartType() == 11) {
            CurvePlot cp = (CurvePlot) this.element.getElements()[0];
            cp.setXStart(this.min);
            cp.setXEnd(this.max);
          } else if (this.element.getChartType() == 12) {
            FunctionPlot fp = (FunctionPlot) this.element.getElements()[0];
            fp.setRangeStart(this.min);
            fp.setRangeEnd(this.max);
          } else if (this.element.getChartType() == 13) {
            RangeSeriesChart rs = (RangeSeriesChart) this.element.getElements()[0];
            rs.setAxisMin(this.min);
            rs.setAxisMax(this.max);
          } else if (this.element.getChartType() == 14) {
            GridPlot gp = (GridPlot) this.element.getElements()[0];
            gp.setYMin(this.min);
            gp.setYMax(this.max);
          } else if (this.element.getChartType() == 15) {
            ExponentialGraph er = (ExponentialGraph) this.element.getElements()[0];
            er.setAxisMin(this.min);
            er.setAxisMax(this.max);
          }

        }

      }

      // Minor labels are capped at 100 intervals like the major ones and counted between the rough
      // bounds, with extra slots for off-grid ends. Values are trimmed with TextRenderer and
      // summed with DecimalMath.
      if (this.subStep != 0.0) {

        if ((Double.valueOf(TextRenderer.trim(roughMax)) - Double.valueOf(TextRenderer.trim(roughMin))) / this.subStep > 100.0) {
          this.subStep = (Double.valueOf(TextRenderer.trim(roughMax)) - Double.valueOf(TextRenderer.trim(roughMin))) / 100.0;
        }

        int validCount = (int) Double.valueOf(TextRenderer.trim((Double.valueOf(TextRenderer.trim(roughMax)).doubleValue()
          - Double.valueOf(TextRenderer.trim(roughMin)).doubleValue()) / this.subStep)).doubleValue();

        // The trailing max slot is counted when max equals roughMax or is off the subStep grid,
        // which matches the append at the end.
        if (this.max == roughMax || !this.isMultipleOf(Double.valueOf(TextRenderer.trim(this.max)), this.subStep)) {
          validCount++;
        }
        if (this.min != roughMin && !this.isMultipleOf(Double.valueOf(TextRenderer.trim(this.min)), this.subStep)) {
          validCount++;
        }

        this.subLabels = new String[validCount + 1];
        int index = 0;

        // The off-grid min leads the list.
        if (this.min != roughMin && !this.isMultipleOf(Double.valueOf(TextRenderer.trim(this.min)), this.subStep)) {
          try {
            this.subLabels[index++] = TextRenderer.trim(this.min);
          } catch (Exception ex) {
            this.subLabels[index++] = "";
          }
        }

        double value = roughMin;

        // Walks from roughMin to roughMax inclusive; a failure ends computeRange when index is at
        // most validCount + 1.
        while (value <= roughMax) {
          try {
            this.subLabels[index] = TextRenderer.trim(value);
            value = Double.valueOf(TextRenderer.trim(DecimalMath.sum(Double.valueOf(TextRenderer.trim(value)).doubleValue(),
              this.subStep)));
          } catch (Exception ex) {
            if (validCount + 1 >= index) {
              return;
            }
            this.subLabels[index] = "";
          }
          index++;
        }

        // The max is appended under the same condition that counted its slot above.
        if (this.max == roughMax || !this.isMultipleOf(Double.valueOf(TextRenderer.trim(this.max)), this.subStep)) {
          try {
            this.subLabels[index] = TextRenderer.trim(this.max);
          } catch (Exception ex) {
            if (validCount + 1 >= index) {
              return;
            }
            this.subLabels[index] = "";
          }
        }

      }

    }

  }

  // 倍数の判定
  public final boolean isMultipleOf(double a, double b) {

    // Tests for an exact zero remainder using floor, so negative inputs work: a = -3 and b = 2
    // give floor(-1.5) = -2 and remainder 1, so false, while 7.5 and 2.5 give true. The test is
    // exact, so 0.3 and 0.1 leave a remainder near 0.1 and return false.
    a = a - (Math.floor(a / b) * b);
    if (a < 0) {
      a = a + b;
    }
    if (a == 0) {
      return true;
    }
    return false;

  }

  // 軸ラベルのオフセットの計算
  public final int measureOffset() {

    // Height of the title band: padY, plus titleSize and padY when titled, plus the element margin
    // and padY. padY 5, title size 12 and margin 10 give 5 + 17 + 10 + 5 = 37.
    int offset = padY;

    if (titled) {
      offset += this.titleSize + padY;
    }

    return offset + this.element.getMargin() + padY;

  }

  // 軸ラベルの高さの計算(X軸)
  public final int measureLabels(Graphics g, int boxWidth, double viewRatio) {

    // Returns the height of the X-axis label band. As side effects it sets labelSpan, groupSpan
    // and the widest pixel widths, and it shortens formattedLabels and groupLabels in place, so
    // drawLabels shows the trimmed text. computeRange must run first, because categoryCount and
    // valueCount are divisors here.
    int chartType = element.getChartType();
    int width = padY;
    // Per-label box width: chart type 2 reserves two extra slots, and the box is never narrower
    // than the font size. boxWidth 600 with 10 categories gives 60.
    int boxSize = chartType == 2 ? boxWidth / (this.categoryCount + 2) : boxWidth / this.categoryCount;

    if (boxSize < this.fontSize) {
      boxSize = this.fontSize;
    }

    int xunit = boxWidth / this.valueCount * this.seriesCount;

    if (titled) {
      width += this.titleSize + padY;
    }

    if (enabled) {

      if (this.axisType == 0) {
        Rectangle viewBounds = this.element.getDrawBounds();
        // A crossed X axis with a nonzero crossMode reserves only the title space when the Y
        // axis's zero is not at the plot bottom, because drawLabels then places the labels at the
        // crossing line. This reads axis 1's range, so that axis must be ranged first.
        if (viewBounds != null && this.crossed) {
          double max = this.element.getDecoration().getAxis(1).max;
          double min = this.element.getDecoration().getAxis(1).min;
          if ((chartType == 2 ? (int) (viewBounds.width * Math.abs(min) / (max - min))
            : (int) (viewBounds.height * Math.abs(max) / (max - min))) != viewBounds.height
            && this.getCrossMode() != 0) {
            return width;
          }
        }
      }

      g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));

      // Rotated labels: centered mode measures real pixel widths, which become the band height,
      // and labelSpan takes the longest character count. Otherwise each label may take maxChars
      // rows.
      if (this.rotated) {

        if (this.centered) {

          Font font = g.getFont();
          FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
          this.maxLabelPx = 0;
          this.maxGroupPx = 0;
          this.labelSpan = 1;
          this.groupSpan = 1;

          for (int i = 0; i < this.formattedLabels.length; i++) {
            int lencnt = 0;
            int maxwidth = 0;
            if (this.formattedLabels[i] != null) {
              int length = this.formattedLabels[i].length();
              if (length > this.labelSpan) {
                this.labelSpan = length;
              }
              int labelwidth = metrics.stringWidth(this.formattedLabels[i]);
              if (labelwidth > this.maxLabelPx) {
                this.maxLabelPx = labelwidth;
              }
            }
          }

          if (element.getChartType() == 1 && this.groupedLabels) {
            for (int i = 0; i < this.groupLabels.length; i++) {
              int lencnt = 0;
              int maxwidth = 0;
              if (this.groupLabels[i] != null) {
                int length = this.groupLabels[i].length();
                if (length > this.groupSpan) {
                  this.groupSpan = length;
                }
                int labelwidth = metrics.stringWidth(this.groupLabels[i]);
                if (labelwidth > this.maxGroupPx) {
                  this.maxGroupPx = labelwidth;
                }
              }
            }
          }

          // Grouped labels on chart type 1 add a second row and a second pad.
          return width + this.maxLabelPx + this.maxGroupPx
            + (element.getChartType() == 1 && this.groupedLabels ? padY * 2 : padY);

        }

        // Rotated labels that are not centered size by maxChars: font size 12 with maxChars 1
        // gives a 12-pixel row.
        this.labelSpan = maxChars;
        this.groupSpan = maxChars;

        if (element.getChartType() == 1 && this.groupedLabels) {
          return width + this.fontSize * this.labelSpan + this.fontSize * this.groupSpan + padY * 2;
        }

        return width + this.fontSize * this.labelSpan + padY;

      }

      int lencnt = 0;

      if (this.centered) {

        // Centered unrotated labels take one row; only the widest widths are recorded, for the
        // thinning in drawLabels.
        this.labelSpan = 1;

        for (int i = 0; i < this.formattedLabels.length; i++) {
          if (this.formattedLabels[i] != null) {
            int labelwidth = g.getFontMetrics().stringWidth(this.formattedLabels[i]);
            if (labelwidth > this.maxTextPx) {
              this.maxTextPx = labelwidth;
            }
          }
        }

        if (element.getChartType() == 1 && this.groupedLabels) {
          this.groupSpan = 1;
          for (int i = 0; i < this.groupLabels.length; i++) {
            if (this.groupLabels[i] != null) {
              int labelwidth = g.getFontMetrics().stringWidth(this.groupLabels[i]);
              if (labelwidth > this.maxGroupLabelPx) {
                this.maxGroupLabelPx = labelwidth;
              }
            }
          }
        }

        return width + (element.getChartType() == 1 && this.groupedLabels ? (this.fontSize + padY) * 2
          : this.fontSize + padY);

      }

      // Wrapped labels: null text becomes "" so that drawing never sees null, and each label is
      // wrapped to boxSize with TextRenderer.countLines.
      for (int i = 0; i < this.formattedLabels.length; i++) {

        if (this.formattedLabels[i] == null) {
          this.formattedLabels[i] = "";
        }

        int labelwidth = g.getFontMetrics().stringWidth(this.formattedLabels[i]);
        if (labelwidth > this.maxTextPx) {
          this.maxTextPx = labelwidth;
        }

        String tmp = this.formattedLabels[i];
        int count = TextRenderer.countLines(g, tmp, boxSize);

        // When countLines returns zero, the text is cut to labelMaxWidth / fontSize characters and
        // counted as one row. labelSpan is capped at 1 here, so only labels processed afterwards
        // can raise it again.
        if (count == 0) {

          if (tmp.length() > this.labelMaxWidth) {
            String cut = tmp.substring(0, this.labelMaxWidth / this.fontSize);
            this.formattedLabels[i] = cut;
          }

          count = 1;

          if (this.labelSpan > count) {
            this.labelSpan = count;
          }

        } else if (count * this.fontSize > this.labelMaxHeight) {

          // A label that is too tall loses characters from the end until its wrapped height fits
          // labelMaxHeight; if no prefix fits, the label stays as it was.
          for (int j = tmp.length() - 1; j > 0; j--) {
            String cut = this.formattedLabels[i].substring(0, j);
            count = TextRenderer.countLines(g, cut, boxSize);
            if (count * this.fontSize <= this.labelMaxHeight) {
              this.formattedLabels[i] = cut;
              this.labelSpan = count;
              break;
            }
          }

        }

        if (count > this.labelSpan) {
          this.labelSpan = count;
        }

      }

      // The band grows by labelSpan rows plus padding: 2 rows at font size 12 with padY 5 add 29.
      width += this.fontSize * this.labelSpan + padY;

      if (element.getChartType() == 1 && this.groupedLabels) {

        // Group labels repeat the wrapping, with each group sharing boxSize / seriesCount.
        for (int i = 0; i < this.groupLabels.length; i++) {

          if (this.groupLabels[i] == null) {
            this.groupLabels[i] = "";
          }

          int labelwidth = g.getFontMetrics().stringWidth(this.groupLabels[i]);
          if (labelwidth > this.maxGroupLabelPx) {
            this.maxGroupLabelPx = labelwidth;
          }

          String tmp = this.groupLabels[i];
          int count = TextRenderer.countLines(g, tmp, boxSize / this.seriesCount);

          if (count == 0) {

            if (tmp.length() > this.groupMaxWidth) {
              tmp = tmp.substring(0, this.groupMaxWidth / this.fontSize);
              this.groupLabels[i] = tmp;
            }

            count = 1;

            if (this.groupSpan > count) {
              this.groupSpan = count;
            }

          } else if (count * this.fontSize > this.groupMaxHeight) {

            for (int j = tmp.length() - 1; j > 0; j--) {
              tmp = this.groupLabels[i].substring(0, j);
              count = TextRenderer.countLines(g, tmp, boxSize / this.seriesCount);
              if (count * this.fontSize <= this.groupMaxHeight) {
                this.groupLabels[i] = tmp;
                this.groupSpan = count;
                break;
              }
            }

          }

          if (count > this.groupSpan) {
            this.groupSpan = count;
          }

          // groupSpan is overwritten on every pass, so the last group label decides it: its
          // character count in vertical mode 1, which is one character per row, and its wrapped
          // row count otherwise.
          if (this.verticalMode == 1) {
            this.groupSpan = tmp.length();
          } else {
            this.groupSpan = count;
          }

        }

        width += this.fontSize * this.groupSpan + padY;

      }

    }

    return width;

  }

  // 軸ラベルの幅の計算(Y軸/Y2軸)
  public final int measureLabelHeight(Graphics g) {

    // Returns the width of the Y or Y2 label column: padding, an extra titleSize column when
    // element 0's stack mode is 3, the title column, then the widest label. maxLabelWidth is only
    // raised here, never reset.
    Font font = new Font(this.fontName, this.fontStyle, this.fontSize);
    int width = padX;

    if (this.element.getElements()[0].getStackMode() == 3) {
      width += this.titleSize + padX;
    }

    if (titled) {
      width += this.titleSize + padX;
    }

    if (enabled) {

      g.setFont(font);
      FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
      int maxpx = 0;

      // Widths use Toolkit metrics for the same font; any failure on a label, such as a null
      // entry, is ignored.
      for (int i = 0; i < this.formattedLabels.length; i++) {
        try {
          int lencnt = metrics.stringWidth(this.formattedLabels[i]);
          if (lencnt > this.maxLabelWidth) {
            this.maxLabelWidth = lencnt;
          }
          if (labels[i] != null && labels[i] != "") {}
        } catch (Exception ex) {}
      }

      // A Y axis crossed at the X axis's zero, with X in MODE_TWO and a nonzero crossMode, adds no
      // label width when the crossing point is neither 0 nor the plot's x, because its labels then
      // sit beside the crossing line. Width 400 with an X range of -20..80 gives a crossing point
      // of 80.
      if (this.axisType == 1) {
        Rectangle viewBounds = this.element.getDrawBounds();
        if (viewBounds != null && this.element.getDecoration().getAxis(1).isCrossed()
          && this.element.getDecoration().getAxis(0).layout == MODE_TWO) {
          int unused = 0;
          double max = this.element.getDecoration().getAxis(0).max;
          double min = this.element.getDecoration().getAxis(0).min;
          int crossx = (int) (viewBounds.width * Math.abs(min) / (max - min));
          if (crossx != 0 && crossx != viewBounds.x && this.getCrossMode() != 0) {
            return width;
          }
        }
      }

      width += this.maxLabelWidth + padX;

      // On chart type 2 the Y labels run along the bottom, so the whole width becomes half the
      // widest label.
      if (this.element.getChartType() == 2 && this.axisType == 1) {
        width = this.maxLabelWidth / 2;
      }

    }

    return width;

  }

  // 軸ラベルの幅の計算(Z軸)
  public final int measureVerticalLabels(Graphics g, int boxWidth, double viewRatio) {

    // Returns the width of the Z-axis label column. endPoint is the height limit per category,
    // boxWidth / categoryCount but at least fontSize + 4; labels that wrap taller than that are
    // cut.
    int startPoint = padX;
    int endPoint = boxWidth / this.categoryCount;

    if (endPoint < this.fontSize + 4) {
      endPoint = this.fontSize + 4;
    }

    if (titled) {
      startPoint += this.titleSize + padX;
    }

    if (enabled) {

      if (centered) {

        // Centered labels take one row, and the column width is the width of the widest label.
        this.labelSpan = 1;

        for (int i = 0; i < this.formattedLabels.length; i++) {
          String tmp = this.formattedLabels[i];
          int lencnt = g.getFontMetrics().stringWidth(tmp);
          if (lencnt > this.maxLabelWidth) {
            this.maxLabelWidth = lencnt;
          }
        }

        return startPoint + this.maxLabelWidth + padX;

      }

      // Labels wider than labelMaxWidth wrap at that width, and the column is capped at
      // labelMaxWidth; narrower labels widen the column to their own width.
      for (int i = 0; i < this.formattedLabels.length; i++) {

        String tmp = this.formattedLabels[i];
        int lencnt = g.getFontMetrics().stringWidth(tmp);

        if (lencnt > this.labelMaxWidth) {

          this.maxLabelWidth = this.labelMaxWidth;
          int count = TextRenderer.countLines(g, tmp, this.labelMaxWidth);

          if (count * this.fontSize > endPoint) {
            // 収まる長さまで切り詰める
            for (int j = tmp.length() - 1; j > 0; j--) {
              String cut = this.formattedLabels[i].substring(0, j);
              int lines = TextRenderer.countLines(g, cut, this.labelMaxWidth);
              if (lines * this.fontSize <= endPoint) {
                this.formattedLabels[i] = cut;
                this.labelSpan = lines;
                break;
              }
            }
            // A label that was cut skips the labelSpan update below.
            continue;
          }

          if (count > this.labelSpan) {
            this.labelSpan = count;
          }

        } else if (lencnt > this.maxLabelWidth) {
          this.maxLabelWidth = lencnt;
        }

      }

      startPoint += this.maxLabelWidth + padX;

    }

    return startPoint;

  }

  // 軸ラベルの幅の計算(Z軸, 行数を考慮しない)
  public final int measureVerticalHeight(Graphics g) {

    // Works like measureVerticalLabels without wrapping or cutting: padX, the widest label, then
    // padX. Every entry must be non-null for stringWidth.
    Font font = new Font(this.fontName, this.fontStyle, this.fontSize);
    int width = padX;

    if (enabled) {

      g.setFont(font);
      int maxpx = 0;

      for (int i = 0; i < this.formattedLabels.length; i++) {
        String tmp = this.formattedLabels[i];
        int lencnt = g.getFontMetrics().stringWidth(tmp);
        if (lencnt > this.maxLabelWidth) {
          this.maxLabelWidth = lencnt;
        }
      }

      width += this.maxLabelWidth + padX;

    }

    return width;

  }

  // 水平線ラベルの幅の計算
  public final int measureTitleWidth(Graphics g) {

    // Returns padX plus the widest label among the first three grid lines that are visible, each
    // measured in its own font after LegendFormatter resolves it; with none visible the result is
    // padX alone.
    int width = padX;

    if (this.element.getGrid().getLine(0).isVisible() || this.element.getGrid().getLine(1).isVisible()
      || this.element.getGrid().getLine(2).isVisible()) {

      HLineController controller = this.element.getGrid();
      int lencnt = 0;
      int maxpx = 0;

      for (int i = 0; i < 3; i++) {
        if (controller.getLine(i).isVisible()) {
          Font font = new Font(controller.getLine(i).getFontName(), controller.getLine(i).getFontStyle(),
            controller.getLine(i).getFontSize());
          FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
          String label = controller.getLine(i).getLabel();
          int labelwidth = metrics.stringWidth(LegendFormatter.formatWith(this.element.getViewer().currentReport,
            this.element, "", label, "String"));
          if (labelwidth > maxpx) {
            maxpx = labelwidth;
          }
        }
      }

      width += maxpx;

    }

    return width;

  }

  // 値から基準位置との距離に変換
  public final int valueToPosition(double value, int zeroPos, double maxy) {

    // Maps a value to a y pixel on the box's vertical edge between vertices 0 and 1, so
    // layoutVertices must have run. The checks run in order: 0 returns zeroPos before the range
    // clamps, a value above max returns the top vertex y, and a value at or below min returns the
    // bottom one.
    int w = element.getDrawBounds().width;
    int h = (int) vertices[1].y - (int) vertices[0].y;
    double cx = 0.0;
    double scale = 0.0;
    double ratio = 0.0;

    if (value == 0.0) {
      return zeroPos;
    }
    if (value > this.max) {
      return (int) vertices[0].y;
    }
    if (value <= this.min) {
      return (int) vertices[1].y;
    }

    // A numeric range that crosses zero scales each side separately: positive values against maxy
    // pixels for max, and negative ones against the distance from zeroPos to the bottom vertex.
    // zeroPos 200, maxy 150, max 50 and value 25 give 75 pixels, so a Y axis returns 125.
    if (this.numeric && !(this.max * this.min > 0.0)) {

      double length;
      double abs;

      if (value > 0.0) {
        length = maxy;
        abs = Math.abs(this.max);
      } else {
        length = (int) vertices[1].y - zeroPos;
        abs = Math.abs(this.min);
      }

      // A side of zero width returns 0 rather than dividing by zero.
      if (abs == 0.0) {
        return 0;
      }

      double sx = DecimalMath.divide(DecimalMath.multiply2(length, value), abs);  // 距離の割合
      return (int) Math.round(this.axisType == 0 ? DecimalMath.sum(zeroPos, sx) : DecimalMath.subtract2(zeroPos, sx));

    }

    // Otherwise the position is linear from max: sx = length * (max - value) / (max - min). A Y
    // axis returns sx from the top, and an X axis returns w - sx.
    double sx = DecimalMath.divide(this.axisType == 0 ? DecimalMath.multiply2(w, this.max - value)
      : DecimalMath.multiply2(h, this.max - value), this.max - this.min);
    return this.axisType == 0 ? (int) (w - sx) : (int) sx;

  }

  // 値から基準位置との距離に変換（下端位置の指定あり）
  public final int valueToPositionBounded(double value, int zeroPos, double maxy, int minLoci) {

    // Works like valueToPosition, except that the negative side is measured from zeroPos to the
    // caller's minLoci instead of vertex 1; this lets drawLabels map values onto each face of the
    // box.
    int w = element.getDrawBounds().width;
    int h = (int) vertices[1].y - (int) vertices[0].y;
    double cx = 0.0;
    double scale = 0.0;
    double ratio = 0.0;

    if (value == 0.0) {
      return zeroPos;
    }
    if (value > this.max) {
      return (int) vertices[0].y;
    }
    if (value <= this.min) {
      return (int) vertices[1].y;
    }

    if (this.numeric && !(this.max * this.min > 0.0)) {

      double length;
      double abs;

      if (value > 0.0) {
        length = maxy;
        abs = Math.abs(this.max);
      } else {
        length = minLoci - zeroPos;
        abs = Math.abs(this.min);
      }

      if (abs == 0.0) {
        return 0;
      }

      double sx = DecimalMath.divide(DecimalMath.multiply2(length, value), abs);  // 距離の割合
      return (int) Math.round(this.axisType == 0 ? DecimalMath.sum(zeroPos, sx) : DecimalMath.subtract2(zeroPos, sx));

    }

    double sx = DecimalMath.divide(this.axisType == 0 ? DecimalMath.multiply2(w, this.max - value)
      : DecimalMath.multiply2(h, this.max - value), this.max - this.min);
    return this.axisType == 0 ? (int) (w - sx) : (int) sx;

  }

  // 3D表示用の角形頂点の計算
  public final void layoutVertices() {

    // Rebuilds the eight box corners from the element's draw bounds on each call. The box is w -
    // w/4 across, w - w/7 deep, and h - h/4 minus the bottom space tall, so w 700 gives 525 across
    // and 600 deep.
    int cx = element.getDrawBounds().x;
    int cy = element.getDrawBounds().y;
    int w = element.getDrawBounds().width;
    int h = element.getDrawBounds().height;

    int xw = w - (w / 7);
    int zw = w - (w / 4);
    int dy = h - (h / 4) - element.getDecoration().getBottomSpace();

    this.vertices[0].set(0.0, 0.0, 0.0);
    this.vertices[1].set(0.0, dy, 0.0);
    this.vertices[2].set(zw, 0.0, 0.0);
    this.vertices[3].set(zw, dy, 0.0);
    this.vertices[4].set(zw, 0.0, xw);
    this.vertices[5].set(zw, dy, xw);
    this.vertices[6].set(0.0, dy, xw);
    this.vertices[7].set(0.0, 0.0, xw);

    // The box is offset from the bounds origin by a tenth of the width and a sixth of the height.
    Vector3 basePoint = new Vector3(cx + w / 10, cy + h / 6, 0.0);

    for (int i = 0; i < 8; i++) {
      this.vertices[i].add(basePoint);
    }

    // The box rotates about the middle of the diagonal from corner 0 to corner 5. The corners are
    // moved so that point is the origin, rotated about X, then Y, then Z by fixed amounts, and
    // moved back; the order of the three rotations affects the result.
    Vector3 pivot = new Vector3();

    pivot.x = (this.vertices[0].x + this.vertices[5].x) / 2.0;
    pivot.y = (this.vertices[0].y + this.vertices[5].y) / 2.0;
    pivot.z = (this.vertices[0].z + this.vertices[5].z) / 2.0;

    for (int i = 0; i < 8; i++) {
      this.vertices[i].sub(pivot);
      this.vertices[i].rotateX(144.0);
      this.vertices[i].rotateY(110.0);
      this.vertices[i].rotateZ(145.0);
      this.vertices[i].add(pivot);
    }

  }

  // 値から描画領域内の位置に変換
  public final int toPixel(double value) {

    // Maps a value to a pixel offset inside the draw bounds. Every axis except X measures down
    // from the top, apart from Y on chart type 2; the X axis and that Y axis measure across from
    // the left.
    int w = element.getDrawBounds().width;
    int h = element.getDrawBounds().height;
    double cx = 0.0;
    double temp = 0.0;
    double ratio = 0.0;
    double scale;
    double abs;

    // Chart type 9 uses the smaller side, and zeroPos becomes about half of it: w 400 with the
    // range 0..100 gives 400 - 200 = 200. Values scale against |max| with no clamping, and this
    // call overwrites zeroPos.
    if (element.getChartType() == 9 && h > w) {

      this.zeroPos = (int) (w * Math.abs(this.max) / (this.max - this.min))
        - (int) (w / 2 * Math.abs(this.max) / (this.max - this.min));
      scale = this.zeroPos;
      abs = Math.abs(this.max);

    } else if (element.getChartType() == 9 && w >= h) {

      this.zeroPos = (int) (h * Math.abs(this.max) / (this.max - this.min))
        - (int) (h / 2 * Math.abs(this.max) / (this.max - this.min));
      scale = this.zeroPos;
      abs = Math.abs(this.max);

    } else {

      // Zero on a numeric axis goes straight to zeroPos, and values outside the range clamp to the
      // plot edges.
      if (value == 0.0 && this.numeric) {
        return this.zeroPos;
      }

      if (value >= this.max) {
        return this.axisType != 0 && (element.getChartType() != 2 || this.axisType != 1) ? 0 : w;
      }

      if (value <= this.min) {
        return this.axisType != 0 && (element.getChartType() != 2 || this.axisType != 1) ? h : 0;
      }

      // Without a zero crossing the mapping is linear from max: h 300, range 20..100 and value 60
      // give 300 * 40 / 80 = 150 on a vertical axis.
      if (!this.numeric || this.max * this.min > 0.0) {
        double sx = DecimalMath.divide(this.axisType != 0 && (element.getChartType() != 2 || this.axisType != 1)
          ? DecimalMath.multiply2(h, this.max - value) : DecimalMath.multiply2(w, this.max - value),
          this.max - this.min);
        return this.axisType != 0 && (element.getChartType() != 2 || this.axisType != 1) ? (int) sx : (int) (w - sx);
      }

      // Across zero each side scales separately from zeroPos: h 300, zeroPos 200, min -25 and
      // value -10 give scale 100 and sx -40, so a vertical axis returns 200 + 40 = 240.
      if (value > 0.0) {
        scale = this.axisType != 0 && (element.getChartType() != 2 || this.axisType != 1) ? (double) this.zeroPos
          : w - this.zeroPos;
        abs = Math.abs(this.max);
      } else {
        scale = this.axisType != 0 && (element.getChartType() != 2 || this.axisType != 1) ? (double) (h - this.zeroPos)
          : this.zeroPos;
        abs = Math.abs(this.min);
      }

    }

    if (abs == 0.0) {
      return 0;
    }

    double sx = DecimalMath.divide(DecimalMath.multiply2(scale, value), abs);
    double position = this.axisType != 0 && (element.getChartType() != 2 || this.axisType != 1)
      ? DecimalMath.subtract2(this.zeroPos, sx) : DecimalMath.sum(this.zeroPos, sx);

    // Results for chart type 9 are moved up 3 pixels; when the plot is taller than wide, they are
    // also moved down by half the height difference.
    if (element.getChartType() == 9 && h > w) {
      return (int) Math.round(position) - 3 - w / 2 + h / 2;
    }

    if (element.getChartType() == 9 && w >= h) {
      return (int) Math.round(position) - 3;
    }

    return (int) Math.round(position);

  }

  // 配置の初期化
  public final void initLayout() {

    // Derives per-axis layout state from the element's chart type and box size; the constructor
    // calls it, and it can be called again after the element changes.
    int chartType = this.element.getChartType();

    // Only an X axis on a chart type outside this list can rotate its labels, and only when
    // labelRotation is nonzero.
    if (this.axisType == 0 && chartType != 2 && chartType != 6 && chartType != 16 && chartType != 7
      && chartType != 19 && chartType != 20 && chartType != 18 && chartType != 8 && chartType != 10
      && chartType != 11 && chartType != 12 && chartType != 13 && chartType != 14 && chartType != 15) {

      if (this.labelRotation != 0) {
        this.rotated = true;
      } else {
        this.rotated = false;
      }

    } else {

      this.rotated = false;

    }

    this.labelSpan = 1;
    // Wrapping limits are a third of the box, and pads are the box size divided by
    // ChartStyle.AXIS_MARGIN, so both scale with the element.
    this.labelMaxWidth = this.element.getBoxWidth() / 3;
    this.groupMaxWidth = this.element.getBoxWidth() / 3;
    this.labelMaxHeight = this.element.getBoxHeight() / 3;
    this.groupMaxHeight = this.element.getBoxHeight() / 3;
    this.padX = this.element.getBoxWidth() / ChartStyle.AXIS_MARGIN;
    this.padY = this.element.getBoxHeight() / ChartStyle.AXIS_MARGIN;

    // Layout choice: Y uses MODE_SIX on chart type 18 and MODE_THREE otherwise. X on chart types
    // 7, 10 to 15, 18, 19 and 20 uses the numeric MODE_TWO. Y2 uses MODE_FOUR and Z uses
    // MODE_FIVE; everything else, including other X axes, uses the category MODE_ONE.
    if (this.axisType == 1) {

      if (chartType == 18) {
        this.layout = MODE_SIX;
      } else {
        this.layout = MODE_THREE;
      }

    } else if (this.axisType == 0 && chartType == 7) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 0 && chartType == 19) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 0 && chartType == 20) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 0 && chartType == 18) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 0 && chartType == 10) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 0 && chartType == 11) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 0 && chartType == 12) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 0 && chartType == 13) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 0 && chartType == 14) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 0 && chartType == 15) {
      this.layout = MODE_TWO;
    } else if (this.axisType == 2) {
      this.layout = MODE_FOUR;
    } else if (this.axisType == 3) {
      this.layout = MODE_FIVE;
    } else {
      this.layout = MODE_ONE;
    }

  }

  // 目盛の計算
  public final void computeScale() {

    // Turns the range into pixel spacing and zeroPos. computeRange must run first; Y2 with
    // autoScale also needs the Y axis scaled, and the Z axis needs layoutVertices to have run.
    int chartType = this.element.getChartType();

    if (this.layout != MODE_ONE) {

      if (this.axisType == 0) {
        // Numeric layouts divide the plot side by categoryCount to get the minor spacing.
        this.categoryWidth = (double) this.element.getDrawBounds().width / this.categoryCount;
      } else {
        this.categoryWidth = (double) this.element.getDrawBounds().height / this.categoryCount;
      }

    } else {

      // Category layouts recount series and values from the element and set unitSize to the plot
      // length per value: width 600 over 12 values gives 50, and step 2 with subStep 1 gives
      // categoryWidth 25. Chart type 2 swaps width and height.
      int w = this.element.getDrawBounds().width;
      int h = this.element.getDrawBounds().height;

      this.seriesCount = this.element.getCategories().length;
      this.tableCount = this.element.getUnits().length;

      if (this.axisType == 0 && !this.element.usesSimpleLayout()) {
        this.valueCount = ((LineChart) this.element.getElements()[0]).uniqueCategories().length;
      } else {
        this.valueCount = this.element.getElements()[0].getXValues().length;
      }

      this.unitSize = (double) (this.axisType == 0 ? chartType != 2 ? w : h : chartType != 2 ? h : w) / this.valueCount;
      this.categoryWidth = this.unitSize / (this.step / this.subStep);

    }

    Rectangle bounds = this.element.getDrawBounds();

    switch (this.axisType) {

      case 0:

        // A crossed X axis in MODE_TWO puts zero where the value 0 falls across the width, so
        // width 400 with the range -20..80 gives 80; otherwise zero is the left edge.
        if (this.element.getDecoration().getAxis(1).isCrossed() && this.layout == MODE_TWO) {
          this.zeroPos = (int) (bounds.width * Math.abs(this.min) / (this.max - this.min));
          break;
        }

        this.zeroPos = 0;
        break;

      case 1:

        // Y zero is measured from the top, so height 300 with the range -20..80 gives 240; on
        // chart type 2 it is measured across the width from min.
        this.zeroPos = chartType == 2 ? (int) (bounds.width * Math.abs(this.min) / (this.max - this.min))
          : (int) (bounds.height * Math.abs(this.max) / (this.max - this.min));
        break;

      case 2:

        this.zeroPos = (int) (bounds.height * Math.abs(this.max) / (this.max - this.min));

        // autoScale stretches one Y2 bound so that its zero lines up with the Y axis's zeroPos.
        // With height 300, Y zero 200 and a Y2 range of 0..50, the Y2 zero would sit lower at 300,
        // so min becomes (200 - 300) * 50 / 200 = -25, which puts zero at 200.
        if (this.autoScale) {

          // Y軸の基準位置に合わせて範囲を調整する
          int crossy = this.element.getDecoration().getAxis(1).getZeroPos();

          if (crossy > this.zeroPos) {
            if (this.max >= 0.0) {
              this.max = crossy * this.min / (crossy - bounds.height);
            } else {
              this.max = crossy * this.min / (crossy + bounds.height);
            }
          } else if (this.max >= 0.0) {
            this.min = (crossy - bounds.height) * this.max / crossy;
          } else {
            this.min = (crossy + bounds.height) * this.max / crossy;
          }

          this.zeroPos = crossy;

        }

        break;

      case 3:

        // The Z axis takes the absolute y of vertex 6.
        this.zeroPos = (int) this.vertices[6].y;
        break;

      default:
        break;

    }

    // zeroPos is clamped to the plot. On chart type 2, a Y zero at or past the width resets to 0,
    // and a Y zero of 0 with a negative min moves to the far edge.
    if (chartType == 2) {

      if (this.axisType == 0 && this.zeroPos > bounds.height) {
        this.zeroPos = bounds.height;
      }

      if (this.axisType == 1 && this.zeroPos >= bounds.width) {
        this.zeroPos = 0;
      }

      if (this.axisType == 1 && this.zeroPos == 0 && this.min < 0.0) {
        this.zeroPos = bounds.width;
      }

    } else {

      if (this.axisType == 0 && this.zeroPos > bounds.width) {
        this.zeroPos = bounds.width;
      }

      if (this.axisType != 0 && this.zeroPos > bounds.height) {
        this.zeroPos = bounds.height;
      }

    }

    if (this.zeroPos < 0) {
      this.zeroPos = 0;
    }

    // For numeric axes outside chart types 10 to 15, unitSize is the toPixel distance of one step,
    // measured at the top of the range.
    if (chartType != 10 && chartType != 11 && chartType != 12 && chartType != 13 && chartType != 14
      && chartType != 15 && this.layout != MODE_ONE) {
      this.unitSize = this.toPixel(this.max) - this.toPixel(this.max - this.step);
    }

  }

  // 3D枠の描画
  public final void drawFrame(Graphics g, int winX, int winY, double zoom) {

    // Draws three edges of the box, pairing entries 0-1, 2-3 and 4-5. X uses corners 1-6, 3-5 and
    // 2-4; Y uses 0-1, 2-3 and 4-5; Z uses 1-3, 0-2 and 6-5. Other axis types draw nothing, and
    // layoutVertices must run first.
    int[] px = new int[6];
    int[] py = new int[6];

    switch (this.axisType) {

      case 0:

        px[0] = (int) this.vertices[1].x;
        py[0] = (int) this.vertices[1].y;
        px[1] = (int) this.vertices[6].x;
        py[1] = (int) this.vertices[6].y;
        px[2] = (int) this.vertices[3].x;
        py[2] = (int) this.vertices[3].y;
        px[3] = (int) this.vertices[5].x;
        py[3] = (int) this.vertices[5].y;
        px[4] = (int) this.vertices[2].x;
        py[4] = (int) this.vertices[2].y;
        px[5] = (int) this.vertices[4].x;
        py[5] = (int) this.vertices[4].y;

        break;

      case 1:

        px[0] = (int) this.vertices[0].x;
        py[0] = (int) this.vertices[0].y;
        px[1] = (int) this.vertices[1].x;
        py[1] = (int) this.vertices[1].y;
        px[2] = (int) this.vertices[2].x;
        py[2] = (int) this.vertices[2].y;
        px[3] = (int) this.vertices[3].x;
        py[3] = (int) this.vertices[3].y;
        px[4] = (int) this.vertices[4].x;
        py[4] = (int) this.vertices[4].y;
        px[5] = (int) this.vertices[5].x;
        py[5] = (int) this.vertices[5].y;

        break;

      case 3:

        px[0] = (int) this.vertices[1].x;
        py[0] = (int) this.vertices[1].y;
        px[1] = (int) this.vertices[3].x;
        py[1] = (int) this.vertices[3].y;
        px[2] = (int) this.vertices[0].x;
        py[2] = (int) this.vertices[0].y;
        px[3] = (int) this.vertices[2].x;
        py[3] = (int) this.vertices[2].y;
        px[4] = (int) this.vertices[6].x;
        py[4] = (int) this.vertices[6].y;
        px[5] = (int) this.vertices[5].x;
        py[5] = (int) this.vertices[5].y;

        break;

      default:

        return;

    }

    for (int i = 0; i < 5; i += 2) {
      GraphicsDrawer.drawThickLinePaint(g, px[i], py[i], px[i + 1], py[i + 1], this.lineWidth,
        this.lineStyle, this.lineColor, winX, winY, zoom);
    }

  }

  // 軸線とトレンド線・水平線の描画
  public final void drawTicks(Graphics g, int winX, int winY, double zoom) {

    // Draws the axis line and, as side effects, fills the element's trend and grid geometry for
    // later drawing. The Y axis must be scaled first, because placement reads its zeroPos and
    // toPixel.
    int cx = this.element.getDrawBounds().x;
    int sy = this.element.getDrawBounds().y;
    int dx = this.element.getDrawBounds().width;
    int dy = this.element.getDrawBounds().height;
    int startX = 0;
    int endX = 0;
    int startY = 0;
    int endY = 0;
    int centerX = 0;
    int centerY = 0;
    double[] angles = new double[this.valueCount + 1];

    switch (this.axisType) {

      case 0:

        // X runs along the bottom, or along the Y zero when crossed; on chart type 2 it is
        // vertical at the Y zero.
        if (this.element.getChartType() != 2) {
          startX = cx + dx;
          endX = cx;
          startY = sy + (this.crossed ? this.element.getDecoration().getAxis(1).getZeroPos() : dy);
          endY = startY;
        } else {
          startX = cx + this.element.getDecoration().getAxis(1).getZeroPos();
          endX = startX;
          startY = sy;
          endY = sy + dy;
        }

        // The trend geometry is reset to the number of vertical lines before points are added.
        if (this.element.getTrend().getVerticalLines() != null) {

          int len = this.element.getTrend().getVerticalLines().length;
          this.element.getTrend().resetPoints(len);

          for (int i = 0; i < len; i++) {

            if (this.element.getChartType() != 2 && this.element.getChartType() != 7
              && (this.element.getChartType() != 19 || this.layout != MODE_TWO)
              && this.element.getChartType() != 20 && this.element.getChartType() != 18) {

              // On chart types 1, 22, 3, 4 and 5, a trend line's description names a category, and
              // the line goes in the middle of that category's slot: zeroPos 0, step 1, unitSize
              // 50 and index 2 give 0 + 3 * 50 - 25 = 125. Names that match no category add
              // nothing, and other chart types in this branch add nothing.
              if (this.element.getChartType() == 1 || this.element.getChartType() == 22
                || this.element.getChartType() == 3 || this.element.getChartType() == 4
                || this.element.getChartType() == 5) {

                String label = this.element.getTrend().getVerticalLine(i).getDescription();
                String selectedCategory = LegendFormatter.formatWith(this.element, "", label, "STRING");
                boolean flag = false;
                int index = 0;
                String categories[] = this.element.getElements()[0].getXValues();

                for (int j = 0; j < categories.length; j++) {
                  if (categories[j].equals(selectedCategory)) {
                    flag = true;
                    index = j;
                    break;
                  }
                }

                if (flag) {

                  int pos = (int) (this.element.getDecoration().getAxis(0).getZeroPos() + (index + 1)
                    * this.step * this.unitSize - this.unitSize / 2.0);

                  String from = this.element.getTrend().getVerticalLine(i).getText();
                  String label2 = LegendFormatter.formatWith(this.element, "", from, "NUMBER");
                  String to = this.element.getTrend().getVerticalLine(i).getSuffix();
                  String label3 = LegendFormatter.formatWith(this.element, "", to, "NUMBER");

                  if (selectedCategory == null || selectedCategory.equals("") || selectedCategory.equals("false")) {
                    String zero = "0";
                  }
                  // Blank or "false" values count as 0.
                  if (label2 == null || label2.equals("") || label2.equals("false")) {
                    label2 = "0";
                  }
                  if (label3 == null || label3.equals("") || label3.equals("false")) {
                    label3 = "0";
                  }

                  // The line's vertical extent runs between the Y-axis pixels of its text and its
                  // suffix, and it is passed as top, height and x.
                  int trendStart = this.element.getDecoration().getAxis(1).toPixel(Double.valueOf(label2).doubleValue());
                  int trendEnd = this.element.getDecoration().getAxis(1).toPixel(Double.valueOf(label3).doubleValue());

                  this.element.getTrend().addPoint(sy + (trendStart < trendEnd ? trendStart : trendEnd),
                    trendStart < trendEnd ? trendEnd - trendStart : trendStart - trendEnd, cx + pos);

                }

              }

            } else {

              // Chart types 2, 7, 18 and 20, and 19 in MODE_TWO, treat the description as a
              // numeric X value that this axis maps.
              String value = this.element.getTrend().getVerticalLine(i).getDescription();
              String label = LegendFormatter.formatWith(this.element, "", value, "NUMBER");
              String from = this.element.getTrend().getVerticalLine(i).getText();
              String label2 = LegendFormatter.formatWith(this.element, "", from, "NUMBER");
              String to = this.element.getTrend().getVerticalLine(i).getSuffix();
              String label3 = LegendFormatter.formatWith(this.element, "", to, "NUMBER");

              if (label == null || label.equals("") || label.equals("false")) {
                label = "0";
              }
              if (label2 == null || label2.equals("") || label2.equals("false")) {
                label2 = "0";
              }
              if (label3 == null || label3.equals("") || label3.equals("false")) {
                label3 = "0";
              }

              int trendStart = this.element.getDecoration().getAxis(1).toPixel(Double.valueOf(label2).doubleValue());
              int trendEnd = this.element.getDecoration().getAxis(1).toPixel(Double.valueOf(label3).doubleValue());

              this.element.getTrend().addPoint(sy + (trendStart < trendEnd ? trendStart : trendEnd),
                trendStart < trendEnd ? trendEnd - trendStart : trendStart - trendEnd,
                cx + toPixel(Double.valueOf(label).doubleValue()));

            }

          }

        }

        break;

      case 1: {

        if (this.element.getChartType() != 9) {

          // Y is vertical at the X zero; on chart type 2 it runs along the bottom.
          if (this.element.getChartType() == 2) {
            startX = cx + dx;
            endX = cx;
            startY = sy + dy;
            endY = startY;
          } else {
            startX = cx + this.element.getDecoration().getAxis(0).getZeroPos();
            endX = startX;
            startY = sy;
            endY = sy + dy;
          }

        } else {

          // Spokes for chart type 9 start at pi/2, straight up, and step clockwise by 2 pi /
          // valueCount, so four values give pi/2, 0, -pi/2 and -pi.
          centerX = cx + dx / 2;
          centerY = sy + dy / 2;
          angles[0] = 1.5707963267948966;

          for (int j = 0; j < this.valueCount; j++) {
            angles[j + 1] = angles[j] - 6.283185307179586 / this.valueCount;
          }

        }

        // The grid geometry is reset for all grid lines; then each line's text, label and suffix
        // are resolved, with blank or "false" treated as 0.
        int icount = this.element.getGrid().getLines().length;
        this.element.getGrid().allocate(icount);

        for (int j = 0; j < icount; j++) {

          String value = this.element.getGrid().getLine(j).getText();
          String label = LegendFormatter.formatWith(this.element.getViewer().currentReport, this.element, "", value, "NUMBER");
          String from = this.element.getGrid().getLine(j).getLabel();
          String label2 = LegendFormatter.formatWith(this.element.getViewer().currentReport, this.element, "", from, "NUMBER");
          String to = this.element.getGrid().getLine(j).getSuffix();
          String label3 = LegendFormatter.formatWith(this.element, "", to, "NUMBER");

          if (label == null || label.equals("") || label.equals("false")) {
            label = "0";
          }
          if (label2 == null || label2.equals("") || label2.equals("false")) {
            label2 = "0";
          }
          if (label3 == null || label3.equals("") || label3.equals("false")) {
            label3 = "0";
          }

          if (this.element.getChartType() != 9) {

            // The first three grid lines span the whole width at their value; later ones span only
            // between the X pixels of their label and suffix.
            if (j < 3) {

              this.element.getGrid().addPoint(cx, dx, sy + toPixel(Double.valueOf(label).doubleValue()));

            } else {

              int categoryStart = this.element.getDecoration().getAxis(0).toPixel(Double.valueOf(label2).doubleValue());
              int categoryEnd = this.element.getDecoration().getAxis(0).toPixel(Double.valueOf(label3).doubleValue());

              this.element.getGrid().addPoint(cx + (categoryStart < categoryEnd ? categoryStart : categoryEnd),
                categoryStart < categoryEnd ? categoryEnd - categoryStart : categoryStart - categoryEnd,
                sy + toPixel(Double.valueOf(label).doubleValue()));

            }

          } else {

            // On chart type 9 a grid line becomes a polygon with one corner per spoke. Its radius
            // is the distance from the centre to the value's pixel, corrected by half the label
            // height plus 7.
            int[] px2 = new int[this.valueCount];
            int[] py2 = new int[this.valueCount];
            int labelHeight = this.fontSize * this.labelSpan;
            int pyy = sy + toPixel(Double.valueOf(label).doubleValue()) - Math.round(labelHeight / 2) + 7;

            for (int m = 0; m < this.valueCount - 1; m++) {
              px2[m] = Math.round((float) (centerX + (centerY - pyy) * Math.cos(angles[m])));
              py2[m] = Math.round((float) (centerY - (centerY - pyy) * Math.sin(angles[m])));
              angles[m + 1] = angles[m] - 6.283185307179586 / this.valueCount;
              px2[m + 1] = Math.round((float) (centerX + (centerY - pyy) * Math.cos(angles[m + 1])));
              py2[m + 1] = Math.round((float) (centerY - (centerY - pyy) * Math.sin(angles[m + 1])));
            }

            this.element.getGrid().addPoints(px2, py2, this.valueCount);

          }

        }

        break;
      }

      case 2: {

        // A Y2 line moves outward past the label columns of axes on the same side: the Y axis when
        // this axis is on the left, axis 2 when chartIndex exceeds 1, and axes 4 to chartIndex + 1
        // when it exceeds 2, so chartIndex 4 adds axes 4 and 5.
        int axisGap = 0;

        if (this.side == 0) {
          axisGap = this.element.getDecoration().getAxes()[1].measureLabelHeight(g);
        }

        if (this.chartIndex > 1) {

          if (this.element.getDecoration().getAxes()[2].getSide() == this.side) {
            axisGap += this.element.getDecoration().getAxes()[2].measureLabelHeight(g);
          }

          if (this.chartIndex > 2) {
            for (int i = 5; i < this.chartIndex + 3; i++) {
              if (this.element.getDecoration().getAxes()[i - 1].getSide() == this.side) {
                axisGap += this.element.getDecoration().getAxes()[i - 1].measureLabelHeight(g);
              }
            }
          }

        }

        if (this.side == 0) {
          startX = endX = cx - axisGap;
        } else {
          startX = endX = cx + dx + axisGap;
        }

        startY = sy;
        endY = sy + dy;

        break;
      }

      default:

        // Z and other types draw a horizontal line at the Y zero.
        startX = cx;
        endX = cx + dx;
        startY = sy + this.element.getDecoration().getAxis(1).getZeroPos();
        endY = startY;
        break;

    }

    // Chart type 9 draws spokes whose length is the smaller side of the plot.
    if (this.element.getChartType() != 9) {

      GraphicsDrawer.drawThickLinePaint(g, startX, startY, endX, endY, this.lineWidth, this.lineStyle,
        this.lineColor, winX, winY, zoom);

    } else {

      g.setColor(this.lineColor);

      if (dx >= dy) {
        this.drawRadial(g, centerX, centerY, angles, dy, dy, winX, winY, zoom);
      } else {
        this.drawRadial(g, centerX, centerY, angles, dx, dx, winX, winY, zoom);
      }

    }

  }

  // レーダーの描画
  public final void drawRadial(Graphics g, int cx, int cy, double[] angle, int xAxis, int yAxis, int winX, int winY,
    double zoom) {

    // Draws one arrow per value from (cx, cy) at angle[i], so angle needs at least valueCount
    // entries.
    for (int i = 0; i < this.valueCount; i++) {
      GraphicsDrawer.drawArrow(g, cx, cy, xAxis, yAxis, angle[i], this.lineWidth, this.lineStyle, winX,
        winY, zoom);
    }

  }

  // 軸線の描画
  public final void drawAxisTicks(Graphics g, int winX, int winY, double zoom) {

    // Draws only the axis line: X at the Y zero (vertical on chart type 2), Y at the X zero (along
    // the bottom on chart type 2), and Y2 at the right edge; other types return without drawing.
    int cx = this.element.getDrawBounds().x;
    int sy = this.element.getDrawBounds().y;
    int dx = this.element.getDrawBounds().width;
    int dy = this.element.getDrawBounds().height;
    int startX;
    int endX;
    int startY;
    int endY;

    switch (this.axisType) {

      case 0:

        if (this.element.getChartType() != 2) {
          startX = cx + dx;
          endX = cx;
          startY = sy + this.element.getDecoration().getAxis(1).getZeroPos();
          endY = startY;
          break;
        }

        startX = endX = cx + this.element.getDecoration().getAxis(1).getZeroPos();
        startY = sy;
        endY = sy + dy;
        break;

      case 1:

        if (this.element.getChartType() == 2) {
          startX = cx + dx;
          endX = cx;
          startY = sy + dy;
          endY = startY;
          break;
        }

        startX = endX = cx + this.element.getDecoration().getAxis(0).getZeroPos();
        startY = sy;
        endY = sy + dy;
        break;

      case 2:

        startX = endX = cx + dx;
        startY = sy;
        endY = sy + dy;
        break;

      default:

        return;

    }

    int depth = this.element.getMargin();

    // Element variant 3 adds a copy offset by (margin, -margin) and joins the ends of the two
    // lines, which gives a slanted band.
    if (this.element.getVariant() == 3) {

      GraphicsDrawer.drawThickLinePaint(g, startX, startY, endX, endY, this.lineWidth, this.lineStyle, this.lineColor, winX, winY, zoom);
      GraphicsDrawer.drawThickLinePaint(g, startX + depth, startY - depth, endX + depth, endY - depth, this.lineWidth, this.lineStyle, this.lineColor, winX, winY, zoom);
      GraphicsDrawer.drawThickLinePaint(g, startX, startY, startX + depth, startY - depth, this.lineWidth, this.lineStyle, this.lineColor, winX, winY, zoom);
      GraphicsDrawer.drawThickLinePaint(g, endX, endY, endX + depth, endY - depth, this.lineWidth, this.lineStyle, this.lineColor, winX, winY, zoom);

    } else {

      GraphicsDrawer.drawThickLinePaint(g, startX, startY, endX, endY, this.lineWidth, this.lineStyle,
        this.lineColor, winX, winY, zoom);

    }

  }

  // 軸タイトル・軸ラベル・目盛の描画
  public final void drawLabels(Graphics g, int winX, int winY, double zoom) {

    // Draws the title, labels, group labels and ticks, and records grid geometry. It relies on
    // state from computeRange, the measure methods and computeScale; stack mode 3 in element 0
    // switches placement to the box vertices.
    int coordinateType = this.element.getElements()[0].getStackMode();
    int bottomInset = this.element.getDecoration().getBottomSpace();
    int leftInset = this.element.getDecoration().getLeftSpace();
    int rightInset = this.element.getDecoration().getRightSpace();
    int chartType = this.element.getChartType();

    Rectangle viewer = new Rectangle(this.element.getElementBounds());

    int x = viewer.x;
    int y = viewer.y;
    int width = viewer.width;
    int height = viewer.height;

    Rectangle bounds = new Rectangle(this.element.getDrawBounds());

    int plotX = bounds.x;
    int plotY = bounds.y;
    int plotWidth = bounds.width;
    int plotHeight = bounds.height;

    int titleX = 0;
    int titleY = 0;
    int titleWidth = 0;
    int titleHeight = 0;
    int labelX = 0;
    int labelY = 0;
    // Label sizes start from the measured widths, and the code for each axis type below replaces
    // them.
    int labelWidth = this.maxLabelWidth;
    int labelHeight = this.maxLabelPx;
    int groupX = 0;
    int groupY = 0;
    int groupWidth = this.tickSpan;
    int groupHeight = this.tickSpan;
    int tickX = 0;
    int tickEndX = 0;
    int tickY = 0;
    int tickEndY = 0;
    int tickSize = 0;
    int reserved = 0;
    int[] levels = new int[3];
    int centerX = plotX + plotWidth / 2;
    int centerY = plotY + plotHeight / 2;
    double[] angles = new double[this.valueCount + 1];
    double ratio = 0.0;

    switch (this.axisType) {

      case 0: {

        // X title: a vertical strip at the left on chart type 2, otherwise the bottom strip of the
        // element, raised by titleSize + padY when titled.
        titleX = chartType == 2 ? x + padX - 4 : x + leftInset - 2;
        titleY = chartType == 2 ? y : titled ? y + height - (this.titleSize + padY) : y + height;
        titleWidth = chartType == 2 ? this.titleSize + 4 : width - leftInset - rightInset + 4;
        titleHeight = chartType == 2 ? height - bottomInset : this.titleSize;
        labelX = x + leftInset - (int) this.unitSize;
        int boxWidth = chartType == 2 ? this.maxLabelWidth : plotWidth / this.valueCount;
        groupWidth = chartType == 2 ? this.maxLabelWidth : plotWidth / (this.valueCount * this.seriesCount);

        if (coordinateType == 3) {
          plotWidth = (int) this.vertices[6].x - (int) this.vertices[1].x;
        }

        // Label slots are one per value, or one per label on chart types 10 to 15.
        if (chartType != 10 && chartType != 11 && chartType != 12 && chartType != 13 && chartType != 14
          && chartType != 15) {
          labelWidth = plotWidth / this.valueCount;
        } else {
          labelWidth = plotWidth / this.labels.length;
        }

        labelHeight = this.fontSize * this.labelSpan;
        groupHeight = this.fontSize * this.groupSpan;
        tickX = plotX;
        tickEndX = plotX + plotWidth;
        tickY = chartType == 2 ? plotY
          : plotY + (this.crossed ? this.element.getDecoration().getAxis(1).getZeroPos() : plotHeight);
        int tickStartY = tickY;
        tickSize = height / 100;

        if (this.centered && this.rotated) {

          // Rows stack upward from the title. Placement 0 puts labels above the title and group
          // labels above them; placement 1 puts group labels next to the title and labels above
          // them.
          if (this.labelPlacement == 0) {
            labelY = titleY - (padY + this.maxLabelPx);
          } else if (this.labelPlacement == 1) {
            labelY = titleY - (padY + this.maxGroupPx);
          } else {
            labelY = titleY - (padY + this.maxLabelPx);
          }

          if (this.element.getChartType() == 1 && this.groupedLabels) {
            if (this.labelPlacement == 0) {
              groupY = labelY - (padY + this.maxGroupPx);
              break;
            }
            groupY = labelY;
            labelY = groupY - (padY + this.maxLabelPx);
          }

          break;

        }

        if (this.labelPlacement == 0) {
          labelY = titleY - (padY + this.fontSize * this.labelSpan);
        } else if (this.labelPlacement == 1) {
          labelY = titleY - (padY + this.fontSize * this.groupSpan);
        } else {
          labelY = titleY - (padY + this.fontSize * this.labelSpan);
        }

        if (this.element.getChartType() == 1 && this.groupedLabels) {
          if (this.labelPlacement == 0) {
            groupY = labelY - (padY + this.fontSize * this.groupSpan);
          } else {
            groupY = labelY;
            labelY = groupY - (padY + this.fontSize * this.labelSpan);
          }
        }

        // With crossMode set, labels move below the crossing line by two pads plus the label
        // height.
        if (this.crossMode != 0 && this.crossed) {
          labelY = plotY + this.element.getDecoration().getAxis(1).getZeroPos() + (2 * padY + this.fontSize * this.labelSpan);
        }

        break;
      }

      case 1: {

        // The Y title sits at the left edge, or at the bottom on chart type 2; it is moved right
        // past the label columns of other axes on the left, and the labels follow it.
        titleWidth = chartType == 2 ? width - leftInset - rightInset + 4 : this.titleSize + 4;
        titleHeight = chartType == 2 ? this.titleSize : height - bottomInset;
        titleX = chartType == 2 ? x + leftInset - 2 : x + padX - 4;
        titleY = chartType == 2 ? titled ? y + height - (this.titleSize + padY) : y + height : y;

        if (this.element.getChartType() != 9) {

          int axisGap = 0;

          if (this.element.getDecoration().getAxes()[2].getSide() == 0) {
            axisGap += this.element.getDecoration().getAxes()[2].measureLabelHeight(g);
          }

          if (this.element.getDecoration().getAxes().length > 4) {
            for (int i = 4; i < this.element.getDecoration().getAxes().length; i++) {
              if (this.element.getDecoration().getAxes()[i].getSide() == 0) {
                axisGap += this.element.getDecoration().getAxes()[i].measureLabelHeight(g);
              }
            }
          }

          int baseX;

          if (coordinateType == 3) {
            baseX = titled ? x + padX + this.titleSize + padX : (int) this.vertices[0].x - padX;
          } else {
            baseX = titled ? x + padX + this.titleSize + padX : x + padX;
          }

          titleX += axisGap;
          labelX = baseX + axisGap;
          // labelY starts at the bottom, offset by half a unit and half a label height; the
          // drawing loop sets each label's own position.
          labelY = (int) (y + height - bottomInset + this.unitSize / 2.0 - this.fontSize * this.labelSpan / 2);
          labelWidth = this.maxLabelWidth;
          labelHeight = this.fontSize * this.labelSpan;
          tickX = plotX + this.element.getDecoration().getAxis(0).getZeroPos();
          tickEndX = tickX;

          // With crossMode set and the X zero away from the plot's left edge, labels sit just left
          // of the crossing line.
          if (this.crossMode != 0 && tickX != plotX) {
            labelX = tickX - padX - this.maxLabelWidth;
          }

          tickY = chartType == 2 ? plotY + plotHeight : plotY;
          int tickBottomY = plotY + plotHeight;
          tickSize = width / 100;
          break;

        }

        // Chart type 9 places the Y labels along the centre line, to its left by the widest label
        // plus 7.
        labelX = centerX - this.maxLabelWidth - 7;
        labelY = (int) (y + height - bottomInset + this.unitSize / 2.0 - this.fontSize * this.labelSpan / 2) / 4;
        labelWidth = this.maxLabelWidth;
        labelHeight = this.fontSize * this.labelSpan;
        tickX = centerX - 2;
        tickEndX = tickX;
        tickY = chartType == 2 ? plotY + plotHeight : plotY;
        int tickBottomY = plotY + plotHeight;
        tickSize = width / 100;
        break;
      }

      case 2: {

        // Uses the same outward gap as drawTicks. A left Y2 puts its labels left of the gap and
        // its title further left; a right Y2 puts them right of the plot, adding half the margin
        // for variant 3.
        int axisGap = 0;

        if (this.side == 0) {
          axisGap = this.element.getDecoration().getAxes()[1].measureLabelHeight(g);
        }

        if (this.chartIndex > 1) {

          if (this.element.getDecoration().getAxes()[2].getSide() == this.side) {
            axisGap += this.element.getDecoration().getAxes()[2].measureLabelHeight(g);
          }

          if (this.chartIndex > 2) {
            for (int i = 5; i < this.chartIndex + 3; i++) {
              if (this.element.getDecoration().getAxes()[i - 1].getSide() == this.side) {
                axisGap += this.element.getDecoration().getAxes()[i - 1].measureLabelHeight(g);
              }
            }
          }

        }

        titleY = y;
        titleWidth = this.titleSize + 4;
        titleHeight = height - bottomInset;
        labelY = (int) (plotY + plotHeight - bottomInset + this.unitSize / 2.0 - this.fontSize * this.labelSpan / 2);
        labelWidth = this.maxLabelWidth;
        labelHeight = this.fontSize * this.labelSpan;
        tickY = plotY;
        int tickBottomY = plotY + plotHeight;
        tickSize = width / 100;

        if (this.side == 0) {
          labelX = plotX - padX - axisGap - labelWidth;
          tickX = plotX - axisGap;
          titleX = titled ? labelX - titleWidth - labelWidth : titleX;
          tickEndX = tickX;
          break;
        }

        labelX = plotX + plotWidth + padX + axisGap + (this.element.getVariant() == 3 ? this.element.getMargin() / 2 : 0);
        tickX = plotX + plotWidth + axisGap;
        tickEndX = tickX;
        titleX = titled ? tickX + padX + labelWidth : titleX;
        break;
      }

      case 3: {

        // Z labels sit right of the plot, past the element margin, and the title is near the
        // element's right edge.
        titleX = titled ? x + width - padX - this.titleSize - 4 : x + width - padX;
        titleY = y;
        titleWidth = this.titleSize + 4;
        titleHeight = height - bottomInset;
        labelX = plotX + plotWidth + padX + this.element.getMargin();
        labelY = (int) (plotY + plotHeight - bottomInset + this.unitSize / 2.0 - this.fontSize * this.labelSpan / 2);
        labelWidth = this.maxLabelWidth;
        labelHeight = this.fontSize * this.labelSpan;
        tickX = plotX + plotWidth;
        tickEndX = tickX;
        tickY = plotY;
        int tickBottomY = plotY + plotHeight;
        tickSize = width / 100;
        break;
      }

      default:
        break;

    }

    // 軸タイトル
    if (this.element.getChartType() != 9 && titled && this.title != null && this.title.length() > 0) {

      // The title is resolved through LegendFormatter and drawn vertically, rotated by labelAngle,
      // or wrapped with titleAlign, depending on the axis and chart type; chart type 9 draws no
      // title.
      g.setColor(this.titleColor);
      g.setFont(new Font(this.titleFontName, this.titleStyle, this.titleSize));
      String label = LegendFormatter.formatWith(this.element, "", this.title, "String");

      if (this.axisType == 0) {

        if (chartType == 2) {
          TextRenderer.drawScaledVerticalText(g, label, titleX, titleY, titleWidth, titleHeight, 1, 1, winX, winY, zoom);
        } else {
          TextRenderer.drawScaledWrappedText(g, label, titleX, titleY, titleWidth, titleHeight, this.titleAlign, 1, winX, winY, zoom);
        }

      } else if (chartType == 2) {

        TextRenderer.drawScaledWrappedText(g, label, titleX, titleY, titleWidth, titleHeight, this.titleAlign, 1, winX, winY, zoom);

      } else if (this.labelAngle != 0) {

        // Rotated titles are centred vertically using their text width.
        titleY += (titleHeight - g.getFontMetrics().stringWidth(label)) / 2;
        TextRenderer.drawRotatedText(g, label, titleX, titleY, titleWidth, titleHeight, 1, 1, winX, winY, zoom,
          this.labelAngle, true, 0);

      } else {

        TextRenderer.drawScaledVerticalText(g, label, titleX, titleY, titleWidth, titleHeight, 1, 1, winX, winY, zoom);

      }

    }

    int stepX = 0;
    int stepY = 0;
    int stepZ = 0;
    int firstX = 0;
    int lastX = 0;
    int areaWidth = plotWidth;
    int spareX = 0;
    int spareY = 0;

    // 重なる軸ラベルの間引き間隔を求める
    if (this.showLabels && this.enabled) {

      // Thinning finds the first label index that clears the first label, and only every such
      // index is drawn later. For X, labels every 30 pixels with a 70-pixel widest label start at
      // 0, 30, 60 and 90, so the interval is 3.
      g.getFont();
      Font font1 = new Font(this.fontName, getFontStyle(), getFontSize());
      g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
      FontMetrics fm1 = Toolkit.getDefaultToolkit().getFontMetrics(font1);

      if (this.axisType == 0) {

        int textWidth = labelWidth <= this.fontSize ? this.fontSize : labelWidth;

        if (this.rotated) {

          // lastX is where the last label starts; the drawing loop uses it to keep earlier labels
          // from overlapping that label.
          lastX = (int) (plotX + (this.labels.length - 1) * this.step * plotWidth / this.valueCount);

        } else {

          if (this.centered) {
            textWidth = fm1.stringWidth(this.formattedLabels[this.labels.length - 1]);
          }

          if (textWidth < this.fontSize) {
            textWidth = this.fontSize;
          }

          if (coordinateType != 3) {
            lastX = chartType != 7 && chartType != 19 && chartType != 20 && chartType != 18
              ? this.centered ? (int) (plotX + (this.labels.length - 1) * this.step * plotWidth / this.valueCount + labelWidth / 2 - textWidth / 2)
              : (int) (plotX + (this.labels.length - 1) * this.step * plotWidth / this.valueCount)
              : plotX + toPixel(Double.valueOf(this.labels[this.labels.length - 1]).doubleValue()) - Math.round(textWidth / 2);
          }

          if (this.labelAlign == 0) {
            lastX -= textWidth / 2;
          } else if (this.labelAlign == 2) {
            lastX += textWidth / 2;
          }

          // With clipLabels, a last label that runs past the box width is pulled back so it is
          // centred on the plot's right edge.
          if (this.clipLabels && lastX + textWidth > this.element.getBoxWidth()) {
            lastX = plotX + plotWidth - textWidth / 2;
          }

        }

      }

      int startX = 0;
      int startY = 0;
      int startZ = 0;

      if (this.axisType == 0) {

        int textWidth = labelWidth <= this.fontSize ? this.fontSize : labelWidth;

        if (this.rotated) {
          startX = this.centered ? plotX + textWidth : plotX + textWidth;
        } else {
          startX = this.centered ? plotX + this.maxTextPx : plotX + this.maxTextPx / this.labelSpan;
        }

      } else if (this.axisType == 1) {

        // Y and Z thinning works upward from a point one font size above the bottom label.
        startY = plotY + plotHeight - Math.round(labelHeight / 2) - this.fontSize;

      } else {

        startZ = plotY + plotHeight - Math.round(labelHeight / 2) - this.fontSize;

      }

      for (int i = 0; i < this.labels.length; i++) {

        if (this.formattedLabels[i] == null) {
          continue;
        }

        int textWidth = labelWidth <= this.fontSize ? this.fontSize : labelWidth;

        if (this.axisType == 0) {

          if (this.rotated) {

            labelX = (int) (plotX + i * this.step * plotWidth / this.valueCount);

          } else {

            if (this.centered) {
              textWidth = g.getFontMetrics().stringWidth(this.formattedLabels[i]);
            }

            if (textWidth < this.fontSize) {
              textWidth = this.fontSize;
            }

            if (coordinateType != 3) {

              labelX = chartType != 7 && chartType != 19 && chartType != 20 && chartType != 18
                ? this.centered ? (int) (plotX + i * this.step * plotWidth / this.valueCount + labelWidth / 2 - textWidth / 2)
                : (int) (plotX + i * this.step * plotWidth / this.valueCount)
                : plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(textWidth / 2);

              if (chartType == 10) {
                labelX = plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(textWidth / 2);
              }

              if (chartType == 11 || chartType == 12 || chartType == 13 || chartType == 14 || chartType == 15) {
                labelX = plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(textWidth / 2);
              }

              if (chartType == 2) {
                labelX = titled ? x + padX + this.titleSize + padX : x + padX;
                int labelMax = this.maxLabelWidth;
              }

            } else {

              labelX = this.centered ? (int) ((int) this.vertices[1].x + i * this.step * plotWidth / this.valueCount + labelWidth / 2 - textWidth / 2)
                : (int) ((int) this.vertices[1].x + i * this.step * plotWidth / this.valueCount);

            }

          }

          // firstX records the first label's left edge for the overlap test in the drawing loop.
          if (i == 0) {
            firstX = labelX;
          }

          if (startX > labelX) {
            continue;
          }

          stepX = i;

        } else if (this.axisType == 1) {

          labelY = plotY + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(labelHeight / 2);

          if (startY < labelY) {
            continue;
          }

          stepY = i;

        } else {

          labelY = plotY + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(labelHeight / 2);

          if (startZ < labelY) {
            continue;
          }

          stepZ = i;

        }

        break;

      }

      // After alignment, firstX becomes the right edge of the first label.
      if (this.labelAlign == 0) {
        firstX -= this.maxTextPx / 2;
      } else if (this.labelAlign == 2) {
        firstX += this.maxTextPx / 2;
      }

      firstX += this.maxTextPx;

      if (this.axisType == 0 && this.clipLabels) {

        // clipLabels spreads leftover space. A span of 500 with a widest label of 40 fits 8 labels
        // at 60 pixels with 20 left over. That is at least half a label, so stepX grows by 20 /
        // pitch / 8, which is 1 for a 2-pixel pitch; pitches under one pixel halve the increase.
        int span = lastX - firstX;
        int fits = (int) (span / (this.maxTextPx * 1.5));
        int rest = (int) (span - this.maxTextPx * 1.5 * fits);
        double pitch = (double) plotWidth / this.valueCount;

        if (rest < this.maxTextPx / 2) {
          int skip = 0;
        } else {
          int skip = (int) (rest / pitch / fits);
          if (pitch < 1.0) {
            skip /= 2;
          }
          stepX += skip;
        }

      }

    }

    // 軸ラベル
    if (this.enabled) {

      // Each non-empty label is placed with the same formulas as the thinning pass, then aligned
      // and drawn; a failure while placing keeps the position from the previous label.
      g.setColor(this.labelColor);
      g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
      int drawn = 0;

      for (int i = 0; i < this.labels.length; i++) {

        if (this.labels[i] == null || this.labels[i] == "") {
          continue;
        }

        int textWidth = labelWidth <= this.fontSize ? this.fontSize : labelWidth;

        try {

          if (this.axisType == 0) {

            if (this.valueCount > this.labels.length && (chartType == 7 || chartType == 19 || chartType == 20
              || chartType == 18 || chartType == 10 || chartType == 11 || chartType == 12 || chartType == 13
              || chartType == 14 || chartType == 15)) {
              textWidth = plotWidth / this.labels.length;
            }

            // Thinning skips indexes that are not multiples of stepX; it always keeps index 0 and,
            // with clipLabels, the last label.
            if (this.showLabels && stepX > 0 && i % stepX > 0 && i != 0
              && (i != this.labels.length - 1 || !this.clipLabels)) {
              continue;
            }

            if (this.rotated) {

              labelX = (int) (plotX + i * this.step * plotWidth / this.valueCount);

            } else {

              if (this.centered) {
                textWidth = g.getFontMetrics().stringWidth(this.formattedLabels[i]);
              }

              if (textWidth < this.fontSize) {
                textWidth = this.fontSize;
              }

              if (coordinateType != 3) {

                labelX = chartType != 7 && chartType != 19 && chartType != 20 && chartType != 18
                  ? this.centered ? (int) (plotX + i * this.step * plotWidth / this.valueCount + labelWidth / 2 - textWidth / 2)
                  : (int) (plotX + i * this.step * plotWidth / this.valueCount)
                  : plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(textWidth / 2);

                if (chartType == 10) {
                  labelX = plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(textWidth / 2);
                }

                if (chartType == 11 || chartType == 12 || chartType == 13 || chartType == 14 || chartType == 15) {
                  labelX = plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(textWidth / 2);
                }

                // On chart type 2, X labels sit in a column at the left, centred in each value
                // row: height 300, 3 values and label height 20 give rows at 40, 140 and 240.
                if (chartType == 2) {
                  labelX = titled ? x + padX + this.titleSize + padX : x + padX;
                  labelY = plotY + plotHeight / (2 * this.valueCount) + i * plotHeight / this.valueCount
                    - this.fontSize * this.labelSpan / 2;
                  textWidth = this.maxLabelWidth;
                }

              } else {

                // Box placement spreads labels along the edge from vertex 1 to vertex 6 and takes
                // their y from the line through those two vertices.
                labelX = this.centered ? (int) ((int) this.vertices[1].x + i * this.step * plotWidth / this.valueCount + labelWidth / 2 - textWidth / 2)
                  : (int) ((int) this.vertices[1].x + i * this.step * plotWidth / this.valueCount);
                labelY = padY + interpolateY((int) this.vertices[1].x, (int) this.vertices[1].y,
                  (int) this.vertices[6].x, (int) this.vertices[6].y, labelX);

              }

            }

          } else if (this.axisType == 1) {

            if (this.showLabels && stepY > 0 && i % stepY > 0) {
              continue;
            }

            if (coordinateType != 3) {

              if (chartType == 2) {
                textWidth = g.getFontMetrics().stringWidth(this.formattedLabels[i]);
                if (textWidth < this.fontSize) {
                  textWidth = this.fontSize;
                }
                labelX = plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(textWidth / 2);
                labelY = titleY - (padY + this.fontSize * this.labelSpan);
              } else {
                labelY = plotY + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(labelHeight / 2);
              }

            } else {

              // Box placement spreads Y labels evenly along the vertical edge, and the label whose
              // value is 0 sets zeroPos to its y.
              labelX = interpolate((int) this.vertices[1].x, (int) this.vertices[0].x, i + 1, this.labels.length + 1)
                - padX - this.maxLabelPx;
              labelY = interpolate((int) this.vertices[1].y, (int) this.vertices[0].y, i, this.labels.length - 1)
                - Math.round(labelHeight / 2);

              if (Double.valueOf(this.labels[i]).doubleValue() == 0.0) {
                this.zeroPos = interpolate((int) this.vertices[1].y, (int) this.vertices[0].y, i, this.labels.length - 1);
              }

            }

          } else {

            if (this.showLabels && stepZ > 0 && i % stepZ > 0) {
              continue;
            }

            if (coordinateType == 3) {
              labelX = interpolate((int) this.vertices[6].x, (int) this.vertices[5].x, i + 1, this.labels.length + 1) + padX;
              labelY = interpolate((int) this.vertices[6].y, (int) this.vertices[5].y, i + 1, this.labels.length + 1)
                - Math.round(labelHeight / 2);
            } else {
              labelY = plotY + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(labelHeight / 2);
            }

          }

        } catch (Exception ex) {}

        if (this.axisType == 0) {

          // labelAlign 0 shifts the label left by half its width and 2 shifts it right; 1 leaves
          // it in place.
          if (this.labelAlign == 0) {
            labelX -= textWidth / 2;
          } else if (this.labelAlign == 2) {
            labelX += textWidth / 2;
          }

          if (this.rotated) {

            TextRenderer.drawRotatedText(g, this.formattedLabels[i], labelX, labelY,
              this.fontSize + 1 > labelWidth ? this.fontSize + 1 : labelWidth, labelHeight + 4, 1, 0, winX,
              winY, zoom, this.labelRotation, this.centered, this.labelSpan);

          } else if (!this.showLabels || !this.centered
            || (this.allowOverflow || labelX >= plotX)
            && (!this.clipLabels || i == this.labels.length - 1 || labelX + textWidth <= lastX)) {

            // Under clipLabels the last label is skipped here and drawn by the second call. That
            // call moves it back to the plot's right edge when it is right-aligned and runs past
            // the box width.
            if ((!this.allowOverflow || labelX + textWidth <= tickEndX)
              && (!this.clipLabels || i != this.labels.length - 1)
              && (i == 0 || firstX <= labelX || labelX <= firstX - this.maxTextPx)) {
              TextRenderer.drawScaledWrappedText(g, this.formattedLabels[i], labelX, labelY, textWidth, labelHeight + 4,
                chartType == 2 ? 2 : 1, 0, winX, winY, zoom);
            }

            if (this.clipLabels && i == this.labels.length - 1) {
              TextRenderer.drawScaledWrappedText(g, this.formattedLabels[i],
                this.labelAlign == 2 && labelX + textWidth > this.element.getBoxWidth() ? plotX + plotWidth - textWidth / 2 : labelX,
                labelY, textWidth, labelHeight + 4, chartType == 2 ? 2 : 1, 0, winX, winY, zoom);
            }

          }

        } else if (this.axisType == 1) {

          // Y and Z alignment shifts labels vertically by half the label height.
          if (this.labelAlign == 0) {
            labelY -= labelHeight / 2;
          } else if (this.labelAlign == 2) {
            labelY += labelHeight / 2;
          }

          TextRenderer.drawScaledWrappedText(g, this.formattedLabels[i], labelX, labelY, textWidth, labelHeight + 4,
            chartType == 2 ? 1 : 2, 0, winX, winY, zoom);

        } else {

          if (this.labelAlign == 0) {
            labelY -= labelHeight / 2;
          } else if (this.labelAlign == 2) {
            labelY += labelHeight / 2;
          }

          TextRenderer.drawScaledWrappedText(g, this.formattedLabels[i], labelX, labelY, textWidth, labelHeight + 4,
            this.side == 1 ? 0 : 2, 0, winX, winY, zoom);

        }

      }

      // グループラベル
      if (this.element.getChartType() == 1 && this.groupedLabels) {

        // Group labels use one slot per value and series; vertical mode 1 stacks one character per
        // line.
        for (int i = 0; i < this.groupLabels.length; i++) {

          if (this.groupLabels[i] != null && !this.groupLabels.equals("") && this.groupLabels[i] != "") {

            int textWidth = groupWidth <= this.fontSize ? this.fontSize : groupWidth;

            try {

              if (this.axisType == 0 && this.valueCount * this.seriesCount > this.groupLabels.length) {
                textWidth = plotWidth / this.groupLabels.length;
              }

              if (!this.rotated && this.verticalMode != 1) {

                if (this.centered) {
                  textWidth = g.getFontMetrics().stringWidth(this.groupLabels[i]);
                }

                if (textWidth < this.fontSize) {
                  textWidth = this.fontSize;
                }

                groupX = this.centered
                  ? (int) (plotX + i * this.step * plotWidth / (this.valueCount * this.seriesCount) + groupWidth / 2 - textWidth / 2)
                  : (int) (plotX + i * this.step * plotWidth / (this.valueCount * this.seriesCount));

              } else {

                groupX = (int) (plotX + i * this.step * plotWidth / (this.valueCount * this.seriesCount));

              }

            } catch (Exception ex) {}

            if (this.rotated) {

              TextRenderer.drawRotatedText(g, this.groupLabels[i], groupX, groupY,
                this.fontSize + 1 > groupWidth ? this.fontSize + 1 : groupWidth, groupHeight + 4, 1, 0, winX,
                winY, zoom, this.labelRotation, this.centered, this.groupSpan);

            } else if (this.verticalMode == 1) {

              // 1文字ずつ改行して縦書きにする
              String text = "";
              for (int j = 0; j < this.groupLabels[i].length(); j++) {
                text = text + this.groupLabels[i].subSequence(j, j + 1) + "\n";
              }

              TextRenderer.drawScaledWrappedText(g, text, groupX, groupY,
                this.fontSize + 1 > groupWidth ? this.fontSize + 1 : groupWidth, groupHeight + 4,
                chartType == 2 ? 2 : 1, 0, winX, winY, zoom);

            } else {

              TextRenderer.drawScaledWrappedText(g, this.groupLabels[i], groupX, groupY, textWidth, groupHeight + 4,
                chartType == 2 ? 2 : 1, 0, winX, winY, zoom);

            }

          }

        }

      }

    }

    // The minor tick origins are copied before the major tick code shifts tickX and tickY.
    int minorTickX = tickX;
    int minorTickY = tickY;
    // Each axis allocates the grid lines it adds. Only the X axis resets the area.
    Grid gridLines = this.element.getSeries();

    if (this.axisType == 0) {
      gridLines.setBounds(plotWidth, plotHeight, plotX, plotY);
    }

    // A bordered grid suppresses minor grid geometry, but minor ticks are still drawn.
    boolean minorHidden = gridLines.isBordered();

    // 大目盛
    if (this.step != 0.0) {

      if (this.axisType == 0) {

        // X ticks record one grid point per label and are drawn according to tickPlacement: 0
        // above the axis, 2 centred, 1 below, and 3 not drawn, though the grid point is still
        // recorded. Box placement draws no ticks.
        if (chartType != 2) {

          gridLines.allocatePoints(this.labels.length + 1);

          if (this.tickPlacement == 0) {
            tickY -= tickSize;
          } else if (this.tickPlacement == 2) {
            tickY -= tickSize / 2;
          }

          for (int i = 0; i < this.labels.length; i++) {
            if (this.labels[i] != null && this.labels[i] != "") {

              // Category charts space ticks by step * unitSize from the left; value charts use
              // toPixel of the label.
              int px = chartType != 2 && chartType != 7 && chartType != 19 && chartType != 20 && chartType != 18
                ? (int) (tickX + i * this.step * this.unitSize) : plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue());

              if (chartType == 10) {
                px = plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue());
              }

              if (chartType == 11 || chartType == 12 || chartType == 13 || chartType == 14 || chartType == 15) {
                px = plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue());
              }

              if (this.tickPlacement != 3 && coordinateType != 3) {
                GraphicsDrawer.drawLine(g, px, tickY, px, tickY + tickSize, this.lineColor, winX, winY, zoom);
              }

              gridLines.addPoint(px, plotY);

            }
          }

          // Category charts close the grid with a point at the right edge.
          if (chartType != 2 && chartType != 7 && chartType != 19 && chartType != 20 && chartType != 18
            && chartType != 10 && chartType != 11 && chartType != 12 && chartType != 13 && chartType != 14
            && chartType != 15) {
            gridLines.addPoint(plotX + plotWidth, plotY);
          }

        } else {

          // On chart type 2 the X ticks become horizontal rows at the Y zero, with one grid line
          // per label.
          gridLines.allocateLines(this.labels.length + 1);

          if (this.tickPlacement == 1) {
            tickX -= tickSize;
          } else if (this.tickPlacement == 2) {
            tickX -= tickSize / 2;
          }

          for (int i = 0; i < this.labels.length; i++) {
            if (this.labels[i] != null && this.labels[i] != "") {

              int py = (int) (tickY + i * this.step * this.unitSize);

              if (this.tickPlacement != 3) {
                GraphicsDrawer.drawLine(g, tickX + this.element.getDecoration().getAxis(1).getZeroPos(), py,
                  tickX + this.element.getDecoration().getAxis(1).getZeroPos() + tickSize, py, this.lineColor,
                  winX, winY, zoom);
              }

              gridLines.addLine(plotX, py);

            }
          }

        }

      } else if (this.axisType == 1) {

        if (chartType != 2) {

          gridLines.allocateLines(this.labels.length + 1);

          if (this.element.getChartType() != 9) {

            // Y ticks follow tickPlacement: 1 left of the axis, 2 centred, 0 right of it, and 3
            // not drawn.
            if (this.tickPlacement == 1) {
              tickX -= tickSize;
            } else if (this.tickPlacement == 2) {
              tickX -= tickSize / 2;
            }

            for (int i = 0; i < this.labels.length; i++) {
              if (this.labels[i] != null && this.labels[i] != "") {

                if (coordinateType != 3) {

                  int py = chartType != 2 ? plotY + toPixel(Double.valueOf(this.labels[i]).doubleValue())
                    : (int) (tickY + i * this.step * this.unitSize);

                  if (this.tickPlacement != 3) {
                    GraphicsDrawer.drawLine(g, tickX, py, tickX + tickSize, py, this.lineColor, winX, winY, zoom);
                  }

                  gridLines.addLine(plotX, py);

                } else {

                  // Box placement maps the value onto three faces, shifting each face's zero by
                  // the drop between vertex 1 and that face's bottom vertex. Each label records
                  // two edge segments, from edge 1-0 to edge 3-2 and from edge 3-2 to edge 5-4,
                  // with x spread evenly by index.
                  levels[0] = valueToPositionBounded(Double.valueOf(this.labels[i]), this.zeroPos,
                    this.zeroPos - this.vertices[0].y, (int) this.vertices[1].y);
                  levels[1] = valueToPositionBounded(Double.valueOf(this.labels[i]),
                    (int) this.vertices[3].y - ((int) this.vertices[1].y - this.zeroPos),
                    (int) this.vertices[3].y - ((int) this.vertices[1].y - this.zeroPos) - this.vertices[2].y,
                    (int) this.vertices[3].y);
                  levels[2] = valueToPositionBounded(Double.valueOf(this.labels[i]),
                    (int) this.vertices[5].y - ((int) this.vertices[1].y - this.zeroPos),
                    (int) this.vertices[5].y - ((int) this.vertices[1].y - this.zeroPos) - this.vertices[4].y,
                    (int) this.vertices[5].y);

                  gridLines.addLeftEdge(interpolate((int) this.vertices[1].x, (int) this.vertices[0].x, i, this.labels.length - 1),
                    levels[0], interpolate((int) this.vertices[3].x, (int) this.vertices[2].x, i, this.labels.length - 1), levels[1]);
                  gridLines.addRightEdge(interpolate((int) this.vertices[3].x, (int) this.vertices[2].x, i, this.labels.length - 1),
                    levels[1], interpolate((int) this.vertices[5].x, (int) this.vertices[4].x, i, this.labels.length - 1), levels[2]);

                }

              }
            }

            if (chartType == 2) {
              gridLines.addLine(plotX, plotY + plotHeight);
            }

          } else {

            // Chart type 9 records one ring per label from index 1, with its radius set the same
            // way as the polygons in drawTicks.
            int[] radii = new int[this.labels.length];
            angles[0] = 1.5707963267948966;

            for (int i = 1; i < this.labels.length; i++) {
              if (this.labels[i] != null && this.labels[i] != "") {

                radii[i] = plotY + toPixel(Double.valueOf(this.labels[i]).doubleValue()) - Math.round(labelHeight / 2) + 7;
                int[] px = new int[this.valueCount];
                int[] py = new int[this.valueCount];

                for (int j = 0; j < this.valueCount - 1; j++) {
                  px[j] = Math.round((float) (centerX + (centerY - radii[i]) * Math.cos(angles[j])));
                  py[j] = Math.round((float) (centerY - (centerY - radii[i]) * Math.sin(angles[j])));
                  angles[j + 1] = angles[j] - 6.283185307179586 / this.valueCount;
                  px[j + 1] = Math.round((float) (centerX + (centerY - radii[i]) * Math.cos(angles[j + 1])));
                  py[j + 1] = Math.round((float) (centerY - (centerY - radii[i]) * Math.sin(angles[j + 1])));
                }

                gridLines.addLine(px, py, this.valueCount);

              }
            }

          }

        } else {

          // On chart type 2, Y ticks are vertical marks along the bottom, each with one grid
          // point.
          gridLines.allocatePoints(this.labels.length + 1);

          if (this.tickPlacement == 0) {
            tickY -= tickSize;
          } else if (this.tickPlacement == 2) {
            tickY -= tickSize / 2;
          }

          for (int i = 0; i < this.labels.length; i++) {
            if (this.labels[i] != null && this.labels[i] != "") {

              int px = plotX + toPixel(Double.valueOf(this.labels[i]).doubleValue());

              if (this.tickPlacement != 3) {
                GraphicsDrawer.drawLine(g, px, tickY, px, tickY + tickSize, this.lineColor, winX, winY, zoom);
              }

              gridLines.addPoint(px, plotY);

            }
          }

        }

      } else if (this.axisType == 2) {

        // Y2 axes draw ticks only, with no grid geometry: 0 left of the axis, 2 centred, and
        // anything else right of it.
        if (this.tickPlacement == 0) {
          tickX -= tickSize;
        } else if (this.tickPlacement == 2) {
          tickX -= tickSize / 2;
        }

        for (int i = 0; i < this.labels.length; i++) {
          if (this.labels[i] != null && this.labels[i] != "") {

            int py = chartType != 2 ? plotY + toPixel(Double.valueOf(this.labels[i]).doubleValue())
              : (int) (tickY + i * this.unitSize);

            if (this.tickPlacement != 3) {
              GraphicsDrawer.drawLine(g, tickX, py, tickX + tickSize, py, this.lineColor, winX, winY, zoom);
            }

          }
        }

      }

    }

    // Minor ticks are half the major length, and tickLength places them using the same codes as
    // tickPlacement.
    int minorTickSize = tickSize / 2;

    // 小目盛
    if (this.subStep != 0.0) {

      if (this.axisType == 0) {

        if (chartType != 2) {

          if (!minorHidden) {
            gridLines.allocatePoints(this.subLabels.length + 1);
          }

          if (this.tickLength == 0) {
            minorTickY -= minorTickSize;
          } else if (this.tickLength == 2) {
            minorTickY -= minorTickSize / 2;
          }

          for (int i = 0; i < this.subLabels.length; i++) {
            if (this.subLabels[i] != "") {

              // Category charts step the minor ticks by unitSize per index.
              int px = chartType != 2 && chartType != 7 && chartType != 19 && chartType != 20 && chartType != 18
                ? (int) (minorTickX + i * this.unitSize) : plotX + toPixel(Double.valueOf(this.subLabels[i]).doubleValue());

              if (chartType == 10) {
                px = plotX + toPixel(Double.valueOf(this.subLabels[i]).doubleValue());
              }

              if (chartType == 11 || chartType == 12 || chartType == 13 || chartType == 14 || chartType == 15) {
                px = plotX + toPixel(Double.valueOf(this.subLabels[i]).doubleValue());
              }

              if (this.tickLength != 3 && coordinateType != 3) {
                GraphicsDrawer.drawLine(g, px, minorTickY, px, minorTickY + minorTickSize, this.lineColor, winX, winY, zoom);
              }

              if (!minorHidden) {
                gridLines.addPoint(px, plotY);
              }

            }
          }

          if (!minorHidden) {
            gridLines.addPoint(plotX + plotWidth, plotY);
          }

        } else {

          if (!minorHidden) {
            gridLines.allocateFillRects(this.subLabels.length + 1);
          }

          if (this.tickLength == 1) {
            minorTickX -= minorTickSize;
          } else if (this.tickLength == 2) {
            minorTickX -= minorTickSize / 2;
          }

          for (int i = 0; i < this.subLabels.length; i++) {
            if (this.subLabels[i] != "") {

              int py = (int) (minorTickY + i * this.unitSize);

              if (this.tickLength != 3) {
                GraphicsDrawer.drawLine(g, minorTickX + this.element.getDecoration().getAxis(1).getZeroPos(), py,
                  minorTickX + this.element.getDecoration().getAxis(1).getZeroPos() + minorTickSize, py,
                  this.lineColor, winX, winY, zoom);
              }

              if (!minorHidden) {
                gridLines.addFillRect(plotX, py);
              }

            }
          }

          if (!minorHidden) {
            gridLines.addFillRect(plotX, plotY + plotHeight);
          }

        }

      } else if (this.axisType == 1) {

        if (chartType != 2) {

          if (!minorHidden) {
            gridLines.allocateFillRects(this.subLabels.length + 1);
          }

          if (this.element.getChartType() != 9) {

            if (this.tickLength == 1) {
              minorTickX -= minorTickSize;
            } else if (this.tickLength == 2) {
              minorTickX -= minorTickSize / 2;
            }

            // With no minor labels, nothing more is drawn.
            if (this.subLabels == null || this.subLabels.length == 0) {
              return;
            }

            for (int i = 0; i < this.subLabels.length; i++) {
              if (this.subLabels[i] != "" && this.subLabels[i] != null) {

                int py = chartType != 2 ? plotY + toPixel(Double.valueOf(this.subLabels[i]).doubleValue())
                  : (int) (minorTickY + i * this.categoryWidth);

                if (this.tickLength != 3) {
                  GraphicsDrawer.drawLine(g, minorTickX, py, minorTickX + minorTickSize, py, this.lineColor, winX, winY, zoom);
                }

                if (!minorHidden) {
                  gridLines.addFillRect(plotX, py);
                }

              }
            }

            if (!minorHidden) {
              gridLines.addFillRect(plotX, plotY + plotHeight);
            }

          } else {

            // Chart type 9 records minor rings unless the grid is bordered.
            int[] radii = new int[this.subLabels.length];
            angles[0] = 1.5707963267948966;

            for (int i = 1; i < this.subLabels.length; i++) {
              if (this.subLabels[i] != "") {

                int[] px = new int[this.valueCount];
                int[] py = new int[this.valueCount];
                radii[i] = plotY + toPixel(Double.valueOf(this.subLabels[i]).doubleValue()) - Math.round(labelHeight / 2) + 7;

                for (int j = 0; j < this.valueCount - 1; j++) {
                  px[j] = Math.round((float) (centerX + (centerY - radii[i]) * Math.cos(angles[j])));
                  py[j] = Math.round((float) (centerY - (centerY - radii[i]) * Math.sin(angles[j])));
                  angles[j + 1] = angles[j] - 6.283185307179586 / this.valueCount;
                  px[j + 1] = Math.round((float) (centerX + (centerY - radii[i]) * Math.cos(angles[j + 1])));
                  py[j + 1] = Math.round((float) (centerY - (centerY - radii[i]) * Math.sin(angles[j + 1])));
                }

                if (!minorHidden) {
                  gridLines.addFillRect(px, py, this.valueCount);
                }

              }
            }

          }

        } else {

          if (!minorHidden) {
            gridLines.allocatePoints(this.subLabels.length + 1);
          }

          if (this.tickLength == 0) {
            minorTickY -= minorTickSize;
          } else if (this.tickLength == 2) {
            minorTickY -= minorTickSize / 2;
          }

          for (int i = 0; i < this.subLabels.length; i++) {
            if (this.subLabels[i] != "") {

              int px = plotX + toPixel(Double.valueOf(this.subLabels[i]).doubleValue());

              if (this.tickLength != 3) {
                GraphicsDrawer.drawLine(g, px, minorTickY, px, minorTickY + minorTickSize, this.lineColor, winX, winY, zoom);
              }

              if (!minorHidden) {
                gridLines.addPoint(px, plotY);
              }

            }
          }

          if (!minorHidden) {
            gridLines.addPoint(plotX + plotWidth, plotY);
          }

        }

      } else if (this.axisType == 2) {

        if (this.tickLength == 0) {
          minorTickX -= minorTickSize;
        } else if (this.tickLength == 2) {
          minorTickX -= minorTickSize / 2;
        }

        for (int i = 0; i < this.subLabels.length; i++) {
          if (this.subLabels[i] != "") {

            int py = plotY + toPixel(Double.valueOf(this.subLabels[i]).doubleValue());

            if (this.tickLength != 3) {
              GraphicsDrawer.drawLine(g, minorTickX, py, minorTickX + minorTickSize, py, this.lineColor, winX, winY, zoom);
            }

          }
        }

      }

    }

  }

  // 2点間を count 等分した index 番目の位置
  public final int interpolate(int i1, int i2, int i3, int i4) {

    // Returns point i3 of i4 equal parts from i1 to i2, in integer arithmetic that truncates
    // before rounding: 100 to 200, part 1 of 3, gives 133. An i4 of 0 throws ArithmeticException,
    // as happens with labels.length - 1 when there is a single label.
    return Math.round(i1 + (i2 - i1) * i3 / i4);

  }

  // 2点を通る直線上の y 座標
  public final int interpolateY(int x, int y, int x1, int y1, int x2) {

    int ArrowX = 0;
    // Returns the y at x2 on the line through (x, y) and (x1, y1): (0, 0), (10, 20) and x2 = 5
    // give 10.
    return (int) Math.round((double) (y - y1) / (x - x1) * (x2 - x) + y);

  }

  // 2点を通る直線上の x 座標
  public final int interpolateX(int x, int y, int x1, int y1, int y3) {

    int ArrowX = 0;
    // Returns x + (x1 - x) / (y - y1) * (y3 - y), computed in double and rounded.
    return (int) Math.round((double) (x1 - x) / (y - y1) * (y3 - y) + x);

  }

  // 2点を通る直線上の x 座標
  public final int interpolateZ(int x, int y, int x1, int y1, int y3) {

    int ArrowX = 0;
    // Returns the x at height y3 on the line through (x, y) and (x1, y1): (0, 0), (10, 20) and y3
    // = 10 give 5.
    return (int) Math.round((double) (x - x1) / (y - y1) * (y3 - y) + x);

  }

  // クローンの生成
  public final Object clone() {

    // Makes a shallow copy with Object.clone, so the copy shares element, vertices and every label
    // array with the original. The catch cannot run, because the class implements Cloneable.
    Axis ax = null;

    try {
      ax = (Axis) super.clone();
    } catch (CloneNotSupportedException ex) {
      DebugLog.printLine("Axis : " + ex.getMessage());
    }

    return ax;

  }

  /**
   * チャート要素を設定する。
   * @param element チャート要素
   */
  public final void setElement(ChartElement element) {
    // initLayout is not re-run, so padding, wrapping limits and layout stay as they were computed
    // for the previous element.
    this.element = element;
  }

  /**
   * 座標系インデックスを取得する。
   */
  public final int getChartIndex() {
    return this.chartIndex;
  }

  /**
   * 座標系インデックスを設定する。
   * @param chartIndex 座標系インデックス
   */
  public final void setChartIndex(int chartIndex) {
    // chartIndex picks the element a Y2 axis reads in computeRange, and it sets how many other
    // axes' columns drawTicks and drawLabels place this axis past.
    this.chartIndex = chartIndex;
  }

  /**
   * 表示位置を取得する。
   */
  public final int getSide() {
    return this.side;
  }

  /**
   * 表示位置を設定する。
   * @param side 表示位置
   */
  public final void setSide(int side) {
    // Side 0 places a Y2 axis on the left, and any other value places it on the right.
    this.side = side;
  }

}
