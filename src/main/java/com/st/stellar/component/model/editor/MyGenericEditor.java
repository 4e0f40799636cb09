/*
 * Extends the EMF Forms generic editor so that each opened model file registers its editing domain
 * with ComponentAPI under a key built from the root Application's package prefix and the file
 * name, and is torn down when the editor closes. init registers the domain once super.init has
 * run. loadResource keeps the first resource and attaches a disposal adapter and a removal
 * listener to the set. dispose computes the same key before unloading, clears derived-attribute
 * notifiers, detaches the resource and adapter, disposes the toolbar and unregisters the domain.
 * createRootView stacks the custom toolbar above the tree master-detail view and hands the editing
 * domain to actions that accept it.
 */
package com.st.stellar.component.model.editor;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.st.stellar.component.API.ComponentAPI;
import com.st.stellar.component.Application;
import com.st.stellar.component.DerivedAttributesNotifier;
import com.st.stellar.component.DisposalAdapter;
import com.st.stellar.component.model.ui.ComponentEditorToolBar;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emfforms.spi.editor.GenericEditor;
import org.eclipse.emfforms.spi.editor.IEditingDomainAware;
import org.eclipse.emfforms.spi.swt.treemasterdetail.TreeMasterDetailComposite;
import org.eclipse.emfforms.spi.swt.treemasterdetail.util.CreateElementCallback;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

public class MyGenericEditor extends GenericEditor {
	
	/**
	 * First resource of the loaded set, or null until loadResource succeeds; dispose skips all
	 * model cleanup while it is null.
	 */
	Resource resource = null;
	private DisposalAdapter disposalAdapter;
	@Inject
	Provider<ResourceSet> rsp;
	
	// Reference to the toolbar
    private ComponentEditorToolBar toolbar = null;
	
	@Override
	protected ResourceSet loadResource(IEditorInput editorInput) throws PartInitException {	
		ResourceSet rs = super.loadResource(editorInput);
		// Takes only the first resource as the editor's model; an empty resource list here throws
		// IndexOutOfBoundsException.
		resource = rs.getResources().get(0);
		disposalAdapter = new DisposalAdapter();
		// The adapter instance is kept in a field so dispose can remove exactly this one from the
		// set later.
		rs.eAdapters().add(disposalAdapter);
		
		// Only single removals of whole resources are reported; REMOVE_MANY events do not match.
		rs.eAdapters().add(new AdapterImpl() {
            @Override
            public void notifyChanged(Notification notification) {
                // Check if the notification is related to resource set contents
                if (notification.getFeatureID(ResourceSet.class) == ResourceSet.RESOURCE_SET__RESOURCES &&
                        notification.getEventType() == Notification.REMOVE) {
                    // The notification is about a resource being removed
                    Resource removedResource = (Resource) notification.getOldValue();
                    // Only logs the URI; no other state changes when a resource leaves the set.
                    handleResourceRemoval(removedResource);
                }
            }
        });

		return rs;	
	}
	
