/*
 * Pushes a built-in value chosen by opcode4, which holds one of the OpcodeAware constants; any
 * other value pushes nothing.
 */
package app.script.interp;

public class ConstOp extends Node implements OpcodeAware {

    int opcode4;

    public ConstOp(ScriptContext context, int opcode) {

        super(context, opcode);
    }

    public final void execute() {

        // DATE: fixed date string, SUM: sum of two integers
        if (this.opcode4 == DATE) {

            context.stack[++context.sp] = "2004-04-05";

        } else if (this.opcode4 == SUM) {
            this.getChild(0).execute();
            this.getChild(1).execute();

            // Pops the right operand first, then the left one. Their int sum wraps on overflow.
            int diff = ((Integer) context.stack[context.sp--]).intValue();
            int size = ((Integer) context.stack[context.sp--]).intValue();

            context.stack[++context.sp] = new Integer(size + diff);
        }
    }
}
