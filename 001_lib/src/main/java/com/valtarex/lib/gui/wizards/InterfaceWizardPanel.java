package com.valtarex.lib.gui.wizards;

/**
 * A page of a JDialogWizard. Each page has an id unique within its wizard. onNext and
 * onBack answer which page to go to (-1, or the page's own id, to stay); they are called
 * when Next or Back is pressed. onSetActive is called each time the page is shown,
 * onFinish when Finish or Close is pressed on it (false keeps the wizard open) and
 * onDestroy when the wizard closes. A page calls its own onInit once, when it is built.
 */
public interface InterfaceWizardPanel
{
	public String getTitle();

	public int getID();

	public void onInit();

	public void onSetActive();

	public int onNext();

	public int onBack();

	public boolean onFinish();

	public void onDestroy();
}