	private void handleResourceRemoval(Resource removedResource) {
	    // Handle the removal of a resource from the resource set
	    // This method will be called whenever a resource is removed from the resource set
		System.out.println("Resource removed: " + removedResource.getURI());
	}
	
	
	// Resolves repeatedly until resolving no longer adds resources to the set
	public static void resolveAllProxies(ResourceSet resourceSet) {
	    int rsSize = resourceSet.getResources().size();
	    EcoreUtil.resolveAll(resourceSet);
	    // Example: a set of 1 resource grows to 3 after resolveAll, so 3 != 1 and resolution runs
	    // again; if the size is still 3 afterwards, the loop ends.
	    while (rsSize != resourceSet.getResources().size()) {
	        rsSize = resourceSet.getResources().size();
	        EcoreUtil.resolveAll(resourceSet);
	    }
	}
	
	
	@Override
	public void dispose() {
		// The key is taken while the resource is still loaded, so that it is the key the domain
		// was registered under; a file that failed to load registered none.
		String key = resource != null ? getNsPrefix() : null;
	    // The key was computed above because getNsPrefix searches the model contents, and those
	    // are unloaded further down.
	    super.dispose();
	    System.out.println(getEditorInput()+" disposed");
	    if (resource != null) {
	    	
			ResourceSet rs = resource.getResourceSet();		
			// Walks the contents of every resource in the set while objects are still loaded,
			// dropping each EObject from DerivedAttributesNotifier before unload turns them into
			// proxies.
			TreeIterator<Notifier> it = rs.getAllContents();
			while (it.hasNext()) {
				Notifier notifier = it.next();
				if (notifier instanceof EObject eObject)
					DerivedAttributesNotifier.remove(eObject);
			}			
			
			// Unloads first, then detaches the resource from its set, so no loaded model stays
			// reachable through the set.
			resource.unload();
					
			if (rs != null) {
				rs.getResources().remove(resource);						
				rs.eAdapters().remove(disposalAdapter);										
			}			
			
	    }
	    
		if (toolbar != null)
        {
		    toolbar.dispose();
        }
	    
		// Passes null when no resource was loaded, so no lookup is made against an unloaded model.
		ComponentAPI.removeEditingDomain(key);
		
	}
	
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// Must match the key dispose removes; both come from getNsPrefix while the model is
		// loaded.
		ComponentAPI.addEditingDomain(getNsPrefix(), getEditingDomain());
	}
	
	
	
	/**
	 * Returns nsPrefix + "_" + file name of the first Application met in tree order, e.g. prefix
	 * "comp" and file "app.component" give "comp_app.component"; returns "" when no Application
	 * exists, and the cast throws ClassCastException for non-file inputs.
	 */
	protected String getNsPrefix() {
    	FileEditorInput fileEditorInput = FileEditorInput.class.cast(getEditorInput());
    	URI fileUri = fileEditorInput.getURI();
    	File file = new File(fileUri);
    	String fileName = file.getName();    	
    	
    	// Searches all resources of the set, not only the first one.
    	TreeIterator<Notifier> it =	getResourceSet().getAllContents();
		while (it.hasNext()) {
			Notifier notifier = it.next();
			if (notifier instanceof Application application) {
			    final EClass eClass = application.eClass();
			    final EPackage ePackage = eClass.getEPackage();			  
			    return ePackage.getNsPrefix()+"_"+fileName;
			}
		}
		return "";
    }
	
	
	@Override
	protected TreeMasterDetailComposite createRootView(
			Composite parent, 
			String editorTitle,
			Object editorInput, 
			List<Action> toolbarActions, 
			CreateElementCallback createElementCallback) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		// FormLayout lets the toolbar span the top edge while the tree fills the remaining area.
		composite.setLayout(new FormLayout());

		// toolbar
		final FormData toolbarLayoutData = new FormData();
		toolbarLayoutData.left = new FormAttachment(0);
		toolbarLayoutData.right = new FormAttachment(100);
		toolbarLayoutData.top = new FormAttachment(0);
		
		toolbar = new ComponentEditorToolBar(composite, SWT.NONE, editorTitle, toolbarActions);
		
		toolbar.setLayoutData(toolbarLayoutData);

		// treeMasterDetail
		final FormData treeMasterDetailLayoutData = new FormData();
		// Anchors the tree 5 pixels below the toolbar, so the toolbar must already exist when this
		// attachment is built.
		treeMasterDetailLayoutData.top = new FormAttachment(toolbar, 5);
		treeMasterDetailLayoutData.left = new FormAttachment(0);
		treeMasterDetailLayoutData.right = new FormAttachment(100);
		treeMasterDetailLayoutData.bottom = new FormAttachment(100);

		final TreeMasterDetailComposite treeMasterDetail = createTreeMasterDetail(
				composite, editorInput, createElementCallback);

		treeMasterDetail.setLayoutData(treeMasterDetailLayoutData);	
		
		// Pass the editing domain to the actions that need it
		for (Action action : toolbarActions) {
			if (action instanceof IEditingDomainAware editingDomainAware) {
				editingDomainAware.setEditingDomain(getEditingDomain());
			}			
		}
		
		return treeMasterDetail;
	}
	

}
