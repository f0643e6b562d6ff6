/*
 * Shows a modal dialog in which the user names a cascade switch and picks its product type, then
 * builds a new DsSwitchInfo or updates the one passed in. Construction runs initialize, which lays
 * out the form through jbInit, fills the type combo with the enabled cascade-switch products and
 * preselects the switch's current type. OK checks the name against the caller's existing names,
 * writes the appliance-qualified ID and the chosen type into the switch info, and warns when the
 * new type has fewer users or ports. Callers show the dialog, then read wasOkPressed and
 * getSwitchInfo once it has closed.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * JDialogCascadeSwitch add or modify a cascade switch.
 * <ol>
 * <li> JDialogCascadeSwitch(owner, nApplianceID, null, aszExisting) create a JDialog for adding a new cascade switch. </li>
 * <li> JDialogCascadeSwitch(owner, nApplianceID, dsswitchinfo, aszExisting) create a JDialog for modifying an existing cascade switch. </li>
 * <li> wasOkPressed() to check result. </li>
 * </ol>
 */
public class JDialogCascadeSwitch extends JDialog
{
    //-------------------------------------------------------------
    // Statics
    //-------------------------------------------------------------
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res"); //$NON-NLS-1$


    //-------------------------------------------------------------
    // Member variables
    //-------------------------------------------------------------
    private int m_nApplianceID;
    /**
     * Null in add mode until OK succeeds. In modify mode it holds the caller's object from the
     * start, and OK changes that object in place.
     */
    private DsSwitchInfo m_dsswitchinfo;
    /**
     * Set to true only at the end of a fully successful OK. Cancel, Escape and every validation
     * failure leave it false.
     */
    private boolean m_bOkPressed = false;
    /**
     * Stays empty in add mode, so the duplicate check in OK skips only existing entries that are
     * themselves empty.
     */
    private String m_szOrigionalName = ""; //$NON-NLS-1$

    /**
     * Stays 0 in add mode, so the combo preselects a product only if one has ID 0. Otherwise it
     * falls back to the first entry.
     */
    private int m_nOrigionalSwitchType = 0;
    String[] m_aszExisting;


    //-------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------
    /**
     * JDialogCascadeSwitch() create a JDialog for adding or modifying a cascade switch.
     * @param owner Dialog object owning this dialog.
     * @param dsswitchinfo null implies new switch definition.
     */
    public JDialogCascadeSwitch(Dialog owner, int nApplianceID, DsSwitchInfo dsswitchinfo, String[] aszExisting ) throws ExceptionConstructorFailed
    {
        // Modal, so a caller's show() blocks until dispose runs. The empty title is replaced in
        // initialize once add or modify mode is known.
        super(owner, "", true); //$NON-NLS-1$
  
        // Instance field initializers run after super returns, so every component field, including
        // jButtonHelp declared near the end of the class, exists before initialize and jbInit use
        // it.
        initialize( nApplianceID, dsswitchinfo, aszExisting);

   }



    /**
     * JDialogCascadeSwitch() create a JDialog for adding or modifying a cascade switch.
     * @param owner Frame object specifying running application.
     * @param dsswitchinfo null implies new switch definition.
     */
    public JDialogCascadeSwitch(Frame owner, int nApplianceID, DsSwitchInfo dsswitchinfo, String[] aszExisting ) throws ExceptionConstructorFailed
    {
        super(owner, "", true); //$NON-NLS-1$


        // Same setup path as the Dialog-owned constructor; only the owner type differs.
        initialize( nApplianceID, dsswitchinfo, aszExisting);
    }



