package com.valtarex.viewplus.explorer;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.BackgroundImage;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.CustomFieldLabelsDb;
import com.valtarex.viewplus.services.CustomFoldersDb;
import com.valtarex.viewplus.services.DatabaseSession;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.OptionsDb;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ServerPropertiesDb;
import com.valtarex.viewplus.services.ServersDb;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JFrameExplorer extends JFrame
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");

    JMenuBar jMenuBar1 = new JMenuBar();
    JMenuValtarex jMenuFile  = new JMenuValtarex();
    JMenuItemStatus jMenuItemFileExit  = new JMenuItemStatus(res.getString("IDS_MenuStatus_File_Exit"), this.jLabelStatus);

    JPanelBackgroundImages jPanelViewSelectorPane  = new JPanelBackgroundImages();
    JTree jTreeGroups  = new JTree();
    JPanelTaskButtons jPanelTaskButtons  = new JPanelTaskButtons(this);

    JPanel jPanelSearchBar  = new JPanel();
    JTextField jTextFieldSearch  = new JTextField();
    JButton jButtonSearch  = new JButton();
    JButton jButtonClearResults  = new JButton();
    JTableValtarex jTableUnitList  = new JTableValtarex()
    {
        // Stripes rows by view index: rows 0, 2 and 4 take the even colour and rows 1 and 3 the
        // odd colour. Selected cells use the look and feel's selection colour instead.
        public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
        {
            Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
            if (rowIndex % 2 == 0 && !isCellSelected(rowIndex, vColIndex))
            {
                c.setBackground(BrandingInfo.getUnitListEvenRowColor());
            }
            else if (!isCellSelected(rowIndex, vColIndex))
            {
                c.setBackground(BrandingInfo.getUnitListOddRowColor());
            }
            else
            {
                c.setBackground(UIManager.getColor("TableRowSelectionBackground"));
            }

            return c;
        }
    };

    JMenu jMenuFileDatabase  = new JMenu();
    JMenuItemStatus jMenuItemDatabaseExport  = new JMenuItemStatus(res.getString("IDS_MenuStatus_Database_Export"), this.jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseSave  = new JMenuItemStatus(res.getString("IDS_MenuStatus_Database_Save"), this.jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseLoad  = new JMenuItemStatus(res.getString("IDS_MenuStatus_Database_Load"), this.jLabelStatus);
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewFolders  = new JRadioButtonMenuItemStatus(res.getString("IDS_MenuStatus_View_Folders"), this.jLabelStatus);
    JMenuItemStatus jMenuItemToolsProductUpdate  = new JMenuItemStatus(res.getString("IDS_MenuStatus_Tools_Product_Update"), this.jLabelStatus);

    JMenuItemStatus jMenuItemNewAppliance  = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsLicenseManager  = new JMenuItemStatus();

    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewServers  = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1  = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewAppliances  = new JRadioButtonMenuItemStatus();

    private static int MAX_SEARCH_FIELD_SIZE = 64;  // maximum number of characters that can be entered in the Search field

    /**
     * Identifier of the selector to select at start. It uses the same numbering as the addSelector
     * calls in initializeViewSelectorPane, so 1 is the appliances selector.
     */
    private int m_nSelectedView = 1;
    private JPanelSelector m_jpsVspSelector = null;
    private ButtonGroup m_bgViewMenu = null;

    private static class DefaultStyledDocumentSearchTextField extends DefaultStyledDocument
    {
        private int m_nMaxCharacters;

        public DefaultStyledDocumentSearchTextField(JFrameExplorer explorer, int nMaxCharacters)
        {
            m_nMaxCharacters = nMaxCharacters;
        }

        /**
         * Rejects the whole insert rather than truncating it. With 60 characters present, pasting
         * 5 gives 65 > 64, so nothing is inserted and a beep sounds; typing up to exactly 64 is
         * accepted.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            if ((getLength() + str.length()) <=  m_nMaxCharacters)
            {
                super.insertString(offs, str, a);
            }
            else
            {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Keeps the Search button enabled only while the field holds text, matching its disabled
     * starting state set in initializeSelectorPanels.
     */
    private class DocumentListenerSearchTextField implements DocumentListener
    {
        public void insertUpdate(DocumentEvent documentEvent)
        {
            if (jTextFieldSearch.getText().length() == 0)
            {
                jButtonSearch.setEnabled(false);
            }
            else
            {
                jButtonSearch.setEnabled(true);
            }
        }

        public void removeUpdate(DocumentEvent documentEvent)
        {
            if (jTextFieldSearch.getText().length() == 0)
            {
                jButtonSearch.setEnabled(false);
            }
            else
            {
                jButtonSearch.setEnabled(true);
            }
        }

        /**
         * Attribute changes do not alter the text length, so the button state is left alone.
         */
        public void changedUpdate(DocumentEvent documentEvent)
        {
        }
    }  // end of class DocumentListenerSearchTextField

    /**
     * Returns false only when the database is older than System Test 1, cannot be read, or fails
     * to upgrade; each of these cases has already shown a message to the user.
     */
    private boolean initializeDatabase()
    {
        String strDBVersion = "";

        try
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Getting database version");
            strDBVersion = UpgradeDb.getDatabaseVersion();
        }
        catch (ExceptionRequestFailed exceptionRequestFailed)
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Version does not exist, creating database tables");
            createDatabaseTables();
            return true;
        }

        try
        {
            //  a database older than System Test 1 holds product names
            //  that do not decode as two-byte ASCII hex.
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Checking for pre System Test 1 database");
            DBaseRequestQueryResults results = DatabaseSession.getQueryResults(DatabaseSession.executeQuery("SELECT NAME FROM PRODUCTS;"), 1);

            // An empty PRODUCTS table returns true here, before the version comparison, so no
            // upgrade runs for such a database.
            if (results.getRowCount() == 0)
            {
                Trace.logInfo("JFrameExplorer:initializeDatabase", "No value returned for NAME column in PRODUCTS table");
                return true;
            }

            // Only the first row's NAME is checked; the rest are taken to have the same format.
            results.nextRow();
            String strName = results.getString("NAME");

            try
            {
                StringUtilities.fromTwoByteAsciiHex(strName);
                Trace.logInfo("JFrameExplorer:initializeDatabase", "The database is valid, it is not prior to System Test 1");
            }
            catch (ExceptionInvalidArgument exceptionInvalidArgument)
            {
                Trace.logError("JFrameExplorer:initializeDatabase", "Database is not supported because it is prior to System Test 1");
                Message.show(this, res.getString("IDS_Wrong_Database_Version"));
                return false;
            }
        }
        catch (ExceptionRequestFailed exceptionRequestFailed1)
        {
            Trace.logError("JFrameExplorer:initializeDatabase", "An error occurred reading from the database");
            Message.show(this, res.getString("IDS_Database_Load_Failed"));
            return false;
        }

        // This literal must match the version row written by createDatabaseTables; if the two
        // differ, every start would go on to UpgradeDb.upgrade().
        if (strDBVersion.equals("Version 1.0"))
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "The database does not need to be upgraded");
            return true;
        }

        try
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Calling UpgradeDb class to upgrade the database");
            UpgradeDb.upgrade();
        }
        catch (ExceptionRequestFailed exceptionRequestFailed2)
        {
            Trace.logError("JFrameExplorer:initializeDatabase", "The database upgrade failed");
            Message.show(this, res.getString("IDS_Database_Upgrade_Failed"));
            return false;
        }

        return true;
    }

    /**
     * Creates every table for an empty database and then records it as "Version 1.0". Failures in
     * the per-table calls are not seen here.
     */
    private void createDatabaseTables()
    {
        NmmDb.createNmmTable();

        ProductsDb.createProductsTable();
        AppliancesDb.createAppliancesTable();
        ServersDb.createServersTable();
        InterfacesDb.createInterfacesTable();

        CustomFieldLabelsDb.createCustomFieldLabelsTable();

        CustomFoldersDb.createFolderTables();

        OptionsDb.createOptionsTable();
        ServerPropertiesDb.createServerPropertiesTable();

        try
        {
            String strCommand = "CREATE TABLE DBASEVERSION ( VERSION VARCHAR(32) );";
            DatabaseSession.executeUpdate(strCommand);

            strCommand = "INSERT INTO DBASEVERSION (VERSION) VALUES ( " + SqlCmd.quote("Version 1.0") + " );";
            DatabaseSession.executeUpdate(strCommand);
        }
        catch (ExceptionRequestFailed exceptionRequestFailed)
        {
            Trace.logInfo("JFrameExplorer:createDatabaseTables", "caught ExceptionRequestFailed when trying to create the DBASEVERSION table");
        }
    }

    /**
     * Disables the whole window except the controls needed to load another database or exit.
     */
    private void setInvalidDatabaseMode()
    {
        int nMenuCount = jMenuBar1.getMenuCount();
        // This loop touches only the direct children of each top-level menu. Items inside submenus
        // keep their own state, so Export and Save are disabled explicitly below.
        for (int i = 0; i < nMenuCount; i++)
        {
            JMenu menu = jMenuBar1.getMenu(i);
            menu.setEnabled(false);
            Component[] aMenuComponents = menu.getMenuComponents();
            for (int j = 0; j < aMenuComponents.length; j++)
            {
                aMenuComponents[j].setEnabled(false);
            }
        }
        // These must come after the loop, which has just disabled them along with everything else.
        jMenuFile.setEnabled(true);
        jMenuFileDatabase.setEnabled(true);
        jMenuItemDatabaseLoad.setEnabled(true);
        jMenuItemDatabaseExport.setEnabled(false);
        jMenuItemDatabaseSave.setEnabled(false);
        jMenuItemFileExit.setEnabled(true);

        // m_jpsVspSelector is created in initializeViewSelectorPane, so this method must not run
        // before that has run.
        Component[] vspComponents = m_jpsVspSelector.getComponents();
        for (int i = 0; i < vspComponents.length; i++)
        {
            vspComponents[i].setEnabled(false);
        }

        Component[] searchPaneComponents = jPanelSearchBar.getComponents();
        for (int i = 0; i < searchPaneComponents.length; i++)
        {
            searchPaneComponents[i].setEnabled(false);
        }

        jTableUnitList.setEnabled(false);

        Component[] buttonPaneComponents = jPanelTaskButtons.getComponents();
        for (int i = 0; i < buttonPaneComponents.length; i++)
        {
            buttonPaneComponents[i].setEnabled(false);
        }

        jTreeGroups.setEnabled(false);
    }

    /**
     * Any failure while building the table model is reported to the user and rethrown as
     * ExceptionRequestFailed. Setup of the search field and branded components is then skipped.
     */
    private void initializeSelectorPanels() throws ExceptionRequestFailed
    {
        try
        {
            AbstractTableModelUnitList abstractTableModelUnitList = new AbstractTableModelUnitList(this.jTableUnitList);
            // Five columns: name, type and the first three custom field labels, indexes 0 to 2.
            String astrColumnHeaders[] = new String[5];
            astrColumnHeaders[0] = res.getString("IDS_Name");
            astrColumnHeaders[1] = res.getString("IDS_Type");
            astrColumnHeaders[2] = getCustomFieldLabel(0, true);
            astrColumnHeaders[3] = getCustomFieldLabel(1, true);
            astrColumnHeaders[4] = getCustomFieldLabel(2, true);

            abstractTableModelUnitList.setColumnHeaders(astrColumnHeaders);
            this.jTableUnitList.setModel(abstractTableModelUnitList);
        }
        catch (Exception exception)
        {
            Trace.logError("JFrameExplorer:initializeSelectorPanels", "Failed to create the table model for the unit list");
            Message.show(this, res.getString("IDS_Could_not_start_the8"));
            throw new ExceptionRequestFailed();
        }

        this.jTableUnitList.setColumnSelectionAllowed(false);
        this.jTableUnitList.setShowGrid(false);
        this.jTableUnitList.setIntercellSpacing(new Dimension(0, 0));
        this.jTableUnitList.setRowHeight(19);
        this.jTableUnitList.setRowMargin(0);

        this.jButtonClearResults.setVisible(false);
        this.jButtonSearch.setEnabled(false);
        // The document must be set before the listener is added, because the listener is attached
        // to the document itself. Adding it first would leave it on the discarded default
        // document.
        this.jTextFieldSearch.setDocument(new JFrameExplorer.DefaultStyledDocumentSearchTextField(this, MAX_SEARCH_FIELD_SIZE));
        this.jTextFieldSearch.getDocument().addDocumentListener(new JFrameExplorer.DocumentListenerSearchTextField());

        initializeBrandableComponents();
    }

    private void initializeBrandableComponents() throws ExceptionRequestFailed
    {
        this.setIconImage(BrandingInfo.getApplicationIcon().getImage());

        this.setTitle(BrandingInfo.getProductName());

        this.jRadioButtonMenuItemViewAppliances.setText(BrandingInfo.getApplianceNamePlural());
        this.jRadioButtonMenuItemViewServers.setText(BrandingInfo.getServerNamePlural());
        this.jRadioButtonMenuItemViewCF1.setText(getCustomFieldLabel(0, false));

        // Grouping makes the four view menu items mutually exclusive.
        m_bgViewMenu = new ButtonGroup();
        m_bgViewMenu.add(this.jRadioButtonMenuItemViewAppliances);
        m_bgViewMenu.add(this.jRadioButtonMenuItemViewServers);
        m_bgViewMenu.add(this.jRadioButtonMenuItemViewCF1);
        m_bgViewMenu.add(this.jRadioButtonMenuItemViewFolders);

        updateViewMenu();

        this.jMenuItemNewAppliance.setText(BrandingInfo.getApplianceNameSingular());

        // Each mnemonic is tried separately, so a missing appliance or server mnemonic only leaves
        // that one item without a mnemonic.
        try
        {
            jMenuItemNewAppliance.setMnemonic(BrandingInfo.getApplianceNameMnemonic());
        }
        catch (ExceptionNoValue exceptionNoValue)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ApplianceNameMnemonic not defined");
        }

        try
        {
            jRadioButtonMenuItemViewAppliances.setMnemonic(BrandingInfo.getApplianceNameMnemonic());
        }
        catch (ExceptionNoValue exceptionNoValue)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ApplianceNameMnemonic not defined");
        }

        try
        {
            jRadioButtonMenuItemViewServers.setMnemonic(BrandingInfo.getServerNameMnemonic());
        }
        catch (ExceptionNoValue exceptionNoValue)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ServerNameMnemonic not defined");
        }

        try
        {
            // only checks that an update URL is defined
            BrandingInfo.getProductUpdateUrl();
            jMenuItemToolsProductUpdate.setVisible(true);
            jMenuItemToolsProductUpdate.setEnabled(true);
        }
        catch (ExceptionNoValue exceptionNoValue)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "Appliance Update URL NOT defined");
            jMenuItemToolsProductUpdate.setVisible(false);
            jMenuItemToolsProductUpdate.setEnabled(false);
        }

        // The License Manager item is both hidden and disabled unless branding enables it.
        this.jMenuItemToolsLicenseManager.setVisible(BrandingInfo.isLicenseManagerEnabled());
        this.jMenuItemToolsLicenseManager.setEnabled(BrandingInfo.isLicenseManagerEnabled());

        // initializeViewSelectorPane creates m_jpsVspSelector, which setInvalidDatabaseMode
        // depends on.
        initializeViewSelectorPane();
        initializeGroupSelectorPane();
        initializeUnitSelectorPane();
        initializeMenusWithStatusText();
    }

    private void initializeViewSelectorPane()
    {
        this.jPanelViewSelectorPane.setBackground(BrandingInfo.getViewSelectorPaneBackgroundColor());
        BackgroundImage[] aBackgroundImages = BrandingInfo.getViewSelectorPaneBackgroundImages();
        for (int i = 0; i < aBackgroundImages.length; i++)
        {
            jPanelViewSelectorPane.addImage(aBackgroundImages[i]);
        }

        Color colorViewSelectorPaneControlTextNormal = BrandingInfo.getViewSelectorPaneControlTextNormalColor();
        Color colorViewSelectorPaneControlTextSelected = BrandingInfo.getViewSelectorPaneControlTextSelectedColor();
        Insets insetsViewSelectorPaneSelectorInsets = BrandingInfo.getViewSelectorPaneSelectorInsets();
        int nViewSelectorPaneSelectorPosition = BrandingInfo.getViewSelectorPaneSelectorPosition();

        // The selector starts at cell (1,1), spans the remaining rows and columns, is anchored to
        // the bottom edge and stretches horizontally, with insets taken from branding.
        GridBagConstraints gridbagconstraintsViewSelectorPane = new GridBagConstraints(1,
                                                                                       1,
                                                                                       GridBagConstraints.REMAINDER,
                                                                                       GridBagConstraints.REMAINDER,
                                                                                       1.0,
                                                                                       1.0,
                                                                                       GridBagConstraints.SOUTH,
                                                                                       GridBagConstraints.HORIZONTAL,
                                                                                       insetsViewSelectorPaneSelectorInsets,
                                                                                       0,
                                                                                       0);


        // The button style needs only text colours. The tab style also needs background, highlight
        // and shadow colours.
        if (BrandingInfo.isViewSelectorPaneStyleButtons())
        {
            m_jpsVspSelector = new JPanelSelector(nViewSelectorPaneSelectorPosition,
                                                  colorViewSelectorPaneControlTextNormal,
                                                  colorViewSelectorPaneControlTextSelected);
        }
        else
        {
            Color colorViewSelectorPaneTabHighlight = BrandingInfo.getViewSelectorPaneTabHighlightColor();
            Color colorViewSelectorPaneTabShadow = BrandingInfo.getViewSelectorPaneTabShadowColor();
            Color colorViewSelectorPaneTabBackgroundNormal = BrandingInfo.getViewSelectorPaneTabBackgroundNormalColor();
            Color colorViewSelectorPaneTabBackgroundSelected = BrandingInfo.getViewSelectorPaneTabBackgroundSelectedColor();
            m_jpsVspSelector = new JPanelSelector(nViewSelectorPaneSelectorPosition,
                                                  colorViewSelectorPaneControlTextNormal,
                                                  colorViewSelectorPaneControlTextSelected,
                                                  colorViewSelectorPaneTabBackgroundNormal,
                                                  colorViewSelectorPaneTabBackgroundSelected,
                                                  colorViewSelectorPaneTabHighlight,
                                                  colorViewSelectorPaneTabShadow);
        }

        // One action instance is shared by all four selectors.
        AbstractActionViewSelectorButton actionCommon = new AbstractActionViewSelectorButton(this);
        // Selector identifiers: 1 appliances, 2 servers, 3 the first custom field, 4 folders.
        m_jpsVspSelector.addSelector(1,
                                     BrandingInfo.getAppliancesImageNormal(),
                                     BrandingInfo.getAppliancesImageSelected(),
                                     BrandingInfo.getApplianceNamePlural(),
                                     actionCommon);
        m_jpsVspSelector.addSelector(2,
                                     BrandingInfo.getServersImageNormal(),
                                     BrandingInfo.getServersImageSelected(),
                                     BrandingInfo.getServerNamePlural(),
                                     actionCommon);
        m_jpsVspSelector.addSelector(3,
                                     BrandingInfo.getSitesImageNormal(),
                                     BrandingInfo.getSitesImageSelected(),
                                     getCustomFieldLabel(0, false),
                                     actionCommon);
        m_jpsVspSelector.addSelector(4,
                                     BrandingInfo.getFoldersImageNormal(),
                                     BrandingInfo.getFoldersImageSelected(),
                                     res.getString("IDS_Folders"),
                                     actionCommon);
        this.jPanelViewSelectorPane.add(m_jpsVspSelector, gridbagconstraintsViewSelectorPane);

        // A failure to select the starting view is only logged; the pane is still shown.
        try
        {
            m_jpsVspSelector.setSelected(m_nSelectedView);
        }
        catch (Exception exception)
        {
            Trace.logError("JFrameExplorer:initializeViewSelectorPane", "failed to set the selected button");
        }
    }
}
