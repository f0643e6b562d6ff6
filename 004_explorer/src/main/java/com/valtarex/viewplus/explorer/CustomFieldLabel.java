package com.valtarex.viewplus.explorer;

/**
 * One row of the custom field labels table in the Options dialog: the id of the custom field and
 * its singular and plural labels.
 */
public class CustomFieldLabel
{
    String m_szId = "";

    String m_szSingular = "";

    String m_szPlural = "";

    public CustomFieldLabel()
    {
    }

    public String getCustomFieldLabelId()
    {
        return m_szId;
    }

    public void setCustomFieldLabelId(String szId)
    {
        m_szId = szId;
    }

    public String getCustomFieldLabelSingular()
    {
        return m_szSingular;
    }

    public void setCustomFieldLabelSingular(String szSingular)
    {
        m_szSingular = szSingular;
    }

    public String getCustomFieldLabelPlural()
    {
        return m_szPlural;
    }

    public void setCustomFieldLabelPlural(String szPlural)
    {
        m_szPlural = szPlural;
    }
}
