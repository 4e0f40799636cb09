// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail.util;

/** Called about elements created in the tree; this project only hands it on. */
public interface CreateElementCallback {
}
