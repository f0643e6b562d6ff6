package com.valtarex.viewplus.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.panels.BackgroundImage;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * This class provides access to branding resources
 */
public class ViewPlusBranding
{
    /**
     * Upper bound on the indexed keys read by getBackgroundImages: with prefix "vspImage" it tries
     * vspImage0 through vspImage49 at most.
     */
    public final static int MAX_BRANDING_IMAGES = 50;
    static ResourceBundle m_resourcebundle = null;
    /**
     * Set on the first image lookup and left null until then.
     */
    static Class brandingClass = null; // used to get resources from the same directory as this class

    /**
     * If the bundle cannot be loaded, m_resourcebundle stays null and no exception leaves this
     * initializer. Every getter then hits a NullPointerException inside its own try and returns
     * its default, so callers get the stock names, colors and images.
     */
    static
    {
        // Try to load the .properties file
        try
        {
            Trace.logInfo("Branding", "Loading Brand.properties resource bundle");
            m_resourcebundle = ResourceBundle
                .getBundle("com.valtarex.viewplus.branding.Brand");
            Trace.logInfo("Branding", "Successfully loaoded Brand.properties");
        } catch (Exception e)
        {
            Trace.logError("Branding",
                           "FAILED TO LOAD com.valtarex.viewplus.branding.Brand");
        }
    }

    /**
     * Obtains an arbitreary string from the branding resource file
     * 
     * @param resourceName
     *            name of the resource to get
     * @param defaultString
     *            default value in case resource isn't found
     */
    public static String getString(String resourceName, String defaultString)
    {
        String resourceValue;

        try
        {
            // Any failure here returns defaultString: a missing key, a non-string value or a null
            // bundle. A key present with an empty value returns the empty string, not the default.
            resourceValue = m_resourcebundle.getString(resourceName);
        } catch (Exception e)
        {
            Trace.logInfo("Branding", "NOTE: Default string returned");
            return defaultString;
        }

        return resourceValue;
    }

    /**
     * Obtains an arbitreary color from the branding resource file
     * 
     * @param resourceName
     *            name of the resource to get
     * @param defaultColor
     *            default value in case the resource is not found
     */
    public static Color getColor(String resourceName, Color defaultColor)
    {
        Color resourceValue;

        try
        {
            // Color.decode accepts decimal, octal and hex forms. For example, "#FF8000" or
            // "0xFF8000" gives red 255, green 128, blue 0. Text it cannot parse throws
            // NumberFormatException and the default is returned.
            resourceValue = Color.decode(m_resourcebundle
                .getString(resourceName));
        } catch (Exception e)
        {
            Trace.logInfo("Branding", "NOTE: Default color returned");
            return defaultColor;
        }

        return resourceValue;
    }

    /**
     * Obtains a boolean from the branding resource file
     * 
     * @param resourceName
     *            name of the resource to get
     * @param defaultValue
     *            default value in case the resource is not found
     */
    public static boolean getBoolean(String resourceName, boolean defaultValue)
    {
        boolean resourceValue;

        try
        {
            // Boolean.valueOf is true only for "true" in any letter case. A present key with other
            // text, such as "yes" or "1", gives false rather than defaultValue; only an unreadable
            // key falls back.
            resourceValue = (Boolean.valueOf(m_resourcebundle
                .getString(resourceName))).booleanValue();
        } catch (Exception e)
        {
            Trace.logInfo("Branding", "NOTE: Default boolean returned");
            return defaultValue;
        }

        return resourceValue;
    }

    /**
     * Obtains a Insets object from the branding resource file The insets are
     * expected to be in the order top, left, bottom, right in a comma
     * delimited string
     * 
     * @param resourceName
     *            name of the resource to get
     * @param defaultInsets
     *            default insets value in case the resources is not found
     */
    public static Insets getInset(String resourceName, Insets defaultInsets)
    {
        String insetString;
        // Fields start at zero, but this object is only returned when the value had exactly four
        // tokens, so the zeros never reach a caller.
        Insets resourceValue = new Insets(0, 0, 0, 0);
        int count;

        try
        {
            insetString = m_resourcebundle.getString(resourceName);

            // Tokenize the Top,Left,Bototm,and Right
            StringTokenizer st = new StringTokenizer(insetString, ",");
            // For example, "5,10,5,10" gives top 5, left 10, bottom 5, right 10. Tokens are not
            // trimmed, so in "5, 10,5,10" parseInt fails on " 10" and the default is returned.
            for (count = 0; st.hasMoreTokens(); count++)
            {
                String token;

                token = st.nextToken();
                switch (count)
                {
                    case 0:
                        resourceValue.top = Integer.parseInt(token);
                    break;
                    case 1:
                        resourceValue.left = Integer.parseInt(token);
                    break;
                    case 2:
                        resourceValue.bottom = Integer.parseInt(token);
                    break;
                    case 3:
                        resourceValue.right = Integer.parseInt(token);
                    break;

                    // Just ignore extra Tokens
                }
            }

            // count ends equal to the number of tokens. Fewer than four, or five or more, returns
            // defaultInsets, and an empty value has zero tokens and does the same.
            if (count != 4)
                throw new ExceptionRequestFailed();
        } catch (Exception e)
        {
            Trace.logInfo("Branding", "NOTE: Default Insets returned");
            return defaultInsets;
        }

        return resourceValue;
    }

