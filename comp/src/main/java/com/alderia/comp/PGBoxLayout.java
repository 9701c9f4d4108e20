package com.alderia.comp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.BoxLayout;

/**
 * A BoxLayout that stretches every component to the full width of the container.
 */
public class PGBoxLayout extends BoxLayout 
{
	public PGBoxLayout (Container target, int axis)
	{
		super(target, axis);		
	}	
	
	private static final long serialVersionUID = 1L;

	/**
	 * Makes all the components as wide as the container.     
	 */
	public void layoutContainer(Container container)
	{
		// BoxLayout runs first; only x and width are then overwritten, so its y positions and
		// heights stay as computed.
		super.layoutContainer(container);
		Component[] comp = container.getComponents();
		int width = container.getSize().width;
		for (int i=0;i<comp.length;i++) 
		{
			Rectangle rect = comp[i].getBounds();
			rect.width= width;  // force
			rect.x = 0;   // just in case
			comp[i].setBounds(rect);
		}
	}
	
}
