package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends the ASMP requests queued by ThreadAsmpSession to the appliance, one frame each (frame
 * layout: see AsmpRequest).
 */
public class ThreadAsmpTx extends ThreadContinuous
{
    // How long one pass waits for a request, so that a stop is seen [ms]
    private final static int QUEUE_WAIT = 500;

    private final DataOutputStream m_dataOutput;
    private final BlockingQueue m_queueRequests = new BlockingQueue();
    private boolean m_bFailed = false;

    public ThreadAsmpTx(OutputStream outputStream)
    {
        super(0);
        m_dataOutput = new DataOutputStream(new BufferedOutputStream(outputStream));
    }

    /**
     * Queues a request for sending.
     *
     * @exception IOException if the connection can no longer be written
     */
    public void request(AsmpRequest request) throws IOException
    {
        if (m_bStop || m_bFailed)
            throw new IOException("ASMP transmitter stopped");
        m_queueRequests.add(request);
    }

    protected void performTask()
    {
        AsmpRequest request;
        try
        {
            request = (AsmpRequest) m_queueRequests.remove(QUEUE_WAIT);
        }
        catch (ExceptionNoValue e)
        {
            return;
        }
        catch (ExceptionInvalidArgument e)
        {
            return;
        }
        try
        {
            Trace.logInfo("ASMP:Tx", "Sending command " + request.getCommandID() + " sequence " + request.getSequence());
            AsmpRequest.writeFrame(m_dataOutput, request.getCommandID(), request.getSequence(), request.getData());
        }
        catch (IOException e)
        {
            Trace.logError("ASMP:Tx", "Write to the appliance failed", e);
            m_bFailed = true;
            stopThread();
        }
    }
}
