/*
 * Opens the macros dialog modally, owned by a hidden 500 by 500 frame that is centred on the
 * screen and carries the viewer icon. The constructor blocks until that dialog closes, then
 * disposes the frame.
 */
package com.valtarex.video;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class JFrameLaunchMacroDialogs extends JFrame
{

    // Hidden, centered frame that only serves as the owner of the modal macros dialog
    public JFrameLaunchMacroDialogs(final InterfaceApplianceSession session)
    {
        this.setSize(500, 500);
        final Dimension screenSize = Toolkit.getDefaultToolkit()
                .getScreenSize();
        // Subtracting half of 500 centres the frame, so on a 1920 by 1080 screen it is placed at
        // (710, 290).
        this.setLocation(
                (int) (screenSize.getWidth() / 2 - 250.0),
                (int) (screenSize.getHeight() / 2 - 250.0));
        this.setVisible(false);
        // The JFrameViewer class is cached in a static field on first use, and the icon is loaded
        // relative to that class's package.
        final ImageIcon imageIcon = new ImageIcon(
                (jFrameViewerClass == null ? (jFrameViewerClass = classForName("com.valtarex.video.JFrameViewer"))
                        : jFrameViewerClass).getResource("images/connectvideo16.gif"));
        final Image image = imageIcon.getImage();
        this.setIconImage(image);
        final JDialogMacros jDialogMacros = new JDialogMacros(this, session);
        jDialogMacros.setModal(true);
        // Because the dialog is modal, this call blocks, and the frame is disposed only after the
        // dialog closes.
        jDialogMacros.setVisible(true);
        this.dispose();
    }

    static Class classForName(final String s)
    {
        try
        {
            return Class.forName(s);
        } catch (final ClassNotFoundException noClassDefFoundError)
        {
            throw new NoClassDefFoundError(noClassDefFoundError.getMessage());
        }
    }

    static Class jFrameViewerClass;
}
