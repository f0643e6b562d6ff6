package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * This class is in charge of adding new appliances to the database.
 * It asks the NMM of each appliance to add the appliance.
 */
public class JPanelDiscoverWizardAddingAppliances extends JPanel implements InterfaceWizardPanel
{
   static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
   
	// Local variables
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	ThreadAddAppliances m_threadAddAppliances = null;
	Boolean m_bThreadLock = new Boolean(true);

	// wizard members
	private JDialogWizard m_dialogWizard = null;
	private int           m_nID          = 6;
	private int           m_nNextID      = 8;
	private String        m_szTitle      = "";

	// GUI components
	JLabel jLabelTheSelected = new JLabel();
	JLabel jLabelAdding      = new JLabel();
	JProgressBar jProgressBarAdding = new JProgressBar();
	JButton jButtonStop      = new JButton();
	// hold true value in bIsStopButtonPressed  when user presses the Stop button
	boolean bIsStopButtonPressed = false;

   /**
    * Constructor - initializes all of the GUI components
	* @param dialogWizard the wizard dialog
	* @param nID ID of this page
	* @param szTitle title of this page
	*/
	public JPanelDiscoverWizardAddingAppliances( JDialogWizard dialogWizard, int nID, String szTitle )
	{
		m_dialogWizard = dialogWizard;
		m_nID          = nID;
		m_szTitle      = szTitle;
		
		// initialize myself
		try
		{
			jbInit();
		}
		catch ( Exception ex )
		{
			Trace.logError("DiscoverWizard-AddingAppliances", "*** constructor Unable to load page.");
			Trace.logError("DiscoverWizard-AddingAppliances", ex.getMessage() );
		}
		
		new com.valtarex.lib.util.Patch().fixNonResizableDlg(m_dialogWizard);
	}

