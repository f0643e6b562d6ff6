package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * The client side of the phase6 appliances' authentication (port 8191): it tells the appliance
 * which local address will open the KVM connection for which port and channel. The byte layout
 * is in ApplianceSessionAVSP's header comment.
 */
class DSAuthImpersonator
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    public DSAuthImpersonator()
    {
    }

    public boolean DSConnectAuth(DataOutputStreamEndian dos, DataInputStreamEndian dis, String szLocalAddress,
        int nPort, int nChannel) throws IOException
    {
        dos.writeByte(ApplianceSessionAVSP.MSG_AUTH_PHASE6);
        dos.writeUTF(szLocalAddress);
        dos.writeInt(nPort);
        dos.writeInt(nChannel);
        dos.flush();
        boolean bOk = dis.readUnsignedByte() == 1;
        Trace.logInfo(TRACE_CONTEXT, "(DSAuthImpersonator DSConnectAuth) accepted:" + bOk);
        return bOk;
    }
}
