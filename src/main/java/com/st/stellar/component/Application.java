package com.st.stellar.component;

import org.eclipse.emf.ecore.EObject;

/**
 * The root of an application file: a named list of component references.
 */
public interface Application extends EObject {
	String getName();
}
