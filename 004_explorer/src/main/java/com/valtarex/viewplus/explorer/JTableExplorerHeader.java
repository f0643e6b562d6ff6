package com.valtarex.viewplus.explorer;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * The column header of the Explorer's unit list. Sorting by a column click and the sort arrows
 * come from AbstractTableModelUnitList, which installs its own header renderer and mouse listener.
 */
public class JTableExplorerHeader extends JTableHeader
{
    public JTableExplorerHeader(TableColumnModel tcm)
    {
        super(tcm);
    }
}
