package com.st.stellar.component;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * The adapter that reports changes of an object's derived attributes.
 */
public class DerivedAttributesNotifier extends AdapterImpl {

	/**
	 * Takes every such adapter off the object.
	 */
	public static void remove(EObject eObject) {
		eObject.eAdapters().removeIf(DerivedAttributesNotifier.class::isInstance);
	}
}
