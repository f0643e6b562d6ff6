package com.valtarex.protocols.asmp;

/**
 * Name, type and size of a file on the appliance for ThreadAsmpSession.openWrite/openRead.
 * openRead fills in the size the appliance reports.
 */
public class AsmpFileInfo
{
    private String m_szFilename;
    private int m_nFileType;
    private long m_lFileSize;

    public AsmpFileInfo(String szFilename)
    {
        this(szFilename, 0, 0);
    }

    public AsmpFileInfo(String szFilename, int nFileType, long lFileSize)
    {
        m_szFilename = szFilename;
        m_nFileType = nFileType;
        m_lFileSize = lFileSize;
    }

    public String getFilename()
    {
        return m_szFilename;
    }

    public int getFileType()
    {
        return m_nFileType;
    }

    public long getFileSize()
    {
        return m_lFileSize;
    }

    public void setFileSize(int nFileSize)
    {
        m_lFileSize = nFileSize;
    }
}
