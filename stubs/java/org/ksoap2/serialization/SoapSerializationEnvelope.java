// Stand-in for kSOAP2 (org.ksoap2), which no package registry here serves: only what base/WebServiceCall uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** Envelope whose body is a SoapObject, written as XML by HttpTransportSE. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
