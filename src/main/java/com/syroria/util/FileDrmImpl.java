/*
 * Declares a one-method contract that converts a file named by a string and reports a boolean
 * result.
 */
package com.syroria.util;

public interface FileDrmImpl
{
    public boolean convertFile(String fileName);
}
