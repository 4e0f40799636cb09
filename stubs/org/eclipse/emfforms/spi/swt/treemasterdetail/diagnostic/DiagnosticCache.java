// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail.diagnostic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecp.common.spi.cachetree.CachedTreeNode;

/**
 * The validation results of every object under the input: each object's own diagnostic and the
 * worst one of its subtree. A containment change revalidates the whole input, any other change the
 * changed object; the listeners are told which objects were updated.
 */
public class DiagnosticCache {

	/** Told which objects were revalidated, and whether the tree's structure may have changed. */
	public interface ValidationListener {
		void revalidationOccurred(Set<EObject> object, boolean potentialStructuralChange);
	}

	private static final Diagnostician OWN_DIAGNOSTICIAN = new Diagnostician() {
		@Override
		protected boolean doValidateContents(EObject eObject, DiagnosticChain diagnostics, Map<Object, Object> context) {
			return true;
		}
	};

	private final Notifier input;
	private final Map<EObject, CachedTreeNode<Diagnostic>> nodes = new HashMap<>();
	private final Set<ValidationListener> listeners = new LinkedHashSet<>();
	private final EContentAdapter adapter = new EContentAdapter() {
		@Override
		public void notifyChanged(Notification notification) {
			super.notifyChanged(notification);
			if (!notification.isTouch() && notification.getNotifier() instanceof EObject eObject) {
				// Only a containment change alters the tree; any other change alters one object's own result.
				boolean structural = notification.getFeature() instanceof EReference reference && reference.isContainment();
				notifyValidationListeners(structural ? validateAll() : update(eObject, getDiagnostic(eObject)), structural);
			}
		}
	};

	public DiagnosticCache(Notifier input) {
		this.input = input;
		validateAll();
		input.eAdapters().add(adapter);
	}

	private Set<EObject> validateAll() {
		nodes.clear();
		Set<EObject> updated = new LinkedHashSet<>();
		for (Iterator<?> it = EcoreUtil.getAllContents(Collections.singleton(input), false); it.hasNext();) {
			if (it.next() instanceof EObject eObject) {
				updated.addAll(update(eObject, getDiagnostic(eObject)));
			}
		}
		return updated;
	}

	/** The object's own diagnostic, without its contents. */
	protected Diagnostic getDiagnostic(EObject element) {
		return OWN_DIAGNOSTICIAN.validate(element);
	}

	/** Keeps the object's own diagnostic and passes it up; returns the object and its containers. */
	protected Set<EObject> update(EObject element, Diagnostic diagnostic) {
		Set<EObject> updated = new LinkedHashSet<>();
		node(element).setOwnValue(diagnostic);
		updated.add(element);
		for (EObject child = element, parent = element.eContainer(); parent != null; child = parent, parent = parent.eContainer()) {
			node(parent).putIntoCache(child, node(child).getDisplayValue());
			updated.add(parent);
		}
		return updated;
	}

	private CachedTreeNode<Diagnostic> node(EObject element) {
		return nodes.computeIfAbsent(element, e -> new CachedTreeNode<>(getDefaultValue(), DiagnosticCache::worst));
	}

	private static Diagnostic worst(Diagnostic one, Diagnostic other) {
		return other.getSeverity() > one.getSeverity() ? other : one;
	}

	protected Map<EObject, CachedTreeNode<Diagnostic>> getNodes() {
		return nodes;
	}

	public Diagnostic getDefaultValue() {
		return Diagnostic.OK_INSTANCE;
	}

	/** The worst diagnostic of the object's subtree, or of a resource's contents. */
	public Diagnostic getCachedValue(Object element) {
		if (element instanceof Resource resource) {
			return resource.getContents().stream().map(this::getCachedValue).reduce(getDefaultValue(), DiagnosticCache::worst);
		}
		CachedTreeNode<Diagnostic> node = nodes.get(element);
		return node == null ? getDefaultValue() : node.getDisplayValue();
	}

	public void registerValidationListener(ValidationListener listener) {
		listeners.add(listener);
	}

	protected void notifyValidationListeners(Set<EObject> updated, boolean potentialStructuralChange) {
		for (ValidationListener listener : listeners.toArray(new ValidationListener[0])) {
			listener.revalidationOccurred(updated, potentialStructuralChange);
		}
	}

	public void dispose() {
		input.eAdapters().remove(adapter);
		listeners.clear();
	}
}
