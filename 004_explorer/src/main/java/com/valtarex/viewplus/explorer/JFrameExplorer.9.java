package com.valtarex.viewplus.explorer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.viewplus.services.NmmInfo;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusWindowManager;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A JFrame based window that is used to display servers/folders.
 */
public class JFrameExplorer extends JFrame {
    static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.viewplus.explorer.Res" );
    JMenuItemStatus jMenuItemNewFolder = new JMenuItemStatus(
        res.getString( "IDS_MenuStatus_File_New_Folder" ),
        res.getString( "IDS_MenuStatus_File_New_Folder_Disabled" ),
        jLabelStatus );
    JSplitPane jSplitPane1 = new JSplitPane();
    JPanel jPanelUnitSelectorPane = new JPanel();
    JLabel jLabelUnitSelectorPaneTitle = new JLabel();

    JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();

    JTree jTreeGroups = new JTree();
    /**
     * Passing this from a field initializer hands over a frame whose constructor body has not run
     * yet, and fields declared below are still null at that point.
     */
    JPanelTaskButtons jPanelTaskButtons = new JPanelTaskButtons( this );
    JTextField jTextFieldSearch = new JTextField();
    JButton jButtonClearResults = new JButton();
    FlowLayout flowLayout1 = new FlowLayout( FlowLayout.LEFT );

    /**
     * View code: 4 shows folders, 3 custom field 1 groups, 2 servers; any other value, including
     * this starting 1, is titled with the appliance plural.
     */
    private int m_nSelectedView = 1;

    /**
     * This node is the lock for reading the tree selection, so it must be assigned before
     * getSelectedTreeNodeInfo or updateUnitSelectorPaneTitlebar runs; synchronizing on null throws
     * NullPointerException. Replacing it also changes which object later callers lock on.
     */
    private DefaultMutableTreeNode m_dmtnRootNode = null;

    NmmInfo[] m_aniNmmInfoCache = null;

    void jTextFieldSearch_actionPerformed( ActionEvent e ) {
        // Empty text is ignored without touching the cursor or the clear button.
        if ( jTextFieldSearch.getText().length() == 0 ) {
            return;
        }
        showBusyCursor();
        jButtonClearResults.setVisible( true );
        doActionSearch();
        updateStatusBar();
        showNormalCursor();
    }

    void jMenuFileNew_menuSelected( MenuEvent e ) {
        // Disabling first means every early return leaves New Folder disabled; it is enabled only
        // in view 4 with a type 14 or 12 node selected.
        jMenuItemNewFolder.setEnabled( false );

        if ( m_nSelectedView != 4 ) {
            return;
        }

        GspTreeNodeInfo gtniInfo = getSelectedTreeNodeInfo();

        if ( ( gtniInfo != null )
            && ( ( gtniInfo.getType() == 14 )
                || ( gtniInfo.getType() == 12 ) ) ) {
            jMenuItemNewFolder.setEnabled( true );
        }
    }

    void this_windowClosing( WindowEvent e ) {
        Trace.logInfo( "JFrameExplorer", "The window closing event handler was called" );
        doActionCloseFrame();
    }

    void jMenuItemWindowTile_actionPerformed( ActionEvent e ) {
        // The windows are tiled on a separate thread, so this menu handler returns at once.
        new Thread( new Runnable() {
            public void run() {
                ViewPlusWindowManager.tileWindows( ViewPlusWindowManager.findWindowsByType(
                    4, true ) );
            }
        } ).start();
    }

    void jMenuItemWindowCascade_actionPerformed( ActionEvent e ) {
        new Thread( new Runnable() {
            public void run() {
                ViewPlusWindowManager.cascadeWindows( ViewPlusWindowManager.findWindowsByType(
                    4, true ) );
            }
        } ).start();
    }
	
	/**
	 * Called when the unit selector panel is resized. Updates the task button pane size.
	 * 
	 * @param e
	 */
    void jPanelUnitSelectorPane_componentResized( ComponentEvent e ) {
        Dimension dim = getTaskButtonsPanelSize();
        // The parent must be validated after the button panel is invalidated, or the new preferred
        // size is not laid out.
        jPanelTaskButtons.setPreferredSize( dim );
        jPanelTaskButtons.invalidate();
        jPanelUnitSelectorPane.validate();
    }

