package com.valtarex.video;

/**
 * Values the older appliance types (phase6) hand back when their KVM connection is accepted: the
 * session key the appliance assigned; see DSConnect.dsConnectPhase6. The viewer hands them to
 * ApplianceSessionDS, which reads none of them.
 */
class DSEncryptValues
{
    private int m_nSessionKey;

    DSEncryptValues(int nSessionKey)
    {
        m_nSessionKey = nSessionKey;
    }
}
