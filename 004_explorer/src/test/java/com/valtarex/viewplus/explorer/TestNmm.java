package com.valtarex.viewplus.explorer;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.viewplus.services.ActionItem;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.DatabaseSession;
import com.valtarex.viewplus.services.InterfaceViewPlusNMM;
import com.valtarex.viewplus.services.NmmDb;

import java.awt.Frame;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

/**
 * Test plug-in: put in place of NMM 1 by install(), it records each call the Explorer hands on
 * to a plug-in, answers a discover of 127.0.0.1 and writes added or deleted appliances to the
 * database, so that the Explorer's own side of those jobs can be checked.
 */
public class TestNmm implements InterfaceViewPlusNMM
{
    static final List<String> s_calls = new CopyOnWriteArrayList<String>();

    public TestNmm(Frame frame)
    {
    }

    /** Points NMM 1 of the running Explorer's database, and its cache, at this class. */
    static void install(JFrameExplorer frame) throws Exception
    {
        DatabaseSession.executeUpdate("UPDATE NMM SET CLASS=? WHERE ID=1",
            new Object[] { TestNmm.class.getName() });
        java.lang.reflect.Field f = JFrameExplorer.class.getDeclaredField("m_aniNmmInfoCache");
        f.setAccessible(true);
        f.set(frame, NmmDb.getNmmList());
        s_calls.clear();
    }

    static List<String> calls()
    {
        return Collections.unmodifiableList(s_calls);
    }

    public boolean newApplianceWizard(int nProductID)
    {
        s_calls.add("newApplianceWizard " + nProductID);
        return true;
    }

    /**
     * Answers for 192.0.2.1 and 192.0.2.3 (documentation addresses: nothing is sent to any
     * address; the Explorer only hands the address to its plug-in).
     */
    public ApplianceInfo discover(IpAddress address, String szCommunity) throws ExceptionNoValue
    {
        s_calls.add("discover " + address.getString() + " " + szCommunity);
        String szAddress = address.getString();
        if (!szAddress.equals("192.0.2.1") && !szAddress.equals("192.0.2.3"))
            throw new ExceptionNoValue();
        return new ApplianceInfo(0, "Found-" + szAddress, "DS", 1, "", szAddress, "public", "public", 1, true);
    }

    /** Adds the appliance to the database; the one at 192.0.2.3 is refused. */
    public void addAppliance(ApplianceInfo ai) throws ExceptionRequestFailed
    {
        s_calls.add("addAppliance " + ai.getName());
        if (ai.getAddress().equals("192.0.2.3"))
            throw new ExceptionRequestFailed();
        AppliancesDb.add(ai);
    }

    public void showAmp(int nID)
    {
        s_calls.add("showAmp " + nID);
    }

    public void deleteAppliance(int nID, boolean bDeleteServers)
    {
        s_calls.add("deleteAppliance " + nID + " " + bDeleteServers);
        AppliancesDb.delete(new int[] { nID });
    }

    public String[] getConnectionPaths(int nID) throws ExceptionNoValue
    {
        throw new ExceptionNoValue();
    }

    public String[] getConnectionPaths(int nID, boolean bDeviceSpecific) throws ExceptionNoValue
    {
        throw new ExceptionNoValue();
    }

    public void setConnectionPath(String szID, int nType) throws ExceptionNotSupported
    {
        throw new ExceptionNotSupported();
    }

    public void removeConnectionPath(String szID, int nType) throws ExceptionNotSupported
    {
        throw new ExceptionNotSupported();
    }

    /** One action for each server: action 7, "Connect Video". */
    public ActionItem[] getActionItems(int nID)
    {
        return new ActionItem[] { new ActionItem(7, 1, null, "Connect Video", "Connect Video", false) };
    }

    public void performAction(int nID, int nType)
    {
        s_calls.add("performAction " + nID + " " + nType);
    }

    public Icon[] getServerState(int nID) throws ExceptionNotSupported
    {
        throw new ExceptionNotSupported();
    }
}
