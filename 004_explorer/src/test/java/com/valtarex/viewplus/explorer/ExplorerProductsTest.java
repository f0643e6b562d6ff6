/*
 * Tests the License Manager and the New Appliance wizard against products switched directly in
 * ProductsDb. Before each test, disableAll turns every product off and clears the TestNmm call
 * log, so tests sharing the one Explorer start from the same state. A test then enables what it
 * needs with setProduct. TestNmm is installed on the shared frame once, so the wizard tests can
 * check what was handed to it.
 */
package com.valtarex.viewplus.explorer;

import static com.valtarex.viewplus.explorer.ExplorerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools | License Manager and File | New | Appliance: both work from the products the licence
 * check has enabled. The check itself stays as it is: these tests make no key; a product is
 * enabled by the test's own setup, as an accepted licence would enable it.
 */
public class ExplorerProductsTest
{
    @BeforeClass
    public static void startExplorer() throws Exception
    {
        start();
        TestNmm.install(s_frame);
    }

    @AfterClass
    public static void stopExplorer() throws Exception
    {
        stop();
    }

    @Before
    public void disableAll() throws Exception
    {
        // Every product in the list is switched off, so a product enabled by an earlier test
        // cannot show up in this one.
        ProductInfo[] api = ProductsDb.getProductList();
        for (int n = 0; n < api.length; n++)
            setProduct(api[n].getID(), false);
        TestNmm.s_calls.clear();
    }

    /**
     * Sets both flags together, as the class comment says an accepted licence does.
     * ProductsDb.modify stores the changed record, which the dialogs read afterwards.
     */
    static void setProduct(int nID, boolean bEnabled) throws Exception
    {
        ProductInfo pi = ProductsDb.getProductInfo(nID);
        pi.setEnabled(bEnabled);
        pi.setAddAllowed(bEnabled);
        ProductsDb.modify(pi);
    }

    /**
     * Copies the list model's elements into a new list, in model order.
     */
    static List<Object> items(JList list)
    {
        List<Object> l = new ArrayList<Object>();
        ListModel m = list.getModel();
        for (int n = 0; n < m.getSize(); n++)
            l.add(m.getElementAt(n));
        return l;
    }

    @Test
    public void licenseManagerListsEnabledProductsAndDeletesTheirLicense() throws Exception
    {
        setProduct(1, true);
        clickMenu("Tools", "License Manager");
        JDialog dlg = dialog("License Manager");
        final JList list = find(dlg, JList.class).get(0);
        // With only product 1 enabled, the list must hold exactly one entry, its name.
        assertEquals(1, list.getModel().getSize());
        assertEquals(ProductsDb.getProductInfo(1).getName(), list.getModel().getElementAt(0));
        onEdt(new Runnable() { public void run() { list.setSelectedIndex(0); } });
        click(dlg, "Delete");
        // Answers the delete confirmation with option index 0. The list empties afterwards rather
        // than at once, hence the poll.
        answerMessage(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getModel().getSize() == 0;
            }
        });
        // Deleting the licence must clear both flags in the database, not just the list entry.
        ProductInfo pi = ProductsDb.getProductInfo(1);
        assertFalse(pi.isEnabled());
        assertFalse(pi.isAddAllowed());
        click(dlg, "Close");
    }

    @Test
    public void aWrongKeyIsRefusedAndEnablesNothing() throws Exception
    {
        clickMenu("Tools", "License Manager");
        JDialog dlg = dialog("License Manager");
        click(dlg, "Add");
        JDialog dlgAdd = dialog("Add License");
        List<JTextField> fields = find(dlgAdd, JTextField.class);
        // A key that does not match the given product code. It is refused with a message, and the
        // Add dialog stays open.
        type(fields.get(0), "2.1.1");
        type(fields.get(1), "0123456789ABCDEF0123456789ABCDEF01234567");
        click(dlgAdd, "OK");
        assertEquals("The Key Code does not match the Product Code.", answerMessage());
        assertTrue(dlgAdd.isShowing());
        click(dlgAdd, "Cancel");
        // Product 2 stays off and the manager's list stays empty, because disableAll left nothing
        // enabled.
        assertFalse(ProductsDb.getProductInfo(2).isEnabled());
        assertFalse(ProductsDb.getProductInfo(2).isAddAllowed());
        assertEquals(0, find(dlg, JList.class).get(0).getModel().getSize());
        click(dlg, "Close");
    }

    @Test
    public void newApplianceWizardOffersOnlyEnabledProductsAndHandsOnToThePlugin() throws Exception
    {
        setProduct(1, true);
        setProduct(2, true);
        // The name is kept so product 2 can be selected by value later.
        final String szName2 = ProductsDb.getProductInfo(2).getName();
        clickMenu("File", "New", BrandingInfo.getApplianceNameSingular());
        final JDialog dlg = dialog("Wizard");
        click(dlg, "Next >");
        // Index 1 of the wizard's lists is the product list. It fills after the first Next, so the
        // test waits for both enabled products, product 1 first.
        final JList products = find(dlg, JList.class).get(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return products.getModel().getSize() == 2;
            }
        });
        assertEquals(ProductsDb.getProductInfo(1).getName(), products.getModel().getElementAt(0));
        assertEquals(szName2, products.getModel().getElementAt(1));
        // With product 2 selected, Next hands on to the plug-in: TestNmm records
        // "newApplianceWizard 2" and the wizard closes.
        onEdt(new Runnable() { public void run() { products.setSelectedValue(szName2, false); } });
        click(dlg, "Next >");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TestNmm.calls().contains("newApplianceWizard 2") && !dlg.isShowing();
            }
        });
    }

    @Test
    public void newApplianceWizardWithNoProductEnabledSaysSo() throws Exception
    {
        // With every product off, the list is empty and Next gives a message; after Cancel, the
        // plug-in must have received no call at all.
        clickMenu("File", "New", BrandingInfo.getApplianceNameSingular());
        JDialog dlg = dialog("Wizard");
        click(dlg, "Next >");
        assertEquals(0, find(dlg, JList.class).get(1).getModel().getSize());
        click(dlg, "Next >");
        assertEquals("Please select a vendor.", answerMessage());
        click(dlg, "Cancel");
        assertTrue(TestNmm.calls().isEmpty());
    }
}
