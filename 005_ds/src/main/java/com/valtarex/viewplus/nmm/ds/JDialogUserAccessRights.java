/*
 * Modal-style dialog that edits which servers one user may reach, shown as a "no access" list and
 * an "allow access" list side by side. showUser fills the allowed model from the user's servers
 * and the denied model from the parent panel's servers that the user does not hold, then shows the
 * dialog through the base class because the setVisible override rejects true. Add and Remove move
 * the selected Server objects between the two models, and selection listeners keep only one list
 * selected at a time. OK copies the allowed model back into the user and flags the parent dialog;
 * Cancel closes without touching the user.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Patch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
*
* A dialog for managing access to servers for a given user.
*
*/
public class JDialogUserAccessRights extends JDialogCentered
{
	/**
	 * Shared text table for every label and message; it is loaded when the class is first used, so
	 * a missing bundle fails class initialization.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel m_jpNorthPanel = new JPanel();
	JPanel m_jpCenterPanel = new JPanel();
	JPanel m_jpSouthPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_jlName = new JLabel();
	JLabel m_jlNameValue = new JLabel();
	JPanel jPanel4 = new JPanel();
	JButton m_jbAdd = new JButton();
	JButton m_jbRemove = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel jPanel5 = new JPanel();
	JButton m_jbHelp = new JButton();
	JButton m_jbCancel = new JButton();
	JButton m_jbOk = new JButton();
	JLabel m_jlAllowAccessTo = new JLabel();
	JLabel m_jlNoAcessTo = new JLabel();
	JListValtarex m_jlNoAccessList = new JListValtarex();
	JListValtarex m_jlAllowAccessList = new JListValtarex();
	/**
	 * Models behind the allowed and denied lists; they hold the Server objects themselves, so OK
	 * hands the same instances back to the user.
	 */
	protected DefaultListModel m_dlmAccessAllowedServerList;
	protected DefaultListModel m_dlmAccessDeniedServerList;
	/**
	 * Panel that owns the full server list; it is taken from the parent dialog and read by
	 * showUser.
	 */
	protected JPanelUsersSettings m_jpusParent;
	JScrollPane m_jspNoAccessList = new JScrollPane();
	JScrollPane m_jscAllowAccessList = new JScrollPane();
	/**
	 * User being edited; set by showUser and written only when OK is pressed.
	 */
	protected JPanelUsersSettings.User m_uUser;
	protected JDialogAddUser m_jdauParent;
	/**
	 * Reset by showUser and set whenever Add or Remove moves an entry.
	 */
	protected boolean m_bIsModified = false;

	/**
	 * Constructs this dialog box.
	* @exception	ExceptionConstructorFailed	Thrown if this object cannot
	*			be constructed.
	 */
	public JDialogUserAccessRights( JDialogAddUser jdauParent )
		throws ExceptionConstructorFailed
	{
		super(jdauParent, res.getString("IDS_User_access_rights"), true);
		try
		{
			m_jdauParent = jdauParent;
			// showUser later reads the complete server list from this panel to build the denied
			// list.
			m_jpusParent = jdauParent.m_jpusParent;

			// Components must be created and laid out before the sizing and model binding below
			// use them.
			jbInit();

			// Both scroll panes get the same fixed preferred size (150 x 200), so the two lists
			// stay equally wide whatever they contain.
			m_jscAllowAccessList.setPreferredSize( new Dimension( 150, 200 ) );
			m_jspNoAccessList.setPreferredSize( new Dimension( 150, 200 ) );
			m_dlmAccessAllowedServerList = new DefaultListModel();
			m_dlmAccessDeniedServerList = new DefaultListModel();
			m_jlAllowAccessList.setModel( m_dlmAccessAllowedServerList );
			m_jlNoAccessList.setModel( m_dlmAccessDeniedServerList );
			setSize( this.getPreferredSize() );
			setLocationRelativeTo(jdauParent);

			// Selecting in the allowed list clears the denied list, which fires that list's
			// listener with an empty selection and disables Add; Remove is enabled only while at
			// least one allowed entry is selected.
			m_jlAllowAccessList.addListSelectionListener( new ListSelectionListener()
				{
					public void valueChanged( ListSelectionEvent e )
					{
						boolean bSelected = (m_jlAllowAccessList.getSelectedIndices().length > 0);
						if ( bSelected )
							m_jlNoAccessList.clearSelection();
						m_jbRemove.setEnabled( bSelected );
					}
				});

			// Mirror of the allowed-list listener: a denied selection clears the allowed list and
			// enables Add only while something is selected.
			m_jlNoAccessList.addListSelectionListener( new ListSelectionListener()
				{
					public void valueChanged( ListSelectionEvent e )
					{
						boolean bSelected = (m_jlNoAccessList.getSelectedIndices().length > 0);
						if ( bSelected )
							m_jlAllowAccessList.clearSelection();
						m_jbAdd.setEnabled( bSelected );
					}
				});
			// No entry is selected yet, so neither move button may act until a listener enables
			// it.
			m_jbAdd.setEnabled( false );
			m_jbRemove.setEnabled( false );
			setResizable( false );
			
			ButtonPanel.equalize(jPanel5);
 
		}
		catch (Exception ex)
		{
			((JPanelDsAmpPanel) m_jpusParent).logError( res.getString("IDS_Exception_") + ex.getMessage() );
				// Any failure while building is logged through the parent panel and rethrown, so
				// the caller never receives a half-built dialog.
				throw new ExceptionConstructorFailed(
								res.getString("IDS_Creating_user_access"));
		}
		// Runs only after a successful build; pack recomputes the final size from the laid-out
		// components.
		pack();
		// Keyboard focus starts on the denied list, where servers are picked for adding.
		m_jlNoAccessList.requestFocus();
		
		new Patch().fixNonResizableDlg(this);

	}

// Associations
	Border border1;
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	FlowLayout flowLayout1 = new FlowLayout();

