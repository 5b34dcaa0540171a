/*
 * Exception for parse failures that can build its own message from where parsing stopped. The
 * three-argument constructor keeps the last consumed token, the token-kind sequences that would
 * have been accepted and a printable image for each kind; getMessage then echoes the upcoming
 * tokens and lists the expected ones, escaping their text through addEscapes. The other
 * constructors keep a plain message.
 */
package app.script.interp;

public class ParseException extends Exception {

  /**
   * True only after the three-argument constructor; it makes getMessage build the detailed text.
   */
  protected boolean specialConstructor;

  public Scope currentToken;

  public int[][] expectedTokenSequences;

  public String[] tokenImage;

  protected String eol = System.getProperty("line.separator", "\n");

  public ParseException(Scope currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal
                       )
  {
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  public ParseException() {
    specialConstructor = false;
  }

  /**
   * A lexical error: the message is given as is.
   */
  public ParseException(String message) {
    super(message);
    specialConstructor = false;
  }

  public final String getMessage() {
    if (!specialConstructor) {
      return super.getMessage();
    }
    String expected = "";
    int maxSize = 0;
    // Each expected sequence becomes one indented line of token images; maxSize, the longest
    // sequence length, sets how many upcoming tokens are echoed.
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected += tokenImage[expectedTokenSequences[i][j]] + " ";
      }
      // A sequence whose last kind is not 0 gets a trailing ellipsis.
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        expected += "...";
      }
      expected += eol + "    ";
    }
    String retval = "Encountered \"";
    // currentToken is the last token consumed, so its next is the first one that failed.
    Scope tok = currentToken.next;
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      // A kind 0 token ends the echo with tokenImage[0].
      if (tok.kind == 0) {
        retval += tokenImage[0];
        break;
      }
      retval += addEscapes(tok.image);
      tok = tok.next;
    }
    retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
    retval += "." + eol;
    if (expectedTokenSequences.length == 1) {
      retval += "Was expecting:" + eol + "    ";
    } else {
      retval += "Was expecting one of:" + eol + "    ";
    }
    retval += expected;
    return retval;
  }

  /**
   * Escapes text for display: null characters are dropped, backspace, tab, newline, form feed,
   * carriage return, quotes and backslash become two-character escapes, and anything outside 0x20
   * to 0x7e becomes a four-hex-digit unicode escape.
   */
  protected final String addEscapes(String str) {
    StringBuffer retval = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++) {
      switch (str.charAt(i))
      {
        case 0 :
          continue;
        case '\b':
          retval.append("\\b");
          continue;
        case '\t':
          retval.append("\\t");
          continue;
        case '\n':
          retval.append("\\n");
          continue;
        case '\f':
          retval.append("\\f");
          continue;
        case '\r':
          retval.append("\\r");
          continue;
        case '\"':
          retval.append("\\\"");
          continue;
        case '\'':
          retval.append("\\\'");
          continue;
        case '\\':
          retval.append("\\\\");
          continue;
        default:
          if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
            // Left-pads the hex to four digits: character 0xe9 gives "0000e9", whose last four are
            // "00e9".
            String s = "0000" + Integer.toString(ch, 16);
            retval.append("\\u" + s.substring(s.length() - 4, s.length()));
          } else {
            retval.append(ch);
          }
          continue;
      }
    }
    return retval.toString();
  }

  
}
