/*
 * Swing dialog that lets the user tune an appliance's video capture settings through one shared
 * slider and sends each settled value to the appliance session from a background thread. Each of
 * the eight parameter toggle buttons loads its range, ticks and stored value, converted to slider
 * units, through setSliderParams. m_bChangingSliderParameters keeps those loads from counting as
 * user changes. Worker threads start only in initDialogManualVideoAdjust, which first requests the
 * current settings and waits for UpdateDisplay to store them. jSliderVideo_stateChanged on the
 * event thread and ThreadChangeVideoValue share the pending flag, value and button, while the auto
 * adjust thread disables the controls, waits, and writes refreshed values back through the slider.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Acts as its own WindowListener so that closing through the window frame runs the same test
 * pattern shutdown and appliance notification as the Close button; windowClosing is the only
 * callback with a body.
 */
public class JDialogManualVideoAdjust extends JDialogCentered implements WindowListener {
  private static final String TRACE_CONTEXT = "VideoViewerTrace";
  /**
   * Added to the slider value before cmdVideoHorzCapture and subtracted from m_nHorzPosition when
   * loading, so slider range 0 to 400 covers appliance positions 3700 to 4100; for example a
   * stored 3850 shows as 150.
   */
  static int HORIZONTAL_POSITION_OFFSET = 3700;
  /**
   * Same scheme for vertical capture: slider 0 to 40 covers 10 to 50, so a stored 25 shows as 15
   * and slider 15 is sent back as 25.
   */
  static int VERTICAL_POSITION_OFFSET = 10;

  /**
   * The Fine slider shows the stored value divided by this and sends the slider value times this,
   * so integer division drops the remainder: a stored 100 shows as 12 and is sent back as 96, and
   * slider 0 to 30 spans 0 to 240.
   */
  static int FINE_DIVISOR = 8;

  /**
   * Set once in the constructor and used for every command; the worker threads reach it through
   * their dialog reference.
   */
  InterfaceApplianceSession m_applianceSession;
  JPanel panel1 = new JPanel();
  JPanel jPanelImageAdjust = new JPanel();
  JPanel jPanelImageUpdate = new JPanel();
  JPanel jPanelPerformance = new JPanel();
  JPanel jPanelDefaultButtons = new JPanel();
  JToggleButton jButtonImageCaptureWidth = new JToggleButton();
  JToggleButton jButtionImageFine = new JToggleButton();
  JToggleButton jButtonImageCaptureHorz = new JToggleButton();
  JToggleButton jButtonImageCaptureVert = new JToggleButton();
  JToggleButton jButtonContrast = new JToggleButton();
  JToggleButton jButtonBrightness = new JToggleButton();
  JToggleButton jButtonNoiseThreshold = new JToggleButton();
  JToggleButton jButtonPriorityThreshold = new JToggleButton();
  JSlider jSliderVideo = new JSlider();
  JLabel jLabelSliderTop = new JLabel();
  JLabel jLabelSliderRight = new JLabel();
  JLabel jLabelSliderLeft = new JLabel();
  JPanel jPanelSlider = new JPanel();
  JButton jButtonAutoVideoAdjust = new JButton();
  JButton jButtonRefreshImage = new JButton();
  JToggleButton jToggleButtonVideoTestPattern = new JToggleButton();
  JProgressBar jProgressBarPerformanceMonitor = new JProgressBar();
  JLabel jLabelPerformanceMonitor = new JLabel();
  JButton jButtonHelp = new JButton();
  JButton jButtonClose = new JButton();
  /**
   * Shared by all instances and loaded when the class initializes; the title, every tooltip, label
   * and button text, and the Help mnemonic are looked up here by key.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.video.Res");

  // stores the Slider parameters returned from the appliance
  int m_nBrightness = 0, m_nContrast = 0, m_nHorzPosition = 0, m_nVertPosition = 0,
      m_nWidth = 0, m_nFine = 0, m_nHorzResolution = 0, m_nVertResolution = 0,
      m_nNoiseThreshold = 0, m_nPriorityThreshold = 0;

  // boolean to signal return of Video Setup data
  boolean m_bVideoSetupDataReceived = false;

  // True/False:  Changing slider parameters vs User actually adjusting slider
  boolean m_bChangingSliderParameters = false;
  /**
   * Set on the event thread by stateChanged and cleared by ThreadChangeVideoValue before it reads
   * the pending change.
   */
  boolean m_bSliderParameterChanged = false;
  /**
   * Slider value and selected parameter button recorded by stateChanged with each user change.
   */
  int m_nPendingSliderValue = 0;
  /**
   * Null until the first marked change. It keeps the button that was selected when the slider last
   * moved, so switching parameters afterwards, which goes through setSliderParams and marks
   * nothing, does not redirect a pending value to the new parameter.
   */
  JToggleButton m_pendingParameterButton = null;

  /**
   * Step the slider by exactly one unit, finer than any tick spacing used by the parameter
   * handlers.
   */
  JButton jButtonIncrement = new JButton();
  JButton jButtonDecrement = new JButton();

  /**
   * One layout per panel: 6 for panel1, 5 for the parameter row, 4 for the slider area, 3 for
   * performance, 2 for the update buttons and 1 for Help and Close.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();

  /**
   * Builds the components and sets the window behaviour but starts no thread and sends no command;
   * the settings request and the worker threads start in initDialogManualVideoAdjust.
   */
  public JDialogManualVideoAdjust(Frame frame, InterfaceApplianceSession applianceSession) {
    // Empty title here; jbInit sets the real one from the bundle.
    super(frame, "", false);

    Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust constructor)");

    // Main object used for communicating with Appliance
    m_applianceSession = applianceSession;

