/*
 * Opens an SSL client socket to a host and port with a fixed list of cipher suites, or with one
 * anonymous DES suite when the caller asks for it. It first loosens the JVM-wide TLS algorithm
 * restrictions, then connects, enables the suites, runs the handshake and waits for a listener to
 * report completion. On success the socket is returned with its read timeout cleared; on any
 * failure it is closed before an exception is thrown.
 */
package com.valtarex.protocols.socket;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.Security;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLHelper
{
    // Poll interval in milliseconds while waiting for the ssl handshake
    // to complete in the createSSLSocket method.
    private static final int timeIncrement = 100;
    
    /**
     * The connectTimeout value in milliseconds serves three purposes: the TCP connect limit, the
     * read timeout during the handshake, and the time budget for the completion poll.
     */
    public static SSLSocket createSSLSocket(String host, int tcpPort,
            int connectTimeout, boolean useDESCipherSuiteOnly) throws ExceptionRequestFailed, SSLException
    {
        final String ANON_DES_CIPHER_SUITE[] = { "SSL_DH_anon_WITH_DES_CBC_SHA" };

        String[] cipherSuiteList = {
            "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA", 
            "SSL_DH_anon_WITH_RC4_128_MD5",
            "SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA",
            "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5",
            "SSL_DHE_DSS_WITH_DES_CBC_SHA",
            "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
            "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA",
            "SSL_RSA_WITH_RC4_128_MD5",
            "SSL_RSA_WITH_RC4_128_SHA",
            "SSL_RSA_WITH_DES_CBC_SHA",
            "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
            "SSL_RSA_WITH_NULL_MD5",
            "SSL_RSA_WITH_NULL_SHA",
            "SSL_RSA_EXPORT_WITH_RC4_40_MD5"
        };

        SSLSocket sslSocket = null;

        
        // The single anonymous DES suite replaces the whole list rather than being added to it.
        if (useDESCipherSuiteOnly)
            cipherSuiteList = ANON_DES_CIPHER_SUITE;


        try
        {
            // Since JDK 17 the default security settings disable every suite in the list above
            // (anon, RC4, DES, 3DES, NULL, TLSv1/1.1): allow them again, before the first TLS use.
            Trace.logInfo("SSLHelper:createSSLSocket", "createSSLSocket() Allowing the appliance cipher suites");
            // This sets a process-wide security property, so it also changes what every later TLS
            // connection in the same JVM may negotiate.
            Security.setProperty("jdk.tls.disabledAlgorithms", "SSLv3, DTLSv1.0");

            Trace.logInfo("SSLHelper:createSSLSocket", "createSSLSocket() About to get the SSLSocketFactory");
            SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

            Trace.logInfo("SSLHelper:createSSLSocket",
                    "createSSLSocket() About to create an SSLSocket to Address=" + host + " TCP port=" + tcpPort);
            sslSocket = (SSLSocket) sslSocketFactory.createSocket();
            sslSocket.connect(new InetSocketAddress(host, tcpPort), connectTimeout);

            Trace.logInfo("SSLHelper:createSSLSocket", "createSSLSocket() About to enable the list of cipher suites");
            // An unsupported suite name makes this call throw IllegalArgumentException, which the
            // generic catch turns into ExceptionRequestFailed.
            sslSocket.setEnabledCipherSuites(cipherSuiteList);

            String enabledList[] = sslSocket.getEnabledCipherSuites();
            Trace.logInfo("SSLHelper:createSSLSocket", "createSSLSocket() --- Enabled cipher suites list");
            for (int i = 0; i < enabledList.length; i++)
            {
                Trace.logInfo("SSLHelper:createSSLSocket", "    " + enabledList[i]);
            }

            // A handshake read that stalls longer than this ends in a SocketTimeoutException,
            // which is handled by the generic catch rather than the SSLException one.
            sslSocket.setSoTimeout(connectTimeout);

            SSLHandshakeCompletedListener completedListener = new SSLHandshakeCompletedListener();

            Trace.logInfo("SSLHelper:createSSLSocket",
                    "createSSLSocket() SSLSocket created, about to listen for handshake");
            sslSocket.addHandshakeCompletedListener(completedListener);
            sslSocket.startHandshake();
            
            // The integer division sets the number of polls: 5000 ms gives 50 polls of 100 ms, and
            // any timeout below 100 gives 0, so the loop is skipped and only the check below
            // decides.
            int cycles = connectTimeout / timeIncrement;
            
            int i = 0;
            
            // The listener may be notified on another thread, so its flag can still be false just
            // after startHandshake returns.
            while (completedListener.isHandshakeCompleted() == false && i < cycles)
            {
                try
                {
                    Thread.sleep(timeIncrement);                    
                }                
                catch (InterruptedException e)
                {
                    //ignore
                }
                
                i++;
            }
                        
            // A timeout of 0 lets later reads block without limit once the session is usable.
            if (completedListener.isHandshakeCompleted() || sslSocket.getSession().isValid())//reset timeout to infinity
                sslSocket.setSoTimeout(0);
            else//Handshake failed to complete
            {
                sslSocket.close();
                Trace.logError("SSLHelper:createSSLSocket", "SSL handshake did not complete in timeout");
                throw new ExceptionRequestFailed();
            }

            Trace.logInfo("SSLHelper:createSSLSocket", "The SSLSocket was created successfully and the handshake completed");
        }
        catch (SSLException e)
        {
            Trace.logError("SSLHelper:createSSLSocket", "Failed to establish SSL connection ", e);
            closeQuietly(sslSocket);
            // An SSLException is rethrown unchanged so callers can tell SSL failures apart from
            // other connection errors.
            throw e;
        }
        catch (Exception e)
        {
            Trace.logError("SSLHelper:createSSLSocket", "Failed to establish SSL connection ", e);
            closeQuietly(sslSocket);
            throw new ExceptionRequestFailed("Unable to connect to host");
        }

        return sslSocket;
    }

    /**
     * The socket is null when the failure happened before createSocket returned, and any close
     * error is swallowed so the original exception is the one the caller sees.
     */
    private static void closeQuietly(SSLSocket socket)
    {
        if (socket == null)
            return;
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
            //ignore
        }
    }
}
