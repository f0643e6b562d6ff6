/*
 * Shows the appliances found by an earlier discover step and lets the user pick exactly one of
 * them. The wizard dialog acts as a key/value store shared between pages. The constructor reads
 * "ProductType" from it to word the prompt, then builds the layout and installs the list model.
 * Each time the page becomes active, the list is refilled from "NewAppliances". onNext accepts
 * only a single selection and writes that appliance back as "SelectedAppliance" for later pages.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** 
 *  Wizard page implementation for "New Found" panel.
 *  This class implements the Wizard Page that
 *  displays the appliances found during a Discover.  The found items
 *  are presented in a list box, and the user is able to choose one.
 */
public class JPanelAddWizardNewFound extends JPanel implements InterfaceWizardPanel {
    /** resource bundle for localized strings */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";
    /**
     * Placeholder prompt argument; the constructor replaces it with the dialog's "ProductType"
     * array before jbInit formats any text.
     */
    private Object[] m_aoProductType =  {"<PRODUCT TYPE>"};
    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    JLabel jLabelFound = new JLabel();
    JScrollPane jScrollPaneNewFound = new JScrollPane();
    JList jListNewFound = new JList();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /** 
     *  Constructor.
     *  
     *  @param dialogWizard     The Wizard Dialog.
     *  @param nID              The ID of the page
     *  @param szTitle          The Title of the page
     *  @throws ExceptionConstructorFailed 
     */
    public JPanelAddWizardNewFound(JDialogWizard dialogWizard, int nID, String szTitle)
        throws ExceptionConstructorFailed
    {
        // These fields and the product type must be set before jbInit, because the layout text is
        // formatted from m_aoProductType.
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;

        // Get the product type strings from the dialog values
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");

        // Any failure while building the layout is logged and turned into
        // ExceptionConstructorFailed, so no half-built page is returned.
        try {
            jbInit();
        }
        catch (Exception ex) {
            Trace.logError("Wizard","Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

        // onInit must run before the page is first activated, because onSetActive casts the list
        // model to DefaultListModel.
        onInit();

        new Patch().fixNonResizableDlg(m_dialogWizard);
    }

    /** Builds the page layout */
    void jbInit() throws Exception{
        String appName = ViewPlusBranding.getApplianceName(false);
        jWrappingLabel1.setText(MessageFormat.format (res.getString("IDS_The_following_new_0"), new Object[] {appName}));

        this.setLayout(gridBagLayout1);

        // The whole product type array is passed as the format arguments, so its elements fill
        // placeholders {0}, {1} and so on, in order.
        jWrappingLabel2.setText(MessageFormat.format (res.getString("IDS_Select_the_new_0_that"), m_aoProductType));
        jLabelFound.setText(res.getString("IDS_Found_"));
        jScrollPaneNewFound.setPreferredSize(new Dimension(200, 132));

        // Rows are placed by gridy, not by the order of add calls. The found label sits in row 2
        // above the list in row 3 even though it is added last. The list's scroll pane has the
        // only non-zero weighty (0.5), so it takes the extra vertical space.
        this.add(jWrappingLabel1,
            new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(jWrappingLabel2,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));

        this.add(jScrollPaneNewFound,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        jScrollPaneNewFound.getViewport().add(jListNewFound, null);

        this.add(jLabelFound,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
    }

    public String getTitle() {
        return m_szTitle;
    }

    public int getID() {
        return m_nID;
    }

    public void onInit() {
        Trace.logInfo("Wizard","New Found onInit setting List model and renderer");
        jListNewFound.setCellRenderer(new ListCellRendererIconName());
        jListNewFound.setModel(new DefaultListModel());
    }

    public void onSetActive() {
        // The list is rebuilt on the event dispatch thread, so the model is changed only there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_dialogWizard.setWizardButtons (11);
                m_dialogWizard.setDefaultButton(2);
                
                DefaultListModel listModelNewFound = (DefaultListModel) jListNewFound.getModel();
                // Clearing first means that returning to this page shows only the current discover
                // results, with no duplicates from an earlier visit.
                listModelNewFound.removeAllElements();

                AidpDiscoverInfo[] aNewAppliances = 
                    (AidpDiscoverInfo[]) m_dialogWizard.getValue("NewAppliances");
                Trace.logInfo("DsAddWizard","New Found onSetActive NewCount=" + aNewAppliances.length);

                for (int i = 0; i < aNewAppliances.length; ++i) {
                    String szMacAddress = aNewAppliances[i].getMacAddress().getString();
                    // Each entry is labelled with the appliance's MAC address string and carries
                    // its AidpDiscoverInfo as its value, which onNext reads back.
                    listModelNewFound.addElement(new IconNameValue("",szMacAddress,aNewAppliances[i]));
                    Trace.logInfo("DsAddWizard","New Found page Added " + szMacAddress);
                }
                // Preselects the first found appliance so the user can go on without clicking the
                // list.
                jListNewFound.setSelectedIndex(0);
            };
        });
    }

    /**
     * Returns 5 and shows a message when the selection count is not exactly one. For example, two
     * selected items give the "may only select" message and 5. One selection stores its
     * AidpDiscoverInfo under "SelectedAppliance" and returns 6.
     */
    public int onNext()
    {
        String appName = ViewPlusBranding.getApplianceName(false);
        Object[] args = {appName};

        Object aoSelectedValues[] = jListNewFound.getSelectedValues();

        if (aoSelectedValues.length == 0) {
            Message.invokeLater(this, MessageFormat.format (res.getString("IDS_You_have_not_selected"), args), jListNewFound);
            return (5);
        }
        if (aoSelectedValues.length != 1) {
            Message.invokeLater(this, MessageFormat.format (res.getString("IDS_You_may_only_select_a"), args), jListNewFound);
            return (5);
        }

        AidpDiscoverInfo appliance = (AidpDiscoverInfo) ((IconNameValue) aoSelectedValues[0]).getValue();
        m_dialogWizard.putValue("SelectedAppliance",appliance);

        return (6);
    }

    /**
     * Going back uses whatever page the dialog recorded as previous, rather than a fixed ID.
     */
    public int onBack() {
        return m_dialogWizard.getPreviousPageID();
    }

    public boolean onFinish() {
        return true;
    }

    public void onDestroy() {
    }
}
