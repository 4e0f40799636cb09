// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail;

import org.eclipse.emfforms.common.Optional;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.TreeViewer;

/** Decorates the tree's labels; disposed with the tree. */
public interface LabelDecoratorProvider {
	Optional<ILabelDecorator> getLabelDecorator(TreeViewer viewer);

	void dispose();
}
