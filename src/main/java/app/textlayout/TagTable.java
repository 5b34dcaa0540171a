/*
 * Recognises HTML tag names by exact, case-sensitive lookup. The constructor maps each entry of
 * knownTags to its position, as a string, in tagIndex. isKnownTag only checks for the key, so
 * callers must pass lowercase names without brackets, as the list holds them.
 */
package app.textlayout;

import java.util.Hashtable;
import java.util.Vector;


  public class TagTable
  {
    Hashtable tagIndex = new Hashtable(),
              cache = new Hashtable();

    Vector[] buffers = new Vector[ 1 ];

    /**
     * Entries are lowercase. A few, such as "!--" and "%@", are markup prefixes rather than
     * element names.
     */
    String knownTags[] = {
      "font",
      "html",
      "head",
      "meta",
      "title",
      "body",
      "table",
      "tr",
      "td",
      "p",
      "br",
      "hr",
      "center",
      "span",
      "a",
      "form",
      "input",
      "b",
      "i",
      "big",
      "fieldset",
      "ul",
      "ol",
      "li",
      "dl",
      "dt",
      "dd",
      "h1",
      "h2",
      "h3",
      "h4",
      "h5",
      "h6",
      "sup",
      "sub",
      "object",
      "applet",
      "param",
      "img",
      "!--",
      "isindex",
      "script",
      "link",
      "address",
      "pre",
      "div",
      "blockquote",
      "th",
      "tt",
      "strike",
      "em",
      "strong",
      "dfn",
      "code",
      "samp",
      "kbc",
      "var",
      "cite",
      "map",
      "basefont",
      "%",
      "style",
      "%--",
      "%@",
      "textarea",
      "option",
      "select",
      "tbody",
      "small",
      "noscript",
      "q",
      "acronym",
      "abbr",
      "nobr",
      "ins",
      "del",
      "kbd",
      "base",
      "area",
      "button",
      "u",
      "legend",
      "optgroup",
      "label",
      "caption",
      "thead",
      "tfoot",
      "colgroup",
      "col",
      "frameset",
      "frame",
      "noframes",
      "iframe",
      "embed",
      "noembed"
    };


    public TagTable()
    {
      for ( int i = 0; i < knownTags.length; i++ )
      {
        // The value is the index turned into a string, so "p" maps to "9"; isKnownTag ignores the
        // value.
        tagIndex.put( knownTags[ i ], "" + i );
      }
    }


    public final boolean isKnownTag( String tag )
    {
      return tagIndex.containsKey( tag );
    }
  }
