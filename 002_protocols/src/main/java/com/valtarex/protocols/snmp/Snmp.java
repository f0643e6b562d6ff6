package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;

public class Snmp
 {
  boolean packFrame = false;

  //Construct the application
  public Snmp()
   {
    JFrameSnmp frame = new JFrameSnmp( true );

    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info, e.g. from
    //their layout
    if ( packFrame )
     {
      frame.pack();
     }
    else
     {
      frame.validate();
     }

    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();

    if ( frameSize.height > screenSize.height )
     {
      frameSize.height = screenSize.height;
     }
    if ( frameSize.width > screenSize.width )
     {
      frameSize.width = screenSize.width;
     }

    // Clamping above keeps both offsets at zero or more. An oversized frame is pinned to the top
    // or left edge instead of starting off-screen: a 900-pixel-tall frame on a 768-pixel screen
    // gets y = 0.
    frame.setLocation( ( screenSize.width - frameSize.width ) / 2, ( screenSize.height - frameSize.height ) / 2 );
    frame.setVisible( true );
   }

  //Main method
  public static void main(
   String[] args)
   {
    // This runs before any Swing component is built. If it fails, the trace is printed and startup
    // continues with the default look and feel.
    try
     {
      UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
     }
    catch ( Exception e )
     {
      e.printStackTrace();
     }

    Trace.startLogging( null );

    new Snmp();
   }
 }
