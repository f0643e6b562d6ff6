package com.valtarex.viewplus.explorer;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JButtonTask;
import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.panels.BackgroundImage;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.gui.panels.JWindowSplash;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.CharTests;
import com.valtarex.lib.util.LaunchBrowser;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ShowDuplicateApp;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.viewplus.services.ActionItem;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.CustomFieldLabelsDb;
import com.valtarex.viewplus.services.CustomFoldersDb;
import com.valtarex.viewplus.services.DatabaseSession;
import com.valtarex.viewplus.services.InterfaceViewPlusEventBroadcasterListener;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.NmmInfo;
import com.valtarex.viewplus.services.OptionsDb;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServerPropertiesDb;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusService;
import com.valtarex.viewplus.services.ViewPlusWindow;
import com.valtarex.viewplus.services.ViewPlusWindowManager;
import com.valtarex.video.JDialogAbout;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Task button panel whose reported size is fixed at 10x26 until setPreferredSize is called.
 * Minimum and preferred size return the same object, so setPreferredSize changes the minimum size
 * too.
 */
public class JFrameExplorer extends JFrame
{
    // Panel holding the task buttons; its size is set explicitly.
    private class JPanelTaskButtons extends JPanel
    {
        private Dimension m_dim;

        private JPanelTaskButtons()
        {
            m_dim = new Dimension(10, 26);
        }

        public Dimension getMinimumSize()
        {
            return m_dim;
        }

        public Dimension getPreferredSize()
        {
            return m_dim;
        }

        public void setPreferredSize(Dimension dim)
        {
            this.m_dim = dim;
        }
    }

