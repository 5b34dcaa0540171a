package app.script.interp;

public class StringLiteralOp extends Node {

	String text;

	public StringLiteralOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		// The text field itself is rewritten, so a second execution sees the already unescaped
		// text.
		text = replace(text, "\\\"", "\"");

		// Surrounding quotes are stripped only when both ends are quote characters.
		if (text.length() >= 2 && text.substring(0, 1).equals("\"") && text.substring(text.length() - 1, text.length()).equals("\"")) {
			text = text.substring(1, text.length() - 1);
		}

		text = replace(text, "\\n", "\n");

		context.stack[++context.sp] = text;
	}

	/**
	 * Replaces every occurrence of b with c, scanning left to right without overlap.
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
