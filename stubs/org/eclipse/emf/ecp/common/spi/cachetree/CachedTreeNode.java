// Stand-in for ECP (not on Maven Central), written from the project's calls.
package org.eclipse.emf.ecp.common.spi.cachetree;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BinaryOperator;

/** An object's own value and the display values of its children; it shows the worst of them. */
public class CachedTreeNode<T> {
	private final Map<Object, T> childValues = new LinkedHashMap<>();
	private final BinaryOperator<T> worst;
	private T ownValue;

	public CachedTreeNode(T ownValue, BinaryOperator<T> worst) {
		this.ownValue = ownValue;
		this.worst = worst;
	}

	public void setOwnValue(T ownValue) {
		this.ownValue = ownValue;
	}

	public void putIntoCache(Object child, T value) {
		childValues.put(child, value);
	}

	public T getDisplayValue() {
		return childValues.values().stream().reduce(ownValue, worst);
	}
}
