package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * This is a JDialog that shows the time that has elapsed since the dialog was
 * put up. Initially it shows a status label and a "Please wait..." label
 * on the dialog. The dialog only updates in increments of whole seconds.
 * <p>The time counter is stopped while the dialog is hidden and starts again
 * from zero when the dialog is shown.  Pressing the cancel button, the escape
 * key or closing the dialog sets a flag that can be read with
 * checkCancelButton().
 */
public class JDialogElapsedTime extends JDialogCentered {

  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");
  JPanel panelControls = new JPanel();
  JLabel jLabelStatus = new JLabel();
  JLabel jLabelElapsedTime = new JLabel();
  JButton jButtonCancel = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  Component componentFill;
  private Frame m_frameParent = null;
  /**
   * Set by the cancel button, Escape and the window close box; cleared only by checkCancelButton.
   */
  boolean m_bCancel = false;
  private boolean m_bParentDisabled = false;
  // thread to handle the updating of the label
  ThreadTimeElapsed m_threadTimeElapsed = null;


  /**
   * Non-modal, so the caller keeps running and polls checkCancelButton while the dialog is up.
   */
  public JDialogElapsedTime(Frame frame, String strTitle, String strMessage) {
    super(frame, strTitle, false);
    try {
      jbInit();
      jLabelStatus.setText(strMessage);
      jLabelElapsedTime.setText(res.getString("IDS_Please_wait_"));
      // Packed before any show so the centering in JDialogCentered has a real size.
      pack();
      m_frameParent = frame;
      this.setTitle(strTitle);
      m_bCancel = false;
      jButtonCancel.requestFocus();
    } catch (Exception exception) {
      exception.printStackTrace();
    }

		new Patch().fixNonResizableDlg( this);
  }

  void jbInit() throws Exception {
    componentFill = Box.createHorizontalStrut(8);
    jLabelStatus.setText(res.getString("IDS_Connecting_to_remote"));
    jLabelElapsedTime.setText(res.getString("IDS_Please_wait_"));
    panelControls.setLayout(gridBagLayout1);
    jButtonCancel.setText(res.getString("IDS_Cancel"));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    this.setResizable(false);
    panelControls.add(jLabelStatus, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
        , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
    panelControls.add(jLabelElapsedTime, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
        , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
    panelControls.add(jButtonCancel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
    // The 8-pixel strut plus ipadx 250 and ipady 25 sets a minimum of about 258x25 for row 2,
    // fixing the dialog's width.
    panelControls.add(componentFill, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 250, 25));
    this.getContentPane().add(panelControls, BorderLayout.CENTER);
    // Closing only hides the dialog, which stops the timer thread; the listener records the close
    // as a cancel.
    this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        synchronized (JDialogElapsedTime.this) {
          m_bCancel = true;
        }
      }
    });
  }

  public void setVisible(boolean bVisible) {
    if (bVisible) {
      // A second show while visible keeps the running thread, so the count is not restarted.
      if (m_threadTimeElapsed == null) {
        m_threadTimeElapsed = new ThreadTimeElapsed(this);
        m_threadTimeElapsed.start();
      }
    } else {
      if (m_threadTimeElapsed != null) {
        // Dropping the thread on hide makes the next show start a new counter from zero.
        m_threadTimeElapsed.stopThread();
        m_threadTimeElapsed = null;
      }
    }
    super.setVisible(bVisible);
  }

  synchronized void jButtonCancel_actionPerformed(ActionEvent e) {
    m_bCancel = true;
  }

  /**
   * JDialogCentered hides and disposes the dialog after this on Escape.
   */
  public synchronized void doEscape() {
    m_bCancel = true;
  }

  /**
   * Calling this method will reset the cancel button flag to false after returning
   * its current value.  This enables code to use a single method as a one time check
   * for an action and subsequent calls pick up actions after the last call.
   * @return boolean True if the cancel button was pressed since the last call
   * to the method, false if not.
   */
  public synchronized boolean checkCancelButton() {
    boolean bValue;

    // Read and clear, so each cancel is reported by exactly one call.
    bValue = m_bCancel;
    m_bCancel = false;

    return (bValue);
  }

  /**
   * Enable or disable the cancel button on the dialog.
   * @param bEnabled True if the cancel button should be enabled, false to disable
   * the cancel button.
   */
  public void setEnableCancelButton(boolean bEnabled) {
    jButtonCancel.setEnabled(bEnabled);
  }

  /**
   * Returns the state of the cancel button.
   * @return True if the cancel button is enabled, false if the cancel button is
   * disabled.
   */
  public boolean isEnableCancelButton() {
    return (jButtonCancel.isEnabled());
  }

  /**
   * Method to disable the dialogs parent.  The dialog stores the state of the
   * disable so it can only re-enable the parent if it had originally disabled it.
   * <p>The parent MUST be a Frame, not a dialog.
   *
   */
  public void disableParent() {
    // Throws NullPointerException if the dialog was built with a null frame.
    m_frameParent.setEnabled(false);
    m_bParentDisabled = true;
  }

  /**
   * Method to re-enable the parent.  The parent is only re-enabled if the disableParent
   * method was called before this method.
   *
   */
  public void reEnableParent() {
    // Re-enables only after a matching disableParent; a second call does nothing.
    if (m_bParentDisabled) {
      m_frameParent.setEnabled(true);
      m_bParentDisabled = false;
    }
  }

  /**
   * Sets the text of the first label on the dialog to a new message string.
   * @param strMessage
   */
  public void setMessage(String strMessage) {
    jLabelStatus.setText(strMessage);
  }

  /**
   * Static nested class, so it reaches the dialog only through the explicit field.
   */
  static class ThreadTimeElapsed extends ThreadContinuous {

    int m_nSecondsElapsed;
    final JDialogElapsedTime dialog;

    ThreadTimeElapsed(JDialogElapsedTime dlg) {
      // 1000L is the period given to ThreadContinuous; each performTask call counts as one second
      // on the label.
      super(1000L);
      dialog = dlg;
      m_nSecondsElapsed = 0;
      m_nSecondsElapsed = 0;
    }

    protected void performTask() {
      // Label changes are posted to the event thread because performTask runs on the worker
      // thread.
      final int nSeconds = m_nSecondsElapsed;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            // The runnable uses the count taken before posting, not the counter after the
            // increment below.
            if (nSeconds == 0) {
              dialog.jLabelElapsedTime.setText(res.getString("IDS_Please_wait_"));
            } else {
              String str;
              String strFormat;
              Object args[] = new Object[1];

              // create the message for display
              str = Integer.toString(nSeconds);
              // Passed as a string, so MessageFormat applies no number grouping: 1234 shows as
              // 1234, not 1,234.
              args[0] = str;
              strFormat = res.getString("IDS_0_seconds_elapsed");
              str = MessageFormat.format(strFormat, args);
              dialog.jLabelElapsedTime.setText(str);
            }
          } catch (Exception exception) {
            // ignore
          }
        }
      });
      // Counts ticks 0, 1, 2, and so on; tick 0 shows the wait text.
      ++m_nSecondsElapsed;
    }
  }
}