	/**
	 * Initializes GUI components.
	 */
	private void jbInit()
		throws Exception
	{

		border1 = BorderFactory.createLineBorder(Color.gray,2);
		this.getContentPane().setLayout( borderLayout1 );
		m_jpCenterPanel.setLayout( gridBagLayout1 );
		m_jlName.setHorizontalAlignment(SwingConstants.LEFT);
		m_jlName.setText(res.getString("IDS_Name_"));
		m_jlNameValue.setText("");
		m_jbAdd.setText(res.getString("IDS_Add_with_arrow"));
		m_jbAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbAdd_actionPerformed( e );
			}
		});
		m_jbRemove.setText(res.getString("IDS_Remove"));
		m_jbRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbRemove_actionPerformed( e );
			}
		});
		m_jpNorthPanel.setLayout( gridBagLayout2 );
		jPanel4.setLayout(gridBagLayout3);
		m_jpSouthPanel.setLayout(gridBagLayout4);
		m_jbHelp.setText(res.getString("IDS_Help"));
		m_jbHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbHelp_actionPerformed( e );
			}
		});
		m_jbCancel.setText(res.getString("IDS_Cancel"));
		m_jbCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbCancel_actionPerformed( e );
			}
		});
		m_jbOk.setText(res.getString("IDS_OK"));
		m_jbOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbOk_actionPerformed( e );
			}
		});
		jPanel5.setLayout(flowLayout1);
		m_jlAllowAccessTo.setText(res.getString("IDS_Allow_access_to_"));
		m_jlNoAcessTo.setText(res.getString("IDS_No_access_to_"));
		this.getContentPane().add(m_jpNorthPanel, BorderLayout.NORTH);
		// North row: name caption at column 0, the user's name stretching across column 1, and a
		// separator spanning both columns on row 1.
		m_jpNorthPanel.add( m_jlName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		m_jpNorthPanel.add( m_jlNameValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		m_jpNorthPanel.add( new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
		this.getContentPane().add(m_jpCenterPanel, BorderLayout.CENTER);
		// Centre grid: column 0 holds the denied list, column 1 the Add/Remove pair, column 2 the
		// allowed list; lists sit on row 2 with their captions above.
		m_jpCenterPanel.add(jPanel4,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add( m_jbAdd, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		jPanel4.add( m_jbRemove, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// Both lists carry weight 1.0 in each direction, so they share any spare space equally.
		m_jpCenterPanel.add( m_jspNoAccessList,  new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
		m_jspNoAccessList.getViewport().add(m_jlNoAccessList, null);
		m_jpCenterPanel.add(m_jscAllowAccessList, new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
		m_jscAllowAccessList.getViewport().add(m_jlAllowAccessList, null);
		// This caption spans rows 0 and 1 so it lines up with the denied-list caption placed on
		// row 1.
		m_jpCenterPanel.add(m_jlAllowAccessTo,  new GridBagConstraints(2, 0, 1, 2, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
		m_jpCenterPanel.add(m_jlNoAcessTo,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
		this.getContentPane().add(m_jpSouthPanel, BorderLayout.SOUTH);
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the OK/Cancel/Help row takes
		// the rest of the line and is anchored to the right.
		m_jpSouthPanel.add(jPanel5,  new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		jPanel5.add(m_jbOk, null);
		jPanel5.add(m_jbCancel, null);
		jPanel5.add(m_jbHelp, null);
	}

	/**
	 * Only allows hiding the dialog; use showUser to display it.
	 * @param bShow must be false, true throws a RuntimeException
	 */
	public void setVisible( boolean bShow )
	{
		// Showing must go through showUser, which fills both lists first; hiding passes straight
		// through.
		if ( bShow )
			throw new RuntimeException("Do not call JDialogUserAccessRights.setVisible directly.  Call show(user) or hide() instead.");
		super.setVisible( bShow );
	}

	/**
	* Fills both lists from the given user's servers and shows the dialog.
	*/
	public void showUser( JPanelUsersSettings.User user )
		throws Exception
	{
		// Each showing starts unmodified and with empty models, so entries from a previously shown
		// user cannot remain.
		m_bIsModified = false;
		m_uUser = user;
		m_jlNameValue.setText( user.m_szName );
		// add the data to each list
		m_dlmAccessAllowedServerList.removeAllElements();
		m_dlmAccessDeniedServerList.removeAllElements();

		// Used as a set of the user's servers, keyed by Server equality; e.g. user holds A, panel
		// holds A, B, C gives allowed [A] and denied [B, C].
		Hashtable htSelected = new Hashtable();
		int nSize = user.getServerCount();
		for ( int i = 0; i < nSize; i += 1 )
		{
			JPanelUsersSettings.Server server = user.getServerAt( i );
			m_dlmAccessAllowedServerList.addElement( server );
			htSelected.put( server, server );
		}

		nSize = m_jpusParent.getServerCount();
		for ( int i = 0; i < nSize; i += 1 )
		{
			JPanelUsersSettings.Server server = m_jpusParent.getServerAt( i );
			if ( htSelected.get( server ) == null )
				m_dlmAccessDeniedServerList.addElement( server );
		}
		// OK becomes the default button, so Enter confirms.
		getRootPane().setDefaultButton( m_jbOk );
		// Calls the base class directly because the override in this class rejects true.
		super.setVisible( true );
	}

	// m_jbOk - synchronize the display list with the user lists.
	void m_jbOk_actionPerformed( ActionEvent e )
	{
		// The user's list is replaced wholesale, taking the order of the allowed model.
		m_uUser.clearServerList();

		int nSize = m_dlmAccessAllowedServerList.getSize();
		for ( int i = 0; i < nSize; i += 1 )
		{
			JPanelUsersSettings.Server server = (JPanelUsersSettings.Server)m_dlmAccessAllowedServerList.get( i );
			m_uUser.addServer(server);
		}

		// The parent is flagged on every OK, even when no entry was moved.
		m_jdauParent.setAccessListModified( true );
		this.setVisible( false );
		dispose();
	}

	// m_jbCancel - leave the display list alone - don't modify any
	//	internal lists.
	void m_jbCancel_actionPerformed( ActionEvent e )
	{
		// The models only held references, so closing here leaves the user's server list as it
		// was.
		this.setVisible( false );
		dispose();
	}

	// m_jbHelp - run help
	void m_jbHelp_actionPerformed( ActionEvent e )
	{
		// The help bundle is loaded on each click; if loading fails the error is traced and no
		// page opens.
		ResourceBundle rbHelp = null;
		try
		{
			Trace.logInfo( "Help", "Loading Help.properties resource bundle" );
			rbHelp = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Help");
			Trace.logInfo( "Help", "Successfully loaded Help.properties" );
		}
		catch ( Exception te )
		{
			Trace.logError( "Help", "FAILED TO LOAD com.valtarex.viewplus.nmm.ds.Help" );
			return;
		}
		LaunchBrowserHelp.showPage( rbHelp.getString("IDH_USER_ACCESS_RIGHTS") );
	}

	// m_jbAdd_actionPerformed - move the selected servers to the allowed list
	void m_jbAdd_actionPerformed( ActionEvent e )
	{
		// Selected values are copied into an array before either model changes, so removing
		// entries cannot shift what is still to be moved; each goes to the end of the allowed
		// list.
		Object aoSelect[] = m_jlNoAccessList.getSelectedValues();
		int nSize = aoSelect.length;
		for ( int i = 0; i < nSize; i += 1 )
		{
			m_dlmAccessAllowedServerList.addElement( aoSelect[i] );
			m_dlmAccessDeniedServerList.removeElement( aoSelect[i] );
		}
		// Clearing the selection and disabling Add stops a second click from moving entries that
		// are already gone.
		m_jlNoAccessList.clearSelection();
		m_jbAdd.setEnabled( false );
		m_bIsModified = true;
	}

	// m_jbRemove_actionPerformed - move the selected servers to the denied list
	void m_jbRemove_actionPerformed( ActionEvent e )
	{
		// Same move in the other direction: selected allowed entries are appended to the end of
		// the denied list.
		Object aoSelect[] = m_jlAllowAccessList.getSelectedValues();
		int nSize = aoSelect.length;
		for ( int i = 0; i < nSize; i += 1 )
		{
			m_dlmAccessAllowedServerList.removeElement( aoSelect[i] );
			m_dlmAccessDeniedServerList.addElement( aoSelect[i] );
		}
		m_jlAllowAccessList.clearSelection();
		m_jbRemove.setEnabled( false );
		m_bIsModified = true;
	}
}