    /**
     * Obtains an image icon from the branding resource file
     * 
     * @param resourceName
     *            name of the resource to get
     * @param defaultIcon
     *            default icon to return in case resource does not exist
     */
    public static ImageIcon getImage(String resourceName,
                                     ImageIcon defaultIcon)
    {
        String imageName;
        ImageIcon resourceValue;

        try
        {
            imageName = m_resourcebundle.getString(resourceName);

            URL imageURL;

            // If name is not absolute (begins with '/') use default directory
            if (imageName.startsWith("/") == false)
                imageName = "/com/valtarex/viewplus/branding/" + imageName;

            // Try loading from jar file
            if (brandingClass == null)
                brandingClass = loadClass("com.valtarex.viewplus.services.ViewPlusBranding");

            // A leading '/' makes Class.getResource search from the classpath root, which is why
            // relative names were first moved under the branding package. For example, "logo.gif"
            // is looked up as "/com/valtarex/viewplus/branding/logo.gif".
            imageURL = brandingClass.getResource(imageName);

            // Fall back to the default icon if not found
            if (imageURL == null)
                throw new ExceptionRequestFailed();

            resourceValue = new ImageIcon(imageURL);
        } catch (Exception e)
        {
            Trace.logInfo("Branding", "NOTE: Default image returned");
            return defaultIcon;
        }

        return resourceValue;
    }

