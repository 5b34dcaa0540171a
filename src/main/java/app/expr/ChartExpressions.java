/*
 * Evaluates a parsed expression tree with ExprParser.getValue against a ReportTemplate. Before the
 * call, the template's component is set to a ChartItem typed "CHART" that wraps the chart element,
 * or to the given report component. Every backspace character in the result is turned into a
 * single quote before it is returned. indexOfUnquoted is a separate helper that finds one
 * character outside quoted text.
 */
package app.expr;

import app.expr.node.ReportNode;
import app.expr.node.ReportTemplate;
import app.report.ChartItem;
import app.report.ReportComponent;
import chart3.ChartElement;

import com.syroria.jdf.util.Convert;
import com.syroria.report.repository.item.ReportItem;

import java.util.Hashtable;
import java.util.Vector;

public class ChartExpressions {
    public static Vector chartCells = new Vector();
    public static Vector chartValues = new Vector();
    public static Vector chartLinks = new Vector();
    public static Vector chartRefs = new Vector();
    public static Hashtable chartCache = new Hashtable();
    public static boolean debugEnabled = false;


    /**
     * A non-null template is changed in place, so the caller sees its new component, current value
     * and formula. With a null root no template is touched and oldValue is returned unchanged.
     */
    public final static String evaluateChartValue(ReportTemplate t, ChartElement e, String oldValue, ReportNode root, String spec) {
        String output = "";
        if (root != null) {

            if (t != null) { //use existing if available
                t.component = new ChartItem(e);
                t.component.setType("CHART");
                t.currentValue = oldValue;
                t.chartFormula = spec;
            } else { //create new local
                t = new ReportTemplate();
                t.component = new ChartItem(e);
                t.component.setType("CHART");
                t.currentValue = oldValue;
                t.chartFormula = spec;
            }

            output = ExprParser.getValue(t, root);

            return Convert.replace(output, "\b", "'");
        }

        return oldValue;
    }

    /**
     * Works like evaluateChartValue but leaves currentValue alone, and a null root yields the
     * string "false".
     */
    public final static String evaluateChartCell(ReportTemplate t, ChartElement e, ReportNode root, String spec) {
        String output = "";
        if (root != null) {

            if (t != null) { //use existing if available
                t.chartFormula = spec;
                t.component = new ChartItem(e);
                t.component.setType("CHART");
            } else { //create new local
                t = new ReportTemplate();
                t.chartFormula = spec;
                t.component = new ChartItem(e);
                t.component.setType("CHART");
            }

            output = ExprParser.getValue(t, root);
            return Convert.replace(output, "\b", "'");
        }

        return "false";
    }

    /**
     * The template must be non-null even when root is null, because it is written before the
     * check. currentItem is cleared so the expression is evaluated without an item, unlike in
     * evaluateItemExpression.
     */
    public final static String evaluateExpression(ReportTemplate t, ReportComponent c, ReportNode root) {
        String output = "";
        t.component = c;
        t.currentItem = null;
        if (root != null) {
            output = ExprParser.getValue(t, root);
            return Convert.replace(output, "\b", "'");
        }
        return output;
    }

    public final static String evaluateItemExpression(ReportTemplate t, ReportComponent c, ReportItem r, ReportNode root) {
        String output = "";
        t.component = c;
        t.currentItem = r;
        if (root != null) {
            output = ExprParser.getValue(t, root);
            return Convert.replace(output, "\b", "'");
        }
        return output;
    }


    /**
     * quoted is true while outside quotes: each apostrophe flips it, and only characters seen
     * while it is true are compared, so startAt must lie outside quotes. Each step compares a
     * single character, so find must be one character long. Example: with s = "a'+'+", find "+"
     * and startAt 0, the quoted + at index 2 is skipped and 4 is returned.
     */
    public final static int indexOfUnquoted(String s, String find, int startAt) {
        boolean quoted = true;
        if (s != null) {
            for (int i = startAt; i < s.length(); i++) {
                String chk = s.substring(i, i + 1);
                if (chk.equals("\'")) {
                    if (quoted) quoted = false; else quoted = true;
                }
                if (quoted) {
                    if (chk.equals(find)) return i;
                }
            }
        }
        return -1;
    }
}
