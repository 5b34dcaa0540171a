package app.border;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class Sorter {
    public static final String[] sortStrings(String[] elements) {
        return sortStrings(elements, "ASC");
    }
    
    /**
     * Sorts the given array in place and returns the same array; a null or empty direction means
     * "ASC".
     */
    public static final String[] sortStrings(String[] elements, String direction) {
        direction = ((direction == null || direction.equals("")) ? "ASC" : direction);
        Arrays.sort(elements, new NumericSortComparator(direction));
        return elements;
    }
    
    /**
     *  각각의 컬럼에 대한 데이터를 소팅하여 준다.
     *  데이터는 항상 문자열로 받게되나 숫자도 소팅하여 줄수 있게끔 해준다.
     *  중복값과 첫번째 이후의 빈 문자열은 제외된다.
     * @param  elements 소팅할 벡터
     * @param  direction 소팅 방향
     * @return Vector 소팅된 벡터, 입력이 비어 있으면 null
     */
    public static final Vector distinctSorted(Vector elements, String direction) {
    	// Null or empty input yields null rather than an empty vector, so callers must check for
    	// null.
    	if(elements == null || elements.size() < 1) return null;
        Vector v = null;

        direction = ((direction == null || direction.equals("")) ? "ASC" : direction);
        v = new Vector();
        
        // 최대 사이즈만큼 사이즈를 지정한다.
        Object[] o = new Object[elements.size()];
        // 벡터를 오브젝트에 넣는다.
        for(int j=0; j<elements.size(); j++)
            o[j] = elements.elementAt(j);
        
        // 오브젝트를 소팅한다.
        Arrays.sort(o, new NumericSortComparator(direction));
            
        // Duplicates are dropped by comparing with the previous element, which only works because
        // the array is sorted first.
        List list = java.util.Arrays.asList(o);
        
        String prev = "";
        for(int k=0; k<list.size(); k++) {
            // An empty string is kept only when it sorts to position 0; later empty strings are
            // skipped.
            if(k > 0 && ((String)list.get(k)).equals("")) {
                continue;
            }

            // At k == 0 an empty value still gets added, because prev starts as "" and would
            // otherwise hide it.
            if((k == 0 && ((String)list.get(k)).equals("")) || !(prev.equals((String)list.get(k)))) {
                prev = (String)list.get(k);
                v.addElement(prev);
            }
        }
        
        return v;
    }
}
