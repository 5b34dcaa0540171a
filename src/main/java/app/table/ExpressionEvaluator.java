package app.table;

/**
 * The type the character code converters of this package stand under; it asks for no members.
 */
public interface ExpressionEvaluator {
}
