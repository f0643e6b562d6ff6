package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 *  This is the completion wizard panel. It contains a wizard panel at the right
 *  side of the panel.</br></br>The wizard buttons it enables are taken from the wizard's
 *  "FinishButtons" value, or a default set when that value is absent.
 */
public class JPanelCompletion extends JPanel implements InterfaceWizardPanel {
  // resources
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.wizards.Res");

  // images
    ImageIcon m_iiCompletion;

  //member variables
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanelLeft = new JPanel();
  JPanel jPanelRight = new JPanel();
  JLabel jLabelCompletionImage = new JLabel();
  JLabel jLabelClose = new JLabel();
  JWrappingLabel jWrappingLabelStatus = new JWrappingLabel();
  JWrappingLabel jWrappingLabelHeader = new JWrappingLabel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JPanel jPanelBottomPad = new JPanel();
  JScrollPane jScrollPaneOptionalComponent = new JScrollPane();
  JLabel jLabelExclamation = new JLabel();
  ImageIcon m_iiExclamation;

  private JDialogWizard m_dialogWizard = null;
  private int m_nID = -1;
  private String m_szTitle = "";

  /**
   *  <p>
   *
   *  @param dialogWizard The parent JDialogWizard of this panel.
   *  @param nID The id of this panel.
   *  @param szTitle The title of the panel.
   *  @param iiCompletion The ImageIcon that appears in the left side of the panel.
   */
  public JPanelCompletion(JDialogWizard dialogWizard, int nID, String szTitle, ImageIcon iiCompletion)
      throws ExceptionConstructorFailed {
    // The dialog must not be null: the constructor reads its "Finish..." values right away, and
    // onSetActive reads them again on every activation.
    m_dialogWizard = dialogWizard;
    m_nID = nID;
    m_szTitle = szTitle;

    try
    {
      // jbInit runs before the icon and texts below are applied, so caller-supplied values
      // override the defaults it sets.
      jbInit();
    }
    catch (Exception ex)
    {
      // Any failure while building the layout reaches the caller only as
      // ExceptionConstructorFailed; only this fixed message is logged.
      Trace.logError("Wizard", "Unable to initialize completion panel");
      throw new ExceptionConstructorFailed();
    }
    // A null icon keeps the default image loaded in jbInit.
    if (iiCompletion != null)
    {
      m_iiCompletion = iiCompletion;
      jLabelCompletionImage.setIcon(m_iiCompletion);
    }
    // The texts are filled here so the page shows them before its first activation. onSetActive
    // reads them again, so values changed on the wizard later appear when the page becomes active.
    // A non-String value under any of these keys throws ClassCastException.
    jWrappingLabelHeader.setText((String) m_dialogWizard.getValue("FinishHeader"));
    jWrappingLabelStatus.setText((String) m_dialogWizard.getValue("FinishStatus"));
    jLabelClose.setText((String) m_dialogWizard.getValue("FinishClose"));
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
    m_iiCompletion = new ImageIcon(com.valtarex.lib.gui.wizards.JPanelCompletion.class.getResource("welcome.gif"));
    m_iiExclamation = new ImageIcon(com.valtarex.lib.gui.wizards.JPanelCompletion.class.getResource("exclamation.gif"));
    jPanelRight.setLayout(gridBagLayout3);
    jPanelLeft.setLayout(gridBagLayout2);
    // Style 0 is Font.PLAIN; the header is 18 point, larger than the rest of the page.
    jWrappingLabelHeader.setFont(new Font("Dialog", 0, 18));
    jLabelClose.setText("");
    jLabelCompletionImage.setIcon(m_iiCompletion);
    setBackground(UIManager.getColor("window"));
    // This is the same minimum size as JPanelWelcome, so both outer pages request equal space.
    setMinimumSize(new Dimension(499, 337));
    setLayout(gridBagLayout1);
    jPanelLeft.setBackground(SystemColor.window);
    jPanelRight.setBackground(UIManager.getColor("window"));
    jPanelBottomPad.setBackground(SystemColor.window);
    jPanelBottomPad.setMinimumSize(new Dimension(0, 0));
    jPanelBottomPad.setPreferredSize(new Dimension(0, 0));
    jScrollPaneOptionalComponent.getViewport().setBackground(SystemColor.window);
    jScrollPaneOptionalComponent.setBorder(BorderFactory.createLineBorder(Color.black));
    jLabelExclamation.setIcon(m_iiExclamation);
    // The image sits in column 1 and the text panel in column 2. Only the text panel has weightx,
    // so all extra width goes to it. Column 0 holds only the bottom pad.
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
    jPanelLeft.add(jLabelCompletionImage,
                     new GridBagConstraints(0, 0 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.0, 0.0 /*wx,wy*/,
                      GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                      new Insets(0, 0, 0, 0) /*insets*/,
                      0 /*ipadx*/, 0 /*ipady*/));
    // Rows of the right panel: 0 is the header across both columns; 1 is the exclamation icon in
    // column 0 and the status in column 1; 2 is the optional component; 3 is the close text.
    jPanelRight.add(jLabelClose,
      new GridBagConstraints(0, 3 /*x,y*/, 2, 1 /*colspan, rowspan*/, 0.5, 0.0 /*wx,wy*/,
                              GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                              new Insets(0, 12, 12, 12) /*insets*/,
                              0 /*ipadx*/, 0 /*ipady*/));
    jPanelRight.add(jWrappingLabelStatus,
      new GridBagConstraints(1, 1 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.5, 0.5 /*wx,wy*/,
                            GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                            new Insets(12, 12, 0, 12) /*insets*/,
                            0 /*ipadx*/, 0 /*ipady*/));
    jPanelRight.add(jWrappingLabelHeader,
      new GridBagConstraints(0, 0 /*x,y*/, 2, 1 /*colspan, rowspan*/, 0.0, 0.0 /*wx,wy*/,
                            GridBagConstraints.WEST /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                            new Insets(12, 12, 0, 12) /*insets*/,
                            0 /*ipadx*/, 0 /*ipady*/));
    // ipady 100 adds 100 pixels to the height the layout gives the scroll pane. Its weighty 0.5
    // shares extra height with the status row.
    jPanelRight.add(jScrollPaneOptionalComponent,
                     new GridBagConstraints(0, 2 /*x,y*/, 2, 1 /*colspan, rowspan*/, 0.0, 0.5 /*wx,wy*/,
                      GridBagConstraints.CENTER /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                      new Insets(12, 12, 12, 12) /*insets*/,
                      0 /*ipadx*/, 100 /*ipady*/));
    jPanelRight.add(jLabelExclamation,
                new GridBagConstraints(0, 1 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.0, 0.0 /*wx,wy*/,
                                       GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                                       new Insets(12, 12, 0, 0) /*insets*/,
                                       0 /*ipadx*/, 0 /*ipady*/));
      // This pad has zero size and is the only outer component with weighty. It absorbs all spare
      // height below row 0, which keeps the image and text panels at the top.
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
   * When this panel becomes the active page in the wizard, it enables the wizard buttons given by
   * the "FinishButtons" value (or a default set) and refreshes its messages, exclamation icon and
   * optional component.</p>
   */
  public void onSetActive()
  {
    // The update runs later on the event dispatch thread, so the buttons and texts have not
    // changed yet when onSetActive returns.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        Trace.logInfo("Wizard Completion","onSetActive");
        // A non-Integer value throws ClassCastException inside the runnable, and the remaining
        // updates below are skipped.
        Integer buttons = (Integer) m_dialogWizard.getValue("FinishButtons");
        if (buttons == null)
        {
          // default button set and default button
          m_dialogWizard.setWizardButtons(12);
          m_dialogWizard.setDefaultButton(4);
        }
        else
        {
          int nButtons = buttons.intValue();
          m_dialogWizard.setWizardButtons(nButtons);
          m_dialogWizard.setDefaultButton(nButtons);
        }
        Boolean exclamation = (Boolean) m_dialogWizard.getValue("FinishExclamation");
        // Only Boolean.TRUE shows the icon; null or false hides it. Visibility is set on every
        // activation, so a previous state never carries over.
        if (exclamation != null && exclamation.booleanValue() == true)
        {
          jLabelExclamation.setVisible(true);
        }
        else
        {
          jLabelExclamation.setVisible(false);
        }
        Component comp = (Component) m_dialogWizard.getValue("FinishComponent");
        if (comp == null)
        {
          // When hidden, the scroll pane leaves row 2 empty; any earlier view stays in the
          // viewport until it is replaced.
          jScrollPaneOptionalComponent.setVisible(false);
        }
        else
        {
          // Replaces the component shown on any earlier activation.
          jScrollPaneOptionalComponent.setViewportView(comp);
          jScrollPaneOptionalComponent.setVisible(true);
        }
        jWrappingLabelHeader.setText((String) m_dialogWizard.getValue("FinishHeader"));
        jWrappingLabelStatus.setText((String) m_dialogWizard.getValue("FinishStatus"));
        jLabelClose.setText((String) m_dialogWizard.getValue("FinishClose"));
      }
    });
  }

  /**
   * </p>
   *
   * @return -1 (no next panel)
   */
  public int onNext()
  {
    // There is never a next page after completion.
    return -1;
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
