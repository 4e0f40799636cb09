/*
 * Customises the tree master-detail context menu by filtering child-creation descriptors; the
 * constructor only passes every argument to the superclass.
 */
package com.st.stellar.component.model.editor;

import java.util.Collection;

import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecp.common.spi.ChildrenDescriptorCollector;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emfforms.spi.swt.treemasterdetail.DeleteActionBuilder;
import org.eclipse.emfforms.spi.swt.treemasterdetail.TreeMasterDetailMenuListener;
import org.eclipse.emfforms.spi.swt.treemasterdetail.actions.MasterDetailAction;
import org.eclipse.emfforms.spi.swt.treemasterdetail.util.CreateElementCallback;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;

public class MyTreeMasterDetailMenuListener extends TreeMasterDetailMenuListener {

	public MyTreeMasterDetailMenuListener(ChildrenDescriptorCollector childrenDescriptorCollector, MenuManager menuMgr, 
			TreeViewer treeViewer, EditingDomain editingDomain, Collection<MasterDetailAction> rightClickActions, CreateElementCallback createElementCallback, 
			DeleteActionBuilder deleteActionBuilder) {
		
		super(childrenDescriptorCollector, menuMgr, treeViewer, editingDomain, rightClickActions, createElementCallback, deleteActionBuilder);
		
	}
	
	@Override
	protected boolean filterDescriptor(
			CommandParameter commandParameter) {
		
		// Returns true (filter) only when the descriptor's feature is an EReference named exactly
		// "dependencies"; attribute features and every other reference return false.
		if (commandParameter.feature instanceof EReference r) {
			
			if (r.getName().equals("dependencies"))
				return true;
		}
		return false;	
	}

}
