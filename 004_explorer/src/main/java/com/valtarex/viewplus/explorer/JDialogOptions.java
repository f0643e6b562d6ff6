/*
 * Edits the Explorer's start-up view, web browser, custom field labels and, on Windows, the
 * DirectDraw setting in one dialog. The constructor calls jbInit to build the sections, then
 * loadOptions to fill them from OptionsDb, CustomFieldLabelsDb and JFrameExplorer, then pack.
 * updateEnabled, run at load and on every radio button click, enables the combo box or path field
 * only while its radio button is chosen. Label edits go through JDialogModifyCustomField into the
 * table model and are marked in m_abLabelModified; OK writes the options, then the marked labels,
 * fires one event for them and finally rewrites ddraw.properties if DirectDraw changed.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.CustomFieldLabelsDb;
import com.valtarex.viewplus.services.OptionsDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Tools | Options: the view the Explorer starts in, the browser it launches, the labels of the
 * three custom fields and (on Windows) DirectDraw. OK writes the OPTIONS and CUSTOM_FIELD_LABELS
 * tables and announces changed labels through the custom field labels modified event.
 * The option keys and their sense are those the Explorer reads: ExplorerDefaultViewEnabled
 * (true: Servers when a server exists, else Appliances), ExplorerSelectedView (the plural label
 * of the view), ExplorerBrowserEnabled (true: the system's browser) and ExplorerBrowserPath.
 */
