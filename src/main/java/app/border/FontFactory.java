/*
 * Caches AWT Font objects in a static Hashtable under the key "name-style-size", so a repeated
 * request returns the same instance. It also serves a per-name size array that is filled lazily.
 */
package app.border;

import java.awt.Font;
import java.util.HashMap;
import java.util.Hashtable;

/**
 *  생성한 폰트와 폰트별 크기 정보를 전역으로 보관한다.
 *  같은 이름, 스타일, 크기의 폰트는 한 번만 생성된다.
 */
public class FontFactory {
    static Hashtable fonts = new Hashtable();
    
    static HashMap fontSizes = new HashMap();
    
    public static final synchronized void initFontSizes() {
    	// The same array object is stored under both names, so a change through one lookup shows
    	// under the other.
    	int[] sizes = new int[] { 36, 72, 68, 5 };
        fontSizes.put("굴림체" , sizes);
        fontSizes.put("GulimChe", sizes);
    }
    
    public static final int[] getFontSizes(String name) {
    	// An empty map triggers the fill, so callers need not call initFontSizes first; other
    	// names get null.
    	if(fontSizes.size() < 1) initFontSizes();
    	return (int[])fontSizes.get(name);
    }
    
    public static final Font getFont(String name, int style, int size) {
        String key = name+"-"+style+"-"+size;
        
        Object o = null;
        if((o = fonts.get(key)) != null) {
            return (Font)o;
        }
        
        Font font = new Font(name, style, size);
        fonts.put(key, font);
       
        return font;
    }
}
