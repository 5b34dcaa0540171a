/*
 * Registers font names with fixed indices and picks a charset code for each, while toXml emits a
 * fixed font list for the document. Additions go through indexOf first, so each name is stored
 * once and its index is its insertion position.
 */
package docx;

import java.util.Vector;

public class FontTable {
	/**
	 * Korean font names; charsetFor returns "81" for an exact match and "00" for any other name.
	 */
	static final String[] fontNames = {
        "굴림",
        "굴림체",
        "돋움",
        "돋움체",
        "바탕",
        "바탕체",
        "궁서",
        "궁서체",
        "새굴림",
        "한양해서",
		"한컴돋움",
		"한컴바탕",
		"한컴바탕확장",
		"휴먼매직체",
		"휴먼옛체",
		"HY견고딕",
		"HY견명조",
		"HY궁서",
		"HY궁서B",
		"HY그래픽",
		"HY그래픽M",
		"HY목판L",
		"HY백송B",
		"HY센스L",
		"HY신명조",
		"HY얕은샘물M",
		"HY엽서L",
		"HY엽서M",
		"HY크리스탈M",
		"HY헤드라인M",
		"HY울릉도M"
         };
	/**
	 * Holds DocxProperty entries whose order equals their position, since addFont passes the
	 * current size.
	 */
	private Vector fonts = new Vector();  // 등록된 폰트 목록
	
    /**
     * The four defaults take indices 0 to 3 in call order, so fonts added later start at 4.
     */
    public FontTable() {
        addFont("Times New Roman");
        addFont("Arial");
        addFont("맑은 고딕");
        addFont("굴림체");
    }

    /**
     * A name already present returns its existing index and adds nothing, e.g. calling addFont
     * with the first default name returns 0.
     */
    public final int addFont(String f) {
        int index = indexOf(f);  // Look for it first
        if (index < 0) {
            index = fonts.size();
            // Every font is stored with the same "\\froman" tag; only the charset varies.
            DocxProperty prop = new DocxProperty(fonts.size(), "\\froman", charsetFor(f), f);
            fonts.add(prop);
        }
        return index;
    }

    /**
     * Linear, case-sensitive scan; returns the stored order, or -1 when the name is absent.
     */
    public final int indexOf(String fontName) {
        int result = -1;
        
    	DocxProperty prop = null;
    	int n = fonts.size();
        for (int i = 0; i < n; ++i) {
		    prop = (DocxProperty)fonts.elementAt(i);
		    if (prop.getValue().equals(fontName)) {
		        result = prop.getOrder();
		        break;
		    }
		}
        return result;
    }
    
    /**
     * A null name throws NullPointerException, since the comparison calls equals on it.
     */
    public final String charsetFor(String fontName) {
    	String charset = "00";
    	for(int i=0; i < fontNames.length; i++) {
    		if(fontName.equals(fontNames[i])) {
    			// 한글을 포함된 폰트의 경우 
    			charset = "81";
    			break;
    		}
    	}
    	return charset;
    }
        
    public final String toXml() {
        String s = "";

        return s + fontsXml();
        
    }
    
    /**
     * Writes three fixed font entries whatever addFont registered, so the fourth default and any
     * fonts added later get no entry here.
     */
    public final String fontsXml() {
    	String s = "";
    	
    	s += "<w:font w:name=\"맑은 고딕\">";
	        s += "<w:panose1 w:val=\"020B0503020000020004\"/>";
	        s += "<w:charset w:val=\"81\"/>";
	        s += "<w:family w:val=\"modern\"/>";
	        s += "<w:pitch w:val=\"variable\"/>";
	        s += "<w:sig w:usb0=\"900002AF\" w:usb1=\"09D77CFB\" w:usb2=\"00000012\" w:usb3=\"00000000\" w:csb0=\"00080001\" w:csb1=\"00000000\"/>";        		
    	s += "</w:font>";
    	s += "<w:font w:name=\"Arial\">";
	        s += "<w:panose1 w:val=\"020B0604020202020204\"/>";
	        s += "<w:charset w:val=\"00\"/>";
	        s += "<w:family w:val=\"swiss\"/>";
	        s += "<w:pitch w:val=\"variable\"/>";
	        s += "<w:sig w:usb0=\"E0002AFF\" w:usb1=\"C0007843\" w:usb2=\"00000009\" w:usb3=\"00000000\" w:csb0=\"000001FF\" w:csb1=\"00000000\"/>";        		
    	s += "</w:font>";
    	s += "<w:font w:name=\"Times New Roman\">";
	        s += "<w:panose1 w:val=\"02020603050405020304\"/>";
	        s += "<w:charset w:val=\"00\"/>";
	        s += "<w:family w:val=\"roman\"/>";
	        s += "<w:pitch w:val=\"variable\"/>";
	        s += "<w:sig w:usb0=\"E0002AFF\" w:usb1=\"C0007841\" w:usb2=\"00000009\" w:usb3=\"00000000\" w:csb0=\"000001FF\" w:csb1=\"00000000\"/>";        		
    	s += "</w:font>";
        
        return s;
    }

}
