package com.alderia.comp;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A JPanel laid out with a GridBagLayout; components are added with their grid constraints.
 */
public class PGGridBagPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public PGGridBagPanel() {
		super(new GridBagLayout());
	}

	/**
	 * Adds a component in one cell at (gridx, gridy); fill is a GridBagConstraints fill value.
	 */
	public void addCompWithConstraints(Component comp, int gridx, int gridy, int fill) {
		addCompWithConstraints(comp, gridx, gridy, fill, 0.0, 0.0, 1, 1, 0, 0);
	}

	public void addCompWithConstraints(Component comp, int gridx, int gridy, int fill,
			double weightx, double weighty, int gridwidth, int gridheight, int ipadx, int ipady) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = fill;
		c.weightx = weightx;
		c.weighty = weighty;
		c.gridwidth = gridwidth;
		c.gridheight = gridheight;
		c.ipadx = ipadx;
		c.ipady = ipady;
		add(comp, c);
	}
}
