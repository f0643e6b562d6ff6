package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDialogAbout extends JDialogCentered {
	/**
	 * Every visible string comes from this bundle. It is loaded when the class is initialised, and
	 * getBundle throws MissingResourceException if the bundle cannot be found.
	 */
	static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

  JPanel panel1 = new JPanel();
  JPanel jPanelComponents = new JPanel();
  JPanel jPanelButtons = new JPanel();
  JButton jButtonOK = new JButton();
  JLabel jLabelDSViewer = new JLabel();
  JLabel jLabelVersion = new JLabel();
  JLabel jLabelCopyright = new JLabel();
  JLabel jLabelCorporation = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();

  /**
   * A modal About box, as the Explorer's Help menu opens it.
   */
  public JDialogAbout(Frame parent, String title) {
    this(parent, title, true);
  }

  public JDialogAbout(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      // The dialog stays resizable until pack() has sized it to its final labels, and is then
      // fixed.
      setResizable(true);
      jbInit();
      try // Extract the version number from the jar file
      {
      	// A relative File resolves against the process's current working directory, not against
      	// the location of the running jar.
      	File f =  new File("./brand.jar");
      	JarFile jf = new JarFile(f);
      	try {
      	// getManifest returns null for a jar with no manifest, and the NullPointerException that
      	// follows is caught below, which sends control to the fallback jar.
      	Manifest m = jf.getManifest();
      	Attributes attr = m.getMainAttributes();
        // Only an exception triggers the fallback; a missing attribute is passed straight into the
        // label text.
        jLabelVersion.setText(RES.getString("IDS_Version")+" "+ attr.getValue("Implementation-Version"));
        jLabelCopyright.setText(attr.getValue("CopyrightNotice"));
      	} finally {
      	  // Closing in finally releases the jar handle whether or not reading succeeded, and a
      	  // failure to close is ignored so that it cannot replace the labels already set.
      	  try { jf.close(); } catch (IOException ignored) { }
      	}
      }
      catch (Exception ex)
      {
        try // Extract the version number from the jar file
       	{
      	  File f =  new File("./avctVideo.jar");
      	  JarFile jf = new JarFile(f);
      	  try {
      	  Manifest m = jf.getManifest();
      	  Attributes attr = m.getMainAttributes();
          jLabelVersion.setText(RES.getString("IDS_Version")+" "+ attr.getValue("Implementation-Version"));
          jLabelCopyright.setText(attr.getValue("CopyrightNotice"));
      	  } finally {
      	    try { jf.close(); } catch (IOException ignored) { }
      	  }
      	}
      	catch (Exception ex2)
      	{
          jLabelVersion.setText(RES.getString("IDS_Version")+" "+ "Unknown");
          jLabelCopyright.setText("");
      	}
      }
      pack();
      setResizable(false);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    // Makes Enter activate OK.
    getRootPane().setDefaultButton(jButtonOK);
    // Focus goes to the button, whose key listener also handles Escape.
    jButtonOK.requestFocus();
  }

  public JDialogAbout() {
    // No owner, no modality, and an empty title, which jbInit replaces anyway.
    this(null, "", false);
  }
  void jbInit() throws Exception {
    panel1.setLayout(gridBagLayout3);
    // This replaces whatever title was passed to the constructor, so the dialog always shows the
    // bundle's title.
    setTitle(RES.getString("IDS_About_DS_Viewer_Title"));
    addKeyListener(new java.awt.event.KeyAdapter()
		{
    	public void keyTyped(KeyEvent e) { this_keyTyped(e); }
    }	);
    // The same Escape handler is attached to the button, because key events go to the focused
    // component and the button normally has focus.
    jButtonOK.addKeyListener(new java.awt.event.KeyAdapter()
		{
    	public void keyTyped(KeyEvent e) { this_keyTyped(e); }
    }	);
    jPanelComponents.setLayout(gridBagLayout2);
    jPanelButtons.setLayout(gridBagLayout1);
    jButtonOK.setText(RES.getString("IDS_OK"));
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jLabelDSViewer.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelDSViewer.setText(RES.getString("IDS_DS_Viewer"));
    jLabelVersion.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelVersion.setText(RES.getString("IDS_Version"));
    jLabelCopyright.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelCorporation.setHorizontalAlignment(SwingConstants.CENTER);
    // The four labels fill rows 0 to 3 of a single column, each 12 pixels below the one above.
    jPanelComponents.add(jLabelDSViewer,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
    jPanelComponents.add(jLabelVersion,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
    jPanelComponents.add(jLabelCopyright,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
    jPanelComponents.add(jLabelCorporation,       new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
    // The buttons sit in row 1, under the labels in row 0. Only the label panel has weight 1.0, so
    // any extra space goes to it.
    panel1.add(jPanelButtons,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanelButtons.add(jButtonOK,        new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
    panel1.add(jPanelComponents,         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(panel1, java.awt.BorderLayout.CENTER);
  }
  void jButtonOK_actionPerformed(ActionEvent e) {
  	setVisible(false);
    dispose();
  }
  void this_keyTyped(KeyEvent e)
  {
  	// In keyTyped, Escape arrives as character 27, which equals KeyEvent.VK_ESCAPE, so this
  	// comparison catches it.
  	if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
  	{
    	setVisible(false);
    	dispose();
  	}
  }
}
