/*
 * Maps region keys to fallback fonts and picks a font family for a single character. Entries live
 * in a Hashtable keyed by region, while a separate key list fixes the order in which
 * findFontFamily tries them, so earlier keys win where ranges overlap. The constructor seeds four
 * entries, and setFontName and addCharRange rename, append or extend them later.
 */
package app.border;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;

public class FontFallbackRegistry {
    
    /**
     * Key to FontEntry; it is never iterated, because Hashtable order is not insertion order.
     */
    private Hashtable fontsByKey = new Hashtable();
    /**
     * Search order for findFontFamily; setFontName appends each new key here, so it stays in step
     * with fontsByKey.
     */
    private ArrayList keyOrder = new ArrayList();
    
    public FontFallbackRegistry() {
        final FontEntry koreanFont = new FontEntry(this);
        koreanFont.fontName = "Gulim";
        koreanFont.addRange('\u3130','\u318f');
        koreanFont.addRange('\uac00','\ud7af');
        
        this.fontsByKey.put("KR", koreanFont);
        this.keyOrder.add("KR");
        
        final FontEntry japaneseFont = new FontEntry(this);
        japaneseFont.fontName = "MS Gothic";
        japaneseFont.addRange('\u3000','\u303f');  // CJK Symbols and Punctuation
        japaneseFont.addRange('\u3040','\u309f');  // Hiragana
        japaneseFont.addRange('\u30a0','\u30ff');  // Katakana
        japaneseFont.addRange('\u31f0','\u31ff');  // Katakana Phonetic Extensions
        japaneseFont.addRange('\uff00','\uffef');  // Halfwidth and Fullwidth Forms
        japaneseFont.addRange('\u4e00','\u9faf');  // CJK Ideographs
        
        this.fontsByKey.put("JP", japaneseFont);
        this.keyOrder.add("JP");
        
        final FontEntry simplifiedChineseFont = new FontEntry(this);
        simplifiedChineseFont.fontName = "SimSun";
        simplifiedChineseFont.addRange('\u3400','\u4dbf');  // CJK Ideographs Extension A
        // This range overlaps JP's U+4E00..U+9FAF, and JP comes first in keyOrder, so SimSun gets
        // those characters only when MS Gothic cannot display them, or for U+9FB0..U+9FFF.
        simplifiedChineseFont.addRange('\u4e00','\u9fff');  // CJK Ideographs
        
        this.fontsByKey.put("CN", simplifiedChineseFont);
        this.keyOrder.add("CN");
        
        final FontEntry chineseExtendedBFont = new FontEntry(this);
        chineseExtendedBFont.fontName = "MingLiU-ExtB";
        // These char values are high-surrogate code units, so a character passed as the first half
        // of a surrogate pair matches here.
        chineseExtendedBFont.addRange('\ud800','\udb7f');
        
        this.fontsByKey.put("CNEXT", chineseExtendedBFont);
        this.keyOrder.add("CNEXT");
    }
    
    /**
     * Walks keyOrder, and within each entry its ranges, returning the first font whose range
     * contains ch and whose plain 10-point Font reports it can display ch; returns an empty string
     * when none qualifies. For example, U+4E2D is tried against JP first and reaches CN only if MS
     * Gothic fails.
     */
    public final String findFontFamily(char ch) {
        String family = "";
        
        for (int idx1 = 0; idx1 < this.keyOrder.size(); idx1++) {
            FontEntry font = (FontEntry) this.fontsByKey.get(this.keyOrder.get(idx1));
            for (int idx2 = 0; idx2 < font.ranges.size(); idx2++) {
                CharRange range = (CharRange) (font.ranges.get(idx2));
                
                if (ch >= range.start && ch <= range.end && canDisplayChar(new Font(font.fontName, Font.PLAIN, 10), ch)) {
                    family = font.fontName;
                    // The break leaves only the range loop; the non-empty check below then ends
                    // the key loop.
                    break;
                }
            }
            
            if (!"".equals(family)) {
                return family;
            }
        }
        
        return family;
    }
    
    /**
     * Renames the entry for key, or adds an entry with no ranges at the end of keyOrder that
     * matches nothing until addCharRange gives it ranges; always returns true.
     */
    public final boolean setFontName(String key, String fontname) {
        if (this.fontsByKey.get(key) != null) {
            ((FontEntry) this.fontsByKey.get(key)).fontName = fontname;
        } else {
            FontEntry newFont = new FontEntry(this);
            newFont.fontName = fontname;
            this.fontsByKey.put(key, newFont);
            this.keyOrder.add(key);
        }
        
        return true;
    }

    /**
     * Returns false without creating anything when the key is unknown, so a new key needs
     * setFontName first.
     */
    public final boolean addCharRange(String key, char start, char end) {
        if (this.fontsByKey.get(key) != null) {
            ((FontEntry) this.fontsByKey.get(key)).addRange(start,end);
            return true;
        }
        
        return false;
    }

    public final boolean canDisplayChar(Font font1, char ch) {
        if (font1 != null) {
            return font1.canDisplay(ch);
        }
        
        return false;
    }
    
}
