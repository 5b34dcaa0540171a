/*
 * Checked exception thrown by LinkedStack, holding the stack and one of LinkedStack's error codes.
 */
package app.expr;

public class StackEmptyException extends Exception {
    private final LinkedStack stack;
    int code;
    
    StackEmptyException(LinkedStack stack, int code) {
        super();
        this.stack = stack;
        this.code = code;
    }
}
