package com.alderia.comp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A modal dialog with a CENTER panel, a button row at the bottom right and a title.
 * The method <b>setMainPanel(JPanel)</b> adds the main panel at the CENTER part.
 *  The setMainPanel(JPanel, String) method adds a titled JPanel at the WEST. The title appears on a thin border around the WEST panel.  
 * The <b>addActionButton(String)</b> adds a button on the lower line in a left to right fashion.
 */
public class PGDialog implements WindowListener 
{
	/**
	 * Wraps a JDialog rather than extending it, and listens to its window events.
	 */
	private JDialog dialog = new JDialog();

	private JPanel contentPanel;
	private JPanel buttonsPanel;
	private JPanel buttonsSubPanel;
	
	private boolean pseudoModal;
	private Component parent;
	
	public PGDialog()
	{
		super();
		dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("mountain_small.png")));
		dialog.setAlwaysOnTop(true);
		dialog.setTitle("");
		dialog.setVisible(false);
		// Truly modal by default; setPseudoModal turns this off and disables the parent instead.
		dialog.setModal(true);  
		dialog.addWindowListener(this);
				
		// A JDialog's default content pane is a JPanel, so this cast holds.
		contentPanel = (JPanel) dialog.getContentPane();
		contentPanel.setBorder(new EmptyBorder(12,12,11,11));
		contentPanel.setLayout(new BorderLayout(0,11));

		buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BorderLayout());
		
		buttonsSubPanel = new JPanel();
		// One row with any number of columns: buttons get equal widths and appear left to right in
		// the order added.
		buttonsSubPanel.setLayout(new GridLayout(1,0,5,5));

		contentPanel.add(buttonsPanel,BorderLayout.SOUTH);
		// EAST keeps the button row at the bottom right however wide the dialog is.
		buttonsPanel.add(buttonsSubPanel, BorderLayout.EAST);
		pseudoModal = false;
		// Every content change repacks so the dialog grows to fit what was added.
		dialog.pack();
	}
	
	/**
	 * Add a main panel to the CENTER.
	 * @param panel for the center
	 */
	public void setMainPanel(JPanel panel)
	{
		contentPanel.add(panel,BorderLayout.CENTER);
		dialog.pack();
	}
	
	/**
	 * Add a titled main panel to the WEST.
	 * @param panel for the west
	 * @param title shown on the panel's border
	 */
	public void setMainPanel(JPanel panel, String title)
	{
		TitledBorder border = BorderFactory.createTitledBorder(null, title, TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION);
		
		panel.setBorder(new CompoundBorder(border,new EmptyBorder(5, 5, 5, 5)));
		contentPanel.add(panel,BorderLayout.WEST);
		dialog.pack();
	}

	
	/**
	 * Add a button to the lower panel.
	 * @param text  to go in the button
	 */
	public JButton addActionButton(String text)
	{
		JButton btn = new JButton(text);
		buttonsSubPanel.add(btn);
		dialog.pack();
		return btn;
	}
	
	/**
	 * Add a button to the lower panel.
	 * @param text to go in the button
	 * @param command action command of the button
	 */
	public JButton addActionButton(String text, String command)
	{
		JButton btn = new JButton(text);
		btn.setActionCommand(command);
		buttonsSubPanel.add(btn);
		dialog.pack();
		return btn;
	}
	
	public JButton addActionButton(String text, String command, ActionListener listener)
	{
		JButton btn = new JButton(text);
		btn.setActionCommand(command);
		btn.addActionListener(listener);
		buttonsSubPanel.add(btn);
		dialog.pack();
		return btn;
	}
			
	/**
	 * Add a button to the lower panel.
	 * @param text to go in the button
	 * @param listener notified when the button is pressed
	 */
	public JButton addActionButton(String text, ActionListener listener)
	{
		JButton btn = new JButton(text);
		btn.addActionListener(listener);
		buttonsSubPanel.add(btn);
		dialog.pack();
		return btn;
	}
	
	/**
	 * Show in a visible, modal position depending on setModal()
	 * @param component to parent the window and can be null
	 */
	public void showDialog(Component component)
	{
		dialog.pack();
		dialog.setLocationRelativeTo(component);
		// Kept so closeDialog and windowClosing re-enable the same component.
		parent = component;
		// Parent is disabled before showing: when truly modal, setVisible blocks until the dialog
		// is hidden.
		if(pseudoModal == true && parent != null) parent.setEnabled(false);
		dialog.setVisible(true);	// assumes in AWT thread
	}
	
	public void closeDialog()
	{
		// Re-enable the parent before hiding so focus can return to it.
		if(pseudoModal == true && parent != null) parent.setEnabled(true);
		dialog.setVisible(false);	
	}
	
	/**
	 * Set modal to a pseudo model state where the parent is disabled
	 * @param pseudoModal
	 */
	public void setPseudoModal(boolean pseudoModal) {
		this.pseudoModal = pseudoModal;
		// The two modes exclude each other; pseudo-modal means the dialog itself is not modal.
		dialog.setModal(!pseudoModal);
	}

	public JDialog getDialog() {
		return dialog;
	}

	@Override
	public void windowActivated(WindowEvent event) {
	}

	@Override
	public void windowClosed(WindowEvent event) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing from the title bar skips closeDialog, so the parent is re-enabled here;
		// JDialog's default HIDE_ON_CLOSE then hides it.
		if(pseudoModal == true && parent != null) {
			parent.setEnabled(true);
		}
	}

	@Override
	public void windowDeactivated(WindowEvent event) {
	}

	@Override
	public void windowDeiconified(WindowEvent event) {
	}

	@Override
	public void windowIconified(WindowEvent event) {
	}

	@Override
	public void windowOpened(WindowEvent event) {
	}
}
