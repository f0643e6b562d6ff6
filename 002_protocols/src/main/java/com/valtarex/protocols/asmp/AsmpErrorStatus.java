package com.valtarex.protocols.asmp;

import java.util.ResourceBundle;

/**
 * Text for the status codes ThreadAsmpSession returns: 0 success, 1-255 the SNMP error status of
 * an SNMP request, 256 and up the appliance's ASMP codes, 4096 and up the session's own.
 */
public class AsmpErrorStatus
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.protocols.asmp.Res");

    public static String getErrorStatusMessage(int nStatus)
    {
        switch (nStatus)
        {
        case 0:
            return res.getString("IDS_Request_successful");
        case 256:
            return res.getString("IDS_Invalid_request");
        case 259:
            return res.getString("IDS_Unknown_user_or_password");
        case 260:
            return res.getString("IDS_Too_many_sessions_active");
        case 261:
            return res.getString("IDS_No_user_logged_in");
        case 4096:
            return res.getString("IDS_Request_timed_out");
        case 4097:
            return res.getString("IDS_Invalid_reply");
        default:
            if (nStatus > 0 && nStatus < 256)
                return res.getString("IDS_SNMP_request_failed");
            return res.getString("IDS_General_failure");
        }
    }
}
