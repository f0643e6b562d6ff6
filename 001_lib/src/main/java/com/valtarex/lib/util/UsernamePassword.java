/*
 * Holds a username and password pair as two strings that change together through one setter, which
 * both constructors also call.
 */
package com.valtarex.lib.util;

/******************************************************************************
 * Class used to hold a username and password.
 ******************************************************************************/

public class UsernamePassword
{

   /**
    * Both fields start as empty strings; setUsernamePassword stores its arguments unchanged, so a
    * null passed in comes back from the getters.
    */
   private String m_szUsername = "";
   private String m_szPassword = "";

   public UsernamePassword()
   {
      setUsernamePassword("", "");
   }

   public UsernamePassword(String szUsername, String szPassword)
   {
      setUsernamePassword(szUsername, szPassword);
   }

   public String getUsername()
   {
      return m_szUsername;
   }

   public String getPassword()
   {
      return m_szPassword;
   }

   public void setUsernamePassword(String szUsername, String szPassword)
   {
      m_szUsername = szUsername;
      m_szPassword = szPassword;
   }

}
