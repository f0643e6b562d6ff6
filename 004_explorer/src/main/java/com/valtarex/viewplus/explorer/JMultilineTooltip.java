package com.valtarex.viewplus.explorer;

import javax.swing.JToolTip;

/**
 * A tooltip that wraps a long text over several lines, breaking at spaces so that no line is much
 * longer than MAX_LINE_LENGTH characters. The text is shown as HTML, so &lt; &gt; and &amp; are
 * escaped.
 */
public class JMultilineTooltip extends JToolTip
{
    private static final int MAX_LINE_LENGTH = 60;

    public void setTipText(String szTipText)
    {
        if (szTipText == null || szTipText.length() <= MAX_LINE_LENGTH)
        {
            super.setTipText(szTipText);
            return;
        }
        StringBuffer sb = new StringBuffer("<html>");
        int nLineLength = 0;
        String[] aszWords = szTipText.split(" ");
        for (int i = 0; i < aszWords.length; i++)
        {
            if (nLineLength > 0 && nLineLength + aszWords[i].length() > MAX_LINE_LENGTH)
            {
                sb.append("<br>");
                nLineLength = 0;
            }
            else if (i > 0)
            {
                sb.append(' ');
                nLineLength++;
            }
            sb.append(aszWords[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            nLineLength += aszWords[i].length();
        }
        super.setTipText(sb.append("</html>").toString());
    }
}
