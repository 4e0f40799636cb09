/*
 * Creates a new application file in two pages: the first asks for a folder and a file name, the
 * second lists the model's concrete classes. On finish, the subclass's initial model becomes the
 * root of a fresh resource at that workspace path. The resource is saved and then opened in the
 * editor registered for the file. A save or open failure shows a dialog and keeps the wizard open.
 * init must run before the pages are added, because the first page needs the selection.
 */
package com.st.stellar.component.model.wizard;

import com.st.stellar.component.ComponentFactory;
import com.st.stellar.component.ComponentPackage;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

/**
 * Creates an application file: a folder and a file name, then the class of the root object. The
 * file is saved holding that root and opened in its editor.
 */
public abstract class ApplicationModelWizard extends Wizard implements INewWizard {
	protected ComponentPackage componentPackage = ComponentPackage.eINSTANCE;
	/**
	 * Declared after componentPackage, so that field is already set when this initializer runs.
	 */
	protected ComponentFactory componentFactory = componentPackage.getComponentFactory();
	protected WizardNewFileCreationPage newFileCreationPage;
	protected InitialObjectCreationPage initialObjectCreationPage;
	protected IWorkbench workbench;
	protected IStructuredSelection selection;

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle("New Application Model");
	}

	/**
	 * Its result becomes the only root of the new resource.
	 */
	protected abstract EObject createInitialModel();

	@Override
	public void addPages() {
		newFileCreationPage = new WizardNewFileCreationPage("newFile", selection);
		newFileCreationPage.setTitle("Application model");
		newFileCreationPage.setDescription("Choose the folder and the name of the new file.");
		// The page gives the name this extension, so the editor that handles .component files
		// opens the result.
		newFileCreationPage.setFileExtension("component");
		newFileCreationPage.setFileName("My.component");
		addPage(newFileCreationPage);
		initialObjectCreationPage = new InitialObjectCreationPage();
		addPage(initialObjectCreationPage);
	}

	@Override
	public boolean performFinish() {
		// The path is the chosen container plus the name, for example /demo plus My.component
		// gives /demo/My.component.
		IFile file = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(newFileCreationPage.getContainerFullPath().append(newFileCreationPage.getFileName()));
		// A new resource set is used, so the save writes only this one resource.
		Resource resource = new ResourceSetImpl().createResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
		resource.getContents().add(createInitialModel());
		try {
			resource.save(null);
			// Reached only after a successful save, so the editor reads the file as it was just
			// written.
			IDE.openEditor(workbench.getActiveWorkbenchWindow().getActivePage(), file);
			return true;
		} catch (IOException | PartInitException e) {
			MessageDialog.openError(getShell(), getWindowTitle(), e.getMessage());
			// Returning false keeps the wizard open, so the user can pick another name or folder.
			return false;
		}
	}

	/**
	 * Offers the model's classes that can be created as the root object.
	 */
	public class InitialObjectCreationPage extends WizardPage {
		private Combo initialObjectField;

		/**
		 * The page reads the enclosing wizard's componentPackage, so that field decides which
		 * classes are offered.
		 */
		InitialObjectCreationPage() {
			super("initialObject");
			setTitle("Root object");
			setDescription("Choose the class of the root object.");
		}

		@Override
		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout());
			// Read-only, so only a listed class name can be chosen.
			initialObjectField = new Combo(composite, SWT.READ_ONLY);
			for (EClassifier eClassifier : componentPackage.getEClassifiers()) {
				// Abstract classes are skipped. None of this model's three classes is abstract, so
				// all three appear in package order.
				if (eClassifier instanceof EClass eClass && !eClass.isAbstract()) {
					initialObjectField.add(eClass.getName());
				}
			}
			// With this package, index 0 is Application, which is the default. If the list is
			// empty, SWT ignores the index and nothing is selected.
			initialObjectField.select(0);
			setControl(composite);
		}

		public String getInitialObjectName() {
			// Only valid after createControl has made the combo. Gives the chosen class name, for
			// example "Application".
			return initialObjectField.getText();
		}
	}
}
