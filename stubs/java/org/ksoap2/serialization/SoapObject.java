// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: the called method and its parameters.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Each value is kept only as its text here, while ksoap2 keeps the value object itself.
		properties.add(new String[] { name, value == null ? null : value.toString() });
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	/** Name and value pairs in the order they were added. */
	public List<String[]> getProperties() {
		return properties;
	}
}
