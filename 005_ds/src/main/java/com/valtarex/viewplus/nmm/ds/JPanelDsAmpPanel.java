package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.panels.EventTrappingPanel;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.InterfaceAmpPanel;

import java.awt.Container;
import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** 
 *  Base AMP panel implementation for DS appliances.
 */
public class JPanelDsAmpPanel extends EventTrappingPanel implements InterfaceAmpPanel, InterfaceSnmpClient {
    /** resource bundle for localized strings */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    /** Panel state unitialized */
    public static final int  UNINITIALIZED =  101;
    /** Panel is currently loading data */
    public static final int         LOADING =  102;
    /** Panel is ready */
    public static final int           READY =  103;
    /** Panel has been destroyed */
    public static final int       DESTROYED =  104;

    /** The trace context to be used when logging traces for the DS AMP panel */
    public static final String TRACE_CONTEXT = "DS AMP panel";

    /** ASCII NUL */
    public static int ASCII_NUL   = 0x00;
    /** ASCII BEL */
    public static int ASCII_BEL   = 0x07;
    /** ASCII BS */
    public static int ASCII_BS    = 0x08;
    /** ASCII HT*/
    public static int ASCII_HT    = 0x09;
    /** ASCII line feed */
    public static int ASCII_LF    = 0x0A;
    /** ASCII vertical tab */
    public static int ASCII_VT    = 0x0B;
    /** ASCII form feed */
    public static int ASCII_FF    = 0x0C;
    /** ASCII carriage return */
    public static int ASCII_CR    = 0x0D;
    /** ASCII space */
    public static int ASCII_SPACE = 0x20;
    /** ASCII tilde */
    public static int ASCII_TILDE = 0x7E;

    /** The next panel ID, used for constructing panel keys */
    protected static int m_nNextPanelId = 1;

    /** Flag indicating whether the panel has been modified */
    protected boolean m_bIsModified = false;

    /** The current state of the panel as defined in the constants for this class */
    protected int m_nState = UNINITIALIZED;

    /** The frame that owns this AMP panel */
    protected JFrameDsAmp m_jfdaParentFrame;

    /** String containing the help key associated with this panel */
    protected String m_szHelpKey;

    /** String containing this panel's key */
    protected String m_szPanelKey;

    /** String containing this panel's title */
    protected String m_szTitle;

    /** String containing this panel's label shown in the JTree */
    protected String m_szLabel;

    /** String containing this panel's detailed description */
    protected String m_szDescription;

    /** String containing this panel's logging context label */
    protected String m_szLoggingContextLabel;

    /** The last valid main default content pane from this panel */
    protected Container m_jpDefaultContentPane;

    /** Panel to show for error conditions */
    protected JPanel m_jpErrorPanel;

    /** Defines the error status that will be checked for when displaying the error content pane */
    protected int m_nErrorStatus;

    /** Defines the label for the panel where the error occurred */
    protected String m_szErrorLabel;

    /** Creates a new panel with default values */
    public JPanelDsAmpPanel() {
        super();

        m_szHelpKey = "NO_HELP_AVAILABLE";
        // This static counter is shared by all panels, so each one gets its own key:
        // "ds_amp_panel_1", "ds_amp_panel_2" and so on.
        m_szPanelKey = "ds_amp_panel_" + m_nNextPanelId++;
        m_szTitle = "No title defined";
        m_szLabel = "No label defined";
        m_szDescription = "No description defined";
        // The default content pane is saved so that onSetActive can put it back after
        // showErrorPane has swapped in an error panel.
        m_jpDefaultContentPane = getContentPane();
        m_jpDefaultContentPane.setVisible(true);

        m_szLoggingContextLabel = TRACE_CONTEXT;
    }

