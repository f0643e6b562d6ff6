package com.valtarex.viewplus.explorer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JButtonTask;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.viewplus.services.ActionItem;
import com.valtarex.viewplus.services.NmmInfo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Explorer frame with a group tree, a unit table and a task button panel. Rows can be dragged from
 * the unit table onto the group tree.
 */
public class JFrameExplorer extends JFrame
{
    JPanel jPanelCenter = new JPanel();
    JPanel jPanelUnitSelectorPane = new JPanel();
    JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();
    JTree jTreeGroups = new JTree();
    JPanelTaskButtons jPanelTaskButtons = new JPanelTaskButtons(this);
    JButton jButtonClearResults = new JButton();

    JTableValtarex jTableUnitList = new JTableValtarex()
    {
    };

    // 1 = appliances view, 2 = servers view
    private int m_nSelectedView = 1;
    private JButtonTask m_jbtNewAppliance = null;
    private JButtonTask m_jbtProperties = null;
    private JButtonTask m_jbtAssignTo = null;
    private JButtonTask m_jbtManageAppliance = null;
    private JButtonTask m_jbtBrowse = null;

    NmmInfo[] m_aniNmmInfoCache = null;

    private String m_szSearchString = "";

    private DragSource m_dragSource = null;
    private DragSourceListener m_dslDragSourceListener = null;
    private DragGestureListener m_dglDragGestListener = null;
    private DragGestureRecognizer m_dglDragGestRecognizer = null;
    private DropTarget m_dropTarget = null;
    private DropTargetListener m_dtlDropTargetListener = null;

    /**
     * Move is the only action offered by the drag source and the drop target.
     */
    private int m_nDragDropActions = DnDConstants.ACTION_MOVE;
    private Cursor m_cursorDrag = DragSource.DefaultMoveNoDrop;

    private BufferedImage m_biNoDrop = null;
    private BufferedImage m_biDrop = null;

    private Rectangle2D m_r2dNoDrop = new Rectangle2D.Float();
    private Rectangle2D m_r2dDrop = new Rectangle2D.Float();


    private DragSourceContext m_dscDragSourceContext = null;

    /**
     * Pixel offset shared by drag-image placement and the no-drop icon position; changing it moves
     * both.
     */
    private int m_nPixelsOffsetNoDrop = 8;

    class AbstractActionTaskButton extends AbstractAction
    {
        ActionItem m_aiNmmAction = null;
        int m_nServerID;

        public AbstractActionTaskButton(ActionItem action, int nServerID)
        {
            m_aiNmmAction = action;
            m_nServerID = nServerID;
        }

        /**
         * Runs the action on a new thread so the event dispatch thread is not held up. Both
         * actionPerformed and onError run on that worker thread, so any Swing work they do has to
         * be posted to the event dispatch thread.
         */
        public void actionPerformed(ActionEvent e)
        {
            // the NMM action is run off the event dispatch thread
            new Thread(
                                new Runnable()
                                {
                                    public void run()
                                    {
                                        try
                                        {
                        // Uses the server ID captured when the button was built, not the current
                        // table selection.
                        m_aiNmmAction.getListener().actionPerformed(m_nServerID);
                    }
                    catch (Exception e1)
                    {
                        Trace.logError( "JFrameExplorer:addNmmSpecificTaskButtons.AbstractActionTaskButton.actionPerformed", "Failed to execute NMM action for ServerID=" + m_nServerID, e1 );
                        m_aiNmmAction.getListener().onError(e1);
                    }
                }
            }).start();
        }
    }