    private Dimension getTaskButtonsPanelSize() {
        Dimension unitSelPaneDimension = jPanelUnitSelectorPane.getSize();
        // Before the first layout the pane has width 0, so a single-button size is returned
        // instead of dividing by an unknown width.
        if ( ( unitSelPaneDimension == null ) || ( 0 == unitSelPaneDimension.width ) ) {
            return new Dimension( 10, 26 );
        }

        // The preferred size of the widest visible button replaces this whole Dimension, so the
        // row height comes from that button alone.
        Dimension buttonDimension = new Dimension( 10, 26 );
        Component[] btncomps = jPanelTaskButtons.getComponents();
        // Hidden buttons are counted too, so rows are reserved for them even though they do not
        // set the column width.
        int nMaxButtons = btncomps.length;

        // the widest visible button sets the column width
        for ( int i = 0; i < btncomps.length; i++ ) {
            Component btn = btncomps[i];
            if ( btn.isVisible() ) {
                Dimension btnDimension = btn.getPreferredSize();
                if ( btnDimension.getWidth() > buttonDimension.getWidth() ) {
                    buttonDimension = btnDimension;
                }
            }
        }

        int nHGap = flowLayout1.getHgap();
        int nVGap = flowLayout1.getVgap();

        // borders and scrollbar (let's be safe!)
        int nExtraWidth = 22;
        int nPanelPanelMaxCols = 1;
        // buttonDimension starts at width 10 and is only replaced by wider sizes, so this test
        // always passes. Example: pane 200 wide, FlowLayout's default gaps of 5 and an 80x26
        // widest button give (200 - 5 - 22) / 85 = 2 columns.
        if ( buttonDimension.width != 0 ) {
            nPanelPanelMaxCols = ( unitSelPaneDimension.width - nHGap - nExtraWidth )
                / ( buttonDimension.width + nHGap );
        }

        // if not even one column fits, use one column and let the
        // flowlayout truncate the buttons.
        if ( nPanelPanelMaxCols <= 0 ) {
            nPanelPanelMaxCols = 1;
        }

        // Ceiling division: 5 buttons in 2 columns need 3 rows, giving a size of 2 * 85 + 5 = 175
        // by 3 * 31 + 5 = 98.
        int nRows = nMaxButtons / nPanelPanelMaxCols;
        if ( ( nMaxButtons % nPanelPanelMaxCols ) != 0 ) {
            nRows++;
        }

        // Only reached when the panel has no components; one row keeps the panel from collapsing
        // to zero height.
        if ( nRows == 0 ) {
            nRows = 1;
        }

        // get the max size
        Dimension calculatedDimension = new Dimension( nPanelPanelMaxCols
            * ( buttonDimension.width + nHGap ), nRows * ( buttonDimension.height + nVGap ) );

        // add one last horizontal/vertical gap
        calculatedDimension.width += nHGap;
        calculatedDimension.height += nVGap;

        return calculatedDimension;
    }

    //
    // deletion
    //
    private boolean showDeleteServerTypeWarning( String szServerType )
        throws ExceptionRequestFailed, ExceptionNoValue {

        int nCount = UnitsDb.getServerCountForServerType( szServerType );
        // No confirmation is shown when the type has no servers; callers get ExceptionNoValue and
        // must handle it themselves.
        if ( nCount == 0 ) {
            throw new ExceptionNoValue();
        }

        // The format arguments are positional, so the order here must match the placeholders in
        // the resource string, which uses the server type three times.
        String szFmt = MessageFormat.format( res.getString( "IDS__0_will_be_deleted_1" ),
            new Object[] { szServerType, BrandingInfo.getServerNamePlural(), szServerType,
                szServerType, Integer.toString( nCount ),
                ( nCount > 1 ) ? BrandingInfo.getServerNamePlural()
                    : BrandingInfo.getServerNameSingular() } );

        // Only 0, the first (yes) option, confirms; any other result, including closing the
        // dialog, counts as no.
        if ( JOptionPaneFixedSize.showConfirmDialog( this, szFmt, res.getString( "IDS_Delete" ),
            JOptionPane.YES_NO_OPTION ) != 0 ) {
            return false;
        }
        return true;
    }

