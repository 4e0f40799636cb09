// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail;

import org.eclipse.emfforms.spi.swt.treemasterdetail.util.CreateElementCallback;
import org.eclipse.swt.widgets.Composite;

/** Collects the settings of a tree/detail composite; create() builds it. */
public class TreeMasterDetailSWTBuilder {
	final Composite parent;
	final int style;
	final Object input;
	MenuProvider menuProvider;
	TreeViewerBuilder treeViewerBuilder;
	boolean readOnly;
	int initialTreeWidth = 300;
	LabelDecoratorProvider labelDecoratorProvider;

	TreeMasterDetailSWTBuilder(Composite parent, int style, Object input) {
		this.parent = parent;
		this.style = style;
		this.input = input;
	}

	/** The tree here creates no elements of its own, so the callback is not needed. */
	public TreeMasterDetailSWTBuilder customizeCildCreation(CreateElementCallback createElementCallback) {
		return this;
	}

	public TreeMasterDetailSWTBuilder customizeMenu(MenuProvider menuProvider) {
		this.menuProvider = menuProvider;
		return this;
	}

	public TreeMasterDetailSWTBuilder customizeTree(TreeViewerBuilder treeViewerBuilder) {
		this.treeViewerBuilder = treeViewerBuilder;
		return this;
	}

	public TreeMasterDetailSWTBuilder customizeReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		return this;
	}

	public TreeMasterDetailSWTBuilder customizeInitialTreeWidth(int initialTreeWidth) {
		this.initialTreeWidth = initialTreeWidth;
		return this;
	}

	public TreeMasterDetailSWTBuilder customizeLabelDecorator(LabelDecoratorProvider labelDecoratorProvider) {
		this.labelDecoratorProvider = labelDecoratorProvider;
		return this;
	}

	public TreeMasterDetailComposite create() {
		return new TreeMasterDetailComposite(this);
	}
}
