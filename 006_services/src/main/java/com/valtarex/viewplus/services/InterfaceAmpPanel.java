package com.valtarex.viewplus.services;

/**
 * An interface which defines the methods which are to be implemented by AMP panels which are intended
 * to be displayed within the AMP by the Amp Property Sheet Manager.
 * 
 * 
 * 
 * 
 */
public interface InterfaceAmpPanel
{
    /**
     * A callback to determine whether the panel has been modified.
     * 
     * @return true if the panel has been modified and may require confirmation or saving.
     */
    boolean isModified();

    /**
     * A callback to get the title of the property sheet page.
     * 
     * @return the title of the property sheet page.
     */
    String getPanelTitle();

    /**
     * A callback to get a description for the property sheet page.
     *
     * @return a short description for the property sheet page.
     */
    String getPanelDescription();

    /**
     * A callback which will be called at initialization of the property page.
     *
     * @return true to accept keyboard focus, in accordance with the Java focus traversal rules.  Otherwise
     * focus will be set to the next available component in the page.
     */
    boolean onInit();

    /**
     * A callback which will be called when a page is brought into view within the scope of the property
     * sheet.
     *
     * @return true if the page was successfully activated and may be accessed by the user. False otherwise.
     */
    boolean onSetActive();

    /**
     * A callback which will be called when the page currently displayed in the view of the property sheet
     * is about to be removed from view.
     *
     * @return true if the page can be removed, or false to prevent the page from being removed.
     */
    boolean onKillActive();

    /**
     * A callback which will be called when the user presses the OK button within the property sheet.  This event
     * will only be generated if the property sheet contains an OK button.
     *
     * @return true if any changes contained by the current page were successfully processed.
     */
    boolean onOK();

    /**
     * A callback which will be called when the user presses the Apply button within the property sheet.  This event
     * will only be generated if the property sheet contains an Apply button.
     *
     * @return true if any changes contained by the current page were successfully processed.
     */
    boolean onApply();

    /**
     * A callback which will be called when the user presses the Cancel button within the property sheet.  This event
     * will only be generated if the property sheet contains a Cancel button.
     * 
     */
    void onCancel();

    /**
     * A callback to get the topic ID associated with this panel
     * 
     * @return the topic ID associated with this panel
     */    
    String getHelpID();
    
    /**
     * A callback which will be called before the panel is destroyed in case a panel wants to do some cleanup
     */
    void onDestroy();
}