    private boolean showDeleteCustomField1ValueWarning( String szValue )
        throws ExceptionRequestFailed, ExceptionNoValue {

        int nCount = UnitsDb.getUnitCountForCustomField1Value( szValue );
        if ( nCount == 0 ) {
            throw new ExceptionNoValue();
        }

        String szFmt = MessageFormat.format( res.getString( "IDS__0_will_be_deleted" ),
            new Object[] { szValue, szValue, getCustomFieldLabel( 0, true ), szValue,
                Integer.toString( nCount ), ( nCount > 1 ) ? res.getString( "IDS_units" )
                    : res.getString( "unit" ) } );

        if ( JOptionPaneFixedSize.showConfirmDialog( this, szFmt, res.getString( "IDS_Delete" ),
            JOptionPane.YES_NO_OPTION ) != 0 ) {
            return false;
        }
        return true;
    }

    private boolean showDeleteCustomField2ValueWarning( String szField1Value, String szField2Value )
        throws ExceptionRequestFailed, ExceptionNoValue {

        int nCount = UnitsDb.getUnitCountForCustomField2Value( szField1Value, szField2Value );
        if ( nCount == 0 ) {
            throw new ExceptionNoValue();
        }

        String szFmt = MessageFormat.format( res.getString( "IDS__0_will_be_deleted1" ),
            new Object[] { szField2Value, szField2Value, getCustomFieldLabel( 1, true ),
                getCustomFieldLabel( 0, true ), szField2Value, Integer.toString( nCount ),
                ( nCount > 1 ) ? res.getString( "IDS_units" ) : res.getString( "IDS_unit" ) } );

        if ( JOptionPaneFixedSize.showConfirmDialog( this, szFmt, res.getString( "IDS_Delete" ),
            JOptionPane.YES_NO_OPTION ) != 0 ) {
            return false;
        }
        return true;
    }

    private boolean showDeleteFolderWarning( String szFolderID, String szFolderName )
        throws ExceptionRequestFailed {

        String[][] sadChildren = UnitsDb.getChildFoldersOfParent( szFolderID );
        int nCount = 0;
        // Column 1 of each child row is the folder ID. Example: two child folders holding 3 and 0
        // units plus 1 unit in the folder itself give "3 folders" and "4 shortcuts".
        for ( int n = 0; n < sadChildren.length; n++ ) {
            nCount += UnitsDb.getUnitCountForFolder( sadChildren[n][1] );
        }
        nCount += UnitsDb.getUnitCountForFolder( szFolderID );

        String szFmt = MessageFormat.format( res.getString( "IDS__0_will_be_deleted2" ),
            new Object[] {
                szFolderName,
                Integer.toString( sadChildren.length + 1 ),
                ( sadChildren.length > 0 ) ? res.getString( "IDS_folders" )
                    : res.getString( "IDS_folder" ),
                Integer.toString( nCount ),
                ( ( nCount == 0 ) || ( nCount > 1 ) ) ? res.getString( "IDS_shortcuts" )
                    : res.getString( "IDS_shortcut" ) } );

        if ( JOptionPaneFixedSize.showConfirmDialog( this, szFmt, res.getString( "IDS_Delete" ),
            JOptionPane.YES_NO_OPTION ) != 0 ) {
            return false;
        }
        return true;
    }

    private boolean deleteAppliances( UnitInfo[] aui ) throws ExceptionRequestFailed {
        JDialogDeleteUnitsWarning dlgWarning = null;
        try {
            dlgWarning = new JDialogDeleteUnitsWarning( this, aui.length,
                JDialogDeleteUnitsWarning.MSG_TYPE_DELETE_APPLIANCES );
            dlgWarning.setLocationRelativeTo( (Component)this );
            dlgWarning.setVisible( true );
            // wasCanceled is read as soon as setVisible returns, so the dialog must be modal for
            // the user's choice to be in place here.
            if ( dlgWarning.wasCanceled() ) {
                return false;
            }
            showBusyCursor();
            disableJFrameExplorer();
            UnitsDb.deleteAppliances( aui, dlgWarning.isDeleteServersChecked(), m_aniNmmInfoCache );
            showNormalCursor();
            enableJFrameExplorer();
            ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
            return true;
        } catch ( ExceptionConstructorFailed ecf ) {
            Trace.logError( "JFrameExplorer:deleteAppliances",
                "Failed to construct JDialogDeleteUnitsWarning" );

            showNormalCursor();
            enableJFrameExplorer();
            return false;
        }
    }

