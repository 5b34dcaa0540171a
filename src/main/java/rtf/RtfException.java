/*
 * Checked exception with no state of its own, caught by RtfDocument.save.
 */
package rtf;

public class RtfException extends Exception 
{
}
