/*
 * Public name and value strings with getters. clone makes a shallow copy that shares both strings
 * and returns null only if Object.clone refuses.
 */
package app.expr.node;

import app.expr.api.DebugLog;

public class NameValuePair
	implements Cloneable
{

	public String name;
	public String value;

	public NameValuePair()
	{
	}

	public final String getName()
	{
		return name;
	}

	public final String getValue()
	{
		return value;
	}

	public final Object clone()
	{
		try
		{
			return super.clone();
		}
		catch(CloneNotSupportedException clonenotsupportedexception)
		{
			DebugLog.printLine(clonenotsupportedexception);
		}
		return null;
	}
}
