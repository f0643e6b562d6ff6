/*
 * Turns bundle keys into user-facing dialogs. Each method fills an argument array whose positions
 * match the {0}, {1} and {2} placeholders of one pattern, formats it with MessageFormat and shows
 * the result with no parent window. The preemption variant instead asks a yes/no question and
 * returns the answer.
 */
package com.valtarex.video;

import com.valtarex.lib.util.Message;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Shows localized messages from the com.valtarex.video.Res bundle.
 */
public class UserNotification
{
	public static void InvalidParameterMessageBox(String szParameter)
	{
		Object[] oArray = new Object[1];

		oArray[0] = szParameter;

		Message.show(null, java.text.MessageFormat.format(RES.getString("IDS_Launch_Parameters_Incorrect"), oArray));
	}

	public static void ServerNotAvailableForViewing(String szServerName, String szErrorReason)
	{
		Object[] oArray = new Object[2];

		oArray[0] = szServerName;
		oArray[1] = szErrorReason;

		Message.show(null, java.text.MessageFormat.format(RES.getString("IDS_SERVER_UNAVAILABLE_WITH_REASON"), oArray));
	}

	public static void ServerNotAvailableForViewing(String szServerName, String szErrorReason, String szViewer)
	{
		Object[] oArray = new Object[3];

		oArray[0] = szServerName;
		oArray[1] = szErrorReason;
		oArray[2] = szViewer;

		Message.show(null, java.text.MessageFormat.format(RES.getString("IDS_SERVER_UNAVAILABLE_CURRENTLY_BEING_VIEWED"), oArray));
	}

	public static void ServerNotAvailableForViewingChannelInUse(String szServerName, String szErrorReason, String szViewer)
	{
		Object[] oArray = new Object[3];

		oArray[0] = szServerName;
		oArray[1] = szErrorReason;
		oArray[2] = szViewer;

		Message.show(null, java.text.MessageFormat.format(RES.getString("IDS_SERVER_UNAVAILABLE_CHANNEL_IN_USE"), oArray));
	}

	public static boolean ServerNotAvailableCanBePreempted(String szServerName, String szViewer,
														   boolean bBranded)
	{
		Object[] oArray = new Object[2];

		oArray[0] = szServerName;
		oArray[1] = szViewer;

		String szMessage = java.text.MessageFormat.format(RES.getString("IDS_SERVER_UNAVAILABLE_CURRENTLY_BEING_VIEWED_CAN_PREEMPT"), oArray);

		// The array is replaced because the title pattern takes a single argument in {0}, the
		// value from BrandNaming.
		oArray = new Object[1];
		oArray[0] = BrandNaming.getServerName(bBranded, true);
		int nAnswer = JOptionPane.showConfirmDialog(null, szMessage, java.text.MessageFormat.format(RES.getString("IDS_Server_Not_Available_For_Viewing_Title"), oArray), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );

		// Only YES returns true; NO or closing the dialog returns false.
		if(nAnswer==JOptionPane.YES_OPTION)
			return true;
		else
			return false;
	}

	/**
	 * Loaded once when the class initializes; if the bundle cannot be found, getBundle throws and
	 * the class fails to initialize, so none of these methods can run.
	 */
	static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");
}
