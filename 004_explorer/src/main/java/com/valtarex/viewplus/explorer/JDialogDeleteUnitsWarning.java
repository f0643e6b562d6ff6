/*
 * Confirms the deletion of the selected appliances, or of appliances together with servers, in a
 * modal dialog with one check box for also deleting their connected servers. The constructor
 * chooses the unit word from the message type and count, sets the warning text and the check box
 * label, and then lets jbInit build and pack the layout. Only OK clears m_bCanceled before
 * disposing, and Cancel is the default button, so Enter or closing the window leaves the dialog
 * canceled.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.Patch;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Modal confirmation shown before appliances (or appliances mixed with servers) are deleted. It
 * offers to delete the servers connected to the deleted appliances as well. The caller reads
 * wasCanceled() and isDeleteServersChecked() once setVisible(true) returns.
 */
public class JDialogDeleteUnitsWarning extends JDialog
{
   static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.viewplus.explorer.Res" );
   /** Only appliances are selected. */
   public static final int MSG_TYPE_DELETE_APPLIANCES = 1;
   /** Appliances and servers are selected. */
   public static final int MSG_TYPE_DELETE_UNITS = 2;

   JLabel jLabelMessage = new JLabel();
   JCheckBox jCheckBoxDeleteServers = new JCheckBox();
   JPanel jPanelButtons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 6, 0 ) );
   JButton jButtonOK = new JButton();
   JButton jButtonCancel = new JButton();
   /**
    * True until OK is pressed; Cancel and closing the window leave it set.
    */
   private boolean m_bCanceled = true;

   public JDialogDeleteUnitsWarning( Frame owner, int nCount, int nMsgType )
      throws ExceptionConstructorFailed
   {
      super( owner, res.getString( "IDS_Delete" ), true );
      try {
         String szUnits;
         if ( nMsgType == MSG_TYPE_DELETE_APPLIANCES ) {
            // A count of 0 or 1 gives the singular word, 2 or more the plural.
            szUnits = ( nCount > 1 ) ? BrandingInfo.getApplianceNamePlural()
               : BrandingInfo.getApplianceNameSingular();
         } else if ( nMsgType == MSG_TYPE_DELETE_UNITS ) {
            szUnits = ( nCount > 1 ) ? res.getString( "IDS_units" ) : res.getString( "IDS_unit" );
         } else {
            // Thrown inside the try so that the first catch rethrows it with its message instead
            // of turning it into a bare failure.
            throw new ExceptionConstructorFailed( "Unknown message type" );
         }
         // The count is passed as a string so MessageFormat applies no locale number formatting;
         // for 5 mixed units the arguments are "5" and the plural units word.
         jLabelMessage.setText( MessageFormat.format( res.getString( "IDS_Delete_the_0_selected_1_" ),
            new Object[] { Integer.toString( nCount ), szUnits } ) );
         jLabelMessage.setIcon( UIManager.getIcon( "OptionPane.warningIcon" ) );
         // {0} is the plural server name and {1} the same unit word as the message.
         jCheckBoxDeleteServers.setText( MessageFormat.format(
            res.getString( "IDS_Also_delete_the_0_connected" ),
            new Object[] { BrandingInfo.getServerNamePlural(), szUnits } ) );
         // Runs after the texts are set because jbInit ends with pack, which sizes the dialog from
         // them.
         jbInit();
      }
      catch ( ExceptionConstructorFailed e ) {
         throw e;
      }
      catch ( Exception e ) {
         // Any other failure, such as a missing resource key, becomes a bare
         // ExceptionConstructorFailed without its cause.
         throw new ExceptionConstructorFailed();
      }
      new Patch().fixNonResizableDlg( this );
   }

   void jbInit() throws Exception
   {
      setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
      setResizable( false );
      jButtonOK.setText( res.getString( "IDS_OK" ) );
      jButtonOK.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            m_bCanceled = false;
            dispose();
         }
      } );
      jButtonCancel.setText( res.getString( "IDS_Cancel" ) );
      jButtonCancel.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            dispose();
         }
      } );
      // One column, one row per component, 12 pixels apart.
      JPanel jPanelMessage = new JPanel( new GridLayout( 0, 1, 0, 12 ) );
      jPanelMessage.setBorder( BorderFactory.createEmptyBorder( 12, 12, 12, 11 ) );
      jPanelMessage.add( jLabelMessage );
      jPanelMessage.add( jCheckBoxDeleteServers );
      jPanelButtons.setBorder( BorderFactory.createEmptyBorder( 0, 12, 11, 5 ) );
      jPanelButtons.add( jButtonOK );
      jPanelButtons.add( jButtonCancel );
      ButtonPanel.equalize( jPanelButtons );
      getContentPane().add( jPanelMessage, BorderLayout.CENTER );
      getContentPane().add( jPanelButtons, BorderLayout.SOUTH );
      // Cancel, not OK, is the default button here, so pressing Enter closes the dialog as
      // canceled and nothing is deleted.
      getRootPane().setDefaultButton( jButtonCancel );
      pack();
   }

   /** True unless OK was pressed. */
   public boolean wasCanceled()
   {
      return m_bCanceled;
   }

   /** True if the servers connected to the deleted appliances are to be deleted too. */
   public boolean isDeleteServersChecked()
   {
      // Unlike the remove-or-delete dialog, this box is always enabled, so its tick alone decides.
      return jCheckBoxDeleteServers.isSelected();
   }
}
