// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecp.common.spi.ChildrenDescriptorCollector;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emfforms.spi.swt.treemasterdetail.actions.MasterDetailAction;
import org.eclipse.emfforms.spi.swt.treemasterdetail.util.CreateElementCallback;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Fills a tree's context menu each time it opens: an action for each new child of the selected
 * object that filterDescriptor keeps, then the given actions.
 */
public class TreeMasterDetailMenuListener implements IMenuListener {
	private final ChildrenDescriptorCollector childrenDescriptorCollector;
	private final TreeViewer treeViewer;
	private final EditingDomain editingDomain;
	private final Collection<MasterDetailAction> rightClickActions;

	/**
	 * This stub ignores createElementCallback and deleteActionBuilder, so the menu has no delete
	 * entry, unlike EMF Forms, which adds one built by the delete action builder.
	 */
	public TreeMasterDetailMenuListener(ChildrenDescriptorCollector childrenDescriptorCollector, MenuManager menuMgr,
			TreeViewer treeViewer, EditingDomain editingDomain, Collection<MasterDetailAction> rightClickActions,
			CreateElementCallback createElementCallback, DeleteActionBuilder deleteActionBuilder) {
		this.childrenDescriptorCollector = childrenDescriptorCollector;
		this.treeViewer = treeViewer;
		this.editingDomain = editingDomain;
		this.rightClickActions = rightClickActions;
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {
		if (treeViewer.getStructuredSelection().getFirstElement() instanceof EObject eObject) {
			for (Object descriptor : childrenDescriptorCollector.getDescriptors(eObject)) {
				if (descriptor instanceof CommandParameter parameter && filterDescriptor(parameter)) {
					Command command = CreateChildCommand.create(editingDomain, eObject, parameter, List.of(eObject));
					manager.add(new Action(command.getLabel()) {
						@Override
						public void run() {
							editingDomain.getCommandStack().execute(command);
						}
					});
				}
			}
		}
		rightClickActions.forEach(manager::add);
	}

	protected boolean filterDescriptor(CommandParameter commandParameter) {
		return true;
	}
}
