package com.valtarex.lib.interfaces;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A window that tile and cascade size through its own rules: it is asked which size it would take
 * for a proposed one, then given its new bounds.
 */
public interface InterfaceWindowManager
{
	public Dimension inquireNewSize(Dimension dimProposed);

	public void setNewSize(Rectangle rectNew);
}
