package com.valtarex.viewplus.explorer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableCellRenderer;

public class JFrameExplorer extends JFrame
{
    /**
     * Loaded when the class initializes. A missing bundle fails there, outside the try blocks in
     * main, and every res.getString in the field initializers runs during construction.
     */
    static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.viewplus.explorer.Res" );
    
    JLabel jLabelStatus = new JLabel();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenuValtarex jMenuFile = new JMenuValtarex();
    JMenuValtarex jMenuEdit = new JMenuValtarex();
    JMenuValtarex jMenuView = new JMenuValtarex();
    JMenuValtarex jMenuTools = new JMenuValtarex();
    JMenuValtarex jMenuWindow = new JMenuValtarex();
    JMenuValtarex jMenuHelp = new JMenuValtarex();
    /**
     * Field initializers run in textual order, so jLabelStatus must stay declared above every
     * JMenuItemStatus and JRadioButtonMenuItemStatus that is handed it; moved below them, those
     * constructors would receive null.
     */
    JMenuItemStatus jMenuItemFileExit = new JMenuItemStatus( res.getString( "IDS_MenuStatus_File_Exit" ), jLabelStatus );
    JMenu jMenuFileNew = new JMenu();
    JMenuItemStatus jMenuItemNewFolder = new JMenuItemStatus( res.getString( "IDS_MenuStatus_File_New_Folder" ), res.getString( "IDS_MenuStatus_File_New_Folder_Disabled" ), jLabelStatus );
    JPanelBackgroundImages jPanelViewSelectorPane = new JPanelBackgroundImages();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelCenter = new JPanel();
    JSplitPane jSplitPane1 = new JSplitPane();
    JPanel jPanelUnitSelectorPane = new JPanel();
    JPanel jPanelUnitSelectorPaneTitlebar = new JPanel();
    JLabel jLabelUnitSelectorPaneTitle = new JLabel();
    JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();
    JScrollPane jScrollPaneTreeView = new JScrollPane();
    JTree jTreeGroups = new JTree();
    /**
     * The frame is passed in while its own field initializers are still running; fields declared
     * below this line, such as jPanelSearchBar and jTableUnitList, are still null at that moment.
     */
    JPanelTaskButtons jPanelTaskButtons = new JPanelTaskButtons( this );
    JPanel jPanelSearchBar = new JPanel();
    JLabel jLabelSearch = new JLabel();
    JTextField jTextFieldSearch = new JTextField();
    JButton jButtonSearch = new JButton();
    JButton jButtonClearResults = new JButton();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JPanel jPanelUnitList = new JPanel();
    JScrollPane jScrollPaneUnitList = new JScrollPane();
    JTableValtarex jTableUnitList = new JTableValtarex()
    {
        // Selected rows draw their renderer non-opaque so its background is not painted over the
        // row. The cast requires every renderer used by this table to return a JComponent, or a
        // selected row throws ClassCastException. Opacity is only ever cleared here, never set
        // back for unselected rows.
        public Component prepareRenderer( TableCellRenderer renderer, int row, int column )
        {
            Component rendComp = super.prepareRenderer( renderer, row, column );
            if( isRowSelected( row ) )
                ((JComponent) rendComp).setOpaque( false );
            return rendComp;
        }
    };
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    JPanel jPanelBottom = new JPanel();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    JMenu jMenuFileDatabase = new JMenu();
    JMenuItemStatus jMenuItemDatabaseExport = new JMenuItemStatus( res.getString( "IDS_MenuStatus_Database_Export" ), jLabelStatus );
    JMenuItemStatus jMenuItemDatabaseSave = new JMenuItemStatus( res.getString( "IDS_MenuStatus_Database_Save" ), jLabelStatus );
    JMenuItemStatus jMenuItemDatabaseLoad = new JMenuItemStatus( res.getString( "IDS_MenuStatus_Database_Load" ), jLabelStatus );
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewFolders = new JRadioButtonMenuItemStatus( res.getString( "IDS_MenuStatus_View_Folders" ), jLabelStatus );
    JMenuItemStatus jMenuItemToolsOptions = new JMenuItemStatus( res.getString( "IDS_MenuStatus_Tools_Options" ), jLabelStatus );
    JMenuItemStatus jMenuItemToolsProductUpdate = new JMenuItemStatus( res.getString( "IDS_MenuStatus_Tools_Product_Update" ), jLabelStatus );
    JMenuItemStatus jMenuItemWindowTile = new JMenuItemStatus( res.getString( "IDS_MenuStatus_Window_Tile" ), res.getString( "IDS_MenuStatus_Window_Tile_Disabled" ), jLabelStatus );
    JMenuItemStatus jMenuItemWindowCascade = new JMenuItemStatus( res.getString( "IDS_MenuStatus_Window_Cascade" ), res.getString( "IDS_MenuStatus_Window_Cascade_Disabled" ), jLabelStatus );
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    FlowLayout flowLayout1 = new FlowLayout( FlowLayout.LEFT );
    Border border1;
    /**
     * Set only after the constructor returns successfully; main uses it to detect a frame that is
     * already open.
     */
    private static JFrameExplorer m_jframeexplorer = null;

