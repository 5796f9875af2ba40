// Stand-in for kSOAP2 (org.ksoap2), which no package registry here serves: only what base/WebServiceCall uses.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A request element: a name in a namespace with ordered properties (values or nested SoapObjects). */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        return addProperty(soapObject.name, soapObject);
    }

    /** Writes this object as an element: each property a child element, a nested SoapObject a nested element. */
    public void writeTo(StringBuilder out) {
        writeElement(out, name, this);
    }

    private void writeElement(StringBuilder out, String tag, Object value) {
        out.append('<').append(tag);
        if (value instanceof SoapObject) {
            SoapObject obj = (SoapObject) value;
            if (obj.namespace != null && !obj.namespace.isEmpty()) {
                out.append(" xmlns=\"").append(escape(obj.namespace)).append('"');
            }
            out.append('>');
            for (int i = 0; i < obj.propertyNames.size(); i++) {
                writeElement(out, obj.propertyNames.get(i), obj.propertyValues.get(i));
            }
        } else {
            out.append('>');
            if (value != null) {
                out.append(escape(value.toString()));
            }
        }
        out.append("</").append(tag).append('>');
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\r': b.append("&#13;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
