// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail.actions;

import org.eclipse.jface.action.Action;

/** An action offered in the tree's context menu. */
public abstract class MasterDetailAction extends Action {
}
