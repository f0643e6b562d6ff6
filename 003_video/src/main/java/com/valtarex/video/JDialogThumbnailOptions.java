/*
 * Lets the user edit two thumbnail timing values, the view time per server and the time between
 * servers, both in seconds. The constructor lays out the components with absolute bounds in
 * jbInit, wraps the session in an ApplianceSessionInfo, and fills both text fields with its
 * current values. OK parses each field as an integer in the range 5 to 60 and writes it through
 * the wrapper, one field after the other. A bad field shows a message and leaves the dialog open.
 * Callers read wasOKPressed to tell OK from Cancel, and the two getters re-parse the text fields.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for editing the thumbnail mode timing options.
 */
public class JDialogThumbnailOptions extends JDialogCentered
{
    // Trace context for this GUI class
    private static final String TRACE_CONTEXT = "VideoViewer";

    // Data members
    JPanel panel1 = new JPanel();
    JPanel jPanelComponents = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelViewTimePerServer = new JLabel();
    JTextField jTextFieldViewTimePerServer = new JTextField();
    JLabel jLabelTimeBetweenServers = new JLabel();
    JTextField jTextFieldTimeBetweenServers = new JTextField();
    JLabel jLabelSeconds1 = new JLabel();
    JLabel jLabelSeconds2 = new JLabel();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();

    // Data members
    ApplianceSessionInfo m_sessionInfo;
    /**
     * Becomes true only once both fields have passed validation; Cancel and failed checks leave it
     * false.
     */
    boolean m_bOKPressed = false;
    /**
     * Holds the last parsed values, but the public getters read the text fields instead of these.
     */
    int m_nViewTimePerServer = 0;
    int m_nTimeBetweenServers = 0;

