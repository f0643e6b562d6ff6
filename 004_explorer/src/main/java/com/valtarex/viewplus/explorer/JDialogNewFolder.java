/*
 * Shows a modal dialog that asks for a custom folder name and, on OK, adds that folder under the
 * parent ID given to the constructor. The OK handler runs on a worker thread that validates the
 * name, checks for a duplicate and adds the folder through CustomFoldersDb. While it runs, the
 * cursor is busy and the buttons are disabled; the cursor and button helpers marshal onto the
 * Swing event thread. The result fields are written just before dispose, so a caller reads
 * wasCanceled, wasNewFolderAdded, getNewFolderName and getNewFolderID after the modal setVisible
 * call returns.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.CustomFoldersDb;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This class allows the user to add folders.
 *
 */
public class JDialogNewFolder
   extends JDialog
{
   /**
    * nParentID is kept in m_nParentID and used both for the duplicate-name check and as the parent
    * of the added folder.
    */
   public JDialogNewFolder( Frame owner, int nParentID )
      throws ExceptionConstructorFailed
   {
      // The title comes from the shared Res bundle, and the true argument makes the dialog modal,
      // so setVisible(true) blocks the caller until dispose.
      super( owner, res.getString( "IDS_New_Custom_Folder" ), true );
      m_nParentID = nParentID;
      try {
         jbInit();
         pack();
         // Putting focus in the name field lets the user type straight away once the dialog is
         // shown.
         jTextFieldFolderName.requestFocus();
      }
      catch( Exception e ) {
         // Any failure while building or packing, including a missing resource key, reaches the
         // caller only as ExceptionConstructorFailed; the original exception is not attached.
         throw new ExceptionConstructorFailed();
      }
      // apply patch for non-resizable dialogs
      Patch p = new Patch();
      // This runs only after a successful build, because a failure above throws before reaching
      // it.
      p.fixNonResizableDlg( this );
   }
   /**
    * Initialize the dialog box.
    */
   void jbInit()
      throws Exception
   {
      // Builds the whole component tree: two GridBag panels stacked in a BorderLayout, listeners
      // that route to the *_actionPerformed methods, and Escape handling.
      jPanelButtons.setLayout( gridBagLayout2 );
      jButtonCancel.setText( res.getString( "IDS_Cancel" ) );
      jButtonCancel.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            jButtonCancel_actionPerformed( e );
         }
      } );
      jButtonOK.setText( res.getString( "IDS_OK" ) );
      jButtonOK.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            jButtonOK_actionPerformed( e );
         }
      } );
      jPanel1.setLayout( gridBagLayout3 );
      // Closing from the title bar disposes the dialog without touching the result fields, so
      // wasCanceled stays true.
      this.setDefaultCloseOperation( javax.swing.JDialog.DISPOSE_ON_CLOSE );
      this.setResizable( false );
      this.getContentPane().setLayout( borderLayout1 );
      // This listener fires only while the dialog window itself has key focus; the root-pane
      // Escape binding below also covers focus in child components.
      this.addKeyListener( new java.awt.event.KeyAdapter() {

         public void keyPressed( KeyEvent e )
         {
            this_keyPressed( e );
         }
      } );

      // Bare Escape closes the dialog whichever child component has focus.
      this.getRootPane().registerKeyboardAction( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            // Leaves m_bCanceled true and m_bFolderAdded false, the same outcome as the Cancel
            // button.
            dispose();
         }
      }, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
         JComponent.WHEN_IN_FOCUSED_WINDOW );

      jLabelFolderName.setName( "" );
      jLabelFolderName.setText( res.getString( "IDS_Name_" ) );
      jPanel1.setMinimumSize( new Dimension( 0, 0 ) );
      jPanel1.setPreferredSize( new Dimension( 260, 50 ) );
      jPanelButtons.setMinimumSize( new Dimension( 0, 0 ) );
      jPanelButtons.setPreferredSize( new Dimension( 260, 50 ) );
      // The mnemonic is the first character of the resource string; an empty string makes charAt
      // throw, and the constructor then reports ExceptionConstructorFailed.
      jButtonHelp.setMnemonic( res.getString(
          "IDS_Help_Button_Mnemonic" ).charAt( 0 ) );
      jButtonHelp.setText( res.getString( "IDS_Help" ) );
      jButtonHelp.addActionListener(
                                    new java.awt.event.ActionListener()
      {

         public void actionPerformed( ActionEvent e )
         {
            jButtonHelp_actionPerformed( e );
         }
      } );
      // Without this, the text field's preferred width would depend on its initially empty text;
      // the horizontal fill set below widens it to the column.
      jTextFieldFolderName.setPreferredSize( new Dimension( 63, 21 ) );
      this.getContentPane().add( jPanel1, BorderLayout.NORTH );
      this.getContentPane().add( jPanelButtons, BorderLayout.SOUTH );
      // Anchor 12 is GridBagConstraints.NORTHEAST and fill 0 is NONE, so Cancel keeps its natural
      // size in column 1.
      jPanelButtons.add(
                        jButtonCancel,
                        new GridBagConstraints(
                                               1,
                                               0,
                                               1,
                                               1,
                                               0.0,
                                               0.0,
                                               12,
                                               0,
                                               new Insets(
                                                          6,
                                                          12,
                                                          11,
                                                          0 ),
                                               0,
                                               0 ) );
      // OK is in column 0 and is the only button with a nonzero weightx. All spare width goes to
      // that column, and the NORTHEAST anchor pushes OK to its right edge, so the three buttons
      // sit together at the right.
      jPanelButtons.add(
                        jButtonOK,
                        new GridBagConstraints(
                                               0,
                                               0,
                                               1,
                                               1,
                                               0.5,
                                               0.0,
                                               12,
                                               0,
                                               new Insets(
                                                          6,
                                                          12,
                                                          11,
                                                          0 ),
                                               0,
                                               0 ) );
      // Help sits last in column 2 and has the only 11-pixel right inset, matching the right
      // margin of the text field above.
      jPanelButtons.add(
                        jButtonHelp,
                        new GridBagConstraints(
                                               2,
                                               0,
                                               1,
                                               1,
                                               0.0,
                                               0.0,
                                               12,
                                               0,
                                               new Insets(
                                                          6,
                                                          12,
                                                          11,
                                                          11 ),
                                               0,
                                               0 ) );
      // Anchor 18 is GridBagConstraints.NORTHWEST, which keeps the label at the top left of the
      // upper panel.
      jPanel1.add(
                  jLabelFolderName,
                  new GridBagConstraints(
                                         0,
                                         0,
                                         1,
                                         1,
                                         0.0,
                                         0.0,
                                         18,
                                         0,
                                         new Insets(
                                                    12,
                                                    12,
                                                    6,
                                                    0 ),
                                         0,
                                         0 ) );
      // Fill 2 is GridBagConstraints.HORIZONTAL; together with weightx 0.5 it stretches the field
      // across the rest of the row.
      jPanel1.add(
                  jTextFieldFolderName,
                  new GridBagConstraints(
                                         1,
                                         0,
                                         1,
                                         1,
                                         0.5,
                                         0.0,
                                         18,
                                         2,
                                         new Insets(
                                                    12,
                                                    12,
                                                    6,
                                                    11 ),
                                         0,
                                         0 ) );
      // Pressing Enter in the text field triggers OK.
      this.getRootPane().setDefaultButton( jButtonOK );
   }
   /**
    * All action for the button jButtonOK.
    * @param e the ActionEvent object.
    */
   void jButtonOK_actionPerformed( ActionEvent e )
   {
      // change mouse pointer to a busy cursor
      showBusyCursor();
      // disable buttons (to avoid re-entry)
      disableButtons();
      // invoke logic in separate (worker) thread
      new Thread( new Runnable() {
         // This body runs off the event thread, so each exit path must undo the busy state the
         // event thread set up. The validation-failure paths restore the cursor and buttons and
         // leave the dialog open; the success and database-failure paths dispose instead.
         public void run() {
            // get folder name string
            String szName = jTextFieldFolderName.getText().trim();
            // check for non-blank name within size constraints
            if ( ( szName.length() == 0 ) || szName.length() > 32 ) {
               // The trimmed name must be 1 to 32 characters. For example, "  Reports  " trims to
               // "Reports" (7) and is accepted, while a blank entry (0) or a 33-character name is
               // rejected here.
               String szMsg = res.getString( "IDS_The_Name_field_is_not" );
               Message.show( JDialogNewFolder.this, szMsg );
               // restore mouse pointer to the original cursor
               showNormalCursor();
               // enable buttons
               enableButtons();
               return;
            }
            // check for existing name
            try {
               // The duplicate check is scoped to m_nParentID, so the same name can exist under a
               // different parent.
               if( CustomFoldersDb.isNameDefined( m_nParentID, szName ) ) {
                  String szMsg = res.getString( "IDS_The_Name_field_is_not2" );
                  Message.show( JDialogNewFolder.this, szMsg );
                  // restore mouse pointer to the original cursor
                  showNormalCursor();
                  // enable buttons
                  enableButtons();
                  return;
               }
               // add the new folder
               int nID = CustomFoldersDb.add( m_nParentID, szName );
               // The result fields are set only after CustomFoldersDb.add returns. An exception
               // thrown by add skips them all, leaving wasNewFolderAdded false.
               m_szFolderName = szName;
               m_nFolderID = nID;
               m_bFolderAdded = true;
               m_bCanceled = false;
               // Disposing ends the modal wait, so the caller can now read the values set just
               // above.
               dispose();
            }
            catch( ExceptionRequestFailed ex ) {
               // A database failure shows a message and closes the dialog with m_bCanceled still
               // true and m_bFolderAdded false.
               String szMsg = res.getString( "IDS_Could_not_add_the" );
               Message.show( JDialogNewFolder.this, szMsg );
               dispose();
            }
         }
      } ).start();
   }
   /**
    * All action for the button jButtonCancel.
    * @param e the ActionEvent object.
    */
   void jButtonCancel_actionPerformed( ActionEvent e )
   {
      // Result fields are left at their defaults, so wasCanceled returns true.
      dispose();
   }
   /**
    * This method handles keystroke events.
    * @param e the KeyEvent object.
    */
   void this_keyPressed( KeyEvent e )
   {
      int nKeyCode = e.getKeyCode();
      // Escape with Ctrl, Alt or Shift held is ignored by this listener.
      if ( !e.isControlDown() && !e.isAltDown() && !e.isShiftDown() ) {
         // if ESCAPE key pressed,
         if ( nKeyCode == KeyEvent.VK_ESCAPE ) {
            dispose();
         }
      }
   }
   /**
    * Launch browser to display context sensitive help.
    * @param e the ActionEvent object.
    */
   void jButtonHelp_actionPerformed( ActionEvent e )
   {
      // The Help bundle is loaded on every click. If it cannot be found, the failure is only
      // logged and no page opens.
      ResourceBundle resHelp = null;
      try {
         Trace.logInfo( "Help", "Loading Help.properties resource bundle" );
         resHelp = ResourceBundle.getBundle(
            "com.valtarex.viewplus.explorer.Help" );
         Trace.logInfo( "Help", "Successfully loaoded Help.properties" );
      }
      catch( Exception ex ) {
         Trace.logError( "Help",
            "FAILED TO LOAD com.valtarex.viewplus.explorer.Help" );
         return;
      }
      // launch web browser to display help
      LaunchBrowserHelp.showPage( resHelp.getString( "IDH_NEW_FOLDER" ) );
   }
   /**
    * Return true if user cancelled dialog, or false if name accepted.
    */
   public boolean wasCanceled()
   {
      // Starts true and becomes false only on a successful add, so Escape, Cancel, closing the
      // window and a database failure all count as canceled.
      return m_bCanceled;
   }
   /**
    * Return true if new folder was added in database, or false otherwise.
    */
   public boolean wasNewFolderAdded()
   {
      // True only after CustomFoldersDb.add returned an ID for the entered name.
      return m_bFolderAdded;
   }
   /**
    * Return name of user-entered folder. Use only if folder was added.
    */
   public String getNewFolderName()
   {
      // Holds the trimmed name as stored, not the raw field text.
      return m_szFolderName;
   }
   /**
    * Return ID of user-entered folder. Use only if folder was added.
    */
   public int getNewFolderID()
   {
      // Stays 0 unless a folder was added, so check wasNewFolderAdded before using it.
      return m_nFolderID;
   }
   /**
    * This method displays the busy cursor to this dialog box.
    */
   private void showBusyCursor()
   {
      try {
         // Swing components must be changed on the event thread; the worker thread instead waits
         // in invokeAndWait until the change has run there.
         if ( SwingUtilities.isEventDispatchThread() ) {
            setCursor(
               Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
         }
         else {
            // Exceptions from invokeAndWait, such as an interrupt, are swallowed, and the cursor
            // may then stay unchanged.
            SwingUtilities.invokeAndWait( new Runnable() {
               public void run() {
                  setCursor(
                     Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
               }
            } );
         }
      }
      catch( Exception e ) {
      }
   }
   /**
    * This method displays the normal cursor to this dialog box.
    */
   private void showNormalCursor()
   {
      // The worker thread calls this only on validation failures, so the dialog stays usable for
      // another attempt.
      try {
         if ( SwingUtilities.isEventDispatchThread() ) {
            setCursor(
               Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
         }
         else {
            SwingUtilities.invokeAndWait( new Runnable() {
               public void run() {
                  setCursor(
                     Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
               }
            } );
         }
      }
      catch( Exception e ) {
      }
   }
   /**
    * This method disables the buttons on this dialog box.
    */
   private void disableButtons()
   {
      // This is called on the event thread by the OK handler before the worker starts, so it takes
      // the direct branch. Even a fast second click on OK therefore finds the button disabled.
      try {
         if ( SwingUtilities.isEventDispatchThread() ) {
            jButtonOK.setEnabled( false );
            jButtonCancel.setEnabled( false );
            jButtonHelp.setEnabled( false );
         }
         else {
            // This branch runs only if the method is called from outside the event thread, and it
            // blocks until the buttons are disabled.
            SwingUtilities.invokeAndWait( new Runnable() {
               public void run() {
                  jButtonOK.setEnabled( false );
                  jButtonCancel.setEnabled( false );
                  jButtonHelp.setEnabled( false );
               }
            } );
         }
      }
      catch( Exception e ) {
      }
   }
   /**
    * This method enables the buttons on this dialog box.
    */
   private void enableButtons()
   {
      // The worker calls this through invokeAndWait after a rejected name, so OK, Cancel and Help
      // are clickable again before the thread ends.
      try {
         if ( SwingUtilities.isEventDispatchThread() ) {
            jButtonOK.setEnabled( true );
            jButtonCancel.setEnabled( true );
            jButtonHelp.setEnabled( true );
         }
         else {
            SwingUtilities.invokeAndWait( new Runnable() {
               public void run() {
                  jButtonOK.setEnabled( true );
                  jButtonCancel.setEnabled( true );
                  jButtonHelp.setEnabled( true );
               }
            } );
         }
      }
      catch( Exception e ) {
      }
   }
   /**
    * Loaded once per class; every caption and message in the dialog comes from this bundle.
    */
   static ResourceBundle res = ResourceBundle.getBundle(
      "com.valtarex.viewplus.explorer.Res" );
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JPanel jPanel1 = new JPanel();
   JPanel jPanelButtons = new JPanel();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   JButton jButtonCancel = new JButton();
   JButton jButtonOK = new JButton();
   JLabel jLabelFolderName = new JLabel();
   JTextField jTextFieldFolderName = new JTextField();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   JButton jButtonHelp = new JButton();
   BorderLayout borderLayout1 = new BorderLayout();
   /**
    * Defaults to canceled, so every exit path except a successful add reports cancellation.
    */
   private boolean m_bCanceled = true;
   /**
    * Empty until a successful add stores the trimmed name.
    */
   private String m_szFolderName = "";
   private int m_nFolderID = 0;
   private boolean m_bFolderAdded = false;
   /**
    * Set once by the constructor and then read by the worker thread for the check and the add.
    */
   private int m_nParentID = 0;
}
