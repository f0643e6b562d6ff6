package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * Opens the connections to an appliance: the login on the control connection and the hello on
 * the video connection (AVSP), and the handshakes of the older device types (exodus, phase6).
 * The byte layout of every message is in ApplianceSessionAVSP's header comment.
 */
class DSConnect
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    private String m_szLastError = "";

    public DSConnect()
    {
    }

    /**
     * Logs in on the control connection; the result, both randoms and the current viewer's name
     * are left in avspStatus.
     */
    public static void dsConnectApplianceAVSP(DataOutputStreamEndian dos, DataInputStreamEndian dis, DSPath dsPath,
        String szUser, String szPassword, boolean bAllowPreempt, AVSPStatus avspStatus) throws IOException
    {
        dos.writeByte(ApplianceSessionAVSP.MSG_LOGIN);
        dos.writeUTF(szUser);
        dos.writeUTF(szPassword);
        dos.writeUTF(dsPath.getRIPId());
        dos.writeInt(dsPath.getPortNumber());
        dos.writeInt(dsPath.getCascadeChannel());
        dos.writeByte(bAllowPreempt ? 1 : 0);
        dos.writeInt(avspStatus.getClientRandom());
        dos.flush();
        if (dis.readUnsignedByte() != ApplianceSessionAVSP.MSG_LOGIN_REPLY)
        {
            throw new IOException("Unexpected reply to the login");
        }
        int nStatus = dis.readUnsignedByte();
        int nApplianceRandom = dis.readInt();
        avspStatus.setReply(nStatus, nApplianceRandom, dis.readUTF());
        Trace.logInfo(TRACE_CONTEXT, "(DSConnect dsConnectApplianceAVSP) login status:" + nStatus);
    }

    /**
     * Presents both randoms on the video connection; true if the appliance accepts it.
     */
    public static boolean dsConnectVideoAVSP(DataOutputStreamEndian dos, DataInputStreamEndian dis,
        int nClientRandom, int nApplianceRandom) throws IOException
    {
        dos.writeInt(nClientRandom);
        dos.writeInt(nApplianceRandom);
        dos.flush();
        return dis.readUnsignedByte() == 1;
    }

    /**
     * Exodus: asks for the port and channel on the one connection; on refusal the appliance's
     * reason is kept as the last error.
     */
    public boolean dsConnectAppliance(DataOutputStreamEndian dos, DataInputStreamEndian dis, int nPort, int nChannel,
        String szUser) throws IOException
    {
        dos.writeByte(ApplianceSessionAVSP.MSG_CONNECT_EXODUS);
        dos.writeUTF(szUser);
        dos.writeInt(nPort);
        dos.writeInt(nChannel);
        dos.flush();
        return readConnectReply(dis) >= 0;
    }

    /**
     * Phase6: after DSAuthImpersonator has authenticated, asks for the port and channel and reads
     * the appliance's answer on the KVM connection; null on refusal.
     */
    public DSEncryptValues dsConnectPhase6(DataInputStreamEndian dis, DataOutputStreamEndian dos, int nPort, int nChannel)
        throws IOException
    {
        dos.writeByte(ApplianceSessionAVSP.MSG_CONNECT_PHASE6);
        dos.writeInt(nPort);
        dos.writeInt(nChannel);
        dos.flush();
        int nSessionKey = readConnectReply(dis);
        return (nSessionKey >= 0) ? new DSEncryptValues(nSessionKey) : null;
    }

    /**
     * Reads a connect reply: the session key, or -1 with the reason kept as the last error.
     */
    private int readConnectReply(DataInputStreamEndian dis) throws IOException
    {
        if (dis.readUnsignedByte() != ApplianceSessionAVSP.MSG_CONNECT_REPLY)
        {
            throw new IOException("Unexpected reply to the connect request");
        }
        boolean bAccepted = dis.readUnsignedByte() == 1;
        int nSessionKey = dis.readInt();
        m_szLastError = dis.readUTF();
        return bAccepted ? nSessionKey : -1;
    }

    public String getLastError()
    {
        return m_szLastError;
    }
}
