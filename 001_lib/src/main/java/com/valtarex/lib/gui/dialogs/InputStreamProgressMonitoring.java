package com.valtarex.lib.gui.dialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Reads a file and shows how much of it has been read on a progress dialog: the
 * constructor sets the dialog's range to 0 .. the file length, and each read sets the
 * bar to the number of bytes read so far.
 */
public class InputStreamProgressMonitoring extends FilterInputStream {

  private JDialogProgress m_jdpProgress;
  private long m_lRead = 0;

  public InputStreamProgressMonitoring(File file, JDialogProgress jdpProgress) throws IOException {
    super(new FileInputStream(file));
    m_jdpProgress = jdpProgress;
    m_jdpProgress.setRange(0, (int) file.length());
    m_jdpProgress.setValue(0);
  }

  public int read() throws IOException {
    int n = super.read();
    if (n >= 0) {
      advance(1);
    }
    return n;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int n = super.read(b, off, len);
    if (n > 0) {
      advance(n);
    }
    return n;
  }

  public long skip(long n) throws IOException {
    long lSkipped = super.skip(n);
    advance(lSkipped);
    return lSkipped;
  }

  private void advance(long n) {
    m_lRead += n;
    m_jdpProgress.setValue((int) m_lRead);
  }
}
