/*
 * Token record with a kind code, its text, start and end positions, and links to the next token
 * and a special token; ParseException walks next.
 */
package app.script.interp;

public class Scope {

    public int kind;

    public int beginLine, beginColumn, endLine, endColumn;

    public String image;

    public Scope next;

    public Scope specialToken;

    public final String toString() { return image; }

    /**
     * Every kind yields a fresh empty token.
     */
    public final static Scope newToken(int ofKind) {
        switch(ofKind)
        {
          default : return new Scope();
        }
    }

}