    public JPanelDsAmpPanel(JFrameDsAmp jfdaParentFrame, String szLabel, String szTitle,
            String szDescription, String szHelpKey) {

        m_jpDefaultContentPane = getContentPane();
        m_jpDefaultContentPane.setVisible(true);

        // Both constructors draw from the same counter, so keys stay unique whichever constructor
        // is used.
        m_szPanelKey = "ds_amp_panel_" + m_nNextPanelId++;
        m_jfdaParentFrame = jfdaParentFrame;
        m_szLabel = szLabel;
        m_szTitle = szTitle;
        m_szDescription = szDescription;
        m_szHelpKey = szHelpKey;

        // This must come after m_szTitle is set, because the context label is built from the
        // title. A title of "Network" gives "DS AMP panel:Network".
        m_szLoggingContextLabel = TRACE_CONTEXT + ":" + getPanelTitle();
    }

    protected boolean initialize() {
        return true;
    }

    /* Indicates whether or not the panel has been modified */
    public boolean isModified() {
        return m_bIsModified;
    }

    public JFrame getParentFrame() {
        return m_jfdaParentFrame;
    }

    public String getPanelKey() {
        return m_szPanelKey;
    }

    public String getPanelLabel() {
        return m_szLabel;
    }

    public String getPanelTitle() {
        return m_szTitle;
    }

    public String getPanelDescription() {
        return m_szDescription;
    }

    public boolean onInit() {
        return true;
    }

    public boolean onSetActive() {
        logInfo("onSetActive() was called.");

        // Restore the default content pane if the error pane is being displayed
        if(m_jpErrorPanel != null) {
            setContentPane(m_jpDefaultContentPane);
        }

        // Loading starts only from UNINITIALIZED. The state is set to LOADING before the thread
        // starts, so activating the panel again during a load does not start a second thread. A
        // READY panel is not reloaded here.
        if(m_nState == UNINITIALIZED) {
            m_nState = LOADING;
            new ThreadedInitialize(this, "DS AMP Initialize - " + getPanelLabel()).start();
        }
        return true;
    }

    public void onCancel() {
        logInfo("onCancel() was called.");
    }

    public String getHelpID() {
        return m_szHelpKey;
    }

    public void onDestroy() {
        logInfo("onDestroy() was called.");
        m_nState = DESTROYED;
    }

    public boolean onKillActive() {
        logInfo("onKillActive() was called.");
        return false;
    }

    public boolean onOK() {
        // The modified flag is cleared only when applyValues succeeds. The base applyValues always
        // shows a message and returns false, so subclasses that store values must override it.
        boolean bOk = applyValues();
        if(bOk){
            m_bIsModified = false;
        }
        return bOk;
    }

    public boolean onApply() {
        boolean bOk = applyValues();
        if(bOk){
            m_bIsModified = false;
        }
        return bOk;
    }

    protected boolean applyValues() {
        Message.show(this, "Storing of values has not been implemented for this panel.");
        return false;
    }

    public String toString() {
        return getPanelLabel();
    }

