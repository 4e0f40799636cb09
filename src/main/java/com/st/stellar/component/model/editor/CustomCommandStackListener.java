package com.st.stellar.component.model.editor;

import java.util.EventObject;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Whenever the latest command on the stack is a DeleteCommand, it is undone at once, so elements
 * cannot be removed through the editor.
 */
public class CustomCommandStackListener implements CommandStackListener {
	private final EditingDomain editingDomain;
	
	public CustomCommandStackListener (EditingDomain editingDomain) {
		this.editingDomain = editingDomain;
	}

	@Override
	public void commandStackChanged(EventObject event) {
		Command mostRecentCommand = editingDomain.getCommandStack().getMostRecentCommand();
		// Only a delete that was just executed is undone: after the undo it is still the most recent
		// command, but no longer the one to undo, so the notification of the undo stops here.
		if ( mostRecentCommand instanceof DeleteCommand && mostRecentCommand == editingDomain.getCommandStack().getUndoCommand()) {
			editingDomain.getCommandStack().undo();
		}
	} 
}