    /**
     * Any exception thrown while building the dialog is logged and rethrown as
     * ExceptionConstructorFailed, so callers never receive a half-built dialog.
     */
    private void initialize(int nApplianceID, DsSwitchInfo dsswitchinfo, String[] aszExisting ) throws ExceptionConstructorFailed
    {
        try
        {
            Trace.logInfo("CascadeSwitchDialog", "Initializing"); //$NON-NLS-1$ //$NON-NLS-2$

            m_dsswitchinfo = dsswitchinfo;
            m_nApplianceID = nApplianceID;

            // Get list of existing names
            if (aszExisting != null)
            {
                // Each entry is reduced by ConnectionPath.parseSwitchName, the same reduction
                // applied to the original name below. Both sides of the duplicate check in OK
                // therefore use the same form.
                m_aszExisting = new String[aszExisting.length];
                for ( int index = 0; index<aszExisting.length; index++)
                    m_aszExisting[index] = ConnectionPath.parseSwitchName(aszExisting[index]);
            }
            else
                m_aszExisting = new String[0];

            // The branded cascade-switch name is the single argument to both the add and the
            // modify title patterns.
            String szBrandingCascadeName = ViewPlusBranding.getCascadeSwitchName(true);
            Object[] messageArguments = {szBrandingCascadeName};
            

            // Do this BEFORE setDefaultButton
            jbInit();
            // Makes Enter trigger OK wherever focus is in the dialog.
            getRootPane().setDefaultButton(jButtonOK);
            ButtonPanel.equalize(jPanelButtons);
            // Sizes the window from the preferred sizes set in jbInit, including the 150-pixel
            // horizontal padding on the name field.
            pack();

            // Done after pack()
            jTextFieldSwitchName.requestFocus();

            // Choose add or modify titles and initial name setting
            String szTitle;
            if (dsswitchinfo == null) {
                Trace.logInfo("CascadeSwitchDialog", "This is an Add dialog"); //$NON-NLS-1$ //$NON-NLS-2$


                // Add new switch
                szTitle = MessageFormat.format(res.getString("IDS_Add_1"), messageArguments);
            }
            else {
                Trace.logInfo("CascadeSwitchDialog", "This is a Modify dialog");			//$NON-NLS-1$ //$NON-NLS-2$

                // Initialize name from existing value
                m_szOrigionalName = dsswitchinfo.getSwitchName();
                // The stored name is the parsed form, so it matches the parsed entries in
                // m_aszExisting. An unchanged name therefore passes the duplicate check in OK.
                m_szOrigionalName = ConnectionPath.parseSwitchName(dsswitchinfo.getSwitchName());
                jTextFieldSwitchName.setText(m_szOrigionalName);

                // Kept so OK can compare the user and port counts of the old type against the new
                // one, and so the combo can preselect this type.
                m_nOrigionalSwitchType = dsswitchinfo.getSwitchType();

                Trace.logInfo("CascadeSwitchDialog", "Origional SwitchName=" + m_szOrigionalName); //$NON-NLS-1$ //$NON-NLS-2$

                Trace.logInfo("CascadeSwitchDialog", "Origional SwitchType=" + m_nOrigionalSwitchType); //$NON-NLS-1$ //$NON-NLS-2$

                // Modify existing switch
                szTitle = MessageFormat.format(res.getString("IDS_Modify_1"), messageArguments);

            }
            // Set title bar
            setTitle(szTitle);


            // Initialize combo boxes
            NameValue itemSelected = null; // preset if new selection not found
            // Collects one NameValue per product that is an enabled cascade switch. The name is
            // the product name and the value is the boxed product ID that OK later unboxes.
            Vector vector = new Vector();

            ProductInfo[] cProductInfo = ProductsDb.getProductList();

			for (int i = 0; i < cProductInfo.length; i++)
            {
		        // Products that are not cascade switches, or are disabled, never reach the combo.
		        // If none qualify, the combo stays empty and OK shows the invalid-type message.
		        boolean bIsDsSwitch = DsDatabaseHelper.isCascadeSwitch(cProductInfo[i].getID());
		        if (bIsDsSwitch && cProductInfo[i].isEnabled())
                {
		            String szProductName = cProductInfo[i].getName();
                    Trace.logInfo("CascadeSwitchDialog", "Adding Switch Type " + szProductName); //$NON-NLS-1$ //$NON-NLS-2$

		            Integer intVal = new Integer(cProductInfo[i].getID());
                    NameValue selection = new NameValue(szProductName, intVal);
                    vector.add(selection);

                    // Compares by ID, so the preselected item is found even though the list is
                    // sorted afterwards.
                    if ( m_nOrigionalSwitchType == intVal.intValue() )
                        itemSelected = selection;

		        }
            }

            if ( vector.size() > 0 )
            {
                // Ordering comes from the NameValue comparison, not from the order of the product
                // list.
                Collections.sort(vector);

                // Populate comboBoxes
                for (int i = 0; i < vector.size(); i++)
                {
                    jComboBoxSwitchType.addItem(vector.elementAt(i));
                }
            }

			// For example, modifying a switch of type 7 selects the entry whose value is 7. If no
			// enabled product has ID 7, the first sorted entry is shown instead.
			if ( itemSelected == null && vector.size() > 0 )
			    jComboBoxSwitchType.setSelectedIndex(0);
            else if ( itemSelected != null )
                jComboBoxSwitchType.setSelectedItem(itemSelected);

		 }
         catch (Exception ex)
         {
            Trace.logError("CascadeSwitchDialog", "Failed to initialize dialog", ex); //$NON-NLS-1$ //$NON-NLS-2$

            // The original exception is only logged; the caller receives a plain
            // ExceptionConstructorFailed.
            throw new ExceptionConstructorFailed();
         }

        // Runs only after the try block completes without error, once the dialog is packed and
        // setResizable(false) has been applied in jbInit.
        Patch p = new Patch();
        p.fixNonResizableDlg(this);
    }