    /**  Validates the contents of a JTextField for an IpAddress. 
     *
     *   @param jtfToValidate      JTextField with String to validate
     *   @param jlLabel            JLabel with string to use for label name in error message
     *   @param bIsAddressZeroAllowed  indicates whether 0.0.0.0 is an allowed ip address
     *  
     *   @throws ExceptionInvalidArgument thrown when the field is empty, the ip address is not valid,
     *           is a loopback address, or is 0.0.0.0 when that is not allowed
     */
    public static void validateIpAddress(JTextField jtfToValidate, JLabel jlLabel, boolean bIsAddressZeroAllowed)
        throws ExceptionInvalidArgument
    {
        // The text is trimmed, so a field holding only spaces counts as empty.
        String szIpAddress = jtfToValidate.getText().trim();

        // The checks run in order: empty, invalid, loopback, then 0.0.0.0. Each one moves focus to
        // the field before throwing, so the caller only has to show the message. Empty and invalid
        // input share one message key.
        if (szIpAddress.length() == 0) {
            String szErrorMessage = getResourceString(res, "IDS_The_0_field_is_not", new Object[] {removeColon(jlLabel.getText())});
            jtfToValidate.requestFocus();
            throw new ExceptionInvalidArgument(szErrorMessage);
        }
        
        if(!IpAddress.isValid(szIpAddress)) {
            String szErrorMessage = getResourceString(res, "IDS_The_0_field_is_not", new Object[] {removeColon(jlLabel.getText())});
            jtfToValidate.requestFocus();
            throw new ExceptionInvalidArgument(szErrorMessage);
        }
        
        // Any address starting with "127." is rejected, not only 127.0.0.1.
        if(szIpAddress.startsWith("127.")) {
            String szErrorMessage = getResourceString(res, "IDS_The_0_field_is_not1", new Object[] {removeColon(jlLabel.getText())});
            jtfToValidate.requestFocus();
            throw new ExceptionInvalidArgument(szErrorMessage);
        }
        
        // reject 0.0.0.0 unless it is explicitly allowed
        if(!bIsAddressZeroAllowed && new IpAddress(szIpAddress).getString().equals("0.0.0.0")) {
            String szErrorMessage = getResourceString(res, "IDS_The_0_field_is_not2", new Object[] {removeColon(jlLabel.getText())});
            jtfToValidate.requestFocus();
            throw new ExceptionInvalidArgument(szErrorMessage);
        }
    }
    
    /**  Validates the contents of a JTextField that is an IpAddress. 
     *
     *   @param jtfToValidate      JTextField with String to validate
     *   @param jlLabel            JLabel with string to use for label name in error message
     *  
     *   @throws ExceptionInvalidArgument thrown when the field is empty or does not hold an allowed ip address
     */
    public static void validateIpAddress(JTextField jtfToValidate, JLabel jlLabel)
        throws ExceptionInvalidArgument
    {
        //0.0.0.0 is not an allowed ip address by default
        validateIpAddress(jtfToValidate, jlLabel, false);
    }
    
    /**  Validates the contents of a JTextField for a String that should conform to a minimum
     *   and maximum length and only have printable English characters in the string.
     *
     *   @param jtfToValidate      JTextField with String to validate
     *   @param jlLabel            JLabel with string to use for label name in error message
     *   @param nMinLen            minimum length of string allowed
     *   @param nMaxLen            maximum length of string allowed
     *   @param bMustBePrintableAscii  indicates whether the ASCII-only stipulation applies
     *  
     *   @throws ExceptionInvalidArgument throw either field empty or when field exceeds min/max length
     *           or when bMustBePrintableAscii is true, then also throws for non-printable characters
     */
    public static void validateString(JTextField jtfToValidate, JLabel jlLabel, int nMinLen, int nMaxLen, boolean bMustBePrintableAscii)
         throws ExceptionInvalidArgument
    {
        // This text is not trimmed, so spaces count toward the length limits. With nMinLen 0, an
        // empty field passes.
        String szText = jtfToValidate.getText();

        int nTextLength = szText.length();

        if (nTextLength < nMinLen || nTextLength > nMaxLen)  {
            String szErrorMessage = getResourceString(res, "IDS_minmax_string_len0",
                                                      new Object[] {removeColon(jlLabel.getText()),String.valueOf(nMinLen),String.valueOf(nMaxLen)});
            jtfToValidate.requestFocus();
            throw new ExceptionInvalidArgument(szErrorMessage);
        }

        if (bMustBePrintableAscii) {
            // The bytes come from the platform default encoding. Java bytes are signed, so any
            // byte of 0x80 or above is negative and fails the "< ASCII_SPACE" test. 0x7F fails the
            // tilde test.
            byte[] abText = szText.getBytes ();

            for (int nIndex = 0; nIndex < abText.length; ++nIndex) {

                // NUL, BEL, BS, HT, LF, VT, FF and CR are accepted along with 0x20 to 0x7E. All
                // other control bytes are rejected.
                if ((abText[nIndex] < ASCII_SPACE &&
                     abText[nIndex] != ASCII_NUL  &&
                     abText[nIndex] != ASCII_BEL  &&
                     abText[nIndex] != ASCII_BS   &&
                     abText[nIndex] != ASCII_HT   &&
                     abText[nIndex] != ASCII_LF   &&
                     abText[nIndex] != ASCII_VT   &&
                     abText[nIndex] != ASCII_FF   &&
                     abText[nIndex] != ASCII_CR)  ||
                    
                    abText[nIndex] > ASCII_TILDE)  {
                    
                    String szErrorMessage = getResourceString(res, "IDS_printable_ascii",
                                                              new Object[] {removeColon(jlLabel.getText())});
                    jtfToValidate.requestFocus();
                    throw new ExceptionInvalidArgument(szErrorMessage);
                }
            }
        }
    }

