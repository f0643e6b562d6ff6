/*
 * Asks a No/Yes question about the unit, worded with the product type from the wizard store, and
 * routes the wizard by the answer. The constructor reads "ProductType" before jbInit, so the label
 * and both button texts are formatted with it; No is preselected. onNext clears the back-pressed
 * flag on DsAddApplianceWizard and returns 3 for No or 8 for Yes. onBack sets that flag and closes
 * the wizard instead of returning a previous page.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Patch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class JPanelAddWizardIsConfigured extends JPanel
   implements InterfaceWizardPanel
{
   static ResourceBundle   res               = ResourceBundle.getBundle( "com.valtarex.viewplus.nmm.ds.Res" );
   JLabel                  jLabelIsConfigured = new JLabel();
   JRadioButton            jRadioButtonYes   = new JRadioButton();
   JRadioButton            jRadioButtonNo    = new JRadioButton();
   GridBagLayout           gridBagLayout1    = new GridBagLayout();
   ButtonGroup             buttonGroupConfigured = new ButtonGroup();
   
   private JDialogWizard   m_dialogWizard    = null;
   private int             m_nID             = -1;
   private String          m_szTitle         = "";
   /**
    * Placeholder replaced in the constructor; it is the MessageFormat argument array for all three
    * texts.
    */
   private Object[]        m_aoProductType   = new Object[] { "<PRODUCT TYPE>" };

   public JPanelAddWizardIsConfigured( JDialogWizard dialogWizard, int nID, String szTitle )
      throws ExceptionConstructorFailed
   {
      Trace.logInfo("DsNewApplianceWizard", "Creating Is Configured Page");

      m_dialogWizard = dialogWizard;
      m_nID = nID;
      m_szTitle = szTitle;
      
      // Read before jbInit, since jbInit formats the label and both button texts with it.
      m_aoProductType = ( Object[] )m_dialogWizard.getValue( "ProductType" );

      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         // Any build error is logged and rethrown as ExceptionConstructorFailed, so the caller
         // gets no panel.
         Trace.logError("DsNewApplianceWizard", "Unable to initialize panel");
         throw new ExceptionConstructorFailed();
      }
      
      // Unlike the not-found page, there is no enableDisable step, because no control here depends
      // on the selection.
      onInit();

      new Patch().fixNonResizableDlg(m_dialogWizard);
   }
   //-------------------------------------------------------------------------

   void jbInit() throws Exception
   {
      jLabelIsConfigured.setText( MessageFormat.format( res.getString("IDS_Does_unit_have_IP_address"), m_aoProductType ) );
      this.setLayout( gridBagLayout1 );
      jRadioButtonYes.setText( MessageFormat.format( res.getString("IDS_Yes_unit_has_IP"), m_aoProductType ) );
      jRadioButtonYes.addKeyListener(new KeyListener()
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
            // Pressing Up on Yes selects No, matching the layout where No sits above Yes.
            int nKey = e.getKeyCode();
            // A plain Up arrow moves the selection to "No"
            if( !e.isShiftDown() && !e.isAltDown() && !e.isControlDown()
               && nKey == KeyEvent.VK_UP )
            {
               // Since there are only two choices, just toggle to the next one.
               // If this were a group of three or more, we would need to perform
               // a specific assignment at this point.
               jRadioButtonYes.setSelected( false );
               // Setting the selection directly fires no ActionEvent. That does no harm here,
               // because neither button has an action listener; only the selection and the focus
               // change.
               jRadioButtonNo.setSelected( true );
               jRadioButtonNo.grabFocus();

               e.consume();
            }
         }
      }
      );
      jRadioButtonNo.setText( MessageFormat.format( res.getString("IDS_No_unit_does_not"), m_aoProductType ) );
      // No is the default, so onNext returns 3 unless the user picks Yes.
      jRadioButtonNo.setSelected(true);
      jRadioButtonNo.addKeyListener(new KeyListener()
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

               e.consume();
            }
         }
      }
      );
      // The label is on row 0, No on row 1 and Yes on row 2. Yes carries the only nonzero weighty,
      // so spare height collects in its row, and the NORTHWEST anchors keep everything at the top
      // left.
      this.add(jLabelIsConfigured, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add(jRadioButtonNo, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
      this.add(jRadioButtonYes, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
      // Grouping makes the two choices exclusive, so a click on one clears the other.
      buttonGroupConfigured.add( jRadioButtonYes );
      buttonGroupConfigured.add( jRadioButtonNo );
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
      // Deferred so that focus and the wizard buttons are set after the current event. Focus
      // returns to whichever answer is selected, which keeps an earlier choice when the page is
      // shown again.
      SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if(jRadioButtonNo.isSelected())
               {
                  jRadioButtonNo.grabFocus();
               }
               else if(jRadioButtonYes.isSelected())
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
      // Reset on every forward move, so a back press recorded earlier by onBack does not carry
      // over.
      DsAddApplianceWizard.setBackPressed( false );
      
      Trace.logInfo("DsNewApplianceWizard", "onNext");
      
      // No is tested first. The -1 return after the error trace is reached only if neither button
      // is selected.
      if(jRadioButtonNo.isSelected())
      {
         Trace.logInfo("DsNewApplianceWizard", "No IP - User selected NEW config");
         return( 3 );
      }
      if(jRadioButtonYes.isSelected())
      {
         Trace.logInfo("DsNewApplianceWizard", "Yes - IP User selected EXISTING config");
         return( 8 );
      }

      Trace.logError("DsNewApplianceWizard", "Inavlid user selection");
      return( -1 );
   }
   //-------------------------------------------------------------------------
   
   public int onBack()
   {
      // The flag is set before closeWizard, so it already reads true while the wizard closes. The
      // method returns -1 rather than getPreviousPageID, as the not-found page does.
      DsAddApplianceWizard.setBackPressed( true );
      
      m_dialogWizard.closeWizard(true);
      return( -1 );
   }
   //-------------------------------------------------------------------------

   public boolean onFinish()
   {
      // Finish is always accepted.
      return(true);
   }
   //-------------------------------------------------------------------------

   public void onDestroy()
   {
   }
   //-------------------------------------------------------------------------
}
