/*
 * Couples a JPanelDsAmpPanel with a TreePath. The constructor stores both as given, and the
 * getters return those same references.
 */
package com.valtarex.viewplus.nmm.ds;

import javax.swing.tree.TreePath;

class PanelTreePathPair
{
    PanelTreePathPair(JPanelDsAmpPanel jPanel, TreePath treePath)
    {
        m_jPanel = jPanel;
        m_treePath = treePath;
    }

    JPanelDsAmpPanel getPanel()
    {
        return m_jPanel;
    }

    TreePath getTreePath()
    {
        return m_treePath;
    }

    JPanelDsAmpPanel m_jPanel;
    TreePath m_treePath;
}
