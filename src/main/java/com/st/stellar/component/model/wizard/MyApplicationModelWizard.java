/*
 * Creates the wizard's root model object from the class name chosen on the initial object page,
 * then lets StellarHelper add its required references before returning it.
 */
package com.st.stellar.component.model.wizard;

import com.st.stellar.StellarHelper;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class MyApplicationModelWizard extends ApplicationModelWizard {
	
	@Override
	protected EObject createInitialModel() {

		// The cast assumes the chosen name names an EClass in componentPackage; an unknown name
		// yields null here.
		EClass eClass = (EClass) componentPackage.getEClassifier(initialObjectCreationPage.getInitialObjectName());
		
		EObject rootObject = 
				componentFactory.create(eClass);
		
		StellarHelper.createRequiredReferences(componentFactory, rootObject);
	
		return rootObject;
	}

}
