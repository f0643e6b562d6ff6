/*
 * Tests drive a modal JDialogWizard on the Swing event thread. The test builds a welcome page, two
 * interior pages and a completion page, then shows the dialog from a queued event. It clicks Next,
 * Next, Back, Back and Cancel, finding each button by its text from the resource bundle. The pages
 * pass a value through putValue and getValue and go back through getPreviousPageID. Helpers search
 * the component tree recursively and check which card of the CardLayout is visible.
 */
package com.valtarex.lib.gui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The wizard's page history and shared values, through the welcome, interior and
 * completion pages as the discover and add-appliance wizards join them.
 */
public class JDialogWizardTest {

    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.wizards.Res");

    /** A page like the address-range page: it stores its value on Next. Like the program's
     *  interior pages, the test pages enable Back, Next and Cancel (11) when shown. */
    static class RangePage extends JPanel implements InterfaceWizardPanel {
        final JDialogWizard m_wizard;
        RangePage(JDialogWizard wizard) { m_wizard = wizard; }
        public String getTitle() { return "Wizard"; }
        /**
         * The page IDs form a chain: the welcome page is added with next page 2, this page's
         * onNext returns 3 (ReadPage), and ReadPage's onNext returns 4 (the completion page).
         */
        public int getID() { return 2; }
        public void onInit() {}
        public void onSetActive() { m_wizard.setWizardButtons(11); }
        /**
         * The value is stored as the wizard leaves this page, so ReadPage can find it when it
         * becomes active.
         */
        public int onNext() { m_wizard.putValue("FromAddress", Long.valueOf(42)); return 3; }
        /**
         * Back goes to the page the wizard recorded as previous, not to a fixed ID; this is what
         * the Back, Back walk in the test checks.
         */
        public int onBack() { return m_wizard.getPreviousPageID(); }
        public boolean onFinish() { return true; }
        public void onDestroy() {}
    }

    /** A page that reads the previous page's value when it is shown. */
    static class ReadPage extends JPanel implements InterfaceWizardPanel {
        final JDialogWizard m_wizard;
        /**
         * Holds what the page read, so the test can check it after the page has been shown.
         */
        Object m_oRead;
        ReadPage(JDialogWizard wizard) { m_wizard = wizard; }
        public String getTitle() { return "Wizard"; }
        public int getID() { return 3; }
        public void onInit() {}
        public void onSetActive() { m_oRead = m_wizard.getValue("FromAddress"); m_wizard.setWizardButtons(11); }
        public int onNext() { return 4; }
        public int onBack() { return m_wizard.getPreviousPageID(); }
        public boolean onFinish() { return true; }
        public void onDestroy() {}
    }

    private JFrame m_frame;
    private JDialogWizard m_wizard;

    @Before
    public void createFrame() {
        m_frame = new JFrame();
    }

    @After
    public void dispose() throws Exception {
        // Disposes on the event thread, the wizard before its owner frame; m_wizard is null if
        // setup failed before it was created.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (m_wizard != null) {
                    m_wizard.dispose();
                }
                m_frame.dispose();
            }
        });
    }

    /**
     * Depth-first search that returns the first AbstractButton whose text equals szText, or null;
     * click and the Back check use the result without a null check, so a missing label fails with
     * a NullPointerException.
     */
    private static AbstractButton findButton(Container c, String szText) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && szText.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, szText);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Same pre-order search as findButton, but matching by class: each child is tested before its
     * own subtree is searched.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Runs on the event thread, after what the pages queued there has run. */
    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        // Only one extra round is waited for, so events queued by those queued events may still be
        // pending.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }

    private void click(final String szKey) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                AbstractButton b = findButton(m_wizard.getContentPane(), res.getString(szKey));
                // A disabled button ignores doClick, so this check makes a click on it fail the
                // test instead of being silently ignored.
                assertTrue(szKey + " enabled", b.isEnabled());
                b.doClick();
            }
        });
    }

    /**
     * Walks up from the page to the card, the ancestor whose parent uses CardLayout; CardLayout
     * keeps only the current card visible. A page with no such ancestor reaches a null parent and
     * throws.
     */
    private static boolean shown(Component page) {
        Component card = page;
        while (!(card.getParent().getLayout() instanceof java.awt.CardLayout)) {
            card = card.getParent();
        }
        return card.isVisible();
    }

    @Test
    public void nextNextBackBackFollowsTheHistoryAndPassesValues() throws Exception {
        // One-element arrays let the anonymous Runnable hand the pages it creates back to the test
        // for later assertions.
        final RangePage[] range = new RangePage[1];
        final ReadPage[] read = new ReadPage[1];
        onEdt(new Runnable() {
            public void run() {
                try {
                    m_wizard = new JDialogWizard(m_frame);
                    m_wizard.addWelcomePage(1, 2, "Wizard", "Welcome", "Intro", null);
                    range[0] = new RangePage(m_wizard);
                    m_wizard.addInteriorPage("Range", "Enter the range", null, range[0]);
                    read[0] = new ReadPage(m_wizard);
                    m_wizard.addInteriorPage("Searching", "Searching", null, read[0]);
                    m_wizard.putValue("FinishHeader", "Done");
                    m_wizard.addCompletionPage(4, "Wizard", null);
                    m_wizard.pack();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // modal: shown from a queued event, the test then drives it on the event thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // setVisible on a modal dialog blocks until the dialog closes, so it runs from a
                // queued event; Swing keeps dispatching events while the dialog is modal, so the
                // later onEdt calls still run.
                m_wizard.setVisible(true);
            }
        });
        // Waits for the queued setVisible to run, so the dialog's content exists before it is
        // searched.
        onEdt(new Runnable() { public void run() {} });
        final JPanelWelcome welcome = find(m_wizard.getContentPane(), JPanelWelcome.class);
        assertTrue(shown(welcome));
        // On the welcome page there is no history, so Back starts out disabled.
        assertFalse(findButton(m_wizard.getContentPane(), res.getString("IDS_Back")).isEnabled());

        click("IDS_Next");
        assertTrue(shown(range[0]));
        click("IDS_Next");
        assertTrue(shown(read[0]));
        // The value 42 that RangePage.onNext stored is what ReadPage read in onSetActive.
        assertEquals(Long.valueOf(42), read[0].m_oRead);
        click("IDS_Back");
        assertTrue(shown(range[0]));
        click("IDS_Back");
        assertTrue(shown(welcome));
        // After two Backs the history is empty, which getPreviousPageID reports as -1.
        assertEquals(-1, m_wizard.getPreviousPageID());
        assertEquals(null, m_wizard.getValue("ErrorComponent"));

        click("IDS_Cancel");
        // Cancel closes the dialog, which also ends the blocked setVisible call in the queued
        // event.
        assertFalse(m_wizard.isVisible());
    }
}