    /**
     * Rebuilds the task buttons from scratch for the current view and table selection. It runs
     * again whenever either changes.
     */
    private void updateTaskButtonsPanel()
    {
        Trace.logInfo( "JFrameExplorer:updateTaskButtonsPanel", "updating the task buttons" );

        jPanelTaskButtons.removeAll();

        // Sizes are cleared first so sizes fixed on an earlier pass do not carry into the equalize
        // step below.
        m_jbtNewAppliance.setMinimumSize(null);
        m_jbtNewAppliance.setPreferredSize(null);
        m_jbtProperties.setMinimumSize(null);
        m_jbtProperties.setPreferredSize(null);
        m_jbtAssignTo.setMinimumSize(null);
        m_jbtAssignTo.setPreferredSize(null);
        m_jbtBrowse.setMinimumSize(null);
        m_jbtBrowse.setPreferredSize(null);
        m_jbtManageAppliance.setMinimumSize(null);
        m_jbtManageAppliance.setPreferredSize(null);

        int nSelectedRows[] = jTableUnitList.getSelectedRows();
        AbstractTableModelUnitList modelUnitList = (AbstractTableModelUnitList) jTableUnitList.getModel();
        // The array length always equals the selection count, which the switch tests. A row the
        // model rejects is stored as null.
        UnitInfo[] uiSelectedUnits = new UnitInfo[nSelectedRows.length];

        for( int i = 0; i < uiSelectedUnits.length; ++i )
        {
            try
            {
                uiSelectedUnits[i] = modelUnitList.getRow(nSelectedRows[i]);
            }
            catch( ExceptionInvalidArgument ex )
            {
                uiSelectedUnits[i] = null;
            }
        }

        // Views 1 and 2 show one kind of unit. Views 3 and 4 decide per selected unit whether it
        // is an appliance. Any other view leaves the panel empty.
        switch( m_nSelectedView )
        {
            case 1:
            {
                jPanelTaskButtons.add( m_jbtNewAppliance, null );

                if( ( uiSelectedUnits.length == 1 ) )
                {
                    jPanelTaskButtons.add( m_jbtManageAppliance, null );
                    jPanelTaskButtons.add( m_jbtProperties, null );
                    jPanelTaskButtons.add( m_jbtAssignTo, null );
                }
                break;
            }
            case 2:
            {
                if( uiSelectedUnits.length == 1 )
                {
                    jPanelTaskButtons.add( m_jbtProperties, null );
                    jPanelTaskButtons.add( m_jbtAssignTo, null );

                    // Browse is offered only for a non-appliance whose browser URL is non-empty.
                    // m_szBrowserURL must not be null.
                    if( ( ! uiSelectedUnits[0].m_bIsAppliance )
                        && ( uiSelectedUnits[0].m_szBrowserURL.length() != 0 ) )
                    {
                        jPanelTaskButtons.add( m_jbtBrowse, null );
                    }

                    if( ! uiSelectedUnits[0].m_bIsAppliance )
                    {
                        addNmmSpecificTaskButtons( uiSelectedUnits[0].m_nID );
                    }
                }
                break;
            }
            case 3:
            case 4:
            {
                jPanelTaskButtons.add( m_jbtNewAppliance, null );

                if( uiSelectedUnits.length == 1 )
                {
                    if( uiSelectedUnits[0].m_bIsAppliance )
                    {
                        jPanelTaskButtons.add( m_jbtManageAppliance, null );
                    }

                    jPanelTaskButtons.add( m_jbtProperties, null );
                    jPanelTaskButtons.add( m_jbtAssignTo, null );

                    if( ( ! uiSelectedUnits[0].m_bIsAppliance )
                        && ( uiSelectedUnits[0].m_szBrowserURL.length() != 0 ) )
                    {
                        jPanelTaskButtons.add( m_jbtBrowse, null );
                    }

                    if( ! uiSelectedUnits[0].m_bIsAppliance )
                    {
                        addNmmSpecificTaskButtons( uiSelectedUnits[0].m_nID );
                    }
                }
                break;
            }
        }

        // Every button added above is enabled, including ones left disabled by earlier use.
        Component[] cButtons = jPanelTaskButtons.getComponents();
        for( int i = 0; i < cButtons.length; ++i )
        {
            cButtons[i].setEnabled( true );
        }

        // Equalize first, then size the panel, then invalidate both panels and validate the centre
        // so the new buttons are laid out and shown.
        ButtonPanel.equalize(jPanelTaskButtons);

        Dimension dim = getTaskButtonsPanelSize();
        jPanelTaskButtons.setPreferredSize(dim);
        jPanelTaskButtons.invalidate();
        jPanelUnitSelectorPane.invalidate();
        jPanelCenter.validate();
        jPanelCenter.repaint();
    }

    /**
     * Loads each cached NMM class by name and builds a fresh instance with this frame as its Frame
     * argument. It then calls getActionItems(int) through reflection. Each class needs a public
     * (Frame) constructor and a public getActionItems(int) returning ActionItem[].
     * m_aniNmmInfoCache must be non-null.
     */
    private void addNmmSpecificTaskButtons( int nServerID )
    {
        Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "getting actions from the NMMs for Server ID=" + nServerID );

