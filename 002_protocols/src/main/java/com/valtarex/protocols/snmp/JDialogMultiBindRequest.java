package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
Dialog box that permits the user to issue SNMP Requests using a 
list of one or more variable bindings
*/
public class JDialogMultiBindRequest
	extends JDialog
{
	JPanel panel1 = new JPanel();
	JPanel jPanelComponents = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JButton jButtonCancel = new JButton();
	JButton jButtonOK = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JScrollPane jScrollPaneTable = new JScrollPane();
	JPanel jPanelTableButtons = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JButton jButtonDelete = new JButton();
	JButton jButtonModify = new JButton();
	JButton jButtonAdd = new JButton();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JTable jTableBindings = new JTable();
	JPanel jPanelDivider = new JPanel();

	ThreadSnmpService m_snmp = null;
	ThreadAsmpSession m_AsmpSession = null;
	SnmpSessionInfo m_sessioninfo = null;
	AidpSession m_AidpSession = null;

	private int m_nFail = 0;
	private int m_nPass = 0;

	MultiRequestPollThread m_threadBkgndPoll;

	SnmpRequest m_request = null;

	JPanel jPanelSnmpButtons = new JPanel();
	JButton jButtonSetMulti = new JButton();
	JButton jButtonGetNext = new JButton();
	JButton jButtonGetMulti = new JButton();
	JButton jButtonGetOne = new JButton();
	JButton jButtonSetOne = new JButton();
	GridBagLayout gridBagLayout5 = new GridBagLayout();

	AstractTableModelVarBinds m_tmVarBinds = new AstractTableModelVarBinds();
	///////////////////////////////////////////////////////////////////
	/**
	Standard constructor for Dialog Box.  Accepts a frame pointer to 
	the parent window, the ThreadSnmpService, ThreadAsmpSession and
	AidpSession to use for network I/O, and the SnmpSessionInfo to get
	session information.  The constructor calls the main constructor
	and then copies the input pointers into the member variables.
	*/
	public JDialogMultiBindRequest(Frame parent, 
								   ThreadSnmpService snmp,
								   ThreadAsmpSession asmpSession,
								   AidpSession aidpSession,
								   SnmpSessionInfo info)
	{
		// Delegates to the main constructor first, so the GUI and table model exist before the
		// session objects are stored. This dialog is always modal.
		this(parent, "Multiple Bind Request", true);
		m_snmp = snmp;
		m_AsmpSession = asmpSession;
		m_AidpSession = aidpSession;
		m_sessioninfo = info;

		// 160 = SNMP Get request
		m_request = new SnmpRequest (null,
									 info.getAddress(),
									 info.getCommunityPassword(),
									 160,
									 info.getTimeout(),
									 info.getRetries());
	}
	///////////////////////////////////////////////////////////////////
	/**
	Main constructor for the dialog Box.
	@param parent Pointer to the main window frame
	@param title Title at the top of the window used to differentiate
					between instance of the dialog box
	@param modal Flag indicating if this dialog box should be modal or not.
	*/
	public JDialogMultiBindRequest(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		try
		{
			jbInit();
			pack();
			// The model is attached only after jbInit and pack succeed. If either throws, the
			// trace is printed and the table keeps its default model.
			jTableBindings.setModel(m_tmVarBinds);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	///////////////////////////////////////////////////////////////////
	/**
	Alternate constructor with no parent and an empty title
	*/
	public JDialogMultiBindRequest()
	{
		// No parent and not modal.
		this(null, "", false);
	}
	///////////////////////////////////////////////////////////////////
	/**
	Initialize the GUI components
	*/
	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout1);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonCancel_actionPerformed(event);
			}
		});
		jButtonOK.setText("OK");
		jButtonOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonOK_actionPerformed(event);
			}
		});
		jPanelButtons.setLayout(gridBagLayout2);

		jPanelComponents.setLayout(gridBagLayout3);
		jButtonDelete.setText("Delete");
		jButtonDelete.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonDelete_actionPerformed(event);
			}
		});
		jButtonModify.setText("Modify");
		jButtonModify.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonModify_actionPerformed(event);
			}
		});
		jButtonAdd.setText("Add");
		jButtonAdd.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonAdd_actionPerformed(event);
			}
		});
		jPanelTableButtons.setLayout(gridBagLayout4);

		// With no horizontal scrollbar, the table columns are squeezed to the viewport width.
		jScrollPaneTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.
			HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPaneTable.setPreferredSize(new Dimension(450, 200));

		jPanelDivider.setBorder(BorderFactory.createEtchedBorder());
		// Width 32767 lets the divider stretch across the dialog, and height 2 keeps it a thin
		// etched line.
		jPanelDivider.setMaximumSize(new Dimension(32767, 2));
		jPanelDivider.setMinimumSize(new Dimension(2, 2));
		jPanelDivider.setPreferredSize(new Dimension(2, 2));

		jButtonSetMulti.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonSetMulti_actionPerformed(event);
			}
		});
		// Get (n) and Set (n) start disabled, but cleanup enables them after any request finishes.
		jButtonSetMulti.setEnabled(false);
		jButtonSetMulti.setText("Set (n)");
		jButtonGetNext.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonGetNext_actionPerformed(event);
			}
		});
		jButtonGetNext.setText("GetNext");
		jButtonGetMulti.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonGetMulti_actionPerformed(event);
			}
		});
		jButtonGetMulti.setEnabled(false);
		jButtonGetMulti.setText("Get (n)");
		jButtonGetOne.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonGetOne_actionPerformed(event);
			}
		});
		jButtonGetOne.setText("Get (1)");
		jButtonSetOne.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonSetOne_actionPerformed(event);
			}
		});
		jButtonSetOne.setText("Set (1)");
		jPanelSnmpButtons.setLayout(gridBagLayout5);
		this.getContentPane().add(panel1);
		// Row 0 takes all extra space (weight 1.0). The divider sits in row 1 and OK/Cancel in row
		// 2.
		panel1.add(jPanelComponents,
				   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
										  GridBagConstraints.CENTER,
										  GridBagConstraints.BOTH,
										  new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(jPanelButtons,
				   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
										  GridBagConstraints.CENTER,
										  GridBagConstraints.BOTH,
										  new Insets(0, 0, 0, 0), 0, 0));
		// The extra width goes to OK's column, and OK sits at its east edge, so OK and Cancel line
		// up on the right.
		jPanelButtons.add(jButtonOK,
						  new GridBagConstraints(0, 0, 1, 1, .5, 0.0,
								GridBagConstraints.EAST,
								GridBagConstraints.NONE,
								new Insets(0, 12, 11, 0 ), 0, 0));
		jPanelButtons.add(jButtonCancel,
						  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE,
								new Insets(0, 12, 11, 11), 0, 0));
		panel1.add(jPanelDivider,
				   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
										  GridBagConstraints.CENTER,
										  GridBagConstraints.BOTH,
										  new Insets(0, 0, 11, 0), 0, 0));
		jPanelComponents.add(jScrollPaneTable,
							 new GridBagConstraints(
								0, 0, 1, 1, .5, .5,
								GridBagConstraints.WEST,
								GridBagConstraints.BOTH,
								new Insets(12, 12, 11, 11), 0, 0));
		jPanelComponents.add(jPanelTableButtons,
							 new GridBagConstraints(
								0, 1, 1, 1, 0, 0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE,
								new Insets(12, 12, 11, 11), 0, 0));
		jPanelTableButtons.add(jButtonAdd,
							   new GridBagConstraints(
								0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 0, 0), 0, 0));
		jPanelTableButtons.add(jButtonModify,
							   new GridBagConstraints(
								1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(0, 12, 0, 0), 0, 0));
		jPanelTableButtons.add(jButtonDelete,
							   new GridBagConstraints(
								2, 0, 1, 1, 0.0, .5,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(0, 12, 0, 0), 0, 0));
		// Spans both rows (gridheight 2), so the request buttons form one column beside the table
		// and its buttons.
		jPanelComponents.add(jPanelSnmpButtons,
							 new GridBagConstraints(
								1, 0, 1, 2, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE,
								new Insets(12, 0, 12, 12), 0, 0));
		jScrollPaneTable.getViewport().add(jTableBindings, null);
		// Visual order follows gridy, not the order of the add calls: Get (1), Get (n), GetNext,
		// Set (1), Set (n), top to bottom.
		jPanelSnmpButtons.add(jButtonSetMulti,
							  new GridBagConstraints(
								0, 4, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(12, 0, 0, 0), 0, 0));
		jPanelSnmpButtons.add(jButtonGetNext,
							  new GridBagConstraints(
								0, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(12, 0, 0, 0), 0, 0));
		jPanelSnmpButtons.add(jButtonGetMulti,
							  new GridBagConstraints(
								0, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(12, 0, 0, 0), 0, 0));
		jPanelSnmpButtons.add(jButtonGetOne,
							  new GridBagConstraints(
								0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 0, 0), 0, 0));
		jPanelSnmpButtons.add(jButtonSetOne,
							  new GridBagConstraints(
								0, 3, 1, 1, 0.0, .5,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(12, 0, 0, 0), 0, 0));
	}
	///////////////////////////////////////////////////////////////////
	void jButtonCancel_actionPerformed(ActionEvent event)
	{
		// With no request running, Cancel hides the dialog, and the dialog and its table contents
		// stay available to be shown again. While a request repeats, it only stops the request.
		MultiRequestPollThread poll = m_threadBkgndPoll;
		if (poll == null)
			this.hide();
		else
			poll.stopThread();
	}
	///////////////////////////////////////////////////////////////////
	void jButtonOK_actionPerformed(ActionEvent event)
	{
		jButtonCancel_actionPerformed(event);
	}
	///////////////////////////////////////////////////////////////////
	void jButtonAdd_actionPerformed(ActionEvent event)
	{
		// The constructors only accept a Frame as parent, which is what this cast relies on.
		JDialogAddBind add = new JDialogAddBind((Frame)this.getParent(),
											"Add Binding",
											true);
		// The add dialog is modal, so this blocks until it closes. okPressed and m_vbRequest are
		// read only afterwards.
		add.setVisible(true);
		if(add.okPressed())
		{
			try
			{
				m_tmVarBinds.addVarBind(add.m_vbRequest);
			}
			catch(Exception exception)
			{
				// An error from the table model is reported to the user instead of propagating
				// into the event thread.
				Message.show(this, "Unable to add variable binding to table");
			}
		}
		// Disposed on every path, after its binding has been read.
		add.dispose();
	}
	///////////////////////////////////////////////////////////////////
	void jButtonModify_actionPerformed(ActionEvent event)
	{
		// As Delete: with no row selected nothing changes.
		int nRow = jTableBindings.getSelectedRow();
		if(nRow == -1)
			return;
		// The binding dialog starts from the row's name, value and type. The tags are listed in the
		// order of its ASN Type items; any other tag leaves ASN_NULL selected.
		JDialogAddBind modify = new JDialogAddBind((Frame)this.getParent(),
												   "Modify Binding",
												   true);
		modify.jComboBoxObject.setSelectedItem(m_tmVarBinds.getValueAt(nRow, 0));
		modify.jTextAreaValue.setText((String)m_tmVarBinds.getValueAt(nRow, 2));
		int nType = Arrays.asList("5", "2", "4", "6", "65", "64", "66", "67", "68")
			.indexOf(m_tmVarBinds.getValueAt(nRow, 1));
		if(nType != -1)
			modify.jComboBoxAsnType.setSelectedIndex(nType);
		modify.setVisible(true);
		if(modify.okPressed())
		{
			try
			{
				m_tmVarBinds.getVarBindList().varbindAt(nRow).copyFrom(modify.m_vbRequest);
				m_tmVarBinds.fireTableRowsUpdated(nRow, nRow);
			}
			catch(ExceptionInvalidIndex e)
			{
			}
		}
		modify.dispose();
	}
	///////////////////////////////////////////////////////////////////
	void jButtonDelete_actionPerformed(ActionEvent event)
	{
		// Rebuilds the list without the selected row; with no row selected nothing changes.
		int nRow = jTableBindings.getSelectedRow();
		if(nRow == -1)
			return;
		VarBindList varBindList = m_tmVarBinds.getVarBindList();
		VarBindList newList = new VarBindList();
		try
		{
			for(int i = 0; i < varBindList.size(); i++)
				if(i != nRow)
					newList.addVarBind(varBindList.varbindAt(i));
		}
		catch(ExceptionInvalidIndex e)
		{
			return;
		}
		m_tmVarBinds.setVarBindList(newList);
	}
	///////////////////////////////////////////////////////////////////
	/**
	Centers the dialog over its parent before showing it
	*/
	public void setVisible(boolean visible)
	{
		if(visible)
		{
			// Bounds are read before showing, so the size comes from pack(). For a parent at
			// x=100, width 800, and a dialog of width 400: x = 100 + (800 - 400) / 2 = 300. A
			// dialog larger than its parent gets a negative offset and overhangs it on the left
			// and top.
			Rectangle frame = this.getParent().getBounds();
			Rectangle dialog = this.getBounds();

			this.setLocation((frame.x + (frame.width - dialog.width) / 2),
							 (frame.y + (frame.height - dialog.height) / 2));
		}
		super.setVisible(visible);
	}

	///////////////////////////////////////////////////////////////////
	void jButtonSetMulti_actionPerformed(ActionEvent event)
	{
		// 163 = SNMP Set request
		requestRepeated(163);
	}
	///////////////////////////////////////////////////////////////////
	void jButtonGetNext_actionPerformed(ActionEvent event)
	{
		// 161 = SNMP GetNext request
		request(161, 1, 0);
	}
	///////////////////////////////////////////////////////////////////
	void jButtonGetMulti_actionPerformed(ActionEvent event)
	{
		// 160 = SNMP Get request
		requestRepeated(160);
	}
	///////////////////////////////////////////////////////////////////
	void jButtonGetOne_actionPerformed(ActionEvent event)
	{
		// 160 = SNMP Get request
		request(160, 1, 0);
	}
	///////////////////////////////////////////////////////////////////
	void jButtonSetOne_actionPerformed(ActionEvent event)
	{
		// 163 = SNMP Set request
		request(163, 1, 0);
	}
	///////////////////////////////////////////////////////////////////
	/**
	Asks for the repeat settings, then issues the request that many times
	(0 repeats until the thread is stopped)
	*/
	void requestRepeated(int requestType)
	{
		// The cast requires the owner to be a JFrame.
		JDialogSnmpRepeatSettings repeat =
			new JDialogSnmpRepeatSettings((JFrame)getParent(), "Enter Repeat Settings", true);
		repeat.setVisible(true);
		if(repeat.okPressed())
			request(requestType, repeat.m_bRepeatForever ? 0 : repeat.m_nRepeatCount,
					repeat.m_nRepeatDelay);
		repeat.dispose();
	}
	///////////////////////////////////////////////////////////////////
	/**
	Starts a background thread issuing the request with the table's
	variable bindings
	*/
	void request(int requestType, int nRequests, int nDelay)
	{
		// Every button reuses the single m_request. Each call replaces its bindings with the
		// table's current list and overwrites the request type, so nothing from the previous
		// request's type carries over.
		VarBindList varBindList = m_tmVarBinds.getVarBindList();
		m_request.setNewVarBindList(varBindList);
		m_request.setRequestType(requestType);
		// The thread constructor disables the request buttons and the table right away, before
		// start(). This stops a second click from launching another thread that would share
		// m_request while one is running.
		m_threadBkgndPoll = new MultiRequestPollThread(this,
														 nRequests,
														 nDelay,
														 m_request);
		m_threadBkgndPoll.start();
	}
	///////////////////////////////////////////////////////////////////
	/**
	Inner subclass containing the logic for the SNMpRequest thread.
	*/
	static class MultiRequestPollThread extends ThreadContinuous
	{
		int m_nRepeat;
		int m_nDelay;
		private final JDialogMultiBindRequest outer;
		MultiRequestPollThread(JDialogMultiBindRequest d, 
					   int nRepeat, int nDelay, SnmpRequest snmpRequest)
		{
			// nDelay is handed to ThreadContinuous.
			super(nDelay);
			outer = d;
			Trace.logInfo("SnmpUtility:SingleBindDialog","SingleRequestPollThread Created");
			Trace.logInfo("SnmpUtility:SingleBindDialog", "Disabling command buttons");
			d.jButtonGetOne.setEnabled(false);
			d.jButtonGetMulti.setEnabled(false);
			d.jButtonGetNext.setEnabled(false);
			d.jButtonSetOne.setEnabled(false);
			d.jButtonSetMulti.setEnabled(false);
			d.jTableBindings.setEnabled(false);
			m_nRepeat = nRepeat;
			m_nDelay = nDelay;
			// Both counters are reset at the start of every run.
			d.m_nPass = d.m_nFail = 0;
		}
		protected void performTask()
		{
			// Stays false for any session type other than 1, 2 or 3, so an unknown type is counted
			// as a failure.
			boolean bRequest = false;

			// session type: 1 = SNMP, 2 = ASMP, 3 = AIDP
			switch(outer.m_sessioninfo.getSessionType())
			{
				case 1:
					Trace.logInfo("SnmpUtility:SingleBindDialog", "Issuing SNMP Request");
					bRequest = outer.m_snmp.request(outer.m_request);
					break;
				case 2:
					Trace.logInfo("SnmpUtility:SingleBindDialog", "Issuing ASMP Request");
					try
					{
						// ASMP and AIDP report success as a return of 0. An exception is logged
						// and counted as a failure, and the thread goes on to the repeat check.
						if(outer.m_AsmpSession.snmpRequest(
								outer.m_request) == 0)
						{
							bRequest = true;
						}
					}
					catch(Exception e)
					{
						Trace.logError("SnmpUtility:SingleBindDialog",
							"Exception in ASMP request : "+e.getMessage());
					}
					break;
				case 3:
					Trace.logInfo("SnmpUtility:SingleBindDialog", "Issuing AIDP Request");
					try
					{
						if(outer.m_AidpSession.snmpRequest(
								outer.m_request) == 0)
							bRequest = true;
					}
					catch(Exception e)
					{
						Trace.logError("SnmpUtility:SingleBindDialog",
							"Exception in AIDP request : "+e.getMessage());
					}
					break;
				default:
					break;
			}
			if(bRequest)
			{
				// On success the table takes the request's binding list as it stands after the
				// call, on the event thread. The next request() reads its bindings from that table.
				final VarBindList varBindList = outer.m_request.getVarBindList();
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						outer.m_tmVarBinds.setVarBindList(varBindList);
					}
				});
			}
			else
				outer.m_nFail++;
			// Only a positive count is decremented. With nRepeat = 1, the first pass drops it to 0
			// and stops the thread, giving a single request. With 0 or a negative value the thread
			// is never stopped here. Get (n) and Set (n) pass the repeat count, or 0 to repeat until
			// stopped; the other buttons pass 1.
			if(m_nRepeat > 0)
			{
				--m_nRepeat;
				if(m_nRepeat <= 0)
					this.stopThread();
			}
		}
		/**
		 * Re-enables all five request buttons, including Get (n) and Set (n), which start out
		 * disabled. It also drops the reference so the finished thread is not kept.
		 */
		protected void cleanup()
		{
			Trace.logInfo("SnmpUtility:SingleBindDialog", "Done. Re-enabling command buttons");
			outer.jButtonGetOne.setEnabled(true);
			outer.jButtonGetMulti.setEnabled(true);
			outer.jButtonGetNext.setEnabled(true);
			outer.jButtonSetOne.setEnabled(true);
			outer.jButtonSetMulti.setEnabled(true);
			outer.jTableBindings.setEnabled(true);
			outer.m_threadBkgndPoll = null;
		}
	}
}
