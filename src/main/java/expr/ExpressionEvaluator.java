package expr;

/**
 * The type the barcode item is marked with; its implementors use no member of it.
 */
public interface ExpressionEvaluator {
}
