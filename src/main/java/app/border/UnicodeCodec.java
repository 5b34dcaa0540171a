package app.border;

/**
 * Writes text as plain ASCII for the form files and the server requests:
 * a character outside printable ASCII becomes a <code>\\uXXXX</code> escape
 * and a backslash is doubled. <B>decode</B> reverses it.
 */
public class UnicodeCodec {
	private UnicodeCodec() {}

	public static final String encode(String text) {
		return encode(text, false);
	}

	/**
	 * @param escapeSpace also escape the space, so that no blank is left in the text
	 */
	public static final String encode(String text, boolean escapeSpace) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Doubling keeps a backslash in the text from being read back as the start of an
			// escape.
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c < 0x20 || c > 0x7e || (c == ' ' && escapeSpace)) {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// Pads to four hex digits.
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Each byte is taken as the character of the same code (0 to 255).
	 */
	public static final String encode(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) (bytes[i] & 0xff);
		}
		return encode(new String(chars), false);
	}

	public static final String decode(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash at the very end is kept as it is.
			if (c == '\\' && i + 1 < text.length()) {
				char next = text.charAt(++i);
				// Needs four characters after the 'u'. With a shorter tail, the 'u' and the rest
				// are kept as plain text. Non-hex digits make parseInt throw
				// NumberFormatException.
				if (next == 'u' && i + 4 < text.length()) {
					sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
					i += 4;
				} else {
					// Any other escaped character stands for itself, so a doubled backslash gives
					// one.
					sb.append(next);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
