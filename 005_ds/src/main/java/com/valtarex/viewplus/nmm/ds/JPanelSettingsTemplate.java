package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.viewplus.services.InterfaceAmpPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Sample property-sheet panel. When activated, it fetches the device sysName and shows it on a
 * button.
 */
public class JPanelSettingsTemplate extends JPanel implements InterfaceAmpPanel
{
    JButton jButton1 = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private boolean m_bIsModified = false;
    private JFrameDsAmp m_frameAmp;

    /**
     * The frame is kept because onSetActive sends its SNMP request through it.
     */
    public JPanelSettingsTemplate(JFrameDsAmp frameAmp) throws ExceptionConstructorFailed
    {
        m_frameAmp = frameAmp;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Trace.logError("TODO: Template Replace", e.getMessage());
            // The cause is only logged. The thrown exception carries no message.
            throw new ExceptionConstructorFailed();
        }
    }

    /**
     * Implements a method from InterfaceAmpPanel.
     * @return True iff the user has changed values on this panel.
     */
    public boolean isModified()
    {
        return m_bIsModified;
    }

    public String getPanelTitle()
    {
        // Put in the name that will appear on the tab for this property sheet
        return "Template";
    }

    public String getPanelDescription()
    {
        // Put in the string you want to appear at the top of the property sheet
        return "This is a template panel";
    }

    void jbInit() throws Exception
    {
        jButton1.setText("TODO: Add your controls here");
        jButton1.setMinimumSize(new Dimension(100, 14));
        jButton1.setPreferredSize(new Dimension(100, 14));
        this.setLayout(gridBagLayout1);
        this.add(jButton1,
                 new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(0, 0, 273, 0), 0, 0));
    }

    //////////////////////////////////////////////
    // Methods supporting the AMP Property Sheet //
    //////////////////////////////////////////////

    public boolean onInit()
    {
        // TODO: Return true for success, false for failure
        // (this is to abort panel creation if something critical wasn't found)
        return true;
    }

    /**
     * Returns true only when the sysName was fetched and displayed, and false on any request or
     * SNMP error.
     */
    public boolean onSetActive()
    {
        try {
            // The .0 suffix addresses the single scalar instance of sysName.
            VarBind varbind = new VarBind("mib-2.system.sysName.0");
            VarBindList varbindlist = new VarBindList();
            varbindlist.addVarBind(varbind);
            // 160 is the SNMP request PDU type
            SnmpRequest request = new SnmpRequest(varbindlist, null, "", 160, 0, 0);

            int asmpStatus = 0;
            Trace.logInfo("TODO: Template Replace", "Getting sysName");
            // The returned status covers the request exchange. The SNMP error status is checked
            // separately, and both must be 0 before the varbind is read.
            asmpStatus = m_frameAmp.asmpRequest(request);
            if (asmpStatus == 0 && request.getErrorStatus() == 0) {
                Trace.logInfo("TODO: Template Replace", "Successfully got sysName");

                // There is always 1 varbind, the requested object id
                varbind = request.getVarBindList().varbindAt(0);
                // The button text is replaced by the value returned from the device.
                jButton1.setText(varbind.getStringValue());
                return true;
            } else {
                Trace.logError("TODO: Template Replace", "Failed to get sysName" +
                                   "AsmpStatus=" + asmpStatus + "SnmpStatus=" + request.getErrorStatus());
            }

        } catch (Exception e) {
            Trace.logError("TODO: Template Replace",
                               "Failed to get sysName : " + e.getMessage());
        }
        return false;
    }

    /**
     * Returning false tells the sheet this tab can be closed without further checks.
     */
    public boolean onKillActive()
    {
        // TODO: Return true if you want to know it is about to deactivate,
        // but you can't guarantee that it is definitely going away.
        // Return false if the tab can definitely be closed.
        return false;
    }

    public boolean onOK()
    {
        // TODO: Get values from the deviceServer and return true if successful
        return true;
    }

    public boolean onApply()
    {
        // TODO: Get values
        return true;
    }

    public void onCancel()
    {
        // nothing to do here
    }

    public String getHelpID()
    {
        // TODO: return the help ID here.
        return "MyHelp.html";
    }

    public void onDestroy()
    {
        // nothing to do here
    }
}