    /** Validates the contents of a JTextField for a String that should conform to a minimum
     *  and maximum length.
     *
     *  @param jtfToValidate      JTextField with String to validate
     *  @param jlLabel            JLabel with string to use for label name in error message
     *  @param nMinLen            minimum length of string allowed
     *  @param nMaxLen            maximum length of string allowed
     *  
     *  @throws ExceptionInvalidArgument throw either field empty or when field exceeds min/max length
     */
    public static void validateString(JTextField jtfToValidate, JLabel jlLabel, int nMinLen, int nMaxLen)
        throws ExceptionInvalidArgument
    {
        validateString(jtfToValidate, jlLabel, nMinLen, nMaxLen, false);
    }

    /**
     * Removes colon if it exists
     * @param szStringToChange Assumes String may end in colon
     * @return a String without the colon character
     */
    public static String removeColon (String szStringToChange) {
        // Null and empty strings are returned unchanged. Only one trailing colon is removed:
        // "Name:" becomes "Name", and "a::" becomes "a:".
        String szStringWithoutColon = szStringToChange;
        if (szStringToChange != null && szStringToChange.length() > 0 &&
            szStringToChange.charAt (szStringToChange.length() - 1) == ':') {
            szStringWithoutColon = szStringToChange.substring(0,szStringToChange.length()-1);
        }
        return szStringWithoutColon;
    }
    
    /**
     * Updates the modification state of this panel.
     */
    protected void setIsModified(boolean bIsModified) {
        m_bIsModified = bIsModified;
        // Only a change to modified is passed on to the parent frame. Clearing the flag leaves the
        // frame's state alone.
        if(bIsModified) {
            m_jfdaParentFrame.setModified();
        }
    }

    /** Logs messages from the DS AMP panel at the info level */
    public void logInfo(String szMessage) {
        Trace.logInfo(m_szLoggingContextLabel, szMessage);
    }

    /** Logs messages from the DS AMP panel at the error level */
    public void logError(String szErrorMsg) {
        Trace.logError(m_szLoggingContextLabel, szErrorMsg);
    }

    /** Logs messages from the DS AMP panel at the error level */
    public void logError(String szErrorMsg, Exception e) {
        Trace.logError(m_szLoggingContextLabel, szErrorMsg, e);
    }

