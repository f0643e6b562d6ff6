package com.valtarex.lib.gui.dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Writes a file of an expected size and moves a progress dialog as it is written: the
 * bytes written are added to the bar's value at construction, up to the expected size.
 */
public class OutputStreamProgressMonitoring extends FilterOutputStream {

  private JDialogProgress m_jdpProgress;
  private long m_lSize;
  private int m_nStartValue;
  private long m_lWritten = 0;

  public OutputStreamProgressMonitoring(File file, long lSize, JDialogProgress jdpProgress) throws IOException {
    super(new FileOutputStream(file));
    m_jdpProgress = jdpProgress;
    m_lSize = lSize;
    m_nStartValue = jdpProgress.getValue();
  }

  public void write(int b) throws IOException {
    out.write(b);
    advance(1);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
    advance(len);
  }

  private void advance(long n) {
    m_lWritten += n;
    m_jdpProgress.setValue(m_nStartValue + (int) Math.min(m_lWritten, m_lSize));
  }
}
