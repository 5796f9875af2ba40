// Stand-in for kSOAP2 (org.ksoap2), which no package registry here serves: only what base/WebServiceCall uses.
package org.ksoap2;

/** A SOAP 1.1 envelope around one outgoing request object. */
public class SoapEnvelope {
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public String encodingStyle;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
