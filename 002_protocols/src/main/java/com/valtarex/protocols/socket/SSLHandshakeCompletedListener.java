/*
 * Logs the negotiated cipher suite when the SSL handshake finishes and sets a flag that SSLHelper
 * reads by polling.
 */
package com.valtarex.protocols.socket;

import com.valtarex.lib.debug.Trace;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/**
 * Records that the SSL handshake of a socket has completed; SSLHelper polls it.
 */
public class SSLHandshakeCompletedListener implements HandshakeCompletedListener
{
    /**
     * Volatile because JSSE may call handshakeCompleted on a different thread from the one that
     * polls the flag.
     */
    private volatile boolean m_bHandshakeCompleted = false;

    public void handshakeCompleted(HandshakeCompletedEvent event)
    {
        Trace.logInfo("SSLHelper:Handshake", "Handshake completed, cipher suite " + event.getCipherSuite());
        // The flag is set once and never reset, so one listener covers one handshake.
        m_bHandshakeCompleted = true;
    }

    public boolean isHandshakeCompleted()
    {
        return m_bHandshakeCompleted;
    }
}
