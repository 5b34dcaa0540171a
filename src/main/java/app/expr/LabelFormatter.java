package app.expr;

import app.expr.node.ReportTemplate;

import app.report.DataComponent;
import app.report.ReportBand;

/**
 * Resolves the text of the template's current component.
 * {@link #formatLabel} is the public entry point.
 *
 * Sources:
 *   - MDC or SDC: default text
 *   - TABLE:      render the band as text
 *   - everything else: return empty
 *
 * formatLabel drops the fraction of numbers that are whole.
 */
public class LabelFormatter {

    private static String componentText(ReportTemplate t) {
        String label = "";
        // Components titled MDC or SDC must be DataComponents and TABLE must be a ReportBand, or
        // the cast throws ClassCastException.
        if (t.component.getType().equals("MDC") || t.component.getType().equals("SDC")) {
            label = ((DataComponent) t.component).getDefaultText(t);
        } else if (t.component.getType().equals("TABLE")) {
            label = ((ReportBand) t.component).getDefaultText(t);
        }
        return label;
    }

    /**
     * Whole numbers lose their fraction: "12.0" becomes "12", while "12.5" and non-numbers come
     * back unchanged.
     */
    private static String formatValue(String value) {
        try {
            double oldValue = Double.valueOf(value).doubleValue();
            // The int cast saturates at Integer limits, so values beyond that range keep their
            // original text because the difference is not zero.
            int newValue = (int) Double.valueOf(value).doubleValue();
            double check = oldValue - newValue;
            if (check == 0) {
                return Integer.toString(newValue);
            }
        } catch (Exception e) {
            System.out.println("Exception : NumberFormat");
        }
        return value;
    }

    public final static String rowNumberText(ReportTemplate t) {
        return Integer.toString(t.currentPage);
    }

    public final static String formatLabel(ReportTemplate t) {
        return formatValue(componentText(t));
    }

    public final static String pageNumberText(ReportTemplate t) {
        return Integer.toString(t.pageCount);
    }
}
