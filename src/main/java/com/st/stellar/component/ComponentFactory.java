package com.st.stellar.component;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the component model.
 */
public interface ComponentFactory extends EFactory {
}
