/*
 * Checks that the wizard's default root, Application, the first class in the combo, comes with the
 * one ComponentReference its components lower bound of 1 requires. The page's combo must exist
 * before createInitialModel runs, so a shell hosts it first.
 */
package com.st.stellar.component.model.wizard;

import static org.junit.jupiter.api.Assertions.*;

import com.st.stellar.component.Application;
import com.st.stellar.component.ComponentReference;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class MyApplicationModelWizardTest {

	@Test
	void newApplicationHoldsItsRequiredReferences() {
		MyApplicationModelWizard wizard = new MyApplicationModelWizard();
		wizard.addPages();
		Shell shell = new Shell(Display.getDefault());
		wizard.initialObjectCreationPage.createControl(shell);
		EObject root = wizard.createInitialModel();
		// The model outlives the widgets, so the shell can go before the asserts.
		shell.dispose();
		assertInstanceOf(Application.class, root);
		assertEquals(1, root.eContents().size());
		assertInstanceOf(ComponentReference.class, root.eContents().get(0));
	}
}
