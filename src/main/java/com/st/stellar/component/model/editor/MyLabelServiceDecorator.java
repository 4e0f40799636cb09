/*
 * Builds tree labels by element type: an Application shows its name, a ComponentReference shows
 * its URI followed by any validation messages, and every other element keeps the text it was
 * given. decorateText sends each label through format, which chooses an overload by instanceof
 * checks in a fixed order.
 */
package com.st.stellar.component.model.editor;

import com.st.stellar.component.API.Utils;
import com.st.stellar.component.Application;
import com.st.stellar.component.ComponentReference;

import java.util.Arrays;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

public class MyLabelServiceDecorator extends ComponentLabelServiceDecorator {

	public MyLabelServiceDecorator(TreeViewer treeViewer, Notifier input, MyDiagnosticCache cache) {
		super(treeViewer, input, cache);
	}
		
	@Override
	public String decorateText(String text, Object element) {		
		return format(element, text);
	}
	
	@SuppressWarnings("unused")
	protected String _format(Application object, String text) {
		return object.getName();
	}
	
	protected String _format(ComponentReference object, String text) {
		// Validates the reference each time its label is drawn, so the label follows the current
		// validity of the model.
		Diagnostic d = Diagnostician.INSTANCE.validate(object);
		int severity = d.getSeverity();
		
		boolean isOk = severity == Diagnostic.OK;
		if (isOk)
			return object.getUri();
		else {
			// Example: an invalid reference whose diagnostics yield "missing file" is shown as
			// "uri -> missing file"; null or empty messages fall back to the bare URI.
			String messages = Utils.populateDiagnostics(d, 99);
			if (messages!=null && !messages.isEmpty()) {
				return object.getUri()+" -> "+messages;
			}
			else
				return object.getUri();
		}		 		
	}
	
	@SuppressWarnings("unused")
	protected String _format(EObject object, String text) {
		return text;
	}
	
	@SuppressWarnings("unused")
	protected String _format(Object object, String text) {
		return text;
	}
	
	@XbaseGenerated
	public String format(final Object object, final String text) {
		// Application and ComponentReference are checked before the broader EObject and Object
		// cases so those cases do not catch them; only a null element reaches the exception.
		if (object instanceof Application) {
			return _format((Application)object, text);
		} else if (object instanceof ComponentReference) {
			return _format((ComponentReference)object, text);
		} else if (object instanceof EObject) {
			return _format((EObject)object, text);
		} else if (object != null) {
			return _format(object, text);
		} else {
			throw new IllegalArgumentException("Unhandled parameter types: " + Arrays.<Object>asList(object, text).toString());
		}
	}

	
	
}
