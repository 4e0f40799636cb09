package com.st.stellar;

import java.util.List;

import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public final class StellarHelper {

	private StellarHelper() {
	}

	/**
	 * Fills each required (lower bound >= 1) containment reference of the object with an object
	 * made by the factory.
	 */
	@SuppressWarnings("unchecked")
	public static void createRequiredReferences(EFactory factory, EObject eObject) {
		for (EReference reference : eObject.eClass().getEAllContainments()) {
			if (reference.getLowerBound() >= 1) {
				EObject child = factory.create(reference.getEReferenceType());
				if (reference.isMany()) {
					((List<EObject>) eObject.eGet(reference)).add(child);
				} else {
					eObject.eSet(reference, child);
				}
			}
		}
	}
}
