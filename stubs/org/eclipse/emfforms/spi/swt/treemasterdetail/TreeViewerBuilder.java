// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/** Creates the tree viewer of a tree/detail composite. */
public interface TreeViewerBuilder {
	TreeViewer createTree(Composite parent);
}
