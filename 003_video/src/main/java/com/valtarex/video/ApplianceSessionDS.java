package com.valtarex.video;

import com.valtarex.lib.interfaces.InterfaceViewer;

/**
 * A viewer session with one of the older appliance types (phase6, exodus): the commands and the
 * video share the one connection DSConnect opened (layout in ApplianceSessionAVSP).
 */
public class ApplianceSessionDS extends ApplianceSessionAVSP
{
    private static final int APPLIANCE_TYPE_DS1800 = 1;

    public ApplianceSessionDS(InterfaceViewer iFace, DSPath dsPath, String szTitle,
        DataInputStreamEndian dis, DataOutputStreamEndian dos, DSEncryptValues encryptValues)
    {
        super(iFace, dsPath, szTitle, dis, dos, dis, dos);
    }

    public int getApplianceType()
    {
        return APPLIANCE_TYPE_DS1800;
    }
}
