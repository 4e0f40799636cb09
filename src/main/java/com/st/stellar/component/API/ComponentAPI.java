package com.st.stellar.component.API;

import com.st.stellar.component.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Reads the files an application refers to, and keeps the editing domains of the open editors.
 */
public final class ComponentAPI {
	static final Map<String, EditingDomain> editingDomains = new HashMap<>();

	private ComponentAPI() {
	}

	public static void addEditingDomain(String key, EditingDomain editingDomain) {
		editingDomains.put(key, editingDomain);
	}

	public static void removeEditingDomain(String key) {
		editingDomains.remove(key);
	}

	/**
	 * The object at the URI, loaded into the application's resource set. An empty fragment means
	 * the resource's root object. Null when the file is missing or holds nothing.
	 */
	public static EObject getEObject(Application application, URI uri) {
		ResourceSet resourceSet = application.eResource().getResourceSet();
		try {
			Resource resource = resourceSet.getResource(uri.trimFragment(), true);
			if (uri.fragment() != null && !uri.fragment().isEmpty()) {
				return resource.getEObject(uri.fragment());
			}
			return resource.getContents().isEmpty() ? null : resource.getContents().get(0);
		} catch (RuntimeException e) {
			resourceSet.getResources().remove(resourceSet.getResource(uri.trimFragment(), false));
			return null;
		}
	}

	/**
	 * Unloads the other files that the application's resource set read, so that the next look-up
	 * reads them again as they are on disk.
	 */
	public static void refreshExternalDependencies(Application application) {
		Resource own = application.eResource();
		for (Resource resource : new ArrayList<>(own.getResourceSet().getResources())) {
			if (resource != own) {
				resource.unload();
				own.getResourceSet().getResources().remove(resource);
			}
		}
	}
}
