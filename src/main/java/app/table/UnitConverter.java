package app.table;

public class UnitConverter {

	/**
	 * Converts points to HWP units (1 point = 0.35277777 mm, scaled by 70.865).
	 * 
	 * @param x
	 * @return HWP units
	 */
	public final static short pointsToHwpUnits(short x) {
		// Adding 0.5 rounds to nearest for positive input; large inputs overflow the short cast.
		// Example: 10 points gives 250.
		return (short)(x * 0.35277777777777777777 * 70.865000 + 0.5);
	}
	
	public final static short scaleBy25(short x) {
		return (short)(x*25);
	}
}
