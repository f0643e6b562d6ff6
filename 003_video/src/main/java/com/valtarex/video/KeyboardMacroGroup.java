/*
 * Keeps a named, ordered list of keyboard macro names. Only names are stored, so membership,
 * lookup and removal all compare strings by equality, including the overloads that take a
 * KeyboardMacro and use its getName(). The copy constructor builds a separate list, so editing one
 * group leaves the other unchanged.
 */
package com.valtarex.video;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class KeyboardMacroGroup implements Serializable
{
    /**
     * iMaxSize only sets the Vector's initial capacity; adding more names than that still succeeds
     * because the Vector grows.
     */
    public KeyboardMacroGroup( String name, int iMaxSize )
    {
        m_strName = name;

        try
        {
            m_vectorMacrosInGroup = new Vector(iMaxSize);
        }
        catch ( NegativeArraySizeException exception)
        {
            m_vectorMacrosInGroup = new Vector(1);
        }
    }

    public KeyboardMacroGroup ( KeyboardMacroGroup keyboardMacroGroup)
    {
    	Enumeration enumeration;

    	m_strName = keyboardMacroGroup.m_strName;
    	// Copies each name into a new Vector, so later adds or removes on either group do not show
    	// in the other.
    	m_vectorMacrosInGroup = new Vector(keyboardMacroGroup.m_vectorMacrosInGroup.size());
    	
    	for (enumeration = keyboardMacroGroup.m_vectorMacrosInGroup.elements(); enumeration.hasMoreElements();)
    	{
    		String strMacroName = new String((String)enumeration.nextElement());

    		m_vectorMacrosInGroup.add(strMacroName);    	
    	}
    }

    public void addMacroToGroup( KeyboardMacro keyboardmacroMacroToAdd )
    {
        m_vectorMacrosInGroup.add( keyboardmacroMacroToAdd.getName() );
    }

    /**
     * Duplicates are not checked, so adding the same name twice stores it twice and size() counts
     * both.
     */
    public void addMacroToGroup( String strMacroToAdd )
    {
        m_vectorMacrosInGroup.add( strMacroToAdd );
    }

    public void removeMacroFromGroup( KeyboardMacro keyboardmacroMacroToRemove )
    {
        m_vectorMacrosInGroup.remove( keyboardmacroMacroToRemove.getName() );
    }

    /**
     * Vector.remove drops only the first equal entry: with ["a","b","a"], removing "a" leaves
     * ["b","a"].
     */
    public void removeMacroFromGroup( String strMacroToRemove )
    {
        m_vectorMacrosInGroup.remove( strMacroToRemove );
    }

    public void removeAllMacrosFromGroup( )
    {
        m_vectorMacrosInGroup.removeAllElements();
    }

    public String getMacroInGroup( int iIndex)
    {
        String strMacroName;

        // An index below zero, or at or past size(), makes Vector.get throw; the method then
        // returns an empty string instead of passing the exception on.
        try
        {
            strMacroName = (String)m_vectorMacrosInGroup.get(iIndex);
        }
        catch(ArrayIndexOutOfBoundsException exception)
        {
            strMacroName = "";
        }

        return strMacroName;
    }

    public int size()
    {
        return m_vectorMacrosInGroup.size();
    }


    public boolean isMacroInGroup( KeyboardMacro keyboardmacroMacroToTest )
    {
        return m_vectorMacrosInGroup.contains( keyboardmacroMacroToTest.getName() );
    }

    public boolean isMacroInGroup( String strKeyboardMacro )
    {
        return m_vectorMacrosInGroup.contains( strKeyboardMacro );
    }

    public final String getName()
    {
        return m_strName;
    }

    protected final void setName( String strName )
    {
        m_strName=strName;
    }

    /**
     * Returns a new array in insertion order, so callers may change it without touching the group.
     */
    public String[] getMacroNames()
    {
        String [] rgstrMacros = new String[m_vectorMacrosInGroup.size()];

        for( int i = 0 ; i < m_vectorMacrosInGroup.size(); i++ )
        {
            rgstrMacros[i] = (String)m_vectorMacrosInGroup.get(i);
        }
        return rgstrMacros;
    }

    private String m_strName;
    private Vector m_vectorMacrosInGroup;

}
