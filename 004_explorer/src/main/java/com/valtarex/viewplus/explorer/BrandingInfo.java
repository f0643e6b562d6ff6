/*
 * Static accessors for the Explorer's branded product, appliance and server names, pane colours,
 * insets, images and on/off switches. The class holds no state apart from one shared default
 * colour, so the getters may be called in any order and as often as needed. Most getters always
 * return a value. The mnemonic getters and getProductUpdateUrl instead throw ExceptionNoValue, so
 * a caller can leave that feature out when nothing usable is branded.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.panels.BackgroundImage;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Color;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The Explorer's branded names, colours, images and switches. Each getter reads its key from the
 * branding bundle com.valtarex.viewplus.branding.Brand through ViewPlusBranding and falls back to
 * the default given here when the bundle or the key is absent. The default images ship beside
 * this class.
 */
public class BrandingInfo
{
    /**
     * Light grey default shared by the view selector pane background and the normal tab
     * background, so an unbranded tab blends into its pane.
     */
    private static final Color COLOR_PANE = new Color(238, 238, 238);

    /**
     * The name resolves against this class's package through Class.getResource. The argument is
     * built on every call, even when the bundle supplies its own image, because Java evaluates it
     * before getImage runs.
     */
    private static ImageIcon getDefaultImage(String szName)
    {
        return new ImageIcon(BrandingInfo.class.getResource(szName));
    }

    /**
     * Only the first character of the branded string is used, so a value "Ax" yields 'A'. A
     * missing key and an empty value both fall to the "" default and throw, which lets the caller
     * leave the menu item without a mnemonic.
     */
    private static char getMnemonic(String szKey) throws ExceptionNoValue
    {
        String szMnemonic = ViewPlusBranding.getString(szKey, "");
        if (szMnemonic.length() == 0)
            throw new ExceptionNoValue();
        return szMnemonic.charAt(0);
    }

    /**
     * The product name and application icon have no local fallback; any default comes from
     * ViewPlusBranding itself.
     */
    public static String getProductName()
    {
        return ViewPlusBranding.getProductName();
    }

    public static ImageIcon getApplicationIcon()
    {
        return ViewPlusBranding.getApplicationIcon();
    }

    public static ImageIcon getSplashScreenImage()
    {
        return ViewPlusBranding.getImage("SplashScreenImage", getDefaultImage("splash.gif"));
    }

    /**
     * The address of the product update page; throws ExceptionNoValue when none is branded, which
     * hides Tools / Product Update.
     */
    public static URL getProductUpdateUrl() throws ExceptionNoValue
    {
        // With an empty default, an absent key and a blank value both end in ExceptionNoValue.
        String szUrl = ViewPlusBranding.getString("ProductUpdateUrl", "");
        if (szUrl.length() == 0)
            throw new ExceptionNoValue();
        try
        {
            return new URL(szUrl);
        }
        catch (MalformedURLException e)
        {
            // A value that is not a valid URL, such as plain text with no protocol, is reported
            // exactly like an unbranded one, so callers cannot tell the two apart.
            throw new ExceptionNoValue();
        }
    }

    public static boolean isLicenseManagerEnabled()
    {
        // The license manager stays on unless the bundle turns it off.
        return ViewPlusBranding.getBoolean("LicenseManagerEnabled", true);
    }

    public static String getApplianceNameSingular()
    {
        // The boolean chooses the form: true returns the singular name and false the plural.
        return ViewPlusBranding.getApplianceName(true);
    }

    public static String getApplianceNamePlural()
    {
        return ViewPlusBranding.getApplianceName(false);
    }

    public static char getApplianceNameMnemonic() throws ExceptionNoValue
    {
        return getMnemonic("ApplianceNameMnemonic");
    }

    public static String getServerNameSingular()
    {
        return ViewPlusBranding.getServerName(true);
    }

    public static String getServerNamePlural()
    {
        return ViewPlusBranding.getServerName(false);
    }

    public static char getServerNameMnemonic() throws ExceptionNoValue
    {
        return getMnemonic("ServerNameMnemonic");
    }