    // Build up dialog window
    try {
      // Resizing is allowed only while jbInit and pack run; the finished dialog keeps the packed
      // size.
      this.setResizable(true);
      jbInit();
      // pack sizes the window to the preferred sizes of its components. Any exception from jbInit,
      // including a missing bundle key, is printed and skips pack.
      this.pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    jProgressBarPerformanceMonitor.setMinimum(0);
    // The bar shows packets received per 100 ms sample; the bar's model clamps to this range, so a
    // count above 250 shows as a full bar.
    jProgressBarPerformanceMonitor.setMaximum(250);

    // Hiding is the default reaction, but windowClosing below also disposes, which ends both
    // worker loops that test isDisplayable.
    this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    this.addWindowListener(this);

    // Set Close button as default
    getRootPane().setDefaultButton(jButtonClose);

    // Give focus to Slider
    jSliderVideo.requestFocus();

    this.setResizable(false);
  }

  /**
   * Builds the dialog with no owner frame and no appliance session.
   */
  public JDialogManualVideoAdjust() {
    this(null, null);
  }

  /**
   * Requests the current settings and waits up to about five seconds for UpdateDisplay to set
   * m_bVideoSetupDataReceived. It then loads Contrast into the slider and starts the performance
   * and change threads. If no data arrives in time, the slider is loaded from whatever the fields
   * hold, zero on first use.
   */
  void initDialogManualVideoAdjust() {
    Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust initDialogManualVideoAdjust)");

