package com.valtarex.viewplus.explorer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JButtonTask;
import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.gui.panels.JWindowSplash;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ShowDuplicateApp;
import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.NmmInfo;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusService;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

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
                m_vpsViewPlusService.shutdown();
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

}
