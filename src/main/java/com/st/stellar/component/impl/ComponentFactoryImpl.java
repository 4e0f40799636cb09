/*
 * Makes the model's objects by class name and gives them typed getters. The objects keep no fields
 * of their own: each getter looks up a feature by name on the object's class and reads it through
 * eGet. Those names are the ones ComponentPackageImpl gives its classes and features.
 */
package com.st.stellar.component.impl;

import com.st.stellar.component.Application;
import com.st.stellar.component.Component;
import com.st.stellar.component.ComponentFactory;
import com.st.stellar.component.ComponentReference;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the model's objects; their values are kept as the features of their class.
 */
public class ComponentFactoryImpl extends EFactoryImpl implements ComponentFactory {

	@Override
	public EObject create(EClass eClass) {
		// Matching is by name only, so the three names here must stay equal to those
		// ComponentPackageImpl gives its classes.
		switch (eClass.getName()) {
		case "Application":
			return new ApplicationImpl(eClass);
		case "Component":
			return new ComponentImpl(eClass);
		case "ComponentReference":
			return new ComponentReferenceImpl(eClass);
		default:
			// Any other class name, for example "Foo", ends in this exception rather than a
			// generic object.
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * The feature is looked up on every call, so renaming a feature in ComponentPackageImpl breaks
	 * the getter that uses the old name.
	 */
	private static Object get(EObject eObject, String name) {
		return eObject.eGet(eObject.eClass().getEStructuralFeature(name));
	}

	static class ApplicationImpl extends DynamicEObjectImpl implements Application {
		ApplicationImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public String getName() {
			return (String) get(this, "name");
		}
	}

	@SuppressWarnings("unchecked")
	static class ComponentImpl extends DynamicEObjectImpl implements Component {
		ComponentImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public EList<String> getRequiredFeatures() {
			// The list comes straight from eGet, so adding to or removing from it changes the
			// object itself.
			return (EList<String>) get(this, "requiredFeatures");
		}

		@Override
		public EList<String> getExportedFeatures() {
			return (EList<String>) get(this, "exportedFeatures");
		}
	}

	static class ComponentReferenceImpl extends DynamicEObjectImpl implements ComponentReference {
		ComponentReferenceImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public String getUri() {
			return (String) get(this, "uri");
		}

		@Override
		public boolean isEnabled() {
			// A reference whose file has no enabled value reads as true, because
			// ComponentPackageImpl gives the attribute the default literal "true".
			return (Boolean) get(this, "enabled");
		}
	}
}
