package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser that reopens until a usable name is chosen. In a filtered view it appends the
 * filter's extension to the typed name, and in save mode it asks before overwriting an existing
 * file.
 */
public class JFileChooserDialog extends JFileChooser {
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");

  private String m_szFileExistsWarn = res.getString("IDS_The_file_exists");
  private String m_szInvalidFileName = res.getString("IDS_Invalid_text_in_the");
  private String m_szTitle = res.getString("IDS_Open_File");
  private String m_szButton = res.getString("IDS_Open");
  private String m_szAllFilesExt = "*";
  private String m_szInitDirectory = ".";
  private String m_szEmptyFile = "";
  String m_szDotExt = ".";
  /**
   * Marks "no file chosen". Tests elsewhere compare getName() with m_szEmptyFile rather than
   * checking for null.
   */
  private File m_fEmptyFile = new File(m_szEmptyFile);

  private String m_szSelectedFileExt = null;
  private File m_fSelectedFile = null;
  private String m_szSelectedFile = null;

  private boolean m_bIsNoFileSelected = true;
  private Component m_parent = null;

  private Properties m_propFilters = new Properties();
  private Hashtable m_hashFilters = new Hashtable();
  private boolean m_bIsAllFilesFilter = false;
  private boolean m_bIsSelectedAllFilesFilter = false;
  private boolean m_bIsFilterChanged = false;
  private boolean m_bIsOpenMode = false;

  ////////////////////////////////////////////////////////////////////////////////
  // Constructor
  //
  public JFileChooserDialog(boolean fIsOpenMode) {
    m_bIsOpenMode = fIsOpenMode;
    m_bIsAllFilesFilter = true;
    m_bIsSelectedAllFilesFilter = true;
    this.setAcceptAllFileFilterUsed(true);
    initDialog();
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Constructor
  //
  public JFileChooserDialog(Component parent, boolean fIsOpenMode) {
    m_parent = parent;
    m_bIsOpenMode = fIsOpenMode;
    m_bIsAllFilesFilter = true;
    m_bIsSelectedAllFilesFilter = true;
    this.setAcceptAllFileFilterUsed(true);
    initDialog();
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Constructor
  //
  public JFileChooserDialog(Component parent,
                            Properties propFilter,
                            String szSelectedFileExt,
                            String szTitle,
                            String szButton,
                            boolean fIsOpenMode)
      throws ExceptionConstructorFailed {
    m_parent = parent;
    // May be null. Keys are extensions without the dot, values are their descriptions, and a key
    // of "*" keeps the chooser's own accept-all filter.
    m_propFilters = propFilter;

    if (m_propFilters == null) {
      m_bIsAllFilesFilter = true;
      this.setAcceptAllFileFilterUsed(true);
    }
    else if (m_propFilters.containsKey(m_szAllFilesExt)) {
      m_bIsAllFilesFilter = true;
      this.setAcceptAllFileFilterUsed(true);
    }
    else {
      m_bIsAllFilesFilter = false;
      this.setAcceptAllFileFilterUsed(false);
    }

    // Required because initDialog compares it with every filter key.
    if (szSelectedFileExt != null) {
      m_szSelectedFileExt = szSelectedFileExt;
    }
    else {
      throw new ExceptionConstructorFailed("Parameter szSelectedFileExt cannot be null");
  	}

    // These replace the bundle defaults. szButton must be non-empty, since initDialog takes its
    // first character.
    m_szTitle = szTitle;
    m_szButton = szButton;
    m_bIsOpenMode = fIsOpenMode;
    initDialog();
  }

  ////////////////////////////////////////////////////////////////////////////////
  // initDialog()
  // initialize the FileDialog object
  private void initDialog() {
    String szFileExtension = "";
    String szDescription = "";
    FileFilter filterForSelectedFileExt = null;
    FileFilterInfo filterInfo = null;

    this.setDialogTitle(m_szTitle);
    // An empty button text throws StringIndexOutOfBoundsException here.
    this.setApproveButtonMnemonic(m_szButton.charAt(0));

    // a filter for each choice in the drop-down list
    int nCount = 0;
    // A null filter set iterates as empty, so m_propFilters is non-null inside the loop.
    Enumeration enumeration = (m_propFilters != null) ? m_propFilters.propertyNames() : new Properties().propertyNames();
    while(enumeration.hasMoreElements()) {
      szFileExtension = (String) enumeration.nextElement();
      szDescription = m_propFilters.getProperty(szFileExtension);
      filterInfo = new FileFilterInfo(this, szFileExtension, szDescription);
      // Every key, including "*", is kept so that getSelectedFileExt can match typed names in the
      // all-files view.
      m_hashFilters.put(szFileExtension, filterInfo);

      // "*" gets no drop-down entry of its own; setAcceptAllFileFilterUsed supplies it.
      if (!szFileExtension.equals(m_szAllFilesExt)) {
        this.addChoosableFileFilter(filterInfo);
      }

      // find out the default file filter according to the selected file extension
      if (m_szSelectedFileExt.equals(szFileExtension)) {
        if (filterInfo != null) {
          filterForSelectedFileExt = filterInfo;
        }
      }
      ++nCount;
    }

    // the default selected file filter
    if (filterForSelectedFileExt != null) {
       this.setFileFilter(filterForSelectedFileExt);
    }

    this.setCurrentDirectory(new File(m_szInitDirectory));
    // Starting with an empty name means a bare approve counts as nothing chosen.
    this.setSelectedFile(m_fEmptyFile);

    this.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        String szPropName = e.getPropertyName();
        JFileChooser dialog = (JFileChooser) e.getSource();

        // A filter switch clears the name. Any filter that is not a FileFilterInfo is treated as
        // the all-files filter.
        if (szPropName.equals(JFileChooser.FILE_FILTER_CHANGED_PROPERTY)) {
          if (e.getNewValue() instanceof FileFilterInfo) {
            m_bIsSelectedAllFilesFilter = false;
            FileFilterInfo info = (FileFilterInfo) e.getNewValue();
            m_szSelectedFileExt = info.getExtension();
          }
          else {
            m_bIsSelectedAllFilesFilter = true;
          }
          // Nothing in this class clears this flag again. From then on, showDialog no longer
          // re-prompts for an empty name.
          m_bIsFilterChanged = true;
          m_bIsNoFileSelected = true;
          setSelectedFile(m_fEmptyFile);
        }
        else if (szPropName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
          m_fSelectedFile = dialog.getSelectedFile();

          // Navigating into a directory selects it. Resetting to the empty name keeps a directory
          // from being returned, and this re-enters the listener once.
          if ((m_fSelectedFile != null) && (m_fSelectedFile.isDirectory())) {
            dialog.setSelectedFile(m_fEmptyFile);
          }
        }
        else {
          // do nothing
        }
      }
    });

