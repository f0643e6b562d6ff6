package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.util.Patch;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 *  This panel is the "welcome" panel of the wizard. It contains a wizard panel at the right side of
 *  the panel.</br></br>The welcome panel enables a fixed set of wizard buttons when it becomes active.
 */
public class JPanelWelcome extends JPanel implements InterfaceWizardPanel {
  // resources
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.wizards.Res");

  // images
    ImageIcon m_iiWelcome;

  //member variables
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanelLeft = new JPanel();
  JPanel jPanelRight = new JPanel();
  JLabel jLabelWelcomeImage = new JLabel();
  JLabel jLabelContinueMessage = new JLabel();
  JWrappingLabel jTextAreaIntroMessage = new JWrappingLabel();
  JWrappingLabel jTextAreaWelcomeMessage = new JWrappingLabel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JPanel jPanelBottomPad = new JPanel();

  private JDialogWizard m_dialogWizard = null;
  private int m_nID = -1;
  private int m_nNextID = -1;
  private String m_szTitle = "";

  /**
   *  <p>
   *
   *  @param dialogWizard The parent JDialogWizard of this panel.
   *  @param nID The id of this panel.
   *  @param nNextID The next panel id.
   *  @param szTitle The panel's title.
   *  @param szWelcomeMessage The welcome message that appears at the top of the right side of the panel
   *  @param szIntroMessage The introductory message that appears below the welcome message
   *  @param iiWelcome The ImageIcon that appears in the left side of the panel.
   */
  public JPanelWelcome(JDialogWizard dialogWizard, int nID, int nNextID, String szTitle, String szWelcomeMessage,
                       String szIntroMessage, ImageIcon iiWelcome) throws ExceptionConstructorFailed
  {
    // The dialog must not be null: it is passed to Patch in the constructor and used again in
    // onSetActive.
    m_dialogWizard = dialogWizard;
    m_nID = nID;
    m_nNextID = nNextID;
    m_szTitle = szTitle;

    try
    {
      // jbInit runs before the icon and messages below are applied, so caller-supplied values
      // override the empty texts and default image it sets.
      jbInit();
    }
    catch (Exception ex)
    {
      // Any failure, including a missing "IDS_To_continue_click" resource, reaches the caller only
      // as ExceptionConstructorFailed.
      Trace.logError("Wizard", "Unable to initialize welcome panel");
      throw new ExceptionConstructorFailed();
    }
    // A null icon keeps the default image loaded in jbInit.
    if (iiWelcome != null)
    {
      m_iiWelcome = iiWelcome;
      jLabelWelcomeImage.setIcon(m_iiWelcome);
    }
    jTextAreaWelcomeMessage.setText(szWelcomeMessage);
    jTextAreaIntroMessage.setText(szIntroMessage);
    Patch p = new Patch();
    // This runs last, after the panel content and texts are in place, on every construction of a
    // welcome panel.
    p.fixNonResizableDlg(m_dialogWizard);
  }

