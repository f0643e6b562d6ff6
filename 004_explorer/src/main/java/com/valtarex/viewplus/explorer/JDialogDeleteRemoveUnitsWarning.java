/*
 * Asks, in a modal dialog, whether the selected units should only be removed from the named group
 * or deleted outright, and for appliances and mixed units whether their connected servers go too.
 * The constructor picks the unit word from the target type and count, fills the three texts
 * through MessageFormat and then calls jbInit, which groups the two radio buttons and ties the
 * server check box to the Delete button. OK and Cancel both dispose the dialog, and only OK clears
 * m_bCanceled. The getters read the widget states, so they are meant for after setVisible(true)
 * has returned.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * Modal choice shown when units are deleted while a custom field value or a folder is selected:
 * remove them from that group only (the default), or delete them from the database, optionally
 * with the servers connected to the deleted appliances. The caller reads wasCanceled(),
 * isRemoveSelected() and isDeleteServersChecked() once setVisible(true) returns.
 */
public class JDialogDeleteRemoveUnitsWarning extends JDialog
{
   static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.viewplus.explorer.Res" );
   public static final int TARGET_TYPE_APPLIANCES = 1;
   public static final int TARGET_TYPE_SERVERS = 2;
   public static final int TARGET_TYPE_UNITS = 3;

   JLabel jLabelMessage = new JLabel();
   JRadioButton jRadioButtonRemove = new JRadioButton();
   JRadioButton jRadioButtonDelete = new JRadioButton();
   JCheckBox jCheckBoxDeleteServers = new JCheckBox();
   JPanel jPanelButtons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 6, 0 ) );
   JButton jButtonOK = new JButton();
   JButton jButtonCancel = new JButton();
   /**
    * Starts true so that Cancel and closing the window by its frame both read as canceled; only
    * the OK listener sets it false.
    */
   private boolean m_bCanceled = true;

   public JDialogDeleteRemoveUnitsWarning( Frame owner, int nCount, int nTargetType, String szName )
      throws ExceptionConstructorFailed
   {
      // Modal, so setVisible(true) blocks the caller until a button or the window frame disposes
      // the dialog.
      super( owner, res.getString( "IDS_Delete" ), true );
      try {
         String szUnits;
         switch ( nTargetType ) {
         case TARGET_TYPE_APPLIANCES:
            // A count of 0 or 1 takes the singular word; 2 and more take the plural.
            szUnits = ( nCount > 1 ) ? BrandingInfo.getApplianceNamePlural()
               : BrandingInfo.getApplianceNameSingular();
            break;
         case TARGET_TYPE_SERVERS:
            szUnits = ( nCount > 1 ) ? BrandingInfo.getServerNamePlural()
               : BrandingInfo.getServerNameSingular();
            // Servers have no connected servers to delete.
            jCheckBoxDeleteServers.setVisible( false );
            break;
         case TARGET_TYPE_UNITS:
            szUnits = ( nCount > 1 ) ? res.getString( "IDS_units" ) : res.getString( "IDS_unit" );
            break;
         // An unknown type fails here before any text is set, and the first catch below passes
         // this exception on unchanged so its message survives.
         default:
            throw new ExceptionConstructorFailed( "Unknown target type" );
         }
         // The count goes in as a string so MessageFormat prints it as is, without locale number
         // formatting such as grouping. For 3 appliances in group G the arguments are "3", the
         // plural appliance name and "G".
         Object[] aoArgs = new Object[] { Integer.toString( nCount ), szUnits, szName };
         jLabelMessage.setText( res.getString( "IDS_What_do_you_want_to_do" ) );
         jLabelMessage.setIcon( UIManager.getIcon( "OptionPane.questionIcon" ) );
         jRadioButtonRemove.setText( MessageFormat.format(
            res.getString( "IDS_Remove_the_0_selected_1_from_2" ), aoArgs ) );
         jRadioButtonDelete.setText( MessageFormat.format(
            res.getString( "IDS_Delete_the_0_selected_1_from_the" ), aoArgs ) );
         // The check box text takes the plural server name as {0} and the same unit word as the
         // message as {1}.
         jCheckBoxDeleteServers.setText( MessageFormat.format(
            res.getString( "IDS_Also_delete_the_0_connected" ),
            new Object[] { BrandingInfo.getServerNamePlural(), szUnits } ) );
         // jbInit runs last because it packs the dialog, and the size must be computed from the
         // texts set above.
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
      // Reached only when construction succeeded, since both catches leave by throwing.
      new Patch().fixNonResizableDlg( this );
   }

   void jbInit() throws Exception
   {
      // Closing by the window frame disposes without touching m_bCanceled, so the caller sees a
      // cancel.
      setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
      setResizable( false );
      ButtonGroup bg = new ButtonGroup();
      bg.add( jRadioButtonRemove );
      bg.add( jRadioButtonDelete );
      // Remove is the default, and with OK as the default button a plain Enter removes the units
      // from the group without deleting them.
      jRadioButtonRemove.setSelected( true );
      // Disabled until Delete is chosen; the listener below keeps the enabled state equal to
      // whether Delete is selected, so switching back to Remove disables the box again while
      // leaving its tick.
      jCheckBoxDeleteServers.setEnabled( false );
      // The connected servers can only go along with a delete.
      jRadioButtonDelete.addItemListener( new java.awt.event.ItemListener() {
         public void itemStateChanged( java.awt.event.ItemEvent e ) {
            jCheckBoxDeleteServers.setEnabled( jRadioButtonDelete.isSelected() );
         }
      } );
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
      // One column with as many rows as components, all of the same height, 6 pixels apart.
      JPanel jPanelMessage = new JPanel( new GridLayout( 0, 1, 0, 6 ) );
      jPanelMessage.setBorder( BorderFactory.createEmptyBorder( 12, 12, 12, 11 ) );
      jPanelMessage.add( jLabelMessage );
      jPanelMessage.add( jRadioButtonRemove );
      jPanelMessage.add( jRadioButtonDelete );
      jPanelMessage.add( jCheckBoxDeleteServers );
      jPanelButtons.setBorder( BorderFactory.createEmptyBorder( 0, 12, 11, 5 ) );
      jPanelButtons.add( jButtonOK );
      jPanelButtons.add( jButtonCancel );
      ButtonPanel.equalize( jPanelButtons );
      getContentPane().add( jPanelMessage, BorderLayout.CENTER );
      getContentPane().add( jPanelButtons, BorderLayout.SOUTH );
      getRootPane().setDefaultButton( jButtonOK );
      pack();
   }

   /** True unless OK was pressed. */
   public boolean wasCanceled()
   {
      return m_bCanceled;
   }

   /** True if the units are only to be removed from the selected group. */
   public boolean isRemoveSelected()
   {
      return jRadioButtonRemove.isSelected();
   }

   /** True if the servers connected to the deleted appliances are to be deleted too. */
   public boolean isDeleteServersChecked()
   {
      // Requires the box to be enabled as well, so a tick left in place after switching back to
      // Remove counts as no. For servers the box is hidden, so the user cannot tick it.
      return jCheckBoxDeleteServers.isEnabled() && jCheckBoxDeleteServers.isSelected();
   }
}
