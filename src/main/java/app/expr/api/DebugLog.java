/*
 * Static log hooks: printLine writes its argument to standard output, while debug and logError
 * ignore theirs.
 */
package app.expr.api;

public class DebugLog {
	public final static void debug(Object o){
	}
	public final static void printLine(Object o){
	    System.out.println(o);
	}
	public final static void logError(Object message, Throwable ex) {
    }
}
