package com.valtarex.standin;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in appliance (not the appliance itself): the files it holds in memory by
 * name, written and read over ASMP (AsmpServer) and made and loaded through the file control
 * variables (DsControls).
 */
public class ApplianceFiles
{
    private final Map<String, byte[]> m_files = new HashMap<String, byte[]>();

    public synchronized byte[] get(String szName)
    {
        return m_files.get(szName);
    }

    public synchronized void put(String szName, byte[] baData)
    {
        m_files.put(szName, baData);
    }
}
