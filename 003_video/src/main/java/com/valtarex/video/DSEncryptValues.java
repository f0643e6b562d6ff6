package com.valtarex.video;

/**
 * Values the older appliance types (phase6) hand back when their KVM connection is accepted and
 * that the session needs afterwards: the session key the appliance assigned. The session only
 * carries them; see DSConnect.dsConnectPhase6.
 */
class DSEncryptValues
{
    private int m_nSessionKey;

    DSEncryptValues(int nSessionKey)
    {
        m_nSessionKey = nSessionKey;
    }

    int getSessionKey()
    {
        return m_nSessionKey;
    }
}