    /**
     * Entry point that keeps a single frame per JVM. A second call does not build another window;
     * it restores the existing one from the taskbar and brings it forward.
     */
    public static void main( String[] args )
    {
        if( m_jframeexplorer != null )
        {
            if( m_jframeexplorer.getState() == JFrame.ICONIFIED )
                m_jframeexplorer.setState( JFrame.NORMAL );
            m_jframeexplorer.toFront();
            m_jframeexplorer.requestFocus();
            return;
        }
        initializeDirectDraw();
        Trace.startLogging( null );
        try
        {
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
            // UIManager.getColor returns null for a missing key, and the resulting
            // NullPointerException lands in the catch below even though the look and feel has
            // already been switched by then.
            int foregroundrgb = UIManager.getColor( "MenuItem.foreground" ).getRGB();
            int backgroundrgb = UIManager.getColor( "MenuItem.background" ).getRGB();
            // getRGB is ARGB. The test matches opaque white or opaque green text on an opaque
            // black menu, and in that case disabled items are forced to gray so they stay distinct
            // from enabled ones.
            if( ( ( foregroundrgb == 0xffffffff ) || ( foregroundrgb == 0xff00ff00 ) ) && ( backgroundrgb == 0xff000000 ) )
                UIManager.put( "MenuItem.disabledForeground",
                		new ColorUIResource( Color.gray ) );
        }
        catch( Exception e )
        {
            // Only logged; startup goes on with whichever look and feel is active at this point.
            Trace.logError( "JFrameExplorer:main", "Failed to set look and feel" );
        }
        try
        {
            // m_jframeexplorer stays null if construction throws, so a later call to main tries
            // again from scratch.
            m_jframeexplorer = new JFrameExplorer();
        }
        catch( Exception e )
        {
            Trace.logError( "JFrameExplorer:main", "Failed to start", e );
            // The process exits with status 0 even though startup failed.
            System.exit( 0 );
        }
    }

