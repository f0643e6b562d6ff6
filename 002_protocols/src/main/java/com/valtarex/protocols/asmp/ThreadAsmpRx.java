package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads ASMP frames from the appliance (layout: see AsmpRequest) and queues the replies and
 * unsolicited messages for ThreadAsmpSession. A reply's command is handed on without its reply
 * bit; a frame that is neither a reply nor command 255 is dropped. End of stream or a broken
 * frame tells the session that the connection is lost, once the session has taken the frames
 * received before it (so a disconnect notice is seen first).
 */
public class ThreadAsmpRx extends ThreadContinuous
{
    // How long remove waits for a message before it gives up [ms]
    private final static int REMOVE_WAIT = 500;

    private final ThreadAsmpSession m_session;
    private final DataInputStream m_dataInput;
    private final BlockingQueue m_queueReceived = new BlockingQueue();
    private volatile boolean m_bConnectionEnded = false;

    public ThreadAsmpRx(ThreadAsmpSession session, DataInputStream dataInput)
    {
        super(0);
        m_session = session;
        m_dataInput = dataInput;
    }

    protected void performTask()
    {
        try
        {
            AsmpRequest frame = AsmpRequest.readFrame(m_dataInput);
            int nCommand = frame.getCommandID();
            if (nCommand == 255)
            {
                m_queueReceived.add(frame);
            }
            else if ((nCommand & AsmpRequest.REPLY_BIT) != 0)
            {
                m_queueReceived.add(new AsmpRequest(frame.getData(), nCommand & ~AsmpRequest.REPLY_BIT, frame.getSequence()));
            }
            else
            {
                Trace.logError("ASMP:Rx", "Dropped a frame that is not a reply. Command=" + nCommand);
            }
        }
        catch (IOException e)
        {
            if (!m_bStop)
            {
                Trace.logError("ASMP:Rx", "Connection to the appliance ended: " + e);
                m_bConnectionEnded = true;
            }
            stopThread();
        }
    }

    /**
     * Takes the next received message, waiting a short while for one. Called by the session
     * thread, which has handled the message before when it calls again.
     *
     * @exception ExceptionNoValue if none arrived in time
     */
    public Object remove() throws ExceptionNoValue
    {
        if (m_bConnectionEnded && m_queueReceived.isEmpty())
        {
            m_bConnectionEnded = false;
            m_session.notifyObserverConnectionLost(ThreadAsmpSession.res.getString("IDS_Connection_Lost"));
            throw new ExceptionNoValue();
        }
        try
        {
            return m_queueReceived.remove(REMOVE_WAIT);
        }
        catch (ExceptionInvalidArgument e)
        {
            throw new ExceptionNoValue();
        }
    }
}
