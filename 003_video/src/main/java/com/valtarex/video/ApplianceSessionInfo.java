/*
 * Reads every preference once in the constructor, falling back to a built-in default whenever the
 * value is missing, unreadable or not a number, and keeps the results in fields that the getters
 * return. The simple setters assign the field and then write that one key. The macro and group
 * lists are parsed from their stored text at construction and edited only in memory. setMacroData
 * (or setAll) turns the lists back into the same text. Groups refer to macros by name, so
 * updateMacro and removeMacro also change every group that names the macro.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A viewer session's preferences, kept through the InterfaceViewer the viewer was given: the view
 * size, scaling, cursor and mouse settings of the device (device preferences), and the thumbnail
 * timing, macros and macro groups (application preferences). Setters write through at once;
 * macros and groups are changed here and written by setMacroData (through the session's
 * setPersistentMacroData). The remote video resolution is the appliance's and is not stored.
 *
 * Macros are stored under "Macros" as one line per macro: the name, a tab, and its strokes as
 * comma-separated P|R + key code (+ S with Shift). Groups are stored under "MacroGroups" as one
 * line per group: the name and its macro names, tab-separated. Until groups are stored there are
 * the branding's default groups.
 */
public class ApplianceSessionInfo
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    /**
     * The paned size through the custom gains are always read and written as device preferences
     * (bDevice true), and the thumbnail, macro and group keys as application preferences.
     */
    private static final String KEY_PANED_WIDTH      = "PanedWidth";
    private static final String KEY_PANED_HEIGHT     = "PanedHeight";
    private static final String KEY_DECIMATION       = "DecimationFactor";
    private static final String KEY_AUTO_SCALE       = "AutoScale";
    private static final String KEY_CURSOR_TYPE      = "LocalCursorType";
    private static final String KEY_MOUSE_SCALE_TYPE = "MouseScaleType";
    private static final String KEY_MOUSE_X_GAIN     = "MouseXGain";
    private static final String KEY_MOUSE_Y_GAIN     = "MouseYGain";
    private static final String KEY_CUSTOM_X_GAIN    = "MouseCustomXGain";
    private static final String KEY_CUSTOM_Y_GAIN    = "MouseCustomYGain";
    private static final String KEY_VIEW_TIME        = "ThumbnailViewTime";
    private static final String KEY_TIME_BETWEEN     = "ThumbnailTimeBetween";
    private static final String KEY_MACROS           = "Macros";
    private static final String KEY_MACRO_GROUPS     = "MacroGroups";
    private static final String KEY_SELECTED_GROUP   = "SelectedMacroGroup";

    private InterfaceViewer m_iFace;
    /**
     * Passed with every device-preference read and write, so each device keeps its own view and
     * mouse settings.
     */
    private String  m_szDeviceID;
    private short   m_sPanedWidth;
    private short   m_sPanedHeight;
    /**
     * The remote size stays 1024x768 until setVideoSize is called, and it is never read from or
     * written to the preferences.
     */
    private short   m_sVideoWidth = 1024;
    private short   m_sVideoHeight = 768;
    private int     m_nDecimationFactor;
    private boolean m_bAutoScale;
    private int     m_nLocalCursorType;
    private int     m_nMouseScaleType;
    private double  m_dMouseXGain;
    private double  m_dMouseYGain;
    private double  m_dMouseCustomXGain;
    private double  m_dMouseCustomYGain;
    private int     m_nViewTimePerServer;
    private int     m_nTimeBetweenServers;
    private String  m_szSelectedMacroGroup;
    /**
     * KeyboardMacro objects in load and add order; addMacro does not check names, so getMacro
     * returns the first of any duplicates.
     */
    private Vector  m_vecMacros = new Vector();
    /**
     * KeyboardMacroGroup objects in load and add order; their members are macro names, not indexes
     * into the macro list.
     */
    private Vector  m_vecMacroGroups = new Vector();

    public ApplianceSessionInfo(InterfaceViewer iFace)
    {
        // Delegates with an empty device ID, so the device-preference calls all use that one ID.
        this(iFace, "");
    }

    public ApplianceSessionInfo(InterfaceViewer iFace, String szDeviceID)
    {
        m_iFace = iFace;
        m_szDeviceID = szDeviceID;
        m_sPanedWidth = (short)getInt(true, KEY_PANED_WIDTH, 1024);
        m_sPanedHeight = (short)getInt(true, KEY_PANED_HEIGHT, 768);
        m_nDecimationFactor = getInt(true, KEY_DECIMATION, 1);
        // Only the exact, case-sensitive text "true" turns auto scale on; "TRUE", "1" or garbage
        // leave it off.
        m_bAutoScale = "true".equals(get(true, KEY_AUTO_SCALE, "false"));
        m_nLocalCursorType = getInt(true, KEY_CURSOR_TYPE, 1);
        m_nMouseScaleType = getInt(true, KEY_MOUSE_SCALE_TYPE, 0);
        // Each gain falls back to 1.0 through getDouble.
        m_dMouseXGain = getDouble(KEY_MOUSE_X_GAIN);
        m_dMouseYGain = getDouble(KEY_MOUSE_Y_GAIN);
        m_dMouseCustomXGain = getDouble(KEY_CUSTOM_X_GAIN);
        m_dMouseCustomYGain = getDouble(KEY_CUSTOM_Y_GAIN);
        m_nViewTimePerServer = getInt(false, KEY_VIEW_TIME, 10);
        m_nTimeBetweenServers = getInt(false, KEY_TIME_BETWEEN, 5);
        // until groups are stored, the branding's default groups (empty), the first one selected
        String[] defaultGroups = ViewPlusBranding.getDefaultMacroGroups(false);
        // Builds the default in the stored MacroGroups format so readMacroGroups parses defaults
        // and stored text alike; default groups {"A","B"} give "A\nB\n", two groups with no
        // macros.
        StringBuffer sbDefaultGroups = new StringBuffer();
        for (int i = 0; i < defaultGroups.length; i++)
        {
            sbDefaultGroups.append(defaultGroups[i]).append('\n');
        }
        // The default selection is the first default group's name, or an empty name when the
        // branding gives none.
        m_szSelectedMacroGroup = get(false, KEY_SELECTED_GROUP, (defaultGroups.length > 0) ? defaultGroups[0] : "");
        // An empty or absent Macros value yields an empty macro list.
        readMacros(get(false, KEY_MACROS, ""));
        readMacroGroups(get(false, KEY_MACRO_GROUPS, sbDefaultGroups.toString()));
    }

    private String get(boolean bDevice, String szKey, String szDefault)
    {
        try
        {
            // Any exception from the store is logged and turned into the default, so a failing
            // preference store still lets the constructor finish with defaults.
            String szValue = bDevice ? m_iFace.getDevicePreference(m_szDeviceID, szKey, szDefault)
                                     : m_iFace.getApplicationPreference(szKey, szDefault);
            return (szValue == null) ? szDefault : szValue;
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo) cannot read " + szKey + ": " + e.getMessage());
            return szDefault;
        }
    }

    private int getInt(boolean bDevice, String szKey, int nDefault)
    {
        try
        {
            // The default is passed as text so a missing key parses back to it; trim lets " 12 "
            // parse to 12, while "abc" falls to nDefault.
            return Integer.parseInt(get(bDevice, szKey, Integer.toString(nDefault)).trim());
        }
        catch (NumberFormatException e)
        {
            return nDefault;
        }
    }

    private double getDouble(String szKey)
    {
        try
        {
            // Always a device read; an unparseable value becomes 1.0, the same as a missing one.
            return Double.parseDouble(get(true, szKey, "1.0").trim());
        }
        catch (NumberFormatException e)
        {
            return 1.0;
        }
    }

    private void set(boolean bDevice, String szKey, String szValue) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        if (bDevice)
        {
            // Exceptions are not caught here; each setter has already assigned its field, so a
            // failed write leaves the new value in memory but not stored.
            m_iFace.setDevicePreference(m_szDeviceID, szKey, szValue);
        }
        else
        {
            m_iFace.setApplicationPreference(szKey, szValue);
        }
    }

    public short getPanedWidth()           { return m_sPanedWidth; }
    public short getPanedHeight()          { return m_sPanedHeight; }
    public short getVideoWidth()           { return m_sVideoWidth; }
    public short getVideoHeight()          { return m_sVideoHeight; }
    public int getDecimationFactor()       { return m_nDecimationFactor; }
    public boolean isAutoScale()           { return m_bAutoScale; }
    public int getLocalCursorType()        { return m_nLocalCursorType; }
    public int getMouseScaleType()         { return m_nMouseScaleType; }
    public double getMouseXGain()          { return m_dMouseXGain; }
    public double getMouseYGain()          { return m_dMouseYGain; }
    public double getMouseCustomXGain()    { return m_dMouseCustomXGain; }
    public double getMouseCustomYGain()    { return m_dMouseCustomYGain; }
    public int getThumbnailViewTimePerServer()   { return m_nViewTimePerServer; }
    public int getThumbnailTimeBetweenServers()  { return m_nTimeBetweenServers; }
    public String getSelectedMacroGroupName()    { return m_szSelectedMacroGroup; }

    /**
     * The remote resolution, as the appliance reports it.
     */
    void setVideoSize(short sWidth, short sHeight)
    {
        // Memory only and package-private: the session records what the appliance reports, which
        // is not a user preference.
        m_sVideoWidth = sWidth;
        m_sVideoHeight = sHeight;
    }

    public void setPanedWidth(short s) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sPanedWidth = s;
        set(true, KEY_PANED_WIDTH, Short.toString(s));
    }

    public void setPanedHeight(short s) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sPanedHeight = s;
        set(true, KEY_PANED_HEIGHT, Short.toString(s));
    }

    public void setDecimationFactor(int n) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nDecimationFactor = n;
        set(true, KEY_DECIMATION, Integer.toString(n));
    }

    public void setAutoScale(boolean b) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_bAutoScale = b;
        set(true, KEY_AUTO_SCALE, b ? "true" : "false");
    }

    public void setLocalCursorType(int n) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nLocalCursorType = n;
        set(true, KEY_CURSOR_TYPE, Integer.toString(n));
    }

    public void setMouseScaleType(int n) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nMouseScaleType = n;
        set(true, KEY_MOUSE_SCALE_TYPE, Integer.toString(n));
    }

    public void setMouseXGain(double d) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_dMouseXGain = d;
        set(true, KEY_MOUSE_X_GAIN, Double.toString(d));
    }

    public void setMouseYGain(double d) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_dMouseYGain = d;
        set(true, KEY_MOUSE_Y_GAIN, Double.toString(d));
    }

    public void setMouseCustomXGain(double d) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_dMouseCustomXGain = d;
        set(true, KEY_CUSTOM_X_GAIN, Double.toString(d));
    }

    public void setMouseCustomYGain(double d) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_dMouseCustomYGain = d;
        set(true, KEY_CUSTOM_Y_GAIN, Double.toString(d));
    }

    public void setThumbnailViewTimePerServer(int n) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nViewTimePerServer = n;
        set(false, KEY_VIEW_TIME, Integer.toString(n));
    }

    public void setThumbnailTimeBetweenServers(int n) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nTimeBetweenServers = n;
        set(false, KEY_TIME_BETWEEN, Integer.toString(n));
    }

    public void setSelectedMacroGroupName(String sz) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_szSelectedMacroGroup = sz;
        set(false, KEY_SELECTED_GROUP, sz);
    }

    /**
     * Writes every value to the preferences.
     */
    public void setAll() throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Writes key by key in this order; the first exception stops it, leaving the later keys,
        // the macros included, unwritten.
        setPanedWidth(m_sPanedWidth);
        setPanedHeight(m_sPanedHeight);
        setDecimationFactor(m_nDecimationFactor);
        setAutoScale(m_bAutoScale);
        setLocalCursorType(m_nLocalCursorType);
        setMouseScaleType(m_nMouseScaleType);
        setMouseXGain(m_dMouseXGain);
        setMouseYGain(m_dMouseYGain);
        setMouseCustomXGain(m_dMouseCustomXGain);
        setMouseCustomYGain(m_dMouseCustomYGain);
        setThumbnailViewTimePerServer(m_nViewTimePerServer);
        setThumbnailTimeBetweenServers(m_nTimeBetweenServers);
        setSelectedMacroGroupName(m_szSelectedMacroGroup);
        setMacroData();
    }

    /**
     * Writes the macros and macro groups to the preferences.
     */
    void setMacroData() throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Builds one line per macro; a macro "Paste" with a make of key 17 and a shifted make of
        // 86 becomes "Paste\tP17,P86S\n".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_vecMacros.size(); i++)
        {
            KeyboardMacro macro = (KeyboardMacro)m_vecMacros.get(i);
            sb.append(macro.getName()).append('\t');
            KeyStroke[] strokes = macro.getKeyStrokes();
            for (int j = 0; j < strokes.length; j++)
            {
                // The comma goes only before the second and later strokes, so the line has no
                // leading comma for readMacros to skip.
                sb.append(j > 0 ? "," : "").append(strokes[j].isMake() ? 'P' : 'R').append(strokes[j].getKeyCode());
                if (strokes[j].isShift())
                {
                    sb.append('S');
                }
            }
            sb.append('\n');
        }
        set(false, KEY_MACROS, sb.toString());
        sb = new StringBuffer();
        // One line per group: the name, then each member name after a tab, e.g.
        // "Tools\tPaste\tCopy\n"; a group with no members is just its name.
        for (int i = 0; i < m_vecMacroGroups.size(); i++)
        {
            KeyboardMacroGroup group = (KeyboardMacroGroup)m_vecMacroGroups.get(i);
            sb.append(group.getName());
            for (int j = 0; j < group.size(); j++)
            {
                sb.append('\t').append(group.getMacroInGroup(j));
            }
            sb.append('\n');
        }
        set(false, KEY_MACRO_GROUPS, sb.toString());
    }

    private void readMacros(String szMacros)
    {
        // StringTokenizer drops empty tokens, so blank lines and a trailing newline produce no
        // macro.
        StringTokenizer stLines = new StringTokenizer(szMacros, "\n");
        while (stLines.hasMoreTokens())
        {
            String szLine = stLines.nextToken();
            int nTab = szLine.indexOf('\t');
            // Skips lines without a tab and lines whose tab comes first, since such a line has no
            // name.
            if (nTab <= 0)
            {
                continue;
            }
            Vector vecStrokes = new Vector();
            // A line with a name and tab but nothing after it still yields a macro, with no
            // strokes.
            StringTokenizer stStrokes = new StringTokenizer(szLine.substring(nTab + 1), ",");
            while (stStrokes.hasMoreTokens())
            {
                String szStroke = stStrokes.nextToken();
                // A trailing S marks Shift and is cut off before parsing; "R86S" becomes a release
                // (not P) of code 86 with Shift.
                boolean bShift = szStroke.endsWith("S");
                try
                {
                    int nCode = Integer.parseInt(szStroke.substring(1, szStroke.length() - (bShift ? 1 : 0)));
                    vecStrokes.add(new KeyStroke(szStroke.charAt(0) == 'P', nCode, bShift));
                }
                catch (NumberFormatException e)
                {
                    // A stroke whose code does not parse, such as "Px", is logged and dropped
                    // while the rest of the macro is kept.
                    Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo readMacros) bad stroke " + szStroke);
                }
            }
            // The name is the text before the first tab, so names cannot contain tabs in this
            // format.
            m_vecMacros.add(new KeyboardMacro(szLine.substring(0, nTab), vecStrokes));
        }
    }

    private void readMacroGroups(String szGroups)
    {
        StringTokenizer stLines = new StringTokenizer(szGroups, "\n");
        while (stLines.hasMoreTokens())
        {
            StringTokenizer stNames = new StringTokenizer(stLines.nextToken(), "\t");
            // countTokens is taken after the name is consumed, so "Tools\tA\tB" passes 2, the
            // number of member names that follow.
            KeyboardMacroGroup group = new KeyboardMacroGroup(stNames.nextToken(), stNames.countTokens());
            while (stNames.hasMoreTokens())
            {
                group.addMacroToGroup(stNames.nextToken());
            }
            m_vecMacroGroups.add(group);
        }
    }

    public String[] getMacroNames()
    {
        String[] names = new String[m_vecMacros.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = ((KeyboardMacro)m_vecMacros.get(i)).getName();
        }
        return names;
    }

    /**
     * Exact, case-sensitive match; null when no macro has the name.
     */
    public KeyboardMacro getMacro(String szName)
    {
        for (int i = 0; i < m_vecMacros.size(); i++)
        {
            if (((KeyboardMacro)m_vecMacros.get(i)).getName().equals(szName))
            {
                return (KeyboardMacro)m_vecMacros.get(i);
            }
        }
        return null;
    }

    public boolean isMacroNameExisting(String szName)
    {
        return getMacro(szName) != null;
    }

    public void addMacro(KeyboardMacro macro)
    {
        m_vecMacros.add(macro);
    }

    /**
     * Replaces the macro of the given name; groups follow a change of name.
     */
    public void updateMacro(String szName, KeyboardMacro macro)
    {
        // An unknown name appends the macro like addMacro; a known one is replaced at the same
        // index, so list order is kept.
        KeyboardMacro old = getMacro(szName);
        if (old == null)
        {
            addMacro(macro);
            return;
        }
        m_vecMacros.set(m_vecMacros.indexOf(old), macro);
        // On a rename, each group loses every occurrence of the old name and gains the new macro
        // once per occurrence removed; the loop ends only when removeMacroFromGroup clears the
        // name.
        if (!szName.equals(macro.getName()))
        {
            for (int i = 0; i < m_vecMacroGroups.size(); i++)
            {
                KeyboardMacroGroup group = (KeyboardMacroGroup)m_vecMacroGroups.get(i);
                while (group.isMacroInGroup(szName))
                {
                    group.removeMacroFromGroup(szName);
                    group.addMacroToGroup(macro);
                }
            }
        }
    }

    /**
     * Removes the macro, from the groups too.
     */
    public void removeMacro(String szName)
    {
        // Groups are purged of the name even when no macro by that name is in the list.
        m_vecMacros.remove(getMacro(szName));
        for (int i = 0; i < m_vecMacroGroups.size(); i++)
        {
            KeyboardMacroGroup group = (KeyboardMacroGroup)m_vecMacroGroups.get(i);
            while (group.isMacroInGroup(szName))
            {
                group.removeMacroFromGroup(szName);
            }
        }
    }

    public String[] getMacroGroupNames()
    {
        String[] names = new String[m_vecMacroGroups.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = ((KeyboardMacroGroup)m_vecMacroGroups.get(i)).getName();
        }
        return names;
    }

    /**
     * Case-sensitive, like getMacro; the first group with the name wins.
     */
    public KeyboardMacroGroup getMacroGroup(String szName)
    {
        for (int i = 0; i < m_vecMacroGroups.size(); i++)
        {
            if (((KeyboardMacroGroup)m_vecMacroGroups.get(i)).getName().equals(szName))
            {
                return (KeyboardMacroGroup)m_vecMacroGroups.get(i);
            }
        }
        return null;
    }

    public KeyboardMacroGroup getSelectedMacroGroup()
    {
        // Returns null when the selected name matches no group, e.g. after that group is removed,
        // because removal does not change the selection.
        return getMacroGroup(m_szSelectedMacroGroup);
    }

    /**
     * Unlike getMacroGroup, this match ignores case, so "tools" counts as existing when only
     * "Tools" is present, though getMacroGroup("tools") returns null.
     */
    public boolean isMacroGroupNameExisting(String szName)
    {
        for (int i = 0; i < m_vecMacroGroups.size(); i++)
        {
            if (((KeyboardMacroGroup)m_vecMacroGroups.get(i)).getName().equalsIgnoreCase(szName))
            {
                return true;
            }
        }
        return false;
    }

    public void addMacroGroup(KeyboardMacroGroup group)
    {
        m_vecMacroGroups.add(group);
    }

    public void removeMacroGroup(KeyboardMacroGroup group)
    {
        m_vecMacroGroups.remove(group);
    }

    /**
     * An unknown name finds no group, and the list is left as it was.
     */
    public void removeMacroGroup(String szName)
    {
        m_vecMacroGroups.remove(getMacroGroup(szName));
    }

    /**
     * An unknown old name changes nothing. The new group name and the moved selection are kept
     * only in memory until setMacroData and setSelectedMacroGroupName (or setAll) write them.
     */
    public void renameMacroGroup(String szOldName, String szNewName)
    {
        KeyboardMacroGroup group = getMacroGroup(szOldName);
        if (group != null)
        {
            group.setName(szNewName);
            if (szOldName.equals(m_szSelectedMacroGroup))
            {
                m_szSelectedMacroGroup = szNewName;
            }
        }
    }
}
