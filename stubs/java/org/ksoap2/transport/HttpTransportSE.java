// Stand-in for kSOAP2 (org.ksoap2), which no package registry here serves: only what base/WebServiceCall uses.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;

/** Posts a SOAP 1.1 envelope over HTTP (HttpURLConnection, so the JVM's proxy settings apply). */
public class HttpTransportSE {
    private final String url;
    /**
     * Unlike kSOAP2, which records responseDump only when debug is true, this stub ignores debug
     * and fills responseDump on every call that receives a response.
     */
    public boolean debug;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append('"')
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>");
        // The envelope's version, dotNet and implicitTypes are ignored, so a SOAP 1.1 envelope is
        // always sent, and the reply is never parsed back into the envelope as kSOAP2 does.
        if (envelope.bodyOut instanceof SoapObject) {
            ((SoapObject) envelope.bodyOut).writeTo(xml);
        }
        xml.append("</soap:Body></soap:Envelope>");
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);

        responseDump = null;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    is.transferTo(buf);
                }
            }
            responseDump = buf.toString(StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            conn.disconnect();
        }
    }
}
