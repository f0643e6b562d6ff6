package com.valtarex.video;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Data output stream over one appliance connection. Values are written in network (big-endian)
 * order, the order the appliance protocol uses (see ApplianceSessionAVSP); callers flush after
 * each whole message.
 */
public class DataOutputStreamEndian extends DataOutputStream
{
    public DataOutputStreamEndian(OutputStream out)
    {
        super(out);
    }
}
