package app.util;

public class ExpressionFormatter {
}
