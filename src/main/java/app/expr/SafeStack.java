/*
 * Wraps LinkedStack so that a failing peek or pop reaches the caller as a StackAccessException
 * carrying ERROR_PEEK or ERROR_POP.
 */
package app.expr;

public class SafeStack {
    
    public static int ERROR_NONE = 0;
    public static int ERROR_POP  = 1;
    public static int ERROR_PEEK = 2;

    private LinkedStack stack;

    public SafeStack() {
        stack = new LinkedStack();
    }
    
    public final long size() {
        return stack.size();
    }
    
    public final Object peek() throws StackAccessException {
        Object out = null;
        try {
            out = stack.peek();
        } catch (Exception e) {
            throw new StackAccessException(this, ERROR_PEEK);
        }
        return out;
    }
    
    public final void push(Object v) {
        stack.push(v);
    }
    
    /**
     * On an empty stack, LinkedStack.pop fails on the missing node after its head. That failure is
     * caught here and reported as ERROR_POP.
     */
    public final Object pop() throws StackAccessException {
        Object out = null;
        try {
            out = stack.pop();
        } catch (Exception e) {
            throw new StackAccessException(this, ERROR_POP);
        }
        return out;
    }
    
}
