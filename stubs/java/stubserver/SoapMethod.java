// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.util.Map;

/** One SOAP method: takes the request's params (local name to text) and returns the result payload XML. */
public interface SoapMethod {
    String call(Map<String, String> params, Db db) throws Exception;
}
