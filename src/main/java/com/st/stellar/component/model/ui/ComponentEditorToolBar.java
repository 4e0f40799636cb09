/*
 * Lays out one row: a header-font title that takes all spare width, then a flat toolbar holding
 * the given actions in list order.
 */
package com.st.stellar.component.model.ui;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * One row above an editor's tree: its title, then its actions.
 */
public class ComponentEditorToolBar extends Composite {

	public ComponentEditorToolBar(Composite parent, int style, String title, List<Action> actions) {
		super(parent, style);
		// Two columns of unequal width: the label fills what the toolbar leaves over.
		setLayout(new GridLayout(2, false));
		Label label = new Label(this, SWT.NONE);
		label.setText(title);
		label.setFont(JFaceResources.getHeaderFont());
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ToolBarManager manager = new ToolBarManager(SWT.FLAT);
		actions.forEach(manager::add);
		// The control is made once every action has been added. An empty list gives an empty
		// toolbar.
		manager.createControl(this);
	}
}
