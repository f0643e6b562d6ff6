/*
 * Shows a remote appliance's video in a Swing frame, forwards focus, keyboard-lock and mouse-wheel
 * state to the session, and maps window resizes onto a fixed ladder of video sizes and decimation
 * factors. The constructors try to load the Win32 helper, register with the session, build the
 * panel, scroll pane, key listener, toolbar, listeners and menus, then start a background thread
 * that waits for the session's first keyboard/mouse status. Every size change, whether from a menu
 * item, a user drag (componentResized) or an external request (inquireNewSize then setNewSize),
 * ends in rescaleVideo or rescaleVideoNoWindowResize, which stop the video, flush input,
 * reinitialize, persist the new pane size and restart. Activation and focus events switch the
 * panel's video queue sleep time, send focus control to the session and flip the toolbar's focus
 * manager state. The volatile waiting flag is written by the background thread and read by
 * setKeyboardLocks on the event thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.win32.InterfaceMouseWheelListener;
import com.valtarex.lib.win32.Win32Library;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;


/**
 * The frame receives native mouse-wheel callbacks through notifyMouseWheel once addNotify has
 * installed the hook, and exposes inquireNewSize and setNewSize so that outside code can propose
 * and then apply bounds that fit the video size ladder.
 */
public class JFrameViewer extends JFrame
  implements InterfaceViewWindow, InterfaceMouseWheelListener, InterfaceWindowManager 
{
  /**
   * Trace context shared by every log call in this class except the help loader, which logs under
   * "Help".
   */
  private final static String TRACE_CONTEXT = "VideoViewerTrace";
  /**
   * Loaded once when the class initializes, so a missing bundle fails class loading rather than a
   * single lookup; each getString on a missing key throws MissingResourceException.
   */
  static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");
  private InterfaceApplianceSession m_applianceSession;
  private JPanelAppliance m_appliancePanel;
  private JScrollPane m_applianceScrollPane;
  private DSKeyListener m_dsKeyListener;
  /**
   * Frame size that initWindow last computed; componentResized compares the current size against
   * it to tell growth from shrinking, and terminate sets it to null.
   */
  private Dimension m_sizeFrame;
  private JToolbarDSViewer m_toolbar;
  /**
   * Starts true so that setKeyboardLocks pushes no lock states until the background thread sees
   * the session's initial keyboard/mouse status; volatile because that thread writes it while the
   * event thread reads it.
   */
  private volatile boolean m_bWaitingForInitialKBMouseStatus = true;

  /**
   * The menu bar also holds the toolbar, so its height is added to every frame-size and subtracted
   * from every content-size calculation below.
   */
  private JMenuBar jMenuBarViewer = new JMenuBar();
  private JMenu jMenuFile = new JMenu();
  private JMenuItem jMenuItemExit = new JMenuItem();
  private JMenu jMenuView = new JMenu();
  private JMenu jMenuMacros = new JMenu();
  private JMenu jMenuTools = new JMenu();
  private JMenu jMenuHelp = new JMenu();
  private JMenuItem jMenuItemRefresh = new JMenuItem();
  private JMenuItem jMenuItemFullScreen = new JMenuItem();
  /**
   * Its selected state picks the branch taken in componentResized, inquireNewSize and setNewSize;
   * while it is selected the manual scale submenu is disabled.
   */
  private JCheckBoxMenuItem jMenuItemAutoScale = new JCheckBoxMenuItem();
  private JMenu jMenuManualScale = new JMenu();
  /**
   * These seven items share no button group; setViewSizeMenuItems clears all of them and selects
   * one according to a width.
   */
  private JRadioButtonMenuItem jMenuItem1KX768 = new JRadioButtonMenuItem();
  private JRadioButtonMenuItem jMenuItem960x720 = new JRadioButtonMenuItem();
  private JRadioButtonMenuItem jMenuItem896x672 = new JRadioButtonMenuItem();
  private JRadioButtonMenuItem jMenuItem832x624 = new JRadioButtonMenuItem();
  private JRadioButtonMenuItem jMenuItem768x576 = new JRadioButtonMenuItem();
  private JRadioButtonMenuItem jMenuItem704x528 = new JRadioButtonMenuItem();
  private JRadioButtonMenuItem jMenuItem640x480 = new JRadioButtonMenuItem();
  private JMenuItem jMenuItemConfigure = new JMenuItem();
  private JMenuItem jMenuItemAutomaticVideoAdjust = new JMenuItem();
  private JMenuItem jMenuItemManualVideoAdjust = new JMenuItem();
  private JMenuItem jMenuItemSessionOptions = new JMenuItem();
  private JMenuItem jMenuItemContentsAndIndex = new JMenuItem();
  private JMenuItem jMenuItemAbout = new JMenuItem();
  
    /**
     * Stays null when the native library fails to link; every use in this class except the public
     * getHWND sits behind a check of m_bWin32LibraryLoaded.
     */
    private Win32Library m_libWin32;  //win32 library
    /**
     * True only when the helper object was created and it reports its native library as loaded; it
     * picks between native calls and plain AWT/Toolkit fallbacks throughout.
     */
    private boolean m_bWin32LibraryLoaded = false;

    /**
     * Native handle captured in addNotify and passed back in removeNotify so the same window is
     * unhooked; 0 until addNotify runs.
     */
    private int m_nHWND = 0;
    /**
     * Set by the first initWindow call so that only that call re-hides a frame it had to show to
     * measure its insets.
     */
    private boolean m_bInitRun = false;
  
  /**
   * Builds its own panel and does not call initWindow, initToolbar or setKeyboardLocks, so the
   * panel stays uninitialized until a caller runs initWindow.
   */
  public JFrameViewer(InterfaceApplianceSession applianceSession) 
  {
    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor)");

	  //create the library
	  try 
	  {
		  m_libWin32 = new Win32Library();
	  }
	  catch (UnsatisfiedLinkError e)
	  {
		  Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
	  }
    // Checking for null first keeps a failed link from throwing here.
    m_bWin32LibraryLoaded = m_libWin32 != null && m_libWin32.isWin32LibLoaded();
    
    m_applianceSession = applianceSession;
    m_applianceSession.registerWindow(this);
    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor) after registerWindow");  
    // A null or empty session title falls back to the localized default title.
    if (m_applianceSession.getTitle()!=null && m_applianceSession.getTitle().length()!=0)
    {
      setTitle(m_applianceSession.getTitle());
    }
    else
    {
      setTitle(RES.getString("IDS_Video_Session_Viewer"));  //$NON-NLS-1$
    }
    setIconImage(new ImageIcon(JFrameViewer.class.getResource("images/connectvideo16.gif")).getImage());  //$NON-NLS-1$
    getContentPane().setLayout(new BorderLayout(0,0));
    m_appliancePanel = new JPanelAppliance();
    m_applianceScrollPane = new JScrollPane(m_appliancePanel,
                                           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // The string "Center" is the BorderLayout center constraint, so the scroll pane fills the
    // space left by the menu bar.
    getContentPane().add("Center", m_applianceScrollPane); //$NON-NLS-1$

    // The same key listener instance is handed to the toolbar below, so frame keys and toolbar
    // keys go through one object tied to the session.
    m_dsKeyListener = new DSKeyListener(m_applianceSession);
    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor) adding key listener:" + m_dsKeyListener);  //$NON-NLS-1$
    addKeyListener(m_dsKeyListener);

    m_toolbar = new JToolbarDSViewer(m_dsKeyListener);

    addWindowListener(new ApplianceWindowListener());
    addComponentListener(new ApplianceComponentListener());
    // Whatever size the frame has at this point; initWindow replaces it with the computed frame
    // size.
    m_sizeFrame = new Dimension(getSize());
    try 
    {
      // Any exception from menu setup, such as an empty mnemonic string, is logged and
      // construction continues with whatever part of the menu was built.
      jbInit();
    }
    catch(Exception e) 
    {
      Trace.logError(TRACE_CONTEXT, "jbInit error", e);  //$NON-NLS-1$
    }
    
    // The thread starts itself in its constructor, so it runs concurrently from here on and needs
    // no reference kept.
    new ThreadWaitForInitialKBMouseStatus(this);
  }

  /**
   * Wraps an existing panel, makes this frame the session's appliance window, and sizes itself at
   * once from the session's stored pane size, video size and decimation factor.
   */
  public JFrameViewer(JPanelAppliance appliancePanel,InterfaceApplianceSession applianceSession) 
  {
    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor)");

	  //create the library
	  try 
	  {
		  m_libWin32 = new Win32Library();
	  }
	  catch (UnsatisfiedLinkError e)
	  {
		  Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
	  }
    m_bWin32LibraryLoaded = m_libWin32 != null && m_libWin32.isWin32LibLoaded();
    
    m_applianceSession = applianceSession;
    m_applianceSession.setApplianceWindow(this);

    // Read before registerWindow; the values from this object feed the initWindow call below.
    ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
    m_applianceSession.registerWindow(this);
    if (m_applianceSession.getTitle()!=null && m_applianceSession.getTitle().length()!=0)
    {
      setTitle(m_applianceSession.getTitle());
    }
    else
    {
      setTitle(RES.getString("IDS_Video_Session_Viewer"));  //$NON-NLS-1$
    }
    setIconImage(new ImageIcon(JFrameViewer.class.getResource("images/connectvideo16.gif")).getImage());  //$NON-NLS-1$

    this.getContentPane().setLayout(new BorderLayout(0,0));

    this.m_appliancePanel = appliancePanel;
    // Default scroll bar policies are used here; initWindow sets them explicitly from the
    // decimation factor.
    m_applianceScrollPane = new JScrollPane(m_appliancePanel);
    this.getContentPane().add("Center", m_applianceScrollPane); //$NON-NLS-1$

    m_dsKeyListener = new DSKeyListener(m_applianceSession);
    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor) adding key listener:" + m_dsKeyListener);  //$NON-NLS-1$
    addKeyListener(m_dsKeyListener);

    m_toolbar = new JToolbarDSViewer(m_dsKeyListener);

    addWindowListener(new ApplianceWindowListener());
    addComponentListener(new ApplianceComponentListener());
    m_sizeFrame = new Dimension(getSize());
    try 
    {
      jbInit();
    }
    catch(Exception e) 
    {
      Trace.logError(TRACE_CONTEXT, "jbInit error", e);  //$NON-NLS-1$
    }
    
    // The stored pane size is passed as the bitmap size with origin 0,0, so the frame is sized to
    // the pane divided by the decimation factor plus decorations.
    initWindow(m_applianceSession,0,0,sessionInfo.getPanedWidth(),sessionInfo.getPanedHeight(),
               sessionInfo.getVideoWidth(),sessionInfo.getVideoHeight(),sessionInfo.getDecimationFactor());
    m_toolbar.initToolbar(m_applianceSession,m_appliancePanel);

    // The waiting flag is still true here because the status thread has not been started yet, so
    // this call only logs.
    setKeyboardLocks();

    new ThreadWaitForInitialKBMouseStatus(this);
  }

  /**
   * Builds the menus and listeners; DO_NOTHING_ON_CLOSE makes the close box go only through
   * windowClosing, which calls terminate.
   */
  private void jbInit() throws Exception 
  {
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.setJMenuBar(jMenuBarViewer);
     

    // Runs before any item is added, so the View menu begins with a separator.
    jMenuView.addSeparator();

    // While a menu is open the toolbar's focus manager is marked not active and it is re-marked
    // active on deselect or cancel.
    jMenuView.addMenuListener(new MenuListenerReceiveKeys());
    jMenuView.setText(RES.getString("IDS_View")); //$NON-NLS-1$
     
    jMenuFile.setText(RES.getString("IDS_File")); //$NON-NLS-1$     
    jMenuFile.addMenuListener(new MenuListenerReceiveKeys());

    // charAt(0) throws StringIndexOutOfBoundsException on an empty resource string; the
    // constructor's catch then logs it and the remaining menu setup is skipped.
    jMenuItemExit.setMnemonic(RES.getString("IDS_Exit_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemExit.setText(RES.getString("IDS_Exit")); //$NON-NLS-1$
    jMenuItemExit.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItemExit_actionPerformed(e);
        }
      }
    );
     
    jMenuMacros.setText(RES.getString("IDS_Macros")); //$NON-NLS-1$
    // Marks the toolbar's focus manager not active before rebuilding the macro list, so the list
    // reflects the macro group selected at the time the menu opens.
    jMenuMacros.addMenuListener(new MenuListener() 
      {
      public void menuSelected(MenuEvent e) 
        {
          m_toolbar.setFocusManagerWeAreNotActive();
          jMenuMacros_menuSelected(e);        
        }
      public void menuDeselected(MenuEvent e)
        {
          m_toolbar.setFocusManagerWeAreActive();
        }
      public void menuCanceled(MenuEvent e)
        {
          m_toolbar.setFocusManagerWeAreActive();
        }     
      }  
    );

    jMenuTools.setText(RES.getString("IDS_Tools")); //$NON-NLS-1$
    jMenuTools.addMenuListener(new MenuListenerReceiveKeys());

    jMenuHelp.setText(RES.getString("IDS_Help")); //$NON-NLS-1$
    jMenuHelp.addMenuListener(new MenuListenerReceiveKeys());

    jMenuItemRefresh.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/refreshscreen16.gif"))); //$NON-NLS-1$
    jMenuItemRefresh.setMnemonic(RES.getString("IDS_Refresh_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemRefresh.setText(RES.getString("IDS_Refresh")); //$NON-NLS-1$
    jMenuItemRefresh.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItemRefresh_actionPerformed(e);
        }
      }
    );

    jMenuItemFullScreen.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/fullscreen16.gif"))); //$NON-NLS-1$
    jMenuItemFullScreen.setMnemonic(RES.getString("IDS_Full_Screen_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemFullScreen.setText(RES.getString("IDS_Full_Screen")); //$NON-NLS-1$
    
    jMenuItemFullScreen.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItemFullScreen_actionPerformed(e);
        }
      }
    );

    jMenuItemAutoScale.setMnemonic(RES.getString("IDS_Auto_Scale_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemAutoScale.setText(RES.getString("IDS_Auto_Scale")); //$NON-NLS-1$
    jMenuItemAutoScale.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
        jMenuItemAutoScale_actionPerformed(e);
        }
      }
    );

    jMenuManualScale.setMnemonic(RES.getString("IDS_Manual_Scale_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuManualScale.setText(RES.getString("IDS_Manual_Scale")); //$NON-NLS-1$

    jMenuItem1KX768.setMnemonic(RES.getString("IDS_1024x768_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItem1KX768.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItem1KX768_actionPerformed(e);
        }
      }
    );
    jMenuItem1KX768.setText(RES.getString("IDS_1024x768")); //$NON-NLS-1$

    jMenuItem960x720.setMnemonic(RES.getString("IDS_960x720_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItem960x720.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItem960x720_actionPerformed(e);
        }
      }
    );
    jMenuItem960x720.setText(RES.getString("IDS_960x720")); //$NON-NLS-1$

    jMenuItem896x672.setMnemonic(RES.getString("IDS_896x672_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItem896x672.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItem896x672_actionPerformed(e);
        }
      }
    );
    jMenuItem896x672.setText(RES.getString("IDS_896x672")); //$NON-NLS-1$

    jMenuItem832x624.setMnemonic(RES.getString("IDS_832x624_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItem832x624.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItem832x624_actionPerformed(e);
        }
      }
    );
    jMenuItem832x624.setText(RES.getString("IDS_832x624")); //$NON-NLS-1$
    
    jMenuItem768x576.setMnemonic(RES.getString("IDS_768x576_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItem768x576.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItem768x576_actionPerformed(e);
        }
      }
    );
    jMenuItem768x576.setText(RES.getString("IDS_768x576")); //$NON-NLS-1$
    
    jMenuItem704x528.setMnemonic(RES.getString("IDS_704x528_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItem704x528.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItem704x528_actionPerformed(e);
        }
      }
    );
    jMenuItem704x528.setText(RES.getString("IDS_704x528")); //$NON-NLS-1$
    
    jMenuItem640x480.setMnemonic(RES.getString("IDS_640x480_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItem640x480.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItem640x480_actionPerformed(e);
        }
      }
    );
    jMenuItem640x480.setText(RES.getString("IDS_640x480")); //$NON-NLS-1$

    jMenuItemConfigure.setActionCommand(RES.getString("IDS_Configure")); //$NON-NLS-1$
    jMenuItemConfigure.setMnemonic(RES.getString("IDS_Configure_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemConfigure.setText(RES.getString("IDS_Configure")); //$NON-NLS-1$
    jMenuItemConfigure.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItemConfigure_actionPerformed(e);
        }
      }
    );

    jMenuItemAutomaticVideoAdjust.setMnemonic(RES.getString("IDS_Automatic_Video_Adjust_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemAutomaticVideoAdjust.setText(RES.getString("IDS_Automatic_Video_Adjust")); //$NON-NLS-1$
    jMenuItemAutomaticVideoAdjust.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItemAutomaticVideoAdjust_actionPerformed(e);
         }
       }
    );

    jMenuItemManualVideoAdjust.setMnemonic(RES.getString("IDS_Manual_Video_Adjust_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemManualVideoAdjust.setText(RES.getString("IDS_Manual_Video_Adjust_")); //$NON-NLS-1$
    jMenuItemManualVideoAdjust.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItemManualVideoAdjust_actionPerformed(e);
        }
      }
    );

    jMenuItemSessionOptions.setMnemonic(RES.getString("IDS_Session_Options_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemSessionOptions.setText(RES.getString("IDS_Session_Options_")); //$NON-NLS-1$
    jMenuItemSessionOptions.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItemSessionOptions_actionPerformed(e);
        }
      }
    );

    jMenuItemContentsAndIndex.setMnemonic(RES.getString("IDS_Contents_and_Index_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemContentsAndIndex.setText(RES.getString("IDS_Contents_and_Index")); //$NON-NLS-1$
    jMenuItemContentsAndIndex.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItemContentsAndIndex_actionPerformed(e);
        }
      }
    );

    jMenuItemAbout.setMnemonic(RES.getString("IDS_About_DS_Video_Viewer_Mnemonic").charAt(0)); //$NON-NLS-1$
    jMenuItemAbout.setText(RES.getString("IDS_About_DS_Video_Viewer")); //$NON-NLS-1$
    jMenuItemAbout.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
          jMenuItemAbout_actionPerformed(e);
        }
      }
    );

    // Removing the border leaves scroll pane insets minimal, and those insets are part of every
    // size calculation.
    m_applianceScrollPane.setBorder(null);

    jMenuBarViewer.add(jMenuFile);
    jMenuBarViewer.add(jMenuView);
    jMenuBarViewer.add(jMenuMacros);
    jMenuBarViewer.add(jMenuTools);
    jMenuBarViewer.add(jMenuHelp);
    jMenuFile.add(jMenuItemExit);
    jMenuView.add(jMenuItemRefresh);
    jMenuView.add(jMenuItemFullScreen);

    jMenuView.addSeparator();

    jMenuView.add(jMenuItemAutoScale);
    jMenuView.add(jMenuManualScale);
    jMenuManualScale.add(jMenuItem1KX768);
    jMenuManualScale.add(jMenuItem960x720);
    jMenuManualScale.add(jMenuItem896x672);
    jMenuManualScale.add(jMenuItem832x624);
    jMenuManualScale.add(jMenuItem768x576);
    jMenuManualScale.add(jMenuItem704x528);
    jMenuManualScale.add(jMenuItem640x480);

    jMenuTools.add(jMenuItemAutomaticVideoAdjust);
    jMenuTools.add(jMenuItemManualVideoAdjust);

    jMenuTools.add(jMenuItemSessionOptions);

    jMenuHelp.add(jMenuItemContentsAndIndex);
    jMenuHelp.add(jMenuItemAbout);

    // Added after the menus, so the toolbar shares the menu bar row and its height is part of the
    // menu bar bounds read in the size calculations.
    jMenuBarViewer.add(m_toolbar);
    // Mirrors the window activation handlers for keyboard focus; only focusLost also tells the key
    // listener its window was deactivated.
    this.addFocusListener(
      new FocusListener() 
        {     
          public void focusGained(FocusEvent e) 
          {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance focusGained)");  //$NON-NLS-1$

            m_appliancePanel.setVideoQueueSleepTimeActivated();
            // paintImmediately redraws the menu bar synchronously instead of queuing a repaint.
            jMenuBarViewer.paintImmediately(jMenuBarViewer.getBounds());

            if (m_applianceSession != null)
            {
              try 
              { 
                m_applianceSession.cmdFocusControl(true); 
              }
              catch(IOException excep) 
              {
                Trace.logError(TRACE_CONTEXT, excep.getMessage(), excep);  //$NON-NLS-1$
              } 
            }
            m_toolbar.setFocusManagerWeAreActive();
            // Pushes the local lock-key states to the target; this does nothing but log while the
            // initial status is still awaited.
            setKeyboardLocks();

          }
          public void focusLost(FocusEvent e) 
          {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance focusLost)");  //$NON-NLS-1$
            m_appliancePanel.setVideoQueueSleepTimeDeactivated();
            if (m_applianceSession != null)
            {
              try 
              { 
                m_applianceSession.cmdFocusControl(false); 
              }
              catch(IOException excep) 
              {
                Trace.logError(TRACE_CONTEXT, excep.getMessage(), excep);  //$NON-NLS-1$
              } 
            }
            m_toolbar.setFocusManagerWeAreNotActive();
            m_dsKeyListener.listeningWindowDeactivated();
          }
        });

    
    // Moves the frame to the top-left corner of the desktop work area when the native helper can
    // report it; on failure the default location stays.
    if (m_bWin32LibraryLoaded)
    {
      try 
      {
        Rectangle rClient = m_libWin32.getDesktopWorkArea();
        Point pLocation=rClient.getLocation();
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer jbInit) windows client location:" + pLocation.getX() + ", " + pLocation.getY());  //$NON-NLS-1$ //$NON-NLS-2$
        
        this.setLocation(pLocation);
      } 
      catch (ExceptionRequestFailed e) 
      {
        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
      }
    }
  }

  /**
   * Sizes the frame so the panel shows the bitmap divided by the decimation factor, then
   * initializes the panel. nDecimationFactor must be at least 1; 0 throws ArithmeticException in
   * the integer division. The frame is shown first so the insets and menu bar bounds read below
   * belong to a displayed frame.
   */
  public void initWindow(InterfaceApplianceSession applianceSession,int nX,int nY,
    short nBitmapWidth,short nBitmapHeight,short nVideoWidth,short nVideoHeight,int nDecimationFactor) 
  {
    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow)" +   //$NON-NLS-1$
                                 " nBitmapWidth:" + nBitmapWidth +    //$NON-NLS-1$
                                 " nBitmapHeight:"+nBitmapHeight+     //$NON-NLS-1$
                                 " nDecimationFactor:"+nDecimationFactor);  //$NON-NLS-1$
    boolean bLoaded = this.isVisible();
    if (!bLoaded)
    {
      this.setVisible(true);
    }
    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow) isVisible: "+this.isVisible()); //$NON-NLS-1$

    
    //get the bounds of the menu toolbar.
    Rectangle rToolBarBounds = jMenuBarViewer.getBounds();

    //get the insets of the frame
    Insets np = this.getInsets();

    //get the insets of the scroll pane
    Insets sc = m_applianceScrollPane.getInsets();

    //make sure we initialize the window properly
    if (!m_bInitRun)
    {
      //if the window was not loaded, hide it again until it is initialized
      if (!bLoaded)
      {
        // Only on the first call is a previously hidden frame hidden again, so later calls on a
        // hidden frame leave it visible while they resize it.
        this.setVisible(false);
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow) setVisible(false) because !m_bInitRun"); //$NON-NLS-1$
      }
      m_bInitRun = true;
    }    

    //compute the size of the client area
    m_sizeFrame = new Dimension((int)(nBitmapWidth/nDecimationFactor) + np.left + np.right + sc.left + sc.right,
                                (int)(nBitmapHeight/nDecimationFactor) + np.top + np.bottom + sc.top + sc.bottom + rToolBarBounds.height);

    // The full screen size is the fallback; the desktop work area replaces it when the native
    // helper is loaded and answers.
    Dimension sizeScreen =Toolkit.getDefaultToolkit().getScreenSize();

    if (m_bWin32LibraryLoaded)
    {
      try 
      {
        Rectangle rClient = m_libWin32.getDesktopWorkArea();
        sizeScreen = new Dimension( (int)rClient.getWidth(), (int)rClient.getHeight());
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow) windows client size:" + sizeScreen.getWidth() + ", " + sizeScreen.getHeight());  //$NON-NLS-1$ //$NON-NLS-2$
      } 
      catch (ExceptionRequestFailed e) 
      {
        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
      }
    }
    
    //make sure that we do not make it larger than the screen
    if (m_sizeFrame.getWidth() > sizeScreen.getWidth())
      m_sizeFrame = new Dimension((int)sizeScreen.getWidth(),(int)m_sizeFrame.getHeight());
    if (m_sizeFrame.getHeight() > sizeScreen.getHeight())
      m_sizeFrame = new Dimension((int)m_sizeFrame.getWidth(),(int)sizeScreen.getHeight());

    // With decimation above 1 the scaled image is meant to fit exactly, so scroll bars are never
    // shown; at 1 they appear when the frame is smaller than the bitmap.
    if (nDecimationFactor>1)
    {
      m_applianceScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      m_applianceScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    }
    else
    {
      m_applianceScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m_applianceScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    }
    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow) m_sizeFrame:" + m_sizeFrame.getWidth() + "x" + m_sizeFrame.getHeight());  //$NON-NLS-1$ //$NON-NLS-2$

    // Changing the size posts a component event, which ApplianceComponentListener handles
    // afterwards and which may trigger another rescale.
    this.setSize(m_sizeFrame);

    this.validate();
    m_appliancePanel.initPanelAppliance(m_applianceSession,nX,nY,nBitmapWidth,nBitmapHeight,nVideoWidth,nVideoHeight,nDecimationFactor,true);
    // The preferred size is the undecimated bitmap size even when decimation is above 1, where
    // scroll bars are turned off.
    m_appliancePanel.setPreferredSize(new Dimension(nBitmapWidth,nBitmapHeight));
    m_appliancePanel.revalidate();
    m_applianceScrollPane.setVisible(true);
    m_appliancePanel.setVisible(true);

    // The radio selection follows the requested bitmap width, not the clamped frame size.
    setViewSizeMenuItems(nBitmapWidth);
    ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
    // Auto scale is only turned on here from stored data, never off; the manual submenu is
    // disabled to match.
    if(sessionInfo.isAutoScale())
    {
      jMenuItemAutoScale.setSelected(true);
      jMenuManualScale.setEnabled(false);
    }

    // Restores visibility when the frame was hidden on entry, including after the first-call
    // re-hide above.
    if (!bLoaded)
    {
      this.setVisible(true);
    }
  }

  /**
   * Picks the largest listed width not above nWidth. Example: 1000 selects 960x720; any width
   * below 704, such as 512, selects 640x480.
   */
  private void setViewSizeMenuItems(int nWidth)
  {
    jMenuItem1KX768.setSelected(false);
    jMenuItem960x720.setSelected(false);
    jMenuItem896x672.setSelected(false);
    jMenuItem832x624.setSelected(false);
    jMenuItem768x576.setSelected(false);
    jMenuItem704x528.setSelected(false);
    jMenuItem640x480.setSelected(false);
    
    if (nWidth>=1024)
    {
      jMenuItem1KX768.setSelected(true);
    }
    else if (nWidth>=960)
    {
      jMenuItem960x720.setSelected(true);
    }
    else if (nWidth>=896)
    {
      jMenuItem896x672.setSelected(true);
    }
    else if (nWidth>=832)
    {
      jMenuItem832x624.setSelected(true);
    }
    else if (nWidth>=768)
    {
      jMenuItem768x576.setSelected(true);
    }
    else if (nWidth>=704)
    {
      jMenuItem704x528.setSelected(true);
    }
    else
    {
      jMenuItem640x480.setSelected(true);
    }
  }
  
  /**
   * Checks for null because terminate clears m_toolbar.
   */
  public void initToolbar(InterfaceApplianceSession applianceSession) 
  {
    if(m_toolbar != null)
    {
      m_toolbar.initToolbar(applianceSession, m_appliancePanel);
    }
  }

  public byte[] getPixelArray()
  {
    return m_appliancePanel.getPixelArray();
  }

  public final JPanelAppliance getPanelAppliance()
  {
    return m_appliancePanel;
  }

  public final JToolbarDSViewer getToolbar()
  {
    return m_toolbar;
  }

  public int getBitmapWidth()
  {
    return m_appliancePanel.getBitmapWidth();
  }

  public int getBitmapHeight()
  {
    return m_appliancePanel.getBitmapHeight();
  }

  public int getPixelArrayWidth()
  {
    return m_appliancePanel.getPixelArrayWidth();
  }

  /**
   * Failures to send the align command are logged and not passed to the caller.
   */
  public void mouseAlign()
  {
    try
    {
      m_applianceSession.cmdMouseAlign();
    }
    catch(IOException e)
    {
      Trace.logError(TRACE_CONTEXT, "mouseAlign error", e);  //$NON-NLS-1$
    }
  }

  /**
   * Shuts down in a fixed order: toolbar focus manager off, session ended, panel terminated, frame
   * hidden, emptied and disposed, then the references cleared. Exceptions from the session and
   * panel are swallowed so the frame is always disposed.
   */
  public void terminate() 
  {
    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer.terminate)");  //$NON-NLS-1$

    m_toolbar.setFocusManagerWeAreNotActive();

    try 
    {
      m_applianceSession.terminateSession();
    }
    catch(Exception exp) 
    {
    }
      
    try 
    {
      m_appliancePanel.terminatePanelAppliance();
    }
    catch(Exception exp) 
    {
    }

    this.setVisible(false);
    this.removeAll();
    // Disposing runs removeNotify, which unhooks the mouse wheel while m_nHWND is still set.
    this.dispose();
    // After these nulls the window handlers check for null or catch exceptions, since close and
    // deactivation events can still arrive.
    m_appliancePanel = null;
    m_applianceScrollPane = null;
    m_sizeFrame = null;
    m_toolbar = null;
  }
  
  public void repaintAppliance()
  {
    this.repaint();
  }

  /**
   * A minimized frame is restored first because toFront alone does not restore it.
   */
  public void bringWindowToTop() 
  {
    if(this.getState() == java.awt.Frame.ICONIFIED) 
    {
      this.setState(java.awt.Frame.NORMAL);
    }

    this.toFront();
    this.requestFocus();
  }
  
  /**
   * Exit and the window close box both end in terminate.
   */
  void jMenuItemExit_actionPerformed(ActionEvent e) 
  {
    terminate();
  }

  void jMenuItemRefresh_actionPerformed(ActionEvent e) 
  {
    try 
    {
      m_applianceSession.cmdRefreshPane();
    }
    catch(IOException exp) 
    {
      Trace.logError(TRACE_CONTEXT, "refresh error", exp);  //$NON-NLS-1$
    }    
  }

  /**
   * Hands the panel over to a full-screen window: the panel is hidden, video stopped and input
   * flushed, then JWindowFullScreen gets the same panel and the stored pane size and decimation.
   * This frame is hidden and disposed without calling terminate, so neither the session nor the
   * panel is terminated here.
   */
  void jMenuItemFullScreen_actionPerformed(ActionEvent e) 
  {
    ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
    
    m_appliancePanel.setVisible(false);
    try
    {
      m_applianceSession.cmdStopVideo();
      m_applianceSession.flushInputQueue();
    }
    catch (IOException excep)
    {
      Trace.logError(TRACE_CONTEXT, excep.getMessage(), excep);
    }
    new JWindowFullScreen(m_appliancePanel, m_applianceSession, sessionInfo.getPanedWidth(), sessionInfo.getPanedHeight(), sessionInfo.getDecimationFactor() );
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Toggles auto scale. Turning it on reuses the stored pane size and decimation. Turning it off
   * forces decimation 1 and falls back to 640x480 when the stored pane is smaller than 640x480 or
   * was decimated; for example a stored 512x384 pane at decimation 2 becomes 640x480 at 1. If
   * reading the stored values throws, the 640x480 decimation-1 defaults remain.
   */
  void jMenuItemAutoScale_actionPerformed(ActionEvent e) 
  {
    ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
    short nNewWidth=640;
    short nNewHeight=480;
    int nDecimation=1;

    if(jMenuItemAutoScale.isSelected())
    {
      try 
      { 
        sessionInfo.setAutoScale(true);
        nNewWidth = sessionInfo.getPanedWidth();
        nNewHeight = sessionInfo.getPanedHeight();
        nDecimation = sessionInfo.getDecimationFactor();
      } 
      catch(Exception exp)
      {
        Trace.logError(TRACE_CONTEXT, "auto scale error", exp);  //$NON-NLS-1$
      }
      jMenuManualScale.setEnabled(false);
    }
    else
    {
      try 
      { 
        sessionInfo.setAutoScale(false);
        nNewWidth = sessionInfo.getPanedWidth();
        nNewHeight = sessionInfo.getPanedHeight();
        if (nNewWidth<640 || nNewHeight<480 || sessionInfo.getDecimationFactor()>1){
          nNewWidth=640;
          nNewHeight=480;          
        }
        nDecimation = 1;
      }
      catch(Exception exp) 
      {
        Trace.logError(TRACE_CONTEXT, "auto scale error", exp);  //$NON-NLS-1$
      }
      jMenuManualScale.setEnabled(true);
    }

    // Persisted before rescaling because rescaleVideo reads the persistent data again and compares
    // against it.
    m_applianceSession.setPersistentData(sessionInfo);
    // Forcing the resize makes the frame snap to the new size even when the stored pane size and
    // decimation already match.
    rescaleVideo(nNewWidth,nNewHeight,nDecimation,true);
  }

  /**
   * Not forced, so choosing the size already in use at decimation 1 changes nothing.
   */
  void jMenuItem1KX768_actionPerformed(ActionEvent e) 
  {
    jMenuItem1KX768.setSelected(true);
    rescaleVideo(1024,768,1,false);
  }

  void jMenuItem960x720_actionPerformed(ActionEvent e) 
  {
    jMenuItem960x720.setSelected(true);
    rescaleVideo(960,720,1,false);
  }

  void jMenuItem896x672_actionPerformed(ActionEvent e) 
  {
    jMenuItem896x672.setSelected(true);
    rescaleVideo(896,672,1,false);
  }

  void jMenuItem832x624_actionPerformed(ActionEvent e) 
  {
    jMenuItem832x624.setSelected(true);
    rescaleVideo(832,624,1,false);
  }

  void jMenuItem768x576_actionPerformed(ActionEvent e) 
  {
    jMenuItem768x576.setSelected(true);
    rescaleVideo(768,576,1,false);
  }

  void jMenuItem704x528_actionPerformed(ActionEvent e) 
  {
    jMenuItem704x528.setSelected(true);
    rescaleVideo(704,528,1,false);
  }

  void jMenuItem640x480_actionPerformed(ActionEvent e) 
  {
    jMenuItem640x480.setSelected(true);
    rescaleVideo(640,480,1,false);
  }

  /**
   * The dialog is modal, so setVisible blocks until it closes and the viewer is reactivated only
   * afterwards.
   */
  void jMenuItemConfigure_actionPerformed(ActionEvent e) 
  {
    // Give up focus on the viewer while the dialog is open.

     m_appliancePanel.setVideoQueueSleepTimeDeactivated();
     m_toolbar.setFocusManagerWeAreNotActive();
    
    JDialogMacros dlg = new JDialogMacros(this, m_applianceSession);
    dlg.setModal(true);
    dlg.setVisible(true);
    
    // Give the focus back to the viewer
    m_toolbar.setFocusManagerWeAreActive();
    m_appliancePanel.setVideoQueueSleepTimeActivated();
  }

  void jMenuItemAutomaticVideoAdjust_actionPerformed(ActionEvent e) 
  {
    try 
    {
      m_applianceSession.cmdAutoAdjustVideo();
    }
    catch(IOException ioex) 
    {
      Trace.logError(TRACE_CONTEXT, "Automatic video adjust error", ioex);  //$NON-NLS-1$
    }    
  }

  void jMenuItemManualVideoAdjust_actionPerformed(ActionEvent e) 
  {
    // Give up focus on the viewer while the dialog is open.

    m_appliancePanel.setVideoQueueSleepTimeDeactivated();
    m_toolbar.setFocusManagerWeAreNotActive();

    m_applianceSession.displayManualVideoAdjustDlg();

    m_toolbar.setFocusManagerWeAreActive();
    m_appliancePanel.setVideoQueueSleepTimeActivated();
  }

  void jMenuItemSessionOptions_actionPerformed(ActionEvent e) 
  {
    // Give up focus on the viewer while the dialog is open
    m_appliancePanel.setVideoQueueSleepTimeDeactivated();
    m_toolbar.setFocusManagerWeAreNotActive();

    JDialogSessionOptions sessOptsDlg = new JDialogSessionOptions(this, m_applianceSession);

    sessOptsDlg.setModal(true);
    sessOptsDlg.setVisible(true);
    // The panel's local cursor changes only when the dialog reports that the session settings were
    // changed.
    if(sessOptsDlg.isSessionInfoChanged())
    {
      ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
      // Inform the panel to use its new mouse cursor

      m_appliancePanel.setLocalCursorType(sessionInfo.getLocalCursorType());
    }

    // Reactivate the viewer

    m_toolbar.setFocusManagerWeAreActive();
    m_appliancePanel.setVideoQueueSleepTimeActivated();
  }

  /**
   * Loads the help bundle on every call; if loading fails it logs and returns without opening
   * anything, otherwise the contents entry is passed to the browser launcher.
   */
  void jMenuItemContentsAndIndex_actionPerformed(ActionEvent e) 
  {
    // show the help
    ResourceBundle helpBundle = null;
    String sContents = ""; //$NON-NLS-1$
    try
    {
      Trace.logInfo("Help", "Loading Help.properties resource bundle");  //$NON-NLS-1$//$NON-NLS-2$
      helpBundle = ResourceBundle.getBundle("com.valtarex.video.Help"); //$NON-NLS-1$
      Trace.logInfo("Help", "Successfully loaded Help.properties");  //$NON-NLS-1$ //$NON-NLS-2$
    }
    catch (Exception ex)
    {
      Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");  //$NON-NLS-1$//$NON-NLS-2$
      return;
    }
    sContents = helpBundle.getString("IDH_HELP_CONTENTS_AND_INDEX"); //$NON-NLS-1$
    LaunchBrowserHelp.showPage(sContents);
  }

  void jMenuItemAbout_actionPerformed(ActionEvent e) 
  {
    // Give up focus on the viewer while the dialog is open.

    m_appliancePanel.setVideoQueueSleepTimeDeactivated();
    m_toolbar.setFocusManagerWeAreNotActive();

    JDialogAbout jDialogAbout = new JDialogAbout(this,"",true); //$NON-NLS-1$

    jDialogAbout.setVisible(true);

    // Give the focus back to the viewer

    m_toolbar.setFocusManagerWeAreActive();
    m_appliancePanel.setVideoQueueSleepTimeActivated();
  }

  /**
   * Rebuilds the Macros menu each time it opens: one item per macro in the selected group, each
   * using the macro name as both text and action command, then a separator and the configure item.
   * With no selected group only the separator and configure item appear.
   */
  void jMenuMacros_menuSelected(MenuEvent e) 
  {
    jMenuMacros.removeAll();

    ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
    
    KeyboardMacroGroup eg = sessionInfo.getSelectedMacroGroup();
    
    ActionListener menuListener = 
       new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
         {
           jMenuMacros_actionPerformed(e);
         }
       };

    if(eg != null) 
    {
      int i;
    
      for(i=0; i<eg.size(); i++) 
      {
        JMenuItem jmi = null;
        jmi = new JMenuItem(eg.getMacroInGroup(i));
        jmi.addActionListener(menuListener);
        jmi.setActionCommand(eg.getMacroInGroup(i));
        jMenuMacros.add(jmi);
      }
    }
    
    jMenuMacros.addSeparator();
    jMenuMacros.add(jMenuItemConfigure);
  }

  /**
   * The action command carries the macro name, which is the key looked up in the stored session
   * data.
   */
  void jMenuMacros_actionPerformed(ActionEvent e) 
  {
    ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
    KeyboardMacro key = sessionInfo.getMacro(e.getActionCommand());
    
    m_applianceSession.cmdSendMacroKeystrokes(key);
  }
  
  /**
   * Reconfigures the video only when bResizePaneFrame is set or the stored pane width, height or
   * decimation differs. It stops video and flushes input, resizes the frame and panel through
   * initWindow, stores the new values, saves them and restarts video. An IOException from stopping
   * or starting shows a message and leaves the rest of the sequence undone.
   */
  private void rescaleVideo(int nWidth,int nHeight,int nDecimationFactor,boolean bResizePaneFrame)
  {
    Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo)" +   //$NON-NLS-1$
                                 " nWidth:" + nWidth +    //$NON-NLS-1$
                                 " nHeight:"+nHeight+     //$NON-NLS-1$
                                 " nDecimationFactor:"+nDecimationFactor);  //$NON-NLS-1$
    try
    {
      ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
      if(bResizePaneFrame || sessionInfo.getPanedWidth()!=nWidth || 
                             sessionInfo.getPanedHeight()!=nHeight ||
                             sessionInfo.getDecimationFactor()!=nDecimationFactor)
      {
        m_applianceSession.cmdStopVideo();
        m_applianceSession.flushInputQueue();
        // The int sizes are narrowed to short; every caller here passes at most 1024, which fits.
        initWindow(m_applianceSession,0,0,(short)nWidth, (short)nHeight,sessionInfo.getVideoWidth(),sessionInfo.getVideoHeight(),nDecimationFactor); 
        // Each setter is wrapped on its own, so one rejected value does not stop the others from
        // being stored.
        try { sessionInfo.setPanedWidth((short)nWidth); } catch(Exception exp) { Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) setPanedWidth error", exp); };  //$NON-NLS-1$
        try { sessionInfo.setPanedHeight((short)nHeight); } catch(Exception exp) { Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) setPanedHeight error", exp); };  //$NON-NLS-1$
        try { sessionInfo.setDecimationFactor(nDecimationFactor); } catch(Exception exp) { Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) decimationFactor error", exp); };  //$NON-NLS-1$
        m_applianceSession.setPersistentData(sessionInfo);
        m_applianceSession.cmdStartVideo();
      }
    }
    catch(java.io.IOException ioex)
    {
      Message.show(this, RES.getString("IDS_Video_cannot_be_stopped")); //$NON-NLS-1$
      Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) IOException error", ioex);  //$NON-NLS-1$
    }
  }

  /**
   * Same stop, store and restart sequence as rescaleVideo but always runs and reinitializes only
   * the panel, leaving frame size and scroll policies untouched; setNewSize uses it after applying
   * the bounds itself.
   */
  private void rescaleVideoNoWindowResize(int nWidth,int nHeight,int nDecimationFactor)
  {
    Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance rescaleVideoNoWindowResize)" +   //$NON-NLS-1$
                                 " nWidth:" + nWidth +    //$NON-NLS-1$
                                 " nHeight:"+nHeight+     //$NON-NLS-1$
                                 " nDecimationFactor:"+nDecimationFactor);  //$NON-NLS-1$
    try
    {
      m_applianceSession.cmdStopVideo();
      m_applianceSession.flushInputQueue();
      ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();

      try { sessionInfo.setPanedWidth((short)nWidth); } catch(Exception exp) { Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) setPanedWidth error", exp); };  //$NON-NLS-1$
      try { sessionInfo.setPanedHeight((short)nHeight); } catch(Exception exp) { Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) setPanedHeight error", exp); };  //$NON-NLS-1$
      try { sessionInfo.setDecimationFactor(nDecimationFactor); } catch(Exception exp) { Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) decimationFactor error", exp); };  //$NON-NLS-1$
      m_applianceSession.setPersistentData(sessionInfo);
        
      m_appliancePanel.initPanelAppliance(m_applianceSession,0,0,nWidth,nHeight,sessionInfo.getVideoWidth(),sessionInfo.getVideoHeight(),nDecimationFactor,true);
      m_applianceSession.cmdStartVideo();
    }
    catch(java.io.IOException ioex)
    {
      Message.show(this, RES.getString("IDS_Video_cannot_be_stopped")); //$NON-NLS-1$
      Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideoNoWindowResize) IOException error", ioex);  //$NON-NLS-1$
    }
  }
                                             
  /**
   * Redraws the menu bar at once after a resize through this overload, which componentResized
   * uses.
   */
  public void setSize(int nX,int nY)
  {
    super.setSize(nX,nY);
    jMenuBarViewer.paintImmediately(jMenuBarViewer.getBounds());
  }
  
  /**
  * call this method on window activation to set the keyboard locks on the targets
  *
  *
  */
  void setKeyboardLocks()
  {
    // Each of the four locks is sent independently from either the native helper or
    // Toolkit.getLockingKeyState; a failure on one lock is logged and the others are still sent.
    if (!m_bWaitingForInitialKBMouseStatus) 
    {
      if (m_bWin32LibraryLoaded)
      {
        try 
        {
          m_applianceSession.cmdCapsLockSet(
              m_libWin32.isCapsLockSet()
          );
        } 
        catch (ExceptionRequestFailed e) 
        {
          Trace.logError(TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)" + e.getMessage(), e);
        }
      }
      else
      {
        // getLockingKeyState throws UnsupportedOperationException where the platform cannot report
        // the key, in which case that lock is not sent.
        try 
        {
          m_applianceSession.cmdCapsLockSet(
            Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)
          );
        }
        catch (UnsupportedOperationException e) 
        {
          Trace.logError(TRACE_CONTEXT, "getLockingKeyState caps lock error", e);
        }
      }
      
      
      if (m_bWin32LibraryLoaded)
      {
        try 
        {
          m_applianceSession.cmdNumLockSet(
            m_libWin32.isNumLockSet()
          );
        } 
        catch (ExceptionRequestFailed e) 
        {
          Trace.logError(TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)" + e.getMessage(), e);
        }
      }
      else
      {
        try 
        {
          m_applianceSession.cmdNumLockSet(
            Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK)
          );
        }
        catch (UnsupportedOperationException e) 
        {
          Trace.logError(TRACE_CONTEXT, "getLockingKeyState num-lock error", e);
        }
      }
      
      if (m_bWin32LibraryLoaded)
      {
        try 
        {
          m_applianceSession.cmdScrollLockSet(
            m_libWin32.isScrollLockSet()
          );
        } 
        catch (ExceptionRequestFailed e) 
        {
          Trace.logError(TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)" + e.getMessage(), e);
        }
      }
      else
      {
        try 
        {
          m_applianceSession.cmdScrollLockSet(
            Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK)
          );
        }      
        catch (UnsupportedOperationException e) 
        {
          Trace.logError(TRACE_CONTEXT, "getLockingKeyState scroll lock error", e);
        }
      }

      
      if (m_bWin32LibraryLoaded)
      {
        try 
        {
          m_applianceSession.cmdKanaLockSet(
            m_libWin32.isKanaLockSet()
          );
        } 
        catch (ExceptionRequestFailed e) 
        {
          Trace.logError(TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)" + e.getMessage(), e);
        }
      }
      else
      {
        try 
        {
          m_applianceSession.cmdKanaLockSet(
            Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_KANA_LOCK)
          );
        }
        catch (UnsupportedOperationException e) 
        {
          Trace.logError(TRACE_CONTEXT, "getLockingKeyState kana lock error", e);
        }
      }
    }
    else
    {
      Trace.logInfo(TRACE_CONTEXT, "setKeyboardLocks: m_bWaitingForInitialKBMouseStatus true");
    }
  }
  
  private class ApplianceWindowListener implements WindowListener 
  {
    /**
     * Same sequence as focusGained, except that the session is not checked for null here.
     */
    public void windowActivated(WindowEvent e) 
    {
      Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance windowActivated)");  //$NON-NLS-1$

      m_appliancePanel.setVideoQueueSleepTimeActivated();
      jMenuBarViewer.paintImmediately(jMenuBarViewer.getBounds());

      try 
      {
        m_applianceSession.cmdFocusControl(true);
      }
      catch(IOException excep) 
      {
        Trace.logError(TRACE_CONTEXT, excep.getMessage(), excep);  //$NON-NLS-1$
      }

      m_toolbar.setFocusManagerWeAreActive();
      
      setKeyboardLocks();
    }

    public void windowClosed(WindowEvent e) 
    {
      Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer ApplianceWindowListener windowClosed)");  //$NON-NLS-1$
      // terminate has nulled m_toolbar before this event arrives after dispose, so the call can
      // throw and is caught.
      try
      {
        m_toolbar.setFocusManagerWeAreNotActive();
      }
      catch(Exception exp)
      {
      }
    }

    public void windowClosing(WindowEvent e) 
    {
      // The only path by which the close box closes the frame, given DO_NOTHING_ON_CLOSE.
      terminate();
    }

    public void windowDeactivated(WindowEvent e) 
    {
      Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance windowDeactivated)");  //$NON-NLS-1$
      // Deactivation can be delivered after terminate has cleared these fields, so the handler
      // returns early.
      if (m_appliancePanel == null || m_toolbar == null)
      {
        return;
      }
      m_appliancePanel.setVideoQueueSleepTimeDeactivated();
      try 
      {
         m_applianceSession.cmdFocusControl(false);
      }
      catch(IOException excep) 
      {
         Trace.logError(TRACE_CONTEXT, excep.getMessage(), excep);  //$NON-NLS-1$
      }
      m_toolbar.setFocusManagerWeAreNotActive();
    }

    public void windowDeiconified(WindowEvent e) 
    {
    }

    public void windowIconified(WindowEvent e) 
    {
    }

    public void windowOpened(WindowEvent e) 
    {
    }
  }

  private class ApplianceComponentListener implements ComponentListener 
  {
    public void componentHidden(ComponentEvent e) 
    {
    }

    public void componentMoved(ComponentEvent e) 
    {
    }

    /**
     * Reacts to every size change by first reducing the frame size to the content area. In manual
     * mode it only caps the frame at the stored pane size plus decorations and at the work area
     * height. In auto-scale mode it snaps the content area to a size from the ladder and rescales.
     */
    public void componentResized(ComponentEvent e) 
    {
      Dimension size = JFrameViewer.this.getSize();

      //get the bounds of the menu toolbar.
      Rectangle rToolBarBounds = jMenuBarViewer.getBounds();
      //get the insets of the frame
      Insets np = JFrameViewer.this.getInsets();
      //get the insets of the scroll pane
      Insets sc = m_applianceScrollPane.getInsets();
      int nX = (int)size.getWidth();
      nX = nX - np.left - np.right - sc.left - sc.right;
      int nY = (int)size.getHeight();
      nY = nY - np.top - np.bottom - sc.top - sc.bottom - rToolBarBounds.height;
     
      int nNewX;
      int nNewY;
    
      ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();

      Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) nX:" + nX +   //$NON-NLS-1$
                                                      " nY:" + nY +   //$NON-NLS-1$
                                                      " sessionInfo.getPanedWidth:" + sessionInfo.getPanedWidth() +   //$NON-NLS-1$
                                                      " sessionInfo.getPanedHeight:" + sessionInfo.getPanedHeight());  //$NON-NLS-1$
      if(!jMenuItemAutoScale.isSelected())
      {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) not in auto-scale mode");  //$NON-NLS-1$
        //reset the window to fit the new paned frame area
        nNewX = (int)size.getWidth();
        nNewY = (int)size.getHeight();
        boolean bResetDimensions = false;

        // Manual mode only shrinks an oversized frame; a frame smaller than the pane keeps its
        // size and shows scroll bars. Example: a 640x480 pane with content dragged to 700x500 is
        // reset to 640 plus side insets by 480 plus top and bottom insets and menu bar.
        if(nX > sessionInfo.getPanedWidth()) 
        {
          Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) nX > sessionInfo.getPanedWidth() " + sessionInfo.getPanedWidth());  //$NON-NLS-1$
           
          nNewX = (int)sessionInfo.getPanedWidth() + np.left + np.right + sc.left + sc.right;
          bResetDimensions = true;
        }
        if(nY > sessionInfo.getPanedHeight()) 
        {
          Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) nY > sessionInfo.getPanedHeight() " + sessionInfo.getPanedHeight());  //$NON-NLS-1$

          nNewY = (int)sessionInfo.getPanedHeight() + np.top + np.bottom + sc.top + sc.bottom + (int)rToolBarBounds.getHeight();

          bResetDimensions = true;
        }
        
        if (m_bWin32LibraryLoaded)
        {
          try
          {
            Rectangle rClient = m_libWin32.getDesktopWorkArea();
            Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.componentResized rClient.height:" + rClient.getHeight() + " nNewY:" + nNewY);
            
            // Only the height is capped against the work area in this branch.
            if (rClient.getHeight() < nNewY)
            {
              nNewY=(int)rClient.getHeight();
              bResetDimensions = true;
            }
            
          } 
          catch (ExceptionRequestFailed excep) 
          {
            Trace.logError(TRACE_CONTEXT, excep.getMessage(), excep);
          }
        } 

        
        
        
        // setSize here posts another resize event, which then finds the frame within bounds and
        // does not reset again.
        if(bResetDimensions) 
        {
          JFrameViewer.this.setSize(nNewX,nNewY);
        }
      }
      else
      {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) in auto scale mode");  //$NON-NLS-1$
        
        // Auto scale never shows more than 1024x768 content.
        if(nX > 1024)
        {
          nX = 1024;
        }
        if(nY > 768)
        {
          nY = 768;
        }

        // Already at the right size with no decimation, so only the frame is snapped to the exact
        // pane size and no rescale happens.
        if (nX==sessionInfo.getPanedWidth() && nY==sessionInfo.getPanedHeight() && sessionInfo.getDecimationFactor()==1)
        {
          Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) no panel resize necessary");
          //we are forcing a window resize
          //we may not need to perform a rescale to set the window size
          //so, we do it here and then return
          nNewX = sessionInfo.getPanedWidth() + np.left + np.right + sc.left + sc.right;
          nNewY = sessionInfo.getPanedHeight() + np.top + np.bottom + sc.top + sc.bottom + (int)rToolBarBounds.getHeight();

          JFrameViewer.this.setSize(nNewX,nNewY);
          return;
        }
        else
        {
          // Width growth is checked first, height growth only when the width did not grow, width
          // shrink only when neither grew; with none of them set, the height-shrink ladder below
          // is used.
          boolean bMakingLarger = false, bWidthChanging = false, bResizeExact = false;
          
          if (size.getWidth()>m_sizeFrame.getWidth())
          {
            bMakingLarger = true;
            bWidthChanging = true;
          }
          else if (size.getHeight()>m_sizeFrame.getHeight())
          {
            bMakingLarger = true;
          }
          else if (size.getWidth()<m_sizeFrame.getWidth())
          {
            bWidthChanging = true;
          }

          int nNewDecimationFactor = 1;
          // The work area, when available, replaces the screen size so a larger step is chosen
          // only when it fits.
          Dimension sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();
          
          if (m_bWin32LibraryLoaded)
          {
            try 
            {
              Rectangle rClient = m_libWin32.getDesktopWorkArea();
              sizeScreen = new Dimension( (int)rClient.getWidth(), (int)rClient.getHeight());
            } 
            catch (ExceptionRequestFailed excep) 
            {
              Trace.logError(TRACE_CONTEXT, excep.getMessage(), excep);
            }
          }
          
          Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) m_sizeScreen:" + sizeScreen.getWidth() + "x" + sizeScreen.getHeight() + " bMakingLarger:" + bMakingLarger + " bWidthChanging:" + bWidthChanging);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
          
          // Growing picks the next size up from the content width or height. Each decimated step's
          // threshold equals its displayed size: 1024/2 = 512, 832/2 = 416, 640/2 = 320, 640/3 =
          // 213, 640/4 = 160, 640/5 = 128. Example by width: nX = 970 on a 1280x1024 work area
          // gives 1024x768 exact; nX = 450 gives 1024x768 at decimation 2, shown as 512x384.
          if (bMakingLarger)
          {
            if (bWidthChanging)
            {
              if (nX>960 && (sizeScreen.getWidth()>1024 && sizeScreen.getHeight()>768))
              {
                nX=1024;
                nY=768;
                bResizeExact=true;
              }
              else if (nX>896 && (sizeScreen.getWidth()>960  && sizeScreen.getHeight()>720))
              {
                nX=960;
                nY=720;
                if (sizeScreen.getWidth()>=1024)
                  bResizeExact=true;
              }
              else if (nX>832 && (sizeScreen.getWidth()>896 && sizeScreen.getHeight()>672))
              {
                nX=896;
                nY=672;
              }
              else if (nX>768 && (sizeScreen.getWidth()>832 && sizeScreen.getHeight()>624))
              {
                nX=832;
                nY=624;
              }
              else if (nX>704 && (sizeScreen.getWidth()>768 && sizeScreen.getHeight()>576))
              {
                nX=768;
                nY=576;
              }
              else if (nX>640 && (sizeScreen.getWidth()>704 && sizeScreen.getHeight()>528))
              {
                nX=704;
                nY=528;
                if (sizeScreen.getWidth()>=800)
                  bResizeExact=true;
              }
              else if (nX>512 && (sizeScreen.getWidth()>640 && sizeScreen.getHeight()>480))
              {
                nX=640;
                nY=480;
              }
              else if (nX>416)
              {
                nX=1024;
                nY=768;
                nNewDecimationFactor=2;
                if (sizeScreen.getWidth()>=640)
                  bResizeExact=true;
              }
              else if (nX>320)
              {
                nX=832;
                nY=624;
                nNewDecimationFactor=2;
              }
              else if (nX>213)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=2;
              }
              else if (nX>160)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=3;
              }
              else if (nX>128)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=4;
              }
              else
              {
                Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) bMakingLarger true, bWidthChanging true, 640x480 which should never occur");  //$NON-NLS-1$
                nX=640;
                nY=480;
                nNewDecimationFactor=5;
              }
            }
            else
            {
              // Growth by height uses the same ladder, keyed on the height thresholds 720, 672,
              // 624, 576, 528, 480 and then the decimated heights 384, 312, 240, 160, 120.
              if (nY>720 && (sizeScreen.getWidth()>1024 && sizeScreen.getHeight()>768))
              {
                nX=1024;
                nY=768;
                bResizeExact=true;
              }
              else if (nY>672 && (sizeScreen.getWidth()>960  && sizeScreen.getHeight()>720))
              {
                nX=960;
                nY=720;
              }
              else if (nY>624 && (sizeScreen.getWidth()>896  && sizeScreen.getHeight()>672))
              {
                nX=896;
                nY=672;
              }
              else if (nY>576 && (sizeScreen.getWidth()>832 && sizeScreen.getHeight()>624))
              {
                nX=832;
                nY=624;
              }
              else if (nY>528 && (sizeScreen.getWidth()>768 && sizeScreen.getHeight()>576))
              {
                nX=768;
                nY=576;
              }
              else if (nY>480 && (sizeScreen.getWidth()>704 && sizeScreen.getHeight()>528))
              {
                 nX=704;
                 nY=528;
              }
              else if (nY>384 && (sizeScreen.getWidth()>640 && sizeScreen.getHeight()>480))
              {
                nX=640;
                nY=480;
              }
              else if (nY>312)
              {
                nX=1024;
                nY=768;
                nNewDecimationFactor=2;
              }
              else if (nY>240)
              {
                nX=832;
                nY=624;
                nNewDecimationFactor=2;
              }
              else if (nY>160)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=2;
              }
              else if (nY>120)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=3;
              }
              else if (nY>80)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=4;
              }
              else
              {
                Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) bMakingLarger true, bWidthChanging false, 640x480 which should never occur");  //$NON-NLS-1$
                nX=640;
                nY=480;
                nNewDecimationFactor=5;
              }
            }
          }
          else
          {
            // Shrinking picks the size the content width falls into. Example: nX = 600 is below
            // 640, so 1024x768 at decimation 2 (512 wide) is used; nX = 650 gives 640x480 at
            // decimation 1.
            if (bWidthChanging)
            {
              if (nX<160)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=5;
              }
              else if (nX<213)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=4;
              }
              else if (nX<320)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=3;
              }
              else if (nX<416)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=2;
              }
              else if (nX<512)
              {
                nX=832;
                nY=624;
                nNewDecimationFactor=2;
              }
              else if (nX<640)
              {
                nX=1024;
                nY=768;
                nNewDecimationFactor=2;
              }
              else if (nX<704)
              {
                nX=640;
                nY=480;
              }
              else if (nX<768)
              {
                nX=704;
                nY=528;
              }
              else if (nX<832)
              {
                nX=768;
                nY=576;
              }
              else if (nX<896)
              {
                nX=832;
                nY=624;
              }
              else if (nX<960)
              {
                nX=896;
                nY=672;
              }
              else if (nX<1024)
              {
                nX=960;
                nY=720;
              }
              else
              {
                Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) bMakingLarger false, bWidthChanging true, 1024x768 which should never occur");  //$NON-NLS-1$
                nX=1024;
                nY=768;
                bResizeExact=true;
              }
            }
            else
            {
              // Shrinking by height keys the same ladder on 120, 160, 240, 312, 384, 480 and the
              // undecimated heights.
              if (nY<120)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=5;
              }
              else if (nY<160)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=4;
              }
              else if (nY<240)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=3;
              }
              else if (nY<312)
              {
                nX=640;
                nY=480;
                nNewDecimationFactor=2;
              }
              else if (nY<384)
              {
                nX=832;
                nY=624;
                nNewDecimationFactor=2;
              }
              else if (nY<480)
              {
                nX=1024;
                nY=768;
                nNewDecimationFactor=2;
              }
              else if (nY<528)
              {
                nX=640;
                nY=480;
              }
              else if (nY<576)
              {
                nX=704;
                nY=528;
              }
              else if (nY<624)
              {
                nX=768;
                nY=576;
              }
              else if (nY<672)
              {
                nX=832;
                nY=624;
              }
              else if (nY<720)
              {
                nX=896;
                nY=672;
              }
              else if (nY<768)
              {
                nX=960;
                nY=720;
              }
              else
              {
                Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) bMakingLarger false, bWidthChanging false, 1024x768 which should never occur");  //$NON-NLS-1$
                nX=1024;
                nY=768;
                bResizeExact=true;
              }
            }
          }
          // Without bResizeExact a step equal to the stored pane size and decimation is skipped by
          // rescaleVideo.
          rescaleVideo(nX,nY,nNewDecimationFactor,bResizeExact);
        }
      }
    }

    public void componentShown(ComponentEvent e) 
    {
    }
  }  
  
  
  
  
  
  /**
  * JFrameViewer should receive mouse wheel events
  *
  **/
  public void notifyMouseWheel(short nKeyState, short nWheelDelta, long nX, long nY)
  {
    // Forward the event to the appliance panel
    if (m_appliancePanel!=null)
    {
      // Skipped after terminate, when the panel reference has been cleared.
      m_appliancePanel.mouseScrollNotify(nKeyState,nWheelDelta,nX,nY);
    }
  }  
  
  
  public void addNotify()
  {
    // The native handle exists only once the peer has been created, so the hook is installed after
    // super.addNotify; failures are logged and the wheel then works without the hook.
    super.addNotify();
    if (m_bWin32LibraryLoaded)
    {
        try 
        {
            m_nHWND = this.getHWND();
            m_libWin32.setMouseWheelHook(m_nHWND, this);
        } 
        catch (Exception e) 
        {
            Trace.logError(TRACE_CONTEXT, "JFrameViewer.addNotify exception on setMouseWheelHook " + e.getMessage(), e);
        }
    }    
  }
  
  public void removeNotify()
  {
    // Unhooks with the handle saved in addNotify before super.removeNotify destroys the peer.
    if (m_bWin32LibraryLoaded)
    {
        try 
        {
            m_libWin32.resetMouseWheelHook(m_nHWND, this);
        } 
        catch (Exception e) 
        {
            Trace.logError(TRACE_CONTEXT, "JFrameViewer.removeNotify exception on removeMouseWheelHook " + e.getMessage(), e);
        }
    }   
    super.removeNotify();
  }
  
  /**
   * The native window handle, which JDK 17 only hands to the native library (Win32Library.getHWND),
   * so it is 0 without it.
   */
  public int getHWND()
  {
      int nHWND = m_libWin32.getHWND(this);
      Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.getHWND returning hwnd:" + nHWND);
      return nHWND;
  }
  
  
  
    /** 
     *  Method inquireNewSize
     *  Description: Calculates the new size for the Viewer Window
     *  Parameters: Dimension dCurrent - the proposed size of the Viewer Window
     */
    public Dimension inquireNewSize(Dimension dCurrent)
    {
        //get the bounds of the menu toolbar.
        Rectangle rToolBarBounds = jMenuBarViewer.getBounds();
        //get the insets of the frame
        Insets np = JFrameViewer.this.getInsets();
        //get the insets of the scroll pane
        Insets sc = m_applianceScrollPane.getInsets();
        

        // The proposed frame size is turned into content size by removing frame insets, scroll
        // pane insets and the menu bar height.
        int nX = (int)dCurrent.getWidth();
        nX = nX - np.left - np.right - sc.left - sc.right;
        int nY = (int)dCurrent.getHeight();
        nY = nY - np.top - np.bottom - sc.top - sc.bottom - rToolBarBounds.height;
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer inquireNewSize) nX:" + nX +   //$NON-NLS-1$
                                                      " nY:" + nY);  //$NON-NLS-1$

        
        int nNewX;
        int nNewY;

        if(!jMenuItemAutoScale.isSelected())
        {
            // Manual mode picks the largest ladder size that either content dimension reaches,
            // then only lowers each dimension toward it. Example: 1000x700 matches 960x720 by
            // width, giving 960x700; content below 640 wide and 480 high is left unchanged.
            int nTemp_X = nX, nTemp_Y = nY;
            
            if ((nX>=1024)||(nY>=768))
            {
                nTemp_X=1024;
                nTemp_Y=768;
            }
            else if ((nX>=960)||(nY>=720))
            {
                nTemp_X=960;
                nTemp_Y=720;
            }
            else if ((nX>=896)||(nY>=672))
            {
                nTemp_X=896;
                nTemp_Y=672;
            }
            else if ((nX>=832)||(nY>=624))
            {
                nTemp_X=832;
                nTemp_Y=624;
            }
            else if ((nX>=768)||(nY>=576))
            {
                nTemp_X=768;
                nTemp_Y=576;
            }
            else if ((nX>=704)||(nY>=528))
            {
                nTemp_X=704;
                nTemp_Y=528;
            }
            else if ((nX>=640)||(nY>=480))
            {
                nTemp_X=640;
                nTemp_Y=480;
            }
            
            if (nTemp_X<nX) nX=nTemp_X;
            if (nTemp_Y<nY) nY=nTemp_Y;
        }
        else
        {
            // Auto mode snaps by width when the area is taller than 4:3 and by height otherwise.
            // Example: 600x900 has 600*4/3 = 800 < 900, so by width it becomes 512x384; 800x500
            // has 1066 >= 500, so by height it becomes 640x480. Anything below the smallest
            // threshold becomes 128x96.
            if( ((nX*4)/3) < nY)
            {
                if(nX >= 1024)
                {
                  nX = 1024;
                  nY = 768;
                }
                else if(nX >= 960)
                {
                  nX = 960;
                  nY = 720;
                }
                else if(nX >= 896)
                {
                  nX = 896;
                  nY = 672;
                }
                else if(nX >= 832)
                {
                  nX = 832;
                  nY = 624;
                }
                else if(nX >= 768)
                {
                  nX = 768;
                  nY = 576;
                }
                else if(nX >= 704)
                {
                  nX = 704;
                  nY = 528;
                }
                else if(nX >= 640)
                {
                  nX = 640;
                  nY = 480;
                }
                else if(nX >= 512)
                {
                  nX = 512;
                  nY = 384;
                }
                else if(nX >= 416)
                {
                  nX = 416;
                  nY = 312;
                }
                else if(nX >= 320)
                {
                  nX = 320;
                  nY = 240;
                }
                else if(nX >= 213)
                {
                  nX = 213;
                  nY = 160;
                }
                else if(nX >= 160)
                {
                  nX = 160;
                  nY = 120;
                }
                else
                {
                  nX = 128;
                  nY = 96;
                }
            }
            else
            {
                if(nY >= 768)
                {
                  nX = 1024;
                  nY = 768;
                }
                else if(nY >= 720)
                {
                  nX = 960;
                  nY = 720;
                }
                else if(nY >= 672)
                {
                  nX = 896;
                  nY = 672;
                }
                else if(nY >= 624)
                {
                  nX = 832;
                  nY = 624;
                }
                else if(nY >= 576)
                {
                  nX = 768;
                  nY = 576;
                }
                else if(nY >= 528)
                {
                  nX = 704;
                  nY = 528;
                }
                else if(nY >= 480)
                {
                  nX = 640;
                  nY = 480;
                }
                else if(nY >= 384)
                {
                  nX = 512;
                  nY = 384;
                }
                else if(nY >= 312)
                {
                  nX = 416;
                  nY = 312;
                }
                else if(nY >= 240)
                {
                  nX = 320;
                  nY = 240;
                }
                else if(nY >= 160)
                {
                  nX = 213;
                  nY = 160;
                }
                else if(nY >= 120)
                {
                  nX = 160;
                  nY = 120;
                }
                else
                {
                  nX = 128;
                  nY = 96;
                }
            }
        }
        // The snapped content size gets the decorations added back, so the returned value is a
        // frame size.
        Dimension dPane = new Dimension(nX, nY);
        
        nNewX = (int)dPane.getWidth() + np.left + np.right + sc.left + sc.right;
        nNewY = (int)dPane.getHeight() + np.top + np.bottom + sc.top + sc.bottom + (int)rToolBarBounds.getHeight();
        dPane = new Dimension(nNewX, nNewY);
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer inquireNewSize) returning X: "+dPane.getWidth() +" Y:"+dPane.getHeight()); //$NON-NLS-1$ //$NON-NLS-2$
        
        return dPane;
    }

    
    
    
    
    
    
    
    /** 
     *  Method setNewSize
     *  Description: Sets the size of the Viewer Window to the bounds of the Rectangle parameter
     *  Parameters: Rectangle rNewBounds - the new bounds of the Viewer Window
     */
    public void setNewSize(Rectangle rNewBounds)
    {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer setNewSize) rNewBounds:" + rNewBounds.getLocation().getX() + " " + rNewBounds.getLocation().getY() + " " + rNewBounds.getWidth() + " " + rNewBounds.getHeight() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$        
        //Set the bounds of the viewer window to the new bounds - used for resizing and moving the window
        //get the bounds of the menu toolbar.
        Rectangle rToolBarBounds = jMenuBarViewer.getBounds();
        //get the insets of the frame
        Insets np = JFrameViewer.this.getInsets();
        //get the insets of the scroll pane
        Insets sc = m_applianceScrollPane.getInsets();
          
        // The content size is derived from the requested frame bounds before they are applied,
        // using the insets and menu bar height current at this point.
        int nX = (int)rNewBounds.getWidth();
        nX = nX - np.left - np.right - sc.left - sc.right;
        int nY = (int)rNewBounds.getHeight();
        nY = nY - np.top - np.bottom - sc.top - sc.bottom - rToolBarBounds.height;
        
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer setNewSize) nX:" + nX + " nY:" + nY ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The bounds are applied exactly as given; the video is then matched to them instead of
        // the frame being snapped.
        this.setBounds(rNewBounds);
        
        // BringWindowToTop()
        if(this.getState() == java.awt.Frame.ICONIFIED) 
          this.setState(java.awt.Frame.NORMAL);
        this.toFront();
        // Manual mode picks the ladder size whose width or height equals the content exactly,
        // defaulting to 640x480; example content 960x700 gives 960x720. The frame is not resized
        // again.
        if(!jMenuItemAutoScale.isSelected())
        {
            int nTemp_X = 640, nTemp_Y = 480;
            if ((nX==1024)||(nY==768))
            {
                nTemp_X=1024;
                nTemp_Y=768;
            }
            else if ((nX==960)||(nY==720))
            {
                nTemp_X=960;
                nTemp_Y=720;
            }
            else if ((nX==896)||(nY==672))
            {
                nTemp_X=896;
                nTemp_Y=672;
            }
            else if ((nX==832)||(nY==624))
            {
                nTemp_X=832;
                nTemp_Y=624;
            }
            else if ((nX==768)||(nY==576))
            {
                nTemp_X=768;
                nTemp_Y=576;
            }
            else if ((nX==704)||(nY==528))
            {
                nTemp_X=704;
                nTemp_Y=528;
            }
            rescaleVideoNoWindowResize(nTemp_X,nTemp_Y,1);
        }
        else
        {
            // map the scaled pane width back to a video size and decimation factor
            Dimension dNewMetrics = new Dimension(nX, nY);
            int nDecimation = 1;
            // Auto mode maps the content width back to a video size and decimation: a decimated
            // width such as 416 becomes 832x624 at 2, a full ladder width keeps the content size
            // at decimation 1, and any other width becomes 640x480 at 5, so the 128-wide size from
            // inquireNewSize lands here as 640/5 = 128.
            switch((int)dNewMetrics.getWidth())
            {
            case 160:
              dNewMetrics.setSize(640,480);
              nDecimation = 4;
              break;
        
            case 213:
              dNewMetrics.setSize(640,480);
              nDecimation = 3;
              break;
        
            case 320:
              dNewMetrics.setSize(640,480);
              nDecimation = 2;
              break;
        
            case 416:
              dNewMetrics.setSize(832,624);
              nDecimation = 2;
              break;
        
            case 512:
              dNewMetrics.setSize(1024,768);
              nDecimation = 2;
              break;
        
            case 640:
              break;
        
            case 704:
              break;
        
            case 768:
              break;
        
            case 832:
              break;
        
            case 896:
              break;
        
            case 960:
              break;
        
            case 1024:
              break;
        
            default:
              dNewMetrics.setSize(640,480);
              nDecimation = 5;
              break;
            }
          // Forced, so initWindow also resizes the frame to the exact size for the chosen video
          // size and decimation.
          rescaleVideo((int)dNewMetrics.getWidth(), (int)dNewMetrics.getHeight(), nDecimation, true);
        }
    }

    /**
     * Polls the session until the initial keyboard/mouse status arrives or the session stops
     * running, then pushes the lock states once if the session is still running.
     */
    private static class ThreadWaitForInitialKBMouseStatus extends Thread
    {
        private final JFrameViewer frame;

        private ThreadWaitForInitialKBMouseStatus(JFrameViewer frame)
        {
            this.frame = frame;
            start();
        }

        public void run()
        {
            // checks-- is a post-decrement, so the request fires when the value tested is 0: on
            // the 21st pass after start, and every 21 passes after that, which is about 2.1
            // seconds with the 100 ms sleep.
            int checks = 20;

            do
            {
                // Writing the volatile field here is what lets setKeyboardLocks on the event
                // thread stop skipping.
                frame.m_bWaitingForInitialKBMouseStatus = !frame.m_applianceSession.isInitialKBMouseStatusReceived();

                if (frame.m_bWaitingForInitialKBMouseStatus)
                {
                    try
                    {
                        // The sleep happens only while still waiting, so once the status is seen
                        // the loop exits without delay.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {}
                }

                if (checks-- <= 0)
                {
                    try
                    {
                        frame.m_applianceSession.cmdKBStatusRequest();
                    }
                    catch (IOException excep)
                    {
                        Trace.logError(TRACE_CONTEXT, excep.getMessage(), excep);
                    }

                    // request the status again after another 20 checks
                    checks = 20;
                }
            }
            while (frame.m_bWaitingForInitialKBMouseStatus && frame.m_applianceSession.isSessionRunning());

            // Skips the lock push when the loop ended because the session stopped.
            if (frame.m_applianceSession.isSessionRunning())
            {
                frame.setKeyboardLocks();
            }
        }
    }
  
  
  

  /**
   * Shared by the File, View, Tools and Help menus; the Macros menu has its own listener that also
   * rebuilds the macro list.
   */
  private class MenuListenerReceiveKeys implements MenuListener
  {

    /* (non-Javadoc)
     * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
     */
    public void menuSelected(MenuEvent e)
    {
      Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer menuSelected)");  //$NON-NLS-1$
      m_toolbar.setFocusManagerWeAreNotActive();
    }

    /* (non-Javadoc)
     * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
     */
    public void menuDeselected(MenuEvent e)
    {
      Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer menuDeselected)");  //$NON-NLS-1$
      m_toolbar.setFocusManagerWeAreActive();
    }

    /* (non-Javadoc)
     * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
     */
    public void menuCanceled(MenuEvent e)
    {
      Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer menuCanceled)");  //$NON-NLS-1$
      m_toolbar.setFocusManagerWeAreActive();
    }
  }  
  
  
}
