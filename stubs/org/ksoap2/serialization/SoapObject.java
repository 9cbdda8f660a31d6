/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: a named element with ordered
 * properties. toString() prints "name{prop=value; }" as ksoap2 does, which the app's
 * thred classes cut their JSON from.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * equals is not overridden, so two objects with the same name, namespace and properties are
 * unequal, unlike ksoap2's SoapObject, which compares them.
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
