/*
 * Shows a modal dialog that sends one SNMP variable binding at a time as a Get, GetNext or Set,
 * either once or repeatedly, and displays the reply. Each button handler calls request, which
 * builds a one-entry binding list from the OID combo, the type combo and the value text, stores it
 * in the shared SnmpRequest and starts a SingleRequestPollThread. That thread disables the inputs
 * and sends the request through the SNMP, ASMP or AIDP session named by the session info. It
 * writes each reply back into the same fields and counts passes and fails until its repeat count
 * runs out or Cancel stops it. Its cleanup re-enables the inputs and clears the thread field, so
 * Cancel then hides the dialog instead of stopping a run.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JDialogSingleBindRequest extends JDialog
{

	/**
	 * Builds the components through the chained constructor first, then keeps the sessions and
	 * creates the one SnmpRequest that every later run reuses; request replaces its binding list
	 * and request type each time, so only the address, community, timeout and retries set here
	 * carry over between runs.
	 */
	public JDialogSingleBindRequest( Frame parent, ThreadSnmpService snmp, ThreadAsmpSession AsmpSession,  AidpSession AidpSession, SnmpSessionInfo sessioninfo )
	{
		this( parent, "Single Bind Request", true );
		m_snmp = snmp;
		m_AsmpSession = AsmpSession;
		m_AidpSession = AidpSession;
		m_sessioninfo = sessioninfo;
		// 160 = GetRequest
		m_request = new SnmpRequest( null, m_sessioninfo.getAddress(),
		                             m_sessioninfo.getCommunityPassword(),
		                             160,
		                             m_sessioninfo.getTimeout(),
		                             m_sessioninfo.getRetries() );
	}

	public JDialogSingleBindRequest( Frame parent, String title, boolean modal )
	{
		// Any exception from jbInit is only printed, so the dialog can still be shown with partly
		// built components.
		super( parent, title, modal );
		try
		{
			jbInit();
			pack();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	public JDialogSingleBindRequest()
	{
		this( null, "", false );
	}

	//Component initialization
	void jbInit() throws Exception
	{
		// Puts the OID, type, value and pass/fail fields in a grid on panelComponents in column 0
		// of the content pane, and a vertical column of command buttons in column 1.
		titledBorder1 = new TitledBorder( "" );
		panelComponents.setLayout( gridBagLayout1 );
		getContentPane().setLayout( gridBagLayout2 );
		jTextAreaValue.setBorder( null );
		jTextAreaValue.setLineWrap( true );
		jLabelObject.setText( "Object Identifier (OID):" );
		jLabelPass.setText( "Pass:" );
		jLabelFail.setText( "Fail:" );
		jLabelAsnType.setText( "ASN Type:" );
		titledBorder1.setTitle( "Value" );
		jLabelValue.setText( "Value:" );
		jButtonGetOne.setText( "Get (1)" );
		jButtonGetOne.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jButtonGetOne_actionPerformed( e );
			}
		} );
		jButtonGetMulti.setText( "Get (n)" );
		jButtonGetMulti.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jButtonGetMulti_actionPerformed( e );
			}
		} );
		jButtonGetNext.setText( "GetNext" );
		jButtonGetNext.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jButtonGetNext_actionPerformed( e );
			}
		} );
		jButtonSetOne.setText( "Set (1)" );
		jButtonSetOne.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jButtonSetOne_actionPerformed( e );
			}
		} );
		jButtonSetMulti.setText( "Set (n)" );
		jButtonSetMulti.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jButtonSetMulti_actionPerformed( e );
			}
		} );
		jPanelButtons.setLayout( gridBagLayout3 );
		jButtonCancel.setText( "Cancel" );
		jButtonCancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				jButtonCancel_actionPerformed( e );
			}
		} );
		// The OID combo is editable so any OID can be typed in, and the reply from a run is
		// written back into it; the pass and fail fields only display counters.
		jComboBoxObject.setEditable( true );
		jTextFieldPass.setEditable( false );
		jTextFieldFail.setEditable( false );
		panelComponents.add( jLabelPass, new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0
		                                                         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 12, 12, 12, 0 ), 0, 0 ) );
		panelComponents.add( jTextFieldPass, new GridBagConstraints( 1, 6, 1, 1, 1.0, 0.0
		                                                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 12, 0 ), 120, 3 ) );
		panelComponents.add( jTextAreaValue, new GridBagConstraints( 0, 5, 4, 1, 1.0, 1.0
		                                                             , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 0, 0 ), 0, 79 ) );
		panelComponents.add( jLabelValue, new GridBagConstraints( 0, 4, 3, 1, 0.0, 0.0
		                                                          , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 12, 12, 0, 0 ), 0, 0 ) );
		panelComponents.add( jTextFieldFail, new GridBagConstraints( 3, 6, 1, 1, 1.0, 0.0
		                                                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 12, 0 ), 120, 3 ) );
		panelComponents.add( jLabelFail, new GridBagConstraints( 2, 6, 1, 1, 0.0, 0.0
		                                                         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 12, 12, 12, 0 ), 0, 0 ) );
		panelComponents.add( jComboBoxAsnType, new GridBagConstraints( 0, 3, 4, 1, 1.0, 0.0
		                                                               , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 0, 0 ), 200, 3 ) );
		panelComponents.add( jLabelObject, new GridBagConstraints( 0, 0, 5, 1, 0.0, 0.0
		                                                           , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 12, 12, 0, 0 ), 0, 0 ) );
		panelComponents.add( jLabelAsnType, new GridBagConstraints( 0, 2, 4, 1, 0.0, 0.0
		                                                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 12, 12, 0, 0 ), 0, 0 ) );
		panelComponents.add( jComboBoxObject, new GridBagConstraints( 0, 1, 4, 1, 1.0, 0.0
		                                                              , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 0, 0 ), 200, 3 ) );
		getContentPane().add( jPanelButtons, new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0
		                                                             , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		jPanelButtons.add( jButtonGetOne, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
		                                                          , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 0, 12 ), 0, 0 ) );
		jPanelButtons.add( jButtonGetMulti, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0
		                                                            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 0, 12 ), 0, 0 ) );
		jPanelButtons.add( jButtonGetNext, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
		                                                           , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 0, 12 ), 0, 0 ) );
		jPanelButtons.add( jButtonSetOne, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0
		                                                          , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 0, 12 ), 0, 0 ) );
		jPanelButtons.add( jButtonSetMulti, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0
		                                                            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 0, 12 ), 0, 0 ) );
		// The vertical weight of 0.5 and NORTH anchor give the space below the command buttons to
		// Cancel's row, keeping Cancel at the top of that space.
		jPanelButtons.add( jButtonCancel, new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.5
		                                                          , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 12, 12, 12, 12 ), 0, 0 ) );
		getContentPane().add( panelComponents, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0
		                                                               , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		// The item order must stay in step with the index-to-syntax switch in request and the
		// syntax-to-index switch in performTask, because both use positions in this list.
		jComboBoxAsnType.addItem( "ASN_NULL" );
		jComboBoxAsnType.addItem( "ASN_INTEGER32" );
		jComboBoxAsnType.addItem( "ASN_OCTETSTRING" );
		jComboBoxAsnType.addItem( "ASN_OBJECTIDENTIFIER" );
		jComboBoxAsnType.addItem( "ASN_COUNTER32" );
		jComboBoxAsnType.addItem( "ASN_IPADDRESS" );
		jComboBoxAsnType.addItem( "ASN_GAUGE32" );
		jComboBoxAsnType.addItem( "ASN_TIMETICKS" );
		jComboBoxAsnType.addItem( "ASN_OPAQUE" );
	}

	void jButtonGetOne_actionPerformed( ActionEvent e )
	{
		request( 160, 1, 0 );
	}

	void jButtonGetNext_actionPerformed( ActionEvent e )
	{
		request( 161, 1, 0 );
	}

	/**
	 * Opens the repeat settings dialog as a modal child, so the code below runs only after it
	 * closes; nothing is sent if it was not confirmed with OK. The cast requires the parent to be
	 * a JFrame.
	 */
	void jButtonGetMulti_actionPerformed( ActionEvent e )
	{
		JDialogSnmpRepeatSettings RepeatSettingsDialog =
		    new JDialogSnmpRepeatSettings( ( JFrame )getParent(), "Enter Repeat Settings", true );
		RepeatSettingsDialog.setVisible( true );
		if( RepeatSettingsDialog.okPressed() )
		{
			// Repeating forever is passed as a count of 0, which performTask never counts down, so
			// only Cancel ends that run.
			if( RepeatSettingsDialog.m_bRepeatForever )
			{
				request( 160, 0, RepeatSettingsDialog.m_nRepeatDelay );
			}
			else
			{
				request( 160, RepeatSettingsDialog.m_nRepeatCount, RepeatSettingsDialog.m_nRepeatDelay );
			}
		}
	}

	void jButtonSetOne_actionPerformed( ActionEvent e )
	{
		request( 163, 1, 0 );
	}

	/**
	 * Same flow as Get (n), but with the Set command, so each repetition resends the value entered
	 * when the run started.
	 */
	void jButtonSetMulti_actionPerformed( ActionEvent e )
	{
		JDialogSnmpRepeatSettings RepeatSettingsDialog =
		    new JDialogSnmpRepeatSettings( ( JFrame )getParent(), "Enter Repeat Settings", true );
		RepeatSettingsDialog.setVisible( true );
		if( RepeatSettingsDialog.okPressed() )
		{
			if( RepeatSettingsDialog.m_bRepeatForever )
			{
				request( 163, 0, RepeatSettingsDialog.m_nRepeatDelay );
			}
			else
			{
				request( 163, RepeatSettingsDialog.m_nRepeatCount, RepeatSettingsDialog.m_nRepeatDelay );
			}
		}
	}

	void jButtonCancel_actionPerformed( ActionEvent e )
	{
		// Reads the field once into a local, so the null check and the stop call work on the same
		// thread even if cleanup clears the field in between.
		SingleRequestPollThread threadPoll = m_threadBkgndPoll;
		if( threadPoll == null )
		{
			// With no run in progress, Cancel closes the dialog; while a run is active it only
			// stops the run, and a second press closes it.
			hide();
		}
		else
		{
			synchronized ( threadPoll )
			{
				threadPoll.stopThread();
			}
		}
	}

	// nCommand: 160 = Get, 161 = GetNext, 163 = Set; nRepeatCount 0 repeats until stopped
	void request( int nCommand, int nRepeatCount, int nDelay )
	{
		// Clears the previous reply before a Get or GetNext; a Set keeps the text because the
		// value area holds the value to send.
		if( ( nCommand == 160 ) || ( nCommand == 161 ) )
		{
			jTextAreaValue.setText( "" );
		}
		// An empty or unparseable OID shows a message and returns before any thread is created, so
		// the inputs stay enabled.
		String strOID = ( String )jComboBoxObject.getSelectedItem();
		if( strOID == null || strOID.length() == 0 )
		{
			Message.show( getParent(), "The Object Name entered is invalid" );
			return;
		}
		VarBind SnmpVarBind = null;
		try
		{
			SnmpVarBind = new VarBind( strOID );
		}
		catch( Exception e )
		{
			Message.show( getParent(), "The Object Name entered is invalid" );
			return;
		}
		// A Get or GetNext sends a NULL value; a Set converts the value text using the syntax code
		// paired with the selected type index.
		if( ( nCommand == 160 ) || ( nCommand == 161 ) )
		{
			SnmpVarBind.setNullValue();
		}
		else
		{
			// Assign the VarBind value based on the selected ASN type
			try
			{
				switch( jComboBoxAsnType.getSelectedIndex() )
				{
					case 0:
						SnmpVarBind.setStringValue( jTextAreaValue.getText(), 5 );
						break;
					case 1:
						SnmpVarBind.setStringValue( jTextAreaValue.getText(), 2 );
						break;
					case 2:
						SnmpVarBind.setStringValue( jTextAreaValue.getText(), 4 );
						break;
					case 3:
						SnmpVarBind.setStringValue( jTextAreaValue.getText(), 6 );
						break;
					case 4:
						SnmpVarBind.setStringValue( jTextAreaValue.getText(), 65 );
						break;
					case 5:
						SnmpVarBind.setStringValue( jTextAreaValue.getText(), 64 );
						break;
					case 6:
						SnmpVarBind.setStringValue( jTextAreaValue.getText(), 66 );
						break;
					case 7:
						SnmpVarBind.setStringValue( jTextAreaValue.getText(), 67 );
						break;
					case 8:
						SnmpVarBind.setStringValue( jTextAreaValue.getText(), 68 );
						break;
					// Reached when getSelectedIndex is -1, meaning no type is selected.
					default:
						Message.show( getParent(), "Please select a valid ASN Object Type" );
						return;
				}
			}
			catch( Exception e )
			{
				// Any exception raised while converting the text for the chosen type is reported
				// as an invalid value, and nothing is sent.
				Message.show( getParent(), "Please enter a valid value for the\nASN.1 type selected" );
				return;
			}
		}
		// Replaces the request's bindings with a new list holding only this one binding, so a
		// previous run's bindings are not resent.
		VarBindList varbindlist = new VarBindList();
		varbindlist.addVarBind( SnmpVarBind );
		m_request.setNewVarBindList( varbindlist );
		m_request.setRequestType( nCommand );
		// The thread constructor runs here on the calling thread and disables the buttons before
		// start, so a second request cannot be issued while this run is active.
		m_threadBkgndPoll = new SingleRequestPollThread( this, nRepeatCount, nDelay, m_request );
		m_threadBkgndPoll.start();
	}

	/**
	 * Runs one request per performTask call, using the dialog's fields for both input and output;
	 * nRepeat is how many calls to make, and 0 means unlimited.
	 */
	static class SingleRequestPollThread extends ThreadContinuous
	{

		int m_nRepeat;
		int m_nDelay;
		private final JDialogSingleBindRequest dialog;

		SingleRequestPollThread( JDialogSingleBindRequest singleBindDialog,
			                     int nRepeat, int nDelay, SnmpRequest request )
		{
			// The delay is handed to ThreadContinuous.
			super( nDelay );
			this.dialog = singleBindDialog;

			Trace.logInfo( "SnmpUtility:SingleBindDialog", "SingleRequestPollThread Created" );
			Trace.logInfo( "SnmpUtility:SingleBindDialog", "Disabling command buttons" );
			dialog.jButtonGetOne.setEnabled( false );
			dialog.jButtonGetMulti.setEnabled( false );
			dialog.jButtonGetNext.setEnabled( false );
			dialog.jButtonSetOne.setEnabled( false );
			dialog.jButtonSetMulti.setEnabled( false );
			dialog.jComboBoxObject.setEnabled( false );
			dialog.jTextAreaValue.setEnabled( false );
			dialog.jComboBoxAsnType.setEnabled( false );
			m_nRepeat = nRepeat;
			m_nDelay = nDelay;
			// The pass and fail counters restart at zero on every new run.
			dialog.m_nPass = 0;
			dialog.m_nFail = 0;
			dialog.jTextFieldPass.setText( Integer.toString( dialog.m_nPass ) );
			dialog.jTextFieldFail.setText( Integer.toString( dialog.m_nFail ) );
		}

		protected void performTask()
		{
			// An unknown session type leaves bSuccess false, so the call is reported as a failed
			// request.
			boolean bSuccess = false;
			// Session type: 1 = SNMP, 2 = ASMP, 3 = AIDP
			switch( dialog.m_sessioninfo.getSessionType() )
			{
				case 1:
					Trace.logInfo( "SnmpUtility:SingleBindDialog", "Issuing SNMP Request" );
					// The SNMP service reports success as a boolean; the ASMP and AIDP sessions
					// below report it as a return code of 0, and an exception from them is logged
					// and counted as a failure.
					bSuccess = dialog.m_snmp.request(  dialog.m_request );
					break;
				case 2:
					Trace.logInfo( "SnmpUtility:SingleBindDialog", "Issuing ASMP Request" );
					try
					{
						if( dialog.m_AsmpSession.snmpRequest(  dialog.m_request ) == 0 )
						{
							bSuccess = true;
						}
					}
					catch( Exception e )
					{
						Trace.logError( "SnmpUtility:SingleBindDialog", "Exception in ASMP request : " + e.getMessage() );
					}
					break;
				case 3:
					Trace.logInfo( "SnmpUtility:SingleBindDialog", "Issuing AIDP Request" );
					try
					{
						if( dialog.m_AidpSession.snmpRequest(  dialog.m_request ) == 0 )
						{
							bSuccess = true;
						}
					}
					catch( Exception e )
					{
						Trace.logError( "SnmpUtility:SingleBindDialog", "Exception in AIDP request : " + e.getMessage() );
					}
					break;
			}
			if( bSuccess )
			{
				VarBindList varbindlist = dialog.m_request.getVarBindList();
				// A reply is only accepted when it carries exactly one binding, matching the
				// single binding that was sent.
				if( varbindlist.size() == 1 )
				{
					try
					{
						VarBind var = varbindlist.varbindAt( 0 );
						// The reply is written back into the input fields, so after a GetNext the
						// OID combo holds the next OID and pressing GetNext again walks forward.
						dialog.jComboBoxObject.setSelectedItem( var.getName() );
						dialog.jTextAreaValue.setText( var.getStringValue() );
						// Reverses the mapping used for a Set; a syntax code outside these nine
						// leaves the type selection unchanged but still counts as a pass.
						switch( var.getSyntax() )
						{
							case 5:
								dialog.jComboBoxAsnType.setSelectedIndex( 0 );
								break;
							case 2:
								dialog.jComboBoxAsnType.setSelectedIndex( 1 );
								break;
							case 4:
								dialog.jComboBoxAsnType.setSelectedIndex( 2 );
								break;
							case 6:
								dialog.jComboBoxAsnType.setSelectedIndex( 3 );
								break;
							case 65:
								dialog.jComboBoxAsnType.setSelectedIndex( 4 );
								break;
							case 64:
								dialog.jComboBoxAsnType.setSelectedIndex( 5 );
								break;
							case 66:
								dialog.jComboBoxAsnType.setSelectedIndex( 6 );
								break;
							case 67:
								dialog.jComboBoxAsnType.setSelectedIndex( 7 );
								break;
							case 68:
								dialog.jComboBoxAsnType.setSelectedIndex( 8 );
								break;
						}
						++dialog.m_nPass;
					}
					catch( ExceptionInvalidIndex e )
					{
						// A reply whose first binding cannot be read counts as a failure.
						dialog.jTextAreaValue.setText( "<ERROR READING VARBIND AT INDEX 0>" );
						++dialog.m_nFail;
					}
					catch( ExceptionVarBindIncompatibleSyntax e )
					{
						// A NULL value has no text: the type shows ASN_NULL and the reply counts
						// as a pass.
						dialog.jTextAreaValue.setText( "" );
						dialog.jComboBoxAsnType.setSelectedIndex( 0 );
						++dialog.m_nPass;
					}
				}
				else
				{
					// The binding count is shown in hex: for example, 2 shows as 2, but 16 shows
					// as 10.
					dialog.jTextAreaValue.setText( "<INVALID NUMBER OF BINDINGS RETURNED>\nNumber:" + Integer.toHexString( varbindlist.size() ) );
					++dialog.m_nFail;
				}
			}
			else
			{
				// The failure text uses the request's error status message, which also covers an
				// unknown session type.
				dialog.jTextAreaValue.setText( "<UNABLE TO COMPLETE REQUEST>\nReason:" + dialog.m_request.getErrorStatusMessage() );
				++dialog.m_nFail;
			}
			// The counters are redrawn after every attempt, so a repeating run shows progress
			// live.
			dialog.jTextFieldPass.setText( Integer.toString( dialog.m_nPass ) );
			dialog.jTextFieldFail.setText( Integer.toString( dialog.m_nFail ) );
			// Counts down only positive totals: with a count of 3 the values go 2, 1, 0 and the
			// third call stops the thread. A count of 0 skips this block, so the thread runs until
			// Cancel stops it.
			if( m_nRepeat > 0 )
			{
				--m_nRepeat;
				if( m_nRepeat <= 0 )
				{
					stopThread();
				}
			}
		}

		/**
		 * Restores every input disabled in the constructor, then clears the dialog's thread field
		 * so the next Cancel closes the dialog and the next request can start a new thread.
		 */
		protected void cleanup()
		{
			Trace.logInfo( "SnmpUtility:SingleBindDialog", "Done. Re-enabling command buttons" );
			dialog.jButtonGetOne.setEnabled( true );
			dialog.jButtonGetMulti.setEnabled( true );
			dialog.jButtonGetNext.setEnabled( true );
			dialog.jButtonSetOne.setEnabled( true );
			dialog.jButtonSetMulti.setEnabled( true );
			dialog.jComboBoxObject.setEnabled( true );
			dialog.jTextAreaValue.setEnabled( true );
			dialog.jComboBoxAsnType.setEnabled( true );
			dialog.m_threadBkgndPoll = null;
		}

	}

	public void setVisible( boolean bEnable )
	{
		if( bEnable )
		{
			// Centres the dialog on its parent before showing it: for a parent at x 100 with width
			// 800 and a dialog 300 wide, x is 100 + (800 - 300) / 2 = 350.
			Rectangle rOwner = getParent().getBounds();
			Rectangle rMe = this.getBounds();
			setLocation( rOwner.x + ( ( rOwner.width - rMe.width ) / 2 ),
			             rOwner.y + ( ( rOwner.height - rMe.height ) / 2 ) );
		}
		super.setVisible( bEnable );
	}

	JPanel panelComponents = new JPanel();
	JComboBox jComboBoxObject = new JComboBox();
	JComboBox jComboBoxAsnType = new JComboBox();
	JTextArea jTextAreaValue = new JTextArea();
	JTextField jTextFieldPass = new JTextField();
	JTextField jTextFieldFail = new JTextField();
	JLabel jLabelObject = new JLabel();
	JLabel jLabelPass = new JLabel();
	JLabel jLabelFail = new JLabel();
	JLabel jLabelAsnType = new JLabel();
	TitledBorder titledBorder1;
	JLabel jLabelValue = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanelButtons = new JPanel();
	JButton jButtonGetOne = new JButton();
	JButton jButtonGetMulti = new JButton();
	JButton jButtonGetNext = new JButton();
	JButton jButtonSetOne = new JButton();
	JButton jButtonSetMulti = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JButton jButtonCancel = new JButton();

	/**
	 * The three sessions are all supplied by the main constructor, and performTask uses only the
	 * one that matches the session type.
	 */
	ThreadSnmpService m_snmp = null;
	ThreadAsmpSession m_AsmpSession = null;
	SnmpSessionInfo m_sessioninfo = null;
	AidpSession m_AidpSession = null;
	/**
	 * Non-null only while a run is in progress; request sets it and cleanup clears it.
	 */
	SingleRequestPollThread m_threadBkgndPoll;
	/**
	 * Private, but the nested poll thread resets and increments these counters directly.
	 */
	private int m_nFail = 0;
	private int m_nPass = 0;
	SnmpRequest m_request = null;

}
