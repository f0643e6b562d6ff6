package com.valtarex.viewplus.services;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Used to create the output file NMM.DAT from the lines of Nmm.java that start
 * with "// NMM.DAT :".
 * 
 * 
 */
public class Nmm
{
    public static final int DS_NMM = 1;

    public static void main(String args [])
    {
        PrintWriter fp = null;
        BufferedReader fpin = null;
       
        try
        {
            FileWriter fw = new FileWriter("./NMM.DAT");
            BufferedWriter bw = new BufferedWriter(fw);
            fp = new PrintWriter(bw,true);
        }
        catch (IOException e)
        {
            Trace.logError("Nmm:main","Unable to create output DAT file : NMM.DAT");
            return;
        }
        try
        {
            FileReader fr = new FileReader("./Nmm.java");
            fpin = new BufferedReader(fr);
        }
        catch (FileNotFoundException e)
        {
            Trace.logError("Nmm:main","Unable to open Nmm.java");
            fp.close();
            return;
        }

        fp.println("###############################################################################");
        fp.println("# NMM.DAT");
        fp.println("# ");
        fp.println("# Auto Generated - DO NOT EDIT");
        fp.println("###############################################################################");


        String line;
        String srch_str = "// NMM.DAT :";
        try
        {
            while(null != (line = fpin.readLine()))
            {
                line = line.trim();
                if (line.startsWith(srch_str))
                {
                    fp.println(line.substring(srch_str.length()).trim());
                }
            }
        }
        catch (IOException e)
        {
            Trace.logError("Nmm:main","ERROR: "+e.getMessage());
        }
        finally
        {
            fp.close();
            try
            {
                fpin.close();
            }
            catch (IOException e)
            {
                Trace.logError("Nmm:main","ERROR: "+e.getMessage());
            }
        }
    }
}

/* vim: set ts=4 sw=4 et: */
