package com.valtarex.video;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * One tab of the macro groups dialog: every macro with a check box that says whether it belongs
 * to the group. Changes reach the group only through saveChanges.
 */
class JPanelMacroGroup extends JPanel
{
    private KeyboardMacroGroup m_macroGroup;
    private JCheckBox[]        m_checkBoxes;
    private boolean            m_bChanged = false;

    public JPanelMacroGroup(KeyboardMacroGroup macroGroup, String[] szMacros, final JDialogMacroGroups dlgParent)
    {
        super(new BorderLayout());
        m_macroGroup = macroGroup;
        JPanel panelMacros = new JPanel(new GridLayout(0, 1));
        m_checkBoxes = new JCheckBox[szMacros.length];
        for (int i = 0; i < szMacros.length; i++)
        {
            m_checkBoxes[i] = new JCheckBox(szMacros[i], macroGroup.isMacroInGroup(szMacros[i]));
            m_checkBoxes[i].addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_bChanged = true;
                    dlgParent.setApplyButtonEnabled();
                }
            });
            panelMacros.add(m_checkBoxes[i]);
        }
        add(new JScrollPane(panelMacros), BorderLayout.CENTER);
    }

    public boolean isGroupChanged()
    {
        return m_bChanged;
    }

    /**
     * Makes the group hold the checked macros, in the order listed.
     */
    public void saveChanges()
    {
        m_macroGroup.removeAllMacrosFromGroup();
        for (int i = 0; i < m_checkBoxes.length; i++)
        {
            if (m_checkBoxes[i].isSelected())
            {
                m_macroGroup.addMacroToGroup(m_checkBoxes[i].getText());
            }
        }
        m_bChanged = false;
    }

    public KeyboardMacroGroup getMacroGroup()
    {
        return m_macroGroup;
    }
}
