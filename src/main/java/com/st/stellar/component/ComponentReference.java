package com.st.stellar.component;

import org.eclipse.emf.ecore.EObject;

/**
 * A reference to a component file, by its path relative to the project, that can be switched off.
 */
public interface ComponentReference extends EObject {
	String getUri();

	boolean isEnabled();
}