    /**
     * Obtains an array of background images from the branding resource file
     * NOTE: This method expects multiple image
     * attributes. For each of these, the indexed form resourceName + index is
     * used to obtain the name. The pattern of the attribute must be a comma
     * delimited string of the form'imageName,imageStyle,imagePosition' as in: To
     * get the first 4 images the following keys are retrieved: vspImage0 = <String> vspImage1 = <String> vspImage2 = <String> vspImage3 = <String>
     * 
     * @param resourcePrefix
     *            prefix of the resource attribute name. An index number is
     *            appended to this string when searching for an attribute
     */
    public static BackgroundImage[] getBackgroundImages(String resourcePrefix)
    {
        Vector v;

        Trace.logInfo("Branding", "getBackgroundImages");
        // Create a vactor as a temporary place to store images
        v = new Vector();

        // Start with image index of 0 and proceed until fail
        for (int imageIndex = 0; imageIndex < MAX_BRANDING_IMAGES; imageIndex++)
        {
            // For example, "vspImage0 = logo.gif, STRETCHED, SOUTH_EAST" yields a BackgroundImage
            // of /com/valtarex/viewplus/branding/logo.gif with style 2 and position 4. Style and
            // position names match ignoring case.
            String attribName = resourcePrefix + imageIndex;

            // Extract Name, Style and Position
            Trace.logInfo("Branding", "Getting key " + attribName);

            // With no bundle loaded, every pass throws NullPointerException into the generic
            // catch. The loop then runs all 50 indexes and returns an empty array.
            try
            {
                // A missing key raises MissingResourceException, which ends the whole scan.
                // Indexes must therefore run without gaps from 0; if vspImage1 is absent,
                // vspImage2 is never read.
                String imageData = m_resourcebundle.getString(attribName);

                Trace.logInfo("Branding", "Found Entry=" + imageData);

                // If empty string, there not more entries
                if (imageData.length() == 0)
                    break;

                // The format of the string is
                // FileName,Style,Position
                // FileName will appear before first comma
                int index = imageData.indexOf(',');
                // An entry with fewer than two commas is skipped here without a log message, and
                // the scan moves on to the next index.
                if (index != -1)
                {

                    // filename and other attributrs
                    String imageURLString = imageData.substring(0, index);
                    imageURLString = imageURLString.trim();
                    String otherAttributes = imageData.substring(index + 1);
                    otherAttributes = otherAttributes.trim();

                    // style and position attributes
                    index = otherAttributes.indexOf(',');
                    if (index != -1)
                    {
                        // style and position
                        String styleString = otherAttributes.substring(0,
                                                                       index)
                            .trim();
                        // Everything after the second comma is the position. A fourth field, as in
                        // "logo.gif,TILED,NORTH,x", makes the position "NORTH,x", which is
                        // rejected below.
                        String positionString = otherAttributes.substring(index + 1)
                            .trim();

                        URL imageURL = null;

                        // If name is not absolute (begins with '/') use default directory
                        if (imageURLString.startsWith("/") == false)
                            imageURLString = "/com/valtarex/viewplus/branding/"
                                    + imageURLString;

                        // Try loading from jar file
                        Trace.logInfo("Branding", "ImageURL="
                                + imageURLString);

                        if (brandingClass == null)
                            brandingClass = loadClass("com.valtarex.viewplus.services.ViewPlusBranding");

                        imageURL = brandingClass.getResource(imageURLString);

                        // Treat a missing image as an invalid entry
                        if (imageURL == null)
                        {
                            Trace.logInfo("Branding", "ImageURL NOT FOUND ");
                            // Thrown to reach the generic catch, so the entry is dropped; unlike a
                            // missing key, scanning continues.
                            throw new ExceptionRequestFailed();
                        } else
                            Trace.logInfo("Branding", "Loading Image");

                        // Create an image Icon
                        ImageIcon imageIcon = new ImageIcon(imageURL);

                        // Default Style is NORMAL
                        int style = 1;

                        // Default position is C , center
                        int position = 0;

                        // Only recognized styles are allowed (others are ignored)
                        if (styleString
                            .equalsIgnoreCase("TILED"))
                            style = 3;
                        else if (styleString
                            .equalsIgnoreCase("STRETCHED"))
                            style = 2;
                        else if (styleString
                            .equalsIgnoreCase("NORMAL"))
                            style = 1;
                        else
                        {
                            Trace.logInfo("Branding",
                                          "Invalid Image Entry. Bad Style "
                                                  + styleString);

                            // bad style, skip this entry
                            continue;
                        }

                        // Only recognized Positions are allowed (others are ignored)
                        if (positionString
                            .equalsIgnoreCase("NORTH"))
                            position = 1;
                        else if (positionString
                            .equalsIgnoreCase("NORTH_EAST"))
                            position = 2;
                        else if (positionString
                            .equalsIgnoreCase("EAST"))
                            position = 3;
                        else if (positionString
                            .equalsIgnoreCase("SOUTH_EAST"))
                            position = 4;
                        else if (positionString
                            .equalsIgnoreCase("SOUTH"))
                            position = 5;
                        else if (positionString
                            .equalsIgnoreCase("SOUTH_WEST"))
                            position = 6;
                        else if (positionString
                            .equalsIgnoreCase("WEST"))
                            position = 7;
                        else if (positionString
                            .equalsIgnoreCase("NORTH_WEST"))
                            position = 8;
                        else if (positionString
                            .equalsIgnoreCase("CENTER"))
                            position = 0;
                        else
                        {
                            Trace.logInfo("Branding",
                                          "Invalid Image Entry. Bad Position"
                                                  + positionString);
                            // bad position, skip this entry
                            continue;
                        }

                        // Add the image to the list
                        v.addElement(new BackgroundImage(imageIcon, style,
                                                         position));
                    }
                }
            } catch (MissingResourceException mre)
            {
                // The first absent index is the normal end of the list, not an error.
                Trace.logInfo("Branding", "No more entries");
                break;
            } catch (Exception e)
            {
                // Covers a missing image file and any other failure for this index. The entry is
                // skipped and the next index is tried.
                Trace.logInfo("Branding", "Invalid Image Entry");
            }
        }

        // Convert to array and return
        BackgroundImage resourceValue[] = new BackgroundImage[v.size()];
        // Array order follows the key indexes, and skipped entries leave no holes. The result is
        // never null and may be empty.
        v.copyInto(resourceValue);
        return resourceValue;
    }

