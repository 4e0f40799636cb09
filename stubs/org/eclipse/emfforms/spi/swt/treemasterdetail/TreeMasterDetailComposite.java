// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.spi.swt.treemasterdetail;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedImage;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

/**
 * A tree beside a detail area. The tree shows the input as its top element, with the text,
 * children and icons (image URLs made into images) of the editing domain's item providers; the
 * Delete key deletes the selection unless the tree is read-only. The detail area stands in for the
 * form renderer: it lists the selected element's attribute values.
 */
public class TreeMasterDetailComposite extends Composite {
	private final TreeViewer treeViewer;
	private final Text detail;

	TreeMasterDetailComposite(TreeMasterDetailSWTBuilder builder) {
		super(builder.parent, builder.style);
		setLayout(new GridLayout(2, false));
		AdapterFactoryEditingDomain domain = (AdapterFactoryEditingDomain) AdapterFactoryEditingDomain.getEditingDomainFor(
				builder.input instanceof Resource resource ? resource.getResourceSet() : builder.input);
		AdapterFactory factory = domain.getAdapterFactory();
		treeViewer = builder.treeViewerBuilder.createTree(this);
		GridData treeData = new GridData(SWT.FILL, SWT.FILL, false, true);
		treeData.widthHint = builder.initialTreeWidth;
		treeViewer.getControl().setLayoutData(treeData);
		detail = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL);
		detail.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		treeViewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return (Object[]) input;
			}

			@Override
			public Object[] getChildren(Object element) {
				return item(factory, element).getChildren(element).toArray();
			}

			@Override
			public Object getParent(Object element) {
				return item(factory, element).getParent(element);
			}

			@Override
			public boolean hasChildren(Object element) {
				return item(factory, element).hasChildren(element);
			}
		});
		LocalResourceManager images = new LocalResourceManager(JFaceResources.getResources(), this);
		LabelProvider labels = new LabelProvider() {
			@Override
			public String getText(Object element) {
				return item(factory, element).getText(element);
			}

			@Override
			public Image getImage(Object element) {
				Object image = item(factory, element).getImage(element);
				// Only the first layer of a composed image is shown, so overlay icons are dropped,
				// unlike the EMF label providers behind the real composite, which draw every
				// layer.
				if (image instanceof ComposedImage composed) {
					image = composed.getImages().get(0);
				}
				try {
					return image == null ? null : images.get(ImageDescriptor.createFromURL(new URL(image.toString())));
				} catch (MalformedURLException e) {
					return null;
				}
			}
		};
		ILabelDecorator decorator = builder.labelDecoratorProvider == null ? null
				: builder.labelDecoratorProvider.getLabelDecorator(treeViewer).get();
		treeViewer.setLabelProvider(new DecoratingLabelProvider(labels, decorator));
		treeViewer.setInput(new Object[] { builder.input });
		treeViewer.expandAll();
		treeViewer.addSelectionChangedListener(event -> showDetail());
		INotifyChangedListener refresh = notification -> {
			if (!treeViewer.getControl().isDisposed()) {
				treeViewer.refresh();
				showDetail();
			}
		};
		((IChangeNotifier) factory).addListener(refresh);
		if (!builder.readOnly) {
			treeViewer.getControl().addListener(SWT.KeyDown, event -> {
				if (event.keyCode == SWT.DEL && !treeViewer.getSelection().isEmpty()) {
					domain.getCommandStack().execute(DeleteCommand.create(domain, treeViewer.getStructuredSelection().toList()));
				}
			});
		}
		if (builder.menuProvider != null) {
			Menu menu = builder.menuProvider.getMenu(treeViewer, domain);
			treeViewer.getControl().setMenu(builder.readOnly ? null : menu);
		}
		addDisposeListener(event -> {
			((IChangeNotifier) factory).removeListener(refresh);
			if (builder.labelDecoratorProvider != null) {
				builder.labelDecoratorProvider.dispose();
			}
		});
	}

	private static ItemProviderAdapter item(AdapterFactory factory, Object element) {
		// Works only with item providers that extend ItemProviderAdapter, whereas EMF's
		// AdapterFactoryContentProvider and AdapterFactoryLabelProvider accept any provider of the
		// item provider interfaces.
		return (ItemProviderAdapter) factory.adapt(element, IItemLabelProvider.class);
	}

	private void showDetail() {
		StringBuilder text = new StringBuilder();
		if (treeViewer.getStructuredSelection().getFirstElement() instanceof EObject eObject) {
			for (EAttribute attribute : eObject.eClass().getEAllAttributes()) {
				text.append(attribute.getName()).append(": ").append(eObject.eGet(attribute)).append('\n');
			}
		}
		detail.setText(text.toString());
	}
}
