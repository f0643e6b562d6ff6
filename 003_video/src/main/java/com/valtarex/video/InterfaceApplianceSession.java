/*
 * Declares the contract a viewer uses to drive one appliance session: reading and storing
 * persistent session data, reporting the appliance's address, name, type, port and channel,
 * linking the session to the window that shows it, and sending commands to the appliance. Mouse
 * and video commands declare IOException, so their callers must handle send failures, while the
 * keyboard, keystroke and lock-state commands do not. The session and its window refer to each
 * other, because InterfaceViewWindow.initWindow and initToolbar also receive the session.
 */
package com.valtarex.video;

import java.awt.Window;
import java.io.IOException;

/**
 * Package-private, so only classes in com.valtarex.video can implement or call it.
 */
interface InterfaceApplianceSession
{
	abstract public ApplianceSessionInfo getPersistentData();
	abstract public void setPersistentData(ApplianceSessionInfo applianceSessionInfo);
	/**
	 * Macro data is stored through its own setter, apart from setPersistentData, though both take
	 * the same ApplianceSessionInfo type.
	 */
	abstract public void setPersistentMacroData(ApplianceSessionInfo applianceSessionInfo);
	abstract public String getApplianceIP();
	abstract public String getApplianceName();
	abstract public String getTitle();
	abstract public int getApplianceType();
	abstract public int getAppliancePort();
	abstract public int getApplianceChannel();
	/**
	 * Sets the window half of the two-way link between a session and its InterfaceViewWindow.
	 */
	abstract public void setApplianceWindow(InterfaceViewWindow applianceWindow);
	abstract public InterfaceViewWindow getApplianceWindow();
	abstract public boolean isSessionRunning();
	abstract public int getNumSessionsInProgress();
	abstract public void flushInputQueue();
	/**
	 * The five booleans give the Ctrl, Shift, Alt, Meta and AltGr modifier state at the time of
	 * the event, and the two ints give the pointer position. This overload names its last argument
	 * y rather than virtualY, but it still takes the same position.
	 */
	abstract public void cmdMousePressed(boolean shiftCtrl, boolean shiftShft, boolean shiftAlt, boolean shiftMeta, boolean shiftAltgr , int virtualX, int y) throws IOException;
	abstract public void cmdMouseReleased(boolean shiftCtrl, boolean shiftShft, boolean shiftAlt, boolean shiftMeta, boolean shiftAltgr, int virtualX, int virtualY) throws IOException;
	abstract public void cmdMouseMoved(boolean shiftCtrl, boolean shiftShft, boolean shiftAlt, boolean shiftMeta, boolean shiftAltgr, int virtualX, int virtualY) throws IOException;  
	/**
	 * This overload adds a wheel amount to an ordinary move, so scrolling is sent through the move
	 * command.
	 */
	abstract public void cmdMouseMoved(boolean shiftCtrl, boolean shiftShft, boolean shiftAlt, boolean shiftMeta, boolean shiftAltgr, int virtualX, int virtualY, int wheelAmt) throws IOException;
	abstract public void cmdKeyPressed(int keyCode);
	abstract public void cmdKeyReleased(int keyCode);
	/**
	 * Sends a whole array of keystrokes in one call, unlike the single-key press and release calls
	 * above.
	 */
	abstract public void cmdSendKeystrokes(KeyStroke[] keystrokes);
	abstract public void cmdSendMacroKeystrokes(KeyboardMacro theKeystrokes);
	abstract public void cmdNumLockSet(boolean state);
	abstract public void cmdScrollLockSet(boolean state);
	abstract public void cmdCapsLockSet(boolean state);
	abstract public void cmdKanaLockSet(boolean state);
	abstract public void cmdMouseAlign() throws IOException;
	abstract public void cmdMouseReenable(boolean state) throws IOException;
	abstract public void cmdPS2Reset() throws IOException;
	abstract public void cmdKBStatusRequest() throws IOException;
	abstract public void cmdFocusControl(boolean isReleasing) throws IOException;
	abstract public void cmdStopVideo() throws IOException;
	abstract public void cmdStartVideo() throws IOException;
	abstract public void cmdRefreshPane() throws IOException;
	abstract public void cmdAutoAdjustVideo() throws IOException;
	abstract public void cmdThrottleVideo(int throttle) throws IOException;
	abstract public void cmdVideoTestPattern(boolean state) throws IOException;
	abstract public void cmdVideoWidth(int width) throws IOException;
	abstract public void cmdVideoFine(int fine) throws IOException;
	abstract public void cmdVideoHorzCapture(int horzCapture) throws IOException;
	abstract public void cmdVideoVertCapture(int vertCapture) throws IOException;
	abstract public void cmdVideoContrast(int contrast) throws IOException;
	abstract public void cmdVideoBrightness(int brightness) throws IOException;
	abstract public void cmdVideoNoiseThreshold(int noiseThreshold) throws IOException;
	abstract public void cmdVideoPriorityThreshold(int priorityThreshold) throws IOException;
	abstract public void cmdVideoSetup() throws IOException;
	/**
	 * Opening and closing the manual video adjust dialog are declared as a pair, so an
	 * implementation is told about both ends of the dialog's life.
	 */
	abstract public void displayManualVideoAdjustDlg();
	abstract public void closingManualVideoAdjustDlg();
	abstract public int getTotalVideoPacketsReceived();	
	abstract public boolean isInitialKBMouseStatusReceived();
	abstract public boolean isAlive();
	/**
	 * Registers the callback that is told when the session closes.
	 */
	abstract public void setNotifyOnClosing(InterfaceNotifyOnClosing notifyOnClosing);
	abstract public void registerWindow(Window f);
	abstract public void terminateSession();
	abstract public boolean wasStartedFromCommandLine();
}
