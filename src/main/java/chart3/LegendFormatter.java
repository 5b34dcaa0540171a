/*
 * Static helpers that turn chart values into legend text. A non-empty expression is parsed by
 * ExprParser and evaluated through ChartExpressions against the report and an optional chart. A
 * null or empty expression returns the value unchanged, or "false" for cell evaluation. format
 * applies a pattern through ValueFormatter.
 */
package chart3;

import app.border.ValueFormatter;
import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.node.ReportTemplate;

public class LegendFormatter
{
  public static final String formatWith(ReportTemplate report, String value, String expression, String type)
  {
    // No chart is passed, so the expression is evaluated against the report alone.
    return formatWith(report, null, value, expression, type);
  }
  public static final String formatWith(ChartElement chart, String value, String expression, String type) {
    return formatWith(chart.getViewer().currentReport, chart, value, expression, type);
  }

  public static final String formatWith(ReportTemplate report, ChartElement chart, String value, String expression, String type) {
    if ((expression != null) && (!expression.equals(""))) {
      return ChartExpressions.evaluateChartValue(report, chart, value, ExprParser.parse(expression), type);
    }
    return value;
  }

  /**
   * Evaluates against the current report of the chart's viewer.
   */
  public static final String formatNonEmpty(ChartElement chart, String expression, String type) {
    return evaluateOrFalse(chart.getViewer().currentReport, chart, expression, type);
  }

  public static final String evaluateOrFalse(ReportTemplate report, ChartElement chart, String expression, String type) {
    if ((expression != null) && (!expression.equals(""))) {
      return ChartExpressions.evaluateChartCell(report, chart, ExprParser.parse(expression), type);
    }
    return "false";
  }

  public static final String format(String value, String pattern) {
    return ValueFormatter.formatByType(value, pattern, "");
  }
}