    private boolean deleteServers( UnitInfo[] aui ) throws ExceptionRequestFailed {
        String szFmt = MessageFormat.format( res.getString( "IDS__0_1_will_be_deleted" ),
            new Object[] { Integer.toString( aui.length ),
                ( aui.length > 1 ) ? BrandingInfo.getServerNamePlural()
                    : BrandingInfo.getServerNameSingular() } );

        if ( JOptionPaneFixedSize.showConfirmDialog( this, szFmt, res.getString( "IDS_Delete" ),
            JOptionPane.YES_NO_OPTION ) != 0 ) {
            return false;
        }

        showBusyCursor();
        disableJFrameExplorer();
        UnitsDb.deleteServers( aui );
        showNormalCursor();
        enableJFrameExplorer();

        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
        return true;
    }

    /**
     * Handles deletions for this window.
     */
    private boolean deleteUnits( UnitInfo[] aui ) throws ExceptionRequestFailed {
        JDialogDeleteUnitsWarning dlgWarning = null;
        try {
            // An empty array leaves nTypesFound at 0, so it takes the deleteServers path and
            // confirms deleting 0 units with the singular name.
            int nTypesFound = 0; // 0x1 = server, 0x2 = appliance
            for ( int n = 0; n < aui.length; n++ ) {
                nTypesFound |= aui[n].m_bIsAppliance ? 0x2 : 0x1;
            }

            if ( ( nTypesFound & 0x2 ) == 0 ) {
                return deleteServers( aui );
            } else {
                dlgWarning = new JDialogDeleteUnitsWarning( this, aui.length,
                    ( nTypesFound == 0x2 ) ? JDialogDeleteUnitsWarning.MSG_TYPE_DELETE_APPLIANCES
                        : JDialogDeleteUnitsWarning.MSG_TYPE_DELETE_UNITS );
                dlgWarning.setLocationRelativeTo( (Component)this );
                dlgWarning.setVisible( true );
                if ( dlgWarning.wasCanceled() ) {
                    return false;
                }
                showBusyCursor();
                disableJFrameExplorer();
                UnitsDb.deleteUnits( aui, dlgWarning.isDeleteServersChecked(), m_aniNmmInfoCache );
                showNormalCursor();
                enableJFrameExplorer();

                ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                return true;
            }
        } catch ( ExceptionConstructorFailed ecf ) {
            Trace.logError( "JFrameExplorer:deleteUnits",
                "Failed to construct JDialogDeleteUnitsWarning" );

            showNormalCursor();
            enableJFrameExplorer();
            return false;
        }
    }
	
