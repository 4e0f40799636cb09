// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail;

/** Builds the delete entry of a tree's context menu; this project only hands it on. */
public interface DeleteActionBuilder {
}
