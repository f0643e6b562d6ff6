/*
 * Drives Tools | Options on the one Explorer started for the class. It picks the non-default start
 * view and browser, sets a browser path, and edits the first custom field's labels. It then checks
 * the result three ways: in OptionsDb and CustomFieldLabelsDb, in the View menu item, and by
 * reopening the dialog. The first asserts need a database where both default radio buttons are
 * still selected.
 */
package com.valtarex.viewplus.explorer;

import static com.valtarex.viewplus.explorer.ExplorerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.viewplus.services.CustomFieldLabelsDb;
import com.valtarex.viewplus.services.OptionsDb;

import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools | Options: the startup view, the browser and the custom field labels are saved, and a
 * changed label is shown by the Explorer.
 */
public class ExplorerOptionsTest
{
    @BeforeClass
    public static void startExplorer() throws Exception
    {
        start();
    }

    @AfterClass
    public static void stopExplorer() throws Exception
    {
        stop();
    }

    /**
     * Casts whatever button carries that text, so text naming any other kind of button fails with
     * ClassCastException.
     */
    static JRadioButton radio(JDialog dlg, String szText)
    {
        return (JRadioButton)button(dlg, szText);
    }

    @Test
    public void optionsAreSavedAndTheNewLabelIsShown() throws Exception
    {
        clickMenu("Tools", "Options");
        final JDialog dlg = dialog("Options");
        assertTrue(radio(dlg, "Use the default view").isSelected());
        assertTrue(radio(dlg, "Use the default browser").isSelected());
        // Choosing the alternative radios makes the dialog save the combo and path values, and
        // both enabled flags then read false.
        click(dlg, "Always start in:");
        click(dlg, "Use this browser:");
        // The selections are made inside onEdt because they change Swing components. Combo index 1
        // is the view that later reads back as BrandingInfo.getServerNamePlural().
        onEdt(new Runnable() {
            public void run() {
                find(dlg, JComboBox.class).get(0).setSelectedIndex(1);
                find(dlg, JTextField.class).get(0).setText("/usr/bin/firefox");
                // Row 0 of the labels table is the row Modify edits. Column 2 shows its plural,
                // and CustomFieldLabelsDb stores it as field 1.
                find(dlg, JTable.class).get(0).setRowSelectionInterval(0, 0);
            }
        });
        click(dlg, "Modify...");
        JDialog dlgLabel = dialog("Modify Custom Field");
        type(find(dlgLabel, JTextField.class).get(0), "Building");
        type(find(dlgLabel, JTextField.class).get(1), "Buildings");
        click(dlgLabel, "OK");
        assertEquals("Buildings", find(dlg, JTable.class).get(0).getValueAt(0, 2));
        click(dlg, "OK");

        // These values are read straight from the databases after OK, not from the dialog.
        assertFalse(OptionsDb.getBooleanValue("ExplorerDefaultViewEnabled"));
        assertEquals(BrandingInfo.getServerNamePlural(), OptionsDb.getStringValue("ExplorerSelectedView"));
        assertFalse(OptionsDb.getBooleanValue("ExplorerBrowserEnabled"));
        assertEquals("/usr/bin/firefox", OptionsDb.getStringValue("ExplorerBrowserPath"));
        assertEquals("Building", CustomFieldLabelsDb.getSingular(1));
        assertEquals("Buildings", CustomFieldLabelsDb.getPlural(1));
        // the labels event renames the custom field view in the View menu
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polled rather than read once, because the menu text changes only when the labels
                // event is handled.
                return "Buildings".equals(s_frame.jRadioButtonMenuItemViewCF1.getText());
            }
        });

        // A second dialog shows that the saved values are loaded again, not only written.
        clickMenu("Tools", "Options");
        JDialog dlg2 = dialog("Options");
        assertTrue(radio(dlg2, "Always start in:").isSelected());
        assertEquals(BrandingInfo.getServerNamePlural(), find(dlg2, JComboBox.class).get(0).getSelectedItem());
        assertEquals("/usr/bin/firefox", find(dlg2, JTextField.class).get(0).getText());
        click(dlg2, "Cancel");
    }
}