	/**
	 * Handles the deletion or removal
	 *
	 * @param aui List of UnitInfo's upon which to act.
	 * @param gtniInfo Selected tree node (custom field value or folder).
	 *
	 * @return True if the action was successfully completed
	 *
	 * @throws ExceptionRequestFailed
	 */
    private boolean deleteOrRemoveUnits( UnitInfo[] aui, GspTreeNodeInfo gtniInfo )
        throws ExceptionRequestFailed {
        JDialogDeleteRemoveUnitsWarning dlgWarning = null;
        try {
            // The bit meanings here are the reverse of those in deleteUnits: 0x1 marks an
            // appliance and 0x2 a server. An empty array leaves 0, which picks
            // TARGET_TYPE_APPLIANCES and later the servers-only delete branch.
            int nTypesFound = 0x0; // 0x1 = appliance, 0x2 = server
            for ( int n = 0; n < aui.length; n++ ) {
                nTypesFound |= aui[n].m_bIsAppliance ? 0x1 : 0x2;
            }

            int nTargetType;
            if ( ( nTypesFound & 0x2 ) == 0 ) {
                nTargetType = JDialogDeleteRemoveUnitsWarning.TARGET_TYPE_APPLIANCES;
            } else if ( ( nTypesFound & 0x1 ) == 0 ) {
                nTargetType = JDialogDeleteRemoveUnitsWarning.TARGET_TYPE_SERVERS;
            } else {
                nTargetType = JDialogDeleteRemoveUnitsWarning.TARGET_TYPE_UNITS;
            }

            String szName;
            // gtniInfo must not be null. Types 10 and 11 are custom field groups and 14 is a
            // folder; any other type, including 12, is logged and nothing is deleted or removed.
            switch ( gtniInfo.getType() ) {
            case 10:
                szName = (String)gtniInfo.getValue( "Custom Field 1 Value" );
                break;
            case 11:
            case 14:
                szName = gtniInfo.getName();
                break;
            default:
                Trace.logError( "JFrameExplorer:deleteOrRemoveUnits", "not a valid node type" );
                return false;
            }

            dlgWarning = new JDialogDeleteRemoveUnitsWarning( this, aui.length, nTargetType,
                szName );
            dlgWarning.setLocationRelativeTo( (Component)this );
            dlgWarning.setVisible( true );
            if ( dlgWarning.wasCanceled() ) {
                return false;
            }

            if ( dlgWarning.isRemoveSelected() ) {
                showBusyCursor();
                disableJFrameExplorer();

                // Removal only detaches the units from the selected group.
                switch ( gtniInfo.getType() ) {
                case 14:
                    UnitsDb.removeFromFolder( aui, (String)gtniInfo.getValue( "FOLDER ID" ) );
                    break;
                case 10:
                case 11:
                    String szNull = "";
                    UnitsDb.setCustomField1AndCustomField2( aui, szNull, szNull );
                    break;
                }

                showNormalCursor();
                enableJFrameExplorer();

                ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                return true;
            } else { // Delete selected
                if ( ( nTypesFound & 0x1 ) == 0 ) { // servers only
                    showBusyCursor();
                    disableJFrameExplorer();
                    UnitsDb.deleteServers( aui );
                    showNormalCursor();
                    enableJFrameExplorer();

                    ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                    return true;
                } else { // appliances, possibly mixed with servers
                    showBusyCursor();
                    disableJFrameExplorer();
                    UnitsDb.deleteUnits( aui, dlgWarning.isDeleteServersChecked(), m_aniNmmInfoCache );
                    showNormalCursor();
                    enableJFrameExplorer();

                    ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                    return true;
                }
            }
        } catch ( ExceptionConstructorFailed ecf ) {
            Trace.logError( "JFrameExplorer:deleteOrRemoveUnits",
                "Failed to construct JDialogDeleteRemoveUnitsWarning" );

            showNormalCursor();
            enableJFrameExplorer();
            return false;
        }
    }

    private GspTreeNodeInfo getSelectedTreeNodeInfo() {
        DefaultMutableTreeNode dmtn;
        synchronized ( m_dmtnRootNode ) {
            dmtn = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
        }
        if ( dmtn == null ) {
            return null;
        }

        Object objUserData = dmtn.getUserObject();
        // The root and any node without a GspTreeNodeInfo give null, the same as no selection.
        if ( ( objUserData == null ) || !( objUserData instanceof GspTreeNodeInfo ) ) {
            return null;
        }

        return (GspTreeNodeInfo)objUserData;
    }

