package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/***********************************************************************************************
 * <p>
 * Class to provide MIB (Management Information Base) Translation.
 * <p>
 * The NameToOid() and OidToName() routines translate between a symbolic name like
 * mib-2.system.sysDescr and a numeric object identifier.
 * <p>
 * Translation is supported in both directions: Name to OID and OID to Name. This class is
 * implemented to be very fast and does not use snmplib at all.
 * <p>
 * 
 ***********************************************************************************************/
public class Mib
{
   /**************************************************************************
    * This method converts a MIB Name to an ObjectIdentifier with the following MIB name formats
    * supported:
    * 
    * 1. Standard MIB names (like system.sysDescr). The prefix iso.org.dod.internet.mgmt is
    * automatically added if the name starts with mib-2. For example, mib-2.system.sysDescr becomes
    * iso.org.dod.internet.mgmt.system.sysDescr
    * 
    * 2. Private MIBs like equinox.sst.*, equinox.esp.*, equinox.emserver.* and valtarex.ds.*
    * Note that the prefix iso.org.dod.internet.private.enterprises is automatically added for
    * these names. The trees used are the MibEquinoxSst, MibEquinoxEsp, MibEmServer and
    * MibValtarexDs classes respectively.
    * 
    * 3. Any other name is assumed to be a numeric OID (like 1.3.6.1.2.1.1.1) and every token is
    * parsed as an integer.
    * 
    * Within a recognized tree, any token that is not found in the tree is expected to be numeric.
    **************************************************************************/
   public static AsnObjectIdentifier NameToOid(String name)
      throws ExceptionUnknownMibName
   {
      // Any name outside mib-2 and the four enterprise prefixes falls through to numeric parsing.
      // A symbolic name from any other tree is therefore rejected as a whole rather than partly
      // resolved.
      MibNode[] tree = null;
      String prefix = "";

      // Check for a MIB-II symbolic name like mib-2.system.sysDescr.0
      if (name.startsWith("mib-2."))
      {
         tree = MibII.m_tree;
         prefix = "iso.org.dod.internet.mgmt.";
         name = prefix + name;
      }
      else
      {
         // Check for a ESP enterprise name like equinox.esp.espDsVersionTable
         if (name.startsWith("equinox.sst."))
            tree = MibEquinoxSst.m_tree;
         // The enterprise prefixes exclude one another, so at most one of these assignments takes
         // effect.
         if (name.startsWith("equinox.esp."))
            tree = MibEquinoxEsp.m_tree;
         if (name.startsWith("equinox.emserver."))
            tree = MibEmServer.m_tree;

         // Check for a Valtarex name like valtarex.ds.dsSessionTable
         if (name.startsWith("valtarex.ds."))
            tree = MibValtarexDs.m_tree;

         if (tree != null) // If we found it, fully qualify the name
         {
            prefix = "iso.org.dod.internet.private.enterprises.";
            // Every tree is rooted at iso, so lookups walk from the top. For example,
            // "valtarex.ds.dsManagement" becomes
            // "iso.org.dod.internet.private.enterprises.valtarex.ds.dsManagement".
            name = prefix + name;
         }
      }

      // If no MIB tree matched, the name must be a purely numeric OID
      if (tree == null)
      {
         // StringTokenizer skips empty tokens, so "1..3" gives {1, 3} and an empty name gives a
         // zero-length OID.
         StringTokenizer st = new StringTokenizer(name, ".");
         int[] oid = new int[st.countTokens()];
         int ox = 0;

         while (st.hasMoreTokens())
         {
            String symbolicName = st.nextToken();
            try
            {
               oid[ox++] = Integer.parseInt(symbolicName);
            }
            catch (NumberFormatException e)
            {
               Trace.logError("SNMP:MIB", "Invalid OID (Bad Token) " + name);
               throw new ExceptionUnknownMibName(name);
            }
         }
         return (new AsnObjectIdentifier(oid));
      }
      else
      { // This is the path where the name is fully qualified and valid
         StringTokenizer st = new StringTokenizer(name, ".");
         // The array has one slot per token, and each token fills exactly one slot whether it
         // matched the tree or was parsed as a number.
         int[] oid = new int[st.countTokens()];
         int ox = 0;
         int parentNodeId = 0;

         while (st.hasMoreTokens())
         {
            String symbolicName = st.nextToken();
            boolean nameMatched = false;
            // Starting the scan at parentNodeId relies on every node's id being its array index
            // plus one, with children listed after their parent. A child of node P has an id above
            // P, so it sits at index P or later. For example, the children of internet (id 4)
            // begin at index 4.
            for (int tx = parentNodeId; tx < tree.length; tx++)
            {
               if ((tree[tx].getParentNodeId() == parentNodeId)
                  && symbolicName.equals(tree[tx].getSymbolicName()))
               {
                  oid[ox++] = tree[tx].getInstance();
                  parentNodeId = tree[tx].getNodeId();
                  nameMatched = true;
                  break;
               }
            }

            // After the first token that is not a child of the current node, the tree is no longer
            // consulted. This token and every remaining one must be numeric, as with a trailing
            // ".0" instance suffix.
            if (nameMatched == false)
            {
               // If we didn't find it in the table, just expect
               // it to be numeric and treat it accordingly
               do
               {
                  try
                  {
                     int idx = Integer.parseInt(symbolicName);
                     oid[ox++] = idx;
                  }
                  catch (NumberFormatException e)
                  {
                     System.out.println("NumberFormatException");
                     throw new ExceptionUnknownMibName(name);
                  }
                  try
                  {
                     // Running out of tokens ends this loop, and with it the outer while, since
                     // the tokenizer is then exhausted.
                     symbolicName = st.nextToken();
                  }
                  catch (NoSuchElementException nsee)
                  {
                     break;
                  }
               }
               while (true);
            }
         }
         return (new AsnObjectIdentifier(oid));
      }
   }


