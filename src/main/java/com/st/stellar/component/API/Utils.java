package com.st.stellar.component.API;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;

public final class Utils {

	private Utils() {
	}

	/**
	 * The workspace file of a platform:/resource URI.
	 */
	public static IFile getFileFromResource(URI uri) {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true)));
	}

	/**
	 * The elements in the order they are first seen, each once.
	 */
	public static <T> List<T> removeDuplicates(List<T> list) {
		return new ArrayList<>(new LinkedHashSet<>(list));
	}

	/**
	 * The messages of the problems the diagnostic holds, separated by "; ", at most max of them
	 * from each level.
	 */
	public static String populateDiagnostics(Diagnostic diagnostic, int max) {
		if (diagnostic.getChildren().isEmpty()) {
			return diagnostic.getSeverity() == Diagnostic.OK ? "" : diagnostic.getMessage();
		}
		return diagnostic.getChildren().stream().map(child -> populateDiagnostics(child, max))
				.filter(message -> !message.isEmpty()).limit(max).collect(Collectors.joining("; "));
	}
}