    // Cleared before the request so that a flag left over from an earlier reply cannot end the
    // wait early.
    m_bVideoSetupDataReceived = false;
    try {
      m_applianceSession.cmdVideoSetup();

      int nCounter = 0;

      // nCounter++ < 50 allows at most 50 sleeps of 100 ms; the loop stops as soon as the flag is
      // seen.
      while (!m_bVideoSetupDataReceived && nCounter++ < 50) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
        }
      }
    } catch (IOException e) {
      // A failed request skips the wait entirely, and setup continues with the stored values.
      e.printStackTrace();
    }

    // Select Contrast as default
    jButtonContrast.setSelected(true);
    // Set the Slider up for control of Contrast
    jButtonContrast_actionPerformed(null);

    // Start performance monitor
    new PerformanceMonitorThread(this, m_applianceSession.getTotalVideoPacketsReceived());

    // Its constructor starts it; it polls once a second for changes marked by
    // jSliderVideo_stateChanged until the dialog is disposed.
    new ThreadChangeVideoValue(this);
  }

  /**
   * Configures and places every component. Each parameter button gets both a click listener and an
   * Enter key action that call the same handler; because the handler sets all eight selection
   * states explicitly, either path gives the same result.
   */
  void jbInit() throws Exception {
    panel1.setLayout(gridBagLayout6);
    this.setTitle(res.getString("IDS_Manual_Video_Adjust"));
    jPanelImageAdjust.setBorder(BorderFactory.createEtchedBorder());
    jPanelImageAdjust.setLayout(gridBagLayout5);
    jPanelImageUpdate.setBorder(BorderFactory.createEtchedBorder());
    jPanelImageUpdate.setLayout(gridBagLayout2);
    jPanelPerformance.setBorder(BorderFactory.createEtchedBorder());
    jPanelPerformance.setLayout(gridBagLayout3);
    jPanelDefaultButtons.setLayout(gridBagLayout1);
    jButtonImageCaptureWidth.setToolTipText(res.getString("IDS_Image_Capture_Width"));
    jButtonImageCaptureWidth.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/capturewidth24.gif")));
    jButtonImageCaptureWidth.setMargin(new Insets(0, 0, 0, 0));
    jButtonImageCaptureWidth.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonImageCaptureWidth_actionPerformed(e);
      }
    });
    // Enter while the button has focus runs the handler directly without the toggle behaviour of a
    // click; the handler forces this button selected either way.
    jButtonImageCaptureWidth.registerKeyboardAction(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonImageCaptureWidth_actionPerformed(e);
      }
    }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);

    // The Fine parameter button uses the capture height tooltip and icon.
    jButtionImageFine.setToolTipText(res.getString("IDS_Image_Capture_Height"));
    jButtionImageFine.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/captureheight24.gif")));
    jButtionImageFine.setMargin(new Insets(0, 0, 0, 0));
    jButtionImageFine.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtionImageFine_actionPerformed(e);
      }
    });
    jButtionImageFine.registerKeyboardAction(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtionImageFine_actionPerformed(e);
      }
    }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);
    jButtonImageCaptureHorz.setToolTipText(res.getString("IDS_Image_Capture_Horz"));
    jButtonImageCaptureHorz.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/horizontalposition24.gif")));
    jButtonImageCaptureHorz.setMargin(new Insets(0, 0, 0, 0));
    jButtonImageCaptureHorz.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonImageCaptureHorz_actionPerformed(e);
      }
    });
    jButtonImageCaptureHorz.registerKeyboardAction(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonImageCaptureHorz_actionPerformed(e);
      }
    }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);
    jButtonImageCaptureVert.setToolTipText(res.getString("IDS_Image_Capture_Vert"));
    jButtonImageCaptureVert.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/verticalposition24.gif")));
    jButtonImageCaptureVert.setMargin(new Insets(0, 0, 0, 0));
    jButtonImageCaptureVert.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonImageCaptureVert_actionPerformed(e);
      }
    });
    jButtonImageCaptureVert.registerKeyboardAction(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonImageCaptureVert_actionPerformed(e);
      }
    }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);
    jButtonContrast.setToolTipText(res.getString("IDS_Contrast"));
    jButtonContrast.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/contrast24.gif")));
    jButtonContrast.setMargin(new Insets(0, 0, 0, 0));
    jButtonContrast.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonContrast_actionPerformed(e);
      }
    });
    jButtonContrast.registerKeyboardAction(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonContrast_actionPerformed(e);
      }
    }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);
    jButtonBrightness.setToolTipText(res.getString("IDS_Brightness"));
    jButtonBrightness.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/brightness24.gif")));
    jButtonBrightness.setMargin(new Insets(0, 0, 0, 0));
    jButtonBrightness.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonBrightness_actionPerformed(e);
      }
    });
    jButtonBrightness.registerKeyboardAction(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonBrightness_actionPerformed(e);
      }
    }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);
    jButtonNoiseThreshold.setToolTipText(res.getString("IDS_Noise_Threshold"));
    jButtonNoiseThreshold.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/noisethreshold24.gif")));
    jButtonNoiseThreshold.setMargin(new Insets(0, 0, 0, 0));
    jButtonNoiseThreshold.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonNoiseThreshold_actionPerformed(e);
      }
    });
    jButtonNoiseThreshold.registerKeyboardAction(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonNoiseThreshold_actionPerformed(e);
      }
    }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);
    jButtonPriorityThreshold.setToolTipText(res.getString("IDS_Priority_Threshold"));
    jButtonPriorityThreshold.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/prioritythreshold24.gif")));
    jButtonPriorityThreshold.setMargin(new Insets(0, 0, 0, 0));
    jButtonPriorityThreshold.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPriorityThreshold_actionPerformed(e);
      }
    });
    jButtonPriorityThreshold.registerKeyboardAction(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPriorityThreshold_actionPerformed(e);
      }
    }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);

    Trace.logInfo(TRACE_CONTEXT, "SliderUI:" + jSliderVideo.getUI());
    // When the slider's current UI is the Metal one, a BasicSliderUI is created for the slider and
    // installed onto it.
    if (jSliderVideo.getUI() instanceof javax.swing.plaf.metal.MetalSliderUI) {
      BasicSliderUI ui = new BasicSliderUI(jSliderVideo);
      ui.installUI(jSliderVideo);
    }

    // Default ticks only; each parameter handler replaces them through setSliderParams.
    jSliderVideo.setMajorTickSpacing(10);
    jSliderVideo.setMinorTickSpacing(5);
    jSliderVideo.setPaintTicks(true);
    // Every value change, whether from dragging, the step buttons, setSliderParams or the auto
    // adjust thread, reaches jSliderVideo_stateChanged, which decides whether it counts as a user
    // change.
    jSliderVideo.addChangeListener(new javax.swing.event.ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        jSliderVideo_stateChanged(e);
      }
    });

    jLabelSliderTop.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelSliderTop.setHorizontalTextPosition(SwingConstants.CENTER);
    // Placeholder texts; the first parameter handler that runs replaces all three labels.
    jLabelSliderTop.setText("jLabel1");
    jLabelSliderRight.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabelSliderRight.setText("jLabel2");
    jLabelSliderLeft.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelSliderLeft.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabelSliderLeft.setText("jLabel3");
    jPanelSlider.setLayout(gridBagLayout4);
    jButtonAutoVideoAdjust.setToolTipText(res.getString("IDS_Automatic_Video_Adjustment"));
    jButtonAutoVideoAdjust.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/autoadjust24.gif")));
    jButtonAutoVideoAdjust.setMargin(new Insets(0, 0, 0, 0));
    jButtonAutoVideoAdjust.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonAutoVideoAdjust_actionPerformed(e);
      }
    });
    jButtonRefreshImage.setToolTipText(res.getString("IDS_Refresh_Image"));
    jButtonRefreshImage.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/refreshscreen24.gif")));
    jButtonRefreshImage.setMargin(new Insets(0, 0, 0, 0));
    jButtonRefreshImage.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonRefreshImage_actionPerformed(e);
      }
    });
    jToggleButtonVideoTestPattern.setToolTipText(res.getString("IDS_Video_Test_Pattern"));
    jToggleButtonVideoTestPattern.setIcon(new ImageIcon(JDialogManualVideoAdjust.class
        .getResource("images/testpattern24.gif")));
    jToggleButtonVideoTestPattern.setMargin(new Insets(0, 0, 0, 0));
    jToggleButtonVideoTestPattern.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jToggleButtonVideoTestPattern_actionPerformed(e);
      }
    });
    // A click toggles the button before its listener runs, but Enter does not, so this separate
    // handler flips the state itself.
    jToggleButtonVideoTestPattern.registerKeyboardAction(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(e);
      }
    }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);
    jLabelPerformanceMonitor.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelPerformanceMonitor.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabelPerformanceMonitor.setText(res.getString("IDS_Performance_Monitor"));
    // Only the first character of the mnemonic string is used.
    jButtonHelp.setMnemonic(res.getString("IDS_Help_Mnemonic").charAt(0));
    jButtonHelp.setText(res.getString("IDS_Help"));
    jButtonHelp.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonHelp_actionPerformed(e);
      }
    });
    jButtonClose.setText(res.getString("IDS_Close"));
    jButtonClose.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonClose_actionPerformed(e);
      }
    });
    // panel1 fills the center of the content pane, so its layout manager replaces these bounds.
    panel1.setBounds(new Rectangle(-1, 1, 502, 295));
    jButtonIncrement.setToolTipText(res.getString("IDS_Increment_Button_Tooltip"));
    jButtonIncrement.setMargin(new Insets(0, 2, 0, 2));
    jButtonIncrement.setText(res.getString("IDS_Increment_Button_Symbol"));
    jButtonIncrement.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonIncrement_actionPerformed(e);
      }
    });
    jButtonDecrement.setToolTipText(res.getString("IDS_Decrement_Button_Tooltip"));
    jButtonDecrement.setMargin(new Insets(0, 2, 0, 2));
    jButtonDecrement.setText(res.getString("IDS_Decrement_Button_Symbol"));
    jButtonDecrement.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonDecrement_actionPerformed(e);
      }
    });
    this.getContentPane().add(panel1, BorderLayout.CENTER);

    // jPanelImageAdjust
    panel1.add(jPanelImageAdjust, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(12, 12, 0, 0), 0, 0));
    // jPanelImageUpdate
    panel1.add(jPanelImageUpdate, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
    // jPanelDefaultButtons
    panel1.add(jPanelDefaultButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
    // Help sits in row 0 above Close in row 1 within the button column.
    jPanelDefaultButtons.add(jButtonClose, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // jPanelPerformance
    panel1.add(jPanelPerformance, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
    // The slider area spans all eight parameter columns in row 1, below the buttons.
    jPanelImageAdjust.add(jPanelSlider, new GridBagConstraints(0, 1, 8, 1, 0.0, 0.5,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
    // Columns are decrement at 0, slider at 1 and increment at 2, with the min and max labels
    // above the two ends and the parameter name above the slider.
    jPanelSlider.add(jSliderVideo, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 11, 11, 11), 0, 0));
    jPanelSlider.add(jLabelSliderTop, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelSlider.add(jLabelSliderRight, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelSlider.add(jButtonIncrement, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 0, 0));
    jPanelSlider.add(jLabelSliderLeft, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelSlider.add(jButtonDecrement, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
    // Only the outermost buttons, columns 0 and 7, have weightx 0.5 and are anchored WEST and
    // EAST. Spare width is therefore split between the row's two ends, and the eight buttons stay
    // grouped in the middle.
    jPanelImageAdjust.add(jButtonPriorityThreshold, new GridBagConstraints(7, 0, 1, 1, 0.5, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    jPanelImageAdjust.add(jButtonNoiseThreshold, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    jPanelImageAdjust.add(jButtonBrightness, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    jPanelImageAdjust.add(jButtonContrast, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    jPanelImageAdjust.add(jButtonImageCaptureVert, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    jPanelImageAdjust.add(jButtonImageCaptureHorz, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    jPanelImageAdjust.add(jButtionImageFine, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    jPanelImageAdjust.add(jButtonImageCaptureWidth, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // Auto adjust, refresh and test pattern stack vertically with equal weighty, which spreads
    // them over the column height.
    jPanelImageUpdate.add(jButtonAutoVideoAdjust, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelImageUpdate.add(jButtonRefreshImage, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.5,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelImageUpdate.add(jToggleButtonVideoTestPattern, new GridBagConstraints(0, 2, 1, 1, 0.0,
        0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelPerformance.add(jLabelPerformanceMonitor, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The bar stretches horizontally with the panel; the label above it keeps its preferred size.
    jPanelPerformance.add(jProgressBarPerformanceMonitor, new GridBagConstraints(0, 1, 1, 1, 0.5,
        0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0,
        0));
  }

  /**
   * Each of the eight parameter handlers follows this pattern: select only its own button, relabel
   * the slider, then load range, ticks and the stored value in slider units. Width uses the raw
   * stored value.
   */
  void jButtonImageCaptureWidth_actionPerformed(ActionEvent e) {
    jButtonImageCaptureWidth.setSelected(true);
    jButtionImageFine.setSelected(false);
    jButtonImageCaptureHorz.setSelected(false);
    jButtonImageCaptureVert.setSelected(false);
    jButtonContrast.setSelected(false);
    jButtonBrightness.setSelected(false);
    jButtonNoiseThreshold.setSelected(false);
    jButtonPriorityThreshold.setSelected(false);

    // Image Capture Width
    jLabelSliderLeft.setText(res.getString("IDS_Narrower"));
    jLabelSliderRight.setText(res.getString("IDS_Width"));
    jLabelSliderTop.setText(res.getString("IDS_Image_Capture_Width"));

    // Ticks every 409 give ten steps over 0 to 4095.
    setSliderParams(0, 4095, 409, 409, m_nWidth);
  }

  void jButtionImageFine_actionPerformed(ActionEvent e) {
    jButtonImageCaptureWidth.setSelected(false);
    jButtionImageFine.setSelected(true);
    jButtonImageCaptureHorz.setSelected(false);
    jButtonImageCaptureVert.setSelected(false);
    jButtonContrast.setSelected(false);
    jButtonBrightness.setSelected(false);
    jButtonNoiseThreshold.setSelected(false);
    jButtonPriorityThreshold.setSelected(false);

    // Image Capture Fine Tune
    jLabelSliderLeft.setText(res.getString("IDS_Shorter"));
    jLabelSliderRight.setText(res.getString("IDS_Taller"));
    jLabelSliderTop.setText(res.getString("IDS_Image_Capture_Height"));

    // Stored value converted with integer division, for example 100 / 8 = 12.
    setSliderParams(0, 30, 3, 3, m_nFine / FINE_DIVISOR);
  }

  void jButtonImageCaptureHorz_actionPerformed(ActionEvent e) {
    jButtonImageCaptureWidth.setSelected(false);
    jButtionImageFine.setSelected(false);
    jButtonImageCaptureHorz.setSelected(true);
    jButtonImageCaptureVert.setSelected(false);
    jButtonContrast.setSelected(false);
    jButtonBrightness.setSelected(false);
    jButtonNoiseThreshold.setSelected(false);
    jButtonPriorityThreshold.setSelected(false);

    // Image Capure Horizontal
    jLabelSliderLeft.setText(res.getString("IDS_Left"));
    jLabelSliderRight.setText(res.getString("IDS_Right"));
    jLabelSliderTop.setText(res.getString("IDS_Image_Capture_Horz"));

    // Stored horizontal position minus 3700. Anything below 3700, such as the zero held before the
    // first reply, gives a negative value that the slider model clamps to 0.
    setSliderParams(0, 400, 40, 40, m_nHorzPosition - HORIZONTAL_POSITION_OFFSET);
  }

  void jButtonImageCaptureVert_actionPerformed(ActionEvent e) {
    jButtonImageCaptureWidth.setSelected(false);
    jButtionImageFine.setSelected(false);
    jButtonImageCaptureHorz.setSelected(false);
    jButtonImageCaptureVert.setSelected(true);
    jButtonContrast.setSelected(false);
    jButtonBrightness.setSelected(false);
    jButtonNoiseThreshold.setSelected(false);
    jButtonPriorityThreshold.setSelected(false);

    // Image Capure Vertical
    jLabelSliderLeft.setText(res.getString("IDS_Down"));
    jLabelSliderRight.setText(res.getString("IDS_Up"));
    jLabelSliderTop.setText(res.getString("IDS_Image_Capture_Vert"));

    // Stored vertical position minus 10; a stored 10 loads as 0.
    setSliderParams(0, 40, 4, 4, m_nVertPosition - VERTICAL_POSITION_OFFSET);
  }

  void jButtonContrast_actionPerformed(ActionEvent e) {
    jButtonImageCaptureWidth.setSelected(false);
    jButtionImageFine.setSelected(false);
    jButtonImageCaptureHorz.setSelected(false);
    jButtonImageCaptureVert.setSelected(false);
    jButtonContrast.setSelected(true);
    jButtonBrightness.setSelected(false);
    jButtonNoiseThreshold.setSelected(false);
    jButtonPriorityThreshold.setSelected(false);

    // Contrast
    jLabelSliderLeft.setText(res.getString("IDS_Min"));
    jLabelSliderRight.setText(res.getString("IDS_Max"));
    jLabelSliderTop.setText(res.getString("IDS_Contrast"));

    // Contrast and brightness share the range 0 to 255 with ticks every 25 and no conversion.
    setSliderParams(0, 255, 25, 25, m_nContrast);
  }

  void jButtonBrightness_actionPerformed(ActionEvent e) {
    jButtonImageCaptureWidth.setSelected(false);
    jButtionImageFine.setSelected(false);
    jButtonImageCaptureHorz.setSelected(false);
    jButtonImageCaptureVert.setSelected(false);
    jButtonContrast.setSelected(false);
    jButtonBrightness.setSelected(true);
    jButtonNoiseThreshold.setSelected(false);
    jButtonPriorityThreshold.setSelected(false);

    // Brightness
    jLabelSliderLeft.setText(res.getString("IDS_Min"));
    jLabelSliderRight.setText(res.getString("IDS_Max"));
    jLabelSliderTop.setText(res.getString("IDS_Brightness"));

    setSliderParams(0, 255, 25, 25, m_nBrightness);
  }

  void jButtonNoiseThreshold_actionPerformed(ActionEvent e) {
    jButtonImageCaptureWidth.setSelected(false);
    jButtionImageFine.setSelected(false);
    jButtonImageCaptureHorz.setSelected(false);
    jButtonImageCaptureVert.setSelected(false);
    jButtonContrast.setSelected(false);
    jButtonBrightness.setSelected(false);
    jButtonNoiseThreshold.setSelected(true);
    jButtonPriorityThreshold.setSelected(false);

    // Noise Threshold
    jLabelSliderLeft.setText(res.getString("IDS_Min"));
    jLabelSliderRight.setText(res.getString("IDS_Max"));
    jLabelSliderTop.setText(res.getString("IDS_Noise_Threshold"));

    // Both thresholds use the range 0 to 200 with ticks every 20 and no conversion.
    setSliderParams(0, 200, 20, 20, m_nNoiseThreshold);
  }

  void jButtonPriorityThreshold_actionPerformed(ActionEvent e) {
    jButtonImageCaptureWidth.setSelected(false);
    jButtionImageFine.setSelected(false);
    jButtonImageCaptureHorz.setSelected(false);
    jButtonImageCaptureVert.setSelected(false);
    jButtonContrast.setSelected(false);
    jButtonBrightness.setSelected(false);
    jButtonNoiseThreshold.setSelected(false);
    jButtonPriorityThreshold.setSelected(true);

    // Priority Threshold
    jLabelSliderLeft.setText(res.getString("IDS_Min"));
    jLabelSliderRight.setText(res.getString("IDS_Max"));
    jLabelSliderTop.setText(res.getString("IDS_Priority_Threshold"));

    setSliderParams(0, 200, 20, 20, m_nPriorityThreshold);
  }

  /**
   * Runs the auto adjust on its own thread so the event thread stays free during its waits of six
   * seconds plus the reply wait.
   */
  void jButtonAutoVideoAdjust_actionPerformed(ActionEvent e) {
    // Turn the test pattern off if it is on
    if (jToggleButtonVideoTestPattern.isSelected()) {
      // This takes care of changing the icon image
      jToggleButtonVideoTestPattern.setSelected(false);
    }

    // Fire up a thread for handling the Automatic Video Adjustment
    new ThreadWaitForAutoVideoAdjust(this);
  }

  /**
   * Asks the appliance for a full screen update; a failed send is only printed.
   */
  void jButtonRefreshImage_actionPerformed(ActionEvent e) {
    // Use this command to notify appliance a request for entire screen has been made
    try {
      m_applianceSession.cmdRefreshPane();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Called after a click, when the toggle already holds its new state, so that state is sent as it
   * is; the setup request that follows asks for the stored parameters again.
   */
  void jToggleButtonVideoTestPattern_actionPerformed(ActionEvent e) {
    try {
      m_applianceSession.cmdVideoTestPattern(jToggleButtonVideoTestPattern.isSelected());

      // Request an update in paramaters from the appliance to show results of procedure
      m_applianceSession.cmdVideoSetup();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
  }

  // ActionListener for Enter key and setting of test pattern...very uncool!
  void jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(ActionEvent e) {
    // Enter leaves the toggle unchanged, so the negated state is sent first and then applied to
    // the button. If the send throws, the button keeps its old state.
    try {
      m_applianceSession.cmdVideoTestPattern(!jToggleButtonVideoTestPattern.isSelected());

      jToggleButtonVideoTestPattern.setSelected(!jToggleButtonVideoTestPattern.isSelected());

      // Request an update in paramaters from the appliance to show results of procedure
      m_applianceSession.cmdVideoSetup();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Loads the help bundle on each click. If it cannot be loaded, the error is logged and nothing
   * opens; otherwise the page named by IDH_MANUAL_VIDEO_ADJUST goes to LaunchBrowserHelp.
   */
  void jButtonHelp_actionPerformed(ActionEvent e) {
    ResourceBundle res1 = null;
    try {
      Trace.logInfo("Help", "Loading Help.properties resource bundle");
      res1 = ResourceBundle.getBundle("com.valtarex.video.Help");
      Trace.logInfo("Help", "Successfully loaoded Help.properties");
    } catch (Exception ex) {
      Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
      return;
    }
    LaunchBrowserHelp.showPage(res1.getString("IDH_MANUAL_VIDEO_ADJUST"));
  }

  /**
   * Same closing steps as windowClosing: test pattern off, notify the session, dispose. Dispose
   * makes isDisplayable false, which ends the monitor and change threads at their next loop check.
   */
  void jButtonClose_actionPerformed(ActionEvent e) {
    closeTestPattern();

    // Let the Appliance know we are done
    m_applianceSession.closingManualVideoAdjustDlg();

    this.setVisible(false);
    this.dispose();
  }

  /**
   * Runs on the event thread for every slider value change and logs each one, including those made
   * by setSliderParams.
   */
  void jSliderVideo_stateChanged(ChangeEvent e) {
    Trace.logInfo(TRACE_CONTEXT,
        "(JDialogManualVideoAdjust jSliderVideo_stateChanged) " + "jSliderVideo.getValue:"
            + jSliderVideo.getValue() + " minorTick:" + jSliderVideo.getMinorTickSpacing()
            + " majorTick:" + jSliderVideo.getMajorTickSpacing() + " maximum:"
            + jSliderVideo.getMaximum() + " minimum:" + jSliderVideo.getMinimum());

    // Only slider changes made outside setSliderParams mark a pending change: user drags, the
    // increment and decrement buttons, and the update after auto adjust. The value and the
    // selected parameter are recorded with it; ThreadChangeVideoValue clears the flag before
    // reading them.
    if (!m_bChangingSliderParameters) {
      m_pendingParameterButton = getSelectedParameterButton();
      m_nPendingSliderValue = jSliderVideo.getValue();
      m_bSliderParameterChanged = true;
    }
  }

  /**
   * Returns the first selected button in parameter row order, or null when none is selected. With
   * null, ThreadChangeVideoValue matches no command but still requests setup and a refresh.
   */
  private JToggleButton getSelectedParameterButton() {
    JToggleButton[] buttons = {jButtonImageCaptureWidth, jButtionImageFine,
        jButtonImageCaptureHorz, jButtonImageCaptureVert, jButtonContrast, jButtonBrightness,
        jButtonNoiseThreshold, jButtonPriorityThreshold};
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].isSelected()) {
        return buttons[i];
      }
    }
    return null;
  }

  /**
   * Stores a full set of settings and raises m_bVideoSetupDataReceived, which ends the waits in
   * initDialogManualVideoAdjust and ThreadWaitForAutoVideoAdjust. The slider is not touched; the
   * new values appear the next time a parameter handler runs or the auto adjust thread writes
   * them.
   */
  void UpdateDisplay(int nBrightness, int nContrast, int nHorzPosition, int nVertPosition,
      int nWidth, int nFine, int nHorzResolution, int nVertResolution, int nNoiseThreshold,
      int nPriorityThreshold) {
    Trace.logInfo(TRACE_CONTEXT,
        "(JDialogManualVideoAdjust UpdateDisplay) " + "nBrightness:" + nBrightness
            + " nContrast:" + nContrast + " nHorzPosition:" + nHorzPosition + " nVertPosition:"
            + nVertPosition + " nRGBFrequency:" + nWidth + " nRGBPhase:" + nFine
            + " nRGBHorzResolution:" + nHorzResolution + " nRGBVertResolution:" + nVertResolution
            + " nNoiseThreshold:" + nNoiseThreshold + " nPriorityThreshold:" + nPriorityThreshold);

    m_nBrightness = nBrightness;
    m_nContrast = nContrast;
    m_nHorzPosition = nHorzPosition;
    m_nVertPosition = nVertPosition;
    m_nWidth = nWidth;
    m_nFine = nFine;
    m_nHorzResolution = nHorzResolution;
    m_nVertResolution = nVertResolution;
    m_nNoiseThreshold = nNoiseThreshold;
    m_nPriorityThreshold = nPriorityThreshold;

    // Set the status variable to true
    m_bVideoSetupDataReceived = true;
  }

  /**
   * Among these window callbacks, only windowClosing does anything.
   */
  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  /**
   * Mirrors the Close button apart from setVisible, since dispose also hides the window.
   */
  public void windowClosing(WindowEvent e) {
    Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust windowClosing)");

    closeTestPattern();

    // Let the Appliance know we are done
    m_applianceSession.closingManualVideoAdjustDlg();

    this.dispose();
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }

  /**
   * Loads a parameter into the slider while the guard flag is raised, so the change events these
   * setters fire are not marked and nothing is sent back. The new range is set before the value so
   * the value is not clamped to the old range: width 3000 loaded after contrast would otherwise
   * stop at 255.
   */
  void setSliderParams(int nMin, int nMax, int nMajorTick, int nMinorTick, int nValue) {
    Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust setSliderParams)");

    // Need to protect certain Listeners using this flag while the following changes are occurring
    m_bChangingSliderParameters = true;

    jSliderVideo.setMinimum(nMin);
    jSliderVideo.setMaximum(nMax);
    jSliderVideo.setMajorTickSpacing(nMajorTick);
    jSliderVideo.setMinorTickSpacing(nMinorTick);
    jSliderVideo.setValue(nValue);

    // The setters fire their change events synchronously, so all of them have been handled before
    // the flag is cleared.
    m_bChangingSliderParameters = false;
  }

  /**
   * Called from the monitor thread through invokeLater, so it runs on the event thread.
   */
  void setPerformanceMonitor(int nValue) {
    jProgressBarPerformanceMonitor.setValue(nValue);
  }

  /**
   * One unit up; the slider clamps at its maximum. The resulting change event is marked as a user
   * change and sent after the settle check.
   */
  void jButtonIncrement_actionPerformed(ActionEvent e) {
    Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust jButtonIncrement_actionPerformed)");

    jSliderVideo.setValue(jSliderVideo.getValue() + 1);
  }

  /**
   * One unit down, clamped at the minimum, and handled like an increment.
   */
  void jButtonDecrement_actionPerformed(ActionEvent e) {
    Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust jButtonDecrement_actionPerformed)");

    jSliderVideo.setValue(jSliderVideo.getValue() - 1);
  }

  /**
   * Enables or disables every adjusting control. Help and Close are not in the list, so they stay
   * usable during auto adjust.
   */
  final void enableAllControls(boolean bEnable) {
    try {
      jButtonImageCaptureWidth.setEnabled(bEnable);
      jButtionImageFine.setEnabled(bEnable);
      jButtonImageCaptureHorz.setEnabled(bEnable);
      jButtonImageCaptureVert.setEnabled(bEnable);
      jButtonContrast.setEnabled(bEnable);
      jButtonBrightness.setEnabled(bEnable);
      jButtonNoiseThreshold.setEnabled(bEnable);
      jButtonPriorityThreshold.setEnabled(bEnable);
      jSliderVideo.setEnabled(bEnable);
      jButtonAutoVideoAdjust.setEnabled(bEnable);
      jButtonRefreshImage.setEnabled(bEnable);
      jToggleButtonVideoTestPattern.setEnabled(bEnable);
      jButtonIncrement.setEnabled(bEnable);
      jButtonDecrement.setEnabled(bEnable);
    } catch (NullPointerException e) {
    }
  }

  /**
   * Sends test pattern off only when the toggle shows it on. A failed send is logged, so the
   * closing steps after it still run.
   */
  private void closeTestPattern() {
    // If the test pattern is on, turn it off
    if (jToggleButtonVideoTestPattern.isSelected()) {
      try {
        m_applianceSession.cmdVideoTestPattern(false);
      } catch (IOException e) {
        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
      }
    }
  }

  /**
   * Turns the test pattern off but, unlike Close, neither notifies the session nor disposes the
   * dialog.
   */
  public void doEscape() {
    closeTestPattern();
  }

  /**
   * Started by its constructor from the auto adjust button. The sequence waits at least six
   * seconds and up to about eleven when the settings reply is slow.
   */
  static class ThreadWaitForAutoVideoAdjust extends Thread {
    final JDialogManualVideoAdjust dialog;

    private ThreadWaitForAutoVideoAdjust(JDialogManualVideoAdjust dlg) {
      dialog = dlg;
      start();
    }

    public void run() {
      // Disable controls during the auto adjust video process
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          dialog.enableAllControls(false);
        }
      });

      // Send the command for the auto adjustment of video
      try {
        dialog.m_applianceSession.cmdAutoAdjustVideo();
      } catch (IOException e) {
        e.printStackTrace();
      }

      // Give enough time for processing, before retrieving new parameters
      try {
        // Fixed six second pause before asking for the new settings.
        Thread.sleep(6000);
      } catch (InterruptedException e1) {
      }

      // Request an update in paramaters from the appliance to show results of procedure
      dialog.m_bVideoSetupDataReceived = false;
      try {
        dialog.m_applianceSession.cmdVideoSetup();
      } catch (IOException e1) {
        e1.printStackTrace();
      }

      // Wait for the Video Setup data to be returned
      int nCounter = 0;
      // Same bounded wait as initDialogManualVideoAdjust: at most 50 sleeps of 100 ms.
      while (!dialog.m_bVideoSetupDataReceived && nCounter++ < 50) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
        }
      }

      // Set the value of the newly updated parameter
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // Same conversions as the parameter handlers. These setValue calls run outside
          // setSliderParams, so stateChanged marks them and ThreadChangeVideoValue sends the
          // fetched value back to the appliance, unless it equals the last value it sent for that
          // parameter.
          if (dialog.jButtonImageCaptureWidth.isSelected()) {
            dialog.jSliderVideo.setValue(dialog.m_nWidth);
          } else if (dialog.jButtionImageFine.isSelected()) {
            dialog.jSliderVideo.setValue(dialog.m_nFine / FINE_DIVISOR);
          } else if (dialog.jButtonImageCaptureHorz.isSelected()) {
            dialog.jSliderVideo.setValue(dialog.m_nHorzPosition - HORIZONTAL_POSITION_OFFSET);
          } else if (dialog.jButtonImageCaptureVert.isSelected()) {
            dialog.jSliderVideo.setValue(dialog.m_nVertPosition - VERTICAL_POSITION_OFFSET);
          } else if (dialog.jButtonContrast.isSelected()) {
            dialog.jSliderVideo.setValue(dialog.m_nContrast);
          } else if (dialog.jButtonBrightness.isSelected()) {
            dialog.jSliderVideo.setValue(dialog.m_nBrightness);
          } else if (dialog.jButtonNoiseThreshold.isSelected()) {
            dialog.jSliderVideo.setValue(dialog.m_nNoiseThreshold);
          } else if (dialog.jButtonPriorityThreshold.isSelected()) {
            dialog.jSliderVideo.setValue(dialog.m_nPriorityThreshold);
          }

          // Re-enable all controls
          dialog.enableAllControls(true);
        }
      });
    }
  }

  /**
   * Samples the session's total packet count every 100 ms and shows the difference since the
   * previous sample in the progress bar, until the dialog is disposed.
   */
  static class PerformanceMonitorThread extends Thread {
    final JDialogManualVideoAdjust dialog;
    int m_nLastPacketCount = 0;

    public PerformanceMonitorThread(JDialogManualVideoAdjust dlg, int nPacketCount) {
      dialog = dlg;
      Trace.logInfo(TRACE_CONTEXT,
          "(JDialogManualVideoAdjust PerformanceMonitorThread constructor)");
      // Seeded with the count at start, so the first bar value is the packets received since then
      // rather than the running total.
      m_nLastPacketCount = nPacketCount;
      start();
    }

    public void run() {
      Trace.logInfo(TRACE_CONTEXT, "(JDialogManualVideoAdjust PerformanceMonitorThread run)");

      // Ends once dispose makes the dialog undisplayable; one more sample may already be posted by
      // then.
      while (dialog.isDisplayable()) {
        final int nPackets = dialog.m_applianceSession.getTotalVideoPacketsReceived();

        // Display the new performance monitor value
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // m_nLastPacketCount is read and updated only inside these runnables, which the event
            // thread runs in posting order, so each shows the difference between consecutive
            // samples: samples 1000 then 1180 show 180.
            dialog.setPerformanceMonitor(nPackets - m_nLastPacketCount);
            m_nLastPacketCount = nPackets;
          }
        });

        // Sleep for specified period of time
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
        }
      }
    }
  }

  /**
   * Sends slider changes to the appliance once the value has held still for 100 ms. It polls the
   * shared flag once a second until the dialog is disposed.
   */
  static class ThreadChangeVideoValue extends Thread {
    private final JDialogManualVideoAdjust dialog;

    ThreadChangeVideoValue(JDialogManualVideoAdjust dlg) {
      dialog = dlg;

      start();
    }

    /**
     * Example: a contrast drag from 100 to 130 marks a change. If the first read gives 120 and the
     * read 100 ms later gives 130, the loop waits and restarts; the next pass reads 130 twice and
     * sends cmdVideoContrast(130).
     */
    public void run() {
      // Starts at -1, below every slider minimum, so the first settled value is always sent. It is
      // kept with the parameter it was sent for, so a change to another parameter is always sent.
      int nLastValue = -1;
      JToggleButton lastButton = null;

      // While dialog exists.
      while (dialog.isDisplayable()) {
        // Wait for a change in the slider parameter
        if (dialog.m_bSliderParameterChanged) {
          // Cleared before reading, so a change made while this one is handled sets it again
          dialog.m_bSliderParameterChanged = false;
          // Get the value from slider
          int nValue = dialog.m_nPendingSliderValue;

          // Give mouse time to settle down for value
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
          }

          // Get the value from slider after sleeping
          int nNewValue = dialog.m_nPendingSliderValue;
          // Read after the pause, so it is the button that was selected at the latest marked
          // change.
          JToggleButton button = dialog.m_pendingParameterButton;

          // If the values differ, sleep and get new value
          if (nValue != nNewValue) {
            // The slider moved during the 100 ms sample, so wait again and restart the loop, whose
            // flag that move set again, skipping the one-second pause. This repeats until two reads 100
            // ms apart agree. If this sleep is interrupted, continue is skipped and the moving
            // value is sent at once.
            try {
              Thread.sleep(100);
              continue;
            } catch (InterruptedException e) {
            }
          }

          // If changed from last time
          // ...send update for new value
          if (nNewValue != nLastValue || button != lastButton) {
            try {
              // Converts back to appliance units with the inverse of the loading conversions: Fine
              // 12 sends 96, horizontal 150 sends 3850, vertical 15 sends 25.
              if (button == dialog.jButtonImageCaptureWidth) {
                dialog.m_applianceSession.cmdVideoWidth(nNewValue);
              } else if (button == dialog.jButtionImageFine) {
                dialog.m_applianceSession.cmdVideoFine(nNewValue * FINE_DIVISOR);
              } else if (button == dialog.jButtonImageCaptureHorz) {
                dialog.m_applianceSession.cmdVideoHorzCapture(nNewValue + HORIZONTAL_POSITION_OFFSET);
              } else if (button == dialog.jButtonImageCaptureVert) {
                dialog.m_applianceSession.cmdVideoVertCapture(nNewValue + VERTICAL_POSITION_OFFSET);
              } else if (button == dialog.jButtonContrast) {
                dialog.m_applianceSession.cmdVideoContrast(nNewValue);
              } else if (button == dialog.jButtonBrightness) {
                dialog.m_applianceSession.cmdVideoBrightness(nNewValue);
              } else if (button == dialog.jButtonNoiseThreshold) {
                dialog.m_applianceSession.cmdVideoNoiseThreshold(nNewValue);
              } else if (button == dialog.jButtonPriorityThreshold) {
                dialog.m_applianceSession.cmdVideoPriorityThreshold(nNewValue);
              }

              // A settings request and a pane refresh follow each send, whichever parameter
              // matched.
              dialog.m_applianceSession.cmdVideoSetup();
              dialog.m_applianceSession.cmdRefreshPane();
            } catch (IOException e1) {
              Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);
            }

            // update last value
            nLastValue = nNewValue;
            // Recorded even when the send failed, so the same value for the same parameter is not
            // sent again until one of them changes.
            lastButton = button;
          }
        }

        // Check for change every second
        try {
          // One second between checks. A change marked during this sleep waits for it to end, so a
          // send can follow a change by about 1.1 seconds.
          Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
      }
    }
  }
}