    /**
     * Constructor.
     * 
     */
    public JDialogThumbnailOptions(Frame frameParent, String strTitle,
            boolean bModal, InterfaceViewer applianceSession)
    {
        // Modality comes from the caller, so wasOKPressed is only meaningful after a modal dialog
        // returns or after the caller waits for it to close.
        super(frameParent, strTitle, bModal);

        try
        {
            jbInit();
            pack();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // This runs after jbInit, so both text fields already exist when they are filled with the
        // stored values.
        m_sessionInfo = new ApplianceSessionInfo(applianceSession);
        jTextFieldViewTimePerServer.setText(Integer
                .toString(m_sessionInfo.getThumbnailViewTimePerServer()));
        jTextFieldTimeBetweenServers.setText(Integer
                .toString(m_sessionInfo.getThumbnailTimeBetweenServers()));

        getRootPane().setDefaultButton(jButtonOK);
        // Called after pack(), this fixed 400 by 500 size replaces the packed size.
        setSize(400, 500);
    }

    /**
     * Constructor.
     * 
     */
    public JDialogThumbnailOptions()
    {
        this(null, "", false, null);
    }

    /**
     * Initialize panel members.
     * 
     */
    void jbInit() throws Exception
    {
        // Every panel uses a null layout, so each component appears only where its setBounds
        // rectangle puts it.
        panel1.setBounds(new Rectangle(0, 0, 400, 300));
        panel1.setLayout(null);
        getContentPane().setLayout(null);
        jPanelComponents.setBounds(new Rectangle(12, 15, 366, 164));
        jPanelComponents.setLayout(null);
        jPanelButtons.setBounds(new Rectangle(11, 191, 372, 98));
        jPanelButtons.setLayout(null);
        jLabelViewTimePerServer.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelViewTimePerServer.setLabelFor(jTextFieldViewTimePerServer);
        jLabelViewTimePerServer.setText("View Time Per Server");
        jLabelViewTimePerServer.setBounds(new Rectangle(19, 22, 126, 30));
        // The focus chain cycles view time, then time between servers, then OK, then Cancel, and
        // back to view time.
        jTextFieldViewTimePerServer
                .setNextFocusableComponent(jTextFieldTimeBetweenServers);
        jTextFieldViewTimePerServer.setBounds(new Rectangle(155, 24, 40, 30));
        jTextFieldViewTimePerServer.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jTextFieldViewTimePerServer_actionPerformed(e);
            }
        });
        jLabelTimeBetweenServers.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelTimeBetweenServers.setLabelFor(jTextFieldTimeBetweenServers);
        jLabelTimeBetweenServers.setText("Time Between Servers");
        jLabelTimeBetweenServers.setBounds(new Rectangle(23, 78, 124, 24));
        jTextFieldTimeBetweenServers.setNextFocusableComponent(jButtonOK);
        jTextFieldTimeBetweenServers.setBounds(new Rectangle(155, 76, 39, 32));
        jTextFieldTimeBetweenServers.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jTextFieldTimeBetweenServers_actionPerformed(e);
            }
        });
        jLabelSeconds1.setLabelFor(jTextFieldViewTimePerServer);
        jLabelSeconds1.setText("seconds");
        jLabelSeconds1.setBounds(new Rectangle(197, 32, 78, 20));
        jLabelSeconds2.setLabelFor(jTextFieldTimeBetweenServers);
        jLabelSeconds2.setText("seconds");
        jLabelSeconds2.setBounds(new Rectangle(199, 82, 76, 22));
        jButtonOK.setNextFocusableComponent(jButtonCancel);
        jButtonOK.setText("OK");
        jButtonOK.setBounds(new Rectangle(88, 38, 68, 32));
        jButtonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        jButtonCancel.setNextFocusableComponent(jTextFieldViewTimePerServer);
        jButtonCancel.setText("Cancel");
        jButtonCancel.setBounds(new Rectangle(176, 36, 81, 38));
        jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        setTitle("Thumbnail Mode Options");
        getContentPane().add(panel1, null);
        panel1.add(jPanelComponents, null);
        panel1.add(jPanelButtons, null);
        jPanelComponents.add(jLabelViewTimePerServer, null);
        jPanelComponents.add(jTextFieldViewTimePerServer, null);
        jPanelComponents.add(jLabelTimeBetweenServers, null);
        jPanelComponents.add(jTextFieldTimeBetweenServers, null);
        jPanelComponents.add(jLabelSeconds1, null);
        jPanelComponents.add(jLabelSeconds2, null);
        jPanelButtons.add(jButtonOK, null);
        jPanelButtons.add(jButtonCancel, null);
    }

    void jTextFieldViewTimePerServer_actionPerformed(ActionEvent e)
    {
    }

    void jTextFieldTimeBetweenServers_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Ok button pressed.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "(JDialogThumbnailOptions jButtonOK_actionPerformed)");
        // Make sure view time per server is a valid integer
        try
        {
            // new Integer throws NumberFormatException for empty or non-numeric text, and the same
            // catch handles the range check. For example "4" and "61" are rejected, while "5" and
            // "60" are accepted.
            m_nViewTimePerServer = (new Integer(
                    jTextFieldViewTimePerServer.getText())).intValue();
            // Make sure its within a valid range
            if (m_nViewTimePerServer < 5 || m_nViewTimePerServer > 60)
                throw new Exception();
        } catch (Exception E)
        {
            Message.show(this,
                    "The View Time Per Server must be between 5 and 60 seconds");
            // Returning here keeps the dialog open with m_bOKPressed still false, and nothing has
            // been written yet.
            return;
        }
        try
        {
            Trace
                    .logInfo(TRACE_CONTEXT,
                            "(JDialogThumbnailOptions jButtonOK_actionPerformed) setThumbnailViewTimePerServer");
            // A failed write is only logged, and validation of the second field goes on.
            m_sessionInfo.setThumbnailViewTimePerServer(m_nViewTimePerServer);
        } catch (Exception E)
        {
            Trace.logError(TRACE_CONTEXT,
                    "Failed to write setThumbnailViewTimePerServer", E);
        }
        // Make sure time between servers is a valid integer
        try
        {
            // The first value has already been written by this point, so rejecting this field
            // leaves that write in place even though OK is not marked as pressed.
            m_nTimeBetweenServers = (new Integer(
                    jTextFieldTimeBetweenServers.getText())).intValue();
            // Make sure its within a valid range
            if (m_nTimeBetweenServers < 5 || m_nTimeBetweenServers > 60)
                throw new Exception();
        } catch (Exception E)
        {
            Message.show(this,
                    "The Time Between Servers must be between 5 and 60 seconds");
            return;
        }
        try
        {
            Trace
                    .logInfo(TRACE_CONTEXT,
                            "(JDialogThumbnailOptions jButtonOK_actionPerformed) setThumbnailTimeBetweenServers");
            m_sessionInfo
                    .setThumbnailTimeBetweenServers(m_nTimeBetweenServers);
        } catch (Exception E)
        {
            Trace.logError(TRACE_CONTEXT,
                    "Failed to write setThumbnailTimeBetweenServers", E);
        }
        // Reached only when both values parsed within 5 to 60; write failures above do not prevent
        // it.
        m_bOKPressed = true;
        setVisible(false);
        dispose();
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        // Cancel writes nothing and leaves m_bOKPressed false.
        setVisible(false);
        dispose();
    }

    /** return status of the OK button */
    public boolean wasOKPressed()
    {
        return m_bOKPressed;
    }

    /** Returns the view time per server value */
    public int getViewTimePerServer()
    {
        // Parses the current text again with no range check, so non-numeric text throws
        // NumberFormatException here.
        return (new Integer(jTextFieldViewTimePerServer.getText()))
                .intValue();
    }

    /** Returns the time between servers value */
    public int getTimeBetweenServers()
    {
        // Same as above: the live field text is parsed with no range check, and non-integer text
        // throws.
        return (new Integer(jTextFieldTimeBetweenServers.getText()))
                .intValue();
    }

}
