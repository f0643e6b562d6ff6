/*
 * Immutable triple of a variable name, an integer value and its label. The package-private
 * constructor sets all three and the getters return them unchanged, so the name may be null.
 */
package com.valtarex.viewplus.nmm.ds;

public class MibEnumObject
{
    MibEnumObject(String szOidName, int nIntValue, String szStrValue)
    {
        m_szOidName = szOidName;
        m_nIntValue = nIntValue;
        m_szStrValue = szStrValue;
    }

    public String getOidName()
    {
        return m_szOidName;
    }

    public int getIntValue()
    {
        return m_nIntValue;
    }

    public String getStrValue()
    {
        return m_szStrValue;
    }

    private String m_szOidName;
    private int m_nIntValue;
    private String m_szStrValue;
}
