/*
 * Runs the EMF Forms tree master-detail editor for Application models. The tree is rooted at the
 * resource that holds the first Application in the resource set. Double-clicking a
 * ComponentReference flips its enabled flag through an undoable SetCommand, and hovering over a
 * tree item shows the referenced component's required and exported features. Saving writes through
 * a reused resource handler and then refreshes each Application's external dependencies. The
 * command stack listener added while the tree is built is kept in a field so dispose can remove
 * it.
 */
package com.st.stellar.component.model.editor;

import com.st.stellar.component.API.ComponentAPI;
import com.st.stellar.component.API.Utils;
import com.st.stellar.component.Application;
import com.st.stellar.component.Component;
import com.st.stellar.component.ComponentPackage;
import com.st.stellar.component.ComponentReference;

import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.codegen.ecore.generator.Generator;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.BasicResourceHandler;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emfforms.spi.swt.treemasterdetail.MenuProvider;
import org.eclipse.emfforms.spi.swt.treemasterdetail.TreeMasterDetailComposite;
import org.eclipse.emfforms.spi.swt.treemasterdetail.TreeMasterDetailSWTBuilder;
import org.eclipse.emfforms.spi.swt.treemasterdetail.TreeMasterDetailSWTFactory;
import org.eclipse.emfforms.spi.swt.treemasterdetail.util.CreateElementCallback;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ApplicationFormsEditor extends MyGenericEditor {
	@Override
	protected String getEditorTitle() {
		return "Application editor";
	}
	
	/**
	 * Created on the first call to getResourceSaveOptions and reused for every later save.
	 */
	MyResourceHandler resourceHandler = null;
	/**
	 * Set only when the builder asks the MenuProvider for a menu, so it can still be null when
	 * dispose runs.
	 */
	private CustomCommandStackListener commandStackListener;
	
	@Override
	protected Object modifyEditorInput(ResourceSet resourceSet) {
		// Walks every Notifier of the resource set depth-first, so the first Application reached
		// decides which resource becomes the tree root; with no Application the whole resource set
		// is shown.
		for (TreeIterator<Notifier> it = getResourceSet().getAllContents(); it.hasNext();) {
			Notifier notifier = it.next();
			if (notifier instanceof Application app) {
				return app.eResource();
			}
		}
		
		return resourceSet;
	}
	
	private class MyResourceHandler extends BasicResourceHandler {
		
		@Override
		public void postSave(XMLResource resource, OutputStream outputStream,
	            Map<?, ?> options)
		{	
			super.postSave(resource, outputStream, options);
		}
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		// The superclass save runs before the loop, so external dependencies are refreshed only
		// after the resources have been written.
		super.doSave(monitor);
		for (TreeIterator<Notifier> it = getResourceSet().getAllContents(); it.hasNext();) {
			Notifier notifier = it.next();
			if (notifier instanceof Application app) {
				Generator generator = new Generator();
				generator.setInput(app);
				
				// Runs once for each Application in the resource set, not just the one shown as
				// the tree root.
				ComponentAPI.refreshExternalDependencies(app);
				
				System.out.println("saved");
			}
		}
	}
	
	@Override
	protected Map<Object, Object> getResourceSaveOptions() {
		Map<Object, Object> saveOptions = super.getResourceSaveOptions();
		// A single handler instance serves all saves because the options map is rebuilt on each
		// call but the handler is not.
		if (resourceHandler == null) {
			resourceHandler = new MyResourceHandler();
		}
		// Puts the handler into the map returned by the superclass, so XML saves go through
		// MyResourceHandler.
		saveOptions.put(XMLResource.OPTION_RESOURCE_HANDLER, resourceHandler);
		
		return saveOptions;
	}
	
	@Override
	protected TreeMasterDetailComposite createTreeMasterDetail(Composite composite, Object editorInput, CreateElementCallback createElementCallback) {
		TreeMasterDetailSWTBuilder builder = TreeMasterDetailSWTFactory.fillDefaults(composite, SWT.NONE, editorInput)
	      .customizeCildCreation(createElementCallback)
	      .customizeMenu(new MenuProvider() {
			@Override
			public Menu getMenu(TreeViewer treeViewer, EditingDomain editingDomain) {
				// Registered on the same command stack that setAttributeValue executes on, so the
				// enabled toggle is also reported to this listener.
				commandStackListener = new CustomCommandStackListener(editingDomain);
				editingDomain.getCommandStack().addCommandStackListener(commandStackListener);
				treeViewer.addDoubleClickListener(new IDoubleClickListener() {
				
					@Override
					public void doubleClick(DoubleClickEvent event) {
						IStructuredSelection selection = (IStructuredSelection) event.getSelection();
						if (!selection.isEmpty()) {
							Object obj = selection.getFirstElement();
							if (obj instanceof ComponentReference reference) {
								// The new value is passed as text and converted in
								// setAttributeValue. For example, a reference with enabled true
								// yields "false", which the attribute's data type factory turns
								// into false.
								setAttributeValue(reference, ComponentPackage.eINSTANCE.getComponentReference_Enabled(), reference.isEnabled() ? "false" : "true");
							}
						}
					}
				});
				
				// A tree has one tooltip, so it is reset on each hover to match the item under the
				// pointer, or cleared when there is no item or no data.
				treeViewer.getTree().addListener(SWT.MouseHover, event -> {
					Tree tree= (Tree) event.widget;
	          		Point point= new Point(event.x, event.y);
	          		TreeItem item = tree.getItem(point);
	          		if (item != null) {
	          			Object data = item.getData();
	          			if (data != null) {
	          				tree.setToolTipText(getTooltipTextForElement(data));
	          			} else {
	          				tree.setToolTipText(null);
	          			}
	          		} else {
	          			tree.setToolTipText(null);
	          		}
				});
				
				return null;
			}
		  }
		  )
	      .customizeTree(createTreeViewerBuilder()).customizeReadOnly(!isEditable(getEditorInput()))
		  .customizeInitialTreeWidth(250)
		  .customizeLabelDecorator(new ApplicationLabelDecoratorProvider(
				  getNotifierFromEditorInput(editorInput)));

		TreeMasterDetailComposite treeMasterDetail = builder.create();
		
		treeMasterDetail.setFocus();

		return treeMasterDetail;
	}
	
	/**
	 * Builds tooltip text only for a ComponentReference whose direct container is an Application.
	 * It resolves the reference's URI inside the Application's project and lists the component's
	 * features, and returns null for anything else.
	 */
	private String getTooltipTextForElement( Object element) {
		if (element instanceof ComponentReference ref) {
			EObject parent = ref.eContainer();
			if (parent instanceof Application app) {
				
				var appFile = Utils.getFileFromResource(app.eResource().getURI());
				var project = appFile.getProject();
				// For example, project "demo" and reference URI "comps/x" give "/demo/comps/x",
				// which is then turned into a platform resource URI.
				var name = "/" + project.getName() + "/" + ref.getUri();
		
				var objectUri = URI.createPlatformResourceURI(name, true);
		
				var obj = ComponentAPI.getEObject(app, objectUri.appendFragment(""));
				// If the resolved object is not a Component, the method falls through and returns
				// null.
				if (obj instanceof Component comp) {
					String requiredFeatures = "";
					if (comp.getRequiredFeatures().size() > 0) {
						requiredFeatures = "Required features:\n" + 
								Utils.removeDuplicates(comp.getRequiredFeatures())
								.stream()
								.map(it -> "    " + it)
								.collect(Collectors.joining("\n"));
					}
					
					String features = "";
					if (comp.getExportedFeatures().size() > 0) {
						// The newline separates the two sections only when both exist. Required
						// [a] and exported [b] give "Required features:\n    a\nExported
						// features:\n    b".
						if (requiredFeatures.length() > 0) {
							features = "\n";
						}
						features = features + "Exported features:\n" +
							Utils.removeDuplicates(comp.getExportedFeatures())
							.stream()
							.map(it -> "    " + it)
							.collect(Collectors.joining("\n"));
					}
					
					// When the component has no required and no exported features, this is the
					// empty string rather than null.
					return requiredFeatures + features;
				}
				
			}
		}
		return null;
	}
	
	@Override
	public void dispose() {
		EditingDomain ed = getEditingDomain();
		// Both checks are needed because getMenu may never have run and the editing domain may be
		// absent.
		if (ed != null && commandStackListener != null) {	
			ed.getCommandStack().removeCommandStackListener(commandStackListener);
		}
		super.dispose();
	}
	
	@Override
	protected List<Action> getToolbarActions() {
		List<Action> result = new LinkedList<>();
		// A read-only input gets an empty toolbar instead of the actions from readToolbarActions.
		if (!isEditable(getEditorInput())) {
			return result;
		}
		result.addAll(readToolbarActions());
		
		return result;
	}
	
    /**
     * Converts a string into the attribute's data type with its package's factory and applies it
     * through a SetCommand. Running it on the command stack makes the change undoable. Nothing
     * happens if the attribute's type is not an EDataType.
     */
    private void setAttributeValue(EObject object, EAttribute attribute, String value) {
        EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
        EClassifier eClassifier = attribute.getEType();
        if (eClassifier instanceof EDataType eDataType) {
            EFactory eFactory = eDataType.getEPackage().getEFactoryInstance();
            Object newValue = eFactory.createFromString(eDataType, value);
            Command command = SetCommand.create(editingDomain, object, attribute, newValue);
            editingDomain.getCommandStack().execute(command);
        }
    }
}