  /**
   *  <p>
   *
   *  Initialize the image icon for the left side of the panel and fill the area with a wrapping label
   *  panel.</p>
   *
   */
  void jbInit() throws Exception
  {
    // getResource resolves against this class's package, which is the same as JPanelCompletion's,
    // so both pages load the same "welcome.gif" by default.
    m_iiWelcome = new ImageIcon(com.valtarex.lib.gui.wizards.JPanelWelcome.class.getResource("welcome.gif"));
    jPanelRight.setLayout(gridBagLayout3);
    jPanelLeft.setLayout(gridBagLayout2);
    jTextAreaWelcomeMessage.setText("");
    // Both messages wrap at word boundaries. The welcome text is 18-point plain and the intro text
    // is 12-point plain.
    jTextAreaWelcomeMessage.setLineWrap(true);
    jTextAreaWelcomeMessage.setWrapStyleWord(true);
    jTextAreaWelcomeMessage.setFont(new Font("Dialog", 0, 18));
    jTextAreaWelcomeMessage.setEditable(false);
    jTextAreaIntroMessage.setFont(new Font("Dialog", 0, 12));
    jTextAreaIntroMessage.setEditable(false);
    jTextAreaIntroMessage.setText("");
    jTextAreaIntroMessage.setLineWrap(true);
    jTextAreaIntroMessage.setWrapStyleWord(true);
    // getString throws MissingResourceException if the key is absent from the bundle.
    jLabelContinueMessage.setText(res.getString("IDS_To_continue_click"));
    jLabelWelcomeImage.setIcon(m_iiWelcome);
    setBackground(UIManager.getColor("window"));
    setMinimumSize(new Dimension(499, 337));
    setLayout(gridBagLayout1);
    jPanelLeft.setBackground(SystemColor.window);
    jPanelRight.setBackground(UIManager.getColor("window"));
    jPanelBottomPad.setBackground(SystemColor.window);
    jPanelBottomPad.setMinimumSize(new Dimension(0, 0));
    jPanelBottomPad.setPreferredSize(new Dimension(0, 0));
    // This uses the same outer layout as JPanelCompletion: the image in column 1, the text panel
    // in column 2 taking all extra width, and a pad in column 0.
    add(jPanelLeft,
        new GridBagConstraints(1, 0 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.0, 0.0 /*wx,wy*/,
                               GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                               new Insets(0, 0, 0, 0) /*insets*/,
                               0 /*ipadx*/, 0 /*ipady*/));
    add(jPanelRight,
        new GridBagConstraints(2, 0 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.5, 0.0 /*wx,wy*/,
                               GridBagConstraints.WEST /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                               new Insets(0, 0, 0, 0) /*insets*/,
                               0 /*ipadx*/, 0 /*ipady*/));
    jPanelLeft.add(jLabelWelcomeImage,
                   new GridBagConstraints(0, 0 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.0, 0.0 /*wx,wy*/,
                                          GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                                          new Insets(0, 0, 0, 0) /*insets*/,
                                          0 /*ipadx*/, 0 /*ipady*/));
    // Rows of the right panel: welcome 0, intro 1 and continue text 3, with row 2 left empty. Only
    // the intro row has weighty, so it takes the spare height.
    jPanelRight.add(jLabelContinueMessage,
                    new GridBagConstraints(0, 3 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.5, 0.0 /*wx,wy*/,
                                           GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                                           new Insets(0, 12, 12, 12) /*insets*/,
                                           0 /*ipadx*/, 0 /*ipady*/));
    jPanelRight.add(jTextAreaIntroMessage,
                    new GridBagConstraints(0, 1 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.0, 0.5 /*wx,wy*/,
                                           GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                                           new Insets(12, 12, 0, 12) /*insets*/,
                                           0 /*ipadx*/, 0 /*ipady*/));
    jPanelRight.add(jTextAreaWelcomeMessage,
                    new GridBagConstraints(0, 0 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.0, 0.0 /*wx,wy*/,
                                           GridBagConstraints.WEST /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                                           new Insets(12, 12, 0, 12) /*insets*/,
                                           0 /*ipadx*/, 0 /*ipady*/));
    // The zero-size pad takes all spare outer height, which keeps the image and text panels at the
    // top.
    add(jPanelBottomPad,
        new GridBagConstraints(0, 2 /*x,y*/, 2, 1 /*colspan, rowspan*/, 0.0, 0.5 /*wx,wy*/,
                               GridBagConstraints.SOUTH /*anchor*/, GridBagConstraints.NONE /*fill*/,
                               new Insets(0, 0, 0, 0) /*insets*/,
                               0 /*ipadx*/, 0 /*ipady*/));
  }

  /**
   * <p>
   * </p>
   *
   * @return The title of this panel
   */
  public String getTitle()
  {
    return m_szTitle;
  }

  /**
   * <p>
   * </p>
   *
   * @return The id of this panel.
   */
  public int getID()
  {
    return m_nID;
  }

  /**
   * <p>
   *
   * No initializations need to be done.</p>
   */
  public void onInit()
  {
  }

  /**
   * <p>
   *
   * When this panel becomes the active page in the wizard, it enables its fixed set of wizard
   * buttons and sets the default button.</p>
   */
  public void onSetActive()
  {
    // The update runs later on the event dispatch thread; the fixed values 10 and 2 are applied
    // each time the page becomes active.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        Trace.logInfo("Wizard Welcome","onSetActive");
        m_dialogWizard.setWizardButtons(10);
        m_dialogWizard.setDefaultButton(2);
      }
    });
  }

  /**
   * </p>
   *
   * @return The next panel to appear in the wizard.
   */
  public int onNext()
  {
    // Always the next ID given at construction; it never depends on user input.
    return m_nNextID;
  }

  /**
   * </p>
   *
   * @return The id of the previous panel.
   */
  public int onBack()
  {
    return m_dialogWizard.getPreviousPageID();
  }

  /**
   * </p>
   *
   * @return True (the default)
   */
  public boolean onFinish()
  {
    return true;
  }

  /**
   * <p>
   *
   * No deinitializations need to be done.</p>
   */
  public void onDestroy()
  {
  }
}
