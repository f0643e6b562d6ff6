package com.valtarex.viewplus.nmm.ds;

import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel to indicate a critical error when loading the information for an
 * AMP panel.
 */
public class JPanelGenericErrorMessage extends JPanel {
    /** resource bundle for localized strings */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /** The label for the icon in the panel that indicates the error */
    JLabel m_jLabelWarningIcon = new JLabel();

    /** The label for the first line of the message in the panel */
    JLabel m_jLabelMsgLine1 = new JLabel();

    /** The label for the second line of the message in the panel */
    JLabel m_jLabelMsgLine2 = new JLabel();

    /** An icon that is used to represent an error */
    ImageIcon m_iiWarningIcon =
        new ImageIcon(DsNmmInterface.class.getResource("exclamation.gif"));

    /** Constructor. */
    public JPanelGenericErrorMessage() {
        // A failure here is only printed, so the constructor never throws, but the panel may be
        // left partly built.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        String szMessage =
            MessageFormat.format(res.getString("IDS_Generic_Error_Msg"),
                                 ViewPlusBranding.getApplianceName(true));

        m_jLabelMsgLine1.setText(szMessage);

        setLayout(gridBagLayout1);

        m_jLabelMsgLine2.setText(res.getString("IDS_Try_Again_Later"));
        m_jLabelWarningIcon.setIcon(m_iiWarningIcon);
        // A gridx of -1 is GridBagConstraints.RELATIVE. The three rows stack the icon, then line
        // 1, then line 2.
        add(m_jLabelWarningIcon,
            new GridBagConstraints(-1, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(12, 20, 0, 20), 0, 0));

        add(m_jLabelMsgLine1,
            new GridBagConstraints(-1, 1, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 20, 0, 20), 0, 0));

        // Only this last row has weighty 1.0, so it takes all extra height. With the NORTH anchor,
        // the message stays at the top.
        add(m_jLabelMsgLine2,
            new GridBagConstraints(-1, 2, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.NORTH,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 20, 0, 20), 0, 0));
    }
}
