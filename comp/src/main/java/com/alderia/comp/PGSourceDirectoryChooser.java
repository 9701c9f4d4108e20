/*
 * Edits a list of directories, shown with Add and Remove buttons, that is read in and reported out
 * as one separator-joined string. setSourceDirectory splits the string into a fresh list model.
 * Add appends a directory picked in a file chooser as a path relative to the working directory,
 * and Remove drops the selected rows. fireSourceDirectoryChanged joins the rows back together and
 * passes the string to every registered listener. Add and Remove cast the model to
 * DefaultListModel, so setSourceDirectory must run before either.
 */
package com.alderia.comp;

import com.alderia.util.PGPathUtil;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class PGSourceDirectoryChooser extends PGGridBagPanel implements ActionListener{

	private static final long serialVersionUID = 1L;
	ArrayList< PGSourceDirectoryListener > listeners;
	private JButton addDirectoryButton, removeDirectoryButton;
	private JList directoryList;
	/**
	 * When splitting, every character of dirSep counts as a separator; when joining, the whole
	 * string goes between entries.
	 */
	private String dirSep;

	private static final String ADD_CMD="ADD";
	private static final String REMOVE_CMD="REMOVE";

	public PGSourceDirectoryChooser(String sep) {
		dirSep = sep;
		listeners = new ArrayList< PGSourceDirectoryListener >();
		directoryList = new JList();

		// Sizes the list cells from this string rather than from the entries, which gives the list
		// a fixed width even when it is empty.
		directoryList.setPrototypeCellValue("This is a dummy string"); //SET THE SIZE
		addCompWithConstraints( new JScrollPane(directoryList),
				0, 0, GridBagConstraints.NONE, 0.0, 0.0, 2, 4, 0, 0 );

		addDirectoryButton = new JButton("Add");
		addDirectoryButton.setActionCommand(ADD_CMD);
		addDirectoryButton.addActionListener( this );
		addCompWithConstraints( addDirectoryButton , 2, 0, GridBagConstraints.HORIZONTAL );

		removeDirectoryButton = new JButton("Remove");
		removeDirectoryButton.setActionCommand(REMOVE_CMD);
		removeDirectoryButton.addActionListener( this );
		addCompWithConstraints( removeDirectoryButton , 2, 1, GridBagConstraints.HORIZONTAL );
	}

	public void addPGSourceDirectoryListener( PGSourceDirectoryListener l ){
		listeners.add(l);	
	}

	public void removePGSourceDirectoryListener( PGSourceDirectoryListener l ){
		listeners.remove(l);
	}

	public void setSourceDirectory(String directories){
		// Example: "src;lib" with ";" gives two rows; empty tokens are skipped, so ";;src;" gives
		// one row and an empty string gives an empty list.
		StringTokenizer tk = new StringTokenizer(directories,dirSep);
		DefaultListModel directoryListModel = new DefaultListModel();
		while(tk.hasMoreElements()){
			directoryListModel.addElement(tk.nextElement());
		}
		directoryList.setModel(directoryListModel);
	}

	private String openFileChooser( String currentDirectory, String title, int fileSelectionMode){
		String defaultPath = System.getProperty( "user.dir" );
		// currentPath stays at the working directory and is the base for the relative result; only
		// the chooser's start folder follows currentDirectory.
		String currentPath=defaultPath;		
		if( currentDirectory!=null){
			if(!currentDirectory.equals(""))
				defaultPath=new File(currentDirectory).getAbsolutePath();
		}

		JFileChooser fchooser = new JFileChooser(defaultPath);
		fchooser.setDialogTitle(title);
		fchooser.setApproveButtonText("Select");
		fchooser.setFileSelectionMode(fileSelectionMode);

		int returnVal = fchooser.showOpenDialog(this);
		String path=null;
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fchooser.getSelectedFile();
			if(file != null){				
				path= PGPathUtil.getRelativePath(currentPath, file.getPath());
			}			
		}
		// null when the dialog is cancelled or nothing is selected.
		return path;
	}

	public void fireSourceDirectoryChanged(){
		String directories = "";
		ListModel lstModel = directoryList.getModel();
		int count = lstModel.getSize();
		if(count>0)
			directories = (String)lstModel.getElementAt(0);
		for(int i=1; i<count; i++)
			directories+=dirSep+lstModel.getElementAt(i);
		for(PGSourceDirectoryListener listener : listeners)
			listener.sourceDirectoryChanged(directories);
	}

	@Override	
	public void actionPerformed(ActionEvent event) {
		JButton sourceButton = (JButton)event.getSource();
		String cmd = sourceButton.getActionCommand();

		if(cmd.equals(ADD_CMD)){
			DefaultListModel listModel = (DefaultListModel)directoryList.getModel();
			int sz = listModel.getSize();
			String lastDir=null;
			// The chooser opens at the last listed directory, or at the working directory when the
			// list is empty.
			if(sz>0)
				lastDir = (String)listModel.getElementAt(sz-1);
			String newDir=openFileChooser(lastDir, "Add source directory",JFileChooser.DIRECTORIES_ONLY);
			if(newDir!=null)
				listModel.addElement(newDir);
		} else if(cmd.equals(REMOVE_CMD)){
			DefaultListModel listModel = (DefaultListModel)directoryList.getModel();
			int[] idx = directoryList.getSelectedIndices();
			// Removes from the highest selected index down, since each removal shifts the later
			// rows. Example: with rows 1 and 3 selected, row 3 goes first and then row 1; in
			// forward order the second removal would hit what had been row 4.
			for(int i=idx.length-1; i>=0;i--)
				listModel.removeElementAt(idx[i]);
		}
	}
}
