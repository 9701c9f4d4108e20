/*
 * Serves as the custom header for one tab of a JTabbedPane, made of a title label and a close
 * button. The label reads its title from the pane each time it paints, so title changes show up
 * without updates here. One static change listener, added to each pane at most once, shows the
 * close cross only on the selected tab. Clicking close removes the tab and passes its content
 * component to each registered close listener, the most recently added first.
 */
package com.alderia.comp;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PGTabbedPaneComponent extends JPanel{
	private static final long serialVersionUID = 1L;
	private JTabbedPane tabPane;
	/**
	 * Shared by all instances and loaded by the first constructor call.
	 */
	private static Icon closeIcon=null;
	private static Icon closeIconHighlighted=null;
	private static Icon closeIconEmpty=null;
	private PGTabbedPaneCloseButton closeButton;
	/**
	 * Grown by copying on each add; only the first numListeners entries are live.
	 */
	private PGCloseTabListener closeListeners[];
	private int numListeners=0;
	
	public void addPGCloseTabListener(PGCloseTabListener l){
		// Example: with two listeners, a new three-slot array holds both and then l.
		PGCloseTabListener temp[] = new PGCloseTabListener[ numListeners+1 ];
		for(int i=0; i<numListeners;i++)
			temp[i]=closeListeners[i];
		
		temp[numListeners]=l;
		numListeners++;
		closeListeners = temp;		
	}
	
	public void removePGCloseTabListener(PGCloseTabListener l){
		int i;
		// Compares by identity from the end, so for a listener added twice the later registration
		// goes; an unknown listener is ignored. The array keeps its length and only numListeners
		// drops.
		for(i=numListeners-1; i>=0 && closeListeners[i]!=l;i--);
		if(i<0)
			return;
		for(;i<numListeners-1; i++)
			closeListeners[i]=closeListeners[i+1];
		numListeners--;
	}
	
	public PGCloseTabListener[] getPGCloseTabListener(){
		// Returns the internal array itself: it is null before the first add and can be longer
		// than the live count after removals.
		return closeListeners;
    }
	
	private int maxTitleChar;
	/**
	 * Sets the selected state of each tab header of this type on whichever pane fired, and leaves
	 * other tab components alone.
	 */
	private static ChangeListener tabChange = new ChangeListener(){
		public void stateChanged(ChangeEvent e){
			JTabbedPane pane = (JTabbedPane)e.getSource();			
			int tabNum = pane.getTabCount();			
			int sel = pane.getSelectedIndex();
			for(int i=0;i<tabNum;i++){
				Component c = pane.getTabComponentAt(i);				
				if(c instanceof PGTabbedPaneComponent)
					((PGTabbedPaneComponent)c).setSelected( i==sel );
			}				
		}
	};
	
	public PGTabbedPaneComponent(final JTabbedPane pane, int maxchar, final String subTitle){
		super();
		tabPane = pane;
		maxTitleChar = maxchar;
		// Top and bottom tabs put the title and button side by side with an 8-pixel gap; left and
		// right tabs stack them with an 8-pixel vertical gap.
		switch(tabPane.getTabPlacement()) {
		case JTabbedPane.TOP: case JTabbedPane.BOTTOM:
			setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
			break;	
		default:		
			setLayout(new FlowLayout(FlowLayout.CENTER, 0, 8));		
			break;
		}

		if(closeIcon==null){
			closeIcon = new ImageIcon(this.getClass().getResource("CloseCross.gif"));
			closeIconHighlighted = new ImageIcon(this.getClass().getResource("CloseCrossHighlighted.gif"));
			closeIconEmpty = new ImageIcon(this.getClass().getResource("CloseCrossEmpty.gif"));
		}

		setOpaque(false);

		add(new JLabel(){
			private static final long serialVersionUID = 1L;
			public String getText(){
				int i = tabPane.indexOfTabComponent(PGTabbedPaneComponent.this);
				if(i!=-1){
					String ret = tabPane.getTitleAt(i);
					// A maxchar of -1 turns truncation off. Example: maxchar 5 turns "Document"
					// into "Docum..."; subTitle must not be null and is appended after a space
					// when it is non-empty.
					if( maxTitleChar!=-1 && ret.length()>maxTitleChar)
						ret = ret.substring(0, maxTitleChar)+"...";
					if(!subTitle.equals(""))
						ret += " "+subTitle;
					return ret;
				}
				// null while this header is not yet set on a tab of the pane.
				return null;
			}
		});

		closeButton = new PGTabbedPaneCloseButton();
		add(closeButton);

		ChangeListener arr[] = tabPane.getChangeListeners();
		int i;
		int sz = arr.length;
		// Scans by identity, so building several headers for one pane attaches the shared listener
		// only once.
		for(i=0;(i<sz) && (arr[i]!=tabChange);i++);
		if(i==sz)
			tabPane.addChangeListener( tabChange );
	}
	
	public PGTabbedPaneComponent(JTabbedPane pane, int maxchar){
		this(pane,maxchar,"");				
	}

	public void setSelected(boolean select){
		// The selected tab shows the close cross and the others the empty icon; the rollover icon
		// stays set, so hovering still shows the highlighted cross.
		if(select)
			closeButton.setIcon(closeIcon);
		else
			closeButton.setIcon(closeIconEmpty);
	}

	class PGTabbedPaneCloseButton extends JButton implements ActionListener {
		private static final long serialVersionUID = 1L;
		PGTabbedPaneCloseButton(){
			setText(null);
			setIcon(closeIcon);
			setRolloverIcon(closeIconHighlighted);
			setBorder(BorderFactory.createEmptyBorder());
			setOpaque(false);
			addActionListener(this);
			setToolTipText("Close");
		}
		
		public void actionPerformed(ActionEvent e) {
			int i = tabPane.indexOfTabComponent(PGTabbedPaneComponent.this);
			if(i!=-1){
				// Fetches the content before removing the tab, because afterwards the index no
				// longer refers to it.
				Component c = tabPane.getComponentAt(i);
				tabPane.remove(i);
				for(i=numListeners-1;i>=0;i--)
					closeListeners[i].closeTabAction(c);
			}
		}
	}
}
