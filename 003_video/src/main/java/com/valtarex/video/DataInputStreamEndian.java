package com.valtarex.video;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Data input stream over one appliance connection that also keeps the connection's socket, so
 * whoever holds the stream can close the connection. Values are read in network (big-endian)
 * order, the order the appliance protocol uses (see ApplianceSessionAVSP).
 */
public class DataInputStreamEndian extends DataInputStream
{
    private Socket m_socket;

    public DataInputStreamEndian(InputStream in, Socket socket)
    {
        super(in);
        m_socket = socket;
    }

    public Socket getSocket()
    {
        return m_socket;
    }

    /**
     * Closes the stream and with it the socket.
     */
    public void close() throws IOException
    {
        super.close();
        if (m_socket != null)
        {
            m_socket.close();
        }
    }
}
