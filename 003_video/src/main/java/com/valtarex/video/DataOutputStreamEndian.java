package com.valtarex.video;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Data output on an appliance connection (the counterpart of DataInputStreamEndian).
 */
public class DataOutputStreamEndian extends DataOutputStream
{
    public DataOutputStreamEndian(OutputStream out)
    {
        super(out);
    }
}
