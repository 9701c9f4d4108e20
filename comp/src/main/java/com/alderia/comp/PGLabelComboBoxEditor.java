/*
 * Provides a combo box editor made of a label on the left and a borderless text field filling the
 * rest, both inside one bordered panel that serves as the editor component. setItem stores the
 * object and shows its toString text. getItem returns the typed text while the field is editable
 * and the stored object otherwise, so a read-only combo gets back its model item rather than a
 * string.
 */
package com.alderia.comp;

import com.alderia.plaf.PGBorders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A JTextField with a proportional label and optional editor state for use in a combo
 * with separate model contents. When not editable, the stored model item is returned.
 */
public class PGLabelComboBoxEditor extends JPanel implements ComboBoxEditor 
{
	private static final long serialVersionUID = 1L;
	private JLabel label;
	private JTextField editor;
	
	// store model item if not editable
	private Object item;

	public PGLabelComboBoxEditor(String text, int columns) {
		init(columns);
		label.setText(text);
	}

	public PGLabelComboBoxEditor(Icon icon, int columns) {
		init(columns);
		label.setIcon(icon);
	}

	public PGLabelComboBoxEditor(String text, int columns, boolean editable) {
		init(columns);
		label.setText(text);
		setEditable(editable);
	}

	public PGLabelComboBoxEditor(Icon icon, int columns, boolean editable) {
		init(columns);
		label.setIcon(icon);
		setEditable(editable);
	}

	/**
	 * Creates the label and the field, so every constructor calls it before setting the text, icon
	 * or editability.
	 */
	private void init(int columns) {
		item = null;
		setBorder(new PGBorders.ComboBoxEditorBorder());
		setLayout(new BorderLayout(4,0));
		label = new JLabel();
		editor = new JTextField();
		editor.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		editor.setColumns(columns);
		add(label, BorderLayout.WEST);
		add(editor, BorderLayout.CENTER);
	}
	
	public void setEditable(boolean editable) {
		editor.setEditable(editable);
		// Only a read-only field is forced to white; turning editing back on keeps that
		// background.
		if (editable == false) {
			editor.setBackground(Color.WHITE);
		}
	}
	
	@Override
	public void setItem(Object anObject) {
		item = anObject;
		// A null item clears the stored object and the text.
		editor.setText(anObject != null ? anObject.toString() : "");
	}

	public void setColumns(int columns) {
		editor.setColumns(columns);
	}
	
	public int getColumns() {
		return editor.getColumns();
	}
	
	public void setIcon(Icon icon) {
		label.setIcon(icon);
		this.repaint();
	}
	
	@Override
	public Component getEditorComponent() {
		// Returns the whole panel rather than the text field, so the label is shown inside the
		// combo box as well.
		return this;
	}
	
	@Override
	public Object getItem() {
		// After setItem(Integer 5), a read-only editor returns that Integer 5, while an editable
		// one with "7" typed in returns the String "7".
		if (editor.isEditable()) {
			return editor.getText();
		}
		return item;
	}

	@Override
	public void selectAll() {
		editor.selectAll();
	}

	@Override
	public void addActionListener(ActionListener l) {
		// Listeners are registered on the text field, so its action events, such as Enter pressed
		// in the field, reach the combo box.
		editor.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		editor.removeActionListener(l);
	}

	
}
