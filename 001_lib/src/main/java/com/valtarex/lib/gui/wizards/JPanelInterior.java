package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 *  <p>
 *
 *  JPanelInterior is the "housing" panel that is placed in the JDialogWizard. It will host the
 *  individual wizard pages (JPanels), which will be added via the setComponentPanel method.</p>
 */
public class JPanelInterior extends JPanel implements InterfaceWizardPanel {
  // images
    ImageIcon m_iiHeader;

  // member variables
  JLabel jLabelHeaderIcon = new JLabel();
  JLabel jLabelHeaderMessage = new JLabel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabelHeaderTitle = new JLabel();
  JPanel jPanelDividerTop = new JPanel();
  JPanel jPanelWizardHeader = new JPanel();
  JPanel JPanelWizardPage = new JPanel();
  CardLayout cardLayout1 = new CardLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  public JPanelInterior() throws ExceptionConstructorFailed
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      // Any failure while building the layout reaches the caller only as
      // ExceptionConstructorFailed; only this fixed message is logged.
      Trace.logError("Wizard", "Unable to initialize interior panel");
      throw new ExceptionConstructorFailed();
    }
  }

  /**
   *  <p>
   *
   *  Initialize the header image icon.</p>
   *
   */
  void jbInit() throws Exception
  {
    m_iiHeader = new ImageIcon(com.valtarex.lib.gui.wizards.JPanelInterior.class.getResource("wizard_unit.gif"));
    jPanelWizardHeader.setBackground(UIManager.getColor("window"));
    // The header height is fixed at 58 pixels, and its width matches the 499-pixel minimum width
    // of the page area.
    jPanelWizardHeader.setMinimumSize(new Dimension(499, 58));
    jPanelWizardHeader.setPreferredSize(new Dimension(499, 58));
    jPanelWizardHeader.setLayout(gridBagLayout2);
    jPanelDividerTop.setPreferredSize(new Dimension(14, 2));
    jPanelDividerTop.setMinimumSize(new Dimension(14, 2));
    // The divider may stretch to any width but stays 2 pixels tall, just enough for the etched
    // border.
    jPanelDividerTop.setMaximumSize(new Dimension(32767, 2));
    jPanelDividerTop.setBorder(BorderFactory.createEtchedBorder());
    jLabelHeaderTitle.setText("Header Title");
    jLabelHeaderTitle.setFont(new Font("Dialog", 1, 12));
    jLabelHeaderMessage.setText("Header Message");
    jLabelHeaderIcon.setMinimumSize(new Dimension(49, 49));
    jLabelHeaderIcon.setIcon(m_iiHeader);
    setLayout(gridBagLayout1);
    JPanelWizardPage.setLayout(cardLayout1);
    // Minimum height works out to 58 header + 2 divider + 253 page + 23 of insets = 336 pixels.
    JPanelWizardPage.setMinimumSize(new Dimension(499, 253));
    // In the header, the title sits in row 0 and the message in row 1, indented 24 pixels instead
    // of 12. The icon spans both rows in column 1. The message's weightx pushes the icon to the
    // right edge.
    jPanelWizardHeader.add(jLabelHeaderTitle,
                           new GridBagConstraints(0, 0 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.0,
                                                  0.0 /*wx,wy*/, GridBagConstraints.WEST /*anchor*/,
                                                  GridBagConstraints.HORIZONTAL /*fill*/, new Insets(12, 12, 0,
                                                      12) /*insets*/, 0 /*ipadx*/, 0 /*ipady*/));
    jPanelWizardHeader.add(jLabelHeaderMessage,
                           new GridBagConstraints(0, 1 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.5,
                                                  0.0 /*wx,wy*/, GridBagConstraints.WEST /*anchor*/,
                                                  GridBagConstraints.HORIZONTAL /*fill*/, new Insets(2, 24, 12,
                                                      12) /*insets*/, 0 /*ipadx*/, 0 /*ipady*/));
    jPanelWizardHeader.add(jLabelHeaderIcon,
                           new GridBagConstraints(1, 0 /*x,y*/, 1, 2 /*colspan, rowspan*/, 0.0,
                                                  0.0 /*wx,wy*/, GridBagConstraints.EAST /*anchor*/,
                                                  GridBagConstraints.NONE /*fill*/, new Insets(12, 12, 12,
                                                      12) /*insets*/, 0 /*ipadx*/, 0 /*ipady*/));
    // Outer rows are header 0, divider 1 and page 2. Only the page has weight, so all extra space
    // goes to the hosted page.
    add(JPanelWizardPage,
        new GridBagConstraints(0, 2 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.5, 0.5 /*wx,wy*/,
                               GridBagConstraints.NORTHWEST /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                               new Insets(12, 12, 11, 11) /*insets*/, 0 /*ipadx*/, 0 /*ipady*/));
    add(jPanelDividerTop,
        new GridBagConstraints(0, 1 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.0, 0.0 /*wx,wy*/,
                               GridBagConstraints.CENTER /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                               new Insets(0, 0, 0, 0) /*insets*/, 0 /*ipadx*/, 0 /*ipady*/));
    add(jPanelWizardHeader,
        new GridBagConstraints(0, 0 /*x,y*/, 1, 1 /*colspan, rowspan*/, 0.0, 0.0 /*wx,wy*/,
                               GridBagConstraints.NORTH /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                               new Insets(0, 0, 0, 0) /*insets*/, 0 /*ipadx*/, 0 /*ipady*/));
  }

  /**
   *  <p>
   *
   *  Adds the panel as the hosted page and sets the header title and message; the header icon
   *  is replaced only if it is not null.</p>
   *
   *  @param szTitle The title that appears in the header panel.
   *  @param szMessage The message that appears under the title in the header panel.
   *  @param iiHeader The image icon that appears in the upper right corner of the header panel.
   *  @param wizardPanel The page to host; it must be a JPanel.
   */
  public void setComponentPanel(String szTitle, String szMessage, ImageIcon iiHeader, InterfaceWizardPanel wizardPanel)
      throws ExceptionAlreadyExists
  {
      // Only one page may ever be hosted. A second call throws ExceptionAlreadyExists before the
      // header or the card area is touched.
      Component[] components = JPanelWizardPage.getComponents();
      if(components.length > 0) {
          throw new ExceptionAlreadyExists();
      }
      // A panel that is not a JPanel throws ClassCastException here, before anything is added or
      // changed.
      JPanel p = (JPanel) wizardPanel;
      // The CardLayout key is the page ID in decimal; for example, ID 7 gives "7".
      String strKey = Integer.toString(wizardPanel.getID());
      JPanelWizardPage.add(strKey,  p);

    jLabelHeaderTitle.setText(szTitle);
    jLabelHeaderMessage.setText(szMessage);
    // A null icon keeps the current header icon.
    if (iiHeader != null)
    {
      m_iiHeader = iiHeader;
      jLabelHeaderIcon.setIcon(m_iiHeader);
    }
  }

  /**
   * <p>
   * </p>
   *
   * @return The title of the currently active panel.
   */
  public String getTitle()
  {
      Component[] components = JPanelWizardPage.getComponents();
      if(components.length > 0) {
          // The only child is the page added by setComponentPanel. Every delegating method below
          // relies on that, and falls back to "", -1 or true when no page is hosted.
          InterfaceWizardPanel page = (InterfaceWizardPanel) components[0];
          return page.getTitle();
      }
      return "";
  }

  /**
   * <p>
   * </p>
   *
   * @return The id of the currently active panel.
   */
  public int getID()
  {
      Component[] components = JPanelWizardPage.getComponents();
      if(components.length > 0) {
          InterfaceWizardPanel page = (InterfaceWizardPanel) components[0];
          return page.getID();
      }
      return -1;
  }

  /**
   * <p>
   *
   * Passes the call to the active panel.</p>
   */
  public void onInit()
  {
      Component[] components = JPanelWizardPage.getComponents();
      if(components.length > 0) {
          InterfaceWizardPanel page = (InterfaceWizardPanel) components[0];
          page.onInit();
      }
  }

  /**
   * <p>
   *
   * Passes the call to the active panel.</p>
   */
  public void onSetActive()
  {
      Component[] components = JPanelWizardPage.getComponents();
      if(components.length > 0) {
          InterfaceWizardPanel page = (InterfaceWizardPanel) components[0];
          page.onSetActive();
      }
  }

  /**
   * </p>
   *
   * @return The next panel's id, or -1 if no panel is hosted.
   */
  public int onNext()
  {
      Component[] components = JPanelWizardPage.getComponents();
      if(components.length > 0) {
          InterfaceWizardPanel page = (InterfaceWizardPanel) components[0];
          return page.onNext();
      }
      return -1;
  }

  /**
   * </p>
   *
   * @return The previous panel's id, or -1 if no panel is hosted.
   */
  public int onBack()
  {
      Component[] components = JPanelWizardPage.getComponents();
      if(components.length > 0) {
          InterfaceWizardPanel page = (InterfaceWizardPanel) components[0];
          return page.onBack();
      }
      return -1;
  }

  /**
   * <p>
   *
   * Passes the call to the active panel.</p>
   *
   * @return The response from the active panel.
   */
  public boolean onFinish()
  {
      Component[] components = JPanelWizardPage.getComponents();
      if(components.length > 0) {
          InterfaceWizardPanel page = (InterfaceWizardPanel) components[0];
          return page.onFinish();
      }
      return true;
  }

  /**
   * <p>
   *
   * Passes the call to the active panel.</p>
   */
  public void onDestroy()
  {
      Component[] components = JPanelWizardPage.getComponents();
      if(components.length > 0) {
          InterfaceWizardPanel page = (InterfaceWizardPanel) components[0];
          page.onDestroy();
      }
  }
}
