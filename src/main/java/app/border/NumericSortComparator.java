/*
 * Sorts strings by numeric value when both parse as doubles, otherwise lexicographically; nulls go
 * after non-null values before the direction sign is applied, so descending order puts them first.
 */
package app.border;

import java.util.Comparator;

public class NumericSortComparator implements Comparator {
   private  int direction;

  public NumericSortComparator(String sdirection) {
    // Only the exact string "DESC" reverses the order; any other value sorts ascending.
    if (sdirection.equals("DESC")) {
      direction = -1;
    } else {
      direction = 1;
    }
  }

  public final int compare(Object o1, Object o2) {
    int r = 0;
    try {
      if (o1 == null) {
        r = (o2 == null) ? 0 : 1;
      } else if (o2 == null) {
        r = -1;
      } else {
        // A non-String argument throws here, and the outer catch makes the pair compare as equal.
        String s1 = (String) o1;
        String s2 = (String) o2;
        try {
          double d1 = (new Double(s1)).doubleValue();
          double d2 = (new Double(s2)).doubleValue();

          if (d1 > d2) {
            r = 1;
          } else if (d1 == d2) {
            r = 0;
          } else {
            r = -1;
          }
        } catch (Exception e) {
          r = s1.compareTo(s2);
        }
      }
      r = r * direction;
    } catch (Exception e) {
    }
    return r;
  }


}
