package com.valtarex.viewplus.explorer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.NmmInfo;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusWindow;
import com.valtarex.viewplus.services.ViewPlusWindowManager;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Main explorer window. Each dialog-opening menu handler starts a worker thread for its dialog and
 * returns at once, so the busy cursor shown around it lasts only for the thread start.
 */
public class JFrameExplorer extends JFrame
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");

	//for the Window menu
	JLabel jLabelStatus = new JLabel();
	JMenuValtarex jMenuWindow = new JMenuValtarex();

	JTree jTreeGroups = new JTree();

	JTableValtarex jTableUnitList = new JTableValtarex()
    {
		protected JTableHeader createDefaultTableHeader()
        {
			return new JTableExplorerHeader(columnModel);
		}
	};

	JMenuItemStatus jMenuItemWindowTile = new JMenuItemStatus(res.getString("IDS_MenuStatus_Window_Tile"),
				res.getString("IDS_MenuStatus_Window_Tile_Disabled"), jLabelStatus);
	JMenuItemStatus jMenuItemWindowCascade = new JMenuItemStatus(res.getString("IDS_MenuStatus_Window_Cascade"),
				res.getString("IDS_MenuStatus_Window_Cascade_Disabled"), jLabelStatus);


	JMenuItemStatus jMenuItemViewProperties = new JMenuItemStatus();

	/**
	 * Starts at 1. The View handlers pass 1 to 4 to the selector in menu order: Appliances,
	 * Servers, Custom Field 1, Folders.
	 */
	private int m_nSelectedView = 1;

	private static JFrameExplorer m_jframeexplorer = null;
	private JPanelSelector m_jpsVspSelector = null;
    /**
     * Handed as-is to the Connections tab, and may still be null when Properties opens.
     */
    NmmInfo[] m_aniNmmInfoCache = null;

	/**
	 * Re-entry guards for Properties, Assign To and New Appliance. Each is set on the calling
	 * thread before its worker starts and cleared by the worker, so a second click while that
	 * dialog is pending returns without opening another.
	 */
	private boolean m_bIsPropertiesActive = false;
	private boolean m_bIsAssignToActive = false;
	private boolean m_bIsNewApplianceActive = false;


	/**
	 * Action behind one dynamic Window menu entry, bound to a single ViewPlusWindow.
	 */
	private static class AbstractActionWindowMenuItem extends AbstractAction
    {
		private ViewPlusWindow m_vpw = null;
        private final JFrameExplorer owner;

		public AbstractActionWindowMenuItem(JFrameExplorer paramjframeexplorer, ViewPlusWindow paramvpw)
        {
			super();
            owner = paramjframeexplorer;
			m_vpw = paramvpw;
		}

		public void actionPerformed(ActionEvent e)
        {
			Trace.logInfo("AbstractActionWindowMenuItem:actionPerformed", "about to bring window to front=" + m_vpw.getWindowName());
			Window window = m_vpw.getWindow();
			// An iconified frame is restored first, because toFront alone leaves it minimized.
			if ((window instanceof Frame) && (((Frame)window).getState() == Frame.ICONIFIED))
            {
				((Frame)window).setState(Frame.NORMAL);
			}
			window.toFront();
			window.requestFocus();
		}

	}

	// When the "View -> Appliances" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jRadioButtonMenuItemViewAppliances_actionPerformed(ActionEvent e)
    {
		try
        {
			// Any exception from the selector is swallowed, leaving the current view unchanged.
			// The same holds for the three handlers below.
			m_jpsVspSelector.setSelected(1);
		}
		catch (Exception exc)
        {
		}
	}

	// When the "View -> Servers" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jRadioButtonMenuItemViewServers_actionPerformed(ActionEvent e)
    {
		try
        {
			m_jpsVspSelector.setSelected(2);
		}
		catch (Exception exc)
        {
		}
	}

	// When the "View -> Custom Field 1" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jRadioButtonMenuItemViewCF1_actionPerformed(ActionEvent e)
    {
		try
        {
			m_jpsVspSelector.setSelected(3);
		}
		catch (Exception exc)
        {
		}
	}

	// When the "View -> Folders" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jRadioButtonMenuItemViewFolders_actionPerformed(ActionEvent e)
    {
		try
        {
			m_jpsVspSelector.setSelected(4);
		}
		catch (Exception exc)
        {
		}
	}

	// When the "File -> New Appliance" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jMenuItemNewAppliance_actionPerformed(ActionEvent e)
    {
		//show the busy cursor
		showBusyCursor();

		//take action
		doActionNewAppliance();

		//show the main cursor
		showNormalCursor();

		//re-paint the frame
		repaint();
	}

    private void doActionNewAppliance()
    {
		if(m_bIsNewApplianceActive == true)
        {
			//do not show the New Appliance wizard again
			return;
        }

        // Set before the thread starts, so a click arriving before the worker runs still sees the
        // flag.
        m_bIsNewApplianceActive = true;

        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    NewApplianceWizard.showWizard(m_jframeexplorer);

                    // Cleared once showWizard returns, and also in the catch below, so the wizard
                    // can be opened again after either outcome.
                    m_bIsNewApplianceActive = false;
                }
                catch(Exception e)
                {
                    String szMsg = res.getString("IDS_Could_not_start_the10");

                    Message.show(JFrameExplorer.this, szMsg);

                    m_bIsNewApplianceActive = false;
                }
            }
        }).start();
	}

	// When the "Edit -> Assign To" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jMenuItemEditAssignTo_actionPerformed(ActionEvent e)
    {
		//show the busy cursor
		showBusyCursor();

		//take action
		doActionAssignTo();

		//show the main cursor
		showNormalCursor();

		//re-paint the frame
		repaint();
	}

    final void doActionAssignTo()
    {
		if(m_bIsAssignToActive == true)
        {
			//do not show Assign To again
			return;
        }

		//launch the Assign To dialog in a new thread
		m_bIsAssignToActive = true;

        new Thread(new Runnable()
        {
            public void run()
            {
		        // find out about the currently selected unit
		        JTable jtable = jTableUnitList;

		        //make sure that only one unit is selected
		        int[] rgSelected = jtable.getSelectedRows();
		        // Each early return clears the guard, so later clicks can still open the dialog.
		        if(rgSelected.length > 1)
                {
			        //error, do nothing
			        Trace.logError( "JFrameExplorer:doActionAssignTo", "cannot perform action, more than one unit selected");
                    m_bIsAssignToActive = false;
			        return;
		        }

		        // With no selection, nothing is shown and the guard is cleared.
		        if(rgSelected.length == 0)
                {
			        //error, do nothing
			        Trace.logError( "JFrameExplorer:doActionAssignTo", "cannot perform action, no unit is selected");
                    m_bIsAssignToActive = false;
			        return;
		        }

		        //get the selected unit
		        TableModel tm = jTableUnitList.getModel();
		        AbstractTableModelUnitList atmul = (AbstractTableModelUnitList)tm;
		        UnitInfo uiSelected = null;
                try
                {
			        uiSelected = atmul.getRow(rgSelected[0]);
                }
                catch(ExceptionInvalidArgument e)
                {
			        //should never happen
			        Trace.logError( "JFrameExplorer:doActionAssignTo", "Failed to get the UnitInfo record for the selected row");
                    m_bIsAssignToActive = false;
			        return;
                }

                // Assign To receives only the labels for custom fields 0 and 2, while Properties
                // passes 0, 1 and 2.
                String[] rgsCustomFields =
                {
                    getCustomFieldLabel(0, true),
                    getCustomFieldLabel(2, true)
                };

		        //determine the current view
		        int nCurrentView;
		        // View 4 is passed to the dialog as 3; every other view, including the default 1,
		        // is passed as 1.
		        if(m_nSelectedView != 4)
                {
			        nCurrentView = 1;
                }
		        else
                {
			        nCurrentView = 3;
                }

		        try
                {
                    // The dialog gets a new UnitInfo built from the selected row, in a one-element
                    // array.
                    UnitInfo[] rgSelectedUnits =
                    {
                        new UnitInfo(uiSelected)
                    };

		            //launch the "Assign To" dialog
		            JDialogAssignTo jdat =
				            new JDialogAssignTo(
                                    JFrameExplorer.this,
                                    rgsCustomFields,
						            nCurrentView,
						            rgSelectedUnits);
		            jdat.setLocationRelativeTo(JFrameExplorer.this);
		            jdat.setVisible(true);

                    // A database-modified event is broadcast only when the user confirmed with OK.
                    if(jdat.m_bOK)
                    {
				        //the database has been modified
				        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                    }
                }
		        catch (Exception e)
                {
			        //log an error
			        Trace.logError("JFrameExplorer", "failed to launch JDialogAssignTo");
		        }

                //make sure that subsequent calls will show the dialog
		        m_bIsAssignToActive = false;
            }
        }).start();
	}