   /**************************************************************************
    * This method converts a numeric ObjectIdentifier to a symbolic name. The method searches MIB
    * trees for the first part of the ObjectIdentifer and then returns whatever part of the
    * ObjectIdentifier is not included in the MIB tree as a numeric value.
    * <p>
    * It is possible for the method to return a pure numeric value like "7.6.5.4" (i.e. when no
    * portion of the OID matches a MIB).
    **************************************************************************/
   public static String OidToName(AsnObjectIdentifier oidObj)
   {
      int[] oid = oidObj.getOidValue();

      // A null value is logged and yields an empty name rather than an exception.
      if (oid == null)
      {
         Trace.logError("SNMP:MIB", "Null Object Identifier given");
         return ("");
      }

      int ox = 0;
      // A later prefix match would overwrite an earlier one, but 1.3.6.1.2.1 and the
      // 1.3.6.1.4.1.x.y prefixes differ, so at most one matches. Each length test demands at least
      // one element beyond the prefix. A bare {1,3,6,1,4,1,544,2} therefore gets no tree and comes
      // back as "1.3.6.1.4.1.544.2".
      MibNode[] tree = null;
      String name = "";

      // We can't decompile the OID unless it is longer than 6
      if ((oid.length > 6)
         && (oid[ox] == 1 && oid[ox + 1] == 3 && oid[ox + 2] == 6 && oid[ox + 3] == 1
            && oid[ox + 4] == 2 && oid[ox + 5] == 1))

         tree = MibII.m_tree;

      // Attempt to see if it is a compiled enterprises MIB
      // We also can't decompile the OID unless it is longer than 8
      if (oid.length > 8
         && (oid[ox] == 1
            && (oid[ox + 1] == 3
               && (oid[ox + 2] == 6
                  && (oid[ox + 3] == 1
                     && (oid[ox + 4] == 4
                        && (oid[ox + 5] == 1 && (oid[ox + 6] == 544 && oid[ox + 7] == 2))))))))

      tree = MibEquinoxSst.m_tree;

      // Attempt to see if it is a compiled enterprises MIB
      if (oid.length > 8
         && (oid[ox] == 1
            && (oid[ox + 1] == 3
               && (oid[ox + 2] == 6
                  && (oid[ox + 3] == 1
                     && (oid[ox + 4] == 4
                        && (oid[ox + 5] == 1 && (oid[ox + 6] == 544 && oid[ox + 7] == 4))))))))
      {
         tree = MibEquinoxEsp.m_tree;
      }

      if (oid.length > 8
         && (oid[ox] == 1
            && (oid[ox + 1] == 3
               && (oid[ox + 2] == 6
                  && (oid[ox + 3] == 1
                     && (oid[ox + 4] == 4
                        && (oid[ox + 5] == 1 && (oid[ox + 6] == 544 && oid[ox + 7] == 5))))))))
      {
         tree = MibEmServer.m_tree;
      }


      // Attempt to see if it is a compiled Valtarex enterprises MIB
      if (oid.length > 8
         && (oid[ox] == 1
            && (oid[ox + 1] == 3
               && (oid[ox + 2] == 6
                  && (oid[ox + 3] == 1
                     && (oid[ox + 4] == 4
                        && (oid[ox + 5] == 1 && (oid[ox + 6] == 10418 && oid[ox + 7] == 3))))))))
      {
         tree = MibValtarexDs.m_tree;
      }

      // If we found a MIB tree, see how much of the name we can recognize
      if (tree != null)
      {
         int parentNodeId = 0;
         // ox is shared with the numeric tail below. When matching stops, ox points at the first
         // unmatched element; if no tree matched, ox stays 0 and the whole OID is written as
         // numbers.
         for (ox = 0; ox < oid.length; ox++)
         {
            boolean instanceMatched = false;

            // This relies on the same id-equals-index-plus-one ordering as the scan in NameToOid.
            for (int tx = parentNodeId; tx < tree.length; tx++)
            {
               // If we found a match, append it to the name and look for next node
               if (tree[tx].getParentNodeId() == parentNodeId
                  && tree[tx].getInstance() == oid[ox])
               {
                  instanceMatched = true;
                  if (name.length() != 0)
                  {
                     name += ".";
                  }
                  name += tree[tx].getSymbolicName();
                  parentNodeId = tree[tx].getNodeId();
                  break;
               }
            }

            if (instanceMatched == false)
            {
               break;
            }
         }
      }

      // Any OID items not in the tree are appended as numerics
      while (ox < oid.length)
      {
         if (name.length() != 0)
         {
            name += ".";
         }
         name += Integer.toString(oid[ox++]);
      }

      // For example, {1,3,6,1,4,1,10418,3,2,1,1,0} resolves to
      // "...enterprises.valtarex.ds.dsManagement.dsServer.dsMibMajorVersion.0" and is returned as
      // "valtarex.ds.dsManagement.dsServer.dsMibMajorVersion.0", which NameToOid maps back to the
      // same OID. A partial match like {1,3,6,1,4,1,10418,3,99,5} gives "valtarex.ds.99.5".
      String prefix = "iso.org.dod.internet.mgmt.";
      if (name.startsWith(prefix))
      {
         name = name.substring(prefix.length()); // this strips the prefix
         return (name);
      }

      prefix = "iso.org.dod.internet.private.enterprises.";
      if (name.startsWith(prefix))
      {
         return (name.substring(prefix.length()));
      }

      return (name);
   }


