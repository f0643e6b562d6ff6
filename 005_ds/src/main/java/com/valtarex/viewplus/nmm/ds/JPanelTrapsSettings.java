package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.ListCellRendererCheckBox;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.Message;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * Panel listing the device's SNMP traps as check boxes; a checked item means that trap's Control
 * value is TRAP_ENABLED_VAL.
 */
public class JPanelTrapsSettings extends JPanelDsAmpPanel
{
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

  /**
   * Written to the trap Control column by applyValues; 2 is read back as enabled, and any other
   * value shows as unchecked.
   */
  private static final Integer TRAP_DISABLED_VAL = new Integer(1);
  private static final Integer TRAP_ENABLED_VAL = new Integer(2);
  /**
   * Compared against the trap Index column, not the Control column, so sharing the value 2 with
   * TRAP_ENABLED_VAL means nothing.
   */
  private static final Integer WARM_START_TRAP_VAL = new Integer(2);

  /**
   * Column 0 holds the Index value and column 1 the Control value. Row i must match list item i,
   * because applyValues pairs them by position.
   */
  InterfaceValueObject m_trapConfigTable[][] = null;

  private CheckableItem[] m_ciTraps;

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel m_jlEnabledTraps = new JLabel();
  JScrollPane m_jScrollPane = new JScrollPane();
  /**
   * Tab traversal skips the list, so trap states change only by mouse clicks or the Enable/Disable
   * All buttons.
   */
  JList m_jListTraps =
    new JList()
    {
      public boolean isFocusTraversable()
      {
        return false;
      }
    };

  JPanel m_jPanelButtons = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton m_jbEnableAll = new JButton();
  JButton m_jbDisableAll = new JButton();

  public JPanelTrapsSettings(JFrameDsAmp jfdaParentFrame)
    throws ExceptionConstructorFailed
  {
    super(
      jfdaParentFrame,
      res.getString("IDS_Traps"),
      res.getString("IDS_SNMP_Traps"),
      res.getString("IDS_Enable_Disable_SNMP"),
      "IDH_SETTINGS_TAB_SNMP_TRAPS");

    try
    {
      // Any layout failure is rethrown as ExceptionConstructorFailed, so callers never get a
      // partly built panel.
      jbInit();
    }
    catch (Exception e)
    {
      logError("Constructor failed with exception: " + e.getMessage(), e);
      throw new ExceptionConstructorFailed(e.getMessage());
    }
  } // constructor




