/*
 * Maps string keys to ReportObject values with two index-aligned lists, keeping insertion order
 * and giving positional access through keyAt and valueAt. Lookups are linear scans; put replaces a
 * value in place so its key keeps its position, and remove deletes from both lists at one index,
 * shifting later entries down.
 */
package R;

public class KeyedList extends ReportObject
{
	/**
	 * keys and values must always have equal length, since size reads keys only and valueAt uses
	 * the same index.
	 */
	private java.util.ArrayList keys = new java.util.ArrayList();
	private java.util.ArrayList values = new java.util.ArrayList();
	
	
	KeyedList()
	{
	}
	
	public final ReportObject get(String key)
	{
		int i = indexOfKey(key);
		ReportObject result;
		if (i < 0)
		{
			result = null;
		}
		else
		{
			result = valueAt(i);
		}
		return result;
	}
	
	final String keyOf(ReportObject value)
	{
		int i = indexOfValue(value);
		String result;
		if (i < 0)
		{
			result = null;
		}
		else
		{
			result = keyAt(i);
		}
		return result;
	}
	
	final void put(String key, ReportObject value)
	{
		int i = indexOfKey(key);
		if (i < 0)
		{
			keys.add(key);
			values.add(value);
		}
		else
		{
			setValueAt(i, value);
		}
	}
	
	final boolean remove(String key)
	{
		int i = indexOfKey(key);
		boolean result;
		if (i < 0)
		{
			result = false;
		}
		else
		{
			keys.remove(i);
			values.remove(i);
			result = true;
		}
		return result;
	}
	
	final void removeAll()
	{
		keys.clear();
		values.clear();
	}
	
	public final int size()
	{
		return keys.size();
	}
	
	private int indexOfKey(String key)
	{
		int result = -1;
		for (int i = 0;i < size();++i)
		{
			// Calls equals on the argument, so a null key throws NullPointerException, while a
			// stored null key is simply never matched.
			if (key.equals(keyAt(i)))
			{
				result = i;
				break;
			}
		}
		return result;
	}
	
	private int indexOfValue(ReportObject value)
	{
		int result = -1;
		for (int i = 0;i < size();++i)
		{
			// Uses the stored object's matches, so an entry whose matches returns false, as in
			// AxisConfig, is never found and keyOf returns null.
			if (valueAt(i).matches(value))
			{
				result = i;
				break;
			}
		}
		return result;
	}
	
	public final String keyAt(int index)
	{
		return (String)keys.get(index);
	}
	
	private void setValueAt(int index, ReportObject value)
	{
		values.set(index, value);
	}
	
	public final ReportObject valueAt(int index)
	{
		return (ReportObject)values.get(index);
	}
	
	final void addToElement(org.jdom.Element e)
	{
	}
	
	final boolean matches(ReportObject value)
	{
		return false;
	}
}
