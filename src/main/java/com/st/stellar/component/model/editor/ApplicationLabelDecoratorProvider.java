/*
 * Supplies the Application editor's tree with a MyLabelServiceDecorator in place of the base
 * decorator, sharing the same input and a MyDiagnosticCache built from that input.
 */
package com.st.stellar.component.model.editor;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emfforms.common.Optional;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.TreeViewer;

public class ApplicationLabelDecoratorProvider extends ComponentLabelDecoratorProvider {

	public ApplicationLabelDecoratorProvider(Notifier input) {
		super(input, new MyDiagnosticCache(input));
	}
	
	@Override
	public Optional<ILabelDecorator> getLabelDecorator(TreeViewer viewer) {
		// Stored in the inherited field, so the base dispose also disposes this decorator.
		decorator = new MyLabelServiceDecorator(viewer, input, cache);
		return Optional.of(decorator);
	}
}
