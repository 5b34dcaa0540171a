/*
 * Checked exception that carries only a message string.
 */
package exceptions;

public class LayoutException extends Exception
{
    public LayoutException(String msg)
    {
        super(msg);
    }
}
