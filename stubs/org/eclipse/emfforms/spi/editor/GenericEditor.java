// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.editor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emfforms.spi.swt.treemasterdetail.TreeMasterDetailComposite;
import org.eclipse.emfforms.spi.swt.treemasterdetail.TreeMasterDetailSWTFactory;
import org.eclipse.emfforms.spi.swt.treemasterdetail.TreeViewerBuilder;
import org.eclipse.emfforms.spi.swt.treemasterdetail.util.CreateElementCallback;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * Loads its file into an editing domain and shows it as a tree beside a detail area. Changes go
 * through the command stack; toolbar actions come from this plug-in's extension point.
 */
public abstract class GenericEditor extends EditorPart {
	private static final String TOOLBAR_ACTIONS = "com.st.stellar.component.toolbarActions";
	private AdapterFactoryEditingDomain editingDomain;
	private ResourceSet resourceSet;
	private TreeMasterDetailComposite rootView;
	private final Action undoAction = new Action("Undo") {
		@Override
		public void run() {
			editingDomain.getCommandStack().undo();
		}
	};

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInputWithNotify(input);
		setPartName(input.getName());
		resourceSet = loadResource(input);
	}

	protected ResourceSet loadResource(IEditorInput editorInput) throws PartInitException {
		AdapterFactory adapterFactory = new ComposedAdapterFactory(new AdapterFactory[] {
				new ResourceItemProviderAdapterFactory(), new ReflectiveItemProviderAdapterFactory() });
		editingDomain = new AdapterFactoryEditingDomain(adapterFactory, new BasicCommandStack(), new HashMap<>());
		IFile file = ((IFileEditorInput) editorInput).getFile();
		try {
			Resource resource = editingDomain.getResourceSet().getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
			editingDomain.getResourceToReadOnlyMap().put(resource, !isEditable(editorInput));
		} catch (RuntimeException e) {
			throw new PartInitException("Cannot load " + file.getFullPath(), e);
		}
		editingDomain.getCommandStack().addCommandStackListener(event -> {
			firePropertyChange(PROP_DIRTY);
			undoAction.setEnabled(editingDomain.getCommandStack().canUndo());
		});
		return editingDomain.getResourceSet();
	}

	@Override
	public void createPartControl(Composite parent) {
		rootView = createRootView(parent, getEditorTitle(), modifyEditorInput(resourceSet), getToolbarActions(), null);
		undoAction.setEnabled(false);
	}

	protected abstract TreeMasterDetailComposite createRootView(Composite parent, String editorTitle, Object editorInput,
			List<Action> toolbarActions, CreateElementCallback createElementCallback);

	protected TreeMasterDetailComposite createTreeMasterDetail(Composite composite, Object editorInput, CreateElementCallback createElementCallback) {
		return TreeMasterDetailSWTFactory.fillDefaults(composite, SWT.NONE, editorInput).customizeCildCreation(createElementCallback)
				.customizeTree(createTreeViewerBuilder()).customizeReadOnly(!isEditable(getEditorInput())).create();
	}

	protected TreeViewerBuilder createTreeViewerBuilder() {
		return parent -> new TreeViewer(parent, SWT.MULTI | SWT.BORDER);
	}

	protected String getEditorTitle() {
		return "Generic Editor";
	}

	protected Object modifyEditorInput(ResourceSet resourceSet) {
		return resourceSet;
	}

	protected Notifier getNotifierFromEditorInput(Object editorInput) {
		return (Notifier) editorInput;
	}

	@SuppressWarnings("deprecation")
	protected boolean isEditable(IEditorInput editorInput) {
		return !(editorInput instanceof IFileEditorInput fileInput) || !fileInput.getFile().isReadOnly();
	}

	protected List<Action> getToolbarActions() {
		return readToolbarActions();
	}

	protected List<Action> readToolbarActions() {
		List<Action> actions = new ArrayList<>();
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry != null) {
			for (IConfigurationElement element : registry.getConfigurationElementsFor(TOOLBAR_ACTIONS)) {
				try {
					// An action that implements IEditingDomainAware is added here without being
					// handed this editor's editing domain. The EMF Forms editor calls
					// setEditingDomain on such actions. In this stub, an action that needs the
					// domain gets none.
					actions.add((Action) element.createExecutableExtension("class"));
				} catch (CoreException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return actions;
	}

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	protected Map<Object, Object> getResourceSaveOptions() {
		return new HashMap<>();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			resourceSet.getResources().get(0).save(getResourceSaveOptions());
			((BasicCommandStack) editingDomain.getCommandStack()).saveIsDone();
			firePropertyChange(PROP_DIRTY);
		} catch (IOException e) {
			MessageDialog.openError(getSite().getShell(), getPartName(), e.getMessage());
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return ((BasicCommandStack) editingDomain.getCommandStack()).isSaveNeeded();
	}

	/** Edit > Undo and Ctrl+Z go to this editor's command stack while it is active. */
	@Override
	public void setFocus() {
		IActionBars actionBars = getEditorSite().getActionBars();
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.updateActionBars();
		rootView.setFocus();
	}

	@Override
	public void dispose() {
		((ComposedAdapterFactory) editingDomain.getAdapterFactory()).dispose();
		super.dispose();
	}
}
