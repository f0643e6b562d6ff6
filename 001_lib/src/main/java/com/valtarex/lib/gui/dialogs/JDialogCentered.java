package com.valtarex.lib.gui.dialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

/**
 * This is an extension to JDialog that makes the dialog pop up centered on top
 * of its parent. Note that this does require the parent to be visible. If the
 * parent is hidden the position will be centered on the screen.
 */
public class JDialogCentered extends JDialog {

  /**
   * Null or hidden parent means setVisible centers on the screen instead of on the parent.
   */
  protected Container m_cParent = null;

  /**
   * Constructor that attaches the dialog to a Frame. This does cause the dialog
   * to pop up in the center of the parent.
   * @param frame Parent frame.
   * @param title Title of the dialog.
   * @param modal True if the dialog should function modal, false if not.
   */
  public JDialogCentered(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    m_cParent = frame;
    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        JDialogCentered.this.this_keyPressed(e);
      }
    });
  }

  /**
   * Constructor that attaches the dialog to another dialog. This does cause the
   * dialog to pop up in the center of the parent.
   * @param dialog Parent dialog.
   * @param title Title of the dialog.
   * @param modal True if the dialog should function modal, false if not.
   */
  public JDialogCentered(Dialog dialog, String title, boolean modal) {
    super(dialog, title, modal);
    m_cParent = dialog;
    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        JDialogCentered.this.this_keyPressed(e);
      }
    });
  }

  /**
   * Default constructor. Causes the dialog to pop up in the center of the screen.
   *
   */
  public JDialogCentered() {
    // The cast picks the Dialog-owner overload; a bare null would match the Frame, Dialog and
    // Window constructors and not compile.
    super((JDialog) null, "", false);
    // null is used here, so the position will be center so the screen
    m_cParent = null;
    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        JDialogCentered.this.this_keyPressed(e);
      }
    });
  }

  /**
   * Sets the visibility of the JDialog. When it is turned true, it automatically
   * is centered.
   * @param bVisible True if the dialog should be shown, false if invisible.
   */
  public void setVisible(boolean bVisible) {
    Rectangle boundsParent = null, boundsThis;
    int nX, nY;
    Dimension dimenScreenSize;

    if (bVisible) {
      dimenScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // figure out the bounds to center window around --
      // default is the screen
      if (m_cParent == null || !m_cParent.isVisible()) {
        boundsParent = new Rectangle(0, 0,
            (int) dimenScreenSize.getWidth(), (int) dimenScreenSize.getHeight());
      } else {
        boundsParent = m_cParent.getBounds();
      }
      // Size must already be set (for example by pack) before showing; with a 0x0 size the
      // top-left corner is centered instead.
      boundsThis = this.getBounds();

      // determine center
      nX = boundsParent.x + (boundsParent.width - boundsThis.width) / 2;
      // Example: parent at 100,50 sized 800x600 and dialog 300x200 give nX = 100 + 250 = 350 and
      // nY = 50 + 200 = 250.
      nY = boundsParent.y + (boundsParent.height - boundsThis.height) / 2;

      // Keeps the dialog inside 0..screen size of the default toolkit, so a parent near an edge
      // still leaves the dialog on screen.
      if (nX < 0) {
        nX = 0;
      } else if ((nX + boundsThis.width) >= dimenScreenSize.getWidth()) {
        nX = (int) dimenScreenSize.getWidth() - boundsThis.width;
      }
      if (nY < 0) {
        nY = 0;
      } else if ((nY + boundsThis.height) >= dimenScreenSize.getHeight()) {
        nY = (int) dimenScreenSize.getHeight() - boundsThis.height;
      }

      // position the dialog
      this.setLocation(nX, nY);
    }
    // Location is set before the real show, so the dialog never appears at its old position;
    // hiding skips positioning.
    super.setVisible(bVisible);
  }

  void this_keyPressed(KeyEvent e)
  {
    int nKey = e.getKeyCode();


		// Only a bare Escape closes; Ctrl, Alt or Shift with Escape is ignored.
		if ( !e.isControlDown() && !e.isAltDown() && !e.isShiftDown())
		{
			switch ( nKey)
			{
				// doEscape runs while the dialog is still visible, and setVisible(false) goes
				// through any subclass override before dispose.
				case KeyEvent.VK_ESCAPE: doEscape(); this.setVisible(false); this.dispose();
					break;
			}
		}
  }

  /**
   * Hook for subclasses, called before the dialog is hidden on Escape.
   */
  public void doEscape()
  {
    // does nothing by default; derived classes define their own escape action
  }
}
