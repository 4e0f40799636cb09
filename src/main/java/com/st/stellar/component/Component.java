package com.st.stellar.component;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The root of a component file: the features it requires and exports, and its dependencies.
 */
public interface Component extends EObject {
	EList<String> getRequiredFeatures();

	EList<String> getExportedFeatures();
}