    this.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFileChooser dialog = (JFileChooser) e.getSource();
        m_fSelectedFile = dialog.getSelectedFile();
        if (m_fSelectedFile == null) {
          m_bIsNoFileSelected = true;
        }
      }
    });
  }

  ////////////////////////////////////////////////////////////////////////////////
  // public int showDialog(Component parent, String szMode)
  // override the parent class's method
  // Returns -1 if no usable file was chosen or the dialog ended abnormally;
  // otherwise the value returned by the parent class.
  public int showDialog(Component parent, final String szMode) {
    boolean fSelectedFileExists = false;
    int nReturn = -1;

    while(true) {
      // Reset each round; the listeners and the overwrite refusal set it again.
      m_bIsNoFileSelected = false;
      fSelectedFileExists = false;

      nReturn = super.showDialog(parent, szMode);

      // check all error conditions first
      if (nReturn == JFileChooser.CANCEL_OPTION) {
        // need to check if the selected file is invalid
        if (m_bIsNoFileSelected && !m_bIsFilterChanged) {
          // display error dialog and loop again
          // if there is no file filter changed, prompt them for a file name
          Message.show(parent, m_szInvalidFileName);
          continue;
        }
        else {
          return nReturn;
        }
      } else if (nReturn == JFileChooser.APPROVE_OPTION) {
          // go on with the checks below
      } else {
          // Any other result, such as ERROR_OPTION after the window is closed, is reported as -1.
          nReturn = -1;
          return nReturn;
      }

      // check for the "File Not Selected" condition
      if (m_bIsNoFileSelected && !m_bIsFilterChanged) {
        // display error dialog and loop again
        // if there is no file filter changed, prompt them for a file name
        Message.show(parent, m_szInvalidFileName);
        continue;
      }
      else {
        // all error conditions have already been handled, we're ready to exit
        // except there might still be other conditions, check below
      }

      // figure out the selected file
      if (m_bIsSelectedAllFilesFilter) {
        // the selected file already has extension, so there is no need to add extension here
        // all we need is if the selected file exists
        if (m_fSelectedFile.exists()) {
          fSelectedFileExists = true;
        }
      } else {
        // get the selected file extension (without the dot)
        String szSelectedFileExt = getSelectedFileExt();

        // if a file extension is known
        if (szSelectedFileExt != null) {
          String szSelectedFileName = m_fSelectedFile.getAbsolutePath();
          // then we need to append the file extension to the typed-in file name
          if (szSelectedFileName.endsWith(m_szDotExt + szSelectedFileExt) == false) {
            szSelectedFileName = szSelectedFileName + m_szDotExt + szSelectedFileExt;
            m_fSelectedFile = new File(szSelectedFileName);
            this.setSelectedFile(m_fSelectedFile);
          }

          // see if selected file exists
          if (m_fSelectedFile.exists()) {
            fSelectedFileExists = true;
          }
        }
      }

      // can have one of the following scenarios
      // save, and the specified file does not exist
      // save, and the specified file does exist
      // open, and the specified file does not exist
      // open, and the specified file does exist
      if (m_fSelectedFile.getName().equals(m_szEmptyFile) || (m_bIsOpenMode == true) || (fSelectedFileExists == false)) {
        // an empty file name means nothing was chosen; otherwise add
        // the file extension if the name does not carry a known one
        if (m_fSelectedFile.getName().equals(m_szEmptyFile) == true) {
          // Approving an empty name is still reported as no file chosen.
          nReturn = -1;
        } else {
          if (m_bIsSelectedAllFilesFilter == false) {
            if (getSelectedFileExt() == null) {
              m_fSelectedFile = new File(m_fSelectedFile.getAbsolutePath() + m_szDotExt + m_szSelectedFileExt);
              this.setSelectedFile(m_fSelectedFile);
            }
          }

        }
        break;
       } else {
          // save a file and the selected file exists!
          // prompt the confirmation from the user
         int nConfirmation = JOptionPaneFixedSize.showConfirmDialog(parent,
                                                                     m_szFileExistsWarn,
                                                                     m_szTitle,
                                                                     JOptionPane.YES_NO_OPTION,
                                                                     JOptionPane.WARNING_MESSAGE);

          if (nConfirmation == JOptionPane.YES_OPTION) {
            // the user wants to overwrite it, good, we are done here
            break;
          }
          else {
            // cancel, reset the selected file name, force them to type another name
            m_bIsNoFileSelected = true;
            // Declining to overwrite reopens the chooser with the name cleared.
            setSelectedFile(m_fEmptyFile);
          }
       }
    } // while loop
    // Either APPROVE_OPTION or -1.
    return nReturn;
  } // method

  ////////////////////////////////////////////////////////////////////////////////
  // getSelectedFileExt()
  // When the "all files" filter is selected, match the file name against all
  // known file extensions (no dot, e.g., xls).
  /*
   Assume
   the selectable file extensions are (xls, doc, txt, htm)
   file name in the "File Name:" box is doc.doc
   method returns (doc) -- the file extension WITHOUT the dot
  */
  private String getSelectedFileExt() {
    FileFilterInfo filterTemp = null;
    String szName = null;
    String szSelectedFileExt = null;

    // a name filter is applied, so its extension is the selected one
    if (m_bIsSelectedAllFilesFilter == false) {
      // In a filtered view, that filter's extension applies whatever the typed name is.
      return m_szSelectedFileExt;
    }

    // Hashtable order is unspecified. If several keys match, for example "gz" and "tar.gz",
    // whichever comes first wins. The match is case-sensitive, unlike FileFilterInfo.accept.
    Enumeration enumeration = m_hashFilters.keys();
    while (enumeration.hasMoreElements())
    {
      szName = (String)enumeration.nextElement();
      if (m_fSelectedFile.getName().endsWith(m_szDotExt + szName))
      {
        szSelectedFileExt = szName;
        break;
      }
    }
    return szSelectedFileExt;
  }

  /**
   * Every internal selection change goes through here, so m_fSelectedFile stays in step with the
   * chooser.
   */
  public void setSelectedFile(File file) {
    m_fSelectedFile = file;
    super.setSelectedFile(m_fSelectedFile);
  }

  /**
   * This returns the name with any appended extension, which the chooser's own text may lack.
   */
  public File getSelectedFile() {
    return m_fSelectedFile;
  }

  public Properties getPropFilters() {
    return m_propFilters;
  }

  ////////////////////////////////////////////////////////////////////////////////
  // getPreferredSize()
  // get the preferred dimension of this file dialog
  public Dimension getPreferredSize() {
    // Taken straight from the layout manager, so a size set through setPreferredSize is ignored.
    LayoutManager layout = this.getLayout();
    return layout.preferredLayoutSize(this);
  }

/**
  static class FileFilterInfo : javax.swing.filechooser.FileFilter
  */
  static class FileFilterInfo extends FileFilter
  {
    private String m_description = null, m_extension = null;
	private final JFileChooserDialog dialog;

    public FileFilterInfo(final JFileChooserDialog dialog, String extension, String description)
    {
      this.dialog = dialog;
      m_description = description;
      m_extension = extension.toLowerCase();
    }

    public String getDescription()
    {
      return m_description;
    }

    public String getExtension()
    {
      return m_extension;
    }

    // Accepts directories and files whose names end with the extension
    public boolean accept(File f)
    {
      if (f == null)
      {
        return false;
      }

      if (f.isDirectory())
      {
        return true;
      }

      // No dot is required and case is ignored: "txt" accepts "NOTES.TXT" and also "mytxt".
      return f.getName().toLowerCase().endsWith(m_extension);
    }
  } // inner class


} // class