  void jbInit() throws Exception
  {
    m_jlEnabledTraps.setText( res.getString("IDS_Enabled_Traps_") );

    this.setLayout(gridBagLayout1);
    m_jScrollPane.getViewport().setBackground(SystemColor.window);
    m_jScrollPane.setPreferredSize(new Dimension(300, 300));
    m_jListTraps.setSelectionMode(
      javax.swing.ListSelectionModel.SINGLE_SELECTION);
    m_jListTraps.setVisibleRowCount(20);
    m_jPanelButtons.setLayout(gridBagLayout2);
    m_jbEnableAll.setText(res.getString("IDS_Enable_All"));
    m_jbEnableAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setCheckBoxSelections(true);
      }
    });
    m_jbDisableAll.setText(res.getString("IDS_Disable_All"));
    m_jbDisableAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setCheckBoxSelections(false);
      }
    });

    this.add(
      m_jlEnabledTraps,
      new GridBagConstraints(
        GridBagConstraints.RELATIVE,
        0,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.SOUTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(5, 10, 0, 5),
        0,
        0));
    this.add(
      m_jScrollPane,
      new GridBagConstraints(
        GridBagConstraints.RELATIVE,
        1,
        1,
        1,
        1.0,
        1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(2, 10, 5, 5),
        0,
        0));
    this.getContentPane().add(
      m_jPanelButtons,
      new GridBagConstraints(
        GridBagConstraints.RELATIVE,
        1,
        1,
        GridBagConstraints.RELATIVE,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.VERTICAL,
        new Insets(0, 10, 0, 10),
        0,
        0));
    m_jPanelButtons.add(
      m_jbEnableAll,
      new GridBagConstraints(
        GridBagConstraints.RELATIVE,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 10, 0),
        0,
        0));
    m_jScrollPane.getViewport().add(m_jListTraps, null);
    m_jPanelButtons.add(
      m_jbDisableAll,
      new GridBagConstraints(
        GridBagConstraints.RELATIVE,
        1,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0),
        0,
        0));
  } // jbInit()

  /* (non-Javadoc)
  * @see com.valtarex.viewplus.nmm.ds.JPanelDsAmpPanel#initialize()
  */
  protected boolean initialize()
  {
    // Returns false on any failure. After an agent error, m_nErrorStatus holds its code for the
    // caller.
    try
    {
      // Get data for SNMP traps table.
      Object trapControlTableOidAry[] =
        {
          "valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableIndex",
          "valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl" };

      // The order of the OID array sets the column order, so Index lands in [0] and Control in
      // [1].
      m_trapConfigTable =
        DsSnmpHelper.getTableValues(m_jfdaParentFrame, trapControlTableOidAry);

      // Filtering must happen before createListData so the list and the table keep the same rows
      // in the same order.
      m_trapConfigTable = removeUnsupportedTraps(m_trapConfigTable);

      // Create JList of traps, populated with CheckableItems.
      m_ciTraps = createListData(m_trapConfigTable);

      m_jListTraps.setListData(m_ciTraps);

      m_jListTraps.setCellRenderer(new ListCellRendererCheckBox());

      // Add a mouse listener to handle changing selection
      m_jListTraps.addMouseListener(new MouseAdapter()
      {
        // Any press on a row flips its check box, not only a press on the box itself. The panel is
        // then marked modified so the change can be applied.
        public void mousePressed(MouseEvent e)
        {
          // Get index of item clicked
          int index = m_jListTraps.locationToIndex(e.getPoint());
          if (index < 0)
          {
            return;
          }

          // Toggle selected state
          CheckableItem item =
            (CheckableItem) m_jListTraps.getModel().getElementAt(index);
          item.setSelected(!item.isSelected());

          // Repaint cell for changed item selection
          Rectangle r = m_jListTraps.getCellBounds(index, index);
          m_jListTraps.repaint(r);

          setIsModified(true);
        }
      });
    } // Successful initialization
    catch (ExceptionAsmpRequestFailed ealrException)
    {
      m_nErrorStatus = ealrException.getErrorCode();
      logError(ealrException.getMessage(), ealrException);

      return false;
    }
    catch (Exception e)
    {
      logError(e.getMessage(), e);

      return false;
    }

    return true;
  } // initialize()

  /*
  * Removes any traps from the input array which are to be filtered out of the
  * panel list. Currently, the list may contain Warm Start traps, which are
  * removed. Each removed trap is logged.
  * 
  * @param itvoInput Array of traps from SNMP Enerprise MIB.
  * @return Array of traps minus any that are to be filtered out of panel list.
  */
  private InterfaceValueObject[][] removeUnsupportedTraps(InterfaceValueObject[][] itvoInput)
  {
    // Rows whose Index value equals WARM_START_TRAP_VAL are dropped and logged. For example, 6
    // rows with one warm-start row yield 5 rows. An empty input is returned unchanged.
    int nDataLen = itvoInput.length;
    InterfaceValueObject[][] itvoFiltered = itvoInput;

    if (nDataLen > 0)
    {
      Vector vTrapVect = new Vector(nDataLen);
      InterfaceValueObject itvoTrap[];
      NameValue nvTrap;
      Integer iTrapId;
      String sTrapName;

      for (int i = 0; i < nDataLen; i++)
      {
        itvoTrap = itvoInput[i];
        // Column 0 holds a NameValue whose value is the Integer trap index.
        nvTrap = (NameValue) itvoTrap[0].getValue();
        iTrapId = (Integer) nvTrap.getValue();

        if (iTrapId.equals(WARM_START_TRAP_VAL))
        { // Skip adding Warm Start trap entry.
          sTrapName = nvTrap.toString();
          logInfo(
            new StringBuffer().append("removeUnsupportedTraps: ").append(
              "found unsupported trap entry (").append(sTrapName).append(
              ").  It will not be included ").append("in the panel list.").toString());
        }
        else
        {
          vTrapVect.addElement(itvoTrap);
        }
      } // FOR each row in itvoInput

      // Transfer data from Vector back into array.
      int nArrayLen = vTrapVect.size();

      if (nArrayLen > 0)
      {
        // copyInto puts the original row arrays into this array, so rows are shared with the input
        // and the preallocated inner arrays are discarded. Each row must itself be an
        // SnmpValueObject[] for the store to succeed.
        itvoFiltered = new SnmpValueObject[nArrayLen][itvoInput[0].length];
        vTrapVect.copyInto(itvoFiltered);
      }
      else
      { // If all traps from original are being filtered out of the panel.
        // When every row is filtered out the result is a zero-length array, which produces an
        // empty list.
        itvoFiltered = new SnmpValueObject[0][];
      }
    } // IF array from agent has rows

    return itvoFiltered;
  } // removeUnsupportedTraps(Obj[][]) : Obj[][]




  /* (non-Javadoc)
  * @see com.valtarex.viewplus.nmm.ds.JPanelDsAmpPanel#applyValues()
  * 
  * Traverses the list of configurable SNMP traps for this OCS. When traps
  * are enabled in the list, they are enabled on the device. When traps
  * are disabled in the list, they are disabled on the device.
  * 
  */
  protected boolean applyValues()
  {
    // Declared outside the try so the catch blocks can name the trap and the direction that was
    // being applied.
    Integer iTrapVal = null;
    String sTrapName = null;

    try
    {
      // The only property of a trap that can be changed in this panel is Control.
      // Note: there may be a case when the list of traps in the panel varies
      // depending on the selected device feature set.  In any case, this loop
      // should be able to catch any changes in the model because the panel's
      // Trap Configuration Table and the model:
      //   (1) are guaranteed to be the same size, and
      //   (2) there is a one-to-one mapping of items from the trap configuration
      //       table to the JList model
      Object trapControlTableOidAry[] =
        { "valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl" };

      InterfaceValueObject itvoSetValueOidAryControl[] =
        new InterfaceValueObject[1];

      NameValue nvTrapVal;
      ListModel model = m_jListTraps.getModel();
      int nListLength = model.getSize();
      CheckableItem ciListItem;

      // Only traps whose Control value differs from the list state are sent, one set request per
      // changed trap. The first failure stops the loop, so traps earlier in the list keep their
      // new state on the device.
      for (int i = 0; i < nListLength; i++)
      {
        ciListItem = (CheckableItem) model.getElementAt(i);

        if (ciListItem.isSelected())
        {
          iTrapVal = TRAP_ENABLED_VAL;
        }
        else
        {
          iTrapVal = TRAP_DISABLED_VAL;
        }

        nvTrapVal = (NameValue) m_trapConfigTable[i][1].getValue();
        // The trap name shown in error messages comes from column 0.
        sTrapName = m_trapConfigTable[i][0].getString();

        if (!((Integer) nvTrapVal.getValue()).equals(iTrapVal))
        {
          Integer iOldTrapVal = (Integer) nvTrapVal.getValue();
          // Set the local value in the OCS.
          nvTrapVal.setValue(iTrapVal);
          // The cached table is updated before the request, so later comparisons see the new
          // value; a failed request restores the old one.
          m_trapConfigTable[i][1].setValue(nvTrapVal);
          // One single-element array is reused, so each request carries only this trap's Control
          // object.
          itvoSetValueOidAryControl[0] = m_trapConfigTable[i][1];

          // Push changes out to the device. On failure the cached value is restored.
          try
          {
            DsSnmpHelper.setValues(
              m_jfdaParentFrame,
              itvoSetValueOidAryControl);
          }
          catch (Exception eSet)
          {
            nvTrapVal.setValue(iOldTrapVal);
            m_trapConfigTable[i][1].setValue(nvTrapVal);
            throw eSet;
          }
        }
      } // FOR nListLength
    } // successful application of values
    catch (ExceptionAsmpRequestFailed ealrException)
    {
      m_nErrorStatus = ealrException.getErrorCode();
      logError(ealrException.getMessage(), ealrException);

      Object args[] = { sTrapName };

      String sMessageId = null;
      String sErrorMessage = null;

      if (iTrapVal.equals(TRAP_ENABLED_VAL))
      {
        sMessageId = "IDS_SNMP_Enable_Traps_Failed";
      }
      else
      { // Assume Disable was the intent.
        sMessageId = "IDS_SNMP_Disable_Traps_Failed";
      }

      // Agent failures append the agent's message to the localized text. Other failures use
      // different message ids and log the message only.
      sErrorMessage =
        getResourceString(res, sMessageId, args)
        + " "
        + ealrException.getMessage();

      logError(sErrorMessage, ealrException);

      // Focus returns to the list before the dialog, so the user is back at the trap list.
      m_jListTraps.requestFocus();
      Message.show(this, sErrorMessage);

      return false;
    }
    catch (Exception e)
    {
      Object args[] = { sTrapName };

      String sMessageId = null;
      if (iTrapVal.equals(TRAP_ENABLED_VAL))
      {
        sMessageId = "IDS_Enable_Trap_Failed";
      }
      else
      {
        sMessageId = "IDS_Disable_Trap_Failed";
      }

      String sErrorMessage = getResourceString(res, sMessageId, args);

      logError(sErrorMessage + e.getMessage(), e);

      m_jListTraps.requestFocus();
      Message.show(this, sErrorMessage);

      return false;
    }

    return true;
  } // applyValues()

  /*
   * Sets the selected state of all trap list items in the panel to the same
   * value.  Also marks the panel as having been modified.
   * 
   * 
   * @param bIsSelected True to make selected, false to deselect.
   */
  private void setCheckBoxSelections(boolean bIsSelected)
  {
    // Every item is set and the panel marked modified even if nothing changes; applyValues still
    // sends only the differing traps.
    ListModel model = m_jListTraps.getModel();

    int nListLength = model.getSize();
    CheckableItem ciListItem;

    // When called as a result of clicking the buttons, all checkboxes
    // state should be set to the same value, even if they aren't.
    for (int i = 0; i < nListLength; i++)
    {
      ciListItem = (CheckableItem) model.getElementAt(i);

      ciListItem.setSelected(bIsSelected);
      m_jListTraps.repaint();
    }

    setIsModified(true);
  } // setCheckBoxSelections(boolean)

  /*
   * Creates an array of CheckableItem for the JList to represent the set of
   * SNMP traps as the model.
   */
  private CheckableItem[] createListData(InterfaceValueObject itvoInput[][])
  {
    // Produces one item per table row in the same order, which keeps the positional pairing
    // applyValues relies on.
    int nDataLen = itvoInput.length;
    CheckableItem ciArray[] = new CheckableItem[nDataLen];

    String sTrapDesc = null;
    boolean bIsEnabled = false;

    for (int i = 0; i < nDataLen; i++)
    {
      // The label is column 0's string form. The check state is true only when Control equals
      // TRAP_ENABLED_VAL.
      sTrapDesc = itvoInput[i][0].toString();
      bIsEnabled =
        ((Integer) ((NameValue) itvoInput[i][1].getValue()).getValue()).equals(
          TRAP_ENABLED_VAL);

      ciArray[i] = new CheckableItem(sTrapDesc, bIsEnabled);
    } // FOR nDataLen

    return ciArray;
  } // createListData(Obj[][]) : Checkable[]
} // class JPanelTrapsSettings
