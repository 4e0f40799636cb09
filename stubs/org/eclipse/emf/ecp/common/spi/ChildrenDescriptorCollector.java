// Stand-in for ECP (not on Maven Central), written from the project's calls.
package org.eclipse.emf.ecp.common.spi;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

/** The new-child descriptors that an object's editing domain offers for it. */
public class ChildrenDescriptorCollector {
	public Collection<?> getDescriptors(EObject eObject) {
		EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(eObject);
		return domain == null ? List.of() : domain.getNewChildDescriptors(eObject, null);
	}
}
