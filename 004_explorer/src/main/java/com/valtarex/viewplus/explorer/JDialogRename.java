/*
 * Shows a modal dialog that renames one of five kinds of item, selected by m_nType: a server type,
 * a Custom Field 1 value, a Custom Field 2 value scoped to a Custom Field 1 value, a custom
 * folder, or a unit that is either an appliance or a server. The OK handler runs on the event
 * thread: it trims the text, runs the duplicate check that belongs to that kind, calls the
 * matching UnitsDb, AppliancesDb or ServersDb rename, and sets m_bOK only on success. The
 * DefaultStyledDocumentRename document caps the field at MAXFIELDSIZE characters as text is typed
 * or set. Callers read the public m_bOK and m_szNewName after the modal wait returns.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.CustomFoldersDb;
import com.valtarex.viewplus.services.ServersDb;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Allows user to rename server type, cf1 & cf2 values
 */
public class JDialogRename
   extends JDialog
{
   /**
    * nType must be one of the constants SERVER_TYPE to UNIT. uiUnit is used only for UNIT, and the
    * two folder ID strings only for FOLDER; other kinds may pass null for them.
    */
   public JDialogRename( Frame owner, int nType, String szOldName, UnitInfo uiUnit,
                         String szFolderId, String szFolderParentId )
      throws ExceptionConstructorFailed
   {
      // The title is left blank here because jbInit sets it from the bundle.
      super( owner, "", true );
      m_nType = nType;
      m_szOldName = szOldName;
      m_uiUnit = uiUnit;
      m_szFolderId = szFolderId;
      m_szFolderParentId = szFolderParentId;

      try {
         jbInit();
         // The old name is set after jbInit has installed the capped document, so an old name over
         // 32 characters leaves the field empty. setText removes the old text first, which brings
         // the length to 0, and a 33-character insert then fails the 0 + 33 <= 32 test.
         jTextFieldRename.setText( m_szOldName );
         // Called after jbInit so that jPanelButton already holds all three buttons.
         ButtonPanel.equalize( jPanelButton );
         this.getRootPane().setDefaultButton( jButtonOK );
         pack();
         // Escape typed in the text field calls the Cancel handler directly, leaving m_bOK false.
         jTextFieldRename.addKeyListener( new java.awt.event.KeyAdapter() {
            public void keyPressed( KeyEvent e )
            {
               if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                  jButtonCancel_actionPerformed();
               }
            }
         } );
         jTextFieldRename.requestFocus();
      }
      catch( Exception e ) {
         // Build failures are printed and not rethrown, so the constructor still returns a dialog
         // that may be only partly built.
         e.printStackTrace();
      }
      // apply patch for non-resizable dialogs
      Patch p = new Patch();
      p.fixNonResizableDlg( this );
   }
   public JDialogRename( Frame owner, String szOldNameCF1, String szOldNameCF2 )
      throws ExceptionConstructorFailed
   {
      // Delegates with CF2 as the type, a null unit and null folder IDs.
      this( owner, CF2, szOldNameCF2, null, null, null );
      // Assigned after the delegated constructor returns, so it is null during construction;
      // jButtonOK_actionPerformed reads it later to scope the CF2 check and rename.
      m_szOldNameCF1 = szOldNameCF1;
   }
   void jbInit()
      throws Exception
   {
      panelRename.setLayout( gridBagLayoutRename );
      jLabelName.setText( res.getString( "IDS_Name_" ) );
      jPanelButton.setLayout( gridBagLayoutButton );
      // The Help mnemonic is the first character of this resource string.
      jButtonHelp.setMnemonic( res.getString( "IDS_single_char_3" ).charAt( 0 ) );
      jButtonHelp.setText( res.getString( "IDS_Help" ) );
      jButtonHelp.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            jButtonHelp_actionPerformed();
         }
      } );
      jButtonCancel.setText( res.getString( "IDS_Cancel" ) );
      jButtonCancel.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            jButtonCancel_actionPerformed();
         }
      } );
      jButtonOK.setText( res.getString( "IDS_OK" ) );
      jButtonOK.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            jButtonOK_actionPerformed();
         }
      } );
      // Replacing the document with the capped one happens before setText in the constructor, so
      // every later insertion goes through the length check.
      jTextFieldRename.setBackground( SystemColor.window );
      // restrict to 32 characters
      jTextFieldRename.setDocument( new DefaultStyledDocumentRename(
         JDialogRename.this, MAXFIELDSIZE ) );
      setResizable( false );
      setTitle( res.getString( "IDS_Rename" ) );
      this.getContentPane().add( panelRename );
      panelRename.add( jLabelName,
                       new GridBagConstraints(
                          0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                          GridBagConstraints.NONE, new Insets(
                             12, 12, 11, 11 ), 0, 0 ) );
      // weightx 1.0 with BOTH fill gives the text field all the extra width in its row.
      panelRename.add( jTextFieldRename,
                       new GridBagConstraints(
                          1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                          GridBagConstraints.BOTH, new Insets(
                             12, 0, 11, 11 ), 0, 0 ) );
      // The button panel spans both columns (gridwidth 2) of the second row.
      panelRename.add( jPanelButton, new GridBagConstraints(
         0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.BOTH, new Insets( 0, 12, 11, 11 ), 0, 0 ) );
      jPanelButton.add( jButtonHelp, new GridBagConstraints(
         2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
      jPanelButton.add( jButtonCancel, new GridBagConstraints(
         1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
      // Buttons read left to right as OK (column 0), Cancel (1) and Help (2); the 5-pixel right
      // insets space OK and Cancel.
      jPanelButton.add( jButtonOK, new GridBagConstraints(
         0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.NONE, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
   }
   void jButtonOK_actionPerformed()
   {
      // check for non-blank name
      String szName = jTextFieldRename.getText().trim();
      // Only the blank check lives here; the 32-character limit is already enforced by the
      // document.
      if ( szName.length() == 0 ) {
         Message.show( this, res.getString(
            "IDS_The_Rename_Field_is" ), jTextFieldRename );
         return;
      }

      // m_szNewName is stored before any check, so it may hold a rejected name when m_bOK is
      // false.
      m_szNewName = szName;

      // if renaming a server type,
      if ( m_nType == SERVER_TYPE ) {
         // name must be unique
         try {
            // A server type counts as taken if any server is listed under the new name.
            if ( UnitsDb.getServerList( m_szNewName ).length > 0 ) {
               // The same singular server name fills both {0} and {1} of the format.
               String szMsg = MessageFormat.format( res.getString( "IDS_0_Type_Exists" ),
                                                    BrandingInfo.getServerNameSingular(),
                                                    BrandingInfo.getServerNameSingular() );
               Message.show( this, szMsg, jTextFieldRename );
               return;
            }
            // Each branch renames only after its own duplicate check passes, and then falls
            // through to set m_bOK.
            UnitsDb.renameServerType( m_szOldName, m_szNewName );
         }
         catch( ExceptionRequestFailed e ) {
            // A database failure logs and closes the dialog with m_bOK still false; the same
            // pattern repeats in every branch below.
            Trace.logError( "JDialogRename.jButtonOK_actionPerformed",
                            "Unable to rename Server Type. " + e.getMessage() );
            dispose();
            return;
         }
      }
      // else if renaming a Custom Field 1 value,
      else if ( m_nType == CF1 ) {
         try {
            // value must be unique
            String szValues[] = UnitsDb.getUniqueCustomField1Values();
            // The comparison is exact and case-sensitive. For example, renaming "Lab" to "lab"
            // succeeds when only "Lab" exists, but renaming to an existing "Lab" is refused, and
            // that includes renaming "Lab" to itself.
            boolean bDupVal = false;
            for ( int i = 0; i < szValues.length; ++i ) {
               if ( szValues[ i ].equals( m_szNewName ) ) {
                  bDupVal = true;
               }
            }
            if ( bDupVal ) {
               String szMsg = res.getString( "IDS_Name_Exists" );
               Message.show( this, szMsg, jTextFieldRename );
               return;
            }
            UnitsDb.renameCustomField1( m_szOldName, m_szNewName );
         }
         catch( ExceptionRequestFailed e ) {
            Trace.logError( "JDialogRename.jButtonOK_actionPerformed",
                            "Unable to rename Custom Field 1. " + e.getMessage() );
            dispose();
            return;
         }
      }
      else if ( m_nType == CF2 ) {
         try {
            // Uniqueness is checked only among the CF2 values under the same CF1 value, so the
            // same CF2 text may exist under a different CF1.
            String szValues[] = UnitsDb.getUniqueCustomField2Values( m_szOldNameCF1 );
            boolean bDupVal = false;
            for ( int i = 0; i < szValues.length; ++i ) {
               if ( szValues[ i ].equals( m_szNewName ) ) {
                  bDupVal = true;
                  break;
               }
            }
            if ( bDupVal ) {
               String szMsg = res.getString( "IDS_Name_Exists" );
               Message.show( this, szMsg, jTextFieldRename );
               return;
            }
            UnitsDb.renameCustomField2( m_szOldNameCF1, m_szOldName, m_szNewName );
         }
         catch( ExceptionRequestFailed e ) {
            Trace.logError( "JDialogRename.jButtonOK_actionPerformed",
                            "Unable to rename Custom Field 2. " + e.getMessage() );
            dispose();
            return;
         }
      }
      // renaming a folder
      else if ( m_nType == FOLDER ) {
         try {
            // The ID strings are parsed to ints here; non-numeric IDs raise NumberFormatException,
            // which this catch does not handle.
            if ( CustomFoldersDb.isNameDefined( Integer.parseInt( m_szFolderId ),
                                                Integer.parseInt( m_szFolderParentId ), m_szNewName ) ) {
               String szMsg = res.getString( "IDS_Name_Exists" );
               Message.show( this, szMsg, jTextFieldRename );
               return;
            }
            // The rename passes the folder ID as the original string, not the parsed int.
            UnitsDb.renameFolder( m_szFolderId, m_szNewName );
         }
         catch( ExceptionRequestFailed e ) {
            Trace.logError( "JDialogRename.jButtonOK_actionPerformed",
                            "Unable to rename Folder. " + e.getMessage() );
            dispose();
            return;
         }
      }
      // renaming a unit.
      else if ( m_nType == UNIT ) {
         // The UNIT branch needs the unit's ID and appliance flag, so without a unit it logs and
         // closes with m_bOK false.
         if ( m_uiUnit == null ) {
            Trace.logError( "JDialogRename.jButtonOK_actionPerformed",
                            "Unit does not exist." );
            dispose();
            return;
         }

         // The name is refused if either table defines it, except when old and new differ only in
         // letter case. For example, "Srv1" to "SRV1" passes the second test, "Srv1" to "Srv1"
         // fails it (equals is true), and "Srv1" to "Other" fails it when "Other" exists.
         try {
            // disable if the name already exists (except when all we are doing
            // is changing the case of the existing name).
            if ( ( AppliancesDb.isNameDefined( m_szNewName ) ||
                   ServersDb.isNameDefined( m_szNewName ) ) &&
                 ( m_szOldName.equals( m_szNewName ) ||
                   !m_szOldName.equalsIgnoreCase( m_szNewName ) ) ) {
               String szMsg = res.getString( "IDS_Name_Exists" );
               Message.show( this, szMsg, jTextFieldRename );
               return;
            }

            // finally, we made it.
            if ( m_uiUnit.m_bIsAppliance ) {
               // The appliance flag picks the table, and m_nID identifies the row to rename.
               AppliancesDb.rename( m_uiUnit.m_nID, m_szNewName );
            }
            else if ( !m_uiUnit.m_bIsAppliance ) {
               ServersDb.rename( m_uiUnit.m_nID, m_szNewName );
            }
         }
         catch( ExceptionRequestFailed e ) {
            Trace.logError( "JDialogRename.jButtonOK_actionPerformed",
                            "Unable to rename selected unit. " + e.getMessage() );
            dispose();
            return;
         }
      }
      // A type that matches none of the branches also reaches this line.
      m_bOK = true;
      dispose();
   }
   void jButtonCancel_actionPerformed()
   {
      // m_bOK stays false, so the caller sees a cancel.
      dispose();
   }
   /**
    * This class is used to restrict the contents of the jTextFieldRename
    * component to a maximum number of characters.
    */
   public static class DefaultStyledDocumentRename
      extends DefaultStyledDocument
   {
      /**
       * nMax is the largest total length the document accepts; this dialog passes MAXFIELDSIZE.
       */
      public DefaultStyledDocumentRename( JDialogRename dialog, int nMax )
      {
         super();
         this.dialog = dialog;
         nMaxCharacters = nMax;
      }
      public void insertString( int offset, String str, AttributeSet a )
         throws BadLocationException
      {
         // The test uses the length after the insertion, and a string that would exceed the limit
         // is rejected whole. For example, with 30 characters present, pasting 3 gives 33 > 32, so
         // nothing is inserted and the system beeps, even though 2 of the 3 would fit.
         if ( ( getLength() + str.length() ) <= nMaxCharacters ) {
            super.insertString( offset, str, a );
         }
         else {
            Toolkit.getDefaultToolkit().beep();
         }
      }
      /**
       * Read on every insertString call.
       */
      int nMaxCharacters;
      private final JDialogRename dialog;
   }
   /**
    * This method displays help for this dialog.
    */
   void jButtonHelp_actionPerformed()
   {
      // load resource file containing all help page IDs
      ResourceBundle resHelp = null;
      try {
         Trace.logInfo( "Help", "Loading Help.properties resource bundle" );
         // The bundle is loaded on each click, and the method returns after logging if it is
         // missing, so no help page opens.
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
      LaunchBrowserHelp.showPage( resHelp.getString( "IDH_RENAME" ) );
   }
   JPanel panelRename = new JPanel();
   GridBagLayout gridBagLayoutRename = new GridBagLayout();
   JLabel jLabelName = new JLabel();
   JTextField jTextFieldRename = new JTextField();
   JPanel jPanelButton = new JPanel();
   GridBagLayout gridBagLayoutButton = new GridBagLayout();
   JButton jButtonHelp = new JButton();
   JButton jButtonCancel = new JButton();
   JButton jButtonOK = new JButton();
   static ResourceBundle res = ResourceBundle.getBundle(
      "com.valtarex.viewplus.explorer.Res" );

   /**
    * Public and non-final values for m_nType; only these five are matched in
    * jButtonOK_actionPerformed.
    */
   public static int SERVER_TYPE = 1;
   public static int CF1 = 2;
   public static int CF2 = 3;
   public static int FOLDER = 4;
   public static int UNIT = 5;

   /**
    * Chooses the branch in jButtonOK_actionPerformed; it is set once by the constructor.
    */
   int m_nType = 0;
   String m_szOldName;
   String m_szOldNameCF1;
   /**
    * Read by the caller after the dialog closes; it is meaningful only when m_bOK is true.
    */
   public String m_szNewName;
   public UnitInfo m_uiUnit;
   public String m_szFolderId;
   public String m_szFolderParentId;
   /**
    * Set true only after a rename call returns without ExceptionRequestFailed.
    */
   public boolean m_bOK = false;

   /**
    * The cap passed to DefaultStyledDocumentRename, so 32 characters is the longest new name that
    * can be typed.
    */
   static final int MAXFIELDSIZE = 32;
}
