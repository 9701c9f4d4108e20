/*
 * Hosts the source-directory chooser in a PGDialog with OK and Cancel buttons. The caller fills
 * the list through showDialog and registers listeners, which are passed straight to the chooser.
 * OK reports the edited list to them and then closes. Cancel closes without reporting, so
 * listeners hear only of committed edits.
 */
package com.alderia.comp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class PGSourceDirectoryDialog extends PGDialog implements ActionListener
{

	private PGSourceDirectoryChooser dirPanel;
	private JButton okSrcDirButton, cancelSrcDirButton;
	
	private static final String OK_CMD="OK";
	private static final String CANCEL_CMD="CANCEL";

	public PGSourceDirectoryDialog(String dialogTitle, String mainPanelTitle, String dirSep)
	{
	  	dirPanel = new PGSourceDirectoryChooser(dirSep);
		
		okSrcDirButton= addActionButton("OK");
		okSrcDirButton.setToolTipText("Update and Close");
		okSrcDirButton.setActionCommand(OK_CMD);
		okSrcDirButton.addActionListener(this);
				
		cancelSrcDirButton = addActionButton("Cancel");
		cancelSrcDirButton.setToolTipText("Cancel and Close");
		cancelSrcDirButton.setActionCommand(CANCEL_CMD);
		cancelSrcDirButton.addActionListener(this);
	  
		getDialog().setTitle(dialogTitle);
		setMainPanel(dirPanel, mainPanelTitle);
	}
	
	/**
	 * directories is the dirSep-joined list shown when the dialog opens.
	 */
	public void showDialog(Component c, String directories){		
		dirPanel.setSourceDirectory(directories);
		super.showDialog(c);
	}
	
	@Override
	public void showDialog(Component c){
		// Opens with an empty list, dropping any rows left from the last time the dialog was
		// shown.
		dirPanel.setSourceDirectory("");
		super.showDialog(c);
	}
	
	public void addPGSourceDirectoryListener( PGSourceDirectoryListener l){
		dirPanel.addPGSourceDirectoryListener(l);
	}

	public void removePGSourceDirectoryListener( PGSourceDirectoryListener l){
		dirPanel.removePGSourceDirectoryListener(l);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		JButton source = (JButton)event.getSource();
		String cmd = source.getActionCommand();
		if(cmd.equals(OK_CMD)){
			// Listeners are notified before the dialog closes.
			dirPanel.fireSourceDirectoryChanged();
			closeDialog();
		} else if(cmd.equals(CANCEL_CMD)){
			closeDialog();
		}
	}	
}
