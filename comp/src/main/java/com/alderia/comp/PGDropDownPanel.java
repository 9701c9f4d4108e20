package com.alderia.comp;

import com.alderia.plaf.PGBorders;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Panel that also supports sub-panels that can be shown or hidden.
 * Essentially a scroll pane with additional complex panel layout functions.
 * The components are sized to their preferred height and the area can be vertically scrolled.
 */
public class PGDropDownPanel extends JPanel 
{
	private static final long serialVersionUID = 1L;

	// Panel containing the dropdowns- it is dynamically extended as dropdowns are added.
	JScrollPane scrollPane;
	JPanel panel;

	public PGDropDownPanel()
	{
		super();
		// PGBoxLayout stretches the scroll pane to full width; a box layout ignores the CENTER
		// constraint given below.
		setLayout(new PGBoxLayout(this,BoxLayout.Y_AXIS));
		
		panel = new JPanel();	
		// Each drop-down added to this panel is stretched to the panel's width and keeps its
		// preferred height.
		panel.setLayout(new PGBoxLayout(panel,BoxLayout.Y_AXIS));
		panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

		scrollPane = new JScrollPane(panel);
		// Always showing the vertical bar keeps the viewport width steady as drop-downs open and
		// close.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// A small minimum lets enclosing layouts shrink this panel and scroll instead.
		scrollPane.setMinimumSize(new Dimension(10,10));

		// Speed up the mouse scroll wheel response
		scrollPane.getHorizontalScrollBar().setUnitIncrement(30);
		// Each wheel step or arrow click moves 30 pixels.
		scrollPane.getVerticalScrollBar().setUnitIncrement(30);
		
		add(scrollPane,BorderLayout.CENTER);
	}

	/**
	 * Usable content width. With the viewport shown, e.g. extent 282 beside the bar, this gives
	 * 282 - 1 = 281. Before the viewport has a size it falls back to container width minus 1.
	 */
	public int getViewportWidth(Container container)
	{
		Dimension viewportSize = scrollPane.getViewport().getExtentSize();

		int width = container.getSize().width - 1; // subtract 1 just in case
		if(viewportSize.width > 0)
		{
			// viewport is showing; its extent already leaves out the vertical scroll bar
			width = viewportSize.width - 1; // subtract 1 just in case
		}	
		return width;
	}
	
	public void addDropDownComponent(Component subPane, String title, boolean show)
	{
		// Drop-downs stack top to bottom in the order added; that order is the index used by
		// setSubTitleAt.
		panel.add(new PGDropDownComponent(subPane,title,show));
	}
	
	public void setSubTitleAt(String title, int index)
	{
		// Index counts from 0 and must be in range or getComponent throws. The cast holds because
		// only drop-downs are added to panel.
		PGDropDownComponent p = (PGDropDownComponent) panel.getComponent(index);
		p.setSubTitle(title);
	}
	
	
	/**
	 * Implements a drop down panel with big swing bean expanding button
	 */
	private class PGDropDownComponent extends JPanel implements ActionListener 
	{
		
		private static final long serialVersionUID = 1L;
		
		private ShowHideButton showHideButton;
		private Component subPane;
		
		/**
		 * Creates an drop down panel with the for sub-panel and heading string.
		 * @param subPane sub-pane to be contained by the drop-down panel
		 * @param title for the top bar of the drop-down panel
		 * @param show if the drop-down panel should be showing at the start
		 */
		public PGDropDownComponent(Component subPane, String title, boolean show)
		{	
			this.subPane = subPane;
			
			setLayout(new PGBoxLayout(this,BoxLayout.Y_AXIS));
			setAlignmentX(JPanel.LEFT_ALIGNMENT);
			
			showHideButton = new ShowHideButton(title,this);
			showHideButton.addActionListener(this);
			add(showHideButton);	
			
			// Add below the button
			add(subPane);
			
			if(show)
			{
				doShowState();
			}
			else
			{
				doHideState();
			}
		}	
		
		public void setSubTitle(String title)
		{
			showHideButton.setSubTitle(title);
		}
		
		private void doShowState()
		{
			// The action command names the next action: while shown, a click hides. These strings
			// must match the test in actionPerformed.
			showHideButton.setActionCommand("Hide <<");
			showHideButton.setHideIcon();
			showHideButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			subPane.setVisible(true);
		}
		
		private void doHideState()
		{
			showHideButton.setActionCommand("Show >>");
			showHideButton.setShowIcon();
			showHideButton.setAlignmentX(Component.LEFT_ALIGNMENT);	
			subPane.setVisible(false);
		}
		
		public void actionPerformed(ActionEvent event) 
		{
			// Action command depends on the current state of the button 
			if (event.getActionCommand().equals("Show >>")) 
			{
				doShowState();
	        } 
			else 
			{
				doHideState();
	        }

		}
		
		/**
		 * Implements the top bar of the drop-down by overriding the JButton
		 */
		private class ShowHideButton extends JButton 
		{
			static final long serialVersionUID = 1L;
						
			// Image icons
			private final  ImageIcon fwdIcon;
			private final  ImageIcon dwnIcon;
			private String heading;
			private String subTitle = null;
			Container parent;
			
			ShowHideButton(String headingStr, Container parent)
			{
				super(headingStr);
				
				// Icons load from this class's package.
				this.fwdIcon = 	new ImageIcon(getClass().getResource("Forward16.gif"));
				this.dwnIcon = 	new ImageIcon(getClass().getResource("Down16.gif"));

				this.heading = headingStr;
				this.parent = parent;
				setOpaque(true);			
				setBorder(PGBorders.createBlackRectangularBorder());
				setIcon(fwdIcon);
				setHorizontalAlignment(SwingConstants.LEFT);

			}
			
			public void setSubTitle(String title)
			{
				subTitle = title;
			}
			
			/**
			 * Overridden so the painted text joins heading and sub-title, e.g. "Files" and "(3)"
			 * give "Files (3)". Text set through setText is never shown.
			 */
			public String getText()
			{
				if(subTitle != null)
				{
					return heading + " " + subTitle;
				}
				return heading;
			}
			
			/**
			 * Sets the icon to show a forward arrow
			 */
			public void setShowIcon()
			{
				setIcon(fwdIcon);
			}
			
			/**
			 * Sets the icon to show a down arrow
			 */
			public void setHideIcon()
			{
				setIcon(dwnIcon);
			}

			public String paramString()
			{
				return(super.paramString());
			}
		
		}
	}
}
