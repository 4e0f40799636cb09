// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.editor;

import org.eclipse.emf.edit.domain.EditingDomain;

/** An action that is handed the editor's editing domain. */
public interface IEditingDomainAware {
	void setEditingDomain(EditingDomain editingDomain);
}
