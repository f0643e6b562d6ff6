/*
 * Holds the settings of one protocol session: a session type code, an SSL flag, the target
 * address, a username, a community or password string, a timeout and a retry count. Both
 * constructors and setSessionInfoNone route through setSessionInfo, so every write to the fields
 * goes through that method, and the getters return the values as stored.
 */
package com.valtarex.protocols.snmp;

import java.net.InetAddress;

public class SnmpSessionInfo
 {
  /**
   * Codes stored in m_nSessionType, and SESSION_TYPE_NONE marks an empty session.
   */
  public static final int SESSION_TYPE_NONE = 0;
  public static final int SESSION_TYPE_SNMP = 1;
  public static final int SESSION_TYPE_ASMP = 2;
  public static final int SESSION_TYPE_AIDP = 3;

  // member variables
  int m_nSessionType = SESSION_TYPE_NONE;
  InetAddress m_iaAddress = null;
  String m_szUsername = "";
  String m_szCommunityPassword = "";
  /**
   * These initial values (30 and 3) match the defaults that the no-arg constructor and
   * setSessionInfoNone pass in.
   */
  int m_nTimeout = 30;
  int m_nRetries = 3;
  boolean m_bSSL = false;

  public SnmpSessionInfo()
   {
    super();
    setSessionInfo( SESSION_TYPE_NONE, false, null, "", "", 30, 3 );
   }

  public SnmpSessionInfo(
   int nSessionType, boolean bSSL, InetAddress iaAddress,
   String szUsername, String szCommunityPassword, int nTimeout, int nRetries)
   {
    setSessionInfo( nSessionType, bSSL, iaAddress, szUsername, szCommunityPassword, nTimeout, nRetries );
   }

  /**
   * Stores all seven values without checks, so a null string or a negative timeout is kept as
   * given.
   */
  public void setSessionInfo(
   int nSessionType, boolean bSSL, InetAddress iaAddress,
   String szUsername, String szCommunityPassword, int nTimeout, int nRetries)
   {
    m_nSessionType = nSessionType;
    m_bSSL = bSSL;
    m_iaAddress = iaAddress;
    m_szUsername = szUsername;
    m_szCommunityPassword = szCommunityPassword;
    m_nTimeout = nTimeout;
    m_nRetries = nRetries;
   }

  /**
   * Resets the session info to an empty session with default timeout and retries.
   */
  public void setSessionInfoNone()
   {
    setSessionInfo( SESSION_TYPE_NONE, false, null, "", "", 30, 3 );
   }

  public int getSessionType()
   {
    return m_nSessionType;
   }

  public boolean isSSL()
   {
    return m_bSSL;
   }

  public InetAddress getAddress()
   {
    return m_iaAddress;
   }

  public String getUsername()
   {
    return m_szUsername;
   }

  public String getCommunityPassword()
   {
    return m_szCommunityPassword;
   }

  public int getTimeout()
   {
    return m_nTimeout;
   }

  public int getRetries()
   {
    return m_nRetries;
   }

 }