    //-------------------------------------------------------------
    // Form definition functions
    //-------------------------------------------------------------

    JPanel panel1 = new JPanel();
    JLabel jLabelSwitchName = new JLabel();
    JLabel jLabelSwitchType = new JLabel();
    JTextField jTextFieldSwitchName = new JTextField();
    JComboBoxValtarex jComboBoxSwitchType = new JComboBoxValtarex();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jPanelDivider = new JPanel();


    /**
     * Lays out a two-column grid: row 0 holds the name label and field, row 1 the type label and
     * combo, row 2 an etched divider, and row 3 the OK, Cancel and Help buttons spanning both
     * columns.
     */
    void jbInit() throws Exception
    {
        panel1.setLayout(gridBagLayout1);

        jLabelSwitchName.setText(res.getString("IDS_Name_")); //$NON-NLS-1$
        jLabelSwitchType.setText(res.getString("IDS_Type_")); //$NON-NLS-1$


        jButtonCancel.setText(res.getString("IDS_Cancel")); //$NON-NLS-1$
        jButtonCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonCancel_actionPerformed(e);
				}

			});

        jButtonOK.setText(res.getString("IDS_OK")); //$NON-NLS-1$
        jButtonOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonOK_actionPerformed(e);
				}

			});


        jPanelButtons.setLayout(gridBagLayout2);

        jPanelDivider.setBorder(BorderFactory.createEtchedBorder());
        // A 2-pixel-high panel with an etched border acts as a horizontal separator line above the
        // buttons.
        jPanelDivider.setMinimumSize(new Dimension(14, 2));
        jPanelDivider.setPreferredSize(new Dimension(14, 2));

		setResizable(false);

        // Escape is handled in two places: this key listener on the dialog and the root-pane
        // action below. The root-pane action fires for Escape anywhere in the focused window, not
        // only when the dialog itself has focus.
        this.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					this_keyPressed(e);
				}
			});
        getRootPane().registerKeyboardAction(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cancelDialog();
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);


        jButtonHelp.setText(res.getString("IDS_Help")); //$NON-NLS-1$
        jButtonHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed(e);
			}});


		getContentPane().add(panel1);

        // Labels
        panel1.add(jLabelSwitchName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        panel1.add(jLabelSwitchType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));


        // Text and Combos
        panel1.add(jTextFieldSwitchName, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 150, 0));
        // The combo takes the vertical weight, so any extra height goes to the type row rather
        // than to the buttons.
        panel1.add(jComboBoxSwitchType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.5
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));


        panel1.add(jPanelButtons, new GridBagConstraints(0, 3, 2, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The OK cell carries the horizontal weight and anchors east, which pushes the three
        // buttons toward the right edge.
        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        jPanelButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));


        panel1.add(jPanelDivider, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
    }


    //-------------------------------------------------------------
    // jButtonOK_actionPerformed()
    //-------------------------------------------------------------
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        try
        {
            Trace.logInfo("CascadeSwitchDialog", "OK pressed"); //$NON-NLS-1$ //$NON-NLS-2$


            // Get and validate switch name
            String szSwitchName = jTextFieldSwitchName.getText().trim();
            Trace.logInfo("CascadeSwitchDialog", "New SwitchName=" + szSwitchName); //$NON-NLS-1$ //$NON-NLS-2$

            // The limit applies after trimming. "  SW9  " is accepted as "SW9", while an input of
            // only spaces counts as length 0.
            if (szSwitchName.length() == 0 || szSwitchName.length() > 32)
            {
                com.valtarex.lib.util.Message.show(this, res.getString("IDS_Name_invalid_length")); //$NON-NLS-1$
                jTextFieldSwitchName.grabFocus();
                return;
            }

            // Check for switch with same name, except the one we are modifying
            for ( int index = 0; index < m_aszExisting.length; index++ )
            {
                // Entries equal to the original name are skipped, so a switch may keep its own
                // name. For example, with existing {"SW1","SW2","SW3"} while modifying "SW3",
                // typing "sw3" passes but "sw1" is rejected, because both comparisons ignore case.
                if ( !m_aszExisting[index].equalsIgnoreCase(m_szOrigionalName) )
                    if ( m_aszExisting[index].equalsIgnoreCase(szSwitchName) )
                    {
                        com.valtarex.lib.util.Message.show(this, res.getString("IDS_Name_invalid_exists")); //$NON-NLS-1$
                        jTextFieldSwitchName.grabFocus();
                        return;
                    }
            }

            String szSwitchTypeName;
            int    nSwitchType;

            // Get selected switch type (product)
            NameValue item = (NameValue) jComboBoxSwitchType.getSelectedItem();
			// The selection is null only when the combo is empty, which happens when no enabled
			// cascade-switch product was found.
			if ( item != null)
            {
                szSwitchTypeName = item.getName();
                nSwitchType = ((Integer) item.getValue()).intValue();
                Trace.logInfo("CascadeSwitchDialog", "New SwitchTypeName=" + szSwitchTypeName); //$NON-NLS-1$ //$NON-NLS-2$

                Trace.logInfo("CascadeSwitchDialog", "New SwitchType=" + nSwitchType); //$NON-NLS-1$ //$NON-NLS-2$

            }
            else
            {
                Message.show(this, res.getString("IDS_SwitchType_Invalid")); //$NON-NLS-1$
                jComboBoxSwitchType.grabFocus();
                return;

            }


            // The stored switch name is qualified by the appliance. For appliance 2 and name "SW3"
            // it becomes "2:SW3".
            String szSwitchID = m_nApplianceID +":"+szSwitchName; //$NON-NLS-1$


            // If a new entry
            if (m_dsswitchinfo == null)
            {
                Trace.logInfo("CascadeSwitchDialog", "Add - New SwitchInfo"); //$NON-NLS-1$ //$NON-NLS-2$

                // A new switch starts with 0 and an empty string array as the remaining
                // constructor arguments.
                m_dsswitchinfo = new DsSwitchInfo(szSwitchID, szSwitchTypeName, nSwitchType, 0, new String[0]);
            }
            // Use modified device, but keep some properties
            else
            {
                Trace.logInfo("CascadeSwitchDialog", "Modifying - Existing SwitchInfo"); //$NON-NLS-1$ //$NON-NLS-2$

                // These setters modify the caller's DsSwitchInfo directly; no copy is made. Two
                // overloads of setSwitchType store the type name and the numeric type.
                m_dsswitchinfo.setSwitchName(szSwitchID);
                m_dsswitchinfo.setSwitchType(szSwitchTypeName);
                m_dsswitchinfo.setSwitchType(nSwitchType);


                // Get number of RIPs for the origional cascade switch
                int nCurrentUserCount = DsDatabaseHelper.getSwitchUserCount(m_nOrigionalSwitchType);
                 // Get number of RIPs for newly defined cascade switch
                int nNewUserCount = DsDatabaseHelper.getSwitchUserCount(nSwitchType);
                // Adjust attached RIPs to new user count if switch downgraded.
                if ( nNewUserCount < nCurrentUserCount )
                {
                    // Get attached rips
                    String[] aszAttachedRips = m_dsswitchinfo.getAttachedRipIDs();


                    // Trim IDs for decrease in users
                    int nRipsExcess = aszAttachedRips.length - nNewUserCount;



                    // Example: the old type allows 8 users, the new type 4, and 6 RIPs are
                    // attached, so the excess is 2 and the first 4 RIP IDs are kept. With only 3
                    // attached the excess is -1 and the list is left unchanged.
                    if ( nRipsExcess > 0 )
                    {
                        String szBrandingDSRIQ = ViewPlusBranding.getDsrIqName(false);
                        Object[] messageArguments = {szBrandingDSRIQ};


                        // The user is warned before the list is cut. The message is informational
                        // and the change goes ahead either way.
                        Message.show(this, MessageFormat.format(res.getString("IDS_UserPorts_Decreased"), messageArguments)); //$NON-NLS-1$


                        // Copies the first nNewUserCount entries. That is within bounds because a
                        // positive excess means the old array is longer.
                        String[] aNewAttachedRips = new String[ nNewUserCount ];
                        for ( int index = 0; index < aNewAttachedRips.length; index++ )
                            aNewAttachedRips[index] = aszAttachedRips[index];

                        // Store attached rips
                        m_dsswitchinfo.setAttachedRipIDs(aNewAttachedRips);
                    }
                }

                // Get number of ports for the origional cascade switch
                nCurrentUserCount = DsDatabaseHelper.getSwitchPortCount(m_nOrigionalSwitchType);
                // Get number of ports for newly defined cascade switch
                nNewUserCount = DsDatabaseHelper.getSwitchPortCount(nSwitchType);
                // Unlike a user-count decrease, a smaller port count only triggers a warning.
                // Nothing in the switch info is changed for ports.
                if ( nNewUserCount < nCurrentUserCount )
                {
                    String szBrandingServer = ViewPlusBranding.getServerName(false);
                    Object[] messageArguments = {szBrandingServer};
                    Message.show(this, MessageFormat.format(res.getString("IDS_Channels_Decreased"), messageArguments)); //$NON-NLS-1$
                }
            }
            // Set just before dispose, so an exception thrown by any earlier step leaves this flag
            // false.
            m_bOkPressed = true;

            // Closing the modal dialog returns control to the caller's show().
            dispose();

        }
        catch (Exception ex)
        {
            // Any exception during OK, including one from the DsDatabaseHelper count lookups,
            // shows a configuration error and leaves the dialog open so the user can correct the
            // input or cancel.
            String szBrandingCascadeName = ViewPlusBranding.getCascadeSwitchName(true);
            Object[] messageArguments = {szBrandingCascadeName};
            Message.show(this, MessageFormat.format(res.getString("IDS_Invalid_Configuration"), messageArguments));//$NON-NLS-1$
            return;
        }
    }


    //-------------------------------------------------------------
    // jButtonCancel_actionPerformed()
    //-------------------------------------------------------------
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        cancelDialog();
    }


    /**
     * Closes without touching m_bOkPressed. In modify mode, getSwitchInfo still returns the
     * original, unchanged object.
     */
    private void cancelDialog()
    {
        dispose();
    }




    //-------------------------------------------------------------
    // Get-Set  - Utilities
    //-------------------------------------------------------------
    /**
     * wasOkPressed() status of whether dialog was executed by pressing OK button vs Cancel.
     * @return boolean after dialog complete
     */
    public boolean wasOkPressed()
    {
        // Only meaningful after the dialog has closed, because OK sets it just before dispose.
        return m_bOkPressed;
    }



    /**
     * getSwitchInfo() retrieve the DsSwitchInfo object
     * @return DsSwitchInfo after dialog complete
     * @throws ExceptionNoValue if no switch info is available
     */
    public DsSwitchInfo getSwitchInfo() throws ExceptionNoValue
    {
        // This throws only in add mode before a successful OK. In modify mode it returns the
        // object passed to the constructor whether or not OK was pressed.
        if ( m_dsswitchinfo == null )
            throw new ExceptionNoValue();


        return m_dsswitchinfo;
    }



    //-------------------------------------------------------------
    // Unit test main
    //-------------------------------------------------------------
	public static void main(String[] args)
    {
        try
        {
            // A look-and-feel failure is printed and the test carries on with the default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        Trace.startLogging(null);
        // The service is started before any dialog is built, because initialize reads the product
        // list and branding names. It is shut down in the finally block even if a dialog fails.
        ViewPlusService vpservice = new ViewPlusService();
        try
        {
            vpservice.start();

            // Seed list of existing switch names
            String[] aszExisting = {"SW1", "SW2" };


            Trace.logInfo("CascadeSwitchDialog", "Displaying Add dialog");
            // The first run is an add dialog for appliance 2. Because it is modal, show() returns
            // only after OK or Cancel.
            JDialogCascadeSwitch jdca = new JDialogCascadeSwitch((java.awt.Frame)null, 2, null, aszExisting );
            jdca.show();
            if (jdca.wasOkPressed())
            {
                Trace.logInfo("CascadeSwitchDialog", "OK pressed on Add dialog");
                DsSwitchInfo dsswitchinfo = jdca.getSwitchInfo();
                Trace.logInfo("CascadeSwitchDialog", "Name"+dsswitchinfo.getSwitchName());
                Trace.logInfo("CascadeSwitchDialog", "Type"+dsswitchinfo.getSwitchType());
                Trace.logInfo("CascadeSwitchDialog", "ID="+dsswitchinfo.getSwitchID());
                Trace.logInfo("CascadeSwitchDialog", "ProdType="+dsswitchinfo.getSwitchTypeStr());


                String szCurrentName = dsswitchinfo.getSwitchName();
                // The newly created name is added to the existing list so the modify dialog
                // exercises the rule that lets a switch keep its own name.
                String[] aszExistingTwo = { "SW1", "SW2",  szCurrentName };

                // The second run is a modify dialog on the object returned by the add dialog,
                // which OK in this dialog changes in place.
                JDialogCascadeSwitch jdco = new JDialogCascadeSwitch((java.awt.Frame)null, 2, dsswitchinfo, aszExistingTwo );
                jdco.show();

                if (jdco.wasOkPressed())
                {
                    Trace.logInfo("CascadeSwitchDialog", "OK pressed on Modify dialog");
                    DsSwitchInfo dsswitchinfo2 = jdco.getSwitchInfo();
                    Trace.logInfo("CascadeSwitchDialog", "Name"+dsswitchinfo2.getSwitchName());
                    Trace.logInfo("CascadeSwitchDialog", "Type"+dsswitchinfo2.getSwitchType());
                    Trace.logInfo("CascadeSwitchDialog", "ID="+dsswitchinfo2.getSwitchID());
                    Trace.logInfo("CascadeSwitchDialog", "ProdType="+dsswitchinfo2.getSwitchTypeStr());
                }
            }
        }
        catch (Exception ex)
        {
            Trace.logError("CascadeSwitchDialog", "Unit Test Error");
        }
        finally
        {
            vpservice.shutdown();
        }
        // Exits explicitly once the service is shut down, ending the test run.
        System.exit(0);
	}


    /**
     * Acts only on an unmodified key press, so Ctrl, Alt or Shift with Escape does not cancel
     * through this listener.
     */
    void this_keyPressed(KeyEvent e)
    {
        int code = e.getKeyCode();
        if ( !e.isControlDown() && !e.isAltDown() && !e.isShiftDown() )
        {
            switch ( code )
            {
                case KeyEvent.VK_ESCAPE:
                    // Escape closes the dialog. Execution then reaches default, whose break ends
                    // the switch.
                    cancelDialog();
                default:
                    break;
            }
        }
    }
    JButton jButtonHelp = new JButton();
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        // The help bundle is loaded on every click. If it cannot be loaded, the failure is logged
        // and no page opens.
        ResourceBundle resHelp = null;
        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            resHelp = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        }
        catch (Exception ex)
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.viewplus.nmm.ds.Help");
            return;
        }
        // do not localize
        if (resHelp != null)
            LaunchBrowserHelp.showPage(resHelp.getString("IDH_ADD_MODIFY_CASCADE_SWITCH"));
    }

}
