// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Menu;

/** Gives the tree its context menu; null means none. */
public interface MenuProvider {
	Menu getMenu(TreeViewer treeViewer, EditingDomain editingDomain);
}