    private class ListSelectionListenerUnitList implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent event)
        {
            // Intermediate events fired while the selection is still being dragged are ignored, so
            // the task buttons are updated once per completed selection.
            if (!event.getValueIsAdjusting())
            {
                Trace.logInfo("ListSelectionListenerUnitList:valueChanged", "list selection changed, calling updateTaskButtons");
                JFrameExplorer.this.updateTaskButtons();
            }
        }
    }

    private class TreeSelectionListenerGroupSelectorPane implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent event)
        {
            // Unlike the list listener there is no adjusting filter, so every tree selection
            // change reloads the unit list.
            Trace.logInfo("TreeSelectionListenerGroupSelectorPane:valueChanged", "tree node selection changed, calling updateUnitList");
            JFrameExplorer.this.updateUnitList();
        }
    }

    /**
     * Loaded once when the class loads; a missing bundle or key throws MissingResourceException
     * while the fields below are being initialized.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
    JLabel jLabelStatus = new JLabel();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenuValtarex jMenuFile = new JMenuValtarex();
    JMenuValtarex jMenuEdit = new JMenuValtarex();
    JMenuValtarex jMenuView = new JMenuValtarex();
    JMenuValtarex jMenuTools = new JMenuValtarex();
    JMenuValtarex jMenuWindow = new JMenuValtarex();
    JMenuValtarex jMenuHelp = new JMenuValtarex();
    JMenuItemStatus jMenuItemFileExit = new JMenuItemStatus(res.getString("IDS_MenuStatus_File_Exit"), jLabelStatus);
    JMenu jMenuFileNew = new JMenu();
    JMenuItemStatus jMenuItemNewFolder = new JMenuItemStatus(res.getString("IDS_MenuStatus_File_New_Folder"), res.getString("IDS_MenuStatus_File_New_Folder_Disabled"), jLabelStatus);
    JPanelBackgroundImages jPanelViewSelectorPane = new JPanelBackgroundImages();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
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
    JPanelTaskButtons jPanelTaskButtons = new JPanelTaskButtons();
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
    String m_szLastStatusValue;
    JTableValtarex jTableUnitList = new JTableValtarex()
        {
        public int getSelectedRow()
        {
          if (getModel().getRowCount() == 0)
          {
            return -1;
          }
          else
          {
            return super.getSelectedRow();
          }
        }
  
        public int[] getSelectedRows()
        {
          if (getModel().getRowCount() == 0)
          {
            return new int[0];
          }
          else
          {
            return super.getSelectedRows();
          }
        }
  
        public int getSelectedRowCount()
        {
          if (getModel().getRowCount() == 0)
          {
            return 0;
          }
          else
          {
            return super.getSelectedRowCount();
          }
        }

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
                c.setBackground(UIManager.getColor("Table.selectionBackground"));
            }

            return c;
        }

        // No cell is editable, so a double click never starts a cell editor and reaches the
        // mouse listener of the unit list.
        public boolean isCellEditable (int nRow, int nColumn)
        {
            return (false);
        }

        protected JTableHeader createDefaultTableHeader()
        {
            return new JTableExplorerHeader(columnModel);
        }

        /**
         * Provides tooltips on the JTableValtarex
         */
        public JToolTip createToolTip() {
            // The tooltip component is replaced so that long names can wrap over several lines.
            return new JMultilineTooltip();
        }

        /**
         * Determines the contents of the tooltip for the cell under the mouse.
         * If the tooltip does not apply, then return null.
         *
         * @param event a mouse event
         *
         * @return The tooltip text
         */
        public String getToolTipText(MouseEvent event) {
            String szReturn = null;
            int nColumn;

            nColumn = columnAtPoint(event.getPoint());
            // A tooltip is given only over the name column, and it shows the unit's full name (the
            // cell itself holds the icon and name). Any other column, or no row, returns null,
            // which shows no tooltip.
            if (nColumn == AbstractTableModelUnitList.COLUMN_NAME) {
                try {
                    szReturn = ((AbstractTableModelUnitList)getModel()).getRow(rowAtPoint(event.getPoint())).m_szName;
                }
                catch (ExceptionInvalidArgument eia) {
                }
            }
            return szReturn;
        }

        public String getInitFlags()
        {
            return "rssFlatListStyle";
        }
        };
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    JPanel jPanelBottom = new JPanel();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    JMenu jMenuFileDatabase = new JMenu();
    JMenuItemStatus jMenuItemDatabaseExport = new JMenuItemStatus(res.getString("IDS_MenuStatus_Database_Export"), jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseSave = new JMenuItemStatus(res.getString("IDS_MenuStatus_Database_Save"), jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseLoad = new JMenuItemStatus(res.getString("IDS_MenuStatus_Database_Load"), jLabelStatus);
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewFolders = new JRadioButtonMenuItemStatus(res.getString("IDS_MenuStatus_View_Folders"), jLabelStatus);
    JMenuItemStatus jMenuItemToolsOptions = new JMenuItemStatus(res.getString("IDS_MenuStatus_Tools_Options"), jLabelStatus);
    JMenuItemStatus jMenuItemToolsProductUpdate = new JMenuItemStatus(res.getString("IDS_MenuStatus_Tools_Product_Update"), jLabelStatus);
    JMenuItemStatus jMenuItemWindowTile = new JMenuItemStatus(res.getString("IDS_MenuStatus_Window_Tile"), res.getString("IDS_MenuStatus_Window_Tile_Disabled"), jLabelStatus);
    JMenuItemStatus jMenuItemWindowCascade = new JMenuItemStatus(res.getString("IDS_MenuStatus_Window_Cascade"), res.getString("IDS_MenuStatus_Window_Cascade_Disabled"), jLabelStatus);
    JMenuItemStatus jMenuItemHelpContentsIndex = new JMenuItemStatus(res.getString("IDS_MenuStatus_Help_Contents"), jLabelStatus);
    JMenuItemStatus jMenuItemHelpAbout = new JMenuItemStatus(res.getString("IDS_MenuStatus_Help_About"), jLabelStatus);
    JMenuItemStatus jMenuItemToolsClearLogin = new JMenuItemStatus(res.getString("IDS_MenuStatus_Tools_Clear_Login"), jLabelStatus);
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    ImageIcon m_iiManageAppliance = new ImageIcon(JFrameExplorer.class.getResource("manageappliance22.gif"));
    ImageIcon m_iiNewAppliance = new ImageIcon(JFrameExplorer.class.getResource("newappliance22.gif"));
    ImageIcon m_iiProperties = new ImageIcon(JFrameExplorer.class.getResource("properties22.gif"));
    ImageIcon m_iiAssignTo = new ImageIcon(JFrameExplorer.class.getResource("assignto22.gif"));
    ImageIcon m_iiBrowse= new ImageIcon(JFrameExplorer.class.getResource("browse22.gif"));
    FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);
    Border border1;
    JMenuItemStatus jMenuItemNewAppliance = new JMenuItemStatus();
    JMenuItemStatus jMenuItemEditDelete = new JMenuItemStatus();
    JMenuItemStatus jMenuItemEditRename = new JMenuItemStatus();
    JMenuItemStatus jMenuItemEditAssignTo = new JMenuItemStatus();
    JMenuItemStatus jMenuItemViewProperties = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsDiscover = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsLicenseManager = new JMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewServers = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1 = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewAppliances = new JRadioButtonMenuItemStatus();
    private static int MAX_SEARCH_FIELD_SIZE = 64;

    private static final int VIEW_APPLIANCES_ID = 1;

    private static final int VIEW_SERVERS_ID = 2;

    private static final int VIEW_CF1_ID = 3;

    private static final int VIEW_FOLDERS_ID = 4;

    private static final int DEFAULT_DIVIDER_SIZE = 4;

    private static final int DEFAULT_DIVIDER_LOCATION = 160;

    private static final int CF1_ID = 0;

    private static final int CF2_ID = 1;

    private static final int CF3_ID = 2;

    private static final int CF_LABEL_SINGULAR_COL_INDEX = 0;

    private static final int CF_LABEL_PLURAL_COL_INDEX = 1;

    private static final int LIST_CHAR_TYPED_INTERVAL = 10;

    /**
     * Rows are indexed by CF1_ID..CF3_ID (0..2) and columns by CF_LABEL_SINGULAR_COL_INDEX and
     * CF_LABEL_PLURAL_COL_INDEX (0..1), giving the 3x2 size.
     */
    private String[][] m_aszCustomFieldLabelsCache;

    {
        m_aszCustomFieldLabelsCache = new String[3][2];
    }

    private int m_nSelectedView;

    {
        // Kept as the view when the database is unavailable, because the startup view is then
        // never read.
        m_nSelectedView = VIEW_APPLIANCES_ID;
    }

    private ViewPlusService m_vpsViewPlusService = null;

    private static JFrameExplorer m_jframeexplorer = null;

    private JPanelSelector m_jpsVspSelector = null;

    private DefaultMutableTreeNode m_dmtnRootNode = null;

    private TreeSelectionListenerGroupSelectorPane m_tslgspTreeSelectionListener = null;

    boolean m_bFrameClosed = false;

    Object m_objectFrameCloseLock = new Object();

    private Object m_objectUpdateUnitListLock = new Object();

    private ButtonGroup m_bgViewMenu = null;

    private JButtonTask m_jbtNewAppliance = null;

    private JButtonTask m_jbtProperties = null;

    private JButtonTask m_jbtAssignTo = null;

    private JButtonTask m_jbtManageAppliance = null;

    private JButtonTask m_jbtBrowse = null;

    /**
     * Stays null when the database is unavailable; an empty table gives a zero-length array
     * instead.
     */
    NmmInfo[] m_aniNmmInfoCache = null;

    private ExplorerEventListenerInterface m_eeliEventListener = null;

    private boolean m_bIsPropertiesActive = false;

    private boolean m_bIsAssignToActive = false;

    private boolean m_bIsNewApplianceActive = false;

    private String m_szSearchString;

    {
        m_szSearchString = "";
    }

    private DragSource m_dragSource = null;

    private DragSourceListener m_dslDragSourceListener = null;

    private DragGestureListener m_dglDragGestListener = null;

    private DragGestureRecognizer m_dglDragGestRecognizer = null;

    private DropTarget m_dropTarget = null;

    private DropTargetListener m_dtlDropTargetListener = null;

    private int m_nDragDropActions;

    {
        m_nDragDropActions = DnDConstants.ACTION_MOVE;
    }

    private Cursor m_cursorDrag;

    {
        m_cursorDrag = DragSource.DefaultMoveNoDrop;
    }

    private BufferedImage m_biNoDrop = null;

    private BufferedImage m_biDrop = null;

    private Point m_ptLastDropLoc = null;

    private Rectangle2D m_r2dNoDrop;

    {
        m_r2dNoDrop = new Rectangle2D.Float();
    }

    private Rectangle2D m_r2dDrop;

    {
        m_r2dDrop = new Rectangle2D.Float();
    }

    private DragSourceContext m_dscDragSourceContext = null;

    private int m_nPixelsOffsetNoDrop;

    {
        m_nPixelsOffsetNoDrop = 8;
    }

    private URL m_urlNoDrop32 = JFrameExplorer.class.getResource(
            "nodrop.gif");

    private URL m_urlNoDrop64 = JFrameExplorer.class.getResource(
            "nodrop64.gif");

    private URL m_urlBlank32 = JFrameExplorer.class.getResource(
            "blank32.gif");

    private URL m_urlBlank64 = JFrameExplorer.class.getResource(
            "blank64.gif");

    private String m_szDragNoSuccess = res.getString("IDS_The_Drag_and_Drop");

    private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;

    String m_szListSelectByTyping = "";

    private int m_nNewListCharTypedIntervalCountdown = LIST_CHAR_TYPED_INTERVAL;

    private static boolean m_bDirectDraw = ViewPlusBranding.getDefaultDirectDraw();
    /**
     * Startup runs in a fixed order. Each fatal step shows a message, disposes the frame and
     * throws ExceptionConstructorFailed. Once the service has started, fatal steps also shut it
     * down before disposing.
     */
    private JFrameExplorer() throws ExceptionConstructorFailed
    {
        try
        {
            // A RemoteException here is only logged and startup continues.
            new ShowDuplicateApp(BrandingInfo.getProductName(), this);
        }
        catch (RemoteException e)
        {
            Trace.logError("JFrameExplorer", "Caught RemoteException", e);
        }

        ImageIcon iiSplashScreenImage = BrandingInfo.getSplashScreenImage();
        JWindowSplash windowSplash = new JWindowSplash(iiSplashScreenImage);
        windowSplash.setVisible(true);
        try
        {
            // The service has not been started yet, so this failure path has nothing to shut down.
            jbInit();
        }
        catch(Exception anException)
        {
            Trace.logError("JFrameExplorer", "jbInit GUI initialization failed");
            Message.show(this, res.getString("IDS_Could_not_start_the"));
            dispose();
            throw new ExceptionConstructorFailed();
        }

        // Start the ViewPlusService object.
        try
        {
            m_vpsViewPlusService = new ViewPlusService();
            m_vpsViewPlusService.start();
        }
        catch(ExceptionRequestFailed anException)
        {
            Trace.logError("JFrameExplorer", "Caught ExceptionRequestFailed while starting the ViewPlusService message=" + anException.getMessage());
            Message.show(this, res.getString("IDS_Could_not_start_the1") + anException.getMessage());
            dispose();
            throw new ExceptionConstructorFailed();
        }
        catch(Exception anException)
        {
            Trace.logError("JFrameExplorer", "Caught a generic Exception while starting the ViewPlusService message=" + anException.getMessage());
            Message.show(this, res.getString("IDS_Could_not_start_the2"));
            dispose();
            throw new ExceptionConstructorFailed();
        }

        // The result gates the install, cache and startup-view steps below. When it is false those
        // steps are skipped and setInvalidDatabaseMode is called later.
        boolean bDatabaseAvailable = initializeDatabase();

        // Install any new products
        if(bDatabaseAvailable)
        {
            try
            {
                // Failure here is not fatal. The user is told and startup continues.
                InstallNewProducts.install();
            }
            catch(Exception anException)
            {
                Trace.logError("JFrameExplorer", "Failed to install new products");
                Message.show(null, res.getString("IDS_The_installation_of"));
            }
        }

        // Load the nmm info table into a cache.
        if(bDatabaseAvailable)
        {
            try
            {
                m_aniNmmInfoCache = NmmDb.getNmmList();
            }
            catch(ExceptionRequestFailed anException)
            {
                Trace.logError("JFrameExplorer", "Failed to read the NMM info list from NmmDb.getNmmList");
                Message.show(null, res.getString("IDS_Could_not_start_the5"));
                m_vpsViewPlusService.shutdown();
                dispose();
                throw new ExceptionConstructorFailed();
            }
            catch(ExceptionNoValue anException)
            {
                Trace.logError("JFrameExplorer", "The NMM table is empty.");
                // An empty NMM table is not an error. The cache becomes a zero-length array so
                // later code sees no entries rather than null.
                m_aniNmmInfoCache = new NmmInfo[0];
            }
        }

        if(bDatabaseAvailable)
        {
            // Load the custom field labels into a cache.
            try
            {
                updateCustomFieldLabelsCache();
            }
            catch(ExceptionRequestFailed anException)
            {
                Trace.logError("JFrameExplorer", "Failed to read the product list");
                Message.show(null, res.getString("IDS_Could_not_start_the6"));
                m_vpsViewPlusService.shutdown();
                dispose();
                throw new ExceptionConstructorFailed();
            }
        }

        if(bDatabaseAvailable)
        {
            // Read the startup view.
            int nView = VIEW_APPLIANCES_ID;
            try
            {
                // m_nSelectedView is only replaced after the read succeeds.
                nView = getStartupView();
            }
            catch(ExceptionRequestFailed anException)
            {
                Trace.logError("JFrameExplorer", "Failed to read the Custom Field Labels");
                Message.show(this, res.getString("IDS_Could_not_start_the7"));
                m_vpsViewPlusService.shutdown();
                dispose();
                throw new ExceptionConstructorFailed();
            }
            m_nSelectedView = nView;
       }
        try
        {
            // Runs whether or not the database is available. Any exception here is fatal.
            initializeSelectorPanels();
        }
        catch (Exception e)
        {
            Trace.logError("JFrameExplorer", "Could not initialize the selector panels");
            m_vpsViewPlusService.shutdown();
            dispose();
            throw new ExceptionConstructorFailed();
        }

        // Shut the service down when the program is terminated.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
              synchronized (m_objectFrameCloseLock)
              {
                if (m_bFrameClosed)
                {
                  Trace.logInfo("JFrameExplorer:shutdownHook",
                                "Shutdown hook called, close already active so ignore");
                  return;
                }
                Trace.logInfo("JFrameExplorer:shutdownHook",
                              "Shutdown hook called, close was not already active");
                m_bFrameClosed = true;
              }
              Trace.logInfo("JFrameExplorer:shutdownHook", "Shutting down the database");
              ViewPlusService.shutdownDBase();
              Trace.logInfo("JFrameExplorer:shutdownHook", "Database shutdown, now exiting");
            }
        });

        // Register for ViewPlus events
        try
        {
            // The ids are passed to the broadcaster as they stand. If registration is rejected,
            // the exception is dropped and the frame runs without these events.
            int []anIdArray = {1, 4, 3, 2, 5};
            
            m_eeliEventListener = new ExplorerEventListenerInterface();
            ViewPlusEventBroadcaster.addListener(m_eeliEventListener, anIdArray);
        }
        catch(ExceptionInvalidArgument e) {}

        if(bDatabaseAvailable == false)
            setInvalidDatabaseMode();

        // The splash window is closed only on the success path, after all fatal steps have passed.
        windowSplash.dispose();

        initDragAndDrop();
        // pack must run before centering because getBounds then returns the packed size.
        pack();

        // Center the window on the screen.
        Dimension dimScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rect = this.getBounds();
        // For example, a 1280x1024 screen and an 800x600 frame give the location (240, 212).
        this.setLocation((dimScreenSize.width - rect.width)/2, (dimScreenSize.height - rect.height)/2);
        this.setVisible(true);

        // Content is loaded only after the frame is visible, and only with a database. When the
        // group tree is shown, the tree is built. Otherwise the unit list is filled directly.
        if(bDatabaseAvailable)
        {
            if(jPanelGroupSelectorPane.isVisible())
                createTreeNodes();
            else
                updateUnitList();
        }
    }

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
        // Resizes are forwarded, so the task buttons are laid out again for the new width.
        jPanelUnitSelectorPane.addComponentListener( new ComponentAdapter()
                {
                    public void componentResized( ComponentEvent e )
                    {
                        JFrameExplorer.this.jPanelUnitSelectorPane_componentResized( e );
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
        // events only while it has focus; these take the events so nothing below gets them.
        this.getGlassPane().addMouseListener( new MouseAdapter()
                {
                } );
        this.getGlassPane().addKeyListener( new KeyAdapter()
                {
                } );
    }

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
        this.jTextFieldSearch.setDocument(new JFrameExplorer.DefaultStyledDocumentSearchTextField(MAX_SEARCH_FIELD_SIZE));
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
        AbstractActionViewSelectorButton actionCommon = new AbstractActionViewSelectorButton();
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

   // ************************************************************************
   private void initializeGroupSelectorPane () throws ExceptionRequestFailed
      {
      ImageIcon iiCollapsed, iiExpanded;
      DefaultTreeModel dtmTreeModel;
      TreeSelectionModel tsmSelectionModel;
      GridBagLayout gbl;
      GridBagConstraints gbc;
      DefaultTreeCellRenderer tcr;

      jPanelGroupSelectorPane.setBackground (BrandingInfo.getGroupSelectorPaneBackgroundColor());

      BackgroundImage[] rgImages = BrandingInfo.getGroupSelectorPaneBackgroundImages ();
      // Images are added in array order.
      for (int i = 0; i < rgImages.length; i ++)
         {
         jPanelGroupSelectorPane.addImage (rgImages[i]);
         }
      // Apply the branded insets to the tree view
      gbl = (GridBagLayout) jPanelGroupSelectorPane.getLayout ();
      // GridBagLayout.getConstraints returns a copy, so changed insets only take effect through
      // setConstraints. The cast above assumes the panel's layout is a GridBagLayout.
      gbc = gbl.getConstraints (jScrollPaneTreeView);
      gbc.insets = BrandingInfo.getGroupSelectorPaneTreeViewInsets();
      gbl.setConstraints (jScrollPaneTreeView, gbc);

      // Load the custom icons for the tree view.  The images may not exist!
      // Use a try / catch block to watch for failures.
      try
         {
         // getResource returns null for a missing image, and new ImageIcon(null URL) throws. Both
         // icons are built before either is put, so UIManager gets both or neither.
         iiExpanded = new ImageIcon (getClass ().getResource ("expandedtreeicon.gif"));
         iiCollapsed = new ImageIcon (getClass ().getResource ("collapsedtreeicon.gif"));
         UIManager.put ("Tree.expandedIcon", iiExpanded);
         UIManager.put ("Tree.collapsedIcon", iiCollapsed);
         }
      catch (Exception exception)
         {
         Trace.logError ("JFrameExplorer:initializeGroupSelectorPane", "Failed to load the tree collapsed and tree expanded icons");
         }

      // Create a new JTree (this must be done for the icons to be applied)
      jTreeGroups = new JTree ();
      // The tree was rebuilt just above, after the icons were put into UIManager, because a JTree
      // reads those defaults when it is created. The new instance must be added to the viewport,
      // or the one from the field initializer stays on screen.
      jScrollPaneTreeView.getViewport().add(jTreeGroups, null);
      jTreeGroups.setRootVisible (BrandingInfo.isGroupSelectorPaneTreeViewRootVisible());
      jTreeGroups.setShowsRootHandles (BrandingInfo.isGroupSelectorPaneTreeViewRootHandlesEnabled());

      // Create the root node and set the tree model to that root node
      m_dmtnRootNode = new DefaultMutableTreeNode();
      dtmTreeModel = new DefaultTreeModel (m_dmtnRootNode);
      jTreeGroups.setModel (dtmTreeModel);

      // Set the tree node line style for the group selector tree to angled
      jTreeGroups.putClientProperty ("JTree.lineStyle", "Angled");

      // Set the allowable selection mode on the tree to single mode (only one selection at a time, no multiselect)
      tsmSelectionModel = jTreeGroups.getSelectionModel ();
      // Single selection means updateUnitList only ever deals with one selected group.
      tsmSelectionModel.setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);

      // Add an event listener that fires every time the tree selection is modified
      m_tslgspTreeSelectionListener = new TreeSelectionListenerGroupSelectorPane ();
      // The listener is added after setModel, so installing the model never calls updateUnitList.
      jTreeGroups.addTreeSelectionListener (m_tslgspTreeSelectionListener);

      // Tree cell renderer using the branded colors and icons
      tcr = new DefaultTreeCellRenderer ();
      // A non-opaque renderer lets the panel's branded background images show behind unselected
      // nodes.
      tcr.setOpaque(false);
      tcr.setBackgroundNonSelectionColor (BrandingInfo.getGroupSelectorPaneBackgroundColor());
      tcr.setTextNonSelectionColor (BrandingInfo.getGroupSelectorPaneTreeViewTextNormalColor());
      tcr.setTextSelectionColor (BrandingInfo.getGroupSelectorPaneTreeViewTextSelectedlColor());
      tcr.setBackgroundSelectionColor (BrandingInfo.getGroupSelectorPaneTreeViewTextBackgroundSelectedColor());
      tcr.setClosedIcon (BrandingInfo.getGroupSelectorPaneTreeViewClosedIcon());
      tcr.setOpenIcon (BrandingInfo.getGroupSelectorPaneTreeViewOpenIcon());
      tcr.setLeafIcon (BrandingInfo.getGroupSelectorPaneTreeViewLeafIcon());
      jTreeGroups.setCellRenderer (tcr);

      // The scroll pane and tree use the panel's background color so the tree blends into the
      // branded pane.
      jScrollPaneTreeView.setBackground (BrandingInfo.getGroupSelectorPaneBackgroundColor());
      jTreeGroups.setBackground (BrandingInfo.getGroupSelectorPaneBackgroundColor());

      // Plain Delete deletes; any Ctrl, Alt or Shift combination is ignored.
      jTreeGroups.addKeyListener (new KeyAdapter ()
         {
         public void keyPressed(KeyEvent e)
         {
           if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() && (e.getKeyCode() == KeyEvent.VK_DELETE))
           {
             doActionDelete();
           }
         }
         });
      // Correct the group selector pane visibility
      try
         {
         // showsGroupSelectorPane can throw, which is why visibility is decided inside this try.
         if (showsGroupSelectorPane() == true)
            {
            // Pane shown: 4 pixel divider at 160 pixels from the left.
            jSplitPane1.setDividerSize (4);
            jSplitPane1.setDividerLocation (160);
            jPanelGroupSelectorPane.setVisible (true);
            }
         else
            {
            // Pane hidden: a zero-size divider at position 0 gives the whole width to the unit
            // list.
            jSplitPane1.setDividerSize (0);   // Make sure no splitter size is used
            jSplitPane1.setDividerLocation (0);   // Split the panes far left
            jPanelGroupSelectorPane.setVisible (false);   // Hide the group selector pane
            }
         }
      catch (ExceptionRequestFailed exception)
         {
         Trace.logError ("JFrameExplorer:initializeGroupSelectorPane", "Failed to read the unit count from database");
         Message.show (null, res.getString ("IDS_Could_not_start_the9"));
         // The user has already been told, and the original exception is not chained. The caller
         // must treat this as a failed start.
         throw (new ExceptionRequestFailed ());
         }
      }

   // ************************************************************************
   private void initializeUnitSelectorPane ()
      {
      jPanelUnitSelectorPaneTitlebar.setBackground (BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());
      jLabelUnitSelectorPaneTitle.setBackground (BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());
      jLabelUnitSelectorPaneTitle.setForeground (BrandingInfo.getUnitSelectorPaneTitlebarTextColor());

      // Add an event listener that fires every time the unit list selection is modified
      m_lslulUnitListSelectionListener = new ListSelectionListenerUnitList ();
      // Registered on the table's row selection model, so column selection changes do not fire it.
      jTableUnitList.getSelectionModel().addListSelectionListener (m_lslulUnitListSelectionListener);

      // Use the branded term for server or appliance
      String szApplianceOrServer = BrandingInfo.getApplianceNameSingular();

      m_jbtNewAppliance = new JButtonTask();
      m_jbtNewAppliance.setBackground (Color.white);
      m_jbtNewAppliance.setForeground (Color.black);
      // Style 0 is Font.PLAIN, 10 points. All five task buttons share this font.
      m_jbtNewAppliance.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtNewAppliance.setBorder (null);
      m_jbtNewAppliance.setBorderPainted (false);
      m_jbtNewAppliance.setIcon (m_iiNewAppliance);
      // No separator is inserted, so any space before the branded name must come from the resource
      // string.
      m_jbtNewAppliance.setText (res.getString ("IDS_New1") + szApplianceOrServer); // Uses the branded appliance name
      m_jbtNewAppliance.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      // Clicking a task button does not take focus from the unit list. That keeps its selection
      // and typed search string, which focusLost would otherwise clear.
      m_jbtNewAppliance.setRequestFocusEnabled (false);
      m_jbtNewAppliance.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            // The action runs on the event thread, so the busy cursor shows for its whole
            // duration.
            showBusyCursor();
            doActionNewAppliance ();
            showNormalCursor();
            }
         });

      m_jbtManageAppliance = new JButtonTask();
      m_jbtManageAppliance.setBackground (Color.white);
      m_jbtManageAppliance.setForeground (Color.black);
      m_jbtManageAppliance.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtManageAppliance.setBorder (null);
      m_jbtManageAppliance.setBorderPainted (false);
      m_jbtManageAppliance.setIcon (m_iiManageAppliance);
      m_jbtManageAppliance.setText (res.getString ("IDS_Manage") + szApplianceOrServer);
      m_jbtManageAppliance.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      m_jbtManageAppliance.setRequestFocusEnabled (false);
      m_jbtManageAppliance.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            showBusyCursor();
            doActionManageAppliance ();
            showNormalCursor();
            }
         });

      m_jbtProperties = new JButtonTask();
      m_jbtProperties.setBackground (Color.white);
      m_jbtProperties.setForeground (Color.black);
      m_jbtProperties.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtProperties.setBorder (null);
      m_jbtProperties.setBorderPainted (false);
      m_jbtProperties.setIcon (m_iiProperties);
      m_jbtProperties.setText (res.getString ("IDS_Properties"));
      m_jbtProperties.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      m_jbtProperties.setRequestFocusEnabled (false);
      m_jbtProperties.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            showBusyCursor();
            doActionViewProperties ();
            showNormalCursor();
            }
         });

      m_jbtAssignTo = new JButtonTask();
      m_jbtAssignTo.setBackground (Color.white);
      m_jbtAssignTo.setForeground (Color.black);
      m_jbtAssignTo.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtAssignTo.setBorder (null);
      m_jbtAssignTo.setBorderPainted (false);
      m_jbtAssignTo.setIcon (m_iiAssignTo);
      m_jbtAssignTo.setText (res.getString ("IDS_Assign_To"));
      m_jbtAssignTo.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      m_jbtAssignTo.setRequestFocusEnabled (false);
      m_jbtAssignTo.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            showBusyCursor();
            doActionAssignTo ();
            showNormalCursor();
            }
         });

      m_jbtBrowse = new JButtonTask();
      m_jbtBrowse.setBackground (Color.white);
      m_jbtBrowse.setForeground (Color.black);
      m_jbtBrowse.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtBrowse.setBorder (null);
      m_jbtBrowse.setBorderPainted (false);
      m_jbtBrowse.setIcon (m_iiBrowse);
      m_jbtBrowse.setText (res.getString ("IDS_Browse"));
      m_jbtBrowse.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      m_jbtBrowse.setRequestFocusEnabled (false);
      m_jbtBrowse.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            showBusyCursor();
            doActionBrowse ();
            showNormalCursor();
            }
         });

      // Unit table mouse handler. The popup is checked on both press and release because
      // platforms differ on which one is the popup trigger.
      jTableUnitList.addMouseListener (new MouseAdapter ()
         {
         public void mousePressed(MouseEvent e)
         {
           if (e.isPopupTrigger())
           {
             createAndShowPopupMenu(e);
           }
         }
  
         public void mouseReleased(MouseEvent e)
         {
           if (e.isPopupTrigger())
           {
             createAndShowPopupMenu(e);
           }
         }
  
         public void mouseClicked(MouseEvent e)
         {
           // Only a double click that includes the left button launches the unit's default action.
           if (e.getClickCount() == 2 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
           {
             int nRow = JFrameExplorer.this.jTableUnitList.rowAtPoint(e.getPoint());
             // -1 means the click fell below the last row, so there is no unit to act on.
             if (nRow == -1)
             {
               return;
             }
             UnitInfo aui = null;
             try
             {
               aui = ((AbstractTableModelUnitList)JFrameExplorer.this.jTableUnitList.getModel()).getRow(nRow);
             }
             catch (ExceptionInvalidArgument eia)
             {
             }
             JFrameExplorer.this.launchDefaultActionForUnit(aui);
           }
         }
  
         /**
          * Builds the popup for the row under the mouse. It saves the status text first so the Escape
          * handler can put it back.
          */
         private void createAndShowPopupMenu(MouseEvent e)
         {
           // remember the last status message
           JFrameExplorer.this.m_szLastStatusValue = JFrameExplorer.this.jLabelStatus.getText();
           int nRow = JFrameExplorer.this.jTableUnitList.rowAtPoint(e.getPoint());
           if (nRow == -1)
           {
             // no row was selected
             return;
           }
           // select only the row under the mouse
           JFrameExplorer.this.jTableUnitList.clearSelection();
           JFrameExplorer.this.jTableUnitList.addRowSelectionInterval(nRow, nRow);
           UnitInfo aui = null;
           try
           {
             aui = ((AbstractTableModelUnitList)JFrameExplorer.this.jTableUnitList.getModel()).getRow(nRow);
           }
           catch (ExceptionInvalidArgument eia)
           {
           }
           JFrameExplorer.JPopupMenuKeyListener jPopupMenu = new JFrameExplorer.JPopupMenuKeyListener();
           jPopupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
           // Registered on the frame so Escape can close the popup. The adapter removes itself when
           // Escape is typed, and the popup removes it when it is hidden.
           KeyAdapter keyAdapter = new KeyAdapter()
           {
             public void keyTyped(KeyEvent e)
             {
               if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
               {
                 jPopupMenu.setVisible(false);
                 JFrameExplorer.this.removeKeyListener(this);
                 JFrameExplorer.this.jLabelStatus.setText(JFrameExplorer.this.m_szLastStatusValue);
                 e.consume();
               }
             }
           };
    
           jPopupMenu.setKeyAdapter(keyAdapter);
           JFrameExplorer.this.addKeyListener(keyAdapter);
    
           String szApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
           String szServerNameSingular = BrandingInfo.getServerNameSingular();
    
           // Appliances get only the Manage item. Servers get plug-in items, plus Browse only when the
           // browser URL is non-empty.
           if (aui.m_bIsAppliance == true)
           {
             String szStatus = MessageFormat.format(JFrameExplorer.res.getString("IDS_Launch_the_0"), new Object[] {szApplianceNameSingular});
             JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(szStatus, JFrameExplorer.this.jLabelStatus);
             jPopupMenu.add(jMenuItemStatus);
             jMenuItemStatus.setText(JFrameExplorer.res.getString("IDS_Manage1") + " " + BrandingInfo.getApplianceNameSingular());
             jMenuItemStatus.addActionListener(new ActionListener()
             {
               public void actionPerformed(ActionEvent e)
               {
                 JFrameExplorer.this.showBusyCursor();
                 JFrameExplorer.this.doActionManageAppliance();
                 JFrameExplorer.this.showNormalCursor();
               }
             });
           }
           else
           {
             addNmmSpecificPopupMenus(aui.m_nID, jPopupMenu);
             if (aui.m_szBrowserURL.length() != 0)
             {
               String szStatus = JFrameExplorer.res.getString("IDS_Launch_the_Browser_to") + " " + szServerNameSingular;
               JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(szStatus, JFrameExplorer.this.jLabelStatus);
               jPopupMenu.add(jMenuItemStatus);
               jMenuItemStatus.setText(JFrameExplorer.res.getString("IDS_Browse"));
               jMenuItemStatus.addActionListener(new ActionListener()
             {
               public void actionPerformed(ActionEvent e)
               {
                 JFrameExplorer.this.showBusyCursor();
                 JFrameExplorer.this.doActionBrowse();
                 JFrameExplorer.this.showNormalCursor();
               }
             });
             }
           }
           // Adds a separator only when items sit above it, so the menu never opens with a separator.
           if (jPopupMenu.getComponentCount() > 0)
           {
             // then we have some items in there, separate them
             jPopupMenu.addSeparator();
           }
           String szCustomField0 = JFrameExplorer.this.getCustomFieldLabel(0, true);
           String szCustomField1 = JFrameExplorer.this.getCustomFieldLabel(2, true);
           // Format arguments in order: {0} appliance name, {1} server name, {2} and {3} the two custom
           // field labels.
           String szStatus = MessageFormat.format(JFrameExplorer.res.getString("IDS_MenuStatus_Edit_AssignTo"), new Object[] {szApplianceNameSingular,
                                                    szServerNameSingular, szCustomField0, szCustomField1});
           JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(szStatus, JFrameExplorer.this.jLabelStatus);
           jPopupMenu.add(jMenuItemStatus);
           jMenuItemStatus.setText(JFrameExplorer.res.getString("IDS_Assign_To"));
           jMenuItemStatus.addActionListener(new ActionListener()
             {
               public void actionPerformed(ActionEvent e)
               {
                 JFrameExplorer.this.showBusyCursor();
                 JFrameExplorer.this.doActionAssignTo();
                 JFrameExplorer.this.showNormalCursor();
               }
             });
           jPopupMenu.addSeparator();
           szStatus = MessageFormat.format(JFrameExplorer.res.getString("IDS_MenuStatus_View_Properties"),
                                           new Object[] {szApplianceNameSingular, szServerNameSingular});
           jMenuItemStatus = new JMenuItemStatus(szStatus, JFrameExplorer.this.jLabelStatus);
           jPopupMenu.add(jMenuItemStatus);
           jMenuItemStatus.setText(JFrameExplorer.res.getString("IDS_Properties"));
           jMenuItemStatus.addActionListener(new ActionListener()
             {
               public void actionPerformed(ActionEvent e)
               {
                 JFrameExplorer.this.showBusyCursor();
                 JFrameExplorer.this.doActionViewProperties();
                 JFrameExplorer.this.showNormalCursor();
               }
             });
           // Coordinates are relative to the component that got the click.
           jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
         }
  
         /**
          * Asks every cached NMM for its actions on this server and adds one item per action. A failure
          * in one NMM skips only the rest of its items; items already added stay, and the loop moves on.
          */
         private void addNmmSpecificPopupMenus(int nServerID, JPopupMenu jPopupMenu)
         {
           Trace.logInfo("JFrameExplorer:addNmmSpecificPopupMenus", "getting actions from the NMMs");
           // now do events from nmms, this is the plug in feature
           for (int zDisplay = 0; zDisplay < JFrameExplorer.this.m_aniNmmInfoCache.length; zDisplay++)
           {
             String szNmmClass = "";
             try
             {
               szNmmClass = JFrameExplorer.this.m_aniNmmInfoCache[zDisplay].getNmmClass();
               // The class needs a public constructor taking a Frame and a getActionItems(int) method
               // that returns ActionItem[].
               Class clazzNmm = Class.forName(szNmmClass);
               Object objNmm = clazzNmm.getConstructor(new Class[] {Frame.class}).newInstance(new Object[] {JFrameExplorer.this});
               ActionItem[] aActionItems = (ActionItem[])clazzNmm.getMethod("getActionItems", new Class[] {int.class}).invoke(objNmm,
                                                                                                                             new Object[] {new Integer(
                                                                                                                                                       nServerID)});
        
               for (int zMenu = 0; zMenu < aActionItems.length; zMenu++)
               {
                 Trace.logInfo("JFrameExplorer:addNmmSpecificPopupMenus", "creating menu=" + aActionItems[zMenu].getText());
                 // Newlines become spaces so the label stays on one menu line.
                 String szText = aActionItems[zMenu].getText().replace('\n', ' ');
                 String szTooltip = aActionItems[zMenu].getTooltip();
                 JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(szTooltip, JFrameExplorer.this.jLabelStatus);
                 jPopupMenu.add(jMenuItemStatus);
                 jMenuItemStatus.setText(szText);
                 // Each item keeps its action and server ID for when it is chosen.
                 jMenuItemStatus.addActionListener(new JFrameExplorer.AbstractActionTaskButton(aActionItems[zMenu], nServerID));
               }
             }
             catch (Exception e)
             {
               Trace.logInfo("JFrameExplorer:addNmmSpecificPopupMenus",
                             "Failed to get any action items for NMM class=" + szNmmClass + " " + "Server ID=" + nServerID);
               // a reflection failure here is not treated as an error
             }
           }
         }
         });
      jTableUnitList.addFocusListener (new FocusListener ()
         {
         private ThreadCheckListTypingTimeout m_threadListTypingTimeout;
   
         public void focusGained (FocusEvent event)
            {
            Trace.logInfo ("JFrameExplorer:addFocusListener", "jTableUnitList focusGained");
            m_szListSelectByTyping = "";
            // Each focus gain starts with an empty search string and a fresh timeout helper.
            m_threadListTypingTimeout = new ThreadCheckListTypingTimeout ();
            }
         public void focusLost (FocusEvent event)
            {
            // Clear the list typing string each time the focus is lost
            Trace.logInfo ("JFrameExplorer:addFocusListener", "jTableUnitList focusLost");
            // Clearing on both focus gain and loss keeps a search from carrying across focus
            // changes.
            m_szListSelectByTyping = "";
            // Only the helper created by the latest focusGained is told the list lost focus.
            m_threadListTypingTimeout.setListIsFocus (false);
            }
         });
      // Unit list keys: Delete deletes, Enter launches the default action, other keys build a
      // type-ahead prefix.
      jTableUnitList.addKeyListener (new KeyAdapter ()
         {
         public void keyPressed(KeyEvent e)
         {
           if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() && (e.getKeyCode() == KeyEvent.VK_DELETE))
           {
             JFrameExplorer.this.doActionDelete();
           }
           else if (e.getKeyCode() == KeyEvent.VK_ENTER)
           {
             int[] anRows = JFrameExplorer.this.jTableUnitList.getSelectedRows();
             // Enter acts only when exactly one row is selected.
             if (anRows.length == 1)
             {
               UnitInfo aui = null;
               try
               {
                 aui = ((AbstractTableModelUnitList)JFrameExplorer.this.jTableUnitList.getModel()).getRow(anRows[0]);
               }
               catch (ExceptionInvalidArgument eia)
               {
               }
               JFrameExplorer.this.launchDefaultActionForUnit(aui);
               e.consume();
             }
           }
           else if (!e.isControlDown() && !e.isAltDown())
           {
             // Escape clears the typed prefix without moving the selection.
             if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
             {
               JFrameExplorer.this.m_szListSelectByTyping = "";
               JFrameExplorer.this.resetListCharTypedInterval();
               return;
             }
             if (CharTests.isControlChar(e.getKeyCode()))
             {
               // don't try this for anything other than a non-control character
               return;
             }
             // The prefix is lowercased and names are lowercased below, so matching ignores case.
             JFrameExplorer.this.m_szListSelectByTyping += String.valueOf(e.getKeyChar()).toLowerCase();
             JFrameExplorer.this.resetListCharTypedInterval();
             Trace.logInfo("JFrameExplorer:keyPressed", "m_szListSelectByTyping: " + JFrameExplorer.this.m_szListSelectByTyping);
             String szName = null;
             AbstractTableModelUnitList atm = (AbstractTableModelUnitList)JFrameExplorer.this.jTableUnitList.getModel();
             int nSelectedRow = JFrameExplorer.this.jTableUnitList.getSelectedRow();
             // Repeating one letter steps down through matches. With "alpha" selected and "apex" next,
             // typing "a" selects "apex".
             if (JFrameExplorer.this.m_szListSelectByTyping.length() == 1 && nSelectedRow >= 0)
             {
               try
               {
                 if (atm.getRow(nSelectedRow).m_szName.toLowerCase().charAt(0) == JFrameExplorer.this.m_szListSelectByTyping.charAt(0))
                 {
                   // there is no point in trying this if the first character does not even match
                   UnitInfo aui = atm.getRow(nSelectedRow + 1);
                   if (aui != null && aui.m_szName.toLowerCase().charAt(0) == JFrameExplorer.this.m_szListSelectByTyping.charAt(0))
                   {
                     // then we need to move to the next item
                     JFrameExplorer.this.jTableUnitList.clearSelection();
                     JFrameExplorer.this.jTableUnitList.addRowSelectionInterval(nSelectedRow + 1, nSelectedRow + 1);
                     int nRowHeight = JFrameExplorer.this.jTableUnitList.getRowHeight();
              
                     // scroll the newly selected row into view
                     Rectangle rView = ((Component)JFrameExplorer.this.jTableUnitList).getBounds();
                     // Row top is row height times index. For example, height 16 at row 3 gives y 48.
                     Rectangle rRectToVisible = new Rectangle(0, nRowHeight * (nSelectedRow + 1), (int)rView.getWidth(), nRowHeight);
                     ((JComponent)JFrameExplorer.this.jTableUnitList).scrollRectToVisible(rRectToVisible);
                     return;
                   }
                 }
               }
               catch (ExceptionInvalidArgument eia)
               {
                 Trace.logError("JFrameExplorer:keyPressed", eia.getMessage());
               }
             }
             try
             {
               // Takes the first match in model order. A match that is already selected is left as it is.
               for (int z = 0; z < atm.getRowCount(); z++)
               {
                 if (atm.getRow(z).m_szName.toLowerCase().startsWith(JFrameExplorer.this.m_szListSelectByTyping))
                 {
                   if (JFrameExplorer.this.jTableUnitList.getSelectedRow() != z)
                   {
                     // then we need to move to the new item so that we do not reset the current selection
                     JFrameExplorer.this.jTableUnitList.clearSelection();
                     JFrameExplorer.this.jTableUnitList.addRowSelectionInterval(z, z);
                     int nRowHeight = JFrameExplorer.this.jTableUnitList.getRowHeight();
              
                     // scroll the newly selected row into view
                     Rectangle rView = ((Component)JFrameExplorer.this.jTableUnitList).getBounds();
                     Rectangle rRectToVisible = new Rectangle(0, nRowHeight * z, (int)rView.getWidth(), nRowHeight);
                     ((JComponent)JFrameExplorer.this.jTableUnitList).scrollRectToVisible(rRectToVisible);
                   }
                   return;
                 }
               }
             }
             catch (ExceptionInvalidArgument eia)
             {
               Trace.logError("JFrameExplorer:keyPressed", eia.getMessage());
             }
             // No match for "ab" clears the prefix and retries with just "b". The retry has length 1, so
             // it does not recurse again.
             if (JFrameExplorer.this.m_szListSelectByTyping.length() > 1)
             {
               JFrameExplorer.this.m_szListSelectByTyping = "";
               // this will simulate the same key press again having cleared the cache
               // so that we can match on the second character
               keyPressed(e);
             }
           }
         }
         });
      }

   // ************************************************************************
   final void resetListCharTypedInterval()
      {
      // Same value as the field's initial countdown. Each key press on the unit list restarts it.
      m_nNewListCharTypedIntervalCountdown = 10;
      }

   // ************************************************************************
   // Add status bar text to each menu item
   private void initializeMenusWithStatusText ()
      {
      String szMenuItemStatus = null;
      String szMenuItemDisabledStatus = null;
      String szNounPlural;
      String szNounSingular;
      String szServerNounPlural;
      String szServerNounSingular;
      String szCustom1, szCustom1AssignTo, szCustom2;

      // Branded nouns and custom field labels used in the status texts
      szNounPlural = BrandingInfo.getApplianceNamePlural();
      szNounSingular = BrandingInfo.getApplianceNameSingular();
      szServerNounPlural = BrandingInfo.getServerNamePlural();
      szServerNounSingular = BrandingInfo.getServerNameSingular();
      // The first two labels come from the same custom field index, with and without the assign-to
      // form. The third uses index 2.
      szCustom1 = getCustomFieldLabel (0, false);
      szCustom1AssignTo = getCustomFieldLabel (0, true);
      szCustom2 = getCustomFieldLabel (2, true);

      szMenuItemStatus = res.getString("IDS_MenuStatus_File_New_Appliance");
      // MessageFormat fills {0} with the singular appliance noun. Resource strings must write a
      // literal apostrophe as two single quotes, because MessageFormat treats a single quote as an
      // escape.
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounSingular});
      // Apply the status text to the menu item
      jMenuItemNewAppliance.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Edit_Delete");
      szMenuItemDisabledStatus = res.getString("IDS_MenuStatus_Edit_Delete_Disabled");
      // {0} is the plural appliance noun and {1} the plural server noun.
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounPlural,szServerNounPlural});
      szMenuItemDisabledStatus = MessageFormat.format (szMenuItemDisabledStatus, new Object[] {szNounPlural,szServerNounPlural});
      // Items with two texts show the second one while they are disabled.
      jMenuItemEditDelete.setStatusText (szMenuItemStatus, szMenuItemDisabledStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Edit_Rename");
      szMenuItemDisabledStatus = res.getString("IDS_MenuStatus_Edit_Rename_Disabled");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounSingular,szServerNounSingular});
      szMenuItemDisabledStatus = MessageFormat.format (szMenuItemDisabledStatus, new Object[] {szNounSingular,szServerNounSingular});
      jMenuItemEditRename.setStatusText (szMenuItemStatus, szMenuItemDisabledStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Edit_AssignTo");
      szMenuItemDisabledStatus = res.getString("IDS_MenuStatus_Edit_AssignTo_Disabled");
      // Four arguments: {0} and {1} are the singular appliance and server nouns, {2} and {3} the
      // custom field labels.
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounSingular,szServerNounSingular,szCustom1AssignTo,szCustom2});
      szMenuItemDisabledStatus = MessageFormat.format (szMenuItemDisabledStatus, new Object[] {szNounSingular,szServerNounSingular,szCustom1AssignTo,szCustom2});
      jMenuItemEditAssignTo.setStatusText (szMenuItemStatus, szMenuItemDisabledStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_View_Appliances");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounPlural});
      // Apply the status text to the menu item
      jRadioButtonMenuItemViewAppliances.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_View_Servers");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szServerNounPlural});
      // Apply the status text to the menu item
      jRadioButtonMenuItemViewServers.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_View_CF1");
      // The first custom field label fills {0}, in its plain form.
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szCustom1});
      // Apply the status text to the menu item
      jRadioButtonMenuItemViewCF1.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_View_Properties");
      szMenuItemDisabledStatus = res.getString("IDS_MenuStatus_View_Properties_Disabled");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounSingular,szServerNounSingular});
      szMenuItemDisabledStatus = MessageFormat.format (szMenuItemDisabledStatus, new Object[] {szNounSingular,szServerNounSingular});
      jMenuItemViewProperties.setStatusText (szMenuItemStatus, szMenuItemDisabledStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Tools_Discover");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounPlural});
      // Apply the status text to the menu item
      jMenuItemToolsDiscover.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Tools_License_Manager");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounPlural});
      // Apply the status text to the menu item
      jMenuItemToolsLicenseManager.setStatusText (szMenuItemStatus, jLabelStatus);
   }

  /**
   * Runs the default action on a new thread so that loading NMM classes by reflection and running
   * the action stay off the event thread. An appliance always goes to Manage Appliance. For any
   * other unit, each NMM class must have a constructor taking a Frame, getActionItems(int) and
   * performAction(int, int).
   */
  final void launchDefaultActionForUnit( final UnitInfo ui )
  {
    new Thread( new Runnable()
    {
      public void run()
      {
        if( ui.m_bIsAppliance )
        {
          Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Launching Manage Appliance for unit=" + ui.m_szName );
          JFrameExplorer.this.showBusyCursor();
          JFrameExplorer.this.doActionManageAppliance();
          JFrameExplorer.this.showNormalCursor();
        }
        else
        {
          for( int i = 0; i < m_aniNmmInfoCache.length; i++ )
          {
            Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Walking list of NMMs to find default action for unit=" + ui.m_szName );
            String szClassName = "";
            try
            {
              szClassName = m_aniNmmInfoCache[i].getNmmClass();
              Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Getting actions from NMM=" + szClassName );
              Class cClass = Class.forName( szClassName );
              Object oNMM = cClass.getConstructor( new Class[] { Frame.class } ).newInstance( new Object[] { JFrameExplorer.this } );
              Method mGetActions = cClass.getMethod("getActionItems", new Class [] { Integer.TYPE } );
              ActionItem[] actionItems = (ActionItem[])mGetActions.invoke( oNMM, new Object[] { new Integer(ui.m_nID) } );
              Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Got actions from NMM=" + szClassName + " " +
                               "Number of actions=" + actionItems.length );
              for( int k = 0; k < actionItems.length; k++ )
              {
                Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Checking action=" + actionItems[k].getText() + " " +
                                 "From NMM=" + szClassName + " " +
                                 "to see if it is the default action" );
                if( actionItems[k].isDefaultAction() )
                {
                  try
                  {
                    Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Launching action=" + actionItems[k].getText() + "From NMM=" + szClassName + " " +
                                     "for unit=" + ui.m_szName );
                    Method mPerformAction = cClass.getMethod("performAction", new Class [] { Integer.TYPE, Integer.TYPE } );
                    mPerformAction.invoke( oNMM, new Object[] { new Integer(ui.m_nID), new Integer(actionItems[k].getActionID()) } );
                  }
                  catch( InvocationTargetException ei )
                  {
                    Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "The peformAction method failed for " +
                                     "NMM class=" + szClassName + " " +
                                     "Server ID=" + ui.m_nID + " " +
                                     "Action name=" + actionItems[k].getText() );
                  }
                  catch( Exception e2 )
                  {
                    Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "Failed to launch the default action for " +
                                     "NMM class=" + szClassName + " " +
                                     "Server ID=" + ui.m_nID + " " +
                                     "Action name=" + actionItems[k].getText(), e2 );
                    String szMsg = res.getString("IDS_Could_Not_Execute_Default_Action");
                    Message.show( JFrameExplorer.this, szMsg );
                  }
                  // The search stops at the first default action found, across all NMMs, whether
                  // or not performing it succeeded. Only a failure other than
                  // InvocationTargetException shows a message to the user.
                  return;
                }
              }
            }
            catch( Exception e )
            {
              Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "Failed to get the list of actions for " +
                               "NMM class=" + szClassName + " " +
                               "Server ID=" + ui.m_nID, e );
            }
          }
        }
      }
    }).start();
  }

  /**
   * For appliances and servers, the pane is shown only when branding enables it and at least two
   * types of that kind exist. Every other view always shows it.
   */
  private boolean showsGroupSelectorPane() throws ExceptionRequestFailed
  {
    boolean bBAD = true;
    switch( m_nSelectedView )
    {
      case 1:
        if( BrandingInfo.isGroupSelectorPaneEnabledForAppliances() )
          if( UnitsDb.getApplianceTypeCount() >= 2 )
            bBAD = true;
          else
            bBAD = false;
        else
          bBAD = false;
        break;

      case 2:
        if( BrandingInfo.isGroupSelectorPaneEnabledForServers() )
          if( UnitsDb.getServerTypeCount() >= 2)
            bBAD = true;
          else
            bBAD = false;
        else
          bBAD = false;
        break;

      default:
        bBAD = true;
    }
    return bBAD;
  }

  private void updateViewMenu()
  {
    switch( m_nSelectedView )
    {
      case 1:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewAppliances.getModel(), true );
        break;
      case 2:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewServers.getModel(), true );
        break;
      case 3:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewCF1.getModel(), true );
        break;
      case 4:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewFolders.getModel(), true );
        break;
      // Unknown view numbers select the Appliances item, matching the fallback in getStartupView.
      default:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewAppliances.getModel(), true );
    }
  }

  private int getStartupView() throws ExceptionRequestFailed
  {
    // If the option has no stored value, the default-view rule applies.
    boolean bDefinedDefaultViewEnabled = true;

    try
    {
      bDefinedDefaultViewEnabled = OptionsDb.getBooleanValue("ExplorerDefaultViewEnabled");
    }
    catch( ExceptionNoValue e )
    {
      Trace.logInfo("JFrameExplorer:getStartupView", "No value is defined for the Default view option");
    }

    if( bDefinedDefaultViewEnabled )
    {
      // The Servers view is chosen as soon as one server exists. Otherwise the Appliances view is
      // chosen.
      if( ServersDb.getCount() > 0 )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "At least one server defined, view is Servers");
        return 2;
      }
      Trace.logInfo("JFrameExplorer:getStartupView", "No servers defined, view is Appliances");
      return 1;
    }

    try
    {
      // The stored view is compared with the current display labels. A stored name that matches
      // none of them falls back to Appliances.
      String szSelectedView = OptionsDb.getStringValue("ExplorerSelectedView");
      if( szSelectedView.equals( BrandingInfo.getApplianceNamePlural() ) )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is Appliances");
        return 1;
      }
      else if( szSelectedView.equals( BrandingInfo.getServerNamePlural() ) )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is Servers");
        return 2;
      }
      else if( szSelectedView.equals( getCustomFieldLabel( 0, false ) ) )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is CF1");
        return 3;
      }
      else if( szSelectedView.equals( res.getString("IDS_Folders") ) )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is Folders");
        return 4;
      }
      else
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view was not valid, defaulting to Appliances");
        return 1;
      }
    }
    catch( ExceptionNoValue e)
    {
      Trace.logInfo("JFrameExplorer:getStartupView", "No value is defined for the Selected_View option, defaulting to Appliances");
      return 1;
    }
  }

  private void updateCustomFieldLabelsCache() throws ExceptionRequestFailed
  {
    synchronized( m_aszCustomFieldLabelsCache )
    {
      m_aszCustomFieldLabelsCache[0][0] = CustomFieldLabelsDb.getSingular( 1 );
      m_aszCustomFieldLabelsCache[0][1] = CustomFieldLabelsDb.getPlural( 1 );
      m_aszCustomFieldLabelsCache[1][0] = CustomFieldLabelsDb.getSingular( 2 );
      m_aszCustomFieldLabelsCache[1][1] = CustomFieldLabelsDb.getPlural( 2 );
      m_aszCustomFieldLabelsCache[2][0] = CustomFieldLabelsDb.getSingular( 3 );
      m_aszCustomFieldLabelsCache[2][1] = CustomFieldLabelsDb.getPlural( 3 );
    }
  }

  final String getCustomFieldLabel( int nCustomFieldIndex, boolean bGetSingular )
  {
    synchronized( m_aszCustomFieldLabelsCache )
    {
      // An out-of-range index gives an empty string instead of throwing.
      if( nCustomFieldIndex < 0 || nCustomFieldIndex >= m_aszCustomFieldLabelsCache.length )
        return "";
      if( bGetSingular )
        return m_aszCustomFieldLabelsCache[nCustomFieldIndex][0];
      return m_aszCustomFieldLabelsCache[nCustomFieldIndex][1];
    }
  }

  private void updateStatusBar()
  {
    // The status text shows the current row count. It must be set on the event dispatch thread, so
    // it is posted there when called from elsewhere.
    if( SwingUtilities.isEventDispatchThread() )
      jLabelStatus.setText( "" + ((JTable)jTableUnitList).getRowCount() + res.getString("IDS_Object_s_") );
    else
      SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
            jLabelStatus.setText( "" + ((JTable)jTableUnitList).getRowCount() + res.getString("IDS_Object_s_") );
          }
        } );
  }

  /**
   * Clears the search text and the stored search string together, hides the clear button and
   * disables search. All of this runs on the event dispatch thread.
   */
  private void resetSearchBar()
  {
    if( SwingUtilities.isEventDispatchThread() )
    {
      jButtonClearResults.setVisible( false );
      jTextFieldSearch.setText( "" );
      m_szSearchString = "";
      jButtonSearch.setEnabled( false );
    }
    else
    {
      SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
            jButtonClearResults.setVisible( false );
            jTextFieldSearch.setText( "" );
            m_szSearchString = "";
            jButtonSearch.setEnabled( false );
          }
        } );
    }
  }

  private UnitInfo[] getUnitListSelection()
  {
    int[] aszSelection = ((JTable)jTableUnitList).getSelectedRows();
    AbstractTableModelUnitList tmUnits = (AbstractTableModelUnitList)((JTable)jTableUnitList).getModel();
    UnitInfo[] aUnitsSelection = new UnitInfo[aszSelection.length];
    for( int i = 0; i < aUnitsSelection.length; i++ )
    {
      // A row that cannot be read leaves a null entry in the result.
      try{ aUnitsSelection[i] = tmUnits.getRow( aszSelection[i] ); }catch( ExceptionInvalidArgument e ){}
    }
    return aUnitsSelection;
  }

  private void restoreUnitListSelection( UnitInfo[] aUnitsToSelect, final boolean bScrollIntoView )
  {

    if( aUnitsToSelect == null )
      return;


    AbstractTableModelUnitList tmUnits = (AbstractTableModelUnitList)((JTable)jTableUnitList).getModel();
    UnitInfo[] aUnits = tmUnits.getTableData();


    for( int i = 0; i < aUnitsToSelect.length; i++ )
    {
      UnitInfo u1 = aUnitsToSelect[i];
      for( int j = 0; j < aUnits.length; j++ )
      {
        UnitInfo u2 = aUnits[j];
        // A unit matches only if both its ID and its appliance flag agree, so an appliance and a
        // server with the same ID are treated as different units.
        if( (u2.m_nID == u1.m_nID && u2.m_bIsAppliance == true && u1.m_bIsAppliance == true) ||
            (u2.m_nID == u1.m_nID && u2.m_bIsAppliance == false && u1.m_bIsAppliance == false) )
        {
          ((JTable)jTableUnitList).addRowSelectionInterval( j, j );
          break;
        }
      }
    }


    // If none of the earlier units are still in the table, the first row is selected. This keeps a
    // selection whenever the table has rows.
    if( ((JTable)jTableUnitList).getSelectedRowCount() == 0 && ((JTable)jTableUnitList).getRowCount() != 0 )
      ((JTable)jTableUnitList).addRowSelectionInterval( 0, 0 );


    if( bScrollIntoView )
    {
      int nRowSelected = ((JTable)jTableUnitList).getSelectedRow();
      if( nRowSelected != -1 )
      {
        int nRowHeight = ((JTable)jTableUnitList).getRowHeight();
        Rectangle bounds = ((Component)jTableUnitList).getBounds();
        // The target rectangle assumes every row has the same height. For example, row 3 with a
        // row height of 16 gives y = 48.
        final Rectangle rect = new Rectangle( 0, (nRowSelected)*nRowHeight, (int)bounds.getWidth(), nRowHeight );
        // Swing components must only be touched on the event dispatch thread, so the scroll is
        // posted there when this runs on another thread.
        if( SwingUtilities.isEventDispatchThread() )
        {
          ((JComponent)jTableUnitList).scrollRectToVisible( rect );
        }
        else
        {
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              ((JComponent)jTableUnitList).scrollRectToVisible( rect );
            }
          });
        }
      }
    }

    updateTaskButtons();
    updateStatusBar();
  }

  /**
   * Inserts the new node before the first comparable child whose name sorts at or after it, so a
   * new name that ties an existing one goes before it. If there is no such child, the node is
   * appended at the end. A child without GspTreeNodeInfo is ignored.
   */
  private void insertTreeNodeAlphabetically( DefaultMutableTreeNode dmtnParent, DefaultMutableTreeNode dmtnNewChild )
  {
    Collator oCollator = Collator.getInstance();
    // PRIMARY strength compares base letters only, so names that differ only in case or accents
    // compare as equal.
    oCollator.setStrength( Collator.PRIMARY );

    Object oObjectToInsert = dmtnNewChild.getUserObject();
    if( oObjectToInsert == null || !(oObjectToInsert instanceof GspTreeNodeInfo) )
    {
      return;
    }

    String szNodeName = ((GspTreeNodeInfo)oObjectToInsert).getName();
    DefaultTreeModel dtmGroups = (DefaultTreeModel)jTreeGroups.getModel();


    Enumeration e = dmtnParent.children();
    while( e.hasMoreElements() )
    {
      DefaultMutableTreeNode dmtnChild = (DefaultMutableTreeNode)e.nextElement();
      Object oNext = dmtnChild.getUserObject();
      if( oNext == null || !(oNext instanceof GspTreeNodeInfo) )
        continue;
      GspTreeNodeInfo gtniNext = (GspTreeNodeInfo)oNext;
      switch( gtniNext.getType() )
      {
        // these node types are skipped when searching for the insert position
        case 2:
        case 5:
        case 8:
        case 10:
        case 13:
          break;
        default:


          int nComp = oCollator.compare( szNodeName, gtniNext.getName() );
          if( nComp <= 0 )
          {

            // The insert goes through the tree model rather than the node so that the JTree is
            // told about the change.
            dtmGroups.insertNodeInto( dmtnNewChild, dmtnParent, dmtnParent.getIndex(dmtnChild) );
            return;
          }
      }
    }

    dtmGroups.insertNodeInto( dmtnNewChild, dmtnParent, dmtnParent.getChildCount() );
  }

  /**
   * Type 7 nodes take the first custom field's singular label. Type 10 nodes take "All" followed
   * by the plural label.
   */
  private void updateCustomFieldLabelsInTreeNodes( boolean bCF1Changed, boolean bAllChanged )
  {
    String szCF1Singular = getCustomFieldLabel( 0, false );
    String szCF1Plural = getCustomFieldLabel( 1, false );

    DefaultTreeModel dtm = (DefaultTreeModel)jTreeGroups.getModel();
    Enumeration oNodes = m_dmtnRootNode.breadthFirstEnumeration();
    DefaultMutableTreeNode dmtnNext;

    while( oNodes.hasMoreElements() )
    {
      dmtnNext = (DefaultMutableTreeNode)oNodes.nextElement();
      Object oNext = dmtnNext.getUserObject();

      if( oNext == null || !(oNext instanceof GspTreeNodeInfo) )
        continue;

      GspTreeNodeInfo gtni = (GspTreeNodeInfo)oNext;

      switch( gtni.getType() )
      {
        case 7:
          if( bCF1Changed )
          {
            gtni.setName( szCF1Singular );
            dtm.nodeChanged( dmtnNext );
          }
          break;
        case 10:
          if( bAllChanged )
          {
            gtni.setName(res.getString("IDS_All") + " " + szCF1Plural);
            dtm.nodeChanged( dmtnNext );
          }
      }
    }
  }

  void jMenuItemEditDelete_actionPerformed(ActionEvent e)
  {
    doActionDelete();
    this.repaint();
  }

  final void doActionDelete()
  {
    // Keyboard focus decides the target. A focused group tree deletes from the tree, and anything
    // else deletes from the unit list.
    if( KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == jTreeGroups )
      deleteFromTreeView();
    else
      deleteFromUnitList();
  }

  private void deleteFromUnitList()
  {
    // Runs on a separate thread so that the delete requests do not block the event thread.
    new Thread( new Runnable()
    {
      public void run()
      {
        try
        {
          GspTreeNodeInfo gtni = null;

          // The tree node is only read while the group selector pane is visible. Otherwise it
          // stays null.
          if( jPanelGroupSelectorPane.isVisible() )
            gtni = getSelectedTreeNodeInfo();


          AbstractTableModelUnitList tm = (AbstractTableModelUnitList)((JTable)jTableUnitList).getModel();
          int[] aszRowsSelected = ((JTable)jTableUnitList).getSelectedRows();

          if( aszRowsSelected.length == 0 )
          {
            Trace.logInfo( "JFrameExplorer:deleteFromUnitList", "unit list has focus, no rows selected" );
            return;
          }

          UnitInfo[] aInfoToDelete = new UnitInfo[aszRowsSelected.length];
          for( int i = 0; i < aInfoToDelete.length; i++ )
          {
            try{ aInfoToDelete[i] = tm.getRow( aszRowsSelected[i] ); }
            catch( ExceptionInvalidArgument e ){}
          }


          switch( m_nSelectedView )
          {
            case 1:
            {
              deleteAppliances( aInfoToDelete );
            } break;
            case 2:
            {
              deleteServers( aInfoToDelete );
            } break;
            case 3:
            {
              // In the custom field view, units are deleted outright when the pane is hidden or a
              // type 8 node is selected. Types 10 and 11 go through deleteOrRemoveUnits, and any
              // other node does nothing.
              if( !jPanelGroupSelectorPane.isVisible() || (gtni != null && gtni.getType() == 8) )
              {
                deleteUnits( aInfoToDelete );
              }
              else
              {
                if( jPanelGroupSelectorPane.isVisible() && (gtni != null &&
                            (gtni.getType() == 10 || gtni.getType() == 11)) )
                  deleteOrRemoveUnits( aInfoToDelete, gtni );
              }
            } break;
            case 4:
            {
              // In the folders view, type 13 deletes units and type 14 goes through
              // deleteOrRemoveUnits. With no node or another type, nothing is deleted.
              if( gtni != null && gtni.getType() == 13 )
              {
                deleteUnits( aInfoToDelete );
              }
              else if( gtni != null && gtni.getType() == 14 )
              {
                deleteOrRemoveUnits( aInfoToDelete, gtni );
              }
            } break;
            default:
            {
              Trace.logInfo( "JFrameExplorer:deleteFromUnitList", "unit list has focus, unrecognized view for delete" );
            }
          }

          grabFocusSafely( jTableUnitList );

        }
        catch( ExceptionRequestFailed e )
        {
          // Only this failure path restores the normal cursor and re-enables the frame.
          String szMsg = res.getString("IDS_Delete_was");
          Message.show( JFrameExplorer.this, szMsg );
          showNormalCursor();
          enableJFrameExplorer();
        }
      }
    }).start();
  }


