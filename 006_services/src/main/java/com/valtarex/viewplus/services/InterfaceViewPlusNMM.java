package com.valtarex.viewplus.services;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;

import javax.swing.Icon;

/**
 * The <code>InterfaceViewPlusNMM</code> interface provides an interface to the AMPs VMMs for
 * performing a common set of operations supported by VMMs.
 * <p>
 * In order to provide performance and scalability, the AMP has made the decision to
 * provide the following interfaces for VMM/Appliance management :-
 * <ol>
 * <li>The NMM interface (this interface) provides a common set of functionality supported directly by the VMMs. The VMM handles the discovery
 * and registration of VMMs with the framework. Once a VMM has been loaded and identified by the framework, an instance of thier
 * VMM is created and a set of callable functions are provided to support their available functionality.
 * <li>The VMMs will manage appliance discovery and database operations. Each VMM should provide the appropriate
 * wizards and property sheets for adding and managing their appliances. Data structures which the VMM provide should
 * include an identifier to their VMM to provide a mechanism by which the AMPs management classes know which instance of
 * a VMM to make calls to.
 * <li>Finally, sessions are the client managers responsibility using the database and ViewPlus interfaces
 * to client libraries within the AMP (such as the Viewer). This is the responsibility of the client AMP class and
 * not the VMMs.
 * </ol>
 * 
 */
public interface InterfaceViewPlusNMM
{
    /**
     * Performs steps needed to display/launch a wizard for the NMM that displays within an existing window.
     *
     * @param parent The window that launched the new NMM AMP
     *
     * @throws ExceptionNotSupported
     * @throws ExceptionRequestFailed
     */
    public boolean newApplianceWizard(int parent)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    /**
     * Performs an interactive/autodiscovery request.  If any required information is specified
     * in the parameters then the service will respond only with an appliance matching this information.
     *
     *
     * @param address Address of the appliance to be discovered.
     * @param parameters parameter values to specify which Appliance will be returned by the discovery process.
     *
     * @return the ApplianceInfo retrieved by the discovery process, which needs to be added by an update request.
     *
     * @throws ExceptionNoValue
     * @throws ExceptionNotSupported
     */
    public ApplianceInfo discover(IpAddress address, String parameters)
        throws ExceptionNoValue, ExceptionNotSupported;

    /**
     * This method adds a discovered/autodiscovered appliance to the AMP system.  The first step includes adding
     * the appliance to the database, and possibly registering the appliance itself with VPI.  Once these steps
     * have been performed successfully the appliance can be added successfully.
     *
     * @param appl appliance to be added
     *
     * @throws ExceptionNotSupported
     * @throws ExceptionRequestFailed
     */
    public void addAppliance(ApplianceInfo appl)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    /**
     * Launches the AMP Property Sheet to view, and possibly change, the settings of the the specified
     * appliance.
     *
     * @param id The ID of the Appliance to be modified
     *
     * @throws ExceptionNotSupported
     * @throws ExceptionRequestFailed
     */
    public void showAmp(int id)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    /**
     * Deletes the specified appliance.
     *
     * @param id The ID of the Appliance to be deleted
     * @param deleteChildren whether the child appliances are deleted too
     *
     * @throws ExceptionNotSupported
     * @throws ExceptionNoValue
     * @throws ExceptionRequestFailed
     */
    public void deleteAppliance(int id, boolean deleteChildren)
        throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed;

    /**
     * Declared to throw ExceptionNoValue as well as ExceptionNotSupported, so callers must handle
     * both.
     */
    public String[] getConnectionPaths(int id)
        throws ExceptionNotSupported, ExceptionNoValue;

    /**
     * An overload with a deviceSpecific flag; implementations must supply both forms.
     */
    public String[] getConnectionPaths(int id, boolean deviceSpecific)
        throws ExceptionNotSupported, ExceptionNoValue;

    /**
     * The ID is a String here, while the query methods take an int. Failures surface as
     * ExceptionRequestFailed.
     */
    public void setConnectionPath(String id, int type)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    /**
     * Uses the same String ID and int type conventions as setConnectionPath.
     */
    public void removeConnectionPath(String id, int type)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    /**
     * Takes the same int ID that performAction later receives.
     */
    public ActionItem[] getActionItems(int id)
        throws ExceptionNotSupported, ExceptionNoValue;

    /**
     * Failures surface as ExceptionRequestFailed, not ExceptionNoValue.
     */
    public void performAction(int id, int type)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    /**
     * Returns the state as Swing icons. Unlike the other queries, it reports failure with
     * ExceptionRequestFailed.
     */
    public Icon[] getServerState(int id)
        throws ExceptionNotSupported, ExceptionRequestFailed;
}

/* vim: set ts=4 et: */
