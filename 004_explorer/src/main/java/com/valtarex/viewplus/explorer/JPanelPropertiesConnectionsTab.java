package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.NmmInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JPanelPropertiesConnectionsTab extends javax.swing.JPanel implements InterfacePropertySheetPanel
{
	// jpanel and gridbaglayouts
	JPanel panelComponents = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	// resource bundle for localized strings
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");

	// gui components.
	JLabel jLabelConnections = new JLabel();
	JScrollPane jScrollPaneConnectoins = new JScrollPane();
	JListValtarex jListConnections = new JListValtarex();

	// reference to the enclosing propsheet
	protected JDialogPropertySheet m_jdps;

	// reference to unitinfo objects passed in constructor
	private UnitInfo m_ui=null;

	// reference to an array of NmmInfo describing all the NMMs handling appliance
	private NmmInfo[] m_aniNmmInfo=null;

	// contsructor
	public JPanelPropertiesConnectionsTab(JDialogPropertySheet jdps, UnitInfo uiToBeEdited,
	    NmmInfo[] aniNmmInfo)
	    throws ExceptionConstructorFailed
	{
		// all arguments are required
		if(jdps==null||uiToBeEdited==null||aniNmmInfo==null){
		    Trace.logError("JPanelPropertiesConnectionsTab","invalid argument");
		    throw new ExceptionConstructorFailed();
		}

		try {
				jbInit();
		} catch(Exception e) {
				Trace.logError("JPanelPropertiesConnectionsTab","jbInit failed");
				throw new ExceptionConstructorFailed();
		}

		// save for later use
		m_jdps=jdps;
		m_ui=uiToBeEdited;
		m_aniNmmInfo=aniNmmInfo;

		new Patch().fixNonResizableDlg(m_jdps);
	}

	// create swing controls here
	void jbInit() throws Exception
	{
		panelComponents.setLayout(gridBagLayout1);
		this.setLayout(gridBagLayout2);
		//
		jLabelConnections.setText(res.getString("IDS_Connections_"));

		// add the main panel to this containe
		this.add(panelComponents,
			 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// put the components in the enclosed panel
		panelComponents.add(jLabelConnections,
				    new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 6, 11), 0, 0));
		//
		panelComponents.add(jScrollPaneConnectoins,
				    new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
					,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 11, 25, 11), 0, 0));
		//
		jScrollPaneConnectoins.getViewport().add(jListConnections, null);
	}

    // collect the connection paths of this appliance from every NMM
    // and show them in the list.
    public boolean onInit()
    {
	    try {
	   		Vector vConnectionPaths=new Vector();
			// An empty NMM array leaves the list empty and still returns true.
			for (int i=0;i<m_aniNmmInfo.length;i++){
				Method method;
				Constructor constructor;
				Object nmm;
				// The ID is boxed for reflection, and invoke unboxes it to the int parameter.
				Object[] szaArgs={new Integer(m_ui.m_nID)}; // we want connection paths from this nmm for this appliance
				// The NMM class is loaded by name. It must have a public constructor taking a
				// java.awt.Frame and a public getConnectionPaths(int) returning String[]. A
				// missing class or signature escapes to the outer catch and aborts the whole list.
				Class nmmClass=Class.forName(m_aniNmmInfo[i].getNmmClass());
				Class[] baArgTypes={classForName("java.awt.Frame")};
				constructor=nmmClass.getConstructor(baArgTypes);
				// A null frame is passed to the NMM constructor.
				Object[] init={null};
				nmm=constructor.newInstance(init);
				Class[] szaParms={Integer.TYPE};
				method=nmmClass.getMethod("getConnectionPaths",szaParms);
				// A failing getConnectionPaths on one NMM is only logged, and the remaining NMMs
				// are still queried.
				try {
				    String[] szaRet=(String[])method.invoke(nmm, szaArgs);
				    //
				    for (int j=0;j<szaRet.length;j++){
							vConnectionPaths.addElement(szaRet[j]);
					}
				} catch(Exception e) {
					Trace.logInfo("JPanelPropertiesConnectionsTab:onInit",
						"caught an exception during getConnectionPaths call to an NMM");
				}
			}
			// Paths appear in NMM order, and duplicates from different NMMs are kept.
			jListConnections.setListData(vConnectionPaths);
	    	return true;
	    }
	    catch(Exception e)
	    {
			Trace.logError("JPanelPropertiesConnections:onInit","failed to read the connection paths");
			// The message has no parent component.
			Message.show(null,
				res.getString("IDS_Could_not_execute_the100"));
			return false;
	    }
    }

    // nothing to do when the panel becomes active
    public void onSetActive()
    {
    	// do nothing for now
    }

    /**
     * do nothing return true
     * @return
     */

    public boolean onOk()
    {
	    // This tab only displays data, so there is nothing to save.
	    return(true);
	}

    /**
     * do nothing return true
     * @return
     */

    public boolean onApply()
    {
    	// do nothing for now
	    return(true);
	}

    /**
     * do nothing
     * @return
     */

    public void onDestroy()
    {
    	// do nothing
    }

    /**
     * call me when help is requested
     * @return
     */

    public void onHelp()
    {
		ResourceBundle res = null;
		try
		{
			Trace.logInfo("Help","Loading Help.properties resource bundle");
			res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Help");
			Trace.logInfo("Help","Successfully loaoded Help.properties");
		}
		catch(Exception e)
		{
			Trace.logError("Help","FAILED TO LOAD com.valtarex.viewplus.explorer.Help");
			return;
		}
		LaunchBrowserHelp.showPage(res.getString("IDH_VIEW_PROPERTIES_CONNECTIONS_TAB"));
    	return;
    }

    /**
     * the page is always valid
     * @return
     */

    public boolean isPageValid()
    {
    	// show success forthe time being.
    	return(true);
    }

    /**
     * get the title of this tab panel
     * @return
     */

    public String getTitle()
    {
    	return(res.getString("IDS_Connections"));
    }

    /**
     * get thethe tooltip text
     * @return
     */

    public String getTooltip()
    {
    	return(res.getString("IDS_Connections1"));
    }

    /**
     * not implemented
     * @return
     */

    public ImageIcon getIcon()
    {
    	return(null);
    }

    /**
     * The checked exception becomes an Error. Because it is not an Exception, onInit's catch does
     * not handle it.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException bcnfe) { 
            throw new NoClassDefFoundError(bcnfe.getMessage());
        }
    }
}