   /**************************************************************************
    * This routine is used to take a MIB tree definition file (i.e. the text output from mibcc) and
    * convert it to a compiled Java class for use with the Mib class. The tree file is basically
    * just a textual output of what mibcc connected together. It has parent, child, sibling
    * associations and the names and integer IDs.
    **************************************************************************/
   public static void main(String[] args) // Main program is in static context
   {
      // Node ids are numbered from 1 in file order, so each entry's id equals its array index plus
      // one, which both lookup loops depend on.
      BufferedReader in;
      PrintWriter out;

      if (args.length != 1)
      {
         System.out.println("Invalid Command Line arguments");
         System.out.println("Syntax : MIB mibname.tree");
         return;
      }

      // See if the Tree filename is valid
      String treeFilename = args[0];
      // Everything before the last ".tree" becomes both the class name and the .java file name,
      // which must agree for the class to compile. For example, MibValtarexDs.tree produces class
      // MibValtarexDs in MibValtarexDs.java.
      int dotx = treeFilename.lastIndexOf(".tree");
      if (dotx == -1)
      {
         System.out.println("Invalid TreeFile name specified (Must end with .tree");
         System.out.println("Syntax : MIB mibname.tree");
         return;
      }

      // Create the Output file
      String mibname = treeFilename.substring(0, dotx);
      String javaFilename = mibname + ".java";
      // array[d] holds the node id most recently seen at depth d, so a line at depth d takes
      // array[d - 1] as its parent. This allows up to 500 levels.
      int[] array = new int[500];
      try
      {
         FileWriter fw = new FileWriter(javaFilename);
         BufferedWriter bw = new BufferedWriter(fw);
         // Autoflush makes each println reach the file even though the writer is never closed.
         out = new PrintWriter(bw, true);
      }
      catch (IOException e)
      {
         System.out.println("Unable to create output Java file :" + javaFilename);
         return;
      }

      // Open the input file
      try
      {
         FileReader fr = new FileReader(treeFilename);
         in = new BufferedReader(fr);
      }
      catch (FileNotFoundException e)
      {
         System.out.println("Unable to open" + treeFilename);
         return;
      }

      out.println("/*******************************************************************************");
      out.println("* " + javaFilename);
      out.println("* ");
      out.println("* Auto Generated");
      out.println("* ");
      out.println("* Copyright (c) 1996-2000 Northwind Devices Ltd.");
      out.println("******************************************************************************/");

      out.println("package com.valtarex.protocols.snmp;");
      out.println("");
      out.println("/*******************************************************************************");
      out.println("* <p>");
      out.println("* Class to represent the " + mibname + " tree. This class was");
      out.println("* automatically generated by the main() routine in Mib.java");
      out.println("* </p>");
      out.println("* ");
      out.println("* @author Alex Doe");
      out.println("*******************************************************************************/");
      out.println("public final class " + mibname);
      out.println("{");
      out.println("   // Tree of MIB nodes generated by MakeMibTree() routine in Mib.java");
      out.println("   static final MibNode[] m_tree = ");
      out.println("   {");
      out.println("      //           Parent This    MIB    MIB");
      out.println("      //           NodeId NodeId  Index  Name");

      // Parse the lines, generating output for each line that has valid parse

      String s = null;
      int state = 0; // 1 means we can be parsing
      int startIndex = 0;
      int treeIndex = 1;
      try
      {
         while (null != (s = in.readLine()))
         {
            // Lines before the marker, and the marker itself, are skipped.
            if (state == 0) // If we aren't parsing yet, look for magic line
            {
               if (s.startsWith("mibcc: writing compiled"))
               {
                  state = 1;
                  continue;
               }
            }
            else
            {
               // We're parsing now. Compute how far we have to indent to find the name
               startIndex = 0;
               for (int ax = 0; ax < s.length(); ax++)
               {
                  if (s.charAt(ax) != ' ')
                  {
                     // Each level of depth is two spaces of indent, so a name indented 6 spaces is
                     // at depth 3. A blank line keeps depth 0 and then fails tokenizing below.
                     startIndex = ax / 2;
                     break;
                  }
               }
               // The NumericId of this entry is at the item indexed by startIndex
               array[startIndex] = treeIndex;

               // If it looks legal, parse it and create an output entry
               try
               {
                  StringTokenizer st = new StringTokenizer(s, " ");
                  String numericId = st.nextToken();
                  // Passing the id through parseInt rejects non-numeric ids and drops leading
                  // zeros.
                  numericId = Integer.toString(Integer.parseInt(numericId));
                  String symbolicName = st.nextToken();
                  String parentNodeId = "0";
                  // Top-level entries get parent 0, the root value both lookups start from.
                  if (startIndex != 0)
                  {
                     parentNodeId = Integer.toString(array[startIndex - 1]);
                  }
                  String nodeId = Integer.toString(treeIndex++);
                  String line = "      new MibNode(";
                  line += padString(parentNodeId, 6) + ",";
                  line += padString(nodeId, 6) + ",";
                  line += padString(numericId, 6) + ",  \"";
                  line += symbolicName + "\"),";
                  out.println(line);
               }
               catch (NoSuchElementException nsee)
               {
                  // Generation stops at the first malformed line, before the closing braces are
                  // written.
                  System.out.println("ERROR: Invalid Tokens:" + s);
                  return;
               }
               catch (NumberFormatException nfe)
               {
                  System.out.println("ERROR: Invalid Tokens:" + s);
                  return;
               }
            }
         }
         // Now we have to generate the closing syntax
         out.println("   };");
         out.println("}");
      }
      catch (IOException ioe)
      {
         System.out.println("ERROR: " + ioe.getMessage());
         return;
      }
   }

   /*******************************************************************************
    * Helper method to pad a string to a particular length
    *******************************************************************************/
   public static String padString(String s, int length)
   {
      // This left-pads with spaces, and a string already at or over the length is returned
      // unchanged. For example, ("12", 6) gives "    12".
      String padded = s;
      while (padded.length() < length)
      {
         padded = " " + padded;
      }
      return (padded);
   }
}
