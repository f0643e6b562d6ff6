package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.protocols.snmp.VarBind;

/**
 * This class hold a snmp variable/value pair.
 */

public class SnmpValueObject implements InterfaceValueObject
{
    public SnmpValueObject(VarBind vbInfo)
    {
        this(vbInfo, null);
    }

    /**
     * The value may be null, and the one-argument constructor always leaves it null. toString()
     * and the typed getters fail until a value is set.
     */
    public SnmpValueObject(VarBind vbInfo, Object oValue)
    {
        // Set up all the variables.
        m_vbInfo = vbInfo;
        m_oValue = oValue;

        // Default to not an enum.
        m_bIsEnum = false;
    }

    /**
     * Obtain the VarBind object associated with this valueObject.
     *
     * @return The VarBind object associated with this valueObject.
     */
    public VarBind getVarBind()
    {
        return m_vbInfo;
    }

    /**
     * Obtain the value for this valueObject.
     *
     * @return The VarBind value for this valueObject.
     */
    public Object getValue()
    {
        return m_oValue;
    }

    /**
     * Set the value for this valueObject.
     * The value set will be read into the var bind also.
     *
     * @param oValue The value for this valuObject including the VarBind value.
     */
    public void setValue(Object oValue)
    {
        // The field is assigned before the VarBind is updated. If the conversion throws, this
        // object keeps the new value while the VarBind keeps the old one.
        m_oValue = oValue;

        // If there is a variable in this object let's update it.
        if (m_vbInfo != null)
            setVarBindValue(m_oValue);
    }

    /**
     * Converts the value according to the VarBind's ASN.1 syntax tag, so the Java type of oValue
     * must match that tag. Any cast or setter failure becomes a RuntimeException.
     */
    private void setVarBindValue(Object oValue)
    {
        try
        {
            // Set up the new value in the varbind object.
            int nSyntax = m_vbInfo.getSyntax();

            switch (nSyntax)
            {
                case 2:   // integer
                    // An enum value may arrive as a NameValue wrapping an Integer. Outside enum
                    // mode, a NameValue fails the Integer cast.
                    if (isEnum() && oValue instanceof NameValue)
                    {
                        Integer integerValue = (Integer) ((NameValue) oValue).getValue();
                        m_vbInfo.setIntegerValue(integerValue);
                    } 
                    else
                        m_vbInfo.setIntegerValue((Integer) oValue);                      
                    break;
                // An unknown tag is only logged and nothing is thrown, so the VarBind silently
                // keeps its old value.
                default: 
                    Trace.logError("DS NMM: SnmpValueObject", "Invalid syntax: " + nSyntax + " for VarBind.");
                    break;

                case 3:   
                case 6:   
                case 64:   
                    m_vbInfo.setStringValue((String) oValue, nSyntax);
                    break;
                case 4:   // octet string
                    // Raw bytes are stored as they are. Any other value must be a String.
                    if(oValue instanceof byte[])
                        m_vbInfo.setOctetStringValue((byte[]) oValue);
                    else
                        m_vbInfo.setStringValue((String) oValue, nSyntax);
                    break;

                case 5:   // null
                    m_vbInfo.setNullValue();
                    break;

                 // 65/66/67 values are all unsigned
                case 65:
                case 66:
                case 67:
                    // The unsigned types need a Long because their range exceeds int. For example,
                    // 4294967295 does not fit in an int.
                    Long unsignedInt = (Long) oValue;
                    m_vbInfo.setUnsignedValue(unsignedInt, nSyntax);
                    break;

            } // end of switch
        } // end of try
        catch (Exception e)
        {
            Trace.logError("DS NMM: SnmpValueObject", "Setting value for SnmpValueObject=" + m_vbInfo.getName() + " (" + e.getMessage() + ").");
            // The original exception appears only in the log message. The thrown exception does
            // not carry it as its cause.
            throw new RuntimeException("Unable to set value for " + m_vbInfo.getName());
        }
    } // end of setVarBindValue()

    public String toString()
    {
        return m_oValue.toString();
    } // end of toString()

    public void setIsEnum(boolean bIsEnum)
    {
        m_bIsEnum = bIsEnum;
    }

    public boolean isEnum()
    {
        return m_bIsEnum;
    }

    public String getString()
    {
        return toString();
    }

    public Integer getInteger() throws Exception
    {
        // Accepts a plain Integer or a NameValue whose value is an Integer. Anything else throws,
        // and a null value throws NullPointerException.
        if (m_oValue instanceof Integer)
            return (Integer) m_oValue;
        else if (m_oValue instanceof NameValue)
            return (Integer) ((NameValue) m_oValue).getValue();
        else
            throw new Exception("Expecting a Integer and found a " + m_oValue.getClass().getName());
    }

    public byte[] getByteArray() throws Exception
    {
        // Reads from the VarBind, not from m_oValue, so the result depends on the VarBind's syntax
        // being 4.
        if (m_vbInfo.getSyntax() == 4)
            return m_vbInfo.getOctetStringValue();
        else
            throw new Exception("Cannot convert to byte[] from non AsnOctetString type.");
    }

    public Long getLong() throws Exception
    {
        if (m_oValue instanceof Long)
            return (Long) m_oValue;
        else
            throw new Exception("Expecting a Long and found a " + m_oValue.getClass().getName());
    }

    /**
     * Orders by the natural order of the values when they are Comparable, then by NameValue name,
     * and otherwise by the text of both objects.
     */
    public int compareTo(Object object)
    {
        if (object instanceof SnmpValueObject)
        {
            SnmpValueObject evaluateObject = (SnmpValueObject) object;

            if (m_oValue instanceof Comparable)
            {
                // The other value is passed unconverted, so it must be of a type this value's
                // compareTo accepts.
                return ((Comparable) m_oValue).compareTo(evaluateObject.getValue());
            } else if (m_oValue instanceof NameValue)
            {
                if (evaluateObject.getValue() instanceof NameValue)
                {
                    NameValue thisObj = (NameValue) m_oValue;
                    NameValue thatObj = (NameValue) evaluateObject.getValue();
                    return thisObj.getName().compareTo(thatObj.getName());
                }
            }
        }
        // Also reached for arguments that are not SnmpValueObject, and for a NameValue compared
        // against a non-NameValue.
        return toString().compareTo(object.toString());
    }

    public boolean isStringComparable()
    {
        // True when the value orders as text: a String, or a NameValue, which compareTo orders by
        // name.
        return m_oValue instanceof String || m_oValue instanceof NameValue;
    }

    // The VarBind object for this valueObject object.
    private VarBind m_vbInfo;

    // The SNMP value for this variable.
    private Object m_oValue;

    // Indicates is this object should be handled like an enum, default is false.
    private boolean m_bIsEnum;

} // end of class
