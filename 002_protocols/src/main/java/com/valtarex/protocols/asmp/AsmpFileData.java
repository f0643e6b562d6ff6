package com.valtarex.protocols.asmp;

/**
 * One numbered block (from 1) of a file read from or written to the appliance over ASMP.
 */
public class AsmpFileData
{
    private int m_nBlockNumber;
    private byte[] m_baData;

    public AsmpFileData(int nBlockNumber)
    {
        this(nBlockNumber, null);
    }

    public AsmpFileData(int nBlockNumber, byte[] baData)
    {
        m_nBlockNumber = nBlockNumber;
        m_baData = baData;
    }

    public int getBlockNumber()
    {
        return m_nBlockNumber;
    }

    public void setBlockNumber(int nBlockNumber)
    {
        m_nBlockNumber = nBlockNumber;
    }

    public byte[] getData()
    {
        return m_baData;
    }

    public void setData(byte[] baData)
    {
        m_baData = baData;
    }
}
