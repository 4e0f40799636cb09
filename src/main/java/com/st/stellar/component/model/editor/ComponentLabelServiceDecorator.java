/*
 * Decorates tree labels with validation overlays and custom text, using diagnostics from a shared
 * MyDiagnosticCache. In the constructor it registers a listener with the cache. On a plain
 * validation change, the listener updates the affected items and then rebuilds the cache from
 * their root. That rebuild reports a structural change, which leads to a full refresh of every
 * element. Images with overlays come from a resource manager tied to the display, and dispose
 * releases them along with the cache.
 */
package com.st.stellar.component.model.editor;

import com.st.stellar.component.Application;

import java.util.Arrays;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emfforms.spi.swt.core.ui.SWTValidationHelper;
import org.eclipse.emfforms.spi.swt.treemasterdetail.diagnostic.DiagnosticCache;
import org.eclipse.jface.resource.DeviceResourceManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

public class ComponentLabelServiceDecorator implements ILabelDecorator {
	private final MyDiagnosticCache cache;
	private final TreeViewer viewer;
	private final ResourceManager images;
	
	public ComponentLabelServiceDecorator(TreeViewer viewer, Notifier input, MyDiagnosticCache cache) {
		this.viewer = viewer;
		this.cache = cache;
		final Display display = viewer.getControl().getDisplay();
		this.images = new DeviceResourceManager(display);
		// The listener gets the changed objects and a flag that tells whether the tree structure
		// may have changed.
		DiagnosticCache.ValidationListener validationListener = (object, potentialStructuralChange) -> {
			if (potentialStructuralChange) {
				for (EObject o : object) {
					refreshViewer(o);
				}
			} else {
				for (EObject element: object) {
					updateViewer(element);
				}

				// updateCache reports its results with the structural flag set, so this branch
				// leads to a refresh of every element in the root's resource.
				if (!object.isEmpty()) {
					// The first changed object stands for all of them, on the assumption that they
					// share one root container.
					EObject rootContainer = EcoreUtil.getRootContainer(object.iterator().next());
					cache.updateCache(rootContainer);
				}
			}
		};

		cache.registerValidationListener(validationListener);
		viewer.refresh();
	}

	@Override
	public Image decorateImage(Image image, Object element) {
		// A missing image, or an element that is neither an EObject nor a Resource, is returned
		// unchanged.
		if (image == null) {
			return image;
		}
		if (!EObject.class.isInstance(element) && !Resource.class.isInstance(element)) {
			return image;
		}
		final Diagnostic diagnostic = cache.getCachedValue(element);
		final int severity = diagnostic.getSeverity();
		final ImageDescriptor validationOverlayDescriptor = SWTValidationHelper.INSTANCE
				.getValidationOverlayDescriptor(severity);
		// A severity with no overlay descriptor leaves the base image as it is.
		if (validationOverlayDescriptor == null) {
			return image;
		}
		final Rectangle bounds = image.getBounds();
		// The icon keeps the base image's size, so a 16x16 icon stays 16x16 with the overlay drawn
		// on top.
		final Point size = new Point(bounds.width, bounds.height);
		final DecorationOverlayIcon icon = new DecorationOverlayIcon(image, new ImageDescriptor[] { validationOverlayDescriptor }, size);
		// The image is owned by the resource manager and is released when dispose disposes it.
		return (Image) images.get(icon);
	}

	protected void refreshViewer(EObject element) {
		viewer.refresh(element, true);
	}

	protected void updateViewer(EObject element) {
		viewer.update(element, null);
	}
	
	@Override
	public String decorateText(String text, Object element) {
		return format(element, text);
	}
	
	/**
	 * Application labels show only the model name, ignoring the text the label provider passed in.
	 */
	protected String _format(Application object, String text) {
		return object.getName();
	}
	
	protected String _format(EObject object, String text) {
		return text;
	}
	
	/**
	 * Any other non-null element keeps its label text; a null element makes format throw
	 * IllegalArgumentException.
	 */
	protected String _format(Object object, String text) {
		return text;
	}

	// Dispatches to the most specific _format overload for the runtime type
	@XbaseGenerated
	public String format(Object object, String text) {
		if (object instanceof Application) {
			return _format((Application) object, text);
		}
		if (object instanceof EObject) {
			return _format((EObject) object, text);
		}
		if (object != null) {
			return _format(object, text);
		}
		throw new IllegalArgumentException("Unhandled parameter types: " + Arrays.asList(object, text).toString());
	}

	/**
	 * Listeners are not stored, because label changes reach the viewer through the cache's
	 * validation listener instead.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means no property change alone will make the viewer relabel an element
		// through this decorator.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
		// Disposing the cache here affects every decorator that shares it.
		cache.dispose();
		images.dispose();
	}
}
