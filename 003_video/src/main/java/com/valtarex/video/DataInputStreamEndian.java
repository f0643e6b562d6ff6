package com.valtarex.video;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;

/**
 * Data input on an appliance connection, keeping the socket it reads so the viewer can close it.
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
}
