/*
 * Converts a value between String, Integer and Double according to a type code taken from child 0.
 * The result replaces the converted value on the shared stack.
 */
package app.script.interp;

/**
 * Converts the value produced by child 1 to the type named by child 0's type code.
 */
public class ConvertOp extends Node implements OpcodeAware {

    int opcode3;

    public ConvertOp(ScriptContext context, int opcode) {

        super(context, opcode);
    }


    public final void execute() {

        // Child 0 is only read for its type code and is never executed.
        opcode3 = ((Instruction) this.getChild(0)).value;

        this.getChild(1).execute();

        // Pops the value to convert. Each branch pushes one value back, but a type code that
        // matches no branch leaves the value popped.
        Object convert = context.stack[context.sp--];

        // 35: to string, 28: to integer, 25 and 22: to double
        if (opcode3 == STRING) {
            if (convert instanceof Integer) {
                context.stack[++context.sp] = ((Integer) convert).toString();
            } else if (convert instanceof Double) {
                context.stack[++context.sp] = ((Double) convert).toString();
            } else {
                // A value already of the target type, or of any other type, is pushed back
                // unchanged.
                context.stack[++context.sp] = convert;
            }
        } else if (opcode3 == INT) {
            if (convert instanceof String) {
                // Integer.valueOf throws NumberFormatException for text that is not a whole
                // decimal number, such as "1.5".
                context.stack[++context.sp] = Integer.valueOf((String) convert);
            } else if (convert instanceof Double) {
                // intValue truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
                context.stack[++context.sp] = new Integer(((Double) convert).intValue());
            } else {
                context.stack[++context.sp] = convert;
            }
        } else if (opcode3 == FLOAT) {

            // The FLOAT and DOUBLE branches both give a Double.
            if (convert instanceof String) {
                context.stack[++context.sp] = Double.valueOf((String) convert);
            } else if (convert instanceof Integer) {
                context.stack[++context.sp] = new Double(((Integer) convert).doubleValue());
            } else {
                context.stack[++context.sp] = convert;
            }
        } else if (opcode3 == DOUBLE) {

            if (convert instanceof String) {
                context.stack[++context.sp] = Double.valueOf((String) convert);
            } else if (convert instanceof Integer) {
                context.stack[++context.sp] = new Double(((Integer) convert).doubleValue());
            } else {
                context.stack[++context.sp] = convert;
            }
        }

    }
}