    /**
     * Builds and wires every component. Each mnemonic resource must be non-empty, because
     * charAt(0) throws on an empty string. Each icon file must be on the classpath next to this
     * class, because ImageIcon throws on the null URL that getResource returns for a missing file.
     */
    private void jbInit() throws Exception
    {
        // Etched border with a white highlight and a mid-gray shadow, used on the bottom status
        // bar.
        border1 = BorderFactory.createEtchedBorder( Color.white, new Color( 134, 134, 134 ) );
        this.getContentPane().setBackground( UIManager.getColor( "window" ) );
        // The close button does nothing by itself; closing the frame depends entirely on the
        // windowClosing listener added below.
        this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        this.setJMenuBar( jMenuBar1 );
        this.addWindowListener( new WindowAdapter()
                {
                    public void windowClosing( WindowEvent e )
                    {
                        JFrameExplorer.this.this_windowClosing( e );
                    }
                } );
        this.getContentPane().setLayout( borderLayout1 );
        // Only the first character of the resource string is used as the mnemonic.
        jMenuFile.setMnemonic( res.getString( "IDS_File_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuFile.setText( res.getString( "IDS_File" ) );
        jMenuEdit.setActionCommand( "EditMenu" );
        jMenuEdit.setMnemonic( res.getString( "IDS_Edit_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuEdit.setText( res.getString( "IDS_Edit" ) );
        // Only opening the menu is forwarded; deselecting or cancelling it triggers nothing.
        jMenuEdit.addMenuListener( new MenuListener()
                {
                    public void menuSelected( MenuEvent e )
                    {
                        JFrameExplorer.this.jMenuEdit_menuSelected( e );
                    }

                    public void menuDeselected( MenuEvent e ) { }

                    public void menuCanceled( MenuEvent e ) { }
                } );
        jMenuView.setActionCommand( "ViewMenu" );
        jMenuView.setMnemonic( res.getString( "IDS_View_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuView.setText( res.getString( "IDS_View" ) );
        jMenuView.addMenuListener( new MenuListener()
                {
                    public void menuSelected( MenuEvent e )
                    {
                        JFrameExplorer.this.jMenuView_menuSelected( e );
                    }

                    public void menuDeselected( MenuEvent e ) { }

                    public void menuCanceled( MenuEvent e ) { }
                } );
        jMenuTools.setActionCommand( "ToolsMenu" );
        jMenuTools.setMnemonic( res.getString( "IDS_Tools_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuTools.setText( res.getString( "IDS_Tools" ) );
        jMenuWindow.setActionCommand( "WindowMenu" );
        jMenuWindow.setMnemonic( res.getString( "IDS_Window_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuWindow.setText( res.getString( "IDS_Window" ) );
        jMenuWindow.addMenuListener( new MenuListener()
                {
                    public void menuSelected( MenuEvent e )
                    {
                        JFrameExplorer.this.jMenuWindow_menuSelected( e );
                    }

                    public void menuDeselected( MenuEvent e ) { }

                    public void menuCanceled( MenuEvent e ) { }
                } );
        jMenuHelp.setActionCommand( "HelpMenu" );
        jMenuHelp.setMnemonic( res.getString( "IDS_Help_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuHelp.setText( res.getString( "IDS_Help" ) );
        jMenuItemFileExit.setActionCommand( "FileExit" );
        jMenuItemFileExit.setMnemonic( res.getString( "IDS_File_Exit_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemFileExit.setText( res.getString( "IDS_Exit" ) );
        jMenuItemFileExit.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemFileExit_actionPerformed( e );
                    }
                } );
        jMenuFileNew.setActionCommand( "FileNewMenu" );
        jMenuFileNew.setMnemonic( res.getString( "IDS_File_New_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuFileNew.setText( res.getString( "IDS_New" ) );
        jMenuFileNew.addMenuListener( new MenuListener()
                {
                    public void menuSelected( MenuEvent e )
                    {
                        JFrameExplorer.this.jMenuFileNew_menuSelected( e );
                    }

                    public void menuDeselected( MenuEvent e ) { }

                    public void menuCanceled( MenuEvent e ) { }
                } );
        jMenuItemNewFolder.setActionCommand( "NewFolder" );
        jMenuItemNewFolder.setMnemonic( res.getString( "IDS_New_Folder_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemNewFolder.setText( res.getString( "IDS_Folder" ) );
        // getResource resolves relative to this class's package, so the image must ship alongside
        // it.
        jMenuItemNewFolder.setIcon( new ImageIcon( JFrameExplorer.class.getResource( "blank16.gif" ) ) );
        jMenuItemNewFolder.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemNewFolder_actionPerformed( e );
                    }
                } );
        jMenuItemNewAppliance.setActionCommand( "NewAppliance" );
        jMenuItemNewAppliance.setMnemonic( res.getString( "IDS_New_Appliance_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemNewAppliance.setIcon( new ImageIcon( JFrameExplorer.class.getResource( "newappliance16.gif" ) ) );
        jMenuItemNewAppliance.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemNewAppliance_actionPerformed( e );
                    }
                } );
        jPanelViewSelectorPane.setLayout( gridBagLayout2 );
        jPanelCenter.setLayout( gridBagLayout7 );
        jPanelCenter.setBackground( UIManager.getColor( "window" ) );
        jPanelCenter.setPreferredSize( new Dimension( 400, 400 ) );
        // A 4 px divider between the group tree and the unit pane.
        jSplitPane1.setDividerSize( 4 );
        jSplitPane1.setLastDividerLocation( 160 );
        jPanelUnitSelectorPane.setBackground( UIManager.getColor( "window" ) );
        // A zero minimum size lets the split pane divider be dragged fully over this pane;
        // JSplitPane stops the divider at a component's minimum size.
        jPanelUnitSelectorPane.setMinimumSize( new Dimension( 0, 0 ) );
        // Resize and hide are forwarded; show and move are deliberately ignored.
        jPanelUnitSelectorPane.addComponentListener( new java.awt.event.ComponentListener()
                {
                    public void componentResized( ComponentEvent e )
                    {
                        JFrameExplorer.this.jPanelUnitSelectorPane_componentResized();
                    }

                    public void componentHidden( ComponentEvent e )
                    {
                        JFrameExplorer.this.jPanelUnitSelectorPane_componentHidden();
                    }

                    public void componentShown( ComponentEvent e )
                    {
                    }

                    public void componentMoved( ComponentEvent e )
                    {
                    }
                } );
        jPanelUnitSelectorPane.setLayout( gridBagLayout8 );
        jPanelUnitSelectorPaneTitlebar.setBackground( Color.white );
        jPanelUnitSelectorPaneTitlebar.setBorder( BorderFactory.createLineBorder( Color.black ) );
        jPanelUnitSelectorPaneTitlebar.setLayout( gridBagLayout3 );
        // Style 1 is Font.BOLD at 16 pt.
        jLabelUnitSelectorPaneTitle.setFont( new java.awt.Font( "SansSerif", 1, 16 ) );
        jPanelGroupSelectorPane.setLayout( gridBagLayout10 );
        jPanelTaskButtons.setLayout( flowLayout1 );
        jPanelSearchBar.setBackground( Color.white );
        jPanelSearchBar.setLayout( gridBagLayout4 );
        jLabelSearch.setText( res.getString( "IDS_Search_" ) );
        jButtonSearch.setText( res.getString( "IDS_Search" ) );
        jButtonSearch.addActionListener( new java.awt.event.ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jButtonSearch_actionPerformed( e );
                    }
                } );
        jButtonClearResults.setText( res.getString( "IDS_Clear_Results" ) );
        jButtonClearResults.addActionListener( new java.awt.event.ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jButtonClearResults_actionPerformed( e );
                    }
                } );
        jPanelUnitList.setLayout( gridBagLayout6 );
        jPanelUnitList.setBackground( UIManager.getColor( "window" ) );
        // No horizontal scroll bar, so table columns always have to fit within the viewport width.
        jScrollPaneUnitList.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        jScrollPaneUnitList.getViewport().setBackground( UIManager.getColor( "window" ) );
        jScrollPaneUnitList.setBorder( BorderFactory.createLineBorder( Color.black ) );
        // A preferred height of only 10 px keeps the list from forcing the frame taller; its
        // weighty in the unit pane then hands it the spare vertical space. GridBagLayout falls
        // back to the 22 x 10 minimum when even the preferred size does not fit.
        jScrollPaneUnitList.setMinimumSize( new Dimension( 22, 10 ) );
        jScrollPaneUnitList.setPreferredSize( new Dimension( 452, 10 ) );
        jScrollPaneTreeView.getViewport().setBackground( UIManager.getColor( "window" ) );
        // No border of its own; the tree's scroll pane sits directly inside the group selector
        // pane.
        jScrollPaneTreeView.setBorder( null );
        // Zero minimum so the tree's scroll pane never holds the divider open.
        jScrollPaneTreeView.setMinimumSize( new Dimension( 0, 0 ) );
        jPanelTaskButtons.setBackground( Color.white );
        jPanelTaskButtons.setBorder( BorderFactory.createLineBorder( Color.black ) );
        jPanelBottom.setLayout( gridBagLayout9 );
        jPanelBottom.setBorder( border1 );
        jMenuFileDatabase.setActionCommand( "FileDatabaseMenu" );
        jMenuFileDatabase.setMnemonic( res.getString( "IDS_File_Database_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuFileDatabase.setText( res.getString( "IDS_Database" ) );
        jMenuItemDatabaseExport.setActionCommand( "DatabaseExport" );
        jMenuItemDatabaseExport.setMnemonic( res.getString( "IDS_Database_Export_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemDatabaseExport.setText( res.getString( "IDS_Export" ) );
        jMenuItemDatabaseExport.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemDatabaseExport_actionPerformed( e );
                    }
                } );
        jMenuItemDatabaseSave.setActionCommand( "DatabaseSave" );
        jMenuItemDatabaseSave.setMnemonic( res.getString( "IDS_Database_Save_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemDatabaseSave.setText( res.getString( "IDS_Save" ) );
        jMenuItemDatabaseSave.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemDatabaseSave_actionPerformed( e );
                    }
                } );
        jMenuItemDatabaseLoad.setActionCommand( "DatabaseLoad" );
        jMenuItemDatabaseLoad.setMnemonic( res.getString( "IDS_Database_Load_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemDatabaseLoad.setText( res.getString( "IDS_Load" ) );
        jMenuItemDatabaseLoad.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemDatabaseLoad_actionPerformed( e );
                    }
                } );
        jMenuItemEditDelete.setActionCommand( "EditDelete" );
        jMenuItemEditDelete.setMnemonic( res.getString( "IDS_Edit_Delete_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemEditDelete.setText( res.getString( "IDS_Delete" ) );
        jMenuItemEditDelete.setIcon( new ImageIcon( JFrameExplorer.class.getResource( "blank16.gif" ) ) );
        jMenuItemEditDelete.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemEditDelete_actionPerformed( e );
                    }
                } );
        jMenuItemEditRename.setActionCommand( "EditRename" );
        jMenuItemEditRename.setMnemonic( res.getString( "IDS_Edit_Rename_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemEditRename.setText( res.getString( "IDS_Rename" ) );
        jMenuItemEditRename.setIcon( new ImageIcon( JFrameExplorer.class.getResource( "blank16.gif" ) ) );
        jMenuItemEditRename.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemEditRename_actionPerformed( e );
                    }
                } );
        jMenuItemEditAssignTo.setActionCommand( "EditAssignTo" );
        jMenuItemEditAssignTo.setMnemonic( res.getString( "IDS_Edit_Assign_To_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemEditAssignTo.setText( res.getString( "IDS_Assign_To" ) );
        jMenuItemEditAssignTo.setIcon( new ImageIcon( JFrameExplorer.class.getResource( "assignto16.gif" ) ) );
        jMenuItemEditAssignTo.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemEditAssignTo_actionPerformed( e );
                    }
                } );
        jRadioButtonMenuItemViewAppliances.setMnemonic( res.getString( "IDS_View_Appliance_Menu_Mnemonic" ).charAt( 0 ) );
        jRadioButtonMenuItemViewAppliances.setActionCommand( "ViewAppliances" );
        jRadioButtonMenuItemViewAppliances.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jRadioButtonMenuItemViewAppliances_actionPerformed( e );
                    }
                } );
        jRadioButtonMenuItemViewServers.setMnemonic( res.getString( "IDS_View_Servers_Menu_Mnemonic" ).charAt( 0 ) );
        jRadioButtonMenuItemViewServers.setActionCommand( "ViewServers" );
        jRadioButtonMenuItemViewServers.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jRadioButtonMenuItemViewServers_actionPerformed( e );
                    }
                } );
        jRadioButtonMenuItemViewCF1.setMnemonic( res.getString( "IDS_View_Custom_Field1_Menu_Mnemonic" ).charAt( 0 ) );
        jRadioButtonMenuItemViewCF1.setActionCommand( "ViewCF1" );
        jRadioButtonMenuItemViewCF1.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jRadioButtonMenuItemViewCF1_actionPerformed( e );
                    }
                } );
        jRadioButtonMenuItemViewCF1.setText( res.getString( "IDS_Sites" ) );
        jRadioButtonMenuItemViewFolders.setMnemonic( res.getString( "IDS_View_Folders_Menu_Mnemonic" ).charAt( 0 ) );
        jRadioButtonMenuItemViewFolders.setActionCommand( "ViewFolders" );
        jRadioButtonMenuItemViewFolders.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jRadioButtonMenuItemViewFolders_actionPerformed( e );
                    }
                } );
        jRadioButtonMenuItemViewFolders.setText( res.getString( "IDS_Folders" ) );
        jMenuItemViewProperties.setActionCommand( "ViewProperties" );
        jMenuItemViewProperties.setMnemonic( res.getString( "IDS_View_Properties_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemViewProperties.setText( res.getString( "IDS_Properties" ) );
        jMenuItemViewProperties.setIcon( new ImageIcon( JFrameExplorer.class.getResource( "properties16.gif" ) ) );
        jMenuItemViewProperties.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemViewProperties_actionPerformed( e );
                    }
                } );
        jMenuItemToolsDiscover.setActionCommand( "ToolsDiscover" );
        jMenuItemToolsDiscover.setMnemonic( res.getString( "IDS_Tools_Discover_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemToolsDiscover.setText( res.getString( "IDS_Discover" ) );
        jMenuItemToolsDiscover.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemToolsDiscover_actionPerformed( e );
                    }
                } );
        jMenuItemToolsLicenseManager.setActionCommand( "ToolsLicenseManager" );
        jMenuItemToolsLicenseManager.setMnemonic( res.getString( "IDS_Tools_License_Manager_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemToolsLicenseManager.setText( res.getString( "IDS_License_Manager" ) );
        jMenuItemToolsLicenseManager.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemToolsLicenseManager_actionPerformed( e );
                    }
                } );
        jMenuItemToolsOptions.setActionCommand( "ToolsOptions" );
        jMenuItemToolsOptions.setMnemonic( res.getString( "IDS_Tools_Options_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemToolsOptions.setText( res.getString( "IDS_Options" ) );
        jMenuItemToolsOptions.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemToolsOptions_actionPerformed( e );
                    }
                } );
        jMenuItemToolsProductUpdate.setActionCommand( "ToolsProductUpdate" );
        jMenuItemToolsProductUpdate.setMnemonic( res.getString( "IDS_Tools_Product_Update_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemToolsProductUpdate.setText( res.getString( "IDS_Product_Update" ) );
        jMenuItemToolsProductUpdate.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemToolsProductUpdate_actionPerformed( e );
                    }
                } );
        jMenuItemWindowTile.setActionCommand( "WindowTile" );
        jMenuItemWindowTile.setMnemonic( res.getString( "IDS_Window_Tile_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemWindowTile.setText( res.getString( "IDS_Tile" ) );
        jMenuItemWindowTile.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemWindowTile_actionPerformed( e );
                    }
                } );
        jMenuItemWindowCascade.setActionCommand( "WindowCascade" );
        jMenuItemWindowCascade.setMnemonic( res.getString( "IDS_Window_Cascade_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemWindowCascade.setText( res.getString( "IDS_Cascade" ) );
        jMenuItemWindowCascade.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemWindowCascade_actionPerformed( e );
                    }
                } );
        jMenuItemHelpContentsIndex.setActionCommand( "HelpContentsAndIndex" );
        jMenuItemHelpContentsIndex.setMnemonic( res.getString( "IDS_Help_Contents_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemHelpContentsIndex.setText( res.getString( "IDS_Contents_and_Index" ) );
        jMenuItemHelpContentsIndex.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemHelpContentsIndex_actionPerformed( e );
                    }
                } );
        jMenuItemHelpAbout.setActionCommand( "HelpAbout" );
        jMenuItemHelpAbout.setMnemonic( res.getString( "IDS_Help_About_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemHelpAbout.setText( res.getString( "IDS_About" ) );
        jMenuItemHelpAbout.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemHelpAbout_actionPerformed( e );
                    }
                } );
        jTextFieldSearch.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jTextFieldSearch_actionPerformed( e );
                    }
                } );
        // The field stretches with its column's weightx, so 250 px is only the starting width it
        // asks for.
        jTextFieldSearch.setPreferredSize( new java.awt.Dimension( 250, 21 ) );
        jPanelViewSelectorPane.setPreferredSize( new java.awt.Dimension( 640, 80 ) );
        jPanelGroupSelectorPane.setBackground( UIManager.getColor( "window" ) );
        // Same reason: the left side of the split pane can collapse to nothing.
        jPanelGroupSelectorPane.setMinimumSize( new Dimension( 0, 0 ) );
        jTreeGroups.setForeground( UIManager.getColor( "window" ) );
        // Style 0 is Font.PLAIN at 11 pt.
        jLabelStatus.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
        jLabelStatus.setAlignmentY( ( float ) 0.0 );
        jLabelStatus.setIconTextGap( 0 );
        jLabelStatus.setText( res.getString( "IDS_0Object_s_" ) );
        jMenuItemToolsClearLogin.setMnemonic( res.getString( "IDS_Tools_Clear_Login_Menu_Mnemonic" ).charAt( 0 ) );
        jMenuItemToolsClearLogin.setText( res.getString( "IDS_Tools_Clear_Login_Menu_Text" ) );
        jMenuItemToolsClearLogin.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        JFrameExplorer.this.jMenuItemToolsClearLogin_actionPerformed( e );
                    }
                } );
        // Status bar at the bottom, split pane in the centre, view selector across the top (added
        // further down).
        this.getContentPane().add( jPanelBottom, BorderLayout.SOUTH );
        this.getContentPane().add( jPanelCenter, BorderLayout.CENTER );
        jMenuBar1.add( jMenuFile );
        jMenuBar1.add( jMenuEdit );
        jMenuBar1.add( jMenuView );
        jMenuBar1.add( jMenuTools );
        jMenuBar1.add( jMenuWindow );
        jMenuBar1.add( jMenuHelp );
        jMenuFile.add( jMenuFileNew );
        jMenuFile.add( jMenuFileDatabase );
        jMenuFile.addSeparator();
        jMenuFile.add( jMenuItemFileExit );
        jMenuFileNew.add( jMenuItemNewFolder );
        jMenuFileNew.add( jMenuItemNewAppliance );
        this.getContentPane().add( jPanelViewSelectorPane, BorderLayout.NORTH );
        // The split pane fills the whole centre panel in both directions.
        jPanelCenter.add( jSplitPane1, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        // The LEFT and RIGHT constraints pick each side, so the order of these two adds does not
        // matter.
        jSplitPane1.add( jPanelUnitSelectorPane, JSplitPane.RIGHT );
        jSplitPane1.add( jPanelGroupSelectorPane, JSplitPane.LEFT );
        jPanelGroupSelectorPane.add( jScrollPaneTreeView, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        jScrollPaneTreeView.getViewport().add( jTreeGroups, null );
        // The unit pane stacks four rows: titlebar (0), search bar (1), unit list (2) and task
        // buttons (3). Only row 2 has a nonzero weighty, so it takes all extra height; the 0.5 is
        // normalised against a column total of 0.5.
        jPanelUnitSelectorPane.add( jPanelUnitSelectorPaneTitlebar, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        jPanelUnitSelectorPane.add( jPanelSearchBar, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 11 ), 0, 0 ) );
        // Search bar columns: label, text field (the only one with weightx, so it takes all spare
        // width), Search button, Clear Results button.
        jPanelSearchBar.add( jLabelSearch, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 6, 11, 6, 11 ), 0, 0 ) );
        jPanelSearchBar.add( jTextFieldSearch, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 6, 0, 6, 6 ), 0, 0 ) );
        jPanelSearchBar.add( jButtonSearch, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 6, 0, 6, 0 ), 0, 0 ) );
        jPanelSearchBar.add( jButtonClearResults, new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 6, 6, 6, 0 ), 0, 0 ) );
        // The label is padded 385 px wider than its text, and the -1000 right inset takes 1000 px
        // off the width the cell asks for. With 200 px of text the cell asks for 11 + 585 - 1000 =
        // -404 px, so a long title never forces the titlebar or the split pane wider.
        jPanelUnitSelectorPaneTitlebar.add( jLabelUnitSelectorPaneTitle, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 6, 11, 6, -1000 ), 385, 0 ) );
        // The 11 px side insets line the list up with the task buttons below it.
        jPanelUnitSelectorPane.add( jPanelUnitList, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 11, 0, 11 ), 0, 0 ) );
        jPanelUnitSelectorPane.add( jPanelTaskButtons, new GridBagConstraints( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 11, 11, 11 ), 0, 0 ) );
        jPanelUnitList.add( jScrollPaneUnitList, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        jScrollPaneUnitList.getViewport().add( jTableUnitList, null );
        // The status label fills the bottom bar horizontally, 3 px in from the left edge.
        jPanelBottom.add( jLabelStatus, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 3, 0, 0 ), 0, 0 ) );
        jMenuFileDatabase.add( jMenuItemDatabaseExport );
        jMenuFileDatabase.add( jMenuItemDatabaseSave );
        jMenuFileDatabase.add( jMenuItemDatabaseLoad );
        jMenuEdit.add( jMenuItemEditDelete );
        jMenuEdit.add( jMenuItemEditRename );
        jMenuEdit.add( jMenuItemEditAssignTo );
        jMenuView.add( jRadioButtonMenuItemViewAppliances );
        jMenuView.add( jRadioButtonMenuItemViewServers );
        jMenuView.add( jRadioButtonMenuItemViewCF1 );
        jMenuView.add( jRadioButtonMenuItemViewFolders );
        jMenuView.addSeparator();
        jMenuView.add( jMenuItemViewProperties );
        jMenuTools.add( jMenuItemToolsDiscover );
        jMenuTools.add( jMenuItemToolsLicenseManager );
        jMenuTools.add( jMenuItemToolsOptions );
        jMenuTools.add( jMenuItemToolsProductUpdate );
        jMenuTools.addSeparator();
        jMenuTools.add( jMenuItemToolsClearLogin );
        jMenuWindow.add( jMenuItemWindowTile );
        jMenuWindow.add( jMenuItemWindowCascade );
        jMenuHelp.add( jMenuItemHelpContentsIndex );
        jMenuHelp.addSeparator();
        jMenuHelp.add( jMenuItemHelpAbout );
        // Matches the last divider location set earlier, giving the group tree on the left an
        // initial width of 160 px.
        jSplitPane1.setDividerLocation( 160 );
        // Glass pane listeners only receive mouse events while the glass pane is visible, and key
        // events only while it has focus. The popup may not exist yet, hence the null checks.
        this.getGlassPane().addMouseListener( new MouseAdapter()
                {
                    public void mouseClicked( MouseEvent e )
                    {
                        if( m_popupEditStatus != null )
                            m_popupEditStatus.setVisible( false );
                    }
                } );
        this.getGlassPane().addKeyListener( new KeyAdapter()
                {
                    public void keyPressed( KeyEvent e )
                    {
                        // Up and Down close the popup and return focus to m_jEditStatus; every
                        // other key is ignored. VK_DOWN falls through into VK_UP on purpose.
                        if( ( m_popupEditStatus != null ) && m_popupEditStatus.isVisible() )
                        {
                            switch( e.getKeyCode() )
                            {
                                case KeyEvent.VK_DOWN:
                                case KeyEvent.VK_UP:
                                    m_popupEditStatus.setVisible( false );
                                    m_jEditStatus.requestFocus();
                            }
                        }
                    }
                } );
    }
}