public class JDialogOptions extends JDialog
{
   static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.viewplus.explorer.Res" );
   JRadioButton jRadioButtonDefaultView = new JRadioButton();
   JRadioButton jRadioButtonSelectedView = new JRadioButton();
   JComboBox jComboBoxView = new JComboBox();
   JRadioButton jRadioButtonDefaultBrowser = new JRadioButton();
   JRadioButton jRadioButtonBrowserPath = new JRadioButton();
   JTextField jTextFieldBrowserPath = new JTextField( 24 );
   JButton jButtonBrowse = new JButton();
   /**
    * Holds one CustomFieldLabel per row, row n standing for custom field n + 1; m_abLabelModified
    * and the OK handler rely on that order, which loadOptions sets.
    */
   AbstractTableModelCustomFieldDatastore m_model = new AbstractTableModelCustomFieldDatastore();
   JTable jTableLabels = new JTable( m_model );
   JButton jButtonModify = new JButton();
   JCheckBox jCheckBoxDirectDraw = new JCheckBox();
   JPanel jPanelButtons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 6, 0 ) );
   JButton jButtonOK = new JButton();
   JButton jButtonCancel = new JButton();
   // Custom fields 1 to 3 whose labels were modified in this dialog.
   private boolean[] m_abLabelModified = new boolean[3];
   /**
    * Decided once from the os.name property; it governs both whether the DirectDraw box is shown
    * and whether OK saves it.
    */
   private boolean m_bWindows = System.getProperty( "os.name" ).startsWith( "Windows" );

   public JDialogOptions( Frame owner, String szTitle, boolean bModal )
      throws ExceptionConstructorFailed
   {
      super( owner, szTitle, bModal );
      try {
         // jbInit must run first, since loadOptions selects entries in the combo box that jbInit
         // fills and ends with updateEnabled on the controls it built.
         jbInit();
         loadOptions();
         pack();
      }
      catch ( Exception e ) {
         // Any failure, including a failed database read in loadOptions, is logged with its cause
         // and reported as ExceptionConstructorFailed.
         Trace.logError( "JDialogOptions", "Unable to construct the dialog", e );
         throw new ExceptionConstructorFailed();
      }
      // Reached only when no exception was thrown.
      new Patch().fixNonResizableDlg( this );
   }

   void jbInit() throws Exception
   {
      setTitle( res.getString( "IDS_Options" ) );
      setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
      setResizable( false );

      ButtonGroup bgView = new ButtonGroup();
      bgView.add( jRadioButtonDefaultView );
      bgView.add( jRadioButtonSelectedView );
      jRadioButtonDefaultView.setText( res.getString( "IDS_Use_the_default_view" ) );
      jRadioButtonSelectedView.setText( res.getString( "IDS_Always_start_in" ) );
      // The item order is fixed: index 2 must stay the custom field 1 view, since
      // jButtonModify_actionPerformed replaces that index when label 1 changes.
      jComboBoxView.addItem( BrandingInfo.getApplianceNamePlural() );
      jComboBoxView.addItem( BrandingInfo.getServerNamePlural() );
      jComboBoxView.addItem( CustomFieldLabelsDb.getPlural( 1 ) );
      jComboBoxView.addItem( res.getString( "IDS_Folders" ) );
      // One listener serves all four radio buttons; it only refreshes enabled states, as the
      // choices themselves are read from the buttons when OK is pressed.
      ActionListener alEnable = new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            updateEnabled();
         }
      };
      jRadioButtonDefaultView.addActionListener( alEnable );
      jRadioButtonSelectedView.addActionListener( alEnable );
      JPanel jPanelView = new JPanel( new GridBagLayout() );
      jPanelView.setBorder( BorderFactory.createTitledBorder( res.getString( "IDS_Startup_View" ) ) );
      // Row 0 holds only the radio button; row 1 adds the combo box, which takes the spare width.
      addRow( jPanelView, 0, jRadioButtonDefaultView, null, null );
      addRow( jPanelView, 1, jRadioButtonSelectedView, jComboBoxView, null );

      ButtonGroup bgBrowser = new ButtonGroup();
      bgBrowser.add( jRadioButtonDefaultBrowser );
      bgBrowser.add( jRadioButtonBrowserPath );
      jRadioButtonDefaultBrowser.setText( res.getString( "IDS_Use_the_default_browser" ) );
      jRadioButtonBrowserPath.setText( res.getString( "IDS_Use_this_browser" ) );
      jRadioButtonDefaultBrowser.addActionListener( alEnable );
      jRadioButtonBrowserPath.addActionListener( alEnable );
      jButtonBrowse.setText( res.getString( "IDS_Browse_" ) );
      jButtonBrowse.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            jButtonBrowse_actionPerformed();
         }
      } );
      JPanel jPanelBrowser = new JPanel( new GridBagLayout() );
      jPanelBrowser.setBorder( BorderFactory.createTitledBorder( res.getString( "IDS_Web_Browser" ) ) );
      addRow( jPanelBrowser, 0, jRadioButtonDefaultBrowser, null, null );
      // The path field sits in the stretching column, with the Browse button fixed at its right.
      addRow( jPanelBrowser, 1, jRadioButtonBrowserPath, jTextFieldBrowserPath, jButtonBrowse );

      jTableLabels.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      jTableLabels.getTableHeader().setReorderingAllowed( false );
      // Tall enough for exactly three rows, one per custom field.
      jTableLabels.setPreferredScrollableViewportSize( new Dimension( 300, 3 * jTableLabels.getRowHeight() ) );
      jButtonModify.setText( res.getString( "IDS_Modify_" ) );
      jButtonModify.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            jButtonModify_actionPerformed();
         }
      } );
      JPanel jPanelLabels = new JPanel( new BorderLayout( 6, 6 ) );
      jPanelLabels.setBorder( BorderFactory.createTitledBorder( res.getString( "IDS_Custom_Field_Labels" ) ) );
      jPanelLabels.add( new JScrollPane( jTableLabels ), BorderLayout.CENTER );
      JPanel jPanelModify = new JPanel( new FlowLayout( FlowLayout.RIGHT, 0, 0 ) );
      jPanelModify.add( jButtonModify );
      jPanelLabels.add( jPanelModify, BorderLayout.SOUTH );

      jButtonOK.setText( res.getString( "IDS_OK" ) );
      jButtonOK.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            jButtonOK_actionPerformed();
         }
      } );
      jButtonCancel.setText( res.getString( "IDS_Cancel" ) );
      jButtonCancel.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            dispose();
         }
      } );
      jPanelButtons.setBorder( BorderFactory.createEmptyBorder( 6, 12, 11, 5 ) );
      jPanelButtons.add( jButtonOK );
      jPanelButtons.add( jButtonCancel );
      ButtonPanel.equalize( jPanelButtons );

      JPanel jPanelMain = new JPanel();
      jPanelMain.setLayout( new BoxLayout( jPanelMain, BoxLayout.Y_AXIS ) );
      jPanelMain.setBorder( BorderFactory.createEmptyBorder( 12, 12, 0, 11 ) );
      jPanelMain.add( jPanelView );
      jPanelMain.add( jPanelBrowser );
      jPanelMain.add( jPanelLabels );
      // DirectDraw is read at start-up on Windows only (ddraw.properties in the database folder).
      if ( m_bWindows ) {
         jCheckBoxDirectDraw.setText( res.getString( "IDS_Use_DirectDraw" ) );
         // Off Windows the check box is never added, though loadOptions still sets it; OK saves it
         // only on Windows.
         jPanelMain.add( jCheckBoxDirectDraw );
      }
      getContentPane().add( jPanelMain, BorderLayout.CENTER );
      getContentPane().add( jPanelButtons, BorderLayout.SOUTH );
      // OK is the default button, so Enter saves.
      getRootPane().setDefaultButton( jButtonOK );
   }

   /**
    * Lays c1 in column 0, c2 in column 1 and c3 in column 2 of row nRow, all anchored west with a
    * 6 pixel bottom gap. Only c2 has weightx 1.0 and fills horizontally, so it takes all spare
    * width; a null c2 or c3 leaves that cell empty.
    */
   private void addRow( JPanel p, int nRow, java.awt.Component c1, java.awt.Component c2,
      java.awt.Component c3 )
   {
      p.add( c1, new GridBagConstraints( 0, nRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets( 0, 6, 6, 6 ), 0, 0 ) );
      if ( c2 != null )
         p.add( c2, new GridBagConstraints( 1, nRow, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 6, 6 ), 0, 0 ) );
      if ( c3 != null )
         p.add( c3, new GridBagConstraints( 2, nRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 0, 0, 6, 6 ), 0, 0 ) );
   }

   /**
    * Reads the stored options and labels. An option never stored takes the Explorer's default.
    */
   private void loadOptions() throws ExceptionRequestFailed
   {
      // Values used when a key was never stored: start in the default view and use the default
      // browser, with an empty view name and path.
      boolean bDefaultView = true;
      String szSelectedView = "";
      boolean bDefaultBrowser = true;
      String szBrowserPath = "";
      try {
         // ExceptionNoValue means the key is absent and leaves the default; other exceptions are
         // not caught here and abort construction.
         bDefaultView = OptionsDb.getBooleanValue( "ExplorerDefaultViewEnabled" );
      }
      catch ( ExceptionNoValue e ) {
      }
      try {
         szSelectedView = OptionsDb.getStringValue( "ExplorerSelectedView" );
      }
      catch ( ExceptionNoValue e ) {
      }
      try {
         bDefaultBrowser = OptionsDb.getBooleanValue( "ExplorerBrowserEnabled" );
      }
      catch ( ExceptionNoValue e ) {
      }
      try {
         szBrowserPath = OptionsDb.getStringValue( "ExplorerBrowserPath" );
      }
      catch ( ExceptionNoValue e ) {
      }
      jRadioButtonDefaultView.setSelected( bDefaultView );
      jRadioButtonSelectedView.setSelected( !bDefaultView );
      // The stored view is matched by its text against each item with no break, so the last equal
      // item wins. With no match, such as an empty string or a label renamed since, the combo box
      // keeps its first item, which it selected when the items were added.
      for ( int n = 0; n < jComboBoxView.getItemCount(); n++ ) {
         if ( szSelectedView.equals( jComboBoxView.getItemAt( n ) ) )
            jComboBoxView.setSelectedIndex( n );
      }
      jRadioButtonDefaultBrowser.setSelected( bDefaultBrowser );
      jRadioButtonBrowserPath.setSelected( !bDefaultBrowser );
      jTextFieldBrowserPath.setText( szBrowserPath );
      // Adds rows in ID order 1 to 3, so row index n holds custom field n + 1.
      for ( int nID = 1; nID <= 3; nID++ ) {
         CustomFieldLabel cfl = new CustomFieldLabel();
         cfl.setCustomFieldLabelId( Integer.toString( nID ) );
         cfl.setCustomFieldLabelSingular( CustomFieldLabelsDb.getSingular( nID ) );
         cfl.setCustomFieldLabelPlural( CustomFieldLabelsDb.getPlural( nID ) );
         m_model.addCustomFieldLabel( cfl );
      }
      // Set on every platform, though the check box is shown only on Windows.
      jCheckBoxDirectDraw.setSelected( JFrameExplorer.isDirectDraw() );
      // Needed here because setSelected fires no action event, so the listeners that call
      // updateEnabled on a click do not run.
      updateEnabled();
   }

   private void updateEnabled()
   {
      // Only the control of the chosen radio button is enabled; the values of the other remain and
      // are still saved by OK.
      jComboBoxView.setEnabled( jRadioButtonSelectedView.isSelected() );
      jTextFieldBrowserPath.setEnabled( jRadioButtonBrowserPath.isSelected() );
      jButtonBrowse.setEnabled( jRadioButtonBrowserPath.isSelected() );
   }

   void jButtonBrowse_actionPerformed()
   {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle( res.getString( "IDS_Web_Browser" ) );
      // An existing path preselects that file; cancelling the chooser leaves the field unchanged.
      if ( jTextFieldBrowserPath.getText().length() > 0 )
         chooser.setSelectedFile( new File( jTextFieldBrowserPath.getText() ) );
      if ( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
         jTextFieldBrowserPath.setText( chooser.getSelectedFile().getAbsolutePath() );
   }

   void jButtonModify_actionPerformed()
   {
      int nRow = jTableLabels.getSelectedRow();
      // With no row selected the user is told to pick one and nothing else happens.
      if ( nRow < 0 ) {
         Message.show( this, res.getString( "IDS_Select_a_custom_field" ) );
         return;
      }
      try {
         // The modify dialog is given the shared model and the row; after it closes, m_bOk tells
         // whether it was confirmed.
         JDialogModifyCustomField dlg = new JDialogModifyCustomField( this, m_model, nRow );
         dlg.setLocationRelativeTo( this );
         dlg.setVisible( true );
         if ( dlg.m_bOk ) {
            CustomFieldLabel cfl = m_model.getCustomFieldLabel( nRow );
            // Copies the label's singular and plural into columns 1 and 2 of the row, and the next
            // lines mark the row so OK writes that label.
            m_model.setValueAt( cfl.getCustomFieldLabelSingular(), nRow, 1 );
            m_model.setValueAt( cfl.getCustomFieldLabelPlural(), nRow, 2 );
            // nRow indexes the flags directly, which holds because the table has exactly the three
            // rows loadOptions added.
            m_abLabelModified[nRow] = true;
            if ( nRow == 0 ) {
               // The custom field 1 view is named by its plural label.
               int nSelected = jComboBoxView.getSelectedIndex();
               // Removing the item may move the selection, so the index saved just before is
               // restored after insertion; if index 2 was selected, the new label is selected in
               // its place.
               jComboBoxView.removeItemAt( 2 );
               jComboBoxView.insertItemAt( cfl.getCustomFieldLabelPlural(), 2 );
               jComboBoxView.setSelectedIndex( nSelected );
            }
         }
      }
      catch ( ExceptionConstructorFailed e ) {
         // Only logged; the user gets no message and nothing is marked modified.
         Trace.logError( "JDialogOptions", "Unable to show JDialogModifyCustomField" );
      }
   }

   void jButtonOK_actionPerformed()
   {
      try {
         // Both view options are saved whatever is chosen, so the combo box choice survives a
         // switch back to the default view.
         OptionsDb.setValue( "ExplorerDefaultViewEnabled", jRadioButtonDefaultView.isSelected() );
         OptionsDb.setValue( "ExplorerSelectedView", (String)jComboBoxView.getSelectedItem() );
         OptionsDb.setValue( "ExplorerBrowserEnabled", jRadioButtonDefaultBrowser.isSelected() );
         // The path is stored trimmed; an empty field stores an empty string.
         OptionsDb.setValue( "ExplorerBrowserPath", jTextFieldBrowserPath.getText().trim() );
         int nModified = 0;
         // Collects the 1-based IDs of modified fields in row order, packed from the front; with
         // rows 0 and 2 modified it holds 1 and 3 and nModified ends at 2.
         int[] anModified = new int[3];
         for ( int n = 0; n < 3; n++ ) {
            if ( m_abLabelModified[n] ) {
               CustomFieldLabel cfl = m_model.getCustomFieldLabel( n );
               CustomFieldLabelsDb.setSingular( n + 1, cfl.getCustomFieldLabelSingular() );
               CustomFieldLabelsDb.setPlural( n + 1, cfl.getCustomFieldLabelPlural() );
               anModified[nModified++] = n + 1;
            }
         }
         // The event is fired only when a label changed, with an array exactly nModified long, {1,
         // 3} in that example.
         if ( nModified > 0 ) {
            int[] anList = new int[nModified];
            System.arraycopy( anModified, 0, anList, 0, nModified );
            ViewPlusEventBroadcaster.fireDatabaseCustomFieldLabelsModifiedEvent( anList );
         }
      }
      catch ( Exception e ) {
         // A failure stops the save where it happened, so values written before it stay written;
         // the dialog stays open for another OK or Cancel and DirectDraw is not touched.
         Trace.logError( "JDialogOptions", "Unable to save the options", e );
         Message.show( this, res.getString( "IDS_Could_not_save_the_options" ) );
         return;
      }
      // DirectDraw is saved only on Windows and only when the box differs from the current
      // setting; the in-memory setting changes first, so it holds even if the file cannot be
      // written.
      if ( m_bWindows && jCheckBoxDirectDraw.isSelected() != JFrameExplorer.isDirectDraw() ) {
         JFrameExplorer.setDirectDraw( jCheckBoxDirectDraw.isSelected() );
         try {
            Properties prop = new Properties();
            // The file holds a single DirectDraw key with the value true or false, in the database
            // folder.
            prop.setProperty( "DirectDraw", Boolean.toString( jCheckBoxDirectDraw.isSelected() ) );
            FileOutputStream fos = new FileOutputStream(
               new File( ViewPlusService.getDBasePath(), "ddraw.properties" ) );
            try {
               prop.store( fos, null );
            }
            finally {
               // Closed in finally so the file is released even when store fails; that failure is
               // then only logged.
               fos.close();
            }
         }
         catch ( Exception e ) {
            Trace.logError( "JDialogOptions", "Unable to write ddraw.properties", e );
         }
      }
      // Reached after a successful save whether or not the DirectDraw file was written.
      dispose();
   }
}
