package com.valtarex.video;

import com.valtarex.viewplus.services.ViewPlusBranding;

/**
 * Names the viewer uses for the server and the appliance in its messages, whether it was started
 * from the command line or by the Explorer: the product's branding names (ViewPlusBranding).
 */
class BrandNaming
{
    public static String getServerName(boolean bStartedFromCommandLine, boolean bSingular)
    {
        return ViewPlusBranding.getServerName(bSingular);
    }

    public static String getApplianceName(boolean bStartedFromCommandLine, boolean bSingular)
    {
        return ViewPlusBranding.getApplianceName(bSingular);
    }
}
