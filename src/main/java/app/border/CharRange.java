/*
 * Holds one inclusive char span, start through end, that a font entry's range list is checked
 * against.
 */
package app.border;

class CharRange {
  public char start;
  public char end;
  
  CharRange(FontFallbackRegistry paramFallbackRegistry) {
    this.__owner = paramFallbackRegistry;
  }
  private final FontFallbackRegistry __owner;
}
