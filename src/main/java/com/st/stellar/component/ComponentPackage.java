/*
 * Declares the component model's package; its single instance is built and registered on first
 * use, and gives the model's factory and its enabled attribute.
 */
package com.st.stellar.component;

import com.st.stellar.component.impl.ComponentPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EPackage;

/**
 * The component model: Application, Component and ComponentReference.
 */
public interface ComponentPackage extends EPackage {
	ComponentPackage eINSTANCE = ComponentPackageImpl.init();

	EAttribute getComponentReference_Enabled();

	ComponentFactory getComponentFactory();
}
