/*
 * Parses a '#'-separated server reply: a first token of six characters starting with ER is an
 * error code, the token after it is the detail, and the remaining tokens are rejoined with '#'
 * into the body.
 */
package app.border;

public class ServerResponse {
    String source = "";

    String body = "";

    boolean error = false;

    String code = "";

    String detail = "";

    /**
     * For tokens ER0001, bad key, x, y the result is code ER0001, detail bad key and body x#y; for
     * tokens OK, a it is no error and body OK#a; an error with only one token leaves detail empty.
     */
    public ServerResponse(String param) {
        this.source = param;
        StringSplitter tokens = new StringSplitter(param, "#");

        int tokenCount = tokens.countTokens();
        String token = null;
        for (int i = 0; i < tokenCount; i++) {
            token = (String) tokens.nextElement();
            if (i == 0) {
                if (token.length() == 6
                        && token.substring(0, 2).equals("ER")) {
                    this.code = token;
                    this.error = true;
                } else if (i == tokenCount - 1) {
                    this.body += token;
                } else {
                    this.body += token + "#";
                }
            } else if (i == 1 && this.error) {
                this.detail = token;
            } else if (i == tokenCount - 1) {
                this.body += token;
            } else {
                this.body += token + "#";
            }
        }
    }

    public final String getCode() {
        return this.code;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final String getBody() {
        return this.body;
    }

    public final boolean isError() {
        return this.error;
    }

}
