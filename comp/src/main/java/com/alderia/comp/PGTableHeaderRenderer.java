/*
 * Renders every header cell of a table with one shared panel that holds a sort button and an arrow
 * button, reconfigured on each call. The button text is the manager's name for the column ID plus
 * an optional prefix, and the arrow shows the manager's sort order. The action command is set to
 * the column ID, so the PGSortListener on the button passes that ID to sortBy. Without a manager,
 * the raw column name is shown, no arrow appears and the button has no listener.
 */
package com.alderia.comp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class PGTableHeaderRenderer implements TableCellRenderer {
	private static final long serialVersionUID = -7260001089763498087L;
	private Font fnt;
	private PGTableSortManager manager;
	
	private JPanel panel;
	private JLabel emptyLabel;
	/**
	 * As a renderer component it is painted rather than clicked, so doClick is the way its
	 * listener is reached.
	 */
	private JButton sortButton;
	private JButton arrowButton;
	private ImageIcon downArrow; 
	private ImageIcon upArrow;
	private String headerPrefix;
	private String headerToolTip;
	
	public PGTableHeaderRenderer(PGTableSortManager manager, int fontSize,String headerPrefix, String headerToolTip){
		super();
		this.manager=manager;
		
		// Null prefix and tooltip become empty strings, so the later concatenation and isEmpty
		// check need no null tests.
		if(headerPrefix==null)
			this.headerPrefix="";
		else
			this.headerPrefix=headerPrefix;
		if(headerToolTip==null)
			this.headerToolTip="";
		else
			this.headerToolTip=headerToolTip;
		
		fnt = new Font("dialog", Font.PLAIN, fontSize);
		
		panel = new JPanel();
		panel.setLayout(new BorderLayout(1, 1));
		emptyLabel = new JLabel();
		
		sortButton = new JButton();
		arrowButton = new JButton(" ");
		panel.add(sortButton, BorderLayout.CENTER);
		panel.add(arrowButton, BorderLayout.EAST);
		Border outside = UIManager.getBorder("TableHeader.cellBorder");
		Border inside = BorderFactory.createEmptyBorder(0, 1, 0, 1);
		sortButton.setBorder(inside);
		arrowButton.setBorder(inside);
		// The table header's own cell border on the outside, with one pixel of side padding
		// inside.
		panel.setBorder(BorderFactory.createCompoundBorder(outside, inside));
		sortButton.setOpaque (false);					
		sortButton.setContentAreaFilled (false);

		downArrow = new ImageIcon(this.getClass().getResource("DownArrow.gif"));
		upArrow = new ImageIcon(this.getClass().getResource("UpArrow.gif"));
		arrowButton.setIcon(downArrow);
		arrowButton.setVisible(false);

		if(manager!=null)
			sortButton.addActionListener(new PGSortListener(manager));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A null header value gets a blank label instead of the panel.
		if(value==null)
			return emptyLabel;
		
		String id = table.getColumnName(column);
		String name;
		if(manager==null)
			name=id;
		else
			name=headerPrefix+manager.getColumnNameFromID(id);
		
		// An order outside the three constants leaves the arrow as the previous cell set it, since
		// the panel is shared.
		switch(manager==null ? PGTableSortManager.NO_ORDER : manager.getSortOrder(column)){
		case PGTableSortManager.NO_ORDER: arrowButton.setVisible(false); break;
		case PGTableSortManager.INC_ORDER:
			arrowButton.setIcon(upArrow);
			arrowButton.setVisible(true); 
			break;
		case PGTableSortManager.DEC_ORDER:
			arrowButton.setIcon(downArrow);
			arrowButton.setVisible(true); 
			break;
		}
		
		Color backColor = UIManager.getColor("TableHeader.background");
		panel.setBackground(backColor);
		sortButton.setText(name);
		sortButton.setFont(fnt);
		arrowButton.setFont(fnt);
		sortButton.setVerticalTextPosition(SwingConstants.CENTER);
		sortButton.setHorizontalTextPosition(SwingConstants.LEFT);
		sortButton.setBackground(backColor);
		sortButton.setHorizontalAlignment(SwingConstants.LEFT);
		// Because the panel is shared, the text and command reflect the column rendered last when
		// doClick runs.
		sortButton.setActionCommand(id);
		
		// Once set, the tooltip stays on the panel for every later cell.
		if(!headerToolTip.isEmpty())
			panel.setToolTipText(headerToolTip);
		
		return panel;
	}
	
	public void doClick(){
		sortButton.doClick();
	}
	
}
