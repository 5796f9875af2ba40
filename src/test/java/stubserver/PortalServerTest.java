package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import kr.co.belnelin.sejongtong.TestServer;

public class PortalServerTest {
    private static String call(SoapObject request) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.setOutputSoapObject(request);
        HttpTransportSE t = new HttpTransportSE("http://portal.example/API/Common/WebService/wsMobileTong.asmx");
        t.call("http://tempuri.org/GetVersion2", envelope);
        return t.responseDump;
    }

    @Test
    public void getVersion2StoresTheDeviceAndPagingCutsRows() throws Exception {
        Db db = TestServer.fresh().db();
        String reply = call(new SoapObject("http://tempuri.org/", "GetVersion2").addProperty("cClubCode", "T1200001")
                .addProperty("vcMobileNo", "dev-1").addProperty("vcDesc", "KT,<5&6>"));
        assertTrue(reply.contains("<GetVersion2Result><Version><VersionNumber>306</VersionNumber>"));
        // a nested object's properties count as the method's own; the device row is updated, not added
        call(new SoapObject("http://tempuri.org/", "GetVersion2").addSoapObject(new SoapObject("http://tempuri.org/", "x")
                .addProperty("cClubCode", "T1200001").addProperty("vcMobileNo", "dev-1").addProperty("vcIP", "10.0.0.9")));
        assertEquals(1, db.rows("Device").size());
        assertEquals("KT,<5&6>", db.rows("Device").get(0).get("vcDesc"));
        assertEquals("10.0.0.9", db.rows("Device").get(0).get("vcIP"));

        List<Map<String, String>> rows = Arrays.asList(Map.of("n", "1"), Map.of("n", "2"), Map.of("n", "3"));
        assertEquals(Arrays.asList(Map.of("n", "3")), Xml.page(rows, "2", "2"));
        assertEquals(3, Xml.page(rows, "", "2").size());
    }
}
