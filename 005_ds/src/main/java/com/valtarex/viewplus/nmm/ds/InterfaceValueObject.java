/*
 * Declares a comparable value holder whose value can be read back as an integer, long, string or
 * byte array, where any of these reads may throw.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.util.InterfaceStringComparable;

public interface InterfaceValueObject extends Comparable, InterfaceStringComparable
{
    Object getValue();

    void setValue(Object value);
    
    Integer getInteger() throws Exception;

    Long getLong() throws Exception;
    
    String getString() throws Exception;
    
    byte[] getByteArray() throws Exception;
}