    private void updateUnitSelectorPaneTitlebar() {
        String szUnits;
        switch ( m_nSelectedView ) {
        case 4:
            szUnits = res.getString( "IDS_Folders" );
            break;

        case 2:
            szUnits = BrandingInfo.getServerNamePlural();
            break;

        case 3:
            szUnits = getCustomFieldLabel( 0, false );
            break;

        default:
            szUnits = BrandingInfo.getApplianceNamePlural();
        }

        // Stays empty when the group pane is shown with no node or the root selected, so the title
        // is then just the view name.
        String szSelectedNode = "";
        if ( jPanelGroupSelectorPane.isVisible() ) {
            DefaultMutableTreeNode dmtn = null;
            synchronized ( m_dmtnRootNode ) {
                dmtn = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
            }

            if ( ( dmtn == null ) || dmtn.isRoot() ) {
                // Handle special nodes:
                // 1. didn't pick a node
                // 2. root node selected
            } else {
                Object objUserData = dmtn.getUserObject();
                if ( objUserData instanceof GspTreeNodeInfo ) {
                    GspTreeNodeInfo gtniInfo = (GspTreeNodeInfo)objUserData;

                    // the custom field 1 nodes handling from here down:
                    if ( gtniInfo.getType() == 10 ) {
                        String szNode = (String)gtniInfo.getValue( "Custom Field 1 Value" );
                        // Example: custom field value "A" on a type 10 node gives "A - All <field
                        // 2 label>", and the full title becomes "<field 1 label> - A - All <field
                        // 2 label>".
                        szSelectedNode = szNode + " - " + res.getString( "IDS_All" ) + " "
                            + getCustomFieldLabel( 1, false );
                    } else if ( gtniInfo.getType() == 11 ) {
                        String szNode = (String)gtniInfo.getValue( "Custom Field 1 Value" );
                        szSelectedNode = szNode + " - " + gtniInfo.getName();
                    } else {
                        szSelectedNode = gtniInfo.getName();
                    }
                }
            }
        } else {
            // All units
            szSelectedNode = res.getString( "IDS_All" ) + " " + szUnits;
        }

        String szTitle;
        if ( szSelectedNode.length() != 0 ) {
            szTitle = szUnits + " - " + szSelectedNode;
        } else {
            szTitle = szUnits;
        }

        final String szTitleFinal = szTitle;
        // Swing components must be changed on the event dispatch thread; from any other thread the
        // update is queued.
        if ( SwingUtilities.isEventDispatchThread() ) {
            jLabelUnitSelectorPaneTitle.setText( szTitleFinal );
        } else {
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    jLabelUnitSelectorPaneTitle.setText( szTitleFinal );
                }
            } );
        }
    }

    private void createSelectedView() throws ExceptionRequestFailed {
        // Exactly one background thread is started on every path: a tree rebuild when the group
        // pane ends up visible, otherwise a unit list refresh.
        switch ( m_nSelectedView ) {
        case 4:
        case 3:
            if ( !jPanelGroupSelectorPane.isVisible() ) {
                jPanelGroupSelectorPane.setVisible( true );
                jSplitPane1.setDividerSize( 4 );
                jSplitPane1.setDividerLocation( 160 );
            }

            createTreeNodes();
            break;

        default:
            boolean fSelectorPaneVisible = showsGroupSelectorPane();
            if ( fSelectorPaneVisible && jPanelGroupSelectorPane.isVisible() ) {
                createTreeNodes();
            } else if ( fSelectorPaneVisible && !jPanelGroupSelectorPane.isVisible() ) {
                jSplitPane1.setDividerSize( 4 );
                jSplitPane1.setDividerLocation( 160 );
                jPanelGroupSelectorPane.setVisible( true );
                createTreeNodes();
            } else if ( !fSelectorPaneVisible && jPanelGroupSelectorPane.isVisible() ) {
                // Setting the divider to size 0 at location 0 hides the group pane completely.
                jPanelGroupSelectorPane.setVisible( false );
                jSplitPane1.setDividerLocation( 0 );
                jSplitPane1.setDividerSize( 0 );
                updateUnitList();
            } else {
                updateUnitList();
            }
        }
    }

    private void createTreeNodes() {
        Trace.logInfo( "JFrameExplorer:createTreeNodes",
            "creating new thread to create the tree nodes" );
        // Each call starts its own thread, so back-to-back calls can run at the same time; nothing
        // here orders them against ThreadUpdateUnitList.
        Thread t = new ThreadCreateTreeNodes( this );
        t.start();
    }

    private void updateUnitList() {
        Trace.logInfo( "JFrameExplorer:updateUnitList",
            "creating new thread to update the unit list" );
        Thread t = new ThreadUpdateUnitList( this );
        t.start();
    }

	/**
	 * This function can be called from any thread. It uses the SwingUtilities.invokeLater
	 * method to update the task buttons on the Swing event dispatch thread.
	 */
    private void updateTaskButtons() {
        // Runs inline on the event dispatch thread and is queued from any other thread, so the
        // panel is only touched on that thread.
        if ( SwingUtilities.isEventDispatchThread() ) {
            updateTaskButtonsPanel();
        } else {
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    updateTaskButtonsPanel();
                }
            } );
        }
    }

}//end class JFrameExplorer
