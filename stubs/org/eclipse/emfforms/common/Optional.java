// Stand-in for EMF Forms (not on Maven Central), written from the project's calls.
package org.eclipse.emfforms.common;

public final class Optional<T> {
	private final T value;

	private Optional(T value) {
		this.value = value;
	}

	public static <T> Optional<T> of(T value) {
		return new Optional<>(value);
	}

	public boolean isPresent() {
		return value != null;
	}

	public T get() {
		return value;
	}
}
