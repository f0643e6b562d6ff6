/*
 * Mutable package-private holder of one variable's name, ASN type code and three boolean flags,
 * all set by the constructor.
 */
package com.valtarex.viewplus.nmm.ds;

class MibVar
{
    MibVar(String szName, int nAsnType, boolean bIsEnum, boolean bIsScalor, boolean bIsUtf8)
    {
        this.szName = szName;
        this.nAsnType = nAsnType;
        this.bIsEnum = bIsEnum;
        this.bIsScalor = bIsScalor;
        this.bIsUtf8 = bIsUtf8;
    }

    String szName;
    int nAsnType;
    boolean bIsEnum;
    boolean bIsScalor;
    boolean bIsUtf8;
}
