/*
 * Extends the EMF Forms diagnostic cache with two operations. One recomputes the diagnostics of
 * every object in a resource and notifies listeners. The other rebuilds cached values recursively
 * down a containment tree.
 */
package com.st.stellar.component.model.editor;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecp.common.spi.cachetree.CachedTreeNode;
import org.eclipse.emfforms.spi.swt.treemasterdetail.diagnostic.DiagnosticCache;

public class MyDiagnosticCache extends DiagnosticCache {

	public MyDiagnosticCache(Notifier input) {
		super(input);
	}
	
	public void updateCache(EObject comp) {
		LinkedHashSet<EObject> updates = new LinkedHashSet<>();
		// Starts from every object in the resource, then adds the objects each update reports as
		// affected, and notifies all of them as a structural change.
		comp.eResource().getAllContents().forEachRemaining(updates::add);
		
		for (EObject element: updates) {
			Diagnostic diagnostic = getDiagnostic(element);
			Set<EObject> update = update(element, diagnostic);
			updates.addAll(update);
		}
		
		notifyValidationListeners(updates, true);
	}
	
	/**
	 * Depth-first: each child's value is computed before it is stored in the parent's node, so the
	 * parent's display value reflects its whole subtree. A null root returns the default value.
	 */
	public Diagnostic cacheUpdate(EObject root) {
		CachedTreeNode<Diagnostic> treeNode = getNodes().get(root);
		
		if (root == null) {
			return getDefaultValue();
		}
		
		root.eContents().forEach(c -> treeNode.putIntoCache(c, cacheUpdate(c)));
				
		return treeNode.getDisplayValue();
	}

}