        for( int x = 0; x < m_aniNmmInfoCache.length; ++x )
        {
            String szNmmClass = "";
            try
            {
                szNmmClass = m_aniNmmInfoCache[x].getNmmClass();
                Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "calling NMM="
                               + szNmmClass + " to get a list of actions" );
                Class clazzNmm = Class.forName( szNmmClass );
                Object objNmmInstance =
                    clazzNmm.getConstructor( new Class[]{Frame.class} )
                    .newInstance( new Object[]{this} );
                Class[] parmTypes = { Integer.TYPE };
                Method method = clazzNmm.getMethod( "getActionItems", parmTypes );
                int nTmp = nServerID;
                // Boxed because Method.invoke takes objects; it is unwrapped to match the
                // Integer.TYPE parameter.
                Object[] parms = { new Integer( nTmp ) };
                ActionItem[] aniTaskButton =
                    (ActionItem[])method.invoke( objNmmInstance, parms );

                Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "NMM=" + szNmmClass
                               + " returned " + aniTaskButton.length + "action(s)" );

                for( int k = 0; k < aniTaskButton.length; ++k )
                {
                    Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "creating task button="
                                   + aniTaskButton[k].getText() );
                    JButtonTask jbt = new JButtonTask();
                    jbt.setBackground( Color.white );
                    jbt.setForeground( Color.black );
                    jbt.setFont( new java.awt.Font( "Dialog", 0, 10 ) );
                    jbt.setBorder( null );
                    jbt.setBorderPainted( false );
                    jbt.setIcon( aniTaskButton[k].getIcon() );
                    jbt.setText( aniTaskButton[k].getText() );

                    jbt.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
                    jbt.setRequestFocusEnabled( false );

