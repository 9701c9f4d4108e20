/*
 * Builds a split button: a main button on the left of a borderless toolbar, and an arrow button on
 * the right that opens a popup menu below the main button. The arrow's action listener, the popup
 * listener and the mouse listener share two flags, pullDownMenuVisible and isOnArrowButton.
 * Together they keep a click on the arrow from reopening a menu that the same click just closed.
 */
package com.alderia.comp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Down Arrow Button
 */
public class PGDownArrowButton extends JToolBar implements PopupMenuListener
{
	private static final long serialVersionUID = 2844104349937638778L;
	private JButton mainButton;
	private JButton downArrowButton;
	private JPopupMenu pullDownMenu;
	/**
	 * Toggled by each arrow action; while it is true, the next arrow action closes the menu
	 * instead of opening it.
	 */
	private boolean pullDownMenuVisible = false;
	/**
	 * True while the pointer is over the arrow button; it is read when the popup hides.
	 */
	private boolean isOnArrowButton = false;
 	
	
	public PGDownArrowButton()
	{
		super();
		setLayout(new BorderLayout(0,0));
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		/* Set up the main and arrow buttons */
		mainButton = new JButton();
		mainButton.setContentAreaFilled(false);
		
		downArrowButton = new JButton();
		downArrowButton.setIcon(new ImageIcon(getClass().getResource("DownArrow.gif")));
		downArrowButton.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		downArrowButton.setFocusPainted(false);
		downArrowButton.setContentAreaFilled(false);
		
		pullDownMenu = new JPopupMenu();
		
		// Only enter and exit do work here, so that popupMenuWillBecomeInvisible can tell a close
		// caused by the arrow from any other close.
		downArrowButton.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e)
			{
			}

			public void mouseEntered(MouseEvent e)
			{
				isOnArrowButton = true;
			}

			public void mouseExited(MouseEvent e)
			{
				isOnArrowButton = false;
			}

			public void mousePressed(MouseEvent e)
			{
			}

			public void mouseReleased(MouseEvent e)
			{
			}
		});
		
		
		//This is where we set up the button's layout
		add(mainButton, BorderLayout.WEST);
		add(downArrowButton, BorderLayout.EAST);
		
		pullDownMenu.setInvoker(downArrowButton);
		pullDownMenu.addPopupMenuListener(this);
		
		downArrowButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// An empty menu is never shown and the flag stays unchanged, so items must first
				// be added through getPullDownMenu.
				if(pullDownMenu.getComponentCount() != 0)
				{
					pullDownMenuVisible = !pullDownMenuVisible;
					if(pullDownMenuVisible)
					{
						// Puts the popup's top-left corner at the main button's bottom-left corner
						// on screen: a button at (100, 200) with preferred height 24 places the
						// menu at (100, 224).
						Point p = mainButton.getLocationOnScreen();
						Dimension d = mainButton.getPreferredSize();
						p.y += d.height;
						
						pullDownMenu.setLocation(p);
						
						pullDownMenu.setVisible(true);
					}
				}
			}
		});
	}
	
	public PGDownArrowButton(Icon icon)
	{
		// Each convenience constructor runs the no-argument one first, because mainButton exists
		// only after it.
		this();
		mainButton.setIcon(icon);
	}
	
	public PGDownArrowButton(String text)
	{
		this();
		mainButton.setText(text);
	}
	
	public PGDownArrowButton(Action action)
	{
		this();
		mainButton.setAction(action);
	}
	
	public PGDownArrowButton(String text, Icon icon)
	{
		this();
		mainButton.setText(text);
		mainButton.setIcon(icon);
	}
	
	/**
	 * Applies the state to both buttons, so a disabled control cannot fire the arrow's action.
	 */
	public void setEnabled(boolean enabled)
	{
		mainButton.setEnabled(enabled);
		downArrowButton.setEnabled(enabled);
	}
	
	public JButton getMainButton()
	{
		return mainButton;
	}
	
	public JButton getDownArrowButton()
	{
		return downArrowButton;
	}
	
	public JPopupMenu getPullDownMenu()
	{
		return (pullDownMenu);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		// If the menu closed from a press on the arrow, the flag stays true and that press's
		// toggle turns it false, so the menu stays shut. A close from anywhere else sets it false,
		// so the next arrow click opens the menu.
		pullDownMenuVisible = isOnArrowButton;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}
}
