package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.util.Patch;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * A dialog with a status message, a progress bar and a cancel button, shown while a long
 * task runs. It never blocks the caller: the task keeps running and moves the bar with
 * setValue or stepIt, and polls checkCancelButton. The bar works like a progress control:
 * setRange gives its limits, setStep the increment of stepIt, which starts again from the
 * lower limit once it passes the upper one. Pressing the cancel button, the escape key or
 * closing the dialog sets the flag checkCancelButton reads.
 */
public class JDialogProgress extends JDialogCentered {

  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");
  JPanel panelControls = new JPanel();
  JLabel jLabelStatus = new JLabel();
  JProgressBar jProgressBar = new JProgressBar();
  JButton jButtonCancel = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  private Window m_windowParent = null;
  /** Set by the cancel button, Escape and the window close box; cleared only by checkCancelButton. */
  volatile boolean m_bCancel = false;
  private final Object m_cancelLock = new Object();
  private boolean m_bParentDisabled = false;
  /** With it set, showing the dialog disables the parent and hiding it enables the parent again. */
  private boolean m_bBlockParent = false;
  private int m_nStep = 1;

  public JDialogProgress(Frame frame, String strTitle) {
    this(frame, strTitle, false);
  }

  /**
   * @param bBlockParent true to keep the parent disabled while the dialog is shown; the
   * dialog itself stays non-modal, so setVisible returns at once.
   */
  public JDialogProgress(Frame frame, String strTitle, boolean bBlockParent) {
    super(frame, strTitle, false);
    m_windowParent = frame;
    m_bBlockParent = bBlockParent;
    init();
  }

  public JDialogProgress(Dialog dialog, String strTitle) {
    super(dialog, strTitle, false);
    m_windowParent = dialog;
    init();
  }

  private void init() {
    jLabelStatus.setText(res.getString("IDS_Please_wait_"));
    jButtonCancel.setText(res.getString("IDS_Cancel"));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        synchronized (m_cancelLock) {
          m_bCancel = true;
        }
      }
    });
    jProgressBar.setMinimum(0);
    jProgressBar.setMaximum(100);
    panelControls.setLayout(gridBagLayout1);
    panelControls.add(jLabelStatus, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
    // ipadx 250 fixes the width of the dialog.
    panelControls.add(jProgressBar, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 250, 0));
    panelControls.add(jButtonCancel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
    this.getContentPane().add(panelControls, BorderLayout.CENTER);
    this.setResizable(false);
    this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        synchronized (m_cancelLock) {
          m_bCancel = true;
        }
      }
    });
    pack();
    new Patch().fixNonResizableDlg(this);
  }

  public void setVisible(boolean bVisible) {
    if (m_bBlockParent) {
      if (bVisible) {
        disableParent();
      } else {
        reEnableParent();
      }
    }
    super.setVisible(bVisible);
  }

  public void setRange(int nLower, int nUpper) {
    jProgressBar.setMinimum(nLower);
    jProgressBar.setMaximum(nUpper);
  }

  public int getUpperLimit() {
    return jProgressBar.getMaximum();
  }

  public void setStep(int nStep) {
    m_nStep = nStep;
  }

  /**
   * Advances the bar by the step; past the upper limit it starts again from the lower one.
   */
  public void stepIt() {
    int nValue = jProgressBar.getValue() + m_nStep;
    if (nValue > jProgressBar.getMaximum()) {
      nValue = jProgressBar.getMinimum() + (nValue - jProgressBar.getMaximum() - 1);
    }
    jProgressBar.setValue(nValue);
  }

  public void setValue(int nValue) {
    jProgressBar.setValue(nValue);
  }

  int getValue() {
    return jProgressBar.getValue();
  }

  public void setStatusMessage(String strMessage) {
    jLabelStatus.setText(strMessage);
  }

  public void doEscape() {
    synchronized (m_cancelLock) {
      m_bCancel = true;
    }
  }

  /**
   * @return True if the cancel button was pressed since the last call; the flag is cleared.
   */
  public boolean checkCancelButton() {
    synchronized (m_cancelLock) {
      boolean bValue = m_bCancel;
      m_bCancel = false;
      return bValue;
    }
  }

  public void setEnableCancelButton(boolean bEnabled) {
    jButtonCancel.setEnabled(bEnabled);
  }

  /**
   * Disables the parent frame or dialog. Only a parent disabled here is enabled again by
   * reEnableParent.
   */
  public void disableParent() {
    if (m_windowParent != null && !m_bParentDisabled) {
      m_windowParent.setEnabled(false);
      m_bParentDisabled = true;
    }
  }

  public void reEnableParent() {
    if (m_bParentDisabled) {
      m_windowParent.setEnabled(true);
      m_bParentDisabled = false;
    }
  }
}
