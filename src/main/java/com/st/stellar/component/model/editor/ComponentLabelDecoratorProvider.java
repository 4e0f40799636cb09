/*
 * Supplies a tree viewer with a label decorator that marks elements by their validation result. It
 * holds the editor input and one MyDiagnosticCache, and creates a new decorator on each request
 * from that cache.
 */
package com.st.stellar.component.model.editor;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emfforms.common.Optional;
import org.eclipse.emfforms.spi.swt.treemasterdetail.LabelDecoratorProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.TreeViewer;

public class ComponentLabelDecoratorProvider implements LabelDecoratorProvider {
	protected final Notifier input;
	/**
	 * Holds only the decorator created most recently; dispose acts on that one.
	 */
	protected ComponentLabelServiceDecorator decorator;
	protected final MyDiagnosticCache cache;

	public ComponentLabelDecoratorProvider(Notifier input) {
		// Builds a fresh diagnostic cache from the same input the decorator will show.
		this(input, new MyDiagnosticCache(input));
	}
	
	public ComponentLabelDecoratorProvider(Notifier input, MyDiagnosticCache cache) {
		super();
		this.input = input;
		this.cache = cache;
	}

	@Override
	public Optional<ILabelDecorator> getLabelDecorator(TreeViewer viewer) {
		// Each call replaces the previous decorator, but all of them share the one cache.
		decorator = new ComponentLabelServiceDecorator(viewer, input, cache);
		return Optional.of(decorator);
	}

	@Override
	public void dispose() {
		// getLabelDecorator must have been called first, because the field is null until then.
		decorator.dispose();
	}
}
