package com.valtarex.viewplus.explorer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.CustomFoldersDb;
import com.valtarex.viewplus.services.InterfaceViewPlusEventBroadcasterListener;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusService;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class JFrameExplorer extends JFrame {
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
    JTree jTreeGroups = new JTree();
    JTableValtarex jTableUnitList = new JTableValtarex() {
    };
    JMenuItemStatus jMenuItemEditAssignTo = new JMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1 = new JRadioButtonMenuItemStatus();
    private int m_nSelectedView = 1;
    private JPanelSelector m_jpsVspSelector = null;
    private DefaultMutableTreeNode m_dmtnRootNode = null;
    private Object m_objectUpdateUnitListLock = new Object();
    private DragSourceListener m_dslDragSourceListener = null;
    private int m_nDragDropActions = DnDConstants.ACTION_MOVE;
    private Cursor m_cursorDrag = DragSource.DefaultMoveNoDrop;
    private Point m_ptLastDropLoc = null;
    private DragSourceContext m_dscDragSourceContext = null;
    private String m_szDragNoSuccess = res.getString("IDS_The_Drag_and_Drop");
    private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;
    String m_szListSelectByTyping = "";
    private static boolean m_bDirectDraw = ViewPlusBranding.getDefaultDirectDraw();
    private static void initializeDirectDraw() {
        // On other systems the flag keeps its branding default and no property is set.
        if (System.getProperty("os.name").startsWith("Windows")) {
            try {
                File fileDDraw = new File(ViewPlusService.getDBasePath() + File.separator + "ddraw.properties");
                FileInputStream fis = new FileInputStream(fileDDraw);
                Properties ddrawProperties = new Properties();
                ddrawProperties.load(fis);
                fis.close();
                // A missing key yields "default". Any value other than true or false, in any case
                // and ignoring surrounding spaces, falls back to the branding default. For
                // example, " TRUE " enables DirectDraw and "yes" uses the default.
                String szDirectDraw = ddrawProperties.getProperty("DirectDraw", "default").trim();
                if (szDirectDraw.equalsIgnoreCase("true")) {
                    m_bDirectDraw = true;
                } else if (szDirectDraw.equalsIgnoreCase("false")) {
                    m_bDirectDraw = false;
                } else {
                    m_bDirectDraw = ViewPlusBranding.getDefaultDirectDraw();
                }
            } catch (Exception e) {
                m_bDirectDraw = ViewPlusBranding.getDefaultDirectDraw();
            } finally {
                if (!m_bDirectDraw) {
                    // This has to run before Java2D starts up, because the property is read only
                    // once, at that point. The finally block also covers a missing or unreadable
                    // file, so the branding default still decides when the file is absent.
                    System.setProperty("sun.java2d.noddraw", "true");
                }
            }
        }    }
    public static boolean isDirectDraw() {
        return m_bDirectDraw;
    }
    public static void setDirectDraw(boolean bDirectDraw) {
        // Only the flag changes here. The sun.java2d.noddraw property set during initialization is
        // not touched.
        m_bDirectDraw = bDirectDraw;
    }

    // Drop target listener for the group tree. It handles units dragged from the unit list and dropped on a
    // tree node.
    private class TreeGroupDropTargetListener implements DropTargetListener {
        // This method is called when the pointer is moved into the component's drop site. The drag is accepted
        // with its current drop action.
        public void dragEnter(DropTargetDragEvent dtde) {
            dtde.acceptDrag(dtde.getDropAction());
        }

        // This method is called when the pointer is being dragged over the drag target. The drag image is
        // updated to show whether the current location is a valid drop location.
        public void dragOver(DropTargetDragEvent dtde) {
            Point ptDragOverLoc = dtde.getLocation();

            // if the pointer didn't move since the last event don't paint anything
            if (ptDragOverLoc.equals(m_ptLastDropLoc)) {
                return;
            }

            // update the last known location
            m_ptLastDropLoc = ptDragOverLoc;

            // The pointer itself is made blank while over the tree. The drop or no-drop image
            // painted below gives the feedback.
            JFrameExplorer.this.m_cursorDrag = JFrameExplorer.this.getCustomCursorFromIcon(m_urlBlank32, m_urlBlank64);
            JFrameExplorer.this.updateDragCursor(JFrameExplorer.this.m_cursorDrag);
            if (!isValidDragAndDrop(dtde)) {
                updateNoDropBufImage(ptDragOverLoc);
                return;
            } else {
                updateDropBufImage(ptDragOverLoc);
            }
            // The drag is accepted here only for a valid location. Invalid locations return after
            // painting the no-drop image.
            dtde.acceptDrag(dtde.getDropAction());
        }

        // This method is called if the user has modified the current drop gesture. The drag is accepted with
        // the changed drop action.
        public void dropActionChanged(DropTargetDragEvent dtde) {
            dtde.acceptDrag(dtde.getDropAction());
        }

        // This method is called when the drag operation has terminated with a drop on the operable part of the
        // drop site for the DropTarget that registered this listener.
        public void drop(DropTargetDropEvent dtde) {
            DropTargetContext dtc = dtde.getDropTargetContext();
            GspTreeNodeInfo gtniSelected = getSelectedTreeNodeInfo();
            // 0 stands for "no selection". In the folder view this case is rejected by the null
            // check before the type is used.
            int nSelectedType = (gtniSelected != null) ? gtniSelected.getType() : 0;
            Transferable transferable = null;
            try {
                // Only actions in m_nDragDropActions, which is MOVE only, pass this check. For
                // example, COPY (1) & MOVE (2) = 0, so a copy gesture is rejected.
                if ((dtde.getDropAction() & m_nDragDropActions) == DnDConstants.ACTION_NONE) {
                    dtde.rejectDrop();
                    return;
                }
                if (!isValidDragAndDrop(dtde)) {
                    dtde.rejectDrop();
                    return;
                }
                transferable = dtde.getTransferable();
                if (transferable.isDataFlavorSupported(UnitInfo.UNIT_INFO_FLAVOR)) {
                    UnitInfo uiDropped = null;
                    // The drop is accepted before the data is read. From this point every exit
                    // path must call dropComplete so the drag source learns the outcome.
                    dtde.acceptDrop(dtde.getDropAction());
                    uiDropped = (UnitInfo) transferable.getTransferData(UnitInfo.UNIT_INFO_FLAVOR);
                    int nUnitID = uiDropped.m_nID;
                    boolean bIsAppliance = uiDropped.m_bIsAppliance;
                    Point ptDropLoc = dtde.getLocation();
                    GspTreeNodeInfo gtniTarget = getTreeNodeByLoc((JTree) dtc.getComponent(), ptDropLoc);
                    int nTargetType = gtniTarget.getType();
                    switch (m_nSelectedView) {
                        // Custom field view
                        case 3:
                            // The UnitsDb setters take arrays, so the single dropped unit is
                            // wrapped in one.
                            UnitInfo[] aui = new UnitInfo[1];
                            aui[0] = uiDropped;
                            // Valid only if dropped on one of the tree groups valid nodes
                            switch (nTargetType) {
                                case 9:
                                    UnitsDb.setCustomField1(aui, gtniTarget.getName());
                                    break;
                                case 11:
                                    // The target node carries the Custom Field 1 value, and the
                                    // node's own name becomes Custom Field 2.
                                    String szCF1Value = (String) gtniTarget.getValue("Custom Field 1 Value");
                                    UnitsDb.setCustomField1AndCustomField2(aui, szCF1Value, gtniTarget.getName());
                                    break;
                                default:
                                    Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The selected unit was dragged to an invalid location.");
                                    dtde.getDropTargetContext().dropComplete(false);
                                    return;
                            }
                            // The event is fired only after a successful database write.
                            ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                            break;
                        // Custom folder view
                        case 4:
                            // The selected node's type decides between copy and move, so a
                            // selection is required in this view.
                            if (gtniSelected == null) {
                                Trace
                                    .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                        + "A folder must be selected prior to completing this operation.");
                                dtde.getDropTargetContext().dropComplete(false);
                                return;
                            }
                            int nFolderToCopy = 0;
                            // The folder ID is stored as a string. A non-numeric value throws and
                            // ends up in the outer catch below.
                            int nFolderID = Integer.parseInt((String) gtniTarget.getValue("FOLDER ID"));
                            switch (nSelectedType) {
                                case 13:
                                    // Copy unit into the target folder
                                    if (bIsAppliance) {
                                        try {
                                            CustomFoldersDb.mapAppliance(nFolderID, nUnitID);
                                        } catch (ExceptionAlreadyExists eae) {
                                            Trace
                                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                                    + "The destination folder already contains the selected unit.");
                                            dtde.getDropTargetContext().dropComplete(false);
                                            return;
                                        }
                                    } else {
                                        try {
                                            CustomFoldersDb.mapServer(nFolderID, nUnitID);
                                        } catch (ExceptionAlreadyExists eae) {
                                            Trace
                                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                                    + "The destination folder already contains the selected unit.");
                                            dtde.getDropTargetContext().dropComplete(false);
                                            return;
                                        }
                                    }
                                    ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                                    break;
                                case 14:
                                    // Move unit from the selected folder into the target folder
                                    nFolderToCopy = Integer.parseInt((String) gtniSelected.getValue("FOLDER ID"));
                                    // Dropping on the folder that is already selected skips all
                                    // database work and the event, but still reports success.
                                    if (nFolderToCopy == nFolderID) {
                                        break;
                                    }
                                    if (bIsAppliance) {
                                        try {
                                            // The unit is mapped into the destination before it is
                                            // unmapped from the source. If the destination already
                                            // holds it, the method returns and the source mapping
                                            // stays as it was.
                                            CustomFoldersDb.mapAppliance(nFolderID, nUnitID);
                                        } catch (ExceptionAlreadyExists eae) {
                                            Trace
                                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                                    + "The destination folder already contains the selected unit.");
                                            dtde.getDropTargetContext().dropComplete(false);
                                            return;
                                        }
                                        // The unmap runs only when the source mapping exists, so a
                                        // missing source entry is not an error.
                                        if (CustomFoldersDb.isApplianceMapDefined(nFolderToCopy, nUnitID)) {
                                            CustomFoldersDb.unmapAppliance(nFolderToCopy, nUnitID);
                                        }
                                    } else {
                                        try {
                                            CustomFoldersDb.mapServer(nFolderID, nUnitID);
                                        } catch (ExceptionAlreadyExists eae) {
                                            Trace
                                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                                    + "The destination folder already contains the selected unit.");
                                            dtde.getDropTargetContext().dropComplete(false);
                                            return;
                                        }
                                        if (CustomFoldersDb.isServerMapDefined(nFolderToCopy, nUnitID)) {
                                            CustomFoldersDb.unmapServer(nFolderToCopy, nUnitID);
                                        }
                                    }
                                    ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
                                    break;
                                default:
                                    Trace
                                        .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                            + "Unable to drag and drop to this folder.");
                                    dtde.getDropTargetContext().dropComplete(false);
                                    return;
                            }
                            break;
                        default:
                            Trace
                                .logError("UnitListDropTargetListener:drop", m_szDragNoSuccess
                                    + "The operation cannot be performed on this view.");
                            dtde.getDropTargetContext().dropComplete(false);
                            return;
                    }

                    // This line is reached only through the break paths above. Every failure path
                    // has already called dropComplete(false) and returned.
                    dtde.getDropTargetContext().dropComplete(true);
                } else {
                    // Transfers without the unit-info flavor are refused.
                    dtde.rejectDrop();
                }
            } catch (Exception e) {
                Trace.logError("UnitListDropTargetListener:drop", "Invalid Drag and Drop operation.");
                Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The selected operation is invalid.");
            }
        }

        // This method is called when the extended system drag source operation has exited the drop target.
        public void dragExit(DropTargetEvent dte) {
            Trace.logInfo("JFrameExplorer", "drag and drop exit");
            // The whole tree is repainted to erase the drag image left by dragOver.
            jTreeGroups.paintImmediately(jTreeGroups.getBounds());
            JFrameExplorer.this.m_cursorDrag = JFrameExplorer.this.getCustomCursorFromIcon(m_urlNoDrop32, m_urlNoDrop64);
            JFrameExplorer.this.updateDragCursor(JFrameExplorer.this.m_cursorDrag);
        }

    }

    // The following class is used by the jTableUnitList JTable's DragSource
    private class UnitListDragSourceListener implements DragSourceListener {
        public void dragDropEnd(DragSourceDropEvent dsde) {
            if (!dsde.getDropSuccess()) {
                Trace.logInfo("JFrameExplorer", "drag and drop ended with failure");
                // A failed drop refreshes the task buttons.
                updateTaskButtons();
            } else {
                Trace.logInfo("JFrameExplorer", "drag and drop ended with success");
            }
        }

        public void dropActionChanged(DragSourceDragEvent dsde) {
            // Every source event refreshes the cached context so it always belongs to the current
            // drag.
            m_dscDragSourceContext = dsde.getDragSourceContext();
            JFrameExplorer.this.updateDragCursor(JFrameExplorer.this.m_cursorDrag);
        }

        public void dragEnter(DragSourceDragEvent dsde) {
            m_dscDragSourceContext = dsde.getDragSourceContext();
        }
     
        public void dragOver(DragSourceDragEvent dsde) {
            m_dscDragSourceContext = dsde.getDragSourceContext();
        }

        public void dragExit(DragSourceEvent dse) {
            m_dscDragSourceContext = dse.getDragSourceContext();
        }
     
    }

    // The following class is used by the jTableUnitList JTable's drag gesture. This class begins the drag
    // operation. It is called when a drag gesture is recognized for the component.
    private class UnitListDragGestureListener implements DragGestureListener {
        public void dragGestureRecognized(DragGestureEvent dge) {
            // The modifiers must match exactly, so only a plain left-button drag starts. For
            // example, Shift+left gives BUTTON1_MASK (16) | SHIFT_MASK (1) = 17 and is ignored.
            if (dge.getTriggerEvent().getModifiers() != InputEvent.BUTTON1_MASK) {
                return;
            }
            Point ptDragOrigin = dge.getDragOrigin();
            AbstractTableModelUnitList atmuModel = (AbstractTableModelUnitList) jTableUnitList.getModel();
            int[] anSelected = jTableUnitList.getSelectedRows();
            // No drag starts while the glass pane is showing.
            if (getGlassPane().isVisible()) {
                return;
            }
            // Only a single selected row can be dragged. With an empty selection the loop below
            // runs zero times and no drag starts.
            if (anSelected.length > 1) {
                return;
            }
            UnitInfo[] auiSelectedUnits = new UnitInfo[anSelected.length];
            for (int n = 0; n < auiSelectedUnits.length; n++) {
                if (n == 0) {
                    try {
                        auiSelectedUnits[n] = atmuModel.getRow(anSelected[n]);
                        switch (m_nSelectedView) {
                            case 3:
                            case 4:
                                UnitInfo[] aui = new UnitInfo[anSelected.length];
                                
                                aui[0] = auiSelectedUnits[0];
                                Rectangle rc = jTableUnitList.getCellRect(jTableUnitList.getSelectedRow(), 0, false);

                                // Both images are built before startDrag, so dragOver can paint
                                // them from the first event.
                                createNoDropBufImage(jTableUnitList.getSelectedRow(), rc, ptDragOrigin);
                                createDropBufImage(jTableUnitList.getSelectedRow(), rc, ptDragOrigin);
                                JFrameExplorer.this.m_cursorDrag = JFrameExplorer.this.getCustomCursorFromIcon(m_urlNoDrop32, m_urlNoDrop64);
                                // The dragged data is the UnitInfo of the one selected row, since
                                // n is always 0 here.
                                dge.startDrag(JFrameExplorer.this.m_cursorDrag, aui[n], m_dslDragSourceListener);
                                break;
                            default:
                                // Don't do anything on other views
                                return;
                        }
                    } catch (Exception e) {
                        Trace.logInfo("JFrameExplorer:dragGestureRecognized",  "Unable to detect dragging on Unit List");
                    }
                }
            }
        }
    }

    private class ExplorerEventListenerInterface implements InterfaceViewPlusEventBroadcasterListener {

        // GUI callbacks are eventually called from this method
        public synchronized void doHandleEvent(Object objEvent, int nEventID) {
            Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent", "Received event ID=" + nEventID);
            switch (nEventID) {
                // database loaded
                case 5:
                    handleDatabaseLoadedEvent(objEvent);
                    break;
                // database modified
                case 1:
                    showBusyCursor();
                    disableJFrameExplorer();
                    handleDatabaseModifiedEvent(objEvent);
                    showNormalCursor();
                    enableJFrameExplorer();
                    break;
                // servers modified
                case 2:
                    showBusyCursor();
                    disableJFrameExplorer();
                    handleServersModifiedEvent(objEvent);
                    showNormalCursor();
                    enableJFrameExplorer();
                    break;
                // appliances modified
                case 3:
                    showBusyCursor();
                    disableJFrameExplorer();
                    handleAppliancesModifiedEvent(objEvent);
                    showNormalCursor();
                    enableJFrameExplorer();
                    break;
                // custom field labels modified
                case 4:
                    showBusyCursor();
                    disableJFrameExplorer();
                    handleCustomFieldLabelsModifiedEvent(objEvent);
                    showNormalCursor();
                    enableJFrameExplorer();
                    break;
                default:
                    Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent",  "Unrecognized event ID will be ignored");
            }
        }

        // The event object holds the numbers (1, 2 or 3) of the custom fields whose labels were modified
        private void handleCustomFieldLabelsModifiedEvent(Object obj) {
            Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Handling Custom Labels Modified event");
            if (obj == null) {
                Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "The event object is null, was expecting int[]");
                return;
            }
            if (!(obj instanceof int[])) {
                Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Incorrect event object, was expecting int[]");
                return;
            }
            int[] anCFsModified = (int[]) obj;
            try {
                Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the custom field labels cache");
                // The unit-list lock keeps the header and selection updates from interleaving with
                // other unit-list changes.
                synchronized (JFrameExplorer.this.m_objectUpdateUnitListLock) {
                    JFrameExplorer.this.updateCustomFieldLabelsCache();
                    // There are five columns: name, type, and the three custom field labels. The
                    // label index is 0-based, while the event numbers are 1-based.
                    String[] aszHeaders = new String[5];
                    aszHeaders[0] = res.getString("IDS_Name");
                    aszHeaders[1] = res.getString("IDS_Type");
                    aszHeaders[2] = JFrameExplorer.this.getCustomFieldLabel(0, true);
                    aszHeaders[3] = JFrameExplorer.this.getCustomFieldLabel(1, true);
                    aszHeaders[4] = JFrameExplorer.this.getCustomFieldLabel(2, true);
                    // The selection is saved before the headers change so it can be put back
                    // afterwards.
                    UnitInfo[] auiSelected = JFrameExplorer.this.getUnitListSelection();
                    Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the headers in the table model");
                    ((JTable) JFrameExplorer.this.jTableUnitList).getSelectionModel().removeListSelectionListener(JFrameExplorer.this.m_lslulUnitListSelectionListener);
                    try {
                        ((AbstractTableModelUnitList) ((JTable) JFrameExplorer.this.jTableUnitList).getModel()).setColumnHeaders(aszHeaders);
                    } catch (ExceptionInvalidArgument eia) {
                        // the previous headers are kept
                    }
                    JFrameExplorer.this.restoreUnitListSelection(auiSelected, false);
                    ((JTable) JFrameExplorer.this.jTableUnitList).getSelectionModel().addListSelectionListener(JFrameExplorer.this.m_lslulUnitListSelectionListener);
                }
                boolean bCF1Modified = false;
                boolean bCF2Modified = false;
                boolean bCF3Modified = false;
                // Numbers other than 1, 2 or 3 are ignored, and repeated numbers do no harm.
                for (int n = 0; n < anCFsModified.length; n++) {
                    if (anCFsModified[n] == 1) {
                        bCF1Modified = true;
                    } else if (anCFsModified[n] == 2) {
                        bCF2Modified = true;
                    } else if (anCFsModified[n] == 3) {
                        bCF3Modified = true;
                    }
                }
                if (bCF1Modified) {
                    Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the Custom Field 1 selector button");
                    // Component updates are posted to the Swing event thread rather than made from
                    // the calling thread.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            try {
                                JFrameExplorer.this.m_jpsVspSelector.setSelectorText(3, JFrameExplorer.this.getCustomFieldLabel(0, false));
                            } catch (ExceptionInvalidArgument eia) {
                            }
                        }
                    });
                    // The labels are read here, before posting, and captured as final locals for
                    // the runnable.
                    final String szTemplate = res.getString("IDS_MenuStatus_View_CF1");
                    final String szLabelPlural = JFrameExplorer.this.getCustomFieldLabel(0, false);
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            JFrameExplorer.this.jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.format(szTemplate, new Object[] { szLabelPlural }));
                            JFrameExplorer.this.jRadioButtonMenuItemViewCF1.setText(szLabelPlural);
                        }
                    });
                }
                // The Assign To status text uses only the Custom Field 1 and Custom Field 3
                // labels, so a Custom Field 2 change leaves it alone.
                if (bCF1Modified || bCF3Modified) {
                    final String szMITemplate = res.getString("IDS_MenuStatus_Edit_AssignTo");
                    final String szLocalCF1Label = JFrameExplorer.this.getCustomFieldLabel(0, true);
                    final String szLocalCF3Label = JFrameExplorer.this.getCustomFieldLabel(2, true);
                    final String szLocalServerNameSingular = BrandingInfo.getServerNameSingular();
                    final String szLocalApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            JFrameExplorer.this.jMenuItemEditAssignTo.setStatusText(MessageFormat.format(szMITemplate, new Object[] { szLocalApplianceNameSingular,
                                szLocalServerNameSingular, szLocalCF1Label, szLocalCF3Label }));
                        }
                    });
                }
                // Only view 3 shows custom field labels in the tree, and only fields 1 and 2
                // appear there.
                if (JFrameExplorer.this.m_nSelectedView == 3 && (bCF1Modified || bCF2Modified)) {
                    // Tree changes lock on the root node.
                    synchronized (JFrameExplorer.this.m_dmtnRootNode) {
                        Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the Custom Field Labels in the tree");
                        JFrameExplorer.this.updateCustomFieldLabelsInTreeNodes(bCF1Modified, bCF2Modified);
                        JFrameExplorer.this.updateUnitSelectorPaneTitlebar();
                    }
                }
            } catch (ExceptionRequestFailed e) {
                // Any work already posted with invokeLater earlier in this try still runs after
                // the message is shown.
                String szMsg = res.getString("IDS_Could_not_update_the");
                Message.show(JFrameExplorer.this, szMsg);
            }
        }

    }
}
