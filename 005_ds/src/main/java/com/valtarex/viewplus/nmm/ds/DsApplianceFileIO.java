package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Tools-tab reading and writing of one kind of appliance file (1 = configuration file, 2 = user
 * database): each call opens the file selection dialog, which moves the file over ASMP and keeps
 * the local copy encrypted with a password.
 */
public class DsApplianceFileIO
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    private static final String HELP_KEY = "IDH_TOOLS_TAB";

    private JFrameDsAmp m_jfdaAmp;
    private int m_nFileType;

    public DsApplianceFileIO(JFrameDsAmp jfdaAmp, int nFileType)
    {
        m_jfdaAmp = jfdaAmp;
        m_nFileType = nFileType;
    }

    /** Reads the file from a local file into the appliance. */
    public int readFile() throws ExceptionConstructorFailed
    {
        String szKey = (m_nFileType == 1) ? "IDS_Read_Configuration" : "IDS_Read_User_Database";
        return showDialog(szKey, res.getString("IDS_Read_from_"), JDialogFileSelection.READ);
    }

    /** Writes the file from the appliance to a local file. */
    public int writeFile() throws ExceptionConstructorFailed
    {
        String szKey = (m_nFileType == 1) ? "IDS_Write_Configuration" : "IDS_Write_User_Database";
        return showDialog(szKey, res.getString("IDS_Save_to_"), JDialogFileSelection.WRITE);
    }

    private int showDialog(String szTitleKey, String szActionLabel, int nMode) throws ExceptionConstructorFailed
    {
        Object[] aoAppliance = { ViewPlusBranding.getApplianceName(true) };
        String szTitle = MessageFormat.format(res.getString(szTitleKey), aoAppliance);
        Trace.logInfo("DsApplianceFileIO", szTitle);
        JDialogFileSelection dialog = new JDialogFileSelection(m_jfdaAmp, szTitle, szActionLabel, m_nFileType,
                nMode, HELP_KEY);
        int nSelection = dialog.showDialog();
        dialog.dispose();
        return nSelection;
    }
}
