/*
 * Writes timestamped log lines to standard output, with an optional category tag after a fixed
 * prefix.
 */
package app.border;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 프로그램 진행 사항을 Console에 출력시켜 줌.
 * <p>
 */

public class ViewerLog {

    private static String headerValue = null;

    private static String headerName = null;

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private ViewerLog() {

        super();
    }

    /**
     * Add log to console.
     */
    public static final void log(String message, String category) {
        // The local headerValue shadows the static field, so each line starts with the fixed tag,
        // as in [UbiViewerLib][render][timestamp] message.
        String headerValue = "[UbiViewerLib]";
        // Null, empty or the text null in any case counts as no category and drops the category
        // bracket.
        if (category == null || category.equals("") || category.equalsIgnoreCase("null")) {
            message = headerValue + "[" + timestamp() + "] " + message;
        } else {
            message = headerValue + "[" + category + "][" + timestamp() + "] "
                    + message;
        }
        System.out.println(message);
    }

    /**
     * Current time stamp.
     *
     * @return String
     */
    public static final String timestamp() {
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; kk
        // is the hour as 1-24, so midnight prints as 24.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss.SSS");
        return formatter.format(new Date());
    }

}
