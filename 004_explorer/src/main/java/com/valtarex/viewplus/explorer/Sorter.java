/*
 * Sorts a string array in place by locale collation. Each string becomes a primary-strength
 * CollationKey, the keys are sorted by a recursive quicksort, and the source strings are copied
 * back in key order. For descending order, the compare helper negates each key comparison.
 */
package com.valtarex.viewplus.explorer;

import java.text.CollationKey;
import java.text.Collator;

public class Sorter
	{

    public static String[] sortStringArray (String [] arr, boolean bAscending )
    	{
	    // A null array, or one with fewer than two elements, is returned as it is.
	    if ((arr == null) || (arr.length < 2))
			{
		    return arr;
		    }
		Collator collator = Collator.getInstance ();
		// With PRIMARY strength, differences such as letter case are usually ignored, so "a" and
		// "A" compare equal.
		collator.setStrength (Collator.PRIMARY);
		CollationKey [] keys = new CollationKey [arr.length];
		for (int i = 0; i < arr.length; i++)
			{
			keys [i] = collator.getCollationKey (arr[i]);
			}
        quicksort (keys, 0, keys.length - 1, bAscending );
        for (int i = 0; i < keys.length; i++)
			{
			// The caller's array is overwritten, so the returned reference is the input array.
			arr [i] = keys[i].getSourceString ();
			}
		return arr;
		}

    private static void quicksort (CollationKey[] arr, int i, int j, boolean bAscending )
    	{
		int ii = i;
		int jj = j;
		if (j > i)
			{
			// The middle element is the pivot. The inner scans stop at the bounds i and j. After
			// the partition, each of the two sides is sorted recursively.
			CollationKey cRef = arr[(i+j)/2];
			while (ii <= jj)
				{
				while ((ii < j) && ( compare (arr[ii], cRef, bAscending) < 0 ) ) ii++;
				while (( jj > i ) && ( compare (arr[jj], cRef, bAscending) > 0 )) jj--;
				if (ii <= jj)
					{
					CollationKey cTemp = arr[ii];
					arr [ii] = arr[jj];
					arr [jj] = cTemp;
					ii++;
					jj--;
					}
				}
			if (i < jj) quicksort (arr, i, jj, bAscending );
			if (ii < j) quicksort (arr, ii, j, bAscending );
			}
		return;
		}

    private static int compare (CollationKey c1, CollationKey c2, boolean bAscending )
    	{
        int iComparison = c1.compareTo (c2);
        if (bAscending)
        	{
            return iComparison;
        	}
        else
        	{
            return -iComparison;
        	}
    	}
	}