    /**
     * Returns a the application icon
     */
    public static ImageIcon getApplicationIcon()
    {
        ImageIcon resourceValue;

        if (brandingClass == null)
            brandingClass = loadClass("com.valtarex.viewplus.services.ViewPlusBranding");

        // This name has no leading '/', so it resolves inside the package of this class, not the
        // branding directory. The fallback icon is built before the bundle is read, so it is
        // loaded even when ApplicationIcon is set.
        URL imageURL = brandingClass.getResource("compass16.gif");

        resourceValue = new ImageIcon(imageURL);

        return getImage("ApplicationIcon", resourceValue);
    }

    /**
     * Returns a the product name
     */
    public static String getProductName()
    {
        return getString("ProductName", "Valtarex AVWorks");
    }

    /**
     * Returns a the appliance name when referred to a single or multiple appliances
     */
    public static String getApplianceName(boolean isSingular)
    {
        String resourceValue;

        if (isSingular)
            resourceValue = getString("ApplianceNameSingular",
                                      "Appliance");
        else
            resourceValue = getString("ApplianceNamePlural",
                                      "Appliances");

        return resourceValue;
    }

    /**
     * Returns a the server name when referred to a single or multiple servers
     */
    public static String getServerName(boolean isSingular)
    {
        String resourceValue;

        if (isSingular)
            resourceValue = getString("ServerNameSingular", "Server");
        else
            resourceValue = getString("ServerNamePlural", "Servers");

        return resourceValue;
    }

    /**
     * Returns a the DSRIQ name when referred to a single or multiple DSRIQs
     */
    public static String getDsrIqName(boolean isSingular)
    {
        String resourceValue;

        if (isSingular)
            resourceValue = getString("DsrIqNameSingular", "DSRIQ");
        else
            resourceValue = getString("DsrIqNamePlural", "DSRIQs");

        return resourceValue;
    }

    /**
     * Returns a the cascade switch's name when referred to a single or multiple switches
     */
    public static String getCascadeSwitchName(boolean isSingular)
    {
        String resourceValue;

        if (isSingular)
            resourceValue = getString("CascadeSwitchNameSingular",
                                      "Cascade Switch");
        else
            resourceValue = getString("CascadeSwitchNamePlural",
                                      "Cascade Switches");

        return resourceValue;
    }

    /**
     * Returns an array of default macro group names
     */
    public static String[] getDefaultMacroGroups(boolean isSingular)
    {
        String strResourceValue = getString("DefaultMacroGroups",
                                            "Windows Sun");

        // Space and comma both separate names, and runs of them collapse. "Windows, Sun" and
        // "Windows Sun" both give {"Windows", "Sun"}, and an empty value gives a zero-length
        // array.
        StringTokenizer st = new StringTokenizer(strResourceValue, " ,");
        String[] anValue = new String[st.countTokens()];
        int nNext = 0;

        while (st.hasMoreElements())
        {
            anValue[nNext++] = st.nextToken();
        }

        return anValue;
    }

    /**
     * Obtains database directory name from branding resources
     */
    public static String getDBaseDirectoryName()
    {
        return ViewPlusBranding.getString("DBaseDirectoryName",
                                          "Valtarex AVWorks");
    }

    /**
     * Obtains the value of DefaultDirectDraw
     */
    public static boolean getDefaultDirectDraw()
    {
        return ViewPlusBranding.getBoolean("DefaultDirectDraw",
                                true);
    }

    /**
     * Manual check: logs the vspBackgroundColor components and each image found under vspImage0,
     * vspImage1 and so on.
     */
    public static void main(String args[])
    {
        Trace.startLogging(null);
        Color color = ViewPlusBranding.getColor("vspBackgroundColor",
                                                new Color(255, 255, 255));
        Trace.logInfo("Branding", "Red=" + color.getRed());
        Trace.logInfo("Branding", "Green=" + color.getGreen());
        Trace.logInfo("Branding", "Blue=" + color.getBlue());
        BackgroundImage images[] = ViewPlusBranding.getBackgroundImages("vspImage");
        Trace.logInfo("Branding", "Found " + images.length + "images");
        for (int index = 0; index < images.length; index++)
        {
            BackgroundImage image = images[index];
            Image img = image.getImage();

            Trace.logInfo("Branding", "Image " + index + "is " + img.toString());
        }
    }

    /*
     * Loads a class by name so resources can be looked up relative to it.
     */
    static Class loadClass(String name)
    {
        try
        {
            // ClassNotFoundException is rethrown as NoClassDefFoundError, which is an Error. It
            // passes through the catch (Exception) blocks in getImage and getBackgroundImages
            // instead of yielding a default.
            return Class.forName(name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
