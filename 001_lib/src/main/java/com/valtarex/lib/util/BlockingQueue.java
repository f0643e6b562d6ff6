/*
 * Provides a FIFO queue of objects over a Vector that also serves as the monitor. add appends and
 * notifies one waiter, and the remove methods take the head, either waiting indefinitely or for a
 * bounded time. The index-based methods lock the same monitor, so they can be mixed with producers
 * and consumers.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.NoSuchElementException;
import java.util.Vector;

public class BlockingQueue
{
	protected Vector						m_vQueue		= new Vector();


	public Object remove() throws InterruptedException
	{
		synchronized( m_vQueue )
		{
			// The loop re-checks after each wake-up, so a spurious wake-up, or a rival taker that
			// emptied the queue, just sends this thread back to waiting.
			while( m_vQueue.isEmpty() )
			{
				m_vQueue.wait();
			}
			Object o = m_vQueue.firstElement();
			m_vQueue.removeElement(o);
			return o;
		}
	}


	public Object remove(long millisec)
		throws ExceptionNoValue, ExceptionInvalidArgument
	{
		// Zero is refused because wait(0) would block with no time limit.
		if( millisec == 0 )
		{
			Trace.logError("BlockingQueue", "Invalid Wait Time=0");
			throw(new ExceptionInvalidArgument("Invalid wait time specified"));
		}
		Object o;
		boolean bError = false;
		try
		{
			synchronized( m_vQueue )
			{
				if( m_vQueue.isEmpty() )
				{
					// Waits once, not in a loop, so a spurious or early wake-up that finds the
					// queue still empty ends in ExceptionNoValue before the full time has passed.
					m_vQueue.wait(millisec);
					if( m_vQueue.isEmpty() )
					{
						bError = true;
					}
				}
			}
			if( bError == true )
			{
				throw(new ExceptionNoValue());
			}
			// The lock is released between the wait and this block, so another thread may take the
			// element first; firstElement then throws NoSuchElementException, which ends below as
			// ExceptionNoValue.
			synchronized( m_vQueue )
			{
				o = m_vQueue.firstElement();
				m_vQueue.removeElement(o);
				return o;
			}
		}
		catch( InterruptedException e )
		{
			// An interrupt during the wait is logged and reported as ExceptionNoValue rather than
			// propagated.
			Trace.logError(
				"BlockingQueue",
				"Caught exception " + e);
		}
		catch( NoSuchElementException e )
		{
			 Trace.logError(
				"BlockingQueue",
				"Caught exception " + e);
		}
		throw(new ExceptionNoValue());
	}



	public void add(Object o)
	{
		synchronized( m_vQueue )
		{
			m_vQueue.addElement(o);
			// Each add supplies one element, so waking a single waiter is enough.
			m_vQueue.notify();
		}
	}


	public boolean isEmpty()
	{
		return(m_vQueue.isEmpty());
	}


	public int size()
	{
		return(m_vQueue.size());
	}


	public void removeElementAt(int i)
	{
		synchronized( m_vQueue )
		{
			m_vQueue.removeElementAt(i);
		}
	}


	public Object elementAt(int i)
	{
		synchronized( m_vQueue )
		{
			return(m_vQueue.elementAt(i));
		}
	}


	public boolean removeElement(Object o)
	{
		synchronized( m_vQueue )
		{
			return(m_vQueue.removeElement(o));
		}
	}
}
