/*
 * Lists lowercase type names grouped as numeric, date and character, plus a toString helper that
 * passes null through.
 */
package app.border;

public class ColumnTypes
{
  public static final String[] numericTypes = {"num","int","decimal","double","long"};
  public static final String[] dateTypes = {"date"};
  public static final String[] charTypes = {"char"};

  public final static String getString(Object object)
  {
    if (object == null) return null;
    return object.toString();
  }

}
