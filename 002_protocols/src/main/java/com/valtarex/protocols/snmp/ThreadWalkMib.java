/*
 * Runs an interactive MIB walk on its own thread and saves the result as an HTML report. A modal
 * dialog collects the start name, the output file and the stop mode. The walk then sends the
 * shared request over one of three transports, chosen by the session type. Each response's
 * var-bind list becomes the next request, and every name/value pair is added as a table row. The
 * loop stops on an error, a cancel, an empty response, a repeated name, leaving the subtree, or a
 * var-bind exception. The report then gets an elapsed-time footer and is opened in the default
 * browser.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.util.LaunchBrowser;
import com.valtarex.lib.util.Message;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class ThreadWalkMib extends Thread
{

	/**
	 * Built once in the constructor and reused for every step of the walk; run swaps in a new
	 * var-bind list before each send.
	 */
	SnmpRequest		m_request		= null;

	ThreadSnmpService   m_snmp;

	/**
	 * Used only when the session type is 2.
	 */
	ThreadAsmpSession	m_AsmpSession	= null;

	/**
	 * Used only when the session type is 3.
	 */
	AidpSession		m_AidpSession	= null;

	Frame			m_frameParent;

	/**
	 * Supplies the address, community, timeout and retries for the request, plus the session type
	 * that picks the transport in run.
	 */
	SnmpSessionInfo	m_sessioninfo	= null;

	public ThreadWalkMib(Frame parent, ThreadSnmpService snmp,
			ThreadAsmpSession session, AidpSession aidpSession,
			SnmpSessionInfo info)
	{
		m_frameParent = parent;
		m_snmp = snmp;
		m_AsmpSession = session;
		m_AidpSession = aidpSession;
		m_sessioninfo = info;
		// The request starts with a null var-bind list; run sets the list and request type before
		// the first send.
		m_request = new SnmpRequest(null, m_sessioninfo
				.getAddress(), m_sessioninfo.getCommunityPassword(),
				160, m_sessioninfo.getTimeout(),
				m_sessioninfo.getRetries());
	}

	// Escapes text so that it is shown literally in the HTML output
	private static String escapeHtml(String s)
	{
		// Null input gives null output; each special character is replaced independently, so input
		// text is never double-escaped.
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	public void run()
	{
		try
		{
			Trace.logInfo("SnmpUtility:WalkMib", "ThreadWalkMib started");

			JDialogWalkMib dlg = new JDialogWalkMib(m_frameParent,
					"Walk MIB", true);

			// The dialog is modal, so this blocks until it closes; nothing is written unless Walk
			// was pressed.
			dlg.setVisible(true);

			if (!dlg.walkPressed())
				return;

			PrintWriter writer = null;

			try
			{
				String szFileName = dlg.jTextFieldOutputFilename.getText();
				// Passing false truncates any existing file, and the PrintWriter flushes on every
				// println, so partial output survives an early exit.
				FileOutputStream file = new FileOutputStream(szFileName, false);
				final BufferedOutputStream bufferedstream = new BufferedOutputStream(
						file);
				writer = new PrintWriter(bufferedstream, true);
			}
			catch (Exception e)
			{
				Message.show(m_frameParent, "Unable to create file for output");
				return;
			}

			String szObjectName = dlg.m_szStartOid;

			// Selects whether the walk is bounded to the starting subtree (End of OID) or runs
			// until the MIB ends.
			boolean bEndOfOid = dlg.jRadioButtonEndOfOid.isSelected();

			String szEndOfMib = "End of MIB";

			if (bEndOfOid)
			{
				szEndOfMib = "End of OID";
			}

			Date now = new Date();
			SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",
					Locale.getDefault());
			String szNow = fmt.format(now);

			writer.println("<html>");
			writer.println("<head>");
			writer.println("<title>WalkMIB Output</title>");
			writer.println("</head>");
			writer.println("<body>");
			writer.println("<hr>");
			writer.println("<p><b><font size=\"4\">");
			writer.println(szNow + "<br>");
			writer.println("MIB Walk (OID=" + escapeHtml(szObjectName) + ")");
			writer.println("WALKUNTIL=" + szEndOfMib);
			writer.println("</font></b></p>");
			writer.println("<hr>");
			writer.println("<table border=\"1\" width=\"100%\">");

			ThreadAsmpSession session = m_AsmpSession;
			JDialogProgress statusDialog = new JDialogProgress(m_frameParent,
					"In Progress");
			statusDialog.setStep(1);
			// The bar advances one step per recorded variable, up to 10000.
			statusDialog.setRange(1, 10000);

			statusDialog.setVisible(true);
			long start = new java.util.Date().getTime();

			String prevname = "";
			int numVars = 0;
			VarBind varbind = null;
			boolean vbDone = false;
			try
			{
				varbind = new VarBind(szObjectName);
				varbind.setNullValue();
			}
			catch (Exception e)
			{
				// An unparsable start name closes the progress dialog and the writer, leaving a
				// file that holds only the report header.
				statusDialog.hide();
				statusDialog.dispose();
				writer.close();
				Message.show(m_frameParent, "The Object Name entered is invalid");
				return;
			}

			String szCmp = varbind.getName();

			StringTokenizer tk = new StringTokenizer(szCmp, ".");

			// Keep only the non-numeric parts of the OID name
			String szCmpStr = "";
			// Keeps only non-numeric segments, e.g. "a.b.c.1.4" gives "a.b.c" and "a.2.b" gives
			// "a.b".
			while (tk.hasMoreTokens())
			{
				String s = tk.nextToken();
				try
				{
					Integer.parseInt(s);
				}
				catch (NumberFormatException e)
				{
					if (szCmpStr.length() != 0)
						szCmpStr += ".";
					szCmpStr += s;
				}
			}

			// Drops the last remaining segment, so "a.b.c" becomes the bound "a.b"; if every
			// segment was numeric the bound is empty and startsWith matches every name.
			int dot = szCmpStr.lastIndexOf(".");
			if (dot != -1)
				szCmpStr = szCmpStr.substring(0, dot);

			VarBindList vblist = new VarBindList();
			vblist.addVarBind(varbind);

			m_request.setNewVarBindList(vblist);
			m_request.setRequestType(161);
			// Walk the list
			while (true)
			{
				boolean success = false;
				int liErrorStatus = 0;
				// For an unknown type, or when the ASMP or AIDP call throws, success stays false
				// and the status stays 0, so the loop ends with "ErrorStatus=0".
				switch (m_sessioninfo.getSessionType())
				{
					case 1:
						Trace.logInfo("SnmpUtility:WalkMib", "Issuing SNMP Request");
						success = m_snmp.request(m_request);
						if (!success)
						{
							liErrorStatus = m_request.getErrorStatus();
						}
						break;
					case 2:
						Trace.logInfo("SnmpUtility:WalkMib", "Issuing ASMP Request");
						try
						{
							int status = session.snmpRequest(m_request);
							if (status == 0)
							{
								success = true;
							}
							else
							{
								liErrorStatus = status;
							}
						}
						catch (Exception e)
						{
							Trace.logError("SnmpUtility:WalkMib",
									"Exception in ASMP request : "
											+ e.getMessage());
						}
						break;
					case 3:
						Trace.logInfo("SnmpUtility:WalkMib", "Issuing AIDP Request");
						try
						{
							int status = m_AidpSession.snmpRequest(m_request);
							if (status == 0)
							{
								success = true;
							}
							else
							{
								liErrorStatus = status;
							}
						}
						catch (Exception e)
						{
							Trace.logError("SnmpUtility:WalkMib",
									"Exception in AIDP request : "
											+ e.getMessage());
						}
						break;
				}

				if (!success)
				{
					// For ASMP and AIDP sessions a status of 2 counts as a normal end of the MIB
					// rather than a failure.
					if (m_sessioninfo.getSessionType() == 2
							&& liErrorStatus == 2)
					{
						Trace.logError("SnmpUtility:WalkMib", "End of MIB");
						writer.println("</table><hr>");
						writer.println("<p><b><font size=\"4\">");
						writer.println("End of MIB");
						writer.println("</font></b></p>");
					}
					else if (m_sessioninfo.getSessionType() == 3
							&& liErrorStatus == 2)
					{
						Trace.logError("SnmpUtility:WalkMib", "End of MIB");
						writer.println("</table><hr>");
						writer.println("<p><b><font size=\"4\">");
						writer.println("End of MIB");
						writer.println("</font></b></p>");
					}
					else
					{
						Trace.logError("SnmpUtility:WalkMib",
								"Request Failed");
						writer.println("</table><hr>");
						writer.println("<p><b><font size=\"4\">");
						writer.println("ErrorStatus=" + liErrorStatus);
						writer.println("</font></b></p>");
					}
					break;
				}

				// Cancel is checked only after a successful response, so a request already in
				// flight always completes first.
				if (statusDialog.checkCancelButton())
				{
					Trace.logError("SnmpUtility:WalkMib",
							"User canceled Walk");
					writer.println("</table><hr>");
					writer.println("<p><b><font size=\"4\">");
					writer.println("User canceled Walk");
					writer.println("</font></b></p>");
					break;
				}

				VarBindList vbl = m_request.getVarBindList();
				if (vbl.size() == 0)
				{
					Trace.logError("SnmpUtility:WalkMib", "End of MIB");
					writer.println("</table><hr>");
					writer.println("<p><b><font size=\"4\">");
					writer.println("End of MIB");
					writer.println("</font></b></p>");
					break;
				}
				// doesn't handle multiple responses to request
				else if (vbl.size() == 1)
				{
					try
					{
						VarBind vbind = vbl.varbindAt(0);
						String name = vbind.getName();
						// If the response repeats the previous name, the walk ends here, because
						// resending the same list would not advance.
						if (name.equals(prevname))
						{
							Trace.logError("SnmpUtility:WalkMib",
									"GetNext Returned Previous OID ["
											+ name + "]");
							writer.println("</table><hr>");
							writer.println("<p><b><font size=\"4\">");
							writer
									.println("GetNext Returned Previous OID ["
											+ escapeHtml(name) + "]");
							writer.println("</font></b></p>");
							vbDone = true;
							break;
						}
						else
						{
							prevname = name;
						}

						if (bEndOfOid)
						{
							// This is a plain string prefix test, so with the bound "a.b" a name
							// such as "a.bx.1" also counts as inside the subtree.
							if (name.startsWith(szCmpStr) == false)
							{
								vbDone = true;
								break;
							}
						}
						String value = vbind.getStringValue();

						Trace.logInfo("SnmpUtility:WalkMib", name + "   " + value);

						// The prefix is stripped only for display; the repeat and subtree checks
						// above already used the full name.
						String mib = "valtarex.ds.dsManagement.";

						if (name.startsWith(mib))
						{
							name = name.substring(mib.length());
						}

						writer.println("<tr>");
						writer.println("<td width=\"50%\">");
						writer.println("<code>" + escapeHtml(name) + "</code>");
						writer.println("</td>");
						writer.println("<td width=\"50%\">");
						writer.println("<code>" + escapeHtml(value) + "</code>");
						writer.println("</td>");
						writer.println("</tr>");
					}
					catch (ExceptionVarBindIncompatibleSyntax ex)
					{
						vbDone = true;
						break;
					}
					catch (ExceptionInvalidIndex ex)
					{
						vbDone = true;
						break;
					}
				}

				if (vbDone)
				{
					break;
				}

				// The response list becomes the next request, so each step continues from the name
				// returned last.
				m_request.setNewVarBindList(vbl);
				statusDialog.stepIt();
				numVars++;
			} // while (true)

			long end = new java.util.Date().getTime();
			statusDialog.hide();
			statusDialog.dispose();
			// The elapsed time covers every request from when the progress dialog was shown until
			// the loop ended.
			long elapsed = end - start;
			String html = "</code>";
			writer.println(html);
			writer.println("Walk Completed in " + elapsed
					+ "milliseconds.");
			writer.println("</body>");
			writer.println("</html>");
			writer.close();
			try
			{
				// The path is made absolute so that a relative file name still gives a working
				// file URL.
				File fileOutput = new File(dlg.jTextFieldOutputFilename
						.getText());
				LaunchBrowser
						.launchDefaultBrowser("file://"
								+ fileOutput.getAbsolutePath());
			}
			catch (ExceptionRequestFailed ex)
			{
				Message
						.show(
								null,
								"Unable to launch browser to view WALKMIB output.\nPlease open file walkmib.html with a browser");
			}

		}
		finally
		{
			// Runs on every exit path, including the early returns for a closed dialog, a file
			// error or an invalid name.
			Trace.logInfo("SnmpUtility:WalkMib", "Executed finally block");
		}
	}
}
