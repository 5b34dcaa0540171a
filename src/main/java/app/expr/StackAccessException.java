/*
 * Checked exception carrying the SafeStack that failed and one of SafeStack's error codes.
 */
package app.expr;

public class StackAccessException extends Exception {
    int code;
    private final SafeStack stack;
    
    StackAccessException(SafeStack stack, int code) {
        super();
        this.stack = stack;
        this.code = code;
    }
}
