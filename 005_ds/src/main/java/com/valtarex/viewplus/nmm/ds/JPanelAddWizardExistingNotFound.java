/*
 * Offers a No/Yes choice and, on Yes, creates an appliance record under a name the user types. The
 * constructor reads the product type from the wizard's value store, builds the layout, then brings
 * the name field in line with the default No choice. Clicks and the arrow-key handlers all pass
 * through enableDisable, so the name field is editable only while Yes is selected. onNext checks
 * the name, adds an ApplianceInfo to AppliancesDb and broadcasts the change. It then writes a set
 * of Finish keys into the wizard store: the success set for a valid Yes, the failure set for No or
 * for any exception.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardExistingNotFound extends JPanel
   implements InterfaceWizardPanel
{
   /**
    * Shared by all instances. Every visible string is looked up here by key, and the strings that
    * take arguments are run through MessageFormat.
    */
   static ResourceBundle   res                  = ResourceBundle.getBundle( "com.valtarex.viewplus.nmm.ds.Res" );
   JWrappingLabel          jWrappingLabel1      = new JWrappingLabel();
   JWrappingLabel          jWrappingLabel2      = new JWrappingLabel();
   GridBagLayout           gridBagLayout1       = new GridBagLayout();
   JRadioButton            jRadioButtonNo       = new JRadioButton();
   JRadioButton            jRadioButtonYes      = new JRadioButton();
   JLabel                  jLabelName           = new JLabel();
   JTextField              jTextFieldName       = new JTextField();
   ButtonGroup             buttonGroup1         = new ButtonGroup();

   private JDialogWizard   m_dialogWizard       = null;
   private int             m_nID                = -1;
   private String          m_szTitle            = "";
   /**
    * This is a placeholder only. The constructor replaces it with the wizard's "ProductType"
    * value, which is the argument array for both labels and for the FinishStatus texts.
    */
   private Object[]        m_aoProductType      = new Object[] { "<PRODUCT TYPE>" };

   public JPanelAddWizardExistingNotFound( JDialogWizard dialogWizard, int nID, String szTitle ) throws ExceptionConstructorFailed
   {
      m_dialogWizard = dialogWizard;
      m_nID = nID;
      m_szTitle = szTitle;

      // Must run before jbInit, because jbInit formats both wrapping labels with this array.
      // Reading it afterwards would leave the placeholder text in the labels.
      m_aoProductType = ( Object[] )m_dialogWizard.getValue( "ProductType" );

      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         // Any exception while the components are built is logged and turned into
         // ExceptionConstructorFailed, so the caller gets no half-built panel.
         Trace.logError("Wizard", "Unable to initialize panel");
         throw new ExceptionConstructorFailed();
      }

      // Syncs the name label and field with the current selection. jbInit selects No, so both end
      // up disabled.
      enableDisable();
      onInit();

      new Patch().fixNonResizableDlg(m_dialogWizard);
   }
   //-------------------------------------------------------------------------

   void jbInit() throws Exception
   {
      // Both wrapping labels take the product type array as their MessageFormat arguments.
      jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_The_Appliance_was_not_found"), m_aoProductType));
      this.setLayout( gridBagLayout1 );
      jWrappingLabel2.setText(MessageFormat.format(res.getString("IDS_Would_you_like_to"), m_aoProductType));
      // No is the default, which is why the name label and field start disabled below. It is also
      // why onNext takes the failure branch unless the user switches to Yes.
      jRadioButtonNo.setSelected( true );
      jRadioButtonNo.setText( res.getString( "IDS_No" ) );
      jRadioButtonNo.addActionListener( new java.awt.event.ActionListener()
                                        {
                                           @Override
										public void actionPerformed( ActionEvent e )
                                           {
                                              // User clicks land here. The arrow-key path below
                                              // sets the selection directly and calls
                                              // enableDisable itself.
                                              jRadioButtonNo_actionPerformed( e );
                                           }
                                        } );
      jRadioButtonNo.addKeyListener( new KeyListener()
                                     {
                                        @Override
										public void keyPressed( KeyEvent e )
                                        {
                                        }

                                        @Override
										public void keyTyped( KeyEvent e )
                                        {
                                        }

                                        @Override
										public void keyReleased( KeyEvent e )
                                        {
                                           // Acts on key release only, and leaves the event alone
                                           // when Shift, Alt or Control is held.
                                           int nKey = e.getKeyCode();
                                           // A plain Down arrow moves the selection to "Yes"
                                           if( !e.isShiftDown() && !e.isAltDown() && !e.isControlDown()
                                              && nKey == KeyEvent.VK_DOWN )
                                           {
                                              // Since there are only two choices, just toggle to the next one.
                                              // If this were a group of three or more, we would need to perform
                                              // a specific assignment at this point.
                                              jRadioButtonNo.setSelected( false );
                                              jRadioButtonYes.setSelected( true );
                                              jRadioButtonYes.grabFocus();

                                              // setSelected fires no ActionEvent, so the action
                                              // listener is bypassed here and the name field must
                                              // be enabled by calling enableDisable directly.
                                              enableDisable();

                                              // Marks the release as handled once the selection
                                              // has moved.
                                              e.consume();
                                           }
                                        }
                                     } );
      jRadioButtonYes.setText(res.getString("IDS_Yes"));
      jRadioButtonYes.addActionListener( new java.awt.event.ActionListener()
                                         {
                                            @Override
											public void actionPerformed( ActionEvent e )
                                            {
                                               jRadioButtonYes_actionPerformed( e );
                                            }
                                         } );
      jRadioButtonYes.addKeyListener( new KeyListener()
                                      {
                                         @Override
										public void keyPressed( KeyEvent e )
                                         {
                                         }

                                         @Override
										public void keyTyped( KeyEvent e )
                                         {
                                         }

                                         @Override
										public void keyReleased( KeyEvent e )
                                         {
                                            int nKey = e.getKeyCode();
                                            // A plain Up arrow moves the selection to "No"
                                            if( !e.isShiftDown() && !e.isAltDown() && !e.isControlDown()
                                               && nKey == KeyEvent.VK_UP )
                                            {
                                               // Since there are only two choices, just toggle to the next one.
                                               // If this were a group of three or more, we would need to perform
                                               // a specific assignment at this point.
                                               jRadioButtonYes.setSelected( false );
                                               jRadioButtonNo.setSelected( true );
                                               jRadioButtonNo.grabFocus();

                                               // Same reason as the Down handler: without this call
                                               // the name field would stay enabled after moving
                                               // back to No.
                                               enableDisable();

                                               e.consume();
                                            }
                                         }
                                      } );
      jLabelName.setEnabled( false );
      jLabelName.setText(res.getString("IDS_Name_"));
      jTextFieldName.setEnabled( false );
      // A fixed 180x21 minimum and preferred size keeps the empty field visible, since it is added
      // with fill NONE and sized from these values.
      jTextFieldName.setMinimumSize( new Dimension( 180, 21 ) );
      jTextFieldName.setPreferredSize( new Dimension( 180, 21 ) );
      // Rows from the top are: the message spanning three columns, the question, No, Yes, then the
      // name label and field side by side. The field has the only nonzero weighty, so its row
      // takes the spare height. The NORTHWEST anchors keep the controls at the top.
      this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 3, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
      this.add(jRadioButtonNo, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 11), 0, 0));
      this.add(jRadioButtonYes, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 17, 0, 11), 0, 0));
      this.add(jLabelName, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 34, 0, 0), 0, 0));
      this.add(jTextFieldName, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
      // Grouping makes the two buttons mutually exclusive, so clicking one clears the other.
      buttonGroup1.add( jRadioButtonNo );
      buttonGroup1.add( jRadioButtonYes );
   }
   //-------------------------------------------------------------------------

   public String getTitle()
   {
      return m_szTitle;
   }
   //-------------------------------------------------------------------------

   public int getID()
   {
      return m_nID;
   }
   //-------------------------------------------------------------------------

   public void onInit()
   {
   }
   //-------------------------------------------------------------------------

   public void onSetActive()
   {
      // Deferred with invokeLater, so focus and the wizard buttons are set after the current event
      // finishes. Focus goes to whichever choice is selected, so showing the page again keeps the
      // earlier choice.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            if (jRadioButtonNo.isSelected())
            {
               jRadioButtonNo.grabFocus();
            }
            else if (jRadioButtonYes.isSelected())
            {
               jRadioButtonYes.grabFocus();
            }

            m_dialogWizard.setWizardButtons(11);
            m_dialogWizard.setDefaultButton(2);
         }
      });
   }
   //-------------------------------------------------------------------------

   // Causes the wizard to advance
   public int onNext()
   {
      // The branded full appliance name is the single argument for both FinishHeader patterns, on
      // success and on failure alike.
      String    szAvoPlusTitle = ViewPlusBranding.getApplianceName( true /* bFullProduct */ );
      Object[]  aoHeaderArgs   = new Object[] { szAvoPlusTitle };

      if( jRadioButtonYes.isSelected() )
      {
         try
         {
            // The name is trimmed first, so surrounding spaces neither count toward the limits nor
            // get stored. For example, "  rack-7  " becomes "rack-7", six characters.
            String szName = jTextFieldName.getText().trim();

            // Three checks run in order: empty, longer than 32 characters, then already in
            // AppliancesDb. Each one alerts against the name field and returns 10, so nothing is
            // added and no Finish value is written.
            if( szName.length() == 0 )
            {
               // Alert the user that a name needs to be specified
               Message.invokeLater( this, res.getString( "IDS_The_Name_field_is_not" ), jTextFieldName );
               return 10;
            }
            else if( szName.length() > 32 )
            {
               // The limit is passed as text for the message to show. A 33-character name lands
               // here, while exactly 32 passes.
               String   szLen   = Integer.toString( 32 );
               Object[] aoParam = new Object[] { szLen };
               
               // Alert the user that the max name length has been exceeded
               Message.invokeLater(this, MessageFormat.format( res.getString( "IDS_The_Name_field_is_not1" ), 
                     aoParam ), jTextFieldName);
               return 10;
            }
            else if( AppliancesDb.isNameDefined( szName ) == true )
            {
               // Alert the user that the name is already defined
               Message.invokeLater(this, res.getString("IDS_Name_field_exists"), jTextFieldName );
               return 10;
            }
            
            // Create the new appliance.
            ProductInfo productInfo = ( ProductInfo )m_dialogWizard.getValue( "ProductInfo" );
            IpAddress   ipAddr      = ( IpAddress   )m_dialogWizard.getValue( "IpAddress"   );
            ApplianceInfo appliance = new ApplianceInfo( 0,  szName,  productInfo.getName(), 
               productInfo.getID(), "", ipAddr.getString(), "", "", productInfo.getNmmID(), true );
            // The record is added before the event fires, so listeners told of the change can
            // already find it.
            AppliancesDb.add( appliance );

            // Notify listeners that the database has been modified
            ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();

            // Configure the Finish page.
            m_dialogWizard.putValue( "FinishStatus", 
               MessageFormat.format( res.getString( "IDS_Appliance_was_successfuly" ), m_aoProductType ) );
            // FinishStatus is formatted with the product type and FinishHeader with the branded
            // name. Success sets FinishExclamation to false and FinishButtons to 4, while both
            // failure paths set true and 5.
            m_dialogWizard.putValue( "FinishHeader", 
               MessageFormat.format( res.getString( "IDS_Completing_the_New" ), aoHeaderArgs ) );
            m_dialogWizard.putValue( "FinishExclamation", new Boolean( false ) );
            m_dialogWizard.putValue( "FinishClose", res.getString( "IDS_To_close_wizard_Finish" ) );
            m_dialogWizard.putValue( "FinishButtons", new Integer( 4 ) );
            
            // Every path that gets past validation returns 13, whether the add worked or not; only
            // the Finish values differ.
            return 13;
         }
         catch( Exception e )
         {
            // Report the failure.
            m_dialogWizard.putValue( "FinishStatus", 
               MessageFormat.format( res.getString( "IDS_The_wizard_did_not" ), m_aoProductType ) );
            m_dialogWizard.putValue( "FinishHeader", 
               MessageFormat.format( res.getString( "IDS_New_Wizard_Unsuccessful" ), aoHeaderArgs ) );
            m_dialogWizard.putValue( "FinishExclamation", new Boolean( true ) );
            m_dialogWizard.putValue( "FinishClose", res.getString( "IDS_Click_Back_to_retry" ) );
            m_dialogWizard.putValue( "FinishButtons", new Integer( 5 ) );
            
            return 13;
         }
      }
      else
      {
         // Report the failure.
         m_dialogWizard.putValue( "FinishStatus", 
            MessageFormat.format( res.getString( "IDS_The_wizard_did_not" ), m_aoProductType ) );
         // With No, nothing is created, and the same failure values as in the catch block are
         // written.
         m_dialogWizard.putValue( "FinishHeader", 
            MessageFormat.format( res.getString( "IDS_New_Wizard_Unsuccessful" ), aoHeaderArgs ) );
         m_dialogWizard.putValue( "FinishExclamation", new Boolean( true ) );
         m_dialogWizard.putValue( "FinishClose", res.getString( "IDS_Click_Back_to_retry" ) );
         m_dialogWizard.putValue( "FinishButtons", new Integer( 5 ) );

         return 13;
      }
   }
   //-------------------------------------------------------------------------

   public int onBack()
   {
      // Return the previous page from history
      return m_dialogWizard.getPreviousPageID();
   }
   //-------------------------------------------------------------------------

   public boolean onFinish()
   {
      // Finish is always accepted; the page has nothing to check at this point.
      return true;
   }
   //-------------------------------------------------------------------------

   public void onDestroy()
   {
   }
   //-------------------------------------------------------------------------

   void jRadioButtonNo_actionPerformed( ActionEvent e )
   {
      // Clicking either button reaches enableDisable, so the name field follows the selection.
      enableDisable();
   }
   //-------------------------------------------------------------------------

   void jRadioButtonYes_actionPerformed( ActionEvent e )
   {
      enableDisable();
   }
   //-------------------------------------------------------------------------

   private void enableDisable()
   {
      // Only Yes enables the field and makes it editable; setEditable is toggled along with
      // setEnabled. With No, any text already typed stays in the field but onNext ignores it.
      if( jRadioButtonYes.isSelected() )
      {
         jTextFieldName.setEnabled( true );
         jTextFieldName.setEditable( true );
         jLabelName.setEnabled( true );
      }
      else
      {
         jTextFieldName.setEnabled( false );
         jTextFieldName.setEditable( false );
         jLabelName.setEnabled( false );
      }
   }
}
