/*
 * Lets an object report whether it supports string comparison.
 */
package com.valtarex.lib.util;

public interface InterfaceStringComparable
{
	boolean isStringComparable();
}
