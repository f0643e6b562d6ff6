package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This wizard page prompts user to select vendor and product type that
 * they want to use to start a new appliance wizard
 */
public class JPanelNewWizardProductSel extends JPanel implements InterfaceWizardPanel, ListSelectionListener
{

    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res"); //$NON-NLS-1$

    // Variables declaration
    JLabel jLabelPromptSelect = new JLabel();
    JLabel jLabelVendor = new JLabel();
    JLabel jLabelProduct = new JLabel();
    JScrollPane jScrollPaneVendor = new JScrollPane();
    JScrollPane jScrollPaneProduct = new JScrollPane();
    JList jListVendor = new JList();
    JList jListProduct = new JList();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";
    /**
     * Lets the anonymous Runnable in onSetActive refer to this panel, since "this" inside it means
     * the Runnable.
     */
    private final JPanelNewWizardProductSel m_panelProductSel = this;
    private ProductInfo[] m_apiFullProductList = null;

    /**
     * Create the panel object
     * @param dialogWizard The JDialogWizard that we are part of 
     */
    public JPanelNewWizardProductSel(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;

        // The exception from jbInit is only logged. ExceptionConstructorFailed is created without
        // it as a cause.
        try
        {
            // Create all the UI components for this panel
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError("NewApplianceWizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        
        // Initialize the panel
        onInit();
        
        // Work around non-resizable wizard dialog
        new Patch().fixNonResizableDlg(m_dialogWizard);
    }

    /**
     * Component initialization
     * 
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        String szApplianceName = ViewPlusBranding.getApplianceName(false);
        Object [] aoFmtArgs = {szApplianceName};
        
        this.setLayout(gridBagLayout1);
        jLabelPromptSelect.setText(res.getString("IDS_Select_Product_From_List"));
        jLabelVendor.setText(res.getString("IDS_Vendor_"));
        jLabelProduct.setText(res.getString("IDS_Product_"));

        // Cap the LIST BOX SIZES TO GET A CONSISTENT VISUAL:
        jScrollPaneProduct.setPreferredSize(new Dimension(100, 132));
        // Both panes share the same preferred size, and the 1.0 weights below split extra space
        // evenly, so the two columns start and grow equally.
        jScrollPaneVendor.setPreferredSize(new Dimension(100, 132));

        // /////////////////////////
        // Layout the components /
        // /////////////////////////
        add(jLabelPromptSelect, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        add(jLabelVendor, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,
                        0, 0, 11), 0, 0));
        add(jLabelProduct, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,
                        0, 0, 0), 0, 0));

        // The 11-pixel right inset matches the vendor label's inset above and keeps a gap between
        // the two columns.
        add(jScrollPaneVendor, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 11), 0, 0));
        jScrollPaneVendor.getViewport().add(jListVendor, null);
        add(jScrollPaneProduct, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        jScrollPaneProduct.getViewport().add(jListProduct, null);
}

	/**
	 * This method returns the title of the wizard panel. This string is used
	 * for debug tracing
	 * 
	 * @return Returns string identifying this wizard panel
	 */
	public String getTitle()
	{
		return m_szTitle;
	}

	/**
	 * This method returns the numeric identifier for this wizard page. It is
	 * like an id that uniquely identifies the panel in the currently wizard
	 * 
	 * @return The ID associated with this page
	 */
	public int getID()
	{
		return m_nID;
	}

    public void onInit()
	{
		Trace.logInfo("NewApplianceWizard", "onInit setting List models");
		// These models must be DefaultListModel because updateVendorList and updateProductsList
		// cast to that type.
		jListVendor.setModel(new DefaultListModel());
		jListProduct.setModel(new DefaultListModel());
        // The vendor list keeps JList's default multiple-interval selection, which is why onNext
        // and valueChanged check for exactly one selected value.
        jListProduct.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Register ourselves as a selection listener to the Vendor list box
        jListVendor.addListSelectionListener(this);
	}
        
    public void onSetActive()
    {
        // Read the full list of products from the dbase into the
        // ProductInfo[] (Do we need to do this every time, or just the first time?
        if (false == readProductList())
            return;
            
        // Queue up the rest of the work to be done on the event thread!!!
        SwingUtilities.invokeLater(new Runnable() 
        {
        	public void run() 
        	{
		        m_dialogWizard.setWizardButtons(11);
		        m_dialogWizard.setDefaultButton(2);
		            
		        // Update and display the Vendor list box with enabled vendors
		        String [] vendorlist = getEnabledVendorList();
                // With no enabled vendors, neither branch below runs. The lists stay empty and the
                // vendor controls keep their previous visibility.
                updateVendorList(vendorlist);
		            
                // If there is more than one vendor, make user pick a vendor
		        if (vendorlist.length > 1)
		        {
		            // Shown again because an earlier activation with a single vendor may have
		            // hidden them.
		            jScrollPaneVendor.setVisible(true);
		            jListVendor.setVisible(true);
		            jLabelVendor.setVisible(true);
		                
		            // Lays out immediately so the vendor column appears right after the visibility
		            // change.
		            m_panelProductSel.getLayout().layoutContainer(m_panelProductSel);
		        }
		            
		        // If only one vendor found hide the vendor list and show
		        // the one and only vendor in the product list
		        else if (vendorlist.length == 1)
		        {
		            jScrollPaneVendor.setVisible(false);
		            jLabelVendor.setVisible(false);
		            jListVendor.setVisible(false);
		            // Lays out immediately so the hidden vendor column releases its space to the
		            // product list.
		            m_panelProductSel.getLayout().layoutContainer(m_panelProductSel);
		                
		            // The hidden vendor list was still filled by updateVendorList, which selects
		            // this vendor, so onNext's vendor check passes.
		            String szOnlyVendor = vendorlist[0];
		            String [] productlist = getEnabledProductListForVendor(szOnlyVendor);
                    updateProductsList(productlist);
		            
                    // If there is only one product, just add the appliance without
		            // bothering the user with this dialog
		            if (productlist.length == 1)
		            {
		                String szOnlyProduct = productlist[0];
		                // Runs before the queued list updates. It uses productlist directly, so it
		                // does not depend on the list model having been filled.
		                if (!launchNmmNewApplianceWizard(szOnlyVendor, szOnlyProduct))
                            m_dialogWizard.showPage(1);
		                else
		                {
		                    Trace.logInfo("NewApplianceWizard", "User did NOT press BACK so close");
		                    m_dialogWizard.closeWizard(true);
		                }
		                return;
		            }
		        }
            }
        });
	}

    /**
     * Called to proceed to the next page
     */
    public int onNext()
    {
        // The vendor selection is read even when the vendor list is hidden. In that case the only
        // vendor was selected by updateVendorList.
        Object [] selected = jListVendor.getSelectedValues();
        if (selected.length != 1)
        {
            Message.show(this, res.getString("IDS_Please_Select_Vendor"), jListVendor);
            return 2;
        }
        // The cast holds because the lists are only filled with Strings by updateVendorList and
        // updateProductsList.
        String szVendor = (String)selected[0];
        
        selected = jListProduct.getSelectedValues();
        if (selected.length != 1)
        {
            Message.show(this, res.getString("IDS_Please_Select_Product"), jListProduct);
            return 2;
        }
        String szProduct = (String)selected[0];
        
        if (!launchNmmNewApplianceWizard(szVendor, szProduct)) 
            return 2;
                			    
        Trace.logInfo("NewApplianceWizard", "User did NOT press BACK so close");
        m_dialogWizard.closeWizard(true);
                
		return -1;
    }
    
    /**
     * Called to proceed to the previous page
     */
    public int onBack()
    {    
        return m_dialogWizard.getPreviousPageID();
    }

    /**
     * Called to close and destroy the wizard
     */
    public boolean onFinish()
    {
        return true;
    }
    
    /**
     * Called to do final clean up work
     */
    public void onDestroy()
    {
    }

    /**
     * Read the full list of products from the database
     */
    private boolean readProductList()
    {
        try
        {
            Trace.logInfo("NewApplianceWizard", "Reading Product List from DBase");
            m_apiFullProductList = ProductsDb.getProductList();
            
            // A null array from getProductList throws here. It is caught below, so readProductList
            // returns false.
            for (int i=0; i < m_apiFullProductList.length; i++)
            {
                boolean fEnabled = m_apiFullProductList[i].isEnabled();
                boolean fAllowed = m_apiFullProductList[i].isAddAllowed();
                Trace.logInfo("NewApplianceWizard", "PRODUCT " +
                        m_apiFullProductList[i].getName() + " " +
                        m_apiFullProductList[i].getVendor() +
                        (fEnabled ? "=ENABLED" : "=DISABLED") +
                        (fAllowed ? " ADD=ENABLED" : " ADD=DISABLED"));
            }
            
            return true;
        }
        catch (Exception e)
        {
            Trace.logError("NewApplianceWizard", "Unable to retrieve list of products", e);
            Message.show(this, res.getString("IDS_Unable_To_Retrieve_Vendors"));
            return false;
        }
    }
    
    /**
     * Return the list of enabled vendors
     * 
     * @return Returns a String [] (zero length if none)
     */
    private String [] getEnabledVendorList()
    {
        Trace.logInfo("NewApplianceWizard", "Getting Vendor List");
        Vector vendors = new Vector();
        
        if (m_apiFullProductList == null) 
            return new String [0] ;

        // Iterate to find all the vendors that are enabled
        for (int i=0; i<m_apiFullProductList.length; i++)
        {
            // Skip any that are not enabled or hidden
            if ((m_apiFullProductList[i].isEnabled()) &&
                (m_apiFullProductList[i].isAddAllowed()))
            {
                String szVendor = m_apiFullProductList[i].getVendor();
                
                // Add the vendor only if it is not already in the list
                boolean fExists = false;
                Enumeration vecElements = vendors.elements();
                while (vecElements.hasMoreElements())
                {
                    // Vendors are de-duplicated ignoring case. The first spelling seen is kept,
                    // and the list stays in order of first appearance. For example, "Acme"
                    // followed by "ACME" yields just "Acme".
                    if (((String)vecElements.nextElement()).equalsIgnoreCase(
                            szVendor))
                    {
                        fExists = true;
                    }
                }
                if (fExists == false)
                {
                    vendors.addElement(szVendor);
                    Trace.logInfo("NewApplianceWizard", "Found Enabled Vendor " + szVendor);
                }
            }
        }
        
        // Create String [] representation of the vendor names
        String [] szaVendors = new String [vendors.size()];
        vendors.copyInto(szaVendors);
        
        return szaVendors;
    }
    
    /**
     * Return the list of enabled products for the given vendor
     * 
     * @param szVendor The vendor name to match
     * 
     * @return Returns a String [] (zero length if none)
     */
    private String [] getEnabledProductListForVendor(String szVendor)
    {
        Trace.logInfo("NewApplianceWizard", "Getting Product List for Vendor " + szVendor);
        Vector products = new Vector();
        
        if (m_apiFullProductList == null) 
            return new String [0] ;

        // Iterate through the list of full products and compute the subset
        // of enabled products matching the specified vendor
        for (int i=0; i<m_apiFullProductList.length; i++)
        {
            // Skip any that are not enabled or not matching or hidden
            if ((m_apiFullProductList[i].isEnabled()) &&
                (m_apiFullProductList[i].isAddAllowed()) &&
                (szVendor.equalsIgnoreCase(m_apiFullProductList[i].getVendor())))
            {
                // Product names are not de-duplicated. The same name listed twice for this vendor
                // appears twice.
                products.addElement(m_apiFullProductList[i].getName());
                Trace.logInfo("NewApplianceWizard", "Found Enabled Product " + 
                        m_apiFullProductList[i].getName());
            }
        }
        
        // Create String [] representation of the product names
        String [] szaProducts = new String [products.size()];
        products.copyInto(szaProducts);
        
        return szaProducts;
    }
    
    /**
     * Update the Vendor list display
     */
    private void updateVendorList(final String [] aszValues)
    {
        // queue this work up as an event on the swing event thread
        // which is the only thread that is allowed to manipulate the UI
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The cast relies on onInit having installed a DefaultListModel, since JList's own
                // default model is not one. This task is always deferred with invokeLater, even on
                // the event thread, so the list fills only after the current event finishes.
                DefaultListModel listmodel = (DefaultListModel)jListVendor.getModel();
                listmodel.removeAllElements();
                for (int i=0; i<aszValues.length; i++)
                {
                    listmodel.addElement(aszValues[i]);
                }
                
                // Select the vendor if there's only one in the list
                if (aszValues.length == 1)
                    jListVendor.setSelectedIndex(0);
           }
        }); 
    }

    /**
     * Display the list of products for a specific vendor
     */
    private void updateProductsList(final String [] aszValues)
    {
        // queue this work up as an event on the swing event thread
        // which is the only thread that is allowed to manipulate the UI
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                DefaultListModel listmodel = (DefaultListModel)jListProduct.getModel();
                listmodel.removeAllElements();
                for (int i=0; i<aszValues.length; i++)
                {
                    listmodel.addElement(aszValues[i]);
                }

                // Select the product if there's only one
                if (aszValues.length == 1)
                    jListProduct.setSelectedIndex(0);
            }
        });
    }

    /**
     * Figure out the Product ID based on the Vendor and Product Names
     * and launch the NMM's new appliance wizard for it
     */
	public boolean launchNmmNewApplianceWizard(String szVendor, String szProduct)
	{
	    // All exceptions will exit wizard
    	try
        {
            Trace.logInfo("NewApplianceWizard", "Show the NMMs New Appliance Wizard for " + 
                    szVendor + " " + szProduct);
            
            // Iterate through list of full products to get the selected product
            for (int i=0; i<m_apiFullProductList.length; i++)
            {
                // Skip any that do not match
                if ((szVendor.equalsIgnoreCase(m_apiFullProductList[i].getVendor())) &&
                    (szProduct.equalsIgnoreCase(m_apiFullProductList[i].getName())))
                {
            	    // create an instance of the product specific add-appliance wizard
            	    Trace.logInfo("NewApplianceWizard", "F Add Appliance is hidden");
            	    int nProductID = m_apiFullProductList[i].getID();
            	    Trace.logInfo("NewApplianceWizard", "Product ID=" + nProductID);
            	    int nNmmID = m_apiFullProductList[i].getNmmID();
            	    Trace.logInfo("NewApplianceWizard", "NMM ID=" + nNmmID);
                    String szNmmClass = NmmDb.getNmmInfo(nNmmID).getNmmClass();
                    Trace.logInfo("NewApplianceWizard", "NMM Class=" + szNmmClass);
                    
                    // Invoke the 'newApplianceWizard' method on the class without including
                    // any class specific libraries directly
                    Trace.logInfo("NewApplianceWizard", "Geting class " + szNmmClass);
                    // The NMM class is loaded by name. It must have a public constructor taking
                    // one Frame and a public method newApplianceWizard(int). A missing class,
                    // constructor or method throws and is handled by the catch below.
                    Class clsWizard = Class.forName(szNmmClass);
                    Class[] class_params = new Class[1];
                    class_params[0] = Frame.class;
                    Trace.logInfo("NewApplianceWizard", "Geting constructor ");
                    Constructor cnstWizard = clsWizard.getConstructor(class_params);
                    Object[] param_vals = new Object[1];
                    // The wizard dialog's parent must be a Frame. Any other parent makes this cast
                    // throw ClassCastException, which the catch below handles.
                    param_vals[0] = 
                        (Frame)((Component)m_dialogWizard).getParent();
                    Trace.logInfo("NewApplianceWizard", "Creating new instance");
                    Object wizard = cnstWizard.newInstance(param_vals);
                    
                    // Get the new appliance wizard method
                    Class [] madd_param_types = {Integer.TYPE};
                    // Method.invoke takes boxed arguments. The Integer is unboxed to match the int
                    // parameter.
                    Object [] madd_param = {new Integer(nProductID)};
                    Trace.logInfo("NewApplianceWizard", "Getting newApplianceWizard method");
                    Method mddAdd = clsWizard.getMethod("newApplianceWizard", madd_param_types);
                    
                    // Hide before invoking the application wizard. This call must happen on the 
                    // event thread
                    Runnable runner = new Runnable()
                    {
                        public void run()
                        {
                            Trace.logInfo("NewApplianceWizard", "Hiding Main Add Appliance Wizard");
                            // Hidden rather than closed, so the same dialog can be made visible
                            // again when the NMM wizard returns true.
                            m_dialogWizard.setVisible(false);
                        }
                    };
                    // invokeAndWait throws an Error when called on the event dispatch thread, so
                    // on that thread the hide runs directly. On any other thread this waits until
                    // the dialog is hidden, so the hide always finishes before the NMM wizard is
                    // invoked.
                    if (SwingUtilities.isEventDispatchThread())
                    {
                        runner.run();
                    }
                    else
                    {
                        SwingUtilities.invokeAndWait(runner);
                    }
                    Trace.logInfo("NewApplianceWizard", "Main Add Appliance is hidden");
                    
                    Trace.logInfo("NewApplianceWizard", "About to invoke NMM newApplianceWizard method");
                    // The NMM method must return a Boolean. A null result throws at booleanValue()
                    // below and lands in the catch, which closes this wizard and shows the error
                    // message.
                    Boolean fRet = (Boolean)mddAdd.invoke(wizard, madd_param);
                    Trace.logInfo("NewApplianceWizard", "Back from NMM newApplianceWizard method");
    
                    // If the NMM wizard returned true, show our wizard page again;
                    // otherwise close the wizard
                    if (fRet.booleanValue() == true)
                    {
                        Trace.logInfo("NewApplianceWizard", "NMM newApplianceWizard method returned true");

                    	// Show our old wizard page again.
                        // This call must happen on the event thread as an event
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                Trace.logInfo("NewApplianceWizard", "Re-display Main Add Wizard Page");
                                // Queued with invokeLater, so the dialog reappears only after the
                                // current event, including the caller's reaction to this method's
                                // result, has finished.
                                m_dialogWizard.setVisible(true);
                                Trace.logInfo("NewApplianceWizard", "Main Wizard is visible again");
                            }
                        });
                        // The NMM wizard's true result is reported as false. Callers then keep
                        // this wizard open: onNext stays on the page and onSetActive shows page 1,
                        // while the task queued above makes the dialog visible again.
                        return false;
                    }
                    else
                    {
                        Trace.logInfo("NewApplianceWizard", "NMM newApplianceWizard method returned false");
                        Trace.logInfo("NewApplianceWizard", "Close new appliance wizard");
                        // The NMM wizard's false result becomes true here, and both callers then
                        // close this wizard.
                        return true;
                    }
                }
            }
            
            // When we blow out here then show message that we could
            // not figure out what to add
            Trace.logError("NewApplianceWizard", "Unable to find Product Info for " + 
                    szVendor + " " + szProduct);
            
        }
    	catch (Exception e)
    	{
    	    Trace.logError("NewApplianceWizard", "Failed to load NMM newApplianceWizard", e);
    	}
    	
        // Fall here if any failure, make user aware with error message and close
        // wizard so users can choose again
        final String szError = res.getString("IDS_Unable_Start_New_Appliance_Wizard");
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Close wizard since we cannot do anything useful
                m_dialogWizard.closeWizard(true);
                // Runs after closeWizard on the event thread. The message has no parent component
                // because the wizard is being closed.
                Trace.logError("NewApplianceWizard", szError);
                Message.show(null, szError);
            }
        });
        // Failure also returns false, so callers take their stay-on-page path while the
        // closeWizard queued above still runs afterwards.
        return false;
	}

	public void valueChanged(ListSelectionEvent e) 
	{
	    // Forget it if the list is not yet loaded
	    if (m_apiFullProductList == null)
	        return;
	    
	    // There is no getValueIsAdjusting check, so the product list may be rebuilt several times
	    // while a selection is being dragged. With zero or several vendors selected, the product
	    // list keeps its previous content.
	    if (e.getSource() == jListVendor)
	    {
	        Object[] selected = jListVendor.getSelectedValues();
	        if (selected.length == 1)
	        {
	            String [] productlist = getEnabledProductListForVendor((String)selected[0]);
	            updateProductsList(productlist);
	        }
	    }
    }

}