	/**
	 * Initialize the GUI components
	 */
	void jbInit() throws Exception
	{
		String szInUse = res.getString("IDS_The_selected");
		szInUse = java.text.MessageFormat.format
			(szInUse,
			new Object[]
			{
				com.valtarex.viewplus.explorer.BrandingInfo.getApplianceNamePlural()
			});
		
      jLabelTheSelected.setText(szInUse);
		this.setLayout(gridBagLayout1);
		jButtonStop.setSelected(true);
		jButtonStop.setText(res.getString("IDS_Stop"));
		jButtonStop.addActionListener(new java.awt.event.ActionListener()
      {
	      public void actionPerformed(ActionEvent e)
	      {
		      jButtonStop_actionPerformed(e);
	      }
      });
		
		//layout the components
		this.add(jLabelTheSelected,
            new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(12, 12, 11, 11), 0, 0));
		this.add(jLabelAdding,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 12, 11, 12), 0, 0));
		this.add(jProgressBarAdding,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 12, 0, 11), 0, 10));
		this.add(jButtonStop, 
		    new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		
	}
	
	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return m_szTitle;
	}
	
	/**
	 * @return the ID
	 */
	public int getID()
	{
		return m_nID;
	}
	
	//--------------------------------------------------------------------------
	//
	// WizardPanel Interface Functions
	//
	//--------------------------------------------------------------------------
	
	/**
	 * Called each time the wizard appears on this page
	 */
	public void onInit()
	{
		Trace.logInfo("JPanelDiscoverWizardAddingAppliances", "onInit");	
	}
	
	/**
	 * Called just before the page appears that has been set (active)
	 */
	public void onSetActive()
	{
		Trace.logInfo("JPanelDiscoverWizardAddingAppliances", "onSetActive");	
		
		// Deferred to the event thread so the progress reset, the button changes and the thread
		// start happen after the page has appeared.
		SwingUtilities.invokeLater
		(
			new Runnable()
			{
				public void run()
				{
					Trace.logInfo("DiscoverWizard-AddingAppliances", "onSetActive");
					// reset the progress bar once the page has appeared
					jProgressBarAdding.setMinimum( 0 );
					jProgressBarAdding.setMaximum( 100 );
					jProgressBarAdding.setValue  ( 0 );
					
					// The thread keeps this same Vector as its work list.
					Vector vAppliancesToAdd = (Vector) m_dialogWizard.getValue("AppliancesToAdd");
					
					m_dialogWizard.setWizardButtons( 8 );
					// enable the stop button
					jButtonStop.setEnabled(true);
					
					// make the Stop button as default button
					m_dialogWizard.setDefaultButton( jButtonStop );
					
					synchronized(m_bThreadLock)
					{
						// The null check under the lock keeps a second thread from starting if the
						// page is activated again while one is still running.
						if( m_threadAddAppliances == null )
						{
							m_threadAddAppliances = new ThreadAddAppliances(JPanelDiscoverWizardAddingAppliances.this, vAppliancesToAdd);
							m_threadAddAppliances.start();
						}
					}
					
					// grab focus for the Stop button
					jButtonStop.grabFocus();
				}
			}
		);
	}
	
	/**
	 * Called when the Next button is clicked
	 * @return the ID of the next page (indicates we should not be moving)
	 */
	public int onNext()
	{
		Trace.logInfo("JPanelDiscoverWizardAddingAppliances", "onNext");	
		return -1;
	}
	
	/**
	 * Called when the Back button is clicked
	 * @return the ID of the next page (indicates we should not be moving)
	 */
	public int onBack()
	{
		Trace.logInfo("JPanelDiscoverWizardAddingAppliances", "onBack");	
		return -1;
	}
	
	/**
	 * Called when the finish button is clicked
	 * @return true indicates we hit okay else false (indicates we are not moving)
	 */
	public boolean onFinish()
	{
		Trace.logInfo("JPanelDiscoverWizardAddingAppliances", "onFinish");
		return true;
	}
	
	/**
	 * Called when the wizard page is destroyed
	 */
	public void onDestroy()
	{
		Trace.logInfo("JPanelDiscoverWizardAddingAppliances", "onDestroy");
		final JDialogWizard jdw = m_dialogWizard;
		SwingUtilities.invokeLater
		(
			new Runnable() 
			{
				public void run()
				{
					synchronized(m_bThreadLock)
					{
						// end thread
						if( m_threadAddAppliances != null )
						{
							Trace.logInfo("DiscoverWizard-AddingAppliances", "Wizard Destroyed. STOP add thread");
							// disable stop button
							jButtonStop.setEnabled(false);
							// Unlike the Stop button, this path leaves bIsStopButtonPressed false.
							m_threadAddAppliances.stopThread();
						}
					}
				}
			}
		);
	}
	
   //--------------------------------------------------------------------------
   //
   // Button press handlers (we respond to the in-page buttons)
   //
   //--------------------------------------------------------------------------

   /**
    * Called when someone presses the Stop button
    * @param e event
    */
   void jButtonStop_actionPerformed(ActionEvent e)
   {
   	Trace.logInfo("JPanelDiscoverWizardAddingAppliances", "jButtonStop_ActionPerformed");

   	final JDialogWizard jdw = m_dialogWizard;
   	SwingUtilities.invokeLater
   	(
   		new Runnable() 
   		{
   			public void run()
   			{
   				synchronized(m_bThreadLock)
   				{
   					// end thread
   					if( m_threadAddAppliances != null )
   					{
   						Trace.logInfo("DiscoverWizard-AddingAppliances", "Wizard Destroyed. STOP add thread");
   						// disable stop button
   						jButtonStop.setEnabled(false);
   						// user has pressed the Stop button 
						bIsStopButtonPressed = true;
   						m_threadAddAppliances.stopThread();
   					}
   				}
   			}
   		}
   	);
   }
   
   /**
    * Called when the ThreadAddAppliances object has completed processing all
    * of the appliances
    */
   public void gotoNextPage()
   {
   	// This must run before the reference is cleared at the end of this method, because it reads
   	// the thread's results.
   	if( m_threadAddAppliances.wasError() == true )
   	{
   		String baseMessage[][] = m_threadAddAppliances.getErrorStatus();
   		
   		//Set the number of total appliances to be processed, get the base error message 
   		String szOneOrMore = res.getString("IDS_One_or_more");
   		szOneOrMore = java.text.MessageFormat.format
   			(szOneOrMore,
   			new Object[]
   			{
   				com.valtarex.viewplus.explorer.BrandingInfo.getApplianceNamePlural(),
				com.valtarex.viewplus.explorer.BrandingInfo.getApplianceNameSingular()
   			});
   		
   		//create a table and add the error message entires into the table
   		JTableValtarex ji = new JTableValtarex(baseMessage,new String[] {res.getString("IDS_Device"),res.getString("IDS_Status")});
		TableColumn tc1 = ji.getColumn(res.getString("IDS_Device"));
		TableColumn tc2 = ji.getColumn(res.getString("IDS_Status"));

		((JComponent)ji).setBackground(SystemColor.window);
		((JTable)ji).setRowSelectionAllowed(false);
		((JTable)ji).setColumnSelectionAllowed(false);
		
		TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();
		tc1.setCellRenderer(renderer);
		tc2.setCellRenderer(renderer);

   		//set the wizard properties and show the failure page with error message
   		m_dialogWizard.putValue( "FinishHeader", res.getString("IDS_Discover_Wizard_Unsuccessful") );
   		m_dialogWizard.putValue( "FinishStatus", szOneOrMore );
		m_dialogWizard.putValue( "FinishExclamation", new Boolean(true) );
		m_dialogWizard.putValue( "FinishComponent", ji );
		m_dialogWizard.putValue( "FinishClose", res.getString("IDS_To_close_this_wizard") );
		m_dialogWizard.putValue( "FinishButtons", new Integer(4) );
   		m_dialogWizard.showPage( 8 );
   	}
   	else
   	{
		// get message
		String szSelected = res.getString("IDS_The_selected1");
		szSelected = java.text.MessageFormat.format
			(szSelected,
			new Object[]
			{
				com.valtarex.viewplus.explorer.BrandingInfo.getApplianceNamePlural()
			});
			
		m_dialogWizard.putValue( "FinishMessage", szSelected);	
   		m_dialogWizard.putValue( "FinishHeader", res.getString("IDS_Completing_the") );

   		String szSuccessfully = res.getString("IDS_You_have_successfully");
   		szSuccessfully = java.text.MessageFormat.format
   			(szSuccessfully,
   			new Object[]
   			{
   				com.valtarex.viewplus.explorer.BrandingInfo.getApplianceNamePlural()
   			});
   		
   		//set the wizard properties and show the success page
   		m_dialogWizard.putValue( "FinishStatus", szSuccessfully );
   		m_dialogWizard.putValue( "FinishClose", res.getString("IDS_To_close_this_wizard") );
   		m_dialogWizard.putValue( "FinishButtons", new Integer(4) );  // close button
   		m_dialogWizard.putValue( "FinishExclamation", new Boolean(false) );
   		m_dialogWizard.showPage( 8 );
   	}

   	// set thread to null
   	synchronized( m_bThreadLock )
   	{
   		// Clearing the reference under the lock lets a later onSetActive start a fresh thread.
   		m_threadAddAppliances = null;
   	}
   }
   
   //--------------------------------------------------------------------------
   //
   // The thread that adds the list of appliances contained inside the JDialogWizard.
   //
   //--------------------------------------------------------------------------

   /**
    *
    *  This class takes the list of appliances and adds them to the NMM
    */
   static class ThreadAddAppliances extends ThreadContinuous
   {
   	Vector m_vAppliancesToAdd;
   	Vector m_vApplianceInfoAdded;
   	int m_nCurrentApplianceAdd;
   	int   m_nNodesTotal;
   	int   m_nNodesAdded;
   	Vector m_vPartialApplianceIds;
   	String[][] m_aaszErrorStatus;
   	boolean m_bAddError;
   	final private JPanelDiscoverWizardAddingAppliances panel;
   	
   	ThreadAddAppliances(JPanelDiscoverWizardAddingAppliances parent, Vector vAppliancesToAdd )
   	{
   		super( 10 );
   		this.panel = parent;
   		m_vApplianceInfoAdded  = new Vector();
   		m_nCurrentApplianceAdd = 0;
   		m_nNodesTotal          = 0;
   		m_nNodesAdded          = 0;
   		m_vPartialApplianceIds = new Vector();
   		m_aaszErrorStatus = null;
   		m_bAddError       = false;
   		m_vAppliancesToAdd = vAppliancesToAdd;

   		// Sized to the input list so that every appliance, whether processed or skipped, gets a
   		// device row and a status row.
   		m_aaszErrorStatus = new String[m_vAppliancesToAdd.size()][2];
   		
   		m_nNodesTotal = 0;
   		m_nNodesAdded = 0;
   		ApplianceInfo appliance = null;
   		for(int nIndex = 0; nIndex < m_vAppliancesToAdd.size(); nIndex++ )
   		{
   			m_nNodesTotal++;
   			appliance = (ApplianceInfo)m_vAppliancesToAdd.elementAt(nIndex);
   		}
   	}
   	
   	protected void performTask()
   	{
   		Trace.logInfo("DiscoverWizard-AddingAppliances", "performTask() to add appliance");

		String szStatus = "";
   		// With an empty list the thread stops on its first pass before any progress update, and
   		// cleanup then shows the success page.
   		if( m_nCurrentApplianceAdd >= m_vAppliancesToAdd.size() )
   		{
   			Trace.logInfo("DiscoverWizard-AddingAppliances", "Stop thread - no more appliances to process");
   			stopThread();
   			return;
   		}
   		ApplianceInfo appliance = null;
   		try
   		{
   			appliance = (ApplianceInfo)m_vAppliancesToAdd.elementAt(m_nCurrentApplianceAdd);
   			// The NMM class is loaded by name from the appliance's NMM entry. It needs a public
   			// constructor taking a Frame and a public addAppliance whose parameter type is exactly
   			// the appliance's runtime class, because getMethod matches parameter types exactly.
   			// The wizard's parent must be a Frame or the cast fails.
   			Class nmm = Class.forName( NmmDb.getNmmInfo(appliance.getNmmID()).getNmmClass() );
			// build the parameters to pass to the NMM's addAppliance method (via reflection)
			Object args[] = { appliance };
			// build the parameter types of addAppliance too (via reflection)
			Class returnType[] = { appliance.getClass() };
			// get the constructor taking the parent Frame
			java.lang.reflect.Constructor cons = nmm.getConstructor( new Class[] { frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass } );
			// create the NMM's object
			Object nmmClass = cons.newInstance( (Frame)panel.m_dialogWizard.getParent() );
			Method m = nmm.getMethod("addAppliance", returnType );
			// The Stop flag is checked per appliance after the NMM lookup. Once it is set, the
			// current appliance is recorded as not added and never reaches addAppliance. A failure
			// in the lookup itself is still reported with the database-access status.
			if(panel.bIsStopButtonPressed)
			{
				Trace.logInfo("DiscoverWizard-AddingAppliances", "The user has pressed the Stop button");
				szStatus = res.getString("IDS_Not_added_");
			}
			else
			{
				m.invoke(nmmClass, args);
			}
   		}
   		catch (Exception e)
   		{
   			// Any failure in lookup, construction, the cast or inside addAppliance ends here. It
   			// marks only this appliance with the database-access status, and the next pass goes on
   			// with the next appliance.
   			Trace.logError("DiscoverWizard-AddingAppliances", "Unable to add appliance " + e.getMessage());
   			// Database error; couldn't add to database
   			szStatus = res.getString("IDS_Not_Added_Database_Access");
   		}
   		
   		// An empty status means neither Stop nor an exception set one, so only then is the
   		// appliance reported as added. Any other status sets the error flag that selects the
   		// failure page.
   		if( szStatus.length() == 0 )
   		{
   			szStatus = res.getString("IDS_Added_Successfully");
   		}
   		else
   		{
   			m_bAddError = true;
   		}

   		// use the address when the appliance has no name
  			String nameField = appliance.getName();
  			if( nameField.length() == 0 )
  			{
  				nameField = appliance.getAddress();
  			}

		// One row per appliance at its position in the input list, so the result table keeps the
		// input order.
		m_aaszErrorStatus[m_nCurrentApplianceAdd][0] = nameField;
		m_aaszErrorStatus[m_nCurrentApplianceAdd][1] = szStatus;

   		m_vApplianceInfoAdded.addElement( appliance );
		// This counts every processed appliance whatever its outcome, so progress reflects work
		// done rather than successes.
		m_nNodesAdded++;
   		m_nCurrentApplianceAdd++;
   		
   		
   		updateProgress();
   	}

   	/**
   	 * Update the progress in the GUI
   	 */
   	protected void updateProgress()
   	{
   		// Integer percent; for example, 1 of 3 processed gives 100/3 = 33. This is reached only
   		// after at least one appliance has been processed, so m_nNodesTotal is at least 1 here.
   		final int percent = (m_nNodesAdded*100)/m_nNodesTotal;
   		
   		SwingUtilities.invokeLater
   		(
   			new Runnable() 
   			{
   				public void run()
   				{
   					try
   					{
   						panel.jProgressBarAdding.setValue(percent);
   					}
   					catch( Exception e )
   					{
   						Trace.logError("DiscoverWizard-AddingAppliances", "Failed to update progress bar in Adding Appliance. Reason=" + e.getMessage());
   					}
   				}
   			}
   		);
   	}
   	
   	protected void cleanup()
   	{
   		Trace.logInfo("DiscoverWizard-AddingAppliances", "Inside cleanup()");
   		// are there any appliances to delete?
   		if( m_vPartialApplianceIds.size() > 0 )
   		{
   			Trace.logInfo("DiscoverWizard-AddingAppliances", "Removing Partially Added Appliance");
   			// build a list of IDs to delete
   			int listOfIds[] = new int[m_vPartialApplianceIds.size()];
   			Integer id = null;
   			for( int index=0; index<m_vPartialApplianceIds.size(); index++ )
   			{
   				id = (Integer) m_vPartialApplianceIds.elementAt( index );
   				listOfIds[index] = id.intValue();
   				Trace.logInfo("DiscoverWizard-AddingAppliances", "Remove NodeID=" + id.toString() );
   				// remove the appliance from the vector
   				for( int index2=0; index2<m_vApplianceInfoAdded.size(); index2++ )
   				{
					if( ((ApplianceInfo)(m_vApplianceInfoAdded.elementAt(index2))).getID() == id.intValue() )
   					{
   						// element is found so delete it
   						m_vApplianceInfoAdded.removeElementAt( index2 );
   						break;
   					}
   				}
   			}
   			Trace.logInfo("DiscoverWizard-AddingAppliances", "Removing Partial Appliances");
   			// delete the add'ed appliances from the db
   			AppliancesDb.delete( listOfIds );
   		}
   		
   		// has even one successfully added?
   		if( m_vApplianceInfoAdded.size() > 0 )
   		{
   			// notify ourself
   			ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
   		}
   		
   		// Appliances never reached because the thread stopped early are marked as stopped and
   		// force the failure page, so the table always lists every appliance.
   		if( m_nCurrentApplianceAdd < m_vAppliancesToAdd.size() )
   		{
   			// there must have been an error
   			m_bAddError = true;

   			ApplianceInfo appliance = null;
   			// for each appliance remaining to be added
   			for(int nIndex = m_nCurrentApplianceAdd; nIndex < m_vAppliancesToAdd.size(); nIndex++ )
   			{
   				appliance = (ApplianceInfo)m_vAppliancesToAdd.elementAt(nIndex);
   				String nameField = appliance.getName();

   				if( nameField.length() == 0 )
	  			{
	  				nameField = appliance.getAddress();
	  			}

   				m_aaszErrorStatus[nIndex][0] = nameField;
   				m_aaszErrorStatus[nIndex][1] = res.getString("IDS_Not_added_Stop");
   			}
   		}

   		// Handed to the event thread once processing ends, after all table rows have been
   		// filled.
   		SwingUtilities.invokeLater
   		(
   			new Runnable()
   			{
   				public void run()
   				{
   					panel.gotoNextPage();
   				}
   			}
   		);
   	}
   	
   	/**
   	 * Was there one or more errors?
   	 * @return true = error has occurred during addition, false = no errors occurred
   	 */
   	public boolean wasError()
   	{
   		return m_bAddError;
   	}
   	
   	String[][] getErrorStatus()
   	{
   		return m_aaszErrorStatus;
   	}

   	// cached java.awt.Frame class used to look up the NMM constructor
   	private static java.lang.Class frameClass;
   	static Class loadClass(String className) {
   	    try {
   	        return java.lang.Class.forName(className);
   	    } catch (java.lang.ClassNotFoundException exception) {
   	        throw new NoClassDefFoundError(exception.getMessage());
   	    }
   	}
   }
}