// When the "View -> Properties" menu item is clicked...
    /**
     * @param e ActionEvent
     */
    void jMenuItemViewProperties_actionPerformed(ActionEvent e)
    {
        //show the busy cursor
        showBusyCursor();

        //take action
        doActionViewProperties();

        //show the main cursor
        showNormalCursor();

        //re-paint the frame
        repaint();
    }

    final void doActionViewProperties()
    {
        if (m_bIsPropertiesActive == true)
        {
            //do not show Properties again
            return;
        }

        m_bIsPropertiesActive = true;

        new Thread(new Runnable()
        {
            public void run()
            {
                UnitInfo uiSelected = null;
                UnitInfo uiSelectedCopy = null;

                try
                {
                    //get the selected unit, assuming that exactly one unit is selected.

                    //get the row indexes of the selected units
                    JTable jtable = jTableUnitList;

                    //make sure that only one unit is selected
                    int[] rgSelected = jtable.getSelectedRows();
                    // Zero rows is not checked here. The View menu enables this item only when
                    // exactly one row is selected. If it is reached with none, rgSelected[0]
                    // throws, and the outer catch shows the error message.
                    if (rgSelected.length > 1)
                    {
                        //error, do nothing
                        Trace.logError("JFrameExplorer:doActionViewProperties", "cannot perform action, more than one unit selected");
                        m_bIsPropertiesActive = false;
                        return;
                    }

                    //get the selected unit
                    try
                    {
                        AbstractTableModelUnitList atmul = (AbstractTableModelUnitList)jtable.getModel();

                        uiSelected = atmul.getRow(rgSelected[0]);
                        // The property pages receive a new UnitInfo built from the row, not the
                        // row object itself.
                        uiSelectedCopy = new UnitInfo(uiSelected);
                    }
                    catch (ExceptionInvalidArgument e)
                    {
                        //should never happen
                        Trace.logError("JFrameExplorer:doActionViewProperties", "Failed to get the UnitInfo record for the selected row");
                        m_bIsPropertiesActive = false;
                        return;
                    }

                    Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Properties dialog");

                    //create the instance of JDialogPropertySheet
                    JDialogPropertySheet properties = new JDialogPropertySheet(JFrameExplorer.this, res.getString("IDS_Properties"));

                    //get the labels of the custom fields, to be passed to each of the pages
                    String[] rgsCustomFields =
                        {
                            getCustomFieldLabel(0, true),
                            getCustomFieldLabel(1, true),
                            getCustomFieldLabel(2, true)
                        };

                    Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the General tab");

                    //create a new page
                    JPanelPropertiesGeneralTab jpsp = new JPanelPropertiesGeneralTab(properties, uiSelectedCopy, rgsCustomFields);

                    //add the page to the property sheet dialog
                    properties.addPage(jpsp);

                    // Appliances get the appliance Network tab and servers the server one. Tab
                    // order is General, Network, Information, then Connections for servers only.
                    if (uiSelectedCopy.m_bIsAppliance == true)
                    {
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Network tab for an appliance");

                        //create a new page
                        JPanelPropertiesApplianceNetworkTab panelNetwork = new JPanelPropertiesApplianceNetworkTab(properties, uiSelectedCopy);

                        //add the page to the property sheet dialog
                        properties.addPage(panelNetwork);
                    }
                    else
                    {
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Network tab for a server");

                        //create a new page
                        JPanelPropertiesServerNetworkTab panelServerNetwork = new JPanelPropertiesServerNetworkTab(properties, uiSelectedCopy);

                        //add the page to the property sheet dialog
                        properties.addPage(panelServerNetwork);
                    }

                    Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Information tab");

                    //create a new page
                    JPanelPropertiesInformationTab panelInformation = new JPanelPropertiesInformationTab(properties, uiSelectedCopy);

                    //add the page to the property sheet dialog
                    properties.addPage(panelInformation);

                    if (uiSelectedCopy.m_bIsAppliance == false)
                    {
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Connections tab");

                        //create a new page
                        JPanelPropertiesConnectionsTab panelConnections = new JPanelPropertiesConnectionsTab(properties, uiSelectedCopy, m_aniNmmInfoCache);

                        //add the page to the property sheet dialog
                        properties.addPage(panelConnections);
                    }

                    Trace.logInfo("JFrameExplorer:doActionViewProperties", "Calling the property sheet onInit method");

                    // The dialog is packed, placed and shown only when onInit returns true.
                    if (properties.onInit())
                    {
                        ((Window)properties).pack();
                        (properties).setLocationRelativeTo(JFrameExplorer.this);

                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Displaying the property sheet");

                        //launch the "Properties" dialog
                        ((Component)properties).setVisible(true);

                        // Cleared only after the dialog closes, so Properties cannot be reopened
                        // while it is showing.
                        m_bIsPropertiesActive = false;

                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Back from displaying the property sheet");
                    }
                }
                catch (Exception e)
                {
                    //display an error message
                    Trace.logError("JFrameExplorer:doActionViewProperties", "Could not create the Property Sheet dialog");

                    String szMsg = "Could not execute the Properties function.\n\nReason: Failed to create the GUI for the property sheet dialog.";
                    Message.show(JFrameExplorer.this, szMsg);

                    m_bIsPropertiesActive = false;
                }
            }
        }).start();
    }

	// When the "View" menu is being selected...
	/**
	 * @param e MenuEvent
	 */
    void jMenuView_menuSelected(MenuEvent e)
    {
		//the View menu contains the Properties command

		//update the enabled state of the Properties menuitem based on selection
		if(jTableUnitList.getSelectedRowCount() == 1)
        {
			// Properties applies to exactly one unit, so zero or several selected rows disable it.
			jMenuItemViewProperties.setEnabled(true);
		}
		else
        {
			jMenuItemViewProperties.setEnabled(false);
		}
	}

	//handler for opening the Window menu
	/**
	 * @param e MenuEvent
	 */
    void jMenuWindow_menuSelected(MenuEvent e)
    {
		//remove everything but the Cascade and Tile items
		Component[] comp = jMenuWindow.getMenuComponents();
		// Iterates over a snapshot array, so removing entries does not shift the loop.
		// Non-menu-item components such as separators are always dropped. Only items whose action
		// command is WindowCascade or WindowTile are kept.
		for(int i=0; i<comp.length; i++)
        {
			if (comp[i] instanceof JMenuItem)
            {
				AbstractButton absBtn = (JMenuItem)comp[i];
				if (!absBtn.getActionCommand().equals("WindowCascade") && !absBtn.getActionCommand().equals("WindowTile"))
					jMenuWindow.remove(comp[i]);
			}
            else
            {
				jMenuWindow.remove(comp[i]);
			}
		}

		//note that each parameter that we pass into the message.format function is represented in
		//a label like this {0}, {1} etc, respectively.
		ViewPlusWindow[] list = ViewPlusWindowManager.findWindowsByType(4, true);
		if(list.length <= 1)
        {
			jMenuItemWindowTile.setEnabled(false);
			jMenuItemWindowCascade.setEnabled(false);
		}
        else
        {
			jMenuItemWindowTile.setEnabled(true);
			jMenuItemWindowCascade.setEnabled(true);
		}

		// The separator and per-window entries are added only when at least one window is listed.
		if(list.length != 0)
        {
			((JMenu)jMenuWindow).addSeparator();

            JMenuItemStatus mi = null;
			for (int i=0; i<list.length; i++)
            {
				String name = list[i].getWindowName().trim();
				Object[] testargs = {name};
				String outputname = MessageFormat.format(res.getString("IDS_MenuStatus_Window_Display"), testargs);
				mi = new JMenuItemStatus(outputname, jLabelStatus);
				// setAction reconfigures the item from the action, which carries no name, so the
				// visible text must be set after it. The formatted string passed to the
				// constructor is the status-bar text; the menu shows the raw trimmed name.
				mi.setAction(new AbstractActionWindowMenuItem(this, list[i]));
				mi.setText(name);
				switch (list[i].getWindowType())
                {
					// Only type-4 windows get an icon; every other type shows text alone.
					case 4 :
						mi.setIcon(
							new ImageIcon(
								JFrameExplorer.class.getResource("video16.gif")
                            )
                        );
						break;
					default :
						break;
				}
				((JMenu)jMenuWindow).add(mi);
			}
		}
	}

	// When the "Edit -> Rename" menu item is clicked...
	/**
	 * @param e ActionEvent
	 */
    void jMenuItemEditRename_actionPerformed(ActionEvent e)
    {
		//show the busy cursor
		showBusyCursor();

		//take action
		doActionRename();

		//show the main cursor
		showNormalCursor();

		//re-paint the frame
		repaint();
	}

    /**
     * The target is chosen by focus. When the folder tree has focus the tree node is renamed;
     * otherwise the selected unit in the table is renamed.
     */
    private void doActionRename()
    {
		//determine whether a folder or a unit is selected
		if(jTreeGroups.hasFocus() == true)
        {
			renameSelectedTreeNode();
		}
        else
        {
			renameSelectedUnit();
		}
	}

    /**
     * This path has no re-entry guard. Each call starts its own thread and dialog.
     */
    private void renameSelectedUnit()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
		        try
                {
			        // find out about the currently selected unit
			        JTable jtable = jTableUnitList;

			        //make sure that only one unit is selected
			        int[] rgSelected = jtable.getSelectedRows();
			        // With no selection, rgSelected[0] throws an index exception rather than
			        // ExceptionInvalidArgument. That is caught by the outer catch and only logged.
			        if(rgSelected.length > 1)
                    {
				        //error, do nothing
				        Trace.logInfo( "JFrameExplorer:renameSelectedUnit", "cannot perform action, more than one unit selected");
				        return;
			        }

			        //get the selected unit
			        TableModel tm = jTableUnitList.getModel();
			        AbstractTableModelUnitList atmul = (AbstractTableModelUnitList)tm;
			        UnitInfo uiSelected = null;
                    try
                    {
			            uiSelected = atmul.getRow(rgSelected[0]);
                    }
                    catch(ExceptionInvalidArgument e)
                    {
			            //something went wrong, should not happen
			            Trace.logError( "JFrameExplorer:renameSelectedUnit", "Failed to get the UnitInfo record for the selected row");
			            return;
                    }

			        //launch the Rename dialog
			        JDialogRename jdr = new JDialogRename(JFrameExplorer.this,
					        JDialogRename.UNIT, uiSelected.m_szName,
					        new UnitInfo(uiSelected), "", "");
			        jdr.setLocationRelativeTo(JFrameExplorer.this);
			        jdr.setVisible(true);

			        if(jdr.m_bOK == true)
                    {
				        //the user has clicked OK

				        //derive an ApplianceInfo or a ServerInfo record to
				        // pass to the event broadcaster
				        String szNewName = jdr.m_szNewName;

				        // On OK, a fresh record is rebuilt with the new name and all other fields
				        // from the selected row. The modified event for the matching type is then
				        // broadcast.
				        if(uiSelected.m_bIsAppliance == true)
                        {
					        ApplianceInfo ai =
						        new ApplianceInfo(uiSelected.m_nID,
							        szNewName,
							        uiSelected.m_szType,
							        uiSelected.m_nProductID,
							        uiSelected.m_szIcon,
							        uiSelected.m_szAddress,
							        uiSelected.m_szSnmpReadCommunity,
							        uiSelected.m_szSnmpWriteCommunity,
							        uiSelected.m_nNmmID,
							        uiSelected.m_bAmpSupported);
                            //set the custom fields
                            try
                            {
                                // Custom fields are numbered 1 to 3 on these records. If one
                                // setter throws, the remaining ones are skipped and the record
                                // keeps whatever was set before it.
                                ai.setCustomField(1, uiSelected.m_szCustomField1);
                                ai.setCustomField(2, uiSelected.m_szCustomField2);
                                ai.setCustomField(3, uiSelected.m_szCustomField3);
                            }
                            catch (ExceptionInvalidArgument e)
                            {
                            }

                            ai.setComment(uiSelected.m_szComment);
                            ai.setContact(uiSelected.m_szContact);
                            ai.setContactPhone(uiSelected.m_szContactPhone);
                            ai.setDescription(uiSelected.m_szDescription);
					        try
                            {
                                ApplianceInfo[] rgai = { ai };
						        // The broadcaster takes an array, so the single renamed appliance
						        // is wrapped in a one-element array.
						        ViewPlusEventBroadcaster.fireDatabaseAppliancesModifiedEvent(rgai);
					        }
                            catch(ExceptionInvalidArgument e)
                            {
						        //should never happen
					        }
				        }
                        else
                        {
					        ServerInfo si = null;
        					si = new ServerInfo(uiSelected.m_nID, szNewName, uiSelected.m_szType, uiSelected.m_szIcon);

                            //set the custom fields
                            try
                            {
                                // Same numbering and skip-on-failure behavior as the appliance
                                // branch.
                                si.setCustomField(1, uiSelected.m_szCustomField1);
                                si.setCustomField(2, uiSelected.m_szCustomField2);
                                si.setCustomField(3, uiSelected.m_szCustomField3);
                            }
                            catch (ExceptionInvalidArgument e)
                            {
                            }

                            si.setComment(uiSelected.m_szComment);
                            si.setContact(uiSelected.m_szContact);
                            si.setContactPhone(uiSelected.m_szContactPhone);
                            si.setDescription(uiSelected.m_szDescription);
        					// Only the server record carries the browser URL.
        					si.setBrowserURL(uiSelected.m_szBrowserURL);
					        try
                            {
                                ServerInfo[] rgsi = { si };
						        ViewPlusEventBroadcaster.fireDatabaseServersModifiedEvent(rgsi);
					        }
                            catch(ExceptionInvalidArgument e)
                            {
						        //should never happen
					        }
				        }
			        }
		        }
		        catch (Exception e)
                {
			        //log an error
			        Trace.logError("JFrameExplorer:renameSelectedUnit", "failed to launch JDialogRename");
		        }
            }
        }).start();
	}

} // End class JFrameExplorer
