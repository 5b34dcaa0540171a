/*
 * Names one font family and the list of char ranges it is tried for; each range is a CharRange
 * built with the same owning registry.
 */
package app.border;

class FontEntry {
  public String fontName;
  public java.util.ArrayList ranges;
  
  public FontEntry(FontFallbackRegistry paramFallbackRegistry) {
    this.__owner = paramFallbackRegistry;
    this.fontName = "";
    this.ranges = new java.util.ArrayList();
  }
  
  public final void addRange(char start, char end) {
    CharRange range = new CharRange(this.__owner);
    range.start = start;
    range.end = end;
    
    this.ranges.add(range);
  }
  private final FontFallbackRegistry __owner;
}