/**
Remove the currently selected node from the tree view(JTree)
*/
private void deleteFromTreeView() {
  // The delete work and its dialogs run on a separate thread so the menu action returns at once.
  new Thread(
      new Runnable() {
    public void run() {
      try {
        GspTreeNodeInfo gtni = getSelectedTreeNodeInfo();
        //the node must exist
        if ( gtni == null ) {
          Trace.logError("JFrameExplorer:deleteFromTreeView",
            "a node is not selected");
          return;
        }
        DefaultMutableTreeNode dmtnCurrent = null;
        DefaultTreeModel dmtnTree = null;
        // m_dmtnRootNode is the lock for tree access from worker threads, so it must be set before
        // any of these actions run. Synchronizing on null throws a NullPointerException that
        // neither catch here handles.
        synchronized(m_dmtnRootNode) {
          // The node and model are captured before the warning dialog opens. A later case 14
          // removal therefore removes the node selected at the start, even if the selection
          // changes while the dialog is up.
          dmtnCurrent = (DefaultMutableTreeNode) jTreeGroups.getLastSelectedPathComponent();
          dmtnTree = (DefaultTreeModel) jTreeGroups.getModel();
        }
        switch ( gtni.getType() ) {
          //server type
          case 6:
            if ( showDeleteServerTypeWarning(gtni.getName()) ) {
              //Show the busy cursor and disable the Explorer interface
              //during the delete operation
              showBusyCursor();
              disableJFrameExplorer();
              UnitsDb.deleteServerType(gtni.getName());
              //Restore the regular (Explorer) cursor and
              //enable the Explorer interface
              showNormalCursor();
              enableJFrameExplorer();
              //Fire an event to advise those listening for a database change.
              ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
            }
            break;

          //custom field 1 value
          case 9:
            if ( showDeleteCustomField1ValueWarning(gtni.getName()) ) {
              //Show the busy cursor and disable the Explorer interface
              //during the delete operation
              showBusyCursor();
              disableJFrameExplorer();
              UnitsDb.deleteCustomField1Value(gtni.getName());
              //Restore the regular (Explorer) cursor and
              //enable the Explorer interface
              showNormalCursor();
              enableJFrameExplorer();
              //Fire an event to advise those listening for a database change.
              ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
            }
            break;

          //custom field 2 value below a custom field 1 value
          case 11:
            String szCustomField1Value = (String) gtni.getValue("Custom Field 1 Value");
            if ( showDeleteCustomField2ValueWarning (szCustomField1Value, gtni.getName()) ) {
              //Show the busy cursor and disable the Explorer interface
              //during the delete operation
              showBusyCursor();
              disableJFrameExplorer();
              UnitsDb.deleteCustomField2Value(szCustomField1Value, gtni.getName());
              //Restore the regular (Explorer) cursor and
              //enable the Explorer interface
              showNormalCursor();
              enableJFrameExplorer();
              //Fire an event to advise those listening for a database change.
              ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
            }
            break;

          //user defined folder
          case 14:
            // Only this case removes the node from the tree directly. The other cases change the
            // database and fire the modified event without touching the tree.
            String szID = (String) gtni.getValue("FOLDER ID");
            if ( showDeleteFolderWarning(szID, gtni.getName()) ) {
              //Show the busy cursor and disable the Explorer interface
              //during the delete operation
              showBusyCursor();
              disableJFrameExplorer();
              UnitsDb.deleteFolder(szID);
              //update the tree view by removing the node
              synchronized(m_dmtnRootNode) {
                dmtnTree.removeNodeFromParent(dmtnCurrent);
              }
              //Restore the regular (Explorer) cursor and
              //enable the Explorer interface
              showNormalCursor();
              enableJFrameExplorer();
              //Select the first visible node in the tree
              if ( !jTreeGroups.isRootVisible() ) {
                if ( jTreeGroups.getRowCount() >= 1 )
                  jTreeGroups.addSelectionRow(0);
              }
              else {
                if ( jTreeGroups.getRowCount() >= 2 )
                  jTreeGroups.addSelectionRow(1);
              }
            }
            break;
          default:
            Trace.logInfo("JFrameExplorer:deleteFromTreeView",
              "node type not valid for delete");
            break;
        }
      }
      catch (ExceptionRequestFailed ex) {
        // The exception skips the cursor and enable calls inside the switch case, so both are
        // repeated here to leave the frame usable.
        String msg =
          res.getString("IDS_Delete_was");
        Message.show(JFrameExplorer.this, msg);
        showNormalCursor();
        enableJFrameExplorer();
      }
      catch (ExceptionNoValue ex2) {
        String msg =
          res.getString("IDS_Delete_was1");
        Message.show(JFrameExplorer.this, msg);
        showNormalCursor();
        enableJFrameExplorer();
      }
    }
  }).start();
}
  
final void doActionBrowse() {
  new Thread(new Runnable() {
    public void run() {
          //get the unique unit ID
          int[] aiSelectedRows = ((JTable) jTableUnitList).getSelectedRows();
          // Exactly one row must be selected, because the URL comes from a single UnitInfo.
          if ( aiSelectedRows.length != 1 ) {
            Trace.logError("JFrameExplorer:doActionBrowse",
              "more than one unit is selected");
            String msg =
              res.getString("IDS_Could_not_launch_the");
            Message.show(JFrameExplorer.this, msg);
            return;
          }
          UnitInfo ui = null;
          try {
              ui = ((AbstractTableModelUnitList) ((JTable) jTableUnitList).getModel()).getRow(
                aiSelectedRows[0]);
          }
          catch(ExceptionInvalidArgument e) {
              // Code shouldn't reach here.
          }
          // Only non-appliance units open their browser URL here. An appliance, or a unit with an
          // empty URL, gets a message instead.
          if ( !ui.m_bIsAppliance ) {
            if ( ui.m_szBrowserURL.length() == 0 ) {
              Trace.logError("JFrameExplorer:doActionBrowse",
              "an URL is not defined");
              String msg =
                res.getString("IDS_Could_not_launch_the2");
              Message.show(JFrameExplorer.this, msg);
              return;
            }
            String szBrowserPath = "";
            
            try {
                // A custom browser path is read only when ExplorerBrowserEnabled is not true. If
                // the option is true, or reading it fails, szBrowserPath stays empty and the
                // default browser is launched.
                if ( true != OptionsDb.getBooleanValue("ExplorerBrowserEnabled") ) {
                szBrowserPath = OptionsDb.getStringValue("ExplorerBrowserPath");
              }
            }
            catch(Exception e) {
                Trace.logError("JFrameExplorer:doActionBrowse",
                  "Failed to get the browser options from the database");
            }

            try {
              Trace.logInfo("JFrameExplorer:doActionBrowse",
              new StringBuffer().
              append("About to launch the browser to URL=").
              append(ui.m_szBrowserURL).toString());

              if ( szBrowserPath.length() == 0 ) {
                LaunchBrowser.launchDefaultBrowser(ui.m_szBrowserURL);
              }
              else {
                LaunchBrowser.launchBrowser(ui.m_szBrowserURL, szBrowserPath);
              }
              Trace.logInfo("JFrameExplorer:doActionBrowse",
              "The browser was successfully launched");
            }
            catch(ExceptionRequestFailed e) {
              Trace.logError("JFrameExplorer:doActionBrowse",
              "Failed to launch the browser");
              String msg =
                res.getString("IDS_Could_not_execute_the");
              Message.show(JFrameExplorer.this, msg);
            }
            return;
          }
          else {
            Trace.logError("JFrameExplorer:doActionBrowse",
              "more than one unit is selected");
            String msg =
              res.getString("IDS_Could_not_launch_the1");
            Message.show(JFrameExplorer.this, msg);
            return;
          }
    }
  }).start();
}
/**
 * doActionManageAppliance returns as soon as its thread has started, so the busy cursor is shown
 * only for that short span.
 */
void jButtonManage_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionManageAppliance();
  showNormalCursor();
  repaint();
}
/**
Device Management menu | Manage device.  Launch the manage appliance dialog
based on appliance type.
*/
final void doActionManageAppliance() {
  new Thread(new Runnable() {
    public void run() {
      
      //get the unique unit ID
      int[] aiSelectedRows = ((JTable) jTableUnitList).getSelectedRows();
      // Exactly one row must be selected, because one appliance ID is passed to showAmp.
      if ( aiSelectedRows.length != 1 ) {
        Trace.logError("JFrameExplorer:doActionManageAppliance",
          "a single unit is not selected");
        return;
      }

      UnitInfo ui = null;
      try {
        //Get the selected row's UnitInfo
         ui = ((AbstractTableModelUnitList) ((JTable) jTableUnitList).getModel()).getRow(
           aiSelectedRows[0]);
      }
      catch(ExceptionInvalidArgument e) {
          // Code shouldn't reach here.
      }
      if ( !ui.m_bIsAppliance ) {
        Trace.logError("JFrameExplorer:doActionManageAppliance",
          "the unit is not an appliance");
        return;
      }

      //find the NMM class whose ID matches the appliance's NMM ID
      String szNmmClass = "";
     for ( int i = 0; i < m_aniNmmInfoCache.length; i++ ) {
        // m_aniNmmInfoCache must be filled before this runs. The first entry whose ID equals the
        // appliance's NMM ID wins, and no match leaves szNmmClass empty.
        if ( m_aniNmmInfoCache[i].getID() == ui.m_nNmmID) {
          szNmmClass = m_aniNmmInfoCache[i].getNmmClass();
          break;
        }
      }

      if ( szNmmClass.length() == 0 ) {
        Trace.logError("JFrameExplorer:doActionManageAppliance", new StringBuffer().
          append("An NMM class was not found for appliance type=").append(
          ui.m_szType).toString());
        String msg = res.getString(
            "IDS_Could_Not_Execute_Manage_Function"
            );
        Message.show(JFrameExplorer.this, msg);
        return;
      }

      //instantiate the NMM class and call the public show appliance dialog
      //method
      try {
        // The class named in the cache must have a public constructor taking a Frame and a public
        // showAmp(int) method. This frame is passed as the owner and the unit ID as the argument.
        Class cls = Class.forName(szNmmClass);
        Class[] clsFormalArguments = new Class[] {Frame.class};
        Constructor cstr = cls.getConstructor(clsFormalArguments);
        Object[] oArgument = {JFrameExplorer.this};
        Object oNMMInstance = cstr.newInstance(oArgument);
        Method method = cls.getMethod("showAmp", new Class[] {
          Integer.TYPE
        });
        method.invoke(oNMMInstance, new Object[] { new Integer(ui.m_nID) });
      }
      catch(InvocationTargetException e) {
        Trace.logError("JFrameExplorer:doActionManageAppliance", new StringBuffer().
          append("The showAmp method failed for NMM class=").
          append(szNmmClass).append(" ").
          append("Appliance ID=").append(ui.m_nID).
          append(" ").toString());
      }
      catch(Exception e) {
        Trace.logError("JFrameExplorer:doManageAppliance", new StringBuffer().
          append("Failed to launch the NMM showAmp method for NMM class=").
          append(szNmmClass).append(" ").
          append("Appliance ID=").append(ui.m_nID).
          toString(), e);
        String msg = res.getString(
          "IDS_Could_Not_Execute_Manage_Function"
          );
        Message.show(JFrameExplorer.this, msg);
      }
    }
  }).start();
}
void jMenuItemToolsDiscover_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionToolsDiscover();
  showNormalCursor();
  repaint();
}
/**
Display the discover wizard.
*/
public void doActionToolsDiscover() {
  new Thread(new Runnable() {
    public void run() {
      try {
        // The wizard is owned by the static m_jframeexplorer rather than by this frame, so that
        // field must be set before the wizard is shown.
        JDialogWizard dialog = new JDialogWizard(m_jframeexplorer);
        ImageIcon imgWelcome = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));
          /* Welcome Panel
           */
          {
            // Each {0} in these resource strings is filled with the plural appliance name from
            // BrandingInfo.
            String szInfo = MessageFormat.format(res.getString("IDS_This_wizard_will_help"), 
                    new Object[] { BrandingInfo.getApplianceNamePlural() });
            
            // Page numbers run in order: welcome 1 leading to 2, interior panels 2 to 7,
            // completion 8. Each panel is built with the same number as the page position it
            // fills.
            dialog.addWelcomePage(
              1,
              2,
              res.getString("IDS_Discover_Wizard"),
              res.getString("IDS_Welcome_to_the"),
              szInfo + res.getString("IDS_that_are_already"),
              imgWelcome);
            dialog.setWizardButtons(10);
            dialog.setDefaultButton(2);
          }
          
          {
            //the Discover Device Wizard
            JPanelDiscoverWizardAddressRange jp = new JPanelDiscoverWizardAddressRange(
            dialog,
            2,
            res.getString("IDS_Discover_Wizard")
            );
            String szTitle = res.getString("IDS_Enter_Addr_Range");
            String szMessage = res.getString("IDS_Enter_the_IP_network");
            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
            JPanelDiscoverWizardSearchingNetwork jp = new JPanelDiscoverWizardSearchingNetwork(
              dialog,
              3,
              res.getString("IDS_Discover_Wizard")
              );
            String szTitle = res.getString("IDS_Searching_Network");
            String szMessage = res.getString("IDS_Network_search_is_in");
            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
            JPanelDiscoverWizardNoAppliancesFound jp = new JPanelDiscoverWizardNoAppliancesFound(
            dialog,
            4,
            res.getString("IDS_Discover_Wizard")
            );
            String szTitle = MessageFormat.format(res.getString("IDS_No_Appliances"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });
            String szMessage = 
              MessageFormat.format(res.getString("IDS_No_new_0_were_found"),
                    new Object[] { BrandingInfo.getApplianceNamePlural()});

            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
          //the Select Appliances dialog
            JPanelDiscoverWizardSelectAppliances jp = new JPanelDiscoverWizardSelectAppliances(
            dialog,
            5,
            res.getString("IDS_Discover_Wizard")
            );
            String szTitle = MessageFormat.format(res.getString("IDS_Select_Appliances"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });
            String szMessage = MessageFormat.format(res.getString("IDS_Select_the_0"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });

            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
            JPanelDiscoverWizardAddingAppliances jp = new JPanelDiscoverWizardAddingAppliances(
            dialog,
            6,
            res.getString("IDS_Discover_Wizard")
            );

            String szTitle = MessageFormat.format(res.getString("IDS_Adding_Appliances"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });
            String szMessage = MessageFormat.format(res.getString("IDS_Adding_0_To"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });

            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
            JPanelDiscoverWizardNotAllAppliancesAdded jp = new JPanelDiscoverWizardNotAllAppliancesAdded(
            dialog,
            7,
            res.getString("IDS_Discover_Wizard")
            );
            String szTitle = res.getString("IDS_Not_Successful");
            String szMessage = res.getString("IDS_One_or_more_devices");
            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          // These values must be in place before addCompletionPage, which builds the last page
          // from them.
          dialog.putValue("FinishHeader", res.getString("IDS_Completing_the"));
          dialog.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_You_have_successfully"),
                  new Object[] { BrandingInfo.getApplianceNamePlural() }));

          dialog.putValue("FinishClose", res.getString("IDS_To_close_this_wizard"));
          dialog.putValue("FinishButtons", new Integer(4));

          dialog.addCompletionPage(
            8, res.getString("IDS_Discover_Wizard"), imgWelcome);


          ((Window)dialog).pack();
          dialog.setVisible(true);
        }
        catch (Exception e) {
          Trace.logError("JFrameExplorer", "failed to launch Discover Wizard");
        }
      }
    }
).start();

  }

  void jMenuItemDatabaseExport_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionDatabaseExport();
  showNormalCursor();
  repaint();
}
//Database | Export the local database to an external file.