    /** Sets or unsets the busy state for the panel */
    public void setBusy(final boolean bBusyStatus) {
        // The busy change is queued on the event thread, so this method can be called from a
        // background thread.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    if(bBusyStatus) {
                        enableEventTrapping();
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    } else {
                        disableEventTrapping();
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        );
    }

    /**
     * Shows the error screen in the panel when loading information that was not
     * successful.
     */
    public void showErrorPane() {
        // status 6 means access was denied
        if(m_nErrorStatus == 6) {
            m_jpErrorPanel = new JPanelAccessDeniedMessage();
        } else {
            m_jpErrorPanel = new JPanelGenericErrorMessage();
        }
        // After switching to the error pane, the panel is invalidated and the parent frame is
        // validated so the new pane is laid out.
        if(getContentPane() != m_jpErrorPanel) {
            setContentPane(m_jpErrorPanel);
        }
        invalidate();
        m_jfdaParentFrame.validate();
        // The status is reset to 0, so the next failure shows the generic message unless a new
        // status is set.
        m_nErrorStatus = 0;
    }

    /** Sets focus to the offending field for error conditions if necessary */
    public void setErrorFieldFocus(int nFieldIndex) {
        // No op at this level
    }

    /** Returns the trace context to be used when logging traces for the panel */
    public String getTraceContext() {
        return TRACE_CONTEXT;
    }

    /** Sets the state of the panel */
    public void setPanelState(int newState) {
        m_nState = newState;
    }

    /** Invoked when the panel must be reloaded. The reload is performed in a
     * thread launched from this method instead of directly within the event
     * dispatching thread.
     */
    public void setReloadData() {
        // A panel that is not showing is only marked UNINITIALIZED. Its next onSetActive then does
        // the reload.
        if(isShowing()) {
            if(m_nState != LOADING) {
                m_nState = LOADING;
                new ThreadedInitialize(this, "DS AMP Reload - " + getPanelLabel()).start();
            }
        } else {
            m_nState = UNINITIALIZED;
        }
    }

    /**
    * Convenience method to handle looking up any required resource strings.
    * @param res ResourceBundle used for looking up the resource string.
    * @param szKey Key of the resource string to look up.
    * @param aobArguments Object array containing any arguments to be substituted
    * within the resource string.
    * @return String containing the appropriate resource string for the
    * requested key.
    */
    public static String getResourceString(ResourceBundle res, String szKey, Object[] aobArguments) {
        // On a null bundle or a missing key, the error is logged and "" is returned instead of an
        // exception.
        String szResourceString = "";
        if(res != null) {
            try {
                szResourceString = res.getString(szKey);
                // With null arguments the raw resource text is returned unformatted. With
                // arguments, MessageFormat treats single quotes and braces in it as syntax.
                if(aobArguments != null) {
                    szResourceString = MessageFormat.format(szResourceString, aobArguments);
                }
            } catch(MissingResourceException e) {
                Trace.logError(TRACE_CONTEXT + ":getResourceString",
                    "Resource string for key: " + szKey + " not found in given ResourceBundle: " + res + ".");
            }
        } else {
            Trace.logError(TRACE_CONTEXT + ":getResourceString", "The given ResourceBundle is null.");
        }
        return szResourceString;
    }

    /** Indicates that the panel modifies the appliance.
     * @return boolean value indicating that the panel modifies the appliance.
     */
    public boolean doesModifyAppliance(){
        return true;
    }

    /**
    * Thread that loads the panel data and updates the panel state,
    * showing the error pane if loading fails.
    */
    static class ThreadedInitialize extends Thread {
        private final JPanelDsAmpPanel panel;
        ThreadedInitialize(JPanelDsAmpPanel p, String threadName) {
            super(threadName);
            panel = p;
        }
        public void run() {
            try {
                // The busy state is turned off on every path. Success leaves READY, failure leaves
                // UNINITIALIZED with the error pane shown, and a thrown error leaves UNINITIALIZED
                // with no error pane.
                panel.m_jfdaParentFrame.setBusy(true);
                if (panel.initialize()) {
                    panel.m_nState = READY;
                } else {
                    panel.m_nState = UNINITIALIZED;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            panel.showErrorPane();
                        }
                    });
                }
                panel.m_jfdaParentFrame.setBusy(false);
            } catch (Throwable t) {
                // Going back to UNINITIALIZED means the next onSetActive tries the load again.
                panel.m_nState = UNINITIALIZED;
                panel.m_jfdaParentFrame.setBusy(false);
                Trace.logError(panel.getTraceContext(),
                    "Unexpected exception:" + t.getMessage(), t);
            }
        }
    }
}
