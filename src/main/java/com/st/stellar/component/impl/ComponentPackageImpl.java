/*
 * Builds the component model in code: three classes, their attributes and containments, with
 * bounds, all placed in one package. The package is registered under its namespace URI so that
 * files using that namespace resolve their elements to these classes. Its factory is set before
 * the classes exist. The package gives back the factory and the enabled attribute.
 */
package com.st.stellar.component.impl;

import com.st.stellar.component.ComponentFactory;
import com.st.stellar.component.ComponentPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import static org.eclipse.emf.ecore.EcorePackage.Literals.EBOOLEAN;
import static org.eclipse.emf.ecore.EcorePackage.Literals.ESTRING;

/**
 * The component model, built in code and registered under its namespace URI.
 */
public class ComponentPackageImpl extends EPackageImpl implements ComponentPackage {
	private final EAttribute componentReferenceEnabled;

	/**
	 * Reached through ComponentPackage.eINSTANCE. Registering under the namespace URI lets an XML
	 * file that declares the comp namespace load into these classes.
	 */
	public static ComponentPackage init() {
		ComponentPackageImpl componentPackage = new ComponentPackageImpl();
		Registry.INSTANCE.put(componentPackage.getNsURI(), componentPackage);
		return componentPackage;
	}

	private ComponentPackageImpl() {
		setName("component");
		setNsPrefix("comp");
		setNsURI("http://www.st.com/stellar/component");
		// The factory's create method picks the object type by the class names given below.
		setEFactoryInstance(new ComponentFactoryImpl());
		// Classes are added in this order, which is also the order the new-file wizard lists them
		// in its combo.
		EClass application = eClass("Application");
		EClass component = eClass("Component");
		EClass componentReference = eClass("ComponentReference");
		feature(application, attribute(), "name", ESTRING, 0, 1);
		// Lower bound 1 and upper bound -1 (unbounded): an Application needs at least one
		// reference, so StellarHelper.createRequiredReferences adds one to a new Application.
		feature(application, containment(), "components", componentReference, 1, -1);
		feature(component, attribute(), "requiredFeatures", ESTRING, 0, -1);
		feature(component, attribute(), "exportedFeatures", ESTRING, 0, -1);
		feature(component, containment(), "dependencies", componentReference, 0, -1);
		// A required single value, so validation reports a reference without a uri; the editor
		// test expects the message "The required feature 'uri' of".
		feature(componentReference, attribute(), "uri", ESTRING, 1, 1);
		componentReferenceEnabled = feature(componentReference, attribute(), "enabled", EBOOLEAN, 0, 1);
		// An unset enabled value reads as true, which is what ComponentReferenceImpl.isEnabled
		// returns for a reference whose file gives no value.
		componentReferenceEnabled.setDefaultValueLiteral("true");
	}

	private EClass eClass(String name) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		getEClassifiers().add(eClass);
		return eClass;
	}

	private static EAttribute attribute() {
		return EcoreFactory.eINSTANCE.createEAttribute();
	}

	private static EReference containment() {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setContainment(true);
		return reference;
	}

	/**
	 * Generic in the feature type, so the caller keeps an EAttribute or EReference without a cast.
	 * An upper bound of -1 means there is no limit.
	 */
	private static <F extends EStructuralFeature> F feature(EClass owner, F feature, String name, EClassifier type, int lower, int upper) {
		feature.setName(name);
		feature.setEType(type);
		feature.setLowerBound(lower);
		feature.setUpperBound(upper);
		owner.getEStructuralFeatures().add(feature);
		return feature;
	}

	@Override
	public EAttribute getComponentReference_Enabled() {
		return componentReferenceEnabled;
	}

	@Override
	public ComponentFactory getComponentFactory() {
		// The cast holds because the constructor sets a ComponentFactoryImpl as the factory.
		return (ComponentFactory) getEFactoryInstance();
	}
}