private void doActionDatabaseExport() {
  new Thread(new Runnable() {
    public void run() {
      try {
        DBaseFileExport lg = new DBaseFileExport(JFrameExplorer.this);
        // Any failure here, whether in the constructor or in export, is only logged and no message
        // reaches the user.
        lg.export();
      }
      catch (Exception e) {
        Trace.logError("JFrameExplorer:doActionDatabaseExport",
          "Invalid parameter in constructor.");
      }
    }
  }).start();
}

void jMenuItemDatabaseSave_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionDatabaseSave();
  showNormalCursor();
  repaint();
}
//Database | Save the local database to an external file.
private void doActionDatabaseSave() {
  new Thread(new Runnable() {
    public void run() {
      try {
        DBaseFileSave lg = new DBaseFileSave(JFrameExplorer.this);
        // Any failure in the constructor or in save is only logged.
        lg.save();
      }
      catch (Exception e) {
        Trace.logError("JFrameExplorer:doActionDatabaseSave",
          "Invalid parameter in constructor.");
      }
    }
  }).start();
}

  void jMenuItemDatabaseLoad_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionDatabaseLoad();
  showNormalCursor();
  repaint();
}
//Database | Load the database from a file.
private void doActionDatabaseLoad() {
  new Thread(new Runnable() {
    public void run() {
      try {
        DBaseFileLoad lg = new DBaseFileLoad(JFrameExplorer.this);
        // Any failure in the constructor or in load is only logged.
        lg.load();
      } catch (Exception e) {
        Trace.logError("JFrameExplorer:doActionDatabaseLoad", "Invalid parameter in constructor.");
      }
    }
  }).start();
}

 void jMenuItemNewFolder_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionNewFolder();
  showNormalCursor();
  repaint();
}
//Display the Add Folder dialog
private void doActionNewFolder() {
  new Thread(new Runnable() {
    public void run() {
      try {
        GspTreeNodeInfo gtni = getSelectedTreeNodeInfo();
        if ( gtni == null )
          return;
        //a folder may only be added below a site node or a user defined folder
        if ( gtni.getType() != 12 &&
            gtni.getType() != 14)
          return;
        // A missing or non-numeric "FOLDER ID" throws. The catch below turns that into the "could
        // not add" message.
        int nParentID = Integer.parseInt((String) gtni.getValue("FOLDER ID"));
        JDialogNewFolder dialog = new JDialogNewFolder(JFrameExplorer.this, nParentID);
        dialog.setLocationRelativeTo(JFrameExplorer.this);
        dialog.setVisible(true);
        // The tree changes only when the dialog reports a folder was actually added, not merely
        // that it was closed.
        if ( !dialog.wasCanceled() && dialog.wasNewFolderAdded() ) {
          synchronized(m_dmtnRootNode) {
            GspTreeNodeInfo gtniFolder = new GspTreeNodeInfo(
                14,
                dialog.getNewFolderName()
                );
            // The new node is type 14 with its own FOLDER ID, so it can later hold subfolders and
            // be deleted through deleteFromTreeView.
            gtniFolder.putValue("FOLDER ID", dialog.getNewFolderID() + "");

            DefaultMutableTreeNode dmtnFolder = new DefaultMutableTreeNode(gtniFolder);
            // The selection is read again after the modal dialog closes, and the new node is
            // inserted below whatever is selected at that moment.
            DefaultMutableTreeNode dmtnSelected = (DefaultMutableTreeNode)
              jTreeGroups.getLastSelectedPathComponent();
            insertTreeNodeAlphabetically(dmtnSelected, dmtnFolder);
          }
        }
      }
      catch (Exception e) {
        Trace.logError("JFrameExplorer:doActionNewFolder", "Failed to launch JDialogNewFolder");
        String szMessage = res.getString("IDS_Could_not_add_a_new");
        Message.show(JFrameExplorer.this, szMessage);
      }
    }
  }).start();
}

  void jMenuEdit_menuSelected(MenuEvent e) {
  if ( KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == jTreeGroups ) {
    // Assign To depends on the unit table selection even while the tree has focus.
    if (jTableUnitList.getSelectedRowCount() == 1) {
      jMenuItemEditAssignTo.setEnabled(true);
    } else {
      jMenuItemEditAssignTo.setEnabled(false);
    }
    GspTreeNodeInfo gtni = getSelectedTreeNodeInfo();
    //nothing to delete or rename when no node is selected
    if ( gtni == null ) {
      jMenuItemEditDelete.setEnabled(false);
      jMenuItemEditRename.setEnabled(false);
      return;
    }
    // Deletion in deleteFromTreeView handles only types 6, 9, 11 and 14. Rename and Delete are
    // therefore left off for the fixed node types listed here.
    switch(gtni.getType()) {
      //these node types cannot be renamed or deleted
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 7:
      case 8:
      case 10:
      case 12:
      case 13:
      {
        jMenuItemEditDelete.setEnabled(false);
        jMenuItemEditRename.setEnabled(false);
        break;
      }
      default:
        jMenuItemEditDelete.setEnabled(true);
        jMenuItemEditRename.setEnabled(true);
       break;
    }
  }
  else {
    // With no units selected every item is off. With one, all are on. With several, only Delete is
    // on, since rename and assign work on a single unit.
    if (jTableUnitList.getSelectedRowCount() == 0) {
      jMenuItemEditDelete.setEnabled(false);
      jMenuItemEditRename.setEnabled(false);
      jMenuItemEditAssignTo.setEnabled(false);
    } else if (jTableUnitList.getSelectedRowCount() == 1) {
      jMenuItemEditDelete.setEnabled(true);
      jMenuItemEditRename.setEnabled(true);
      jMenuItemEditAssignTo.setEnabled(true);

    } else {
      jMenuItemEditDelete.setEnabled(true);
      jMenuItemEditRename.setEnabled(false);
      jMenuItemEditAssignTo.setEnabled(false);

    }
  }
}

void jMenuItemToolsOptions_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionToolsOptions();
  showNormalCursor();
  repaint();
}

//Display the options dialog
public void doActionToolsOptions() {
  new Thread(new Runnable() {
    public void run() {
      try {
        // The dialog is placed over this frame and shown from its own thread. Any failure to build
        // or show it is only logged.
        JDialogOptions dialog = new JDialogOptions(JFrameExplorer.this, "", true);
        dialog.setLocationRelativeTo(JFrameExplorer.this);
        dialog.setVisible(true);
      }
      catch (Exception e) {
        Trace.logError("JFrameExplorer", "failed to launch JDialogOptions");
      }
    }
  }).start();
}

	// When the "View -> Appliances" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jRadioButtonMenuItemViewAppliances_actionPerformed(ActionEvent e)
    {
		try
        {
			// Any exception from the selector is swallowed, leaving the current view unchanged.
			// The same holds for the three handlers below.
			m_jpsVspSelector.setSelected(1);
		}
		catch (Exception exc)
        {
		}
	}

	// When the "View -> Servers" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jRadioButtonMenuItemViewServers_actionPerformed(ActionEvent e)
    {
		try
        {
			m_jpsVspSelector.setSelected(2);
		}
		catch (Exception exc)
        {
		}
	}

	// When the "View -> Custom Field 1" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jRadioButtonMenuItemViewCF1_actionPerformed(ActionEvent e)
    {
		try
        {
			m_jpsVspSelector.setSelected(3);
		}
		catch (Exception exc)
        {
		}
	}

	// When the "View -> Folders" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jRadioButtonMenuItemViewFolders_actionPerformed(ActionEvent e)
    {
		try
        {
			m_jpsVspSelector.setSelected(4);
		}
		catch (Exception exc)
        {
		}
	}

	// When the "File -> New Appliance" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jMenuItemNewAppliance_actionPerformed(ActionEvent e)
    {
		//show the busy cursor
		showBusyCursor();

		//take action
		doActionNewAppliance();

		//show the main cursor
		showNormalCursor();

		//re-paint the frame
		repaint();
	}

    private void doActionNewAppliance()
    {
		if(m_bIsNewApplianceActive == true)
        {
			//do not show the New Appliance wizard again
			return;
        }

        // Set before the thread starts, so a click arriving before the worker runs still sees the
        // flag.
        m_bIsNewApplianceActive = true;

        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    NewApplianceWizard.showWizard(m_jframeexplorer);

                    // Cleared once showWizard returns, and also in the catch below, so the wizard
                    // can be opened again after either outcome.
                    m_bIsNewApplianceActive = false;
                }
                catch(Exception e)
                {
                    String szMsg = res.getString("IDS_Could_not_start_the10");

                    Message.show(JFrameExplorer.this, szMsg);

                    m_bIsNewApplianceActive = false;
                }
            }
        }).start();
	}

	// When the "Edit -> Assign To" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jMenuItemEditAssignTo_actionPerformed(ActionEvent e)
    {
		//show the busy cursor
		showBusyCursor();

		//take action
		doActionAssignTo();

		//show the main cursor
		showNormalCursor();

		//re-paint the frame
		repaint();
	}

    final void doActionAssignTo()
    {
		if(m_bIsAssignToActive == true)
        {
			//do not show Assign To again
			return;
        }

		//launch the Assign To dialog in a new thread
		m_bIsAssignToActive = true;

        new Thread(new Runnable()
        {
            public void run()
            {
		        // find out about the currently selected unit
		        JTable jtable = jTableUnitList;

		        //make sure that only one unit is selected
		        int[] rgSelected = jtable.getSelectedRows();
		        // Each early return clears the guard, so later clicks can still open the dialog.
		        if(rgSelected.length > 1)
                {
			        //error, do nothing
			        Trace.logError( "JFrameExplorer:doActionAssignTo", "cannot perform action, more than one unit selected");
                    m_bIsAssignToActive = false;
			        return;
		        }

		        // With no selection, nothing is shown and the guard is cleared.
		        if(rgSelected.length == 0)
                {
			        //error, do nothing
			        Trace.logError( "JFrameExplorer:doActionAssignTo", "cannot perform action, no unit is selected");
                    m_bIsAssignToActive = false;
			        return;
		        }

		        //get the selected unit
		        TableModel tm = jTableUnitList.getModel();
		        AbstractTableModelUnitList atmul = (AbstractTableModelUnitList)tm;
		        UnitInfo uiSelected = null;
                try
                {
			        uiSelected = atmul.getRow(rgSelected[0]);
                }
                catch(ExceptionInvalidArgument e)
                {
			        //should never happen
			        Trace.logError( "JFrameExplorer:doActionAssignTo", "Failed to get the UnitInfo record for the selected row");
                    m_bIsAssignToActive = false;
			        return;
                }

                // Assign To receives only the labels for custom fields 0 and 2, while Properties
                // passes 0, 1 and 2.
                String[] rgsCustomFields =
                {
                    getCustomFieldLabel(0, true),
                    getCustomFieldLabel(2, true)
                };

		        //determine the current view
		        int nCurrentView;
		        // View 4 is passed to the dialog as 3; every other view, including the default 1,
		        // is passed as 1.
		        if(m_nSelectedView != 4)
                {
			        nCurrentView = 1;
                }
		        else
                {
			        nCurrentView = 3;
                }

		        try
                {
                    // The dialog gets a new UnitInfo built from the selected row, in a one-element
                    // array.
                    UnitInfo[] rgSelectedUnits =
                    {
                        new UnitInfo(uiSelected)
                    };

		            //launch the "Assign To" dialog
		            JDialogAssignTo jdat =
				            new JDialogAssignTo(
                                    JFrameExplorer.this,
                                    rgsCustomFields,
						            nCurrentView,
						            rgSelectedUnits);
		            jdat.setLocationRelativeTo(JFrameExplorer.this);
		            jdat.setVisible(true);

                    // A database-modified event is broadcast only when the user confirmed with OK.
                    if(jdat.m_bOK)
                    {
				        //the database has been modified
				        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                    }
                }
		        catch (Exception e)
                {
			        //log an error
			        Trace.logError("JFrameExplorer", "failed to launch JDialogAssignTo");
		        }

                //make sure that subsequent calls will show the dialog
		        m_bIsAssignToActive = false;
            }
        }).start();
	}

