/*
 * Turns literal source text into a runtime string and pushes it. Escaped quotes become plain
 * quotes, one enclosing pair of quotes is stripped, and each backslash-n pair becomes a newline.
 */
package app.script.interp;

public class StringLiteralOp extends Node {

	String text;

	public StringLiteralOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		// A local copy is unescaped, so the text field stays the same for every execution.
		String value = replace(text, "\\\"", "\"");

		// The quotes are stripped only when the text both starts and ends with one, so a lone
		// quote character is kept.
		if (value.length() >= 2 && value.substring(0, 1).equals("\"") && value.substring(value.length() - 1, value.length()).equals("\"")) {
			value = value.substring(1, value.length() - 1);
		}

		value = replace(value, "\\n", "\n");

		context.stack[++context.sp] = value;
	}

	/**
	 * Replaces every non-overlapping match, scanning left to right, so ("x--y--z", "--", "+")
	 * gives "x+y+z". When there is no match, the input is returned as it is.
	 */
	public final String replace(String content, String b, String c) {

		StringBuffer s = new StringBuffer();

		String text = content;

		int len = b.length();

		int pos = text.indexOf(b);

		if (pos < 0) {
			return content;
		}

		while (pos >= 0) {
			s.append(text.substring(0, pos));
			s.append(c);
			text = text.substring(pos + len);
			pos = text.indexOf(b);
		}
		s.append(text);
		return s.toString();
	}
}
