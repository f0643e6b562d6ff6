package com.valtarex.video;

import java.util.ResourceBundle;

/**
 * Names the viewer uses for the server and the appliance in its messages. Started from the
 * Explorer (branded) or from the command line, the viewer names them from its Res bundle.
 */
class BrandNaming
{
    static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

    public static String getServerName(boolean bBranded, boolean bSingular)
    {
        return RES.getString(bSingular ? "IDS_Server_Name" : "IDS_Server_Name_Plural");
    }

    public static String getApplianceName(boolean bBranded, boolean bSingular)
    {
        return RES.getString(bSingular ? "IDS_Appliance_Name" : "IDS_Appliance_Name_Plural");
    }
}