    // View selector pane (the view buttons across the top of the window)

    public static Color getViewSelectorPaneBackgroundColor()
    {
        // Defaults to COLOR_PANE, unlike the group selector pane, which defaults to white.
        return ViewPlusBranding.getColor("vspBackgroundColor", COLOR_PANE);
    }

    public static BackgroundImage[] getViewSelectorPaneBackgroundImages()
    {
        // There is no local default here; what an unbranded "vspImage" key yields is up to
        // ViewPlusBranding.
        return ViewPlusBranding.getBackgroundImages("vspImage");
    }

    public static Color getViewSelectorPaneControlTextNormalColor()
    {
        return ViewPlusBranding.getColor("vspControlTextNormalColor", Color.black);
    }

    public static Color getViewSelectorPaneControlTextSelectedColor()
    {
        return ViewPlusBranding.getColor("vspControlTextSelectedColor", Color.blue);
    }

    public static Insets getViewSelectorPaneSelectorInsets()
    {
        // Insets take top, left, bottom, right, so the default pads each selector 4 pixels
        // vertically and 11 horizontally.
        return ViewPlusBranding.getInset("vspSelectorInsets", new Insets(4, 11, 4, 11));
    }

    /**
     * The position handed to JPanelSelector; 0 unless the key holds another number.
     */
    public static int getViewSelectorPaneSelectorPosition()
    {
        try
        {
            // The value is trimmed first, so " 2 " parses to 2. Non-numeric text such as "top" or
            // an empty value raises NumberFormatException and falls back to 0.
            return Integer.parseInt(ViewPlusBranding.getString("vspSelectorPosition", "0").trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public static boolean isViewSelectorPaneStyleButtons()
    {
        // The key defaults to true when it is absent.
        return ViewPlusBranding.getBoolean("vspStyleButtons", true);
    }

    public static Color getViewSelectorPaneTabHighlightColor()
    {
        return ViewPlusBranding.getColor("vspTabHighlightColor", Color.white);
    }

    public static Color getViewSelectorPaneTabShadowColor()
    {
        return ViewPlusBranding.getColor("vspTabShadowColor", Color.gray);
    }

    public static Color getViewSelectorPaneTabBackgroundNormalColor()
    {
        return ViewPlusBranding.getColor("vspTabBackgroundNormalColor", COLOR_PANE);
    }

    public static Color getViewSelectorPaneTabBackgroundSelectedColor()
    {
        return ViewPlusBranding.getColor("vspTabBackgroundSelectedColor", Color.white);
    }

    public static ImageIcon getAppliancesImageNormal()
    {
        // Normal and selected use the same default image, so they only look different when the
        // bundle brands at least one of them.
        return ViewPlusBranding.getImage("vspAppliancesImageNormal", getDefaultImage("appliances32.gif"));
    }

    public static ImageIcon getAppliancesImageSelected()
    {
        return ViewPlusBranding.getImage("vspAppliancesImageSelected", getDefaultImage("appliances32.gif"));
    }

    public static ImageIcon getServersImageNormal()
    {
        return ViewPlusBranding.getImage("vspServersImageNormal", getDefaultImage("servers32.gif"));
    }

    public static ImageIcon getServersImageSelected()
    {
        return ViewPlusBranding.getImage("vspServersImageSelected", getDefaultImage("servers32.gif"));
    }

    public static ImageIcon getSitesImageNormal()
    {
        return ViewPlusBranding.getImage("vspSitesImageNormal", getDefaultImage("sites32.gif"));
    }

    public static ImageIcon getSitesImageSelected()
    {
        return ViewPlusBranding.getImage("vspSitesImageSelected", getDefaultImage("sites32.gif"));
    }

    public static ImageIcon getFoldersImageNormal()
    {
        return ViewPlusBranding.getImage("vspFoldersImageNormal", getDefaultImage("folders32.gif"));
    }

    public static ImageIcon getFoldersImageSelected()
    {
        return ViewPlusBranding.getImage("vspFoldersImageSelected", getDefaultImage("folders32.gif"));
    }

    // Group selector pane (the group tree on the left)

    public static Color getGroupSelectorPaneBackgroundColor()
    {
        return ViewPlusBranding.getColor("gspBackgroundColor", Color.white);
    }

    public static BackgroundImage[] getGroupSelectorPaneBackgroundImages()
    {
        // The "gsp" prefix keeps these keys apart from the view selector's "vsp" keys, so each
        // pane can carry its own background images.
        return ViewPlusBranding.getBackgroundImages("gspImage");
    }

    public static Insets getGroupSelectorPaneTreeViewInsets()
    {
        return ViewPlusBranding.getInset("gspTreeViewInsets", new Insets(6, 6, 6, 6));
    }

    public static boolean isGroupSelectorPaneEnabledForAppliances()
    {
        // Each view has its own switch, and both default to on, so the group tree shows for
        // appliances and servers unless the bundle says otherwise.
        return ViewPlusBranding.getBoolean("gspEnabledForAppliances", true);
    }

    public static boolean isGroupSelectorPaneEnabledForServers()
    {
        return ViewPlusBranding.getBoolean("gspEnabledForServers", true);
    }

    public static boolean isGroupSelectorPaneTreeViewRootVisible()
    {
        return ViewPlusBranding.getBoolean("gspTreeViewRootVisible", true);
    }

    public static boolean isGroupSelectorPaneTreeViewRootHandlesEnabled()
    {
        return ViewPlusBranding.getBoolean("gspTreeViewRootHandlesEnabled", true);
    }

    public static Color getGroupSelectorPaneTreeViewTextNormalColor()
    {
        return ViewPlusBranding.getColor("gspTreeViewTextNormalColor", Color.black);
    }

    public static Color getGroupSelectorPaneTreeViewTextSelectedlColor()
    {
        return ViewPlusBranding.getColor("gspTreeViewTextSelectedColor", Color.white);
    }

    public static Color getGroupSelectorPaneTreeViewTextBackgroundSelectedColor()
    {
        // The default selection background is dark blue (RGB 0, 0, 128), set behind the white
        // selected text from the getter above.
        return ViewPlusBranding.getColor("gspTreeViewTextBackgroundSelectedColor", new Color(0, 0, 128));
    }

    public static ImageIcon getGroupSelectorPaneTreeViewClosedIcon()
    {
        return ViewPlusBranding.getImage("gspTreeViewClosedIcon", getDefaultImage("folderclosed16.gif"));
    }

    public static ImageIcon getGroupSelectorPaneTreeViewOpenIcon()
    {
        return ViewPlusBranding.getImage("gspTreeViewOpenIcon", getDefaultImage("folderopen16.gif"));
    }

    public static ImageIcon getGroupSelectorPaneTreeViewLeafIcon()
    {
        // Leaf nodes default to the closed-folder image, the same one used for collapsed branches.
        return ViewPlusBranding.getImage("gspTreeViewLeafIcon", getDefaultImage("folderclosed16.gif"));
    }

    // Unit selector pane (the unit list on the right)

    public static Color getUnitSelectorPaneTitlebarBackgroundColor()
    {
        return ViewPlusBranding.getColor("uspTitlebarBackgroundColor", Color.white);
    }

    public static Color getUnitSelectorPaneTitlebarTextColor()
    {
        return ViewPlusBranding.getColor("uspTitlebarTextColor", Color.black);
    }

    public static Color getUnitListEvenRowColor()
    {
        // Even and odd rows are read from separate keys, so the list is striped only while the two
        // colours differ.
        return ViewPlusBranding.getColor("uspUnitListEvenRowColor", Color.white);
    }

    public static Color getUnitListOddRowColor()
    {
        // The odd-row default (240, 240, 248) is a faint blue-grey against white even rows, which
        // gives the unit list its stripes without any branding.
        return ViewPlusBranding.getColor("uspUnitListOddRowColor", new Color(240, 240, 248));
    }
}