// When the "View -> Properties" menu item is clicked...
    /**
     * @param e ActionEvent
     */
    void jMenuItemViewProperties_actionPerformed(ActionEvent e)
    {
        //show the busy cursor
        showBusyCursor();

        //take action
        doActionViewProperties();

        //show the main cursor
        showNormalCursor();

        //re-paint the frame
        repaint();
    }

    final void doActionViewProperties()
    {
        if (m_bIsPropertiesActive == true)
        {
            //do not show Properties again
            return;
        }

        m_bIsPropertiesActive = true;

        new Thread(new Runnable()
        {
            public void run()
            {
                UnitInfo uiSelected = null;
                UnitInfo uiSelectedCopy = null;

                try
                {
                    //get the selected unit, assuming that exactly one unit is selected.

                    //get the row indexes of the selected units
                    JTable jtable = jTableUnitList;

                    //make sure that only one unit is selected
                    int[] rgSelected = jtable.getSelectedRows();
                    // Zero rows is not checked here. The View menu enables this item only when
                    // exactly one row is selected. If it is reached with none, rgSelected[0]
                    // throws, and the outer catch shows the error message.
                    if (rgSelected.length > 1)
                    {
                        //error, do nothing
                        Trace.logError("JFrameExplorer:doActionViewProperties", "cannot perform action, more than one unit selected");
                        m_bIsPropertiesActive = false;
                        return;
                    }

                    //get the selected unit
                    try
                    {
                        AbstractTableModelUnitList atmul = (AbstractTableModelUnitList)jtable.getModel();

                        uiSelected = atmul.getRow(rgSelected[0]);
                        // The property pages receive a new UnitInfo built from the row, not the
                        // row object itself.
                        uiSelectedCopy = new UnitInfo(uiSelected);
                    }
                    catch (ExceptionInvalidArgument e)
                    {
                        //should never happen
                        Trace.logError("JFrameExplorer:doActionViewProperties", "Failed to get the UnitInfo record for the selected row");
                        m_bIsPropertiesActive = false;
                        return;
                    }

                    Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Properties dialog");

                    //create the instance of JDialogPropertySheet
                    JDialogPropertySheet properties = new JDialogPropertySheet(JFrameExplorer.this, res.getString("IDS_Properties"));

                    //get the labels of the custom fields, to be passed to each of the pages
                    String[] rgsCustomFields =
                        {
                            getCustomFieldLabel(0, true),
                            getCustomFieldLabel(1, true),
                            getCustomFieldLabel(2, true)
                        };

                    Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the General tab");

                    //create a new page
                    JPanelPropertiesGeneralTab jpsp = new JPanelPropertiesGeneralTab(properties, uiSelectedCopy, rgsCustomFields);

                    //add the page to the property sheet dialog
                    properties.addPage(jpsp);

                    // Appliances get the appliance Network tab and servers the server one. Tab
                    // order is General, Network, Information, then Connections for servers only.
                    if (uiSelectedCopy.m_bIsAppliance == true)
                    {
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Network tab for an appliance");

                        //create a new page
                        JPanelPropertiesApplianceNetworkTab panelNetwork = new JPanelPropertiesApplianceNetworkTab(properties, uiSelectedCopy);

                        //add the page to the property sheet dialog
                        properties.addPage(panelNetwork);
                    }
                    else
                    {
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Network tab for a server");

                        //create a new page
                        JPanelPropertiesServerNetworkTab panelServerNetwork = new JPanelPropertiesServerNetworkTab(properties, uiSelectedCopy);

                        //add the page to the property sheet dialog
                        properties.addPage(panelServerNetwork);
                    }

                    Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Information tab");

                    //create a new page
                    JPanelPropertiesInformationTab panelInformation = new JPanelPropertiesInformationTab(properties, uiSelectedCopy);

                    //add the page to the property sheet dialog
                    properties.addPage(panelInformation);

                    if (uiSelectedCopy.m_bIsAppliance == false)
                    {
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Connections tab");

                        //create a new page
                        JPanelPropertiesConnectionsTab panelConnections = new JPanelPropertiesConnectionsTab(properties, uiSelectedCopy, m_aniNmmInfoCache);

                        //add the page to the property sheet dialog
                        properties.addPage(panelConnections);
                    }

                    Trace.logInfo("JFrameExplorer:doActionViewProperties", "Calling the property sheet onInit method");

                    // The dialog is packed, placed and shown only when onInit returns true.
                    if (properties.onInit())
                    {
                        ((Window)properties).pack();
                        (properties).setLocationRelativeTo(JFrameExplorer.this);

                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Displaying the property sheet");

                        //launch the "Properties" dialog
                        ((Component)properties).setVisible(true);

                        // Cleared only after the dialog closes, so Properties cannot be reopened
                        // while it is showing.
                        m_bIsPropertiesActive = false;

                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Back from displaying the property sheet");
                    }
                    else
                        m_bIsPropertiesActive = false;
                }
                catch (Exception e)
                {
                    //display an error message
                    Trace.logError("JFrameExplorer:doActionViewProperties", "Could not create the Property Sheet dialog");

                    String szMsg = "Could not execute the Properties function.\n\nReason: Failed to create the GUI for the property sheet dialog.";
                    Message.show(JFrameExplorer.this, szMsg);

                    m_bIsPropertiesActive = false;
                }
            }
        }).start();
    }

	// When the "View" menu is being selected...
	/**
	 * @param e MenuEvent
	 */
    void jMenuView_menuSelected(MenuEvent e)
    {
		//the View menu contains the Properties command

		//update the enabled state of the Properties menuitem based on selection
		if(jTableUnitList.getSelectedRowCount() == 1)
        {
			// Properties applies to exactly one unit, so zero or several selected rows disable it.
			jMenuItemViewProperties.setEnabled(true);
		}
		else
        {
			jMenuItemViewProperties.setEnabled(false);
		}
	}

	//handler for opening the Window menu
	/**
	 * @param e MenuEvent
	 */
    void jMenuWindow_menuSelected(MenuEvent e)
    {
		//remove everything but the Cascade and Tile items
		Component[] comp = jMenuWindow.getMenuComponents();
		// Iterates over a snapshot array, so removing entries does not shift the loop.
		// Non-menu-item components such as separators are always dropped. Only items whose action
		// command is WindowCascade or WindowTile are kept.
		for(int i=0; i<comp.length; i++)
        {
			if (comp[i] instanceof JMenuItem)
            {
				AbstractButton absBtn = (JMenuItem)comp[i];
				if (!absBtn.getActionCommand().equals("WindowCascade") && !absBtn.getActionCommand().equals("WindowTile"))
					jMenuWindow.remove(comp[i]);
			}
            else
            {
				jMenuWindow.remove(comp[i]);
			}
		}

		//note that each parameter that we pass into the message.format function is represented in
		//a label like this {0}, {1} etc, respectively.
		ViewPlusWindow[] list = ViewPlusWindowManager.findWindowsByType(4, true);
		if(list.length <= 1)
        {
			jMenuItemWindowTile.setEnabled(false);
			jMenuItemWindowCascade.setEnabled(false);
		}
        else
        {
			jMenuItemWindowTile.setEnabled(true);
			jMenuItemWindowCascade.setEnabled(true);
		}

		// The separator and per-window entries are added only when at least one window is listed.
		if(list.length != 0)
        {
			((JMenu)jMenuWindow).addSeparator();

            JMenuItemStatus mi = null;
			for (int i=0; i<list.length; i++)
            {
				String name = list[i].getWindowName().trim();
				Object[] testargs = {name};
				String outputname = MessageFormat.format(res.getString("IDS_MenuStatus_Window_Display"), testargs);
				mi = new JMenuItemStatus(outputname, jLabelStatus);
				// setAction reconfigures the item from the action, which carries no name, so the
				// visible text must be set after it. The formatted string passed to the
				// constructor is the status-bar text; the menu shows the raw trimmed name.
				mi.setAction(new AbstractActionWindowMenuItem(list[i]));
				mi.setText(name);
				switch (list[i].getWindowType())
                {
					// Only type-4 windows get an icon; every other type shows text alone.
					case 4 :
						mi.setIcon(
							new ImageIcon(
								JFrameExplorer.class.getResource("video16.gif")
                            )
                        );
						break;
					default :
						break;
				}
				((JMenu)jMenuWindow).add(mi);
			}
		}
	}

	// When the "Edit -> Rename" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jMenuItemEditRename_actionPerformed(ActionEvent e)
    {
		//show the busy cursor
		showBusyCursor();

		//take action
		doActionRename();

		//show the main cursor
		showNormalCursor();

		//re-paint the frame
		repaint();
	}

    /**
     * The target is chosen by focus. When the folder tree has focus the tree node is renamed;
     * otherwise the selected unit in the table is renamed.
     */
    private void doActionRename()
    {
		//determine whether a folder or a unit is selected
		if(KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == jTreeGroups)
        {
			renameSelectedTreeNode();
		}
        else
        {
			renameSelectedUnit();
		}
	}

    /**
     * This path has no re-entry guard. Each call starts its own thread and dialog.
     */
    private void renameSelectedUnit()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
		        try
                {
			        // find out about the currently selected unit
			        JTable jtable = jTableUnitList;

			        //make sure that only one unit is selected
			        int[] rgSelected = jtable.getSelectedRows();
			        // With no selection, rgSelected[0] throws an index exception rather than
			        // ExceptionInvalidArgument. That is caught by the outer catch and only logged.
			        if(rgSelected.length > 1)
                    {
				        //error, do nothing
				        Trace.logInfo( "JFrameExplorer:renameSelectedUnit", "cannot perform action, more than one unit selected");
				        return;
			        }

			        //get the selected unit
			        TableModel tm = jTableUnitList.getModel();
			        AbstractTableModelUnitList atmul = (AbstractTableModelUnitList)tm;
			        UnitInfo uiSelected = null;
                    try
                    {
			            uiSelected = atmul.getRow(rgSelected[0]);
                    }
                    catch(ExceptionInvalidArgument e)
                    {
			            //something went wrong, should not happen
			            Trace.logError( "JFrameExplorer:renameSelectedUnit", "Failed to get the UnitInfo record for the selected row");
			            return;
                    }

			        //launch the Rename dialog
			        JDialogRename jdr = new JDialogRename(JFrameExplorer.this,
					        JDialogRename.UNIT, uiSelected.m_szName,
					        new UnitInfo(uiSelected), "", "");
			        jdr.setLocationRelativeTo(JFrameExplorer.this);
			        jdr.setVisible(true);

			        if(jdr.m_bOK == true)
                    {
				        //the user has clicked OK

				        //derive an ApplianceInfo or a ServerInfo record to
				        // pass to the event broadcaster
				        String szNewName = jdr.m_szNewName;

				        // On OK, a fresh record is rebuilt with the new name and all other fields
				        // from the selected row. The modified event for the matching type is then
				        // broadcast.
				        if(uiSelected.m_bIsAppliance == true)
                        {
					        ApplianceInfo ai =
						        new ApplianceInfo(uiSelected.m_nID,
							        szNewName,
							        uiSelected.m_szType,
							        uiSelected.m_nProductID,
							        uiSelected.m_szIcon,
							        uiSelected.m_szAddress,
							        uiSelected.m_szSnmpReadCommunity,
							        uiSelected.m_szSnmpWriteCommunity,
							        uiSelected.m_nNmmID,
							        uiSelected.m_bAmpSupported);
                            //set the custom fields
                            try
                            {
                                // Custom fields are numbered 1 to 3 on these records. If one
                                // setter throws, the remaining ones are skipped and the record
                                // keeps whatever was set before it.
                                ai.setCustomField(1, uiSelected.m_szCustomField1);
                                ai.setCustomField(2, uiSelected.m_szCustomField2);
                                ai.setCustomField(3, uiSelected.m_szCustomField3);
                            }
                            catch (ExceptionInvalidArgument e)
                            {
                            }

                            ai.setComment(uiSelected.m_szComment);
                            ai.setContact(uiSelected.m_szContact);
                            ai.setContactPhone(uiSelected.m_szContactPhone);
                            ai.setDescription(uiSelected.m_szDescription);
					        try
                            {
                                ApplianceInfo[] rgai = { ai };
						        // The broadcaster takes an array, so the single renamed appliance
						        // is wrapped in a one-element array.
						        ViewPlusEventBroadcaster.fireDatabaseAppliancesModifiedEvent(rgai);
					        }
                            catch(ExceptionInvalidArgument e)
                            {
						        //should never happen
					        }
				        }
                        else
                        {
					        ServerInfo si = null;
        					si = new ServerInfo(uiSelected.m_nID, szNewName, uiSelected.m_szType, uiSelected.m_szIcon);

                            //set the custom fields
                            try
                            {
                                // Same numbering and skip-on-failure behavior as the appliance
                                // branch.
                                si.setCustomField(1, uiSelected.m_szCustomField1);
                                si.setCustomField(2, uiSelected.m_szCustomField2);
                                si.setCustomField(3, uiSelected.m_szCustomField3);
                            }
                            catch (ExceptionInvalidArgument e)
                            {
                            }

                            si.setComment(uiSelected.m_szComment);
                            si.setContact(uiSelected.m_szContact);
                            si.setContactPhone(uiSelected.m_szContactPhone);
                            si.setDescription(uiSelected.m_szDescription);
        					// Only the server record carries the browser URL.
        					si.setBrowserURL(uiSelected.m_szBrowserURL);
					        try
                            {
                                ServerInfo[] rgsi = { si };
						        ViewPlusEventBroadcaster.fireDatabaseServersModifiedEvent(rgsi);
					        }
                            catch(ExceptionInvalidArgument e)
                            {
						        //should never happen
					        }
				        }
			        }
		        }
		        catch (Exception e)
                {
			        //log an error
			        Trace.logError("JFrameExplorer:renameSelectedUnit", "failed to launch JDialogRename");
		        }
            }
        }).start();
	}

    private void renameSelectedTreeNode() {
        // This runs on its own thread, so the blocking setVisible of the rename dialog holds up
        // this thread and not the caller.
        new Thread(new Runnable() {
            public void run() {
                try {
                    JDialogRename jdialogRename;
                    DefaultMutableTreeNode dmtnSelection;
                    GspTreeNodeInfo gspnSelection;

                    gspnSelection = getSelectedTreeNodeInfo();
                    if (gspnSelection == null) {
                        Trace.logInfo("JFrameExplorer:renameSelectedTreeNode", "tree has focus but a tree node is not selected, doing nothing");
                        return;
                    }

                    // The selected node is read under the root node's lock, the same lock that
                    // guards the tree edits below.
                    synchronized (m_dmtnRootNode) {
                        dmtnSelection = (DefaultMutableTreeNode) jTreeGroups.getLastSelectedPathComponent();
                    }

                    // Only these four node types can be renamed. Any other type logs and returns
                    // without showing a dialog.
                    switch (gspnSelection.getType()) {
                        case 6:
                            // server node
                            jdialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.SERVER_TYPE, gspnSelection.getName(), null, "", "");
                            break;
                        case 9:
                            // custom field 1 node
                            jdialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.CF1, gspnSelection.getName(), null, "", "");
                            break;
                        case 11:
                            // custom field 2 node
                            String cf1Name = (String) gspnSelection.getValue("Custom Field 1 Value");
                            jdialogRename = new JDialogRename(JFrameExplorer.this, cf1Name, gspnSelection.getName());
                            break;
                        case 14:
                            // folder node
                            try {
                                String folderId = (String) gspnSelection.getValue("FOLDER ID");
                                String szParentFolderId = UnitsDb.getParentFolder(folderId);
                                jdialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.FOLDER, gspnSelection.getName(), null, folderId, szParentFolderId);
                            }
                            catch (ExceptionRequestFailed e) {
                                Trace.logError("JFrameExplorer:renameSelectedTreeNode", "call to UnitsDb.getParentFolder failed");
                                String szMessage = res.getString("IDS_Could_not_execute_the2");
                                Message.show(JFrameExplorer.this, szMessage);
                                return;
                            }
                            break;
                        default:
                            Trace.logInfo("JFrameExplorer:renameSelectedTreeNode", "node type not valid for rename");
                            return;
                    }

                    jdialogRename.setLocationRelativeTo(JFrameExplorer.this);
                    jdialogRename.setVisible(true);

                    // m_bOK is false when the dialog is cancelled, and then the tree and the unit
                    // list are left unchanged.
                    if (jdialogRename.m_bOK) {
                        synchronized (m_dmtnRootNode) {
                            // The selection listener is detached while the node is removed,
                            // reinserted and reselected, so those intermediate selection changes
                            // do not reach it. It is added back at the end of this synchronized
                            // block.
                            jTreeGroups.removeTreeSelectionListener(m_tslgspTreeSelectionListener);

                            // The new name is set before the node is reinserted, so the sorted
                            // insert below places it by its new name.
                            gspnSelection.setName(jdialogRename.m_szNewName);

                            // pull the node out of its parent so it can be re-inserted at its sorted place
                            DefaultTreeModel treemodel = (DefaultTreeModel) jTreeGroups.getModel();
                            DefaultMutableTreeNode dmtnParent = (DefaultMutableTreeNode) dmtnSelection.getParent();
                            TreePath tpSelection = new TreePath(dmtnSelection.getPath());

                            // The expansion state is read before the node is removed from the
                            // tree, and it is reapplied to the node once it has been reinserted.
                            boolean bExpanded = jTreeGroups.isExpanded(tpSelection);

                            treemodel.removeNodeFromParent(dmtnSelection);

                            // reinsert node and maintain the proper sort of nodes using
                            // current selection as the reference
                            insertTreeNodeAlphabetically(dmtnParent, dmtnSelection);

                            tpSelection = new TreePath(dmtnSelection.getPath());

                            jTreeGroups.setSelectionPath(tpSelection);

                            if (bExpanded) {
                                jTreeGroups.expandPath(tpSelection);
                            }

                            //
                            //  If this a Custom Field 1 node, then also update the Custom Field 1 value
                            //  stored in its child nodes of type 10 and 11.
                            //
                            if (gspnSelection.getType() == 9) {
                                Enumeration enumTreeChildNodes = dmtnSelection.children();
                                while (enumTreeChildNodes.hasMoreElements())  {
                                    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)enumTreeChildNodes.nextElement();
                                    Object objectUserObject = dmtn.getUserObject();
                                    if ( objectUserObject != null  &&  (objectUserObject instanceof GspTreeNodeInfo) ) {
                                        GspTreeNodeInfo gspni = (GspTreeNodeInfo)objectUserObject;
                                        if ( gspni.getType() == 11  ||
                                                    gspni.getType() == 10 ) {
                                            gspni.putValue("Custom Field 1 Value", gspnSelection.getName());
                                        }
                                    }
                                }
                            }
                            updateUnitSelectorPaneTitlebar();

                            jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);
                        }

                        // The table's selection listener is detached while the data is replaced
                        // and the old selection is restored, so neither step fires unit-list
                        // selection events.
                        synchronized (m_objectUpdateUnitListLock) {
                            jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);

                            // The current selection is captured before setTableData replaces the
                            // rows, so restoreUnitListSelection can reapply it to the new list.
                            UnitInfo uinSelection[] = getUnitListSelection();
                            UnitInfo uinNewList[] = getCurrentUnitList();

                            try {
                                ((AbstractTableModelUnitList)jTableUnitList.getModel()).setTableData(uinNewList);
                            }
                            catch (ExceptionInvalidArgument e) {
                            }

                            restoreUnitListSelection(uinSelection, true);

                            jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
                        }

                        grabFocusSafely(jTreeGroups);
                    }
                }
                catch (Exception e1) {
                    Trace.logError("JFrameExplorer:renameSelectedTreeNode", "failed to launch JDialogRename");
                }
            }
        }).start();
    }

    void jMenuItemHelpContentsIndex_actionPerformed(ActionEvent e) {
        showBusyCursor();
        doActionHelpContentsAndIndex();
        showNormalCursor();
        repaint();
    }

    private void doActionHelpContentsAndIndex() {
        ResourceBundle bundle = null;

        try {
            Trace.logInfo("Help","Loading Help.properties resource bundle");
            bundle = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Help");
            Trace.logInfo("Help","Successfully loaoded Help.properties");
        } catch(Exception ex) {
            Trace.logError("Help","FAILED TO LOAD com.valtarex.viewplus.explorer.Help");
            return;
        }

        LaunchBrowserHelp.showPage(bundle.getString("IDH_MENU_CONTENTS_AND_INDEX"));
    }

    void jMenuItemToolsProductUpdate_actionPerformed(ActionEvent e) {
        showBusyCursor();
        doActionProductUpdate();
        showNormalCursor();
        repaint();
    }

    private void doActionProductUpdate() {
        new Thread(new Runnable() {
            public void run() {
                URL url;
                try {
                    // Without a product update URL the user gets a message and no browser is
                    // started.
                    url = BrandingInfo.getProductUpdateUrl();
                } catch(ExceptionNoValue ex) {
                    // No product update URL is defined, display error
                    Trace.logInfo("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "Appliance Update URL NOT defined");
                    String szMessage = res.getString("IDS_Could_not_execute_the3");
                    Message.show(JFrameExplorer.this, szMessage);
                    return;
                }
                String cmd = "";
                try {
                    // A custom browser path is read only when the built-in browser option is off.
                    // If the option is on, or reading the options fails, cmd stays empty and the
                    // default browser is used.
                    if (false == OptionsDb.getBooleanValue("ExplorerBrowserEnabled")) {
                        cmd = OptionsDb.getStringValue("ExplorerBrowserPath");
                    }
                } catch(Exception ex) {
                    Trace.logError("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "Failed to get the browser options from the database");
                }

                try {
                    String zURL = url.toString();
                    Trace.logInfo("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "About to launch the browser to URL=" + zURL);
                    if (cmd.length() == 0) {
                        LaunchBrowser.launchDefaultBrowser(zURL);
                    }
                    else {
                        LaunchBrowser.launchBrowser(zURL, cmd);
                    }
                    Trace.logInfo("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "The browser was successfully launched");
                }
                catch (ExceptionRequestFailed e) {
                    Trace.logError("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "Failed to launch the browser");
                    String szMessage = res.getString("IDS_Could_not_execute_the4");
                    Message.show(JFrameExplorer.this, szMessage);
                }
            }
        }).start();
    }

    void jMenuItemToolsClearLogin_actionPerformed(ActionEvent e) {
        // Clearing stores empty strings for both cached credentials.
        CachedCredentials.setCredentials("", "");
        Message.show(this, res.getString("IDS_Login_Credentials_Cleared"));
    }

    void jMenuItemToolsLicenseManager_actionPerformed(ActionEvent e) {
        showBusyCursor();
        doActionLicenseManager();
        showNormalCursor();
        repaint();
    }

    private void doActionLicenseManager() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    JDialogLicenseManager jdialogLicenseManager = new JDialogLicenseManager(JFrameExplorer.this, "", true);
                    jdialogLicenseManager.setLocationRelativeTo(JFrameExplorer.this);
                    jdialogLicenseManager.setVisible(true);
                } catch (ExceptionConstructorFailed e) {
                    Trace.logError("JFrameExplorer", "failed to launch JDialogLicenseManager");
                }
            }
        }).start();
    }

    void jMenuItemHelpAbout_actionPerformed(ActionEvent e) {
        showBusyCursor();
        JDialogAbout jdialogAbout = new JDialogAbout(this, getTitle(), true);
        jdialogAbout.setLocationRelativeTo(this);
        jdialogAbout.setVisible(true);

        showNormalCursor();
        repaint();
    }

    void jMenuItemFileExit_actionPerformed(ActionEvent e) {
        Trace.logInfo("JFrameExplorer", "The File->Exit menu event handler was called");
        doActionCloseFrame();
    }

    private void doActionCloseFrame() {
        Trace.logInfo("JFrameExplorer:doActionCloseFrame", "The doActionCloseFrame method was just entered");
        //
        //  Do this on a separate thread
        //
        new Thread(new Runnable() {
            public void run() {
                //
                //  Lock on the frame's lock object, since "this" here is the Runnable
                //
                synchronized (m_objectFrameCloseLock) {
                    if (m_bFrameClosed) {
                        Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Already flagged to close, will ignore this request to close");
                        return;
                    }
                    Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Setting flag to indicate close is now active");
                    m_bFrameClosed = true;
                }

                Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Starting close process");

                //**************************************************************************
                //                       Close down the main window
                //**************************************************************************
                showBusyCursor();
                //
                //  Disable the window and its menus while closing
                //
                disableJFrameExplorer();

                // Every menu is disabled so that no further menu actions can start while the close
                // is running.
                for (int i = 0; i < jMenuBar1.getMenuCount(); i++) {
                    jMenuBar1.getMenu(i).setEnabled(false);
                }

                //**************************************************************************
                //                       Stop listening to events from the viewplus services
                //**************************************************************************
                try {
                    // The event listener is removed before the windows are closed and the services
                    // shut down, so events raised during shutdown no longer reach this frame.
                    ViewPlusEventBroadcaster.removeListener(m_eeliEventListener);
                } catch (ExceptionInvalidArgument e1){}

                //**************************************************************************
                //                       Close any other windows opened from this app
                //**************************************************************************
                Trace.logInfo("JFrameExplorer", "About to make call to close all open windows");
                ViewPlusWindowManager.closeAllWindows();
                Trace.logInfo("JFrameExplorer", "Entering timed loop to wait for windows to close");
                //
                //  Wait for other windows to close before moving on, wait 8 seconds, then quit whether or not all
                //  windows are closed
                //
                for (int i = 0; i < 800; i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {}

                    if (ViewPlusWindowManager.getRegisteredWindows(true).length == 0) {
                        break;
                    }
                }

                Trace.logInfo("JFrameExplorer", "Done waiting for all windows to close");

                //**************************************************************************
                //                       Close the ViewPlus Services API
                //**************************************************************************
                Trace.logInfo("JFrameExplorer", "About to make call to shutdown the ViewPlusServices API");
                // The services are shut down only after the wait above, so other windows get up to
                // 8 seconds to close while the services are still available.
                m_vpsViewPlusService.shutdown();

                Trace.logInfo("JFrameExplorer", "The ViewPlusService was shutdown");

                //**************************************************************************
                //                       Now close the main application window
                //**************************************************************************
                setVisible(false);

                dispose();

                m_jframeexplorer = null;

                Trace.logInfo("JFrameExplorer", "About to call System.exit");

                // This ends the process, so any cleanup must come before this line.
                System.exit(0);
            }
        }).start();
    }

    void jButtonClearResults_actionPerformed(ActionEvent e) {
        showBusyCursor();
        // This undoes a search: Search is enabled again, Clear is hidden, and the list is rebuilt
        // for the selected node.
        jButtonSearch.setEnabled(true);
        jButtonClearResults.setVisible(false);
        updateUnitList();
        showNormalCursor();
    }

    void jButtonSearch_actionPerformed(ActionEvent e) {
        showBusyCursor();
        // The Clear button is shown even when the search finds nothing, so the user can always
        // return to the unfiltered list.
        jButtonClearResults.setVisible(true);
        doActionSearch();
        updateStatusBar();
        showNormalCursor();
    }

    private void doActionSearch() {
        try {
            UnitInfo uinNewList[];

            m_szSearchString = jTextFieldSearch.getText();

            uinNewList = executeDBaseSearchOnSelectedView(m_szSearchString);

            ((JTable)jTableUnitList).getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);

            try {
                ((AbstractTableModelUnitList)jTableUnitList.getModel()).setTableData(uinNewList);
            }
            catch (ExceptionInvalidArgument e) {
            }

            jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);

            //
            //  If the list is not empty, select the first row and set focus
            //
            if (0 != jTableUnitList.getRowCount()) {
                jTableUnitList.getSelectionModel().setSelectionInterval(0, 0);
                grabFocusSafely(jTableUnitList);
                updateTaskButtons();
            }
            else {
                updateTaskButtons();
            }
        } catch(Exception e1) {
            Trace.logError("JFrameConsole:doActionSearch", "An error occurred reading the database");
            Message.show(JFrameExplorer.this, res.getString("IDS_Could_not_complete"));
        }
    }

    //**********************************************************************************************************************************
    //  Returns the units of the selected view whose text fields contain the search string. The search is further restricted by the
    //  condition from getSearchCriteria for the node selected in the group selector pane, and in the folder view by the units of
    //  the selected folder.
    //**********************************************************************************************************************************
    private UnitInfo[] executeDBaseSearchOnSelectedView(String szSearch) throws ExceptionRequestFailed {
        // A null or empty search string returns an empty array without querying the database, so
        // an empty search box empties the list.
        if ( (szSearch != null && szSearch.length() != 0) == false) {
            return(new UnitInfo[0]);
        }

        // The term is upper-cased and compared against UPPER(column), so matching ignores case.
        // The % on each side makes it a substring match, e.g. "rack" becomes the pattern %RACK%,
        // which matches a name "Rack-12".
        String szSearchHoldUC = szSearch.toUpperCase();
        String szSQLClauseSearchCriteria = SqlCmd.quote("%" + szSearchHoldUC + "%");
        String szSqlClause = "";

        Vector<UnitInfo> vUnits = new Vector<UnitInfo>();


        //
        // If search type is not Server view then process appliance search
        //
        if (m_nSelectedView != 2) {
            ApplianceInfo appli[];

            szSqlClause = "WHERE " +
                          "( " +
                          "UPPER(NAME) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(TYPE) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(ADDRESS) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD1) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD2) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD3) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(DESCRIPTION) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CONTACT) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(COMMENT) LIKE " + szSQLClauseSearchCriteria +
                          " )";

            // The node filter is ANDed after the parenthesised OR group, so it restricts every
            // alternative, e.g. "WHERE ( UPPER(NAME) LIKE ... OR ... ) AND UPPER(TYPE) = ...".
            String szSearchCriteria = getSearchCriteria();

            if (szSearchCriteria.length() != 0) {
                szSqlClause += " AND " + szSearchCriteria;
            }

            try {
                appli = AppliancesDb.getManagedAppliances(szSqlClause);
            }
            catch (ExceptionNoValue e1) {
                appli = new ApplianceInfo[0];
            }

            //
            // add this search results to the list of UnitInfo vector
            //
            for (int i = 0; i < appli.length; i++) {
                UnitInfo uinSearched = new UnitInfo(appli[i]);
                vUnits.add(uinSearched);
            }
        }

        //
        // If search type is not Appliance view then process server search
        //
        if (1 != m_nSelectedView) {
            ServerInfo serv[];

            // This is the same clause as for appliances but without the ADDRESS column.
            szSqlClause = "WHERE " +
                          "( " +
                          "UPPER(NAME) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(TYPE) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD1) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD2) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD3) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(DESCRIPTION) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CONTACT) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(COMMENT) LIKE " + szSQLClauseSearchCriteria +
                          " )";

            String szSearchCriteria = getSearchCriteria();

            if (szSearchCriteria.length() != 0) {
                szSqlClause += " AND " + szSearchCriteria;
            }

            try {
                serv = ServersDb.getServerList(szSqlClause);
            }
            catch (ExceptionNoValue e) {
                serv = new ServerInfo[0];
            }

            //
            // add this search results to the list of UnitInfo vector
            //
            for (int i = 0; i < serv.length; i++) {
                UnitInfo uinSearched = new UnitInfo(serv[i]);
                vUnits.add(uinSearched);
            }
        }

        if (m_nSelectedView == 4) {
            GspTreeNodeInfo gspnSelection = getSelectedTreeNodeInfo();

            //
            //  If a node other than type 13 is selected, keep only the results that are
            //  also units of the selected folder. If nothing is selected, show nothing.
            //
            if (gspnSelection != null && gspnSelection.getType() != 13) {
                Vector vKeep = new Vector();

                //
                // get the unit list in the folder
                //
                UnitInfo folderList[] = UnitsDb.getUnitsInFolder((String)gspnSelection.getValue("FOLDER ID"));

                for (int k = 0; k < vUnits.size(); k++) {
                    UnitInfo uinUnitInList = (UnitInfo)vUnits.elementAt(k);
                    boolean bFoundMatch = false;

                    for (int j = 0; j < folderList.length; j++) {
                        UnitInfo uinUnitInFolder = folderList[j];

                        // A unit counts as in the folder only when both the appliance flag and the
                        // ID match. An appliance and a server can share an ID value, e.g.
                        // appliance 5 and server 5 are different units.
                        if ( (uinUnitInList.m_bIsAppliance && uinUnitInFolder.m_bIsAppliance &&
                              uinUnitInList.m_nID == uinUnitInFolder.m_nID) ||
                             ( (uinUnitInList.m_bIsAppliance == false && uinUnitInFolder.m_bIsAppliance == false &&
                                uinUnitInList.m_nID == uinUnitInFolder.m_nID))) {
                            bFoundMatch = true;
                            break;
                        }
                    }

                    if (bFoundMatch) {
                        vKeep.add(uinUnitInList);
                    }
                }

                vUnits = vKeep;
            }
            else if (gspnSelection == null) {
                vUnits.clear();
            }
        }

        // The result array is sized to the final vector, which is empty when nothing matched.
        UnitInfo[] uinList = new UnitInfo[vUnits.size()];

        vUnits.copyInto(uinList);

        return (uinList);
    }

    /**
     * This method returns an sql condition based on the current selected view and the node selected in the
     * group selector pane, for example "UPPER(CUSTOM_FIELD1) = 'MY_TREE_NODE'". It is used when fetching the
     * Appliances/Servers list.
     *
     * @return  An sql condition in String format, empty if there is none
     */
    private String getSearchCriteria() {
        String szSearchFilter = "";

        //
        //  The filter for search is evaluated based on the information of the selected
        //  node in the tree control. If the Group Selector Pane is not visible the
        //  filter is left blank. If the Group Selector Pane is visible the search
        //  criteria is derived from the current selection in the tree control.
        //
        if (jPanelGroupSelectorPane.isVisible()) {
            GspTreeNodeInfo gspnSelection = getSelectedTreeNodeInfo();

            if (gspnSelection == null) {
                return "";
            }

            // In views 1 and 2 only a node of the matching type (3 for appliances, 6 for servers)
            // yields a condition. Any other node leaves it empty, so nothing is filtered. A node
            // named "Rack", for example, gives "UPPER(TYPE) = " followed by the quoted text RACK.
            switch (m_nSelectedView) {
                case 1: {
                    //
                    // get the appliance type node and use the name as the filter value
                    //
                    if (gspnSelection.getType() == 3) {
                        String name = gspnSelection.getName();
                        String typeVal = name.toUpperCase();

                        szSearchFilter += "UPPER(TYPE) = " + SqlCmd.quote(typeVal);
                    }
                    break;
                }
                case 2: {
                    //
                    // get the server type node and use the name as the filter value
                    //
                    if (gspnSelection.getType() == 6) {
                        String name = gspnSelection.getName();
                        String typeVal = name.toUpperCase();

                        szSearchFilter += "UPPER(TYPE) = " + SqlCmd.quote(typeVal);
                    }
                    break;
                }
                case 3: {
                    // The Custom Field 1 value comes from the node's own copy, which renames keep
                    // current. If it is null, szValue stays null and is passed to the quote call
                    // as is.
                    String cf1NameVal = (String)gspnSelection.getValue("Custom Field 1 Value");
                    String szValue = cf1NameVal;
                    if (cf1NameVal != null) {
                        szValue = cf1NameVal.toUpperCase();
                    }
                    int typ = gspnSelection.getType();
                    //
                    //  Type 10 filters on custom field 1 only, type 11 on custom field 1 and custom field 2
                    //
                    if (typ == 10) {
                        szSearchFilter = "UPPER(CUSTOM_FIELD1) = " + SqlCmd.quote(szValue);
                    }
                    else if (typ == 11) {
                        String name = gspnSelection.getName().toUpperCase();
                        szSearchFilter = "UPPER(CUSTOM_FIELD1) = " + SqlCmd.quote(szValue) + " AND " +
                                         "UPPER(CUSTOM_FIELD2) = " + SqlCmd.quote(name);
                    }
                    break;
                }
                // The folder view never returns a condition. Folder membership is applied by
                // matching unit IDs in executeDBaseSearchOnSelectedView.
                case 4: {
                    szSearchFilter = "";

                    if (gspnSelection.getType() == 14) {
                        String szGsfsFolderIdFilter = (String)gspnSelection.getValue("FOLDER ID");
                    }
                    break;
                }
                default:
                    szSearchFilter = "";
                    break;
            }
        }
        //
        // return filter
        //
        return szSearchFilter;
    }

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
                    : res.getString( "IDS_unit" ) } );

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
        Thread t = new ThreadCreateTreeNodes();
        t.start();
    }

    private void updateUnitList() {
        Trace.logInfo( "JFrameExplorer:updateUnitList",
            "creating new thread to update the unit list" );
        Thread t = new ThreadUpdateUnitList();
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



    class AbstractActionTaskButton extends AbstractAction
    {
        ActionItem m_aiNmmAction = null;
        int m_nServerID;

        public AbstractActionTaskButton(ActionItem action, int nServerID)
        {
            m_aiNmmAction = action;
            m_nServerID = nServerID;
        }

        /**
         * Runs the action on a new thread so the event dispatch thread is not held up: a new
         * instance of the NMM class that owns the action is built with the frame and its
         * performAction(serverID, actionID) is called.
         */
        public void actionPerformed(ActionEvent e)
        {
            // the NMM action is run off the event dispatch thread
            new Thread(new Runnable()
            {
            public void run()
            {
              Trace.logInfo("AbstractActionTaskButton:actionPerformed", "about to launch " + m_aiNmmAction.getText().replace('\n', ' '));
              String szNmmClass = "";
              // Uses the first cached NMM whose ID matches the action's NMM ID.
              for (int zDisplay = 0; zDisplay < JFrameExplorer.this.m_aniNmmInfoCache.length; zDisplay++)
              {
                if (JFrameExplorer.this.m_aniNmmInfoCache[zDisplay].getID() == m_aiNmmAction.getNmmID())
                {
                  szNmmClass = JFrameExplorer.this.m_aniNmmInfoCache[zDisplay].getNmmClass();
                  break;
                }
              }
              // An empty class name means no cached NMM matched, so there is nothing to call.
              if (szNmmClass.length() == 0)
              {
                Trace.logError("AbstractActionTaskButton:actionPerformed", "The NMM class was not found for the action");
                return;
              }
    
              try
              {
                Class clazzNmm = Class.forName(szNmmClass);
                Object objNmm = clazzNmm.getConstructor(new Class[] {Frame.class}).newInstance(new Object[] {JFrameExplorer.this});
                clazzNmm.getMethod("performAction", new Class[] {int.class, int.class}).invoke(objNmm,
                                                                                               new Object[] {new Integer(m_nServerID),
                                                                                                             new Integer(m_aiNmmAction.getActionID())});
              }
              catch (InvocationTargetException ite)
              {
                Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method failed for NMM class=" + szNmmClass + " "
                                                                           + "Server ID=" + m_nServerID + " " + "Action ID="
                                                                           + m_aiNmmAction.getActionID());
              }
              catch (Exception ex)
              {
                Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method failed for NMM class=" + szNmmClass + " "
                                                                           + "Server ID=" + m_nServerID + " " + "Action ID="
                                                                           + m_aiNmmAction.getActionID(), ex);
                String szMessageFormat = JFrameExplorer.res.getString("IDS_Could_Not_Execute_Function");
                String szFunctionName = m_aiNmmAction.getText().replace('\n', ' ');
                Object[] aoInsert = new String[] {szFunctionName};
                String szMessage = MessageFormat.format(szMessageFormat, aoInsert);
                Message.show(JFrameExplorer.this, szMessage);
              }
            }
            }).start();
        }
    }

    /**
     * Rebuilds the task buttons from scratch for the current view and table selection. It runs
     * again whenever either changes.
     */
    private void updateTaskButtonsPanel()
    {
        Trace.logInfo( "JFrameExplorer:updateTaskButtonsPanel", "updating the task buttons" );

        jPanelTaskButtons.removeAll();

        // Sizes are cleared first so sizes fixed on an earlier pass do not carry into the equalize
        // step below.
        m_jbtNewAppliance.setMinimumSize(null);
        m_jbtNewAppliance.setPreferredSize(null);
        m_jbtProperties.setMinimumSize(null);
        m_jbtProperties.setPreferredSize(null);
        m_jbtAssignTo.setMinimumSize(null);
        m_jbtAssignTo.setPreferredSize(null);
        m_jbtBrowse.setMinimumSize(null);
        m_jbtBrowse.setPreferredSize(null);
        m_jbtManageAppliance.setMinimumSize(null);
        m_jbtManageAppliance.setPreferredSize(null);

        int nSelectedRows[] = jTableUnitList.getSelectedRows();
        AbstractTableModelUnitList modelUnitList = (AbstractTableModelUnitList) jTableUnitList.getModel();
        // The array length always equals the selection count, which the switch tests. A row the
        // model rejects is stored as null.
        UnitInfo[] uiSelectedUnits = new UnitInfo[nSelectedRows.length];

        for( int i = 0; i < uiSelectedUnits.length; ++i )
        {
            try
            {
                uiSelectedUnits[i] = modelUnitList.getRow(nSelectedRows[i]);
            }
            catch( ExceptionInvalidArgument ex )
            {
                uiSelectedUnits[i] = null;
            }
        }

        // Views 1 and 2 show one kind of unit. Views 3 and 4 decide per selected unit whether it
        // is an appliance. Any other view leaves the panel empty.
        switch( m_nSelectedView )
        {
            case 1:
            {
                jPanelTaskButtons.add( m_jbtNewAppliance, null );

                if( ( uiSelectedUnits.length == 1 ) )
                {
                    jPanelTaskButtons.add( m_jbtManageAppliance, null );
                    jPanelTaskButtons.add( m_jbtProperties, null );
                    jPanelTaskButtons.add( m_jbtAssignTo, null );
                }
                break;
            }
            case 2:
            {
                if( uiSelectedUnits.length == 1 )
                {
                    jPanelTaskButtons.add( m_jbtProperties, null );
                    jPanelTaskButtons.add( m_jbtAssignTo, null );

                    // Browse is offered only for a non-appliance whose browser URL is non-empty.
                    // m_szBrowserURL must not be null.
                    if( ( ! uiSelectedUnits[0].m_bIsAppliance )
                        && ( uiSelectedUnits[0].m_szBrowserURL.length() != 0 ) )
                    {
                        jPanelTaskButtons.add( m_jbtBrowse, null );
                    }

                    if( ! uiSelectedUnits[0].m_bIsAppliance )
                    {
                        addNmmSpecificTaskButtons( uiSelectedUnits[0].m_nID );
                    }
                }
                break;
            }
            case 3:
            case 4:
            {
                jPanelTaskButtons.add( m_jbtNewAppliance, null );

                if( uiSelectedUnits.length == 1 )
                {
                    if( uiSelectedUnits[0].m_bIsAppliance )
                    {
                        jPanelTaskButtons.add( m_jbtManageAppliance, null );
                    }

                    jPanelTaskButtons.add( m_jbtProperties, null );
                    jPanelTaskButtons.add( m_jbtAssignTo, null );

                    if( ( ! uiSelectedUnits[0].m_bIsAppliance )
                        && ( uiSelectedUnits[0].m_szBrowserURL.length() != 0 ) )
                    {
                        jPanelTaskButtons.add( m_jbtBrowse, null );
                    }

                    if( ! uiSelectedUnits[0].m_bIsAppliance )
                    {
                        addNmmSpecificTaskButtons( uiSelectedUnits[0].m_nID );
                    }
                }
                break;
            }
        }

        // Every button added above is enabled, including ones left disabled by earlier use.
        Component[] cButtons = jPanelTaskButtons.getComponents();
        for( int i = 0; i < cButtons.length; ++i )
        {
            cButtons[i].setEnabled( true );
        }

        // Equalize first, then size the panel, then invalidate both panels and validate the centre
        // so the new buttons are laid out and shown.
        ButtonPanel.equalize(jPanelTaskButtons);

        Dimension dim = getTaskButtonsPanelSize();
        jPanelTaskButtons.setPreferredSize(dim);
        jPanelTaskButtons.invalidate();
        jPanelUnitSelectorPane.invalidate();
        jPanelCenter.validate();
        jPanelCenter.repaint();
    }

    /**
     * Loads each cached NMM class by name and builds a fresh instance with this frame as its Frame
     * argument. It then calls getActionItems(int) through reflection. Each class needs a public
     * (Frame) constructor and a public getActionItems(int) returning ActionItem[].
     * m_aniNmmInfoCache must be non-null.
     */
    private void addNmmSpecificTaskButtons( int nServerID )
    {
        Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "getting actions from the NMMs for Server ID=" + nServerID );

        for( int x = 0; x < m_aniNmmInfoCache.length; ++x )
        {
            String szNmmClass = "";
            try
            {
                szNmmClass = m_aniNmmInfoCache[x].getNmmClass();
                Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "calling NMM="
                               + szNmmClass + " to get a list of actions" );
                Class clazzNmm = Class.forName( szNmmClass );
                Object objNmmInstance =
                    clazzNmm.getConstructor( new Class[]{Frame.class} )
                    .newInstance( new Object[]{this} );
                Class[] parmTypes = { Integer.TYPE };
                Method method = clazzNmm.getMethod( "getActionItems", parmTypes );
                int nTmp = nServerID;
                // Boxed because Method.invoke takes objects; it is unwrapped to match the
                // Integer.TYPE parameter.
                Object[] parms = { new Integer( nTmp ) };
                ActionItem[] aniTaskButton =
                    (ActionItem[])method.invoke( objNmmInstance, parms );

                Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "NMM=" + szNmmClass
                               + " returned " + aniTaskButton.length + "action(s)" );

                for( int k = 0; k < aniTaskButton.length; ++k )
                {
                    Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "creating task button="
                                   + aniTaskButton[k].getText() );
                    JButtonTask jbt = new JButtonTask();
                    jbt.setBackground( Color.white );
                    jbt.setForeground( Color.black );
                    jbt.setFont( new java.awt.Font( "Dialog", 0, 10 ) );
                    jbt.setBorder( null );
                    jbt.setBorderPainted( false );
                    jbt.setIcon( aniTaskButton[k].getIcon() );
                    jbt.setText( aniTaskButton[k].getText() );

                    jbt.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
                    jbt.setRequestFocusEnabled( false );

                    jbt.addActionListener( new AbstractActionTaskButton( aniTaskButton[k], nServerID) );
                    jPanelTaskButtons.add( jbt, null );
                }
            }
            catch( Exception e )
            {
                Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "Failed to get any action items for NMM class="
                               + szNmmClass + " " + "Server ID=" + nServerID );
            }
        }
    }

    /**
     * Posted with invokeLater so it may be called from any thread. The cursor changes after this
     * returns, not before.
     */
    final void showBusyCursor()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            }
        } );

    }

    final void showNormalCursor()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                    setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        } );
    }

    /**
     * The table is the drag source and the tree the drop target. Both allow move only. The final
     * true makes the drop target active at once.
     */
    private void initDragAndDrop()
    {
        m_dragSource = DragSource.getDefaultDragSource();
        m_dslDragSourceListener = new UnitListDragSourceListener();
        m_dglDragGestListener = new UnitListDragGestureListener();
        m_dglDragGestRecognizer = m_dragSource.createDefaultDragGestureRecognizer(jTableUnitList, m_nDragDropActions, m_dglDragGestListener);

        m_dtlDropTargetListener = new TreeGroupDropTargetListener();
        m_dropTarget = new DropTarget(jTreeGroups, m_nDragDropActions, m_dtlDropTargetListener, true );
    }

    /**
     * Posted to the event dispatch thread so worker threads can call it. The glass pane is shown
     * some time after return.
     */
    private void disableJFrameExplorer()
    {
        final Component glassPane = this.getGlassPane();


        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                glassPane.setVisible(true);
            }
        } );
    }

    private void enableJFrameExplorer()
    {
        final Component glassPane = this.getGlassPane();


        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                glassPane.setVisible(false);
            }
        } );
    }

    /**
     * Null or non-JComponent arguments are ignored. On the event dispatch thread focus is taken at
     * once; elsewhere it is posted.
     */
    private void grabFocusSafely( final Object compFocus )
    {
        if( ( compFocus == null )
            || ( ! ( compFocus instanceof JComponent ) ) )
        {
            return;
        }

        if( SwingUtilities.isEventDispatchThread() )
        {
            ((JComponent)compFocus).grabFocus();
        }
        else
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    ((JComponent)compFocus).grabFocus();
                }
            } );
        }
    }

    /**
     * Maps a tree node type to the matching unit query. A null node or an unknown type gives an
     * empty array, never null. Types 8 and 13 both return all units. Types 3 and 6 filter by the
     * node name, while 2 and 5 pass an empty filter.
     */
    private UnitInfo[] getUnitListByNodeType( GspTreeNodeInfo gsptni )
        throws ExceptionRequestFailed
    {
        if( gsptni == null )
        {
            return new UnitInfo[0];
        }

        UnitInfo[] auiRet = null;

        switch( gsptni.getType() )
        {
            case 2:
            {
                auiRet = UnitsDb.getApplianceList( "" );
                break;
            }
            case 3:
            {
                auiRet = UnitsDb.getApplianceList( gsptni.getName() );
                break;
            }

            case 5:
            {
                auiRet = UnitsDb.getServerList( "" );
                break;
            }
            case 6:
            {
                auiRet = UnitsDb.getServerList( gsptni.getName() );
                break;
            }
            case 8:
            {
                auiRet = UnitsDb.getAllUnits();
                break;
            }
            case 10:
            {
                auiRet = UnitsDb.getCustomField1Units(( String )gsptni.getValue( "Custom Field 1 Value" ) );
                break;
            }
            case 11:
            {
                auiRet = UnitsDb.getCustomField2Units(( String )gsptni.getValue( "Custom Field 1 Value" ), gsptni.getName());
                break;
            }
            case 13:
            {
                auiRet = UnitsDb.getAllUnits();
                break;
            }
            case 14:
            {
                auiRet = UnitsDb.getUnitsInFolder((String)gsptni.getValue( "FOLDER ID" ));
                break;
            }
            default:
            {
                auiRet = new UnitInfo[0];
            }
        }

        return auiRet;
    }

    /**
     * Gives the table header type for a node. Every type handled in getUnitListByNodeType has an
     * entry here, so keep the two switches in step. A null node or unknown type gives 0.
     */
    private int getColumnHeaderTypeByNodeType( GspTreeNodeInfo gsptni )
    {
        if( gsptni == null )
        {
            return 0;
        }

        int nRet = 0;

        switch( gsptni.getType() )
        {
            case 2:
            case 5:
            case 8:
            case 13:
            case 14:
            {
                nRet = 1;
                break;
            }
            case 3:
            case 6:
            {
                nRet = 2;
                break;
            }
            case 10:
            {
                nRet = 3;
                break;
            }
            case 11:
            {
                nRet = 4;
                break;
            }
            default:
            {
            }
        }

        return nRet;
    }

    /**
     * Valid only while the group tree is hidden and the view is 1 or 2. Any other state throws
     * rather than returning an empty list.
     */
    private UnitInfo[] getUnitListByView()
        throws ExceptionRequestFailed
    {
        if( jPanelGroupSelectorPane.isVisible() )
        {
            Trace.logError( "JFrameExplorer:getUnitListByView",
                            "Invalid call to this function since the tree is visible" );
            throw new ExceptionRequestFailed();
        }

        UnitInfo[] auiRet = null;
        switch( m_nSelectedView )
        {
            case 1:
            {
                auiRet = UnitsDb.getApplianceList( "" );
                break;
            }
            case 2:
            {
                auiRet = UnitsDb.getServerList( "" );
                break;
            }
            default:
            {
                Trace.logError( "JFrameExplorer:getUnitListByView",
                                "Invalid view for this function, the view must be Appliances or Servers" );
                throw new ExceptionRequestFailed();
            }
        }

        return auiRet;
    }

    private UnitInfo[] getCurrentUnitList()
        throws ExceptionRequestFailed
    {
        // A visible Clear Results button takes precedence: the stored search string is run again
        // on the selected view, whatever the tree or view shows.
        if( jButtonClearResults.isVisible() )
        {
            return executeDBaseSearchOnSelectedView( m_szSearchString );
        }
        else
        {
            if( ! jPanelGroupSelectorPane.isVisible() )
            {
                return getUnitListByView();
            }

            return getUnitListByNodeType( getSelectedTreeNodeInfo() );
        }
    }

    /**
     * A drop is accepted only over a tree node that carries a GspTreeNodeInfo, and only in views 3
     * and 4. Each of those views excludes its own node types. dte must be a DropTargetDragEvent or
     * a DropTargetDropEvent, since the else branch casts to the latter.
     */
    public boolean isValidDragAndDrop( DropTargetEvent dte )
    {
        DropTargetContext  dropTargetContext = dte.getDropTargetContext();
        JTree tree = null;
        GspTreeNodeInfo gsptni = null;
        Point loc = null;

        java.awt.Component comp = dropTargetContext.getComponent();

        if( ! ( comp instanceof javax.swing.JTree) )
        {
            return false;
        }

        tree = (JTree)comp;

        if( dte instanceof DropTargetDragEvent )
        {
            loc = ((DropTargetDragEvent)dte).getLocation();
        }
        else
        {
            loc = ((DropTargetDropEvent)dte).getLocation();
        }

        gsptni = getTreeNodeByLoc( tree, loc );
        if( gsptni == null )
        {
            return false;
        }
        else
        {
            // drops are only accepted in views 3 and 4
            switch( m_nSelectedView )
            {
                case 3:
                {
                    if( ( gsptni.getType() == 10 )
                        || ( gsptni.getType() == 7 )
                        || ( gsptni.getType() == 8 ) )
                    {
                        return false;
                    }
                    break;
                }
                case 4:
                {
                    if( ( gsptni.getType() == 12 )
                        || ( gsptni.getType() == 13 ) )
                    {
                        return false;
                    }
                    break;
                }
                default:
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns null for a null path, a null last component, or a user object that is not a
     * GspTreeNodeInfo. The last component must be a DefaultMutableTreeNode or the cast throws.
     */
    private GspTreeNodeInfo getTreeNodeByPath( TreePath path )
    {
        DefaultMutableTreeNode com = null;
        Object temp = null;

        if( path == null )
        {
            return null;
        }

        com = (DefaultMutableTreeNode)path.getLastPathComponent();
        if( com == null )
        {
            return null;
        }
        temp = com.getUserObject();
        if( ( temp != null )
            && ( temp instanceof GspTreeNodeInfo ) )
        {
            return (GspTreeNodeInfo)temp;
        }

        return null;
    }


    private GspTreeNodeInfo getTreeNodeByLoc( JTree jtree, Point loc )
    {
        TreePath path = null;

        path = jtree.getPathForLocation( loc.x, loc.y );
        if( path == null )
        {
            return null;
        }

        return getTreeNodeByPath( path );
    }

    /**
     * Builds the no-drop drag image: the column-0 cell of the dragged row, drawn translucent, with
     * the no-drop icon behind it. The renderer must be a JLabel with an icon and String text.
     * Width is icon width + 2 × icon-text gap + text width, e.g. 16 + 2×4 + 100 = 124 px. Height
     * is cell height plus the no-drop icon height.
     */
    private void createNoDropBufImage( int initialDragRow, Rectangle cellRectangle, Point relative )
    {
        FontMetrics fontmetrics = null;
        ImageIcon icon = new ImageIcon( m_urlNoDrop64 );
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();
        RectangularShape r1 = null;
        Graphics graf = null;
        int imageWidth = 0;
        int imageHeight = (int)cellRectangle.getHeight();

        JLabel label = (JLabel)jTableUnitList.getCellRenderer( initialDragRow, 0 ).getTableCellRendererComponent( jTableUnitList, jTableUnitList.getValueAt( initialDragRow, 0 ), false, false, initialDragRow, 0 );
        fontmetrics = label.getFontMetrics( label.getFont() );
        graf = label.getGraphics();
        r1 = fontmetrics.getStringBounds( (String)label.getText(), graf );
        if( graf != null )
        {
            graf.dispose();
        }

        imageWidth = label.getIcon().getIconWidth()
                     + (int)( label.getIconTextGap() * 2 )
                     + (int) ( r1.getWidth() );

        // The renderer has no size of its own until set, and paint needs one.
        label.setSize( imageWidth, imageHeight );

        m_biNoDrop = new BufferedImage( imageWidth, imageHeight + iconHeight, BufferedImage.TYPE_INT_ARGB_PRE );
        Graphics2D g2 = m_biNoDrop.createGraphics();
        // SRC at 0.70 writes the label pixels at 70% opacity in place of the transparent
        // background.
        g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC,
                         0.70f ) );

        label.paint( g2 );
        // DST_OVER puts the icon underneath, so it shows only where the label left pixels
        // uncovered.
        g2.setComposite( AlphaComposite.getInstance( AlphaComposite.DST_OVER,
                         1.0f ) );

        // Icon top is half the renderer icon height minus 8, e.g. 16 / 2 − 8 = 0.
        icon.paintIcon( null, g2, 0, label.getIcon().getIconHeight() / 2
                        - m_nPixelsOffsetNoDrop );

        g2.dispose();
    }

    /**
     * Same image as createNoDropBufImage but without the icon. The height still adds the icon
     * height, so the lower band stays transparent.
     */
    private void createDropBufImage( int initialDragRow, Rectangle cellRectangle, Point relative )
    {
        FontMetrics fontmetrics = null;
        ImageIcon icon = new ImageIcon( m_urlNoDrop64 );
        int iconHeight = icon.getIconHeight();
        RectangularShape r1 = null;
        Graphics graf = null;
        int imageWidth = 0;
        int imageHeight = ( int )cellRectangle.getHeight();

        JLabel label = ( JLabel )jTableUnitList.getCellRenderer( initialDragRow, 0 ).getTableCellRendererComponent( jTableUnitList, jTableUnitList.getValueAt( initialDragRow, 0 ), false, false, initialDragRow, 0 );
        fontmetrics = label.getFontMetrics( label.getFont() );
        graf = label.getGraphics();
        r1 = fontmetrics.getStringBounds( ( String )label.getText(), graf );
        if( graf != null )
        {
            graf.dispose();
        }

        imageWidth = label.getIcon().getIconWidth() + ( int )( label.getIconTextGap() * 2 ) + ( int )( r1.getWidth() );

        label.setSize( imageWidth, imageHeight );

        m_biDrop = new BufferedImage( imageWidth, imageHeight + iconHeight, BufferedImage.TYPE_INT_ARGB_PRE );
        Graphics2D g2 = m_biDrop.createGraphics();
        g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC, 0.70f ) );

        label.paint( g2 );

        g2.dispose();
    }

    /**
     * Repaints the tree at once to erase the last drawn image, then draws the image with its
     * top-left 8 px up and left of the pointer. For example, pointer (100, 50) gives (92, 42).
     * Drawing through getGraphics is not kept, so this must run on every drag-over.
     */
    private void updateNoDropBufImage( Point loc )
    {
        ImageIcon icon = new ImageIcon( m_urlNoDrop64 );
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();

        Graphics2D g2 = (Graphics2D)jTreeGroups.getGraphics();
        jTreeGroups.paintImmediately( jTreeGroups.getBounds() );

        m_r2dNoDrop.setRect( loc.x - m_nPixelsOffsetNoDrop,
                             loc.y - m_nPixelsOffsetNoDrop,
                             m_biNoDrop.getWidth(), m_biNoDrop.getHeight() );

        g2.drawImage( m_biNoDrop, AffineTransform.getTranslateInstance( m_r2dNoDrop.getX(), m_r2dNoDrop.getY() ), null );

        g2.dispose();
    }

    private void updateDropBufImage( Point loc )
    {
        ImageIcon icon = new ImageIcon( m_urlNoDrop64 );
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();

        Graphics2D g2 = ( Graphics2D )jTreeGroups.getGraphics();
        jTreeGroups.paintImmediately( jTreeGroups.getBounds() );

        m_r2dDrop.setRect( loc.x - m_nPixelsOffsetNoDrop, loc.y - m_nPixelsOffsetNoDrop,
                           m_biDrop.getWidth(), m_biDrop.getHeight() );

        g2.drawImage( m_biDrop, AffineTransform.getTranslateInstance( m_r2dDrop.getX(), m_r2dDrop.getY() ),null );

        g2.dispose();
    }

    /**
     * Does nothing while no drag source context is stored.
     */
    private void updateDragCursor( Cursor cursor )
    {
        if( m_dscDragSourceContext != null )
        {
            m_dscDragSourceContext.setCursor( m_cursorDrag );
        }
    }


    /**
     * Picks a custom drag cursor sized near 64×64 with its hotspot at (13, 12) in image pixels. A
     * best-size width of 0 means custom cursors are not supported, and the default move-no-drop
     * cursor is returned. A best width under 64 uses the small icon; otherwise the large one is
     * used. The cursor name is the URL file part.
     */
    private Cursor getCustomCursorFromIcon( URL smallIcon,
                                            URL largeIcon )
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dimBestcursorSize = null;
        Image cursorImage = null;
        Cursor cs = null;
        Point point = new Point( 13, 12 );
        String name = "DragCursor";

        cursorImage = null;
        dimBestcursorSize = toolkit.getBestCursorSize( 64, 64 );
        cs = DragSource.DefaultMoveNoDrop;

        if( dimBestcursorSize.getWidth() != 0 )
        {
            if( dimBestcursorSize.getWidth() < 64 )
            {
                cursorImage = new ImageIcon( smallIcon ).getImage();
                cs = toolkit.createCustomCursor( cursorImage, point, smallIcon.getFile() );

            }
            else
            {
                cursorImage = new ImageIcon( largeIcon ).getImage();
                cs = toolkit.createCustomCursor( cursorImage, point, largeIcon.getFile() );
            }
        }

        return cs;
    }

    private static void initializeDirectDraw() {
        // On other systems the flag keeps its branding default and no property is set.
        if (System.getProperty("os.name").startsWith("Windows")) {
            try {
                File fileDDraw = new File(ViewPlusService.getDBasePath() + File.separator + "ddraw.properties");
                FileInputStream fis = new FileInputStream(fileDDraw);
                Properties ddrawProperties = new Properties();
                try {
                    ddrawProperties.load(fis);
                } finally {
                    fis.close();
                }
                // A missing key yields "default". Any value other than true or false, in any case
                // and ignoring surrounding spaces, falls back to the branding default. For
                // example, " TRUE " enables DirectDraw and "yes" uses the default.
                String szDirectDraw = ddrawProperties.getProperty("DirectDraw", "default").trim();
                if (szDirectDraw.equalsIgnoreCase("true")) {
                    m_bDirectDraw = true;
                } else if (szDirectDraw.equalsIgnoreCase("false")) {
                    m_bDirectDraw = false;
                } else {
                    m_bDirectDraw = ViewPlusBranding.getDefaultDirectDraw();
                }
            } catch (Exception e) {
                m_bDirectDraw = ViewPlusBranding.getDefaultDirectDraw();
            } finally {
                if (!m_bDirectDraw) {
                    // This has to run before Java2D starts up, because the property is read only
                    // once, at that point. The finally block also covers a missing or unreadable
                    // file, so the branding default still decides when the file is absent.
                    System.setProperty("sun.java2d.noddraw", "true");
                }
            }
        }    }
    public static boolean isDirectDraw() {
        return m_bDirectDraw;
    }
    public static void setDirectDraw(boolean bDirectDraw) {
        // Only the flag changes here. The sun.java2d.noddraw property set during initialization is
        // not touched.
        m_bDirectDraw = bDirectDraw;
    }

    // Drop target listener for the group tree. It handles units dragged from the unit list and dropped on a
    // tree node.
    private class TreeGroupDropTargetListener implements DropTargetListener {
        // This method is called when the pointer is moved into the component's drop site. The drag is accepted
        // with its current drop action.
        public void dragEnter(DropTargetDragEvent dtde) {
            dtde.acceptDrag(dtde.getDropAction());
        }

        // This method is called when the pointer is being dragged over the drag target. The drag image is
        // updated to show whether the current location is a valid drop location.
        public void dragOver(DropTargetDragEvent dtde) {
            Point ptDragOverLoc = dtde.getLocation();

            // if the pointer didn't move since the last event don't paint anything
            if (ptDragOverLoc.equals(m_ptLastDropLoc)) {
                return;
            }

            // update the last known location
            m_ptLastDropLoc = ptDragOverLoc;

            // The pointer itself is made blank while over the tree. The drop or no-drop image
            // painted below gives the feedback.
            JFrameExplorer.this.m_cursorDrag = JFrameExplorer.this.getCustomCursorFromIcon(m_urlBlank32, m_urlBlank64);
            JFrameExplorer.this.updateDragCursor(JFrameExplorer.this.m_cursorDrag);
            if (!isValidDragAndDrop(dtde)) {
                updateNoDropBufImage(ptDragOverLoc);
                return;
            } else {
                updateDropBufImage(ptDragOverLoc);
            }
            // The drag is accepted here only for a valid location. Invalid locations return after
            // painting the no-drop image.
            dtde.acceptDrag(dtde.getDropAction());
        }

        // This method is called if the user has modified the current drop gesture. The drag is accepted with
        // the changed drop action.
        public void dropActionChanged(DropTargetDragEvent dtde) {
            dtde.acceptDrag(dtde.getDropAction());
        }

        // This method is called when the drag operation has terminated with a drop on the operable part of the
        // drop site for the DropTarget that registered this listener.
        public void drop(DropTargetDropEvent dtde) {
            DropTargetContext dtc = dtde.getDropTargetContext();
            GspTreeNodeInfo gtniSelected = getSelectedTreeNodeInfo();
            // 0 stands for "no selection". In the folder view this case is rejected by the null
            // check before the type is used.
            int nSelectedType = (gtniSelected != null) ? gtniSelected.getType() : 0;
            Transferable transferable = null;
            boolean bAccepted = false;
            try {
                // Only actions in m_nDragDropActions, which is MOVE only, pass this check. For
                // example, COPY (1) & MOVE (2) = 0, so a copy gesture is rejected.
                if ((dtde.getDropAction() & m_nDragDropActions) == DnDConstants.ACTION_NONE) {
                    dtde.rejectDrop();
                    return;
                }
                if (!isValidDragAndDrop(dtde)) {
                    dtde.rejectDrop();
                    return;
                }
                transferable = dtde.getTransferable();
                if (transferable.isDataFlavorSupported(UnitInfo.UNIT_INFO_FLAVOR)) {
                    UnitInfo uiDropped = null;
                    // The drop is accepted before the data is read. From this point every exit
                    // path must call dropComplete so the drag source learns the outcome.
                    dtde.acceptDrop(dtde.getDropAction());
                    bAccepted = true;
                    uiDropped = (UnitInfo) transferable.getTransferData(UnitInfo.UNIT_INFO_FLAVOR);
                    int nUnitID = uiDropped.m_nID;
                    boolean bIsAppliance = uiDropped.m_bIsAppliance;
                    Point ptDropLoc = dtde.getLocation();
                    GspTreeNodeInfo gtniTarget = getTreeNodeByLoc((JTree) dtc.getComponent(), ptDropLoc);
                    int nTargetType = gtniTarget.getType();
                    switch (m_nSelectedView) {
                        // Custom field view
                        case 3:
                            // The UnitsDb setters take arrays, so the single dropped unit is
                            // wrapped in one.
                            UnitInfo[] aui = new UnitInfo[1];
                            aui[0] = uiDropped;
                            // Valid only if dropped on one of the tree groups valid nodes
                            switch (nTargetType) {
                                case 9:
                                    UnitsDb.setCustomField1(aui, gtniTarget.getName());
                                    break;
                                case 11:
                                    // The target node carries the Custom Field 1 value, and the
                                    // node's own name becomes Custom Field 2.
                                    String szCF1Value = (String) gtniTarget.getValue("Custom Field 1 Value");
                                    UnitsDb.setCustomField1AndCustomField2(aui, szCF1Value, gtniTarget.getName());
                                    break;
                                default:
                                    Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The selected unit was dragged to an invalid location.");
                                    dtde.getDropTargetContext().dropComplete(false);
                                    return;
                            }
                            // The event is fired only after a successful database write.
                            ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                            break;
                        // Custom folder view
                        case 4:
                            // The selected node's type decides between copy and move, so a
                            // selection is required in this view.
                            if (gtniSelected == null) {
                                Trace
                                    .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                        + "A folder must be selected prior to completing this operation.");
                                dtde.getDropTargetContext().dropComplete(false);
                                return;
                            }
                            int nFolderToCopy = 0;
                            // The folder ID is stored as a string. A non-numeric value throws and
                            // ends up in the outer catch below.
                            int nFolderID = Integer.parseInt((String) gtniTarget.getValue("FOLDER ID"));
                            switch (nSelectedType) {
                                case 13:
                                    // Copy unit into the target folder
                                    if (bIsAppliance) {
                                        try {
                                            CustomFoldersDb.mapAppliance(nFolderID, nUnitID);
                                        } catch (ExceptionAlreadyExists eae) {
                                            Trace
                                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                                    + "The destination folder already contains the selected unit.");
                                            dtde.getDropTargetContext().dropComplete(false);
                                            return;
                                        }
                                    } else {
                                        try {
                                            CustomFoldersDb.mapServer(nFolderID, nUnitID);
                                        } catch (ExceptionAlreadyExists eae) {
                                            Trace
                                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                                    + "The destination folder already contains the selected unit.");
                                            dtde.getDropTargetContext().dropComplete(false);
                                            return;
                                        }
                                    }
                                    ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                                    break;
                                case 14:
                                    // Move unit from the selected folder into the target folder
                                    nFolderToCopy = Integer.parseInt((String) gtniSelected.getValue("FOLDER ID"));
                                    // Dropping on the folder that is already selected skips all
                                    // database work and the event, but still reports success.
                                    if (nFolderToCopy == nFolderID) {
                                        break;
                                    }
                                    if (bIsAppliance) {
                                        try {
                                            // The unit is mapped into the destination before it is
                                            // unmapped from the source. If the destination already
                                            // holds it, the method returns and the source mapping
                                            // stays as it was.
                                            CustomFoldersDb.mapAppliance(nFolderID, nUnitID);
                                        } catch (ExceptionAlreadyExists eae) {
                                            Trace
                                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                                    + "The destination folder already contains the selected unit.");
                                            dtde.getDropTargetContext().dropComplete(false);
                                            return;
                                        }
                                        // The unmap runs only when the source mapping exists, so a
                                        // missing source entry is not an error.
                                        if (CustomFoldersDb.isApplianceMapDefined(nFolderToCopy, nUnitID)) {
                                            CustomFoldersDb.unmapAppliance(nFolderToCopy, nUnitID);
                                        }
                                    } else {
                                        try {
                                            CustomFoldersDb.mapServer(nFolderID, nUnitID);
                                        } catch (ExceptionAlreadyExists eae) {
                                            Trace
                                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                                    + "The destination folder already contains the selected unit.");
                                            dtde.getDropTargetContext().dropComplete(false);
                                            return;
                                        }
                                        if (CustomFoldersDb.isServerMapDefined(nFolderToCopy, nUnitID)) {
                                            CustomFoldersDb.unmapServer(nFolderToCopy, nUnitID);
                                        }
                                    }
                                    ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                                    break;
                                default:
                                    Trace
                                        .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                            + "Unable to drag and drop to this folder.");
                                    dtde.getDropTargetContext().dropComplete(false);
                                    return;
                            }
                            break;
                        default:
                            Trace
                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                    + "The operation cannot be performed on this view.");
                            dtde.getDropTargetContext().dropComplete(false);
                            return;
                    }

                    // This line is reached only through the break paths above. Every failure path
                    // has already called dropComplete(false) and returned.
                    dtde.getDropTargetContext().dropComplete(true);
                } else {
                    // Transfers without the unit-info flavor are refused.
                    dtde.rejectDrop();
                }
            } catch (Exception e) {
                Trace.logError("UnitListDropTargetListener:drop", "Invalid Drag and Drop operation.");
                Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The selected operation is invalid.");
                if (bAccepted) {
                    dtde.getDropTargetContext().dropComplete(false);
                    Message.show(JFrameExplorer.this, m_szDragNoSuccess);
                }
            }
        }

        // This method is called when the extended system drag source operation has exited the drop target.
        public void dragExit(DropTargetEvent dte) {
            Trace.logInfo("JFrameExplorer", "drag and drop exit");
            // The whole tree is repainted to erase the drag image left by dragOver.
            jTreeGroups.paintImmediately(jTreeGroups.getBounds());
            JFrameExplorer.this.m_cursorDrag = JFrameExplorer.this.getCustomCursorFromIcon(m_urlNoDrop32, m_urlNoDrop64);
            JFrameExplorer.this.updateDragCursor(JFrameExplorer.this.m_cursorDrag);
        }

    }

    // The following class is used by the jTableUnitList JTable's DragSource
    private class UnitListDragSourceListener implements DragSourceListener {
        public void dragDropEnd(DragSourceDropEvent dsde) {
            if (!dsde.getDropSuccess()) {
                Trace.logInfo("JFrameExplorer", "drag and drop ended with failure");
                // A failed drop refreshes the task buttons.
                updateTaskButtons();
            } else {
                Trace.logInfo("JFrameExplorer", "drag and drop ended with success");
            }
        }

        public void dropActionChanged(DragSourceDragEvent dsde) {
            // Every source event refreshes the cached context so it always belongs to the current
            // drag.
            m_dscDragSourceContext = dsde.getDragSourceContext();
            JFrameExplorer.this.updateDragCursor(JFrameExplorer.this.m_cursorDrag);
        }

        public void dragEnter(DragSourceDragEvent dsde) {
            m_dscDragSourceContext = dsde.getDragSourceContext();
        }
     
        public void dragOver(DragSourceDragEvent dsde) {
            m_dscDragSourceContext = dsde.getDragSourceContext();
        }

        public void dragExit(DragSourceEvent dse) {
            m_dscDragSourceContext = dse.getDragSourceContext();
        }
     
    }

    // The following class is used by the jTableUnitList JTable's drag gesture. This class begins the drag
    // operation. It is called when a drag gesture is recognized for the component.
    private class UnitListDragGestureListener implements DragGestureListener {
        public void dragGestureRecognized(DragGestureEvent dge) {
            // The modifiers must match exactly, so only a plain left-button drag starts. For
            // example, Shift+left gives BUTTON1_MASK (16) | SHIFT_MASK (1) = 17 and is ignored.
            if (dge.getTriggerEvent().getModifiers() != InputEvent.BUTTON1_MASK) {
                return;
            }
            Point ptDragOrigin = dge.getDragOrigin();
            AbstractTableModelUnitList atmuModel = (AbstractTableModelUnitList) jTableUnitList.getModel();
            int[] anSelected = jTableUnitList.getSelectedRows();
            // No drag starts while the glass pane is showing.
            if (getGlassPane().isVisible()) {
                return;
            }
            // Only a single selected row can be dragged. With an empty selection the loop below
            // runs zero times and no drag starts.
            if (anSelected.length > 1) {
                return;
            }
            UnitInfo[] auiSelectedUnits = new UnitInfo[anSelected.length];
            for (int n = 0; n < auiSelectedUnits.length; n++) {
                if (n == 0) {
                    try {
                        auiSelectedUnits[n] = atmuModel.getRow(anSelected[n]);
                        switch (m_nSelectedView) {
                            case 3:
                            case 4:
                                UnitInfo[] aui = new UnitInfo[anSelected.length];
                                
                                aui[0] = auiSelectedUnits[0];
                                Rectangle rc = jTableUnitList.getCellRect(jTableUnitList.getSelectedRow(), 0, false);

                                // Both images are built before startDrag, so dragOver can paint
                                // them from the first event.
                                createNoDropBufImage(jTableUnitList.getSelectedRow(), rc, ptDragOrigin);
                                createDropBufImage(jTableUnitList.getSelectedRow(), rc, ptDragOrigin);
                                JFrameExplorer.this.m_cursorDrag = JFrameExplorer.this.getCustomCursorFromIcon(m_urlNoDrop32, m_urlNoDrop64);
                                // The dragged data is the UnitInfo of the one selected row, since
                                // n is always 0 here.
                                dge.startDrag(JFrameExplorer.this.m_cursorDrag, aui[n], m_dslDragSourceListener);
                                break;
                            default:
                                // Don't do anything on other views
                                return;
                        }
                    } catch (Exception e) {
                        Trace.logInfo("JFrameExplorer:dragGestureRecognized",  "Unable to detect dragging on Unit List");
                    }
                }
            }
        }
    }

    private class ExplorerEventListenerInterface implements InterfaceViewPlusEventBroadcasterListener {

        // GUI callbacks are eventually called from this method
        public synchronized void doHandleEvent(Object objEvent, int nEventID) {
            Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent", "Received event ID=" + nEventID);
            switch (nEventID) {
                // database loaded
                case 5:
                    handleDatabaseLoadedEvent(objEvent);
                    break;
                // database modified
                case 1:
                    showBusyCursor();
                    disableJFrameExplorer();
                    handleDatabaseModifiedEvent(objEvent);
                    showNormalCursor();
                    enableJFrameExplorer();
                    break;
                // servers modified
                case 2:
                    showBusyCursor();
                    disableJFrameExplorer();
                    handleServersModifiedEvent(objEvent);
                    showNormalCursor();
                    enableJFrameExplorer();
                    break;
                // appliances modified
                case 3:
                    showBusyCursor();
                    disableJFrameExplorer();
                    handleAppliancesModifiedEvent(objEvent);
                    showNormalCursor();
                    enableJFrameExplorer();
                    break;
                // custom field labels modified
                case 4:
                    showBusyCursor();
                    disableJFrameExplorer();
                    handleCustomFieldLabelsModifiedEvent(objEvent);
                    showNormalCursor();
                    enableJFrameExplorer();
                    break;
                default:
                    Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent",  "Unrecognized event ID will be ignored");
            }
        }

        // The event object holds the numbers (1, 2 or 3) of the custom fields whose labels were modified
        private void handleCustomFieldLabelsModifiedEvent(Object obj) {
            Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Handling Custom Labels Modified event");
            if (obj == null) {
                Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "The event object is null, was expecting int[]");
                return;
            }
            if (!(obj instanceof int[])) {
                Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Incorrect event object, was expecting int[]");
                return;
            }
            int[] anCFsModified = (int[]) obj;
            try {
                Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the custom field labels cache");
                // The unit-list lock keeps the header and selection updates from interleaving with
                // other unit-list changes.
                synchronized (JFrameExplorer.this.m_objectUpdateUnitListLock) {
                    JFrameExplorer.this.updateCustomFieldLabelsCache();
                    // There are five columns: name, type, and the three custom field labels. The
                    // label index is 0-based, while the event numbers are 1-based.
                    String[] aszHeaders = new String[5];
                    aszHeaders[0] = res.getString("IDS_Name");
                    aszHeaders[1] = res.getString("IDS_Type");
                    aszHeaders[2] = JFrameExplorer.this.getCustomFieldLabel(0, true);
                    aszHeaders[3] = JFrameExplorer.this.getCustomFieldLabel(1, true);
                    aszHeaders[4] = JFrameExplorer.this.getCustomFieldLabel(2, true);
                    // The selection is saved before the headers change so it can be put back
                    // afterwards.
                    UnitInfo[] auiSelected = JFrameExplorer.this.getUnitListSelection();
                    Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the headers in the table model");
                    ((JTable) JFrameExplorer.this.jTableUnitList).getSelectionModel().removeListSelectionListener(JFrameExplorer.this.m_lslulUnitListSelectionListener);
                    try {
                        ((AbstractTableModelUnitList) ((JTable) JFrameExplorer.this.jTableUnitList).getModel()).setColumnHeaders(aszHeaders);
                    } catch (ExceptionInvalidArgument eia) {
                        // the previous headers are kept
                    }
                    JFrameExplorer.this.restoreUnitListSelection(auiSelected, false);
                    ((JTable) JFrameExplorer.this.jTableUnitList).getSelectionModel().addListSelectionListener(JFrameExplorer.this.m_lslulUnitListSelectionListener);
                }
                boolean bCF1Modified = false;
                boolean bCF2Modified = false;
                boolean bCF3Modified = false;
                // Numbers other than 1, 2 or 3 are ignored, and repeated numbers do no harm.
                for (int n = 0; n < anCFsModified.length; n++) {
                    if (anCFsModified[n] == 1) {
                        bCF1Modified = true;
                    } else if (anCFsModified[n] == 2) {
                        bCF2Modified = true;
                    } else if (anCFsModified[n] == 3) {
                        bCF3Modified = true;
                    }
                }
                if (bCF1Modified) {
                    Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the Custom Field 1 selector button");
                    // Component updates are posted to the Swing event thread rather than made from
                    // the calling thread.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            try {
                                JFrameExplorer.this.m_jpsVspSelector.setSelectorText(3, JFrameExplorer.this.getCustomFieldLabel(0, false));
                            } catch (ExceptionInvalidArgument eia) {
                            }
                        }
                    });
                    // The labels are read here, before posting, and captured as final locals for
                    // the runnable.
                    final String szTemplate = res.getString("IDS_MenuStatus_View_CF1");
                    final String szLabelPlural = JFrameExplorer.this.getCustomFieldLabel(0, false);
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            JFrameExplorer.this.jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.format(szTemplate, new Object[] { szLabelPlural }));
                            JFrameExplorer.this.jRadioButtonMenuItemViewCF1.setText(szLabelPlural);
                        }
                    });
                }
                // The Assign To status text uses only the Custom Field 1 and Custom Field 3
                // labels, so a Custom Field 2 change leaves it alone.
                if (bCF1Modified || bCF3Modified) {
                    final String szMITemplate = res.getString("IDS_MenuStatus_Edit_AssignTo");
                    final String szLocalCF1Label = JFrameExplorer.this.getCustomFieldLabel(0, true);
                    final String szLocalCF3Label = JFrameExplorer.this.getCustomFieldLabel(2, true);
                    final String szLocalServerNameSingular = BrandingInfo.getServerNameSingular();
                    final String szLocalApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            JFrameExplorer.this.jMenuItemEditAssignTo.setStatusText(MessageFormat.format(szMITemplate, new Object[] { szLocalApplianceNameSingular,
                                szLocalServerNameSingular, szLocalCF1Label, szLocalCF3Label }));
                        }
                    });
                }
                // Only view 3 shows custom field labels in the tree, and only fields 1 and 2
                // appear there.
                if (JFrameExplorer.this.m_nSelectedView == 3 && (bCF1Modified || bCF2Modified)) {
                    // Tree changes lock on the root node.
                    synchronized (JFrameExplorer.this.m_dmtnRootNode) {
                        Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the Custom Field Labels in the tree");
                        JFrameExplorer.this.updateCustomFieldLabelsInTreeNodes(bCF1Modified, bCF2Modified);
                        JFrameExplorer.this.updateUnitSelectorPaneTitlebar();
                    }
                }
            } catch (ExceptionRequestFailed e) {
                // Any work already posted with invokeLater earlier in this try still runs after
                // the message is shown.
                String szMsg = res.getString("IDS_Could_not_update_the");
                Message.show(JFrameExplorer.this, szMsg);
            }
        }

        /**
         * Refreshes the tree and unit list after appliances change. It does nothing in view 2 and
         * only proceeds when the event is an ApplianceInfo[]. The rows shown are then re-read
         * through getCurrentUnitList.
         */
        private void handleAppliancesModifiedEvent(final Object _oEvent) {
            Trace.logInfo("handleAppliancesModifiedEvent", "Handling Appliances Modified event");
            try
            {
                // the server view is not affected by appliance changes
                if (JFrameExplorer.this.m_nSelectedView == 2) {
                    return;
                }

                // check the event object
                if (_oEvent == null) {
                     Trace.logInfo("handleAppliancesModifiedEvent", "The event object is null, was expecting ApplianceInfo[]");
                     return;
                }
                if (!(_oEvent instanceof ApplianceInfo[])) {
                    Trace.logInfo("handleAppliancesModifiedEvent", "Incorrect event object, was expecting ApplianceInfo[]");
                    return;
                }

                // lock: block out concurrent access for building the unti list
                // save the current selections in the unit list, the
                // must be reset (and resynced) if the tree is modified
                synchronized (m_objectUpdateUnitListLock)
                {
                    // update tree nodes only if the tree is visible (or would be)
                    // Remove the tree selection listener before updateUnitSelectorPane
                    UnitInfo[] aui = getUnitListSelection();
                    // The unit selection is captured before the tree changes, because updating the
                    // tree can change the selected group and so the units listed. In view 4, or
                    // with the group pane hidden, the tree is left alone.
                    if (JFrameExplorer.this.jPanelGroupSelectorPane.isVisible() &&
                        JFrameExplorer.this.m_nSelectedView != 4) {
                        updateTreeView();
                    }

                    // update the table view to show the changes
                    UnitInfo[] auiUpdates = getCurrentUnitList();
                    // remove the selection listener: block out responses to unit list selections
                    // (other than for the purpose of restoring the current unit list)
                    jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
                    // The column layout follows the selected group's node type. With the group
                    // pane hidden, the table always uses layout 1.
                    int nColumnHeaderColumnTypes;
                    if (!JFrameExplorer.this.jPanelGroupSelectorPane.isVisible()) {
                        nColumnHeaderColumnTypes = 1;
                    }
                    else {
                        GspTreeNodeInfo _gtnif = getSelectedTreeNodeInfo();
                        nColumnHeaderColumnTypes
                            = JFrameExplorer.this.getColumnHeaderTypeByNodeType(_gtnif);
                    }
                    // An ExceptionInvalidArgument is ignored here; the selection restore and the
                    // listener re-add below still run.
                    try
                    {
                        Trace.logInfo("handleAppliancesModifiedEvent", "Updating the table model with the modified units");
                        ( (AbstractTableModelUnitList) jTableUnitList.getModel()).
                                setTableData(auiUpdates, nColumnHeaderColumnTypes);
                    }
                    catch (ExceptionInvalidArgument e)
                    {
                    }

                    // reset the table selection state to show the updated selected units
                    // add the selection listener again, allow responses to unit list selections
                    restoreUnitListSelection(aui,true);
                    // The listener is re-added only after restoreUnitListSelection, so restoring
                    // the saved rows never reaches it as a user selection.
                    jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
                }
           }
           catch (ExceptionRequestFailed e)
           {
                 String strErr = res.getString("IDS_Could_Not_Update_View");
                 Message.show(JFrameExplorer.this, strErr);
           }
        }

        /**
         * Mirrors handleAppliancesModifiedEvent for servers: it does nothing in view 1 and needs a
         * ServerInfo[] event.
         */
        private void handleServersModifiedEvent(final Object _oEvent) {
            Trace.logInfo("handleServersModifiedEvent", "Handling Servers Modified event");
            try
            {
                // the appliance view is not affected by server changes
                if (JFrameExplorer.this.m_nSelectedView
                    == 1) {
                    return;
                }

                // check the event object
                if (_oEvent == null) {
                     Trace.logInfo("handleServersModifiedEvent", "The event object is null, was expecting ServerInfo[]");
                     return;
                }

                if (!(_oEvent instanceof ServerInfo[])) {
                    Trace.logInfo("handleServersModifiedEvent", "Incorrect event object, was expecting ServerInfo[]");
                    return;
                }


                // lock: block out concurrent access for building the unti list
                // save the current selections in the unit list, the
                // must be reset (and resynced) if the tree is modified
                synchronized (m_objectUpdateUnitListLock)
                {
                    // update tree nodes only if the tree is visible (or would be)
                    // Remove the tree selection listener before updateUnitSelectorPane
                    UnitInfo[] aui = getUnitListSelection();
                    if (JFrameExplorer.this.jPanelGroupSelectorPane.isVisible() &&
                        JFrameExplorer.this.m_nSelectedView != 4) {
                        updateTreeView();
                    }

                    // update the table view to show the changes
                    UnitInfo[] auiUpdates = getCurrentUnitList();
                    // remove the selection listener: block out responses to unit list selections
                    // (other than for the purpose of restoring the current unit list)
                    jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
                    int nColumnHeaderColumnTypes;
                    if (!JFrameExplorer.this.jPanelGroupSelectorPane.isVisible()) {
                        nColumnHeaderColumnTypes = 1;
                    }
                    else {
                        GspTreeNodeInfo _gtnif = getSelectedTreeNodeInfo();
                        nColumnHeaderColumnTypes
                            = JFrameExplorer.this.getColumnHeaderTypeByNodeType(_gtnif);
                    }
                    try
                    {
                        Trace.logInfo("handleServersModifiedEvent", "Updating the table model with the modified units");
                        ( (AbstractTableModelUnitList) jTableUnitList.getModel()).
                                setTableData(auiUpdates, nColumnHeaderColumnTypes);
                    }
                    catch (ExceptionInvalidArgument e)
                    {
                    }

                    //reset the table selection state to show the updated selected units
                    // add the selection listener again, allow responses to unit list selections
                    restoreUnitListSelection(aui,true);
                    jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
                }
           }
           catch (ExceptionRequestFailed e)
           {
                 String strErr = res.getString("IDS_Could_Not_Update_View");
                 Message.show(JFrameExplorer.this, strErr);
           }
        }

        /**
         * Unlike the appliance and server handlers, this one refreshes in every view and does not
         * check the event object.
         */
        private void handleDatabaseModifiedEvent(Object _oEvent) {
            Trace.logInfo("handleDatabaseModifiedEvent", "Handling Generic Database Modified event");
            try
            {
                // lock: block out concurrent access for building the unti list
                // save the current selections in the unit list, the
                // must be reset (and resynced) if the tree is modified
                synchronized (m_objectUpdateUnitListLock)
                {
                    // update tree nodes only if the tree is visible (or would be)
                    // Remove the tree selection listener before updateUnitSelectorPane
                    UnitInfo[] aui = getUnitListSelection();
                    if (JFrameExplorer.this.jPanelGroupSelectorPane.isVisible() &&
                        JFrameExplorer.this.m_nSelectedView != 4) {
                        updateTreeView();
                    }

                    // update the table view to show the changes
                    UnitInfo[] auiUpdates = getCurrentUnitList();
                    // remove the selection listener: block out responses to unit list selections
                    // (other than for the purpose of restoring the current unit list)
                    jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
                    int nColumnHeaderColumnTypes;
                    if (!JFrameExplorer.this.jPanelGroupSelectorPane.isVisible()) {
                        nColumnHeaderColumnTypes = 1;
                    }
                    else {
                        GspTreeNodeInfo _gtnif = getSelectedTreeNodeInfo();
                        nColumnHeaderColumnTypes
                            = JFrameExplorer.this.getColumnHeaderTypeByNodeType(_gtnif);
                    }
                    try
                    {
                        ( (AbstractTableModelUnitList) jTableUnitList.getModel()).
                                setTableData(auiUpdates, nColumnHeaderColumnTypes);
                    }
                    catch (ExceptionInvalidArgument e)
                    {
                    }

                    //reset the table selection state to show the updated selected units
                    // add the selection listener again, allow responses to unit list selections
                    restoreUnitListSelection(aui,true);
                    jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
                }
           }
           catch (ExceptionRequestFailed e)
           {
                 String strErr = res.getString("IDS_Could_Not_Update_View");
                 Message.show(JFrameExplorer.this, strErr);
           }
        }

        /**
         * Runs after a database load. It checks the database, re-enables the menus, resets the
         * column headers, reloads the NMM cache and rebuilds the startup view. Swing component
         * state is changed through invokeLater so it happens on the event dispatch thread.
         */
        private void handleDatabaseLoadedEvent(Object _oEvent) {
            try {

                Trace.logInfo("handleDatabaseLoadedEvent", "Handling Database Loaded event");

                // lock: block out concurrent access for building the unti list
                // save the current selections in the unit list, the
                // must be reset (and resynced) if the tree is modified
                synchronized (m_objectUpdateUnitListLock) {

                    // Initialize the database:
                    if (!initializeDatabase()) {
                        // setting the state of the menu items has to get done in a special thread
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                setInvalidDatabaseMode();
                            }
                        });

                        // Returning here skips the menu enabling, header reset, NMM reload and
                        // view rebuild below; the synchronized block releases the lock on return.
                        return;
                    }

                    enableJFrameExplorer();

                    // setting the state of the menu items has to get done in a special thread
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Every top-level menu is enabled first, then the three database items
                            // explicitly.
                            int nMenuCount = jMenuBar1.getMenuCount();
                            for (int i = 0; i < nMenuCount; i++) {
                                jMenuBar1.getMenu(i).setEnabled(true);
                            }
                            jMenuItemDatabaseLoad.setEnabled(true);
                            jMenuItemDatabaseExport.setEnabled(true);
                            jMenuItemDatabaseSave.setEnabled(true);
                            // and the panes setInvalidDatabaseMode disabled
                            Component[][] aac = { m_jpsVspSelector.getComponents(),
                                jPanelSearchBar.getComponents(), jPanelTaskButtons.getComponents() };
                            for (int i = 0; i < aac.length; i++)
                                for (int j = 0; j < aac[i].length; j++)
                                    aac[i][j].setEnabled(true);
                            jTableUnitList.setEnabled(true);
                            jTreeGroups.setEnabled(true);
                        }
                    });


                    // remove the unit list selection listener
                    jTableUnitList.getSelectionModel().removeListSelectionListener(
                        m_lslulUnitListSelectionListener);

                    try {
                    // set the unit list headers
                    updateCustomFieldLabelsCache();
                    // Five headers in column order: name, type, then the three custom field
                    // labels.
                    String[] astrColumnHeaders = new String[]{
                        res.getString("IDS_Name"),
                        res.getString("IDS_Type"),
                        JFrameExplorer.this.getCustomFieldLabel(0,true),
                        JFrameExplorer.this.getCustomFieldLabel(1,true),
                        JFrameExplorer.this.getCustomFieldLabel(2,true)};
                    try {
                        ((AbstractTableModelUnitList)jTableUnitList.getModel()).
                            setColumnHeaders(astrColumnHeaders);
                    }
                    catch (ExceptionInvalidArgument e) {
                    }
                    } finally {
                        jTableUnitList.getSelectionModel().addListSelectionListener(
                            m_lslulUnitListSelectionListener);
                    }

                }
                // The NMM cache is reloaded outside the lock. An empty NMM table gives an empty
                // array, so after this point m_aniNmmInfoCache is not null.
                try {
                    m_aniNmmInfoCache = NmmDb.getNmmList();
                }
                catch (ExceptionNoValue e) {
                    Trace.logError("JFrameExplorer:handleDatabaseLoadedEvent", "The NMM table is empty.");
                    m_aniNmmInfoCache = new NmmInfo[0];
                }



                // Load the startup view
                m_nSelectedView = getStartupView();

                // setting the state of the menu items has to get done in a special thread
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Update group view choice
                        try {
                            // Any failure here, including m_jpsVspSelector still being null, is
                            // swallowed so that the menu labels and view rebuild below still run.
                            // Selector entry 3 takes the custom field label.
                            m_jpsVspSelector.setSelected(m_nSelectedView);
                            m_jpsVspSelector.setSelectorText(
                                3,
                                JFrameExplorer.this.getCustomFieldLabel(0,false)
                            );
                        }
                        catch (Exception e) {
                        }
                        String strViewCF1 = res.getString("IDS_MenuStatus_View_CF1");
                        String strLabelCF1 = JFrameExplorer.this.getCustomFieldLabel(0,false);
                        JFrameExplorer.this.jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.
                            format(strViewCF1, new Object[]{strLabelCF1}));
                        JFrameExplorer.this.jRadioButtonMenuItemViewCF1.setText(strLabelCF1);
                        // Update context menu string for assignment
                        String strEditAssignTo = res.getString("IDS_MenuStatus_Edit_AssignTo");
                        String strLabelCF1singular = JFrameExplorer.this.getCustomFieldLabel(0,true);
                        String strLabelCF2singular = JFrameExplorer.this.getCustomFieldLabel(2,true);
                        String strLabelServerSingular = BrandingInfo.getServerNameSingular();
                        String strLabelApplianceSingular = BrandingInfo.getApplianceNameSingular();
                        // Pattern arguments: {0} is the appliance name, {1} the server name, and
                        // {2} and {3} the labels from getCustomFieldLabel(0,true) and
                        // getCustomFieldLabel(2,true).
                        JFrameExplorer.this.jMenuItemEditAssignTo.setStatusText(MessageFormat.
                            format(strEditAssignTo, new Object[]{strLabelApplianceSingular, strLabelServerSingular, strLabelCF1singular, strLabelCF2singular}));
                        updateViewMenu();
                        try {
                            // rebuild the tree and unit list contents for the
                            // loaded database
                            createSelectedView();
                        }
                        catch (ExceptionRequestFailed e) {
                            String strErr = res.getString("IDS_Could_Not_Update_View");
                            Message.show(JFrameExplorer.this, strErr);
                        }
                    }
                });



            }
            catch (ExceptionRequestFailed e) {
                 String strErr = res.getString("IDS_Could_Not_Update_View");
                 Message.show(JFrameExplorer.this, strErr);
            }
        }

        /**
         * Rebuilds the group nodes for the current view, keeping nodes that still match. It then
         * reselects the previous group if its node survived, or else the first group row.
         * m_dmtnRootNode must be set before this runs, because synchronizing on null throws
         * NullPointerException.
         */
        private void updateTreeView() throws ExceptionRequestFailed {
            // lock the tree
            synchronized (m_dmtnRootNode)
            {
                // remove selection listener for the tree
                jTreeGroups.removeTreeSelectionListener(
                    m_tslgspTreeSelectionListener);

                // save the current tree selection, if there is a group selection.
                DefaultMutableTreeNode dmtnOldTreeSelection =
                    (DefaultMutableTreeNode) jTreeGroups.
                    getLastSelectedPathComponent();

                // The tree selection listener stays removed for this whole block, so reselecting
                // here does not fire a group change. Both the normal path and the catch add it
                // back.
                try
                {
                    switch (JFrameExplorer
                            .this.m_nSelectedView
                            )
                    {
                        // View 4, or any other value, falls through with no node changes; only the
                        // selection step below runs.
                        case 1:
                            updateApplianceTreeNodes();
                            break;
                        case 2:
                            updateServerTreeNodes();
                            break;
                        case 3:
                            updateCustomField1TreeNodes();
                            break;
                    }

                    // try to restore the old tree selection
                    Enumeration enumerationTreeNodes =
                        m_dmtnRootNode.breadthFirstEnumeration();
                    DefaultMutableTreeNode treeSets = null;
                    boolean bFoundOldSelection = false;
                    // don't bother if there is no selection to restore
                    if (dmtnOldTreeSelection != null)
                    {
                        while (enumerationTreeNodes.hasMoreElements() &&
                               !bFoundOldSelection)
                        {
                            treeSets = (DefaultMutableTreeNode)
                                enumerationTreeNodes.nextElement();
                            // Nodes are matched by identity, not by name. Only a node kept by the
                            // update step can be reselected, so a group whose node was removed
                            // loses its selection.
                            if (dmtnOldTreeSelection == treeSets)
                            {
                                bFoundOldSelection = true;
                                // restore old selection
                                TreePath treePathSelection = new TreePath(
                                    treeSets.getPath());
                                jTreeGroups.setSelectionPath(
                                    treePathSelection);
                            }
                        }
                    }
                    // if there was no selection (or it couldn't be found):
                    // select the first row below the root
                    if (!bFoundOldSelection)
                    {
                        // With the root hidden, row 0 is the first group. With the root shown, row
                        // 0 is the root itself, so the first group is row 1. An empty tree is left
                        // with nothing selected.
                        if (!jTreeGroups.isRootVisible() )
                        {
                            if (jTreeGroups.getRowCount() >= 1)
                            {
                                jTreeGroups.addSelectionRow(0);
                            }
                        }
                        else
                        {
                            if (jTreeGroups.getRowCount() >= 2)
                            {
                                jTreeGroups.addSelectionRow(1);
                            }
                        }
                    }

                    // update the tree's title bar, which might change if the selection is
                    // changed
                    updateUnitSelectorPaneTitlebar();

                    // add the selection listener again.
                    jTreeGroups.addTreeSelectionListener(
                        m_tslgspTreeSelectionListener);
                }
                catch (Exception e)
                {
                    // Any failure, runtime ones included, is logged and rethrown as
                    // ExceptionRequestFailed, so the handlers show their single "could not update"
                    // message.
                    Trace.logError("ExplorerEventListenerInterface:updateTreeView","Caught an exception message=" + e.getMessage());
                    // add the selection listener again.
                    jTreeGroups.addTreeSelectionListener(
                        m_tslgspTreeSelectionListener);
                    throw new ExceptionRequestFailed();
                }
            }
        }

        /**
         * Brings the type 3 nodes in line with UnitsDb.getUniqueApplianceTypes(). Nodes whose name
         * no longer appears are removed, and missing types get a new node under the root. Matching
         * nodes are left as they are, so their identity, selection and expansion survive.
         */
        private void updateApplianceTreeNodes() throws ExceptionRequestFailed {
            // Identify & Remove Old Tree Nodes
            // Step 1: Get the current unique appliance types
            String[] asslApplGroupTypes = UnitsDb.getUniqueApplianceTypes();

            // Step 2: Get all of the appliance nodes currently in the tree.
            Vector vApplGroupNodesInTree  = new Vector();
            // Nodes are collected first and removed only after the walk, so the breadth-first
            // enumeration never runs over a tree that is changing.
            Vector vDeletableTreeNodes    = new Vector();
            Enumeration enumerationTreeNodes =
                m_dmtnRootNode.breadthFirstEnumeration();
            DefaultMutableTreeNode treeCdm  = null;
            Object objCdmUserObject         = null;
            GspTreeNodeInfo ginfoNodeInfo   = null;
            // The walk covers the whole tree, so a type 3 node at any depth is checked, but new
            // ones are only ever inserted directly under the root.
            while (enumerationTreeNodes.hasMoreElements())
            {
                treeCdm = (DefaultMutableTreeNode) enumerationTreeNodes.
                    nextElement();
                objCdmUserObject = treeCdm.getUserObject();
                if (objCdmUserObject != null &&
                    objCdmUserObject instanceof GspTreeNodeInfo)
                {
                    ginfoNodeInfo = (GspTreeNodeInfo) objCdmUserObject;
                    // appliance type node
                    if (ginfoNodeInfo.getType() ==
                        3)
                    {
                        String strNodeText = ginfoNodeInfo.getName();
                        boolean bUniqueGroup = false;
                        // verify the appliance node is still part of the current
                        // organization of appliance types.
                        for (int ii = 0; ii < asslApplGroupTypes.length; ii++)
                        {
                            // Names are compared with equals, so the match is exact and case
                            // sensitive: "Abc" and "abc" are different groups.
                            if (strNodeText.equals(asslApplGroupTypes[ii]))
                            {
                                bUniqueGroup = true;
                                break;
                            }
                        }
                        if (bUniqueGroup == false)
                        {
                            vDeletableTreeNodes.addElement(treeCdm);
                        }
                        else
                        {
                            vApplGroupNodesInTree.addElement(strNodeText);
                        }
                    }
                }
            }

            // Step 3: Remove all the outdated appliance nodes from the tree.
            DefaultTreeModel dtmGroupTree =
                (DefaultTreeModel) jTreeGroups.getModel();
            DefaultMutableTreeNode treeNodeToRemove = null;
            while (!vDeletableTreeNodes.isEmpty())
            {
                treeNodeToRemove =
                    (DefaultMutableTreeNode) vDeletableTreeNodes.
                    remove(0);
                // Removing through the DefaultTreeModel, not on the node itself, lets the JTree
                // receive the structure change event.
                dtmGroupTree.removeNodeFromParent(
                    treeNodeToRemove);
            }

            // Step 4: For each appliance type that does not have a tree node,
            // add a new node to the tree.
            for (int i = 0; i < asslApplGroupTypes.length; i++)
            {
                String strApplType = asslApplGroupTypes[i];
                boolean bNewApplType = true;
                // This is a linear scan per type, so with n types and m kept nodes it costs n*m
                // string compares. A type that repeats in asslApplGroupTypes and is absent from
                // the tree gets one node per repetition.
                for (int ii = 0; ii < vApplGroupNodesInTree.size(); ii++)
                {
                    if (strApplType.equals( (String)
                                            vApplGroupNodesInTree.
                                            elementAt(ii)))
                    {
                        bNewApplType = false;
                        break;
                    }
                }

                // If there is no node in the tree for the appliance type,
                // create a new one.
                if (bNewApplType == true)
                {
                    // create the appliance type node, and add it to the tree
                    GspTreeNodeInfo ginfoApplType = new
                        GspTreeNodeInfo(
                            3, strApplType);
                        DefaultMutableTreeNode applTypeNode =
                            new DefaultMutableTreeNode(
                                ginfoApplType);
                        insertTreeNodeAlphabetically(m_dmtnRootNode,applTypeNode);
                }
            }
        }

        /**
         * Same reconciliation as updateApplianceTreeNodes, for type 6 nodes against
         * UnitsDb.getUniqueServerTypes().
         */
        private void updateServerTreeNodes() throws ExceptionRequestFailed {
            // Identify & Remove Old Tree Nodes
            // Step 1: Get the current unique server types
            String[] asslServerGroupTypes = UnitsDb.getUniqueServerTypes();

            // Step 2: Get all of the server nodes currently in the tree.
            Vector vServerGroupNodesInTree  = new Vector();
            Vector vDeletableTreeNodes    = new Vector();
            Enumeration enumerationTreeNodes =
                m_dmtnRootNode.breadthFirstEnumeration();
            DefaultMutableTreeNode treeCdm  = null;
            Object objCdmUserObject         = null;
            GspTreeNodeInfo ginfoNodeInfo   = null;
            while (enumerationTreeNodes.hasMoreElements())
            {
                treeCdm = (DefaultMutableTreeNode) enumerationTreeNodes.
                    nextElement();
                objCdmUserObject = treeCdm.getUserObject();
                if (objCdmUserObject != null &&
                    objCdmUserObject instanceof GspTreeNodeInfo)
                {
                    ginfoNodeInfo = (GspTreeNodeInfo) objCdmUserObject;
                    // server type node
                    if (ginfoNodeInfo.getType() ==
                        6)
                    {
                        String strNodeText = ginfoNodeInfo.getName();
                        boolean bUniqueGroup = false;
                        // verify the server node is still part of the current
                        // organization of server types.
                        for (int ii = 0; ii < asslServerGroupTypes.length; ii++)
                        {
                            if (strNodeText.equals(asslServerGroupTypes[ii]))
                            {
                                bUniqueGroup = true;
                                break;
                            }
                        }
                        if (bUniqueGroup == false)
                        {
                            vDeletableTreeNodes.addElement(treeCdm);
                        }
                        else
                        {
                            vServerGroupNodesInTree.addElement(strNodeText);
                        }
                    }
                }
            }

            // Step 3: Remove all the outdated server nodes from the tree.
            DefaultTreeModel dtmGroupTree =
                (DefaultTreeModel) jTreeGroups.getModel();
            DefaultMutableTreeNode treeNodeToRemove = null;
            while (!vDeletableTreeNodes.isEmpty())
            {
                treeNodeToRemove =
                    (DefaultMutableTreeNode) vDeletableTreeNodes.
                    remove(0);
                dtmGroupTree.removeNodeFromParent(
                    treeNodeToRemove);
            }

            // Step 4: For each server type that does not have a tree node,
            // add a new node to the tree.
            for (int i = 0; i < asslServerGroupTypes.length; i++)
            {
                String strServerType = asslServerGroupTypes[i];
                boolean bNewServerType = true;
                for (int ii = 0; ii < vServerGroupNodesInTree.size(); ii++)
                {
                    if (strServerType.equals( (String)
                                            vServerGroupNodesInTree.
                                            elementAt(ii)))
                    {
                        bNewServerType = false;
                        break;
                    }
                }

                // If there is no node in the tree for the server type,
                // create a new one.
                if (bNewServerType == true)
                {
                    // create the server type node, and add it to the tree
                    GspTreeNodeInfo ginfoServerType = new
                        GspTreeNodeInfo(
                            6, strServerType);
                        DefaultMutableTreeNode applTypeNode =
                            new DefaultMutableTreeNode(
                                ginfoServerType);
                        insertTreeNodeAlphabetically(m_dmtnRootNode,applTypeNode);
                }
            }
        }

        /**
         * Same reconciliation for type 9 nodes against UnitsDb.getUniqueCustomField1Values(). Only
         * the root's direct children are inspected here, not the whole tree.
         */
        private void updateCustomField1TreeNodes() throws ExceptionRequestFailed {
            // Identify & Remove Old Tree Nodes
            // Step 1: Get the current unique custom field 1 values
            String[] asslCF1Values = UnitsDb.getUniqueCustomField1Values();

            // Step 2: Get all of the custom field 1 nodes currently in the tree.
            Vector vCF1NodesInTree  = new Vector();
            Vector vDeletableTreeNodes    = new Vector();
            Enumeration enumerationTreeNodes =
                m_dmtnRootNode.children();
            DefaultMutableTreeNode treeCdm  = null;
            Object objCdmUserObject         = null;
            GspTreeNodeInfo ginfoNodeInfo   = null;
            while (enumerationTreeNodes.hasMoreElements())
            {
                treeCdm = (DefaultMutableTreeNode) enumerationTreeNodes.
                    nextElement();
                objCdmUserObject = treeCdm.getUserObject();
                if (objCdmUserObject != null &&
                    objCdmUserObject instanceof GspTreeNodeInfo)
                {
                    ginfoNodeInfo = (GspTreeNodeInfo) objCdmUserObject;
                    // custom field 1 value node
                    if (ginfoNodeInfo.getType() ==
                        9)
                    {
                        String strNodeText = ginfoNodeInfo.getName();
                        boolean bUniqueGroup = false;
                        // verify the node is still part of the current
                        // organization of custom field 1 values.
                        for (int ii = 0; ii < asslCF1Values.length; ii++)
                        {
                            if (strNodeText.equals(asslCF1Values[ii]))
                            {
                                bUniqueGroup = true;
                                break;
                            }
                        }
                        if (bUniqueGroup == false)
                        {
                            vDeletableTreeNodes.addElement(treeCdm);
                        }
                        else
                        {
                            vCF1NodesInTree.addElement(strNodeText);
                        }
                    }
                }
            }

            // Step 3: Remove all the outdated custom field 1 nodes from the tree.
            DefaultTreeModel dtmGroupTree =
                (DefaultTreeModel) jTreeGroups.getModel();
            DefaultMutableTreeNode treeNodeToRemove = null;
            while (!vDeletableTreeNodes.isEmpty())
            {
                treeNodeToRemove =
                    (DefaultMutableTreeNode) vDeletableTreeNodes.
                    remove(0);
                dtmGroupTree.removeNodeFromParent(
                    treeNodeToRemove);
            }

            // Step 4: For each custom field 1 value that does not have a tree node,
            // add a new node to the tree.
            for (int i = 0; i < asslCF1Values.length; i++)
            {
                String strCF1Value = asslCF1Values[i];
                boolean bNewCF1Value = true;
                for (int ii = 0; ii < vCF1NodesInTree.size(); ii++)
                {
                    if (strCF1Value.equals( (String)
                                            vCF1NodesInTree.
                                            elementAt(ii)))
                    {
                        bNewCF1Value = false;
                        break;
                    }
                }

                // If there is no node in the tree for the custom field 1 value,
                // create a new one.
                if (bNewCF1Value == true)
                {
                    // create the custom field1 type node, and add it to the tree
                    GspTreeNodeInfo ginfoCF1Type = new
                        GspTreeNodeInfo(
                            9, strCF1Value);
                        // Each new type 9 node gets one type 10 child, labelled with the "All"
                        // text plus a custom field label. That child carries the parent's value
                        // under the key "Custom Field 1 Value". A type 9 node that is kept is left
                        // untouched, child included.
                        DefaultMutableTreeNode applTypeNode =
                            new DefaultMutableTreeNode(
                                ginfoCF1Type,true); // allowschildren=true
                        insertTreeNodeAlphabetically(m_dmtnRootNode,applTypeNode);

                        // create the custom field 1 node child node
                        String strViewCF1 = JFrameExplorer.this.getCustomFieldLabel(1,false);
                        String strCF1Child = res.getString("IDS_All") + " " + strViewCF1;
                        GspTreeNodeInfo ginfoCF1TypeChild = new
                            GspTreeNodeInfo(
                                10, strCF1Child);
                        ginfoCF1TypeChild.putValue("Custom Field 1 Value", strCF1Value);
                        applTypeNode.add(new DefaultMutableTreeNode(ginfoCF1TypeChild));
                       }
            }

            // update custom field 2 tree nodes too!
            updateCustomField2TreeNodes();
        }

		/**
		 * Reconciles the children of type 11 under each top-level node of type 9 with the values
		 * from UnitsDb. For example, children "A" and "B" with database values "B" and "C" leave
		 * "B" in place, remove "A" and add "C". Names are compared with equals, so the match is
		 * case-sensitive. Nodes of any other type, at either level, are left untouched.
		 */
		private void updateCustomField2TreeNodes() throws ExceptionRequestFailed
		{
			// for each custom field 1 tree node...
			for (Enumeration eTopLevelChildren = m_dmtnRootNode.children(); eTopLevelChildren.hasMoreElements();)
			{
				DefaultMutableTreeNode dmtnTopLevelChild = (DefaultMutableTreeNode)eTopLevelChildren.nextElement();
				Object objUserObject = dmtnTopLevelChild.getUserObject();
				if (objUserObject == null || (objUserObject instanceof GspTreeNodeInfo) == false)
				{
					continue;
				}
				GspTreeNodeInfo gspTreeNodeInfo = (GspTreeNodeInfo)objUserObject;
				if (gspTreeNodeInfo.getType() != 9)
				{
					continue;
				}
				String szCustomField1Value = gspTreeNodeInfo.getName();

				// get a list of the unique custom field 2 values for this custom field 1 value
				String[] sCustomField2Values = UnitsDb.getUniqueCustomField2Values(szCustomField1Value);

				// For this custom field 1 tree node, get a list of it's existing custom field 2
				// child nodes to see which have been added and which have been deleted.
				// Create a vector so we can track the nodes that have been deleted and
				// possibly added.
				Vector vecChildrenDeleted = new Vector();
				// Holds the names of surviving children, not the nodes, because the add loop below
				// only compares strings.
				Vector vecChildrenNotDeleted = new Vector();
				for (Enumeration eSecondLevelChildren = dmtnTopLevelChild.children(); eSecondLevelChildren.hasMoreElements();)
				{
					DefaultMutableTreeNode dmtnSecondLevelChild = (DefaultMutableTreeNode)eSecondLevelChildren
							.nextElement();
					Object objUserObj = dmtnSecondLevelChild.getUserObject();
					if (objUserObj == null || (objUserObj instanceof GspTreeNodeInfo) == false)
					{
						continue;
					}
					GspTreeNodeInfo gspTreeNodeInfo2 = (GspTreeNodeInfo)objUserObj;
					if (gspTreeNodeInfo2.getType() != 11)
					{
						continue;
					}
					String szCustomField2Value = gspTreeNodeInfo2.getName();
					boolean bTreeNodeExists = false;
					for (int nIndex = 0; nIndex < sCustomField2Values.length; ++nIndex)
					{
						if (szCustomField2Value.equals(sCustomField2Values[nIndex]) == true)
						{
							bTreeNodeExists = true;
							break;
						}
					}
					if (bTreeNodeExists == false)
					{
						vecChildrenDeleted.addElement(dmtnSecondLevelChild);
					}
					else
					{
						vecChildrenNotDeleted.addElement(szCustomField2Value);
					}
				}

				// remove the extraneous nodes...
				DefaultTreeModel dtmModel = (DefaultTreeModel)jTreeGroups.getModel();
				// Stale nodes are removed only after the children enumeration has finished, so the
				// enumeration is never walked while its node list shrinks. Removing through the
				// model notifies the JTree of each removal.
				while (vecChildrenDeleted.isEmpty() == false)
				{
					DefaultMutableTreeNode dmtnNode = (DefaultMutableTreeNode)vecChildrenDeleted.remove(0);
					dtmModel.removeNodeFromParent(dmtnNode);
				}

				// now add the needed nodes...
				for (int nIndex = 0; nIndex < sCustomField2Values.length; ++nIndex)
				{
					String szCustomField2Value = sCustomField2Values[nIndex];

					// see if this custom field value needs to be added as a node
					boolean bTreeNodeExists = false;
					for (int nIdx = 0; nIdx < vecChildrenNotDeleted.size(); ++nIdx)
					{
						String szNodeValue = (String)vecChildrenNotDeleted.elementAt(nIdx);
						if (szCustomField2Value.equals(szNodeValue) == true)
						{
							bTreeNodeExists = true;
							break;
						}
					}
					if (bTreeNodeExists == false)
					{
						GspTreeNodeInfo gspTreeNodeInfo2 = new GspTreeNodeInfo(11, szCustomField2Value);

						// put the parent custom field 1 field value
						gspTreeNodeInfo2.putValue("Custom Field 1 Value", szCustomField1Value);
						DefaultMutableTreeNode dmtnSecondLevelNode = new DefaultMutableTreeNode(gspTreeNodeInfo2);
						// Only missing values get new nodes, placed in alphabetical position.
						// Existing nodes keep their place and their expansion.
						insertTreeNodeAlphabetically(dmtnTopLevelChild, dmtnSecondLevelNode);
					}
				}
			}
		}
    }

	/**
	 * This class is the abstract action for window selection from the window menu.
	 * 
	 * 
	 */
	private class AbstractActionWindowMenuItem extends AbstractAction
	{
		private ViewPlusWindow m_vpw;

		/**
		 * This is the only constructor for the class.
		 * 
		 */
		public AbstractActionWindowMenuItem(ViewPlusWindow vpw)
		{
			m_vpw = vpw;
		}

		public void actionPerformed(ActionEvent ae)
		{
			Trace.logInfo("AbstractActionWindowMenuItem:actionPerformed", "about to bring window to front="
					+ m_vpw.getWindowName());
			Window w = m_vpw.getWindow();
			// An iconified frame is restored to NORMAL first, because toFront alone does not
			// deiconify it.
			if (w instanceof Frame)
			{
				if (((Frame)w).getState() == Frame.ICONIFIED)
				{
					((Frame)w).setState(Frame.NORMAL);
				}
			}
			w.toFront();
			w.requestFocus();
		}
	}

	/**
	 * This class is for the abstract document for the search field.
	 * 
	 * 
	 */
	private class DefaultStyledDocumentSearchTextField extends DefaultStyledDocument
	{
		private int m_nMaxCharacters = 0;

		public DefaultStyledDocumentSearchTextField(int nMaxCharacters)
		{
			m_nMaxCharacters = nMaxCharacters;
		}

		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
		{
			// An insert that would exceed the limit is rejected whole, not truncated. With a limit
			// of 10 and 8 characters present, pasting 3 characters inserts nothing and beeps.
			if ((getLength() + str.length()) <= m_nMaxCharacters)
			{
				super.insertString(offset, str, a);
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * This class is a document listener for the text field. It listens for activity
	 * within the text and when there is text in the field the enabled state of the
	 * button is true.
	 * 
	 * 
	 */
	private class DocumentListenerSearchTextField implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			// The search button is enabled exactly when the field holds at least one character.
			// changedUpdate is left empty because attribute changes do not alter the text.
			if (jTextFieldSearch.getText().length() == 0)
			{
				jButtonSearch.setEnabled(false);
			}
			else
			{
				jButtonSearch.setEnabled(true);
			}
		}

		public void removeUpdate(DocumentEvent e)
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

		public void changedUpdate(DocumentEvent e)
		{
		}
	}

	/**
	 * This class is the abstract action for the view selector button which view is to
	 * be used when a view changes.
	 * 
	 * 
	 */
	private class AbstractActionViewSelectorButton extends AbstractAction
	{
		public AbstractActionViewSelectorButton()
		{
		}

		public void actionPerformed(ActionEvent ae)
		{
			try
			{
				// Choosing the view that is already shown does nothing, so the tree is not rebuilt
				// needlessly.
				if (m_nSelectedView == m_jpsVspSelector.getSelection())
				{
					return;
				}
				Trace.logInfo("AbstractActionViewSelectorButton:actionPerformed", "changing the view");
				// The new view number is stored before the rebuild, because ThreadCreateTreeNodes
				// switches on m_nSelectedView.
				m_nSelectedView = m_jpsVspSelector.getSelection();
				updateViewMenu();
				createSelectedView();
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError("AbstractActionViewSelectorButton:actionPerformed", "caught an exception");
				String szMessage = res.getString("IDS_Could_not_properly");
				Message.show(JFrameExplorer.this, szMessage);
			}
			catch (ExceptionNoValue envException)
			{
				// no selector is selected, so no action is taken.
				Trace.logError("AbstractActionViewSelectorButton:actionPerformed",
						"caught ExceptionNoValue because a selector was not selected");
			}

		}
	}

	/**
	 * This class is the continuous thread that is called to create the tree view.
	 * Depending on which tree view is selected this thread creates that view and populates
	 * all the necessary nodes.
	 * 
	 * 
	 */
	private class ThreadCreateTreeNodes extends ThreadContinuous
	{
		ThreadCreateTreeNodes()
		{
			super(0);
		}

		public void performTask()
		{
			// The rebuild holds the lock on the root node object, which is cleared and refilled
			// but never replaced, so every rebuild locks the same object. The selection listener
			// is detached first so that clearing and reloading the tree does not trigger
			// updateUnitList for every intermediate state.
			synchronized (m_dmtnRootNode)
			{
				try
				{
					showBusyCursor();

					disableJFrameExplorer();
					jTreeGroups.removeTreeSelectionListener(m_tslgspTreeSelectionListener);

					// clear the root node of all children
					m_dmtnRootNode.removeAllChildren();

					// clear the user object of the root node
					m_dmtnRootNode.setUserObject(null);

					((DefaultTreeModel)jTreeGroups.getModel()).reload();

					// depending on which view is selected, call the creator to
					// update the tree nodes
					String szRootTitle;
					switch (m_nSelectedView)
					{
						case 2:
						{
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Servers Tree View");
							szRootTitle = BrandingInfo.getServerNamePlural();
							ExplorerTreeViewCreator.createServersTreeView(m_dmtnRootNode, szRootTitle, true);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes",
									"back from the call to create the Servers Tree View");
						}
						break;

						case 3:
						{
							String sCustomField1Label = getCustomFieldLabel(0, false);
							String sCustomField2Label = getCustomFieldLabel(1, false);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Custom Field 1 Tree View");
							ExplorerTreeViewCreator.createCustomField1TreeView(m_dmtnRootNode, sCustomField1Label,
									sCustomField2Label, true);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from the call to create Custom Field 1 Tree View");
						}
						break;

						case 4:
						{
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Folders tree view");
							ExplorerTreeViewCreator.createFoldersTreeView(m_dmtnRootNode, true);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from call the to create Folders Tree View");
						}
						break;

						default:
						{
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Appliances Tree View");
							szRootTitle = BrandingInfo.getApplianceNamePlural();
							ExplorerTreeViewCreator.createAppliancesTreeView(m_dmtnRootNode, szRootTitle, true);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from the call to create the Appliances Tree View");
						}
						break;
					} // switch (m_nSelectedView)

				}
				catch (ExceptionRequestFailed erf)
				{
					String szMessage = res.getString("IDS_Could_not_create_all");
					Message.show(JFrameExplorer.this, szMessage);
				}

				// expand the root path then set the selection.
				jTreeGroups.expandPath(new TreePath(m_dmtnRootNode.getPath()));
				jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);
				// When the root row is visible it is row 0, so the first child is row 1. Because
				// the listener is already reattached, this one selection triggers a single
				// updateUnitList. An empty tree gets no selection.
				if (jTreeGroups.isRootVisible() == false)
				{
					if (jTreeGroups.getRowCount() >= 1)
					{
						jTreeGroups.addSelectionRow(0);
					}
				}
				else
				{
					if (jTreeGroups.getRowCount() >= 2)
					{
						jTreeGroups.addSelectionRow(1);
					}
				}
				showNormalCursor();

				enableJFrameExplorer();
				grabFocusSafely(jTableUnitList);
				this.stopThread();
			}
		}
	}

	/**
	 * This class is the continuous thread to check the timeout for the list. When it has
	 * expired, the typed search key is reset.
	 * 
	 * 
	 */
	private class ThreadCheckListTypingTimeout extends Thread
	{
		boolean m_bListIsFocus = true;

		private ThreadCheckListTypingTimeout()
		{
			// The thread starts as soon as it is constructed, so callers must not call start()
			// again.
			start();
		}

		public void setListIsFocus(boolean bListIsFocus)
		{
			m_bListIsFocus = bListIsFocus;
		}

		/**
		 * Main thread continuous process
		 * 
		 */
		public void run()
		{
			// The loop ends only after setListIsFocus(false); an interrupt just cuts one sleep
			// short.
			while (m_bListIsFocus == true)
			{
				// Post-decrement compares the old value, so 10 down to 0 passes 11 checks before
				// the reset.
				if (m_nNewListCharTypedIntervalCountdown-- <= 0)
				{
					if (m_szListSelectByTyping.length() > 0)
					{
						Trace.logInfo("JFrameExplorer:ThreadCheckListTypingTimeout",
								"Clearing m_szListSelectByTyping due to timeout");
					}
					m_szListSelectByTyping = "";
					m_nNewListCharTypedIntervalCountdown = 10;
				}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException ie)
				{
				}
			}
			Trace.logInfo("JFrameExplorer:ThreadCheckListTypingTimeout",
					"JFrameExplorer:ThreadCheckListTypingTimeout leaving thread");
		}
	}

	/**
	 * This popup menu clears its selection and removes its key adapter from the frame
	 * when it is hidden.
	 * 
	 * 
	 */
	class JPopupMenuKeyListener extends JPopupMenu
	{
		KeyAdapter m_keyAdapter;

		JPopupMenuKeyListener()
		{
		}

		public void setVisible(boolean bShow)
		{
			// Only a real hide of a visible menu clears the selection and detaches the key
			// adapter. This way the next showing starts with no highlighted item, and a repeated
			// hide does not remove the adapter twice.
			if (bShow == false && isVisible() == true)
			{
				((DefaultSingleSelectionModel)getSelectionModel()).clearSelection();
				JFrameExplorer.this.removeKeyListener(m_keyAdapter);
			}
			super.setVisible(bShow);
		}

		public void setKeyAdapter(KeyAdapter adapter)
		{
			m_keyAdapter = adapter;
		}
	}

	/**
	 * This class is the continuous thread for updating the list of Units.
	 * 
	 * 
	 */
	private class ThreadUpdateUnitList extends ThreadContinuous
	{
		ThreadUpdateUnitList()
		{
			super(0);
		}

		/**
		 * Rebuilds the unit list and restores the list selection.
		 * 
		 */
		public void performTask()
		{
			// The list selection listener is detached while the table data is replaced, so the
			// rebuild does not call updateTaskButtons for each change. It is reattached after the
			// catch, so this also happens when the update fails.
			synchronized (m_objectUpdateUnitListLock)
			{
				((JTable)jTableUnitList).getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
				try
				{
					showBusyCursor();
					disableJFrameExplorer();
					if (jPanelGroupSelectorPane.isVisible() == false)
					{
						Trace.logInfo("ThreadUpdateUnitList:performTask",
								"The Group Selector Pane is hidden, calling updateUnitLIstByView");
						updateUnitListByView();
					}
					else
					{
						Trace.logInfo("ThreadUpdateUnitList:performTask",
								"The Group Selector Pane is visible, calling udpateUnitListByViewAndGroup");
						udpateUnitListByViewAndGroup();
					}
				}
				catch (ExceptionRequestFailed erf)
				{
					String szMessage = res.getString("IDS_Could_not_add_all_of");
					Message.show(JFrameExplorer.this, szMessage);
				}
				((JTable)jTableUnitList).getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
				// An empty table gets no selection, but the task buttons are still refreshed so
				// they match the empty list.
				if (((JTable)jTableUnitList).getRowCount() != 0)
				{
					((JTable)jTableUnitList).getSelectionModel().setSelectionInterval(0, 0);
					updateTaskButtons();
				}
				else
				{
					updateTaskButtons();
				}
				updateStatusBar();
				updateUnitSelectorPaneTitlebar();
				showNormalCursor();
				enableJFrameExplorer();
				resetSearchBar();

				// grab focus might have been lost
				if (jPanelGroupSelectorPane.isVisible() == false)
				{
					grabFocusSafely(jTableUnitList);
				}

				this.stopThread();
			}
		}

		/**
		 * This method updates the unit list depending on which view is selected.
		 * 
		 */
		private void updateUnitListByView() throws ExceptionRequestFailed
		{
			UnitInfo[] vecUnitInfo = getUnitListByView();
			try
			{
				((AbstractTableModelUnitList)((JTable)jTableUnitList).getModel()).setTableData(vecUnitInfo, 1);
			}
			catch (ExceptionInvalidArgument eia)
			{
			}
		}

		/**
		 * This method updates the unit list depending on which view is selected and on which tree node
		 * is selected.
		 * 
		 */
		private void udpateUnitListByViewAndGroup() throws ExceptionRequestFailed
		{
			GspTreeNodeInfo gspTreeNodeInfo = getSelectedTreeNodeInfo();
			UnitInfo[] vecUnitInfo = getUnitListByNodeType(gspTreeNodeInfo);

			// The column layout follows the selected node's type. The view-only path always uses
			// layout 1.
			int nTableColumnModel = getColumnHeaderTypeByNodeType(gspTreeNodeInfo);

			try
			{
				((AbstractTableModelUnitList)((JTable)jTableUnitList).getModel()).setTableData(vecUnitInfo,
						nTableColumnModel);
			}
			catch (ExceptionInvalidArgument eia)
			{
			}
		}
	}

}
