/*
 * Orders objects by the integer parsed from their toString text, treating a null on either side as
 * equal.
 */
package app.chart;

import java.util.Comparator;

public class IntegerComparator implements Comparator {
	private final SpreadsheetConverter owner;
	
	public IntegerComparator(SpreadsheetConverter viewer_) {
		
		owner = viewer_;
		
	}
	
	@Override
	public final int compare(Object item1, Object item2) {
		int result = 0;
		
		try {
			
			if(item1 == null || item2 == null) {
				return 0;
			}
			
			int a = new Integer(item1.toString()).intValue();
			int b = new Integer(item2.toString()).intValue();
			if(a > b) {
				result = 1;
			} else if(a < b) {
				result = -1;
			} else {
				result = 0;
			}
		} catch(Exception e) {
			// Non-integer text such as "1.5" lands here, so the pair compares as 0, the same as
			// equal.
			e.printStackTrace();
		}
		
		return result;
		
	}
}
