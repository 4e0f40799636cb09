// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.core.ui;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;

/** Overlay images for validation severities: JFace's own error and warning field decorations. */
public final class SWTValidationHelper {
	public static final SWTValidationHelper INSTANCE = new SWTValidationHelper();

	private SWTValidationHelper() {
	}

	/** Null for a severity below a warning. */
	public ImageDescriptor getValidationOverlayDescriptor(int severity) {
		String id = severity >= Diagnostic.ERROR ? FieldDecorationRegistry.DEC_ERROR
				: severity == Diagnostic.WARNING ? FieldDecorationRegistry.DEC_WARNING : null;
		return id == null ? null : ImageDescriptor.createFromImage(FieldDecorationRegistry.getDefault().getFieldDecoration(id).getImage());
	}
}
