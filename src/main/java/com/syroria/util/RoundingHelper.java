package com.syroria.util;

/**
 * Rounds off a double
 */
public class RoundingHelper
{
    /** 
     * Rounds a double to the nearest int, halves away from zero
     * @param dValue the value to round
     * @return the rounded value
     */
    public final static int round(double dValue)
    {
        // Casting to int truncates toward zero, so negatives subtract 0.5: -2.5 becomes -3.
        if(dValue < 0)
           return (int)(dValue - .50d);
        else
            return (int)(dValue + .50d);
    }
}
