// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail;

import org.eclipse.swt.widgets.Composite;

public final class TreeMasterDetailSWTFactory {
	private TreeMasterDetailSWTFactory() {
	}

	/** A builder for a tree/detail composite over the input, with default settings. */
	public static TreeMasterDetailSWTBuilder fillDefaults(Composite parent, int style, Object input) {
		return new TreeMasterDetailSWTBuilder(parent, style, input);
	}
}
