/*
 * An empty marker type with no fields and a constructor that does nothing.
 */
package app.textlayout;


public class Sentinel
{
  public Sentinel()
  {
  }
}
