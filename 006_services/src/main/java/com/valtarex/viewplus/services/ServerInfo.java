/*
 * Holds the details of one server in memory: an ID, name, type and icon fixed at construction,
 * plus optional descriptive text fields that start empty and can be changed later through setters.
 * The three numbered custom fields share one getter and setter pair that selects the field by
 * number.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

public class ServerInfo
{
	// ///////////////////////////////////////////////////////////////////
	// Data Members
	//
	private int m_nID;
	private String m_szName;
	private String m_szType;
	private String m_szIcon;
	private String m_szCustomField1;
	private String m_szCustomField2;
	private String m_szCustomField3;
	private String m_szBrowserURL;
	private String m_szDescription;
	private String m_szContact;
	private String m_szContactPhone;
	private String m_szComment;
	
	// ///////////////////////////////////////////////////////////////////
	// Constructors
	//
	public ServerInfo( int nID, String szName, String szType, String szIcon )
	{
		// Fields not passed in start as empty strings, so their getters return "" rather than null
		// until they are set.
		m_nID = nID;
		m_szName = szName;
		m_szType = szType;
		m_szIcon = szIcon;
		
		// Builds values reasonably
		m_szCustomField1 = "";
		m_szCustomField2 = "";
		m_szCustomField3 = "";
		m_szBrowserURL = "";
		m_szDescription = "";
		m_szContact = "";
		m_szContactPhone = "";
		m_szComment = "";
	}
	
	public int getID()
	{ return( m_nID ); }
	
	public String getName()
	{ return( m_szName ); }
	
	public String getType()
	{ return( m_szType ); }
	
	public String getIcon()
	{ return( m_szIcon ); }
	
	/**
	 * Valid field numbers are 1 to 3; 0, 4 or any other value throws ExceptionInvalidArgument
	 * instead of returning a value.
	 */
	public String getCustomField( int nField )
		throws ExceptionInvalidArgument
	{
		switch( nField )
		{
			case( 1 ):
				return( m_szCustomField1 );
			case( 2 ):
				return( m_szCustomField2 );
			case( 3 ):
				return( m_szCustomField3 );
			default:
				throw new ExceptionInvalidArgument();
		}			
	}	
	
	/**
	 * Uses the same 1 to 3 numbering as getCustomField. The value is stored as given, with no
	 * check for null or length.
	 */
	public void setCustomField( int nField, String szValue )
		throws ExceptionInvalidArgument
	{
		switch( nField )
		{
			case( 1 ):
				m_szCustomField1 = szValue;
				break;
			case( 2 ):
				m_szCustomField2 = szValue;
				break;
			case( 3 ):
				m_szCustomField3 = szValue;
				break;
			default:
				throw new ExceptionInvalidArgument();
		}			
	}
	
	public String getBrowserURL()
	{ return( m_szBrowserURL ); }
	
	public void setBrowserURL( String szValue )
	{ m_szBrowserURL = szValue; }
	
	public String getDescription()
	{ return( m_szDescription ); }
	
	public void setDescription( String szValue )
	{ m_szDescription = szValue; }
	
	public String getContact()
	{ return( m_szContact ); }
	
	public void setContact( String szValue )
	{ m_szContact = szValue; }
	
	public String getContactPhone()
	{ return( m_szContactPhone ); }
	
	public void setContactPhone( String szValue )
	{ m_szContactPhone = szValue; }
	
	public String getComment()
	{ return( m_szComment ); }
	
	public void setComment( String szValue )
	{ m_szComment = szValue; }
}