                    jbt.addActionListener( new AbstractActionTaskButton( aniTaskButton[k], nServerID) );
                    jPanelTaskButtons.add( jbt, null );
                }
            }
            catch( Exception e )
            {
                Trace.logInfo( "JFrameExplorer:addNmmSpecificTaskButtons", "Failed to get any action items for NMM class="
                               + szNmmClass + " " + "Server ID=" + nServerID );
            }
        }
    }

    /**
     * Posted with invokeLater so it may be called from any thread. The cursor changes after this
     * returns, not before.
     */
    final void showBusyCursor()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            }
        } );

    }

    final void showNormalCursor()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                    setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        } );
    }

    /**
     * The table is the drag source and the tree the drop target. Both allow move only. The final
     * true makes the drop target active at once.
     */
    private void initDragAndDrop()
    {
        m_dragSource = DragSource.getDefaultDragSource();
        m_dslDragSourceListener = new UnitListDragSourceListener();
        m_dglDragGestListener = new UnitListDragGestureListener();
        m_dglDragGestRecognizer = m_dragSource.createDefaultDragGestureRecognizer(jTableUnitList, m_nDragDropActions, m_dglDragGestListener);

        m_dtlDropTargetListener = new TreeGroupDropTargetListener();
        m_dropTarget = new DropTarget(jTreeGroups, m_nDragDropActions, m_dtlDropTargetListener, true );
    }

    /**
     * Posted to the event dispatch thread so worker threads can call it. The glass pane is shown
     * some time after return.
     */
    private void disableJFrameExplorer()
    {
        final Component glassPane = this.getGlassPane();


        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                glassPane.setVisible(true);
            }
        } );
    }

    private void enableJFrameExplorer()
    {
        final Component glassPane = this.getGlassPane();


        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                glassPane.setVisible(false);
            }
        } );
    }

    /**
     * Null or non-JComponent arguments are ignored. On the event dispatch thread focus is taken at
     * once; elsewhere it is posted.
     */
    private void grabFocusSafely( final Object compFocus )
    {
        if( ( compFocus == null )
            || ( ! ( compFocus instanceof JComponent ) ) )
        {
            return;
        }

        if( SwingUtilities.isEventDispatchThread() )
        {
            ((JComponent)compFocus).grabFocus();
        }
        else
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    ((JComponent)compFocus).grabFocus();
                }
            } );
        }
    }

    /**
     * Maps a tree node type to the matching unit query. A null node or an unknown type gives an
     * empty array, never null. Types 8 and 13 both return all units. Types 3 and 6 filter by the
     * node name, while 2 and 5 pass an empty filter.
     */
    private UnitInfo[] getUnitListByNodeType( GspTreeNodeInfo gsptni )
        throws ExceptionRequestFailed
    {
        if( gsptni == null )
        {
            return new UnitInfo[0];
        }

        UnitInfo[] auiRet = null;

        switch( gsptni.getType() )
        {
            case 2:
            {
                auiRet = UnitsDb.getApplianceList( "" );
                break;
            }
            case 3:
            {
                auiRet = UnitsDb.getApplianceList( gsptni.getName() );
                break;
            }

            case 5:
            {
                auiRet = UnitsDb.getServerList( "" );
                break;
            }
            case 6:
            {
                auiRet = UnitsDb.getServerList( gsptni.getName() );
                break;
            }
            case 8:
            {
                auiRet = UnitsDb.getAllUnits();
                break;
            }
            case 10:
            {
                auiRet = UnitsDb.getCustomField1Units(( String )gsptni.getValue( "Custom Field 1 Value" ) );
                break;
            }
            case 11:
            {
                auiRet = UnitsDb.getCustomField2Units(( String )gsptni.getValue( "Custom Field 1 Value" ), gsptni.getName());
                break;
            }
            case 13:
            {
                auiRet = UnitsDb.getAllUnits();
                break;
            }
            case 14:
            {
                auiRet = UnitsDb.getUnitsInFolder((String)gsptni.getValue( "FOLDER ID" ));
                break;
            }
            default:
            {
                auiRet = new UnitInfo[0];
            }
        }

        return auiRet;
    }

    /**
     * Gives the table header type for a node. Every type handled in getUnitListByNodeType has an
     * entry here, so keep the two switches in step. A null node or unknown type gives 0.
     */
    private int getColumnHeaderTypeByNodeType( GspTreeNodeInfo gsptni )
    {
        if( gsptni == null )
        {
            return 0;
        }

        int nRet = 0;

        switch( gsptni.getType() )
        {
            case 2:
            case 5:
            case 8:
            case 13:
            case 14:
            {
                nRet = 1;
                break;
            }
            case 3:
            case 6:
            {
                nRet = 2;
                break;
            }
            case 10:
            {
                nRet = 3;
                break;
            }
            case 11:
            {
                nRet = 4;
                break;
            }
            default:
            {
            }
        }

        return nRet;
    }

    /**
     * Valid only while the group tree is hidden and the view is 1 or 2. Any other state throws
     * rather than returning an empty list.
     */
    private UnitInfo[] getUnitListByView()
        throws ExceptionRequestFailed
    {
        if( jPanelGroupSelectorPane.isVisible() )
        {
            Trace.logError( "JFrameExplorer:getUnitListByView",
                            "Invalid call to this function since the tree is visible" );
            throw new ExceptionRequestFailed();
        }

        UnitInfo[] auiRet = null;
        switch( m_nSelectedView )
        {
            case 1:
            {
                auiRet = UnitsDb.getApplianceList( "" );
                break;
            }
            case 2:
            {
                auiRet = UnitsDb.getServerList( "" );
                break;
            }
            default:
            {
                Trace.logError( "JFrameExplorer:getUnitListByView",
                                "Invalid view for this function, the view must be Appliances or Servers" );
                throw new ExceptionRequestFailed();
            }
        }

        return auiRet;
    }

    private UnitInfo[] getCurrentUnitList()
        throws ExceptionRequestFailed
    {
        // A visible Clear Results button takes precedence: the stored search string is run again
        // on the selected view, whatever the tree or view shows.
        if( jButtonClearResults.isVisible() )
        {
            return executeDBaseSearchOnSelectedView( m_szSearchString );
        }
        else
        {
            if( ! jPanelGroupSelectorPane.isVisible() )
            {
                return getUnitListByView();
            }

            return getUnitListByNodeType( getSelectedTreeNodeInfo() );
        }
    }

    /**
     * A drop is accepted only over a tree node that carries a GspTreeNodeInfo, and only in views 3
     * and 4. Each of those views excludes its own node types. dte must be a DropTargetDragEvent or
     * a DropTargetDropEvent, since the else branch casts to the latter.
     */
    public boolean isValidDragAndDrop( DropTargetEvent dte )
    {
        DropTargetContext  dropTargetContext = dte.getDropTargetContext();
        JTree tree = null;
        GspTreeNodeInfo gsptni = null;
        Point loc = null;

        java.awt.Component comp = dropTargetContext.getComponent();

        if( ! ( comp instanceof javax.swing.JTree) )
        {
            return false;
        }

        tree = (JTree)comp;

        if( dte instanceof DropTargetDragEvent )
        {
            loc = ((DropTargetDragEvent)dte).getLocation();
        }
        else
        {
            loc = ((DropTargetDropEvent)dte).getLocation();
        }

        gsptni = getTreeNodeByLoc( tree, loc );
        if( gsptni == null )
        {
            return false;
        }
        else
        {
            // drops are only accepted in views 3 and 4
            switch( m_nSelectedView )
            {
                case 3:
                {
                    if( ( gsptni.getType() == 10 )
                        || ( gsptni.getType() == 7 )
                        || ( gsptni.getType() == 8 ) )
                    {
                        return false;
                    }
                    break;
                }
                case 4:
                {
                    if( ( gsptni.getType() == 12 )
                        || ( gsptni.getType() == 13 ) )
                    {
                        return false;
                    }
                    break;
                }
                default:
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns null for a null path, a null last component, or a user object that is not a
     * GspTreeNodeInfo. The last component must be a DefaultMutableTreeNode or the cast throws.
     */
    private GspTreeNodeInfo getTreeNodeByPath( TreePath path )
    {
        DefaultMutableTreeNode com = null;
        Object temp = null;

        if( path == null )
        {
            return null;
        }

        com = (DefaultMutableTreeNode)path.getLastPathComponent();
        if( com == null )
        {
            return null;
        }
        temp = com.getUserObject();
        if( ( temp != null )
            && ( temp instanceof GspTreeNodeInfo ) )
        {
            return (GspTreeNodeInfo)temp;
        }

        return null;
    }


    private GspTreeNodeInfo getTreeNodeByLoc( JTree jtree, Point loc )
    {
        TreePath path = null;

        path = jtree.getPathForLocation( loc.x, loc.y );
        if( path == null )
        {
            return null;
        }

        return getTreeNodeByPath( path );
    }

    /**
     * Builds the no-drop drag image: the column-0 cell of the dragged row, drawn translucent, with
     * the no-drop icon behind it. The renderer must be a JLabel with an icon and String text.
     * Width is icon width + 2 × icon-text gap + text width, e.g. 16 + 2×4 + 100 = 124 px. Height
     * is cell height plus the no-drop icon height.
     */
    private void createNoDropBufImage( int initialDragRow, Rectangle cellRectangle, Point relative )
    {
        FontMetrics fontmetrics = null;
        ImageIcon icon = new ImageIcon( m_urlNoDrop64 );
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();
        RectangularShape r1 = null;
        Graphics graf = null;
        int imageWidth = 0;
        int imageHeight = (int)cellRectangle.getHeight();

        JLabel label = (JLabel)jTableUnitList.getCellRenderer( initialDragRow, 0 ).getTableCellRendererComponent( jTableUnitList, jTableUnitList.getValueAt( initialDragRow, 0 ), false, false, initialDragRow, 0 );
        fontmetrics = label.getFontMetrics( label.getFont() );
        graf = label.getGraphics();
        r1 = fontmetrics.getStringBounds( (String)label.getText(), graf );

        imageWidth = label.getIcon().getIconWidth()
                     + (int)( label.getIconTextGap() * 2 )
                     + (int) ( r1.getWidth() );

        // The renderer has no size of its own until set, and paint needs one.
        label.setSize( imageWidth, imageHeight );

        m_biNoDrop = new BufferedImage( imageWidth, imageHeight + iconHeight, BufferedImage.TYPE_INT_ARGB_PRE );
        Graphics2D g2 = m_biNoDrop.createGraphics();
        // SRC at 0.70 writes the label pixels at 70% opacity in place of the transparent
        // background.
        g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC,
                         0.70f ) );

        label.paint( g2 );
        // DST_OVER puts the icon underneath, so it shows only where the label left pixels
        // uncovered.
        g2.setComposite( AlphaComposite.getInstance( AlphaComposite.DST_OVER,
                         1.0f ) );

        // Icon top is half the renderer icon height minus 8, e.g. 16 / 2 − 8 = 0.
        icon.paintIcon( null, g2, 0, label.getIcon().getIconHeight() / 2
                        - m_nPixelsOffsetNoDrop );

        g2.dispose();
    }

    /**
     * Same image as createNoDropBufImage but without the icon. The height still adds the icon
     * height, so the lower band stays transparent.
     */
    private void createDropBufImage( int initialDragRow, Rectangle cellRectangle, Point relative )
    {
        FontMetrics fontmetrics = null;
        ImageIcon icon = new ImageIcon( m_urlNoDrop64 );
        int iconHeight = icon.getIconHeight();
        RectangularShape r1 = null;
        Graphics graf = null;
        int imageWidth = 0;
        int imageHeight = ( int )cellRectangle.getHeight();

        JLabel label = ( JLabel )jTableUnitList.getCellRenderer( initialDragRow, 0 ).getTableCellRendererComponent( jTableUnitList, jTableUnitList.getValueAt( initialDragRow, 0 ), false, false, initialDragRow, 0 );
        fontmetrics = label.getFontMetrics( label.getFont() );
        graf = label.getGraphics();
        r1 = fontmetrics.getStringBounds( ( String )label.getText(), graf );

        imageWidth = label.getIcon().getIconWidth() + ( int )( label.getIconTextGap() * 2 ) + ( int )( r1.getWidth() );

        label.setSize( imageWidth, imageHeight );

        m_biDrop = new BufferedImage( imageWidth, imageHeight + iconHeight, BufferedImage.TYPE_INT_ARGB_PRE );
        Graphics2D g2 = m_biDrop.createGraphics();
        g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC, 0.70f ) );

        label.paint( g2 );

        g2.dispose();
    }

    /**
     * Repaints the tree at once to erase the last drawn image, then draws the image with its
     * top-left 8 px up and left of the pointer. For example, pointer (100, 50) gives (92, 42).
     * Drawing through getGraphics is not kept, so this must run on every drag-over.
     */
    private void updateNoDropBufImage( Point loc )
    {
        ImageIcon icon = new ImageIcon( m_urlNoDrop64 );
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();

        Graphics2D g2 = (Graphics2D)jTreeGroups.getGraphics();
        jTreeGroups.paintImmediately( jTreeGroups.getBounds() );

        m_r2dNoDrop.setRect( loc.x - m_nPixelsOffsetNoDrop,
                             loc.y - m_nPixelsOffsetNoDrop,
                             m_biNoDrop.getWidth(), m_biNoDrop.getHeight() );

        g2.drawImage( m_biNoDrop, AffineTransform.getTranslateInstance( m_r2dNoDrop.getX(), m_r2dNoDrop.getY() ), null );

        g2.dispose();
    }

    private void updateDropBufImage( Point loc )
    {
        ImageIcon icon = new ImageIcon( m_urlNoDrop64 );
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();

        Graphics2D g2 = ( Graphics2D )jTreeGroups.getGraphics();
        jTreeGroups.paintImmediately( jTreeGroups.getBounds() );

        m_r2dDrop.setRect( loc.x - m_nPixelsOffsetNoDrop, loc.y - m_nPixelsOffsetNoDrop,
                           m_biDrop.getWidth(), m_biDrop.getHeight() );

        g2.drawImage( m_biDrop, AffineTransform.getTranslateInstance( m_r2dDrop.getX(), m_r2dDrop.getY() ),null );

        g2.dispose();
    }

    /**
     * Does nothing while no drag source context is stored.
     */
    private void updateDragCursor( Cursor cursor )
    {
        if( m_dscDragSourceContext != null )
        {
            m_dscDragSourceContext.setCursor( m_cursorDrag );
        }
    }


    /**
     * Picks a custom drag cursor sized near 64×64 with its hotspot at (13, 12) in image pixels. A
     * best-size width of 0 means custom cursors are not supported, and the default move-no-drop
     * cursor is returned. A best width under 64 uses the small icon; otherwise the large one is
     * used. The cursor name is the URL file part.
     */
    private Cursor getCustomCursorFromIcon( URL smallIcon,
                                            URL largeIcon )
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dimBestcursorSize = null;
        Image cursorImage = null;
        Cursor cs = null;
        Point point = new Point( 13, 12 );
        String name = "DragCursor";

        cursorImage = null;
        dimBestcursorSize = toolkit.getBestCursorSize( 64, 64 );
        cs = DragSource.DefaultMoveNoDrop;

        if( dimBestcursorSize.getWidth() != 0 )
        {
            if( dimBestcursorSize.getWidth() < 64 )
            {
                cursorImage = new ImageIcon( smallIcon ).getImage();
                cs = toolkit.createCustomCursor( cursorImage, point, smallIcon.getFile() );

            }
            else
            {
                cursorImage = new ImageIcon( largeIcon ).getImage();
                cs = toolkit.createCustomCursor( cursorImage, point, largeIcon.getFile() );
            }
        }

        return cs;
    }
}
