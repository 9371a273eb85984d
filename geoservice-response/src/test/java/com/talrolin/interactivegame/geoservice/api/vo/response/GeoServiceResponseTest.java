/*
 * JUnit tests for the response value classes. One test writes a GeoServiceResponse to XML with
 * JAXB and reads it back for each of the three content types, and the other checks which
 * constructors and factories reject a missing status. The roundTrip helper builds one JAXB context
 * for the response, status and body classes and marshals into a string. It then unmarshals that
 * string, asserts that the status code and additional info survived, and returns the content.
 */
package com.talrolin.interactivegame.geoservice.api.vo.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.GeoServiceProviderStatusCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.GeoServiceStatusCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.StatusCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.device.GeoServiceDeviceInfo;
import com.talrolin.interactivegame.geoservice.api.vo.response.device.GeoServiceDeviceInfo.DeviceType;
import com.talrolin.interactivegame.geoservice.api.vo.response.ipaddress.GeoServiceIpAddressInfo;
import com.talrolin.interactivegame.geoservice.api.vo.response.location.GeoServiceLocationInfo;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

public class GeoServiceResponseTest
{
    /**
     * The unchecked cast lets each caller pick the content type through its assignment target. A
     * wrong target fails with a ClassCastException at the caller, not inside this method.
     */
    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(StatusCode code, Map<String, String> info,
            Object content) throws Exception
    {
        JAXBContext context = JAXBContext.newInstance(GeoServiceResponse.class, GeoServiceResponseStatus.class,
                GeoServiceResponseBody.class);
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(new GeoServiceResponse<Object, StatusCode>(
                new GeoServiceResponseStatus<StatusCode>(code), new GeoServiceResponseBody<Object>(info, content)), xml);
        GeoServiceResponse<T, StatusCode> read = (GeoServiceResponse<T, StatusCode>) context.createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml.toString())));
        assertEquals(code, read.getStatus().getCode());
        // The device case passes null info, so this assertion also requires that an absent map is
        // read back as null rather than as an empty map.
        assertEquals(info, read.getBody().getAdditionalInfo());
        return read.getBody().getContent();
    }

    @Test
    public void writesAndReadsEachContentTypeAndStatusCode() throws Exception
    {
        Map<String, String> info = new HashMap<String, String>();
        info.put("provider", "ip");
        info.put("source", "table");
        GeoServiceIpAddressInfo ip = roundTrip(GeoServiceProviderStatusCode.SUCCESS, info,
                new GeoServiceIpAddressInfo("US", "fixed", "NV", "none", 1));
        assertEquals("NV", ip.getState());
        assertEquals(Integer.valueOf(1), ip.getAol());

        GeoServiceLocationInfo location = roundTrip(GeoServiceStatusCode.GEOSERVICE_SYSTEM_ERROR,
                Collections.singletonMap("reason", "x"), new GeoServiceLocationInfo("US", "NJ", "ISO"));
        assertEquals("NJ", location.getStateCode());

        GeoServiceDeviceInfo device = roundTrip(GeoServiceProviderStatusCode.SUCCESS, null,
                new GeoServiceDeviceInfo(DeviceType.TABLET, "iOS", "Apple", "17", "Safari", "Apple", "17", "iPad",
                        "A1", "iPad Air", "Apple", "5", "Apple", "10.9", "7.8", "6.1", 2360, 1640, 'N'));
        assertEquals(DeviceType.TABLET, device.getDeviceType());
        assertEquals(Integer.valueOf(2360), device.getScreenPixelsHeight());
        // The expected value is a char, so this passes only if getIsCrawler yields a char or a
        // Character equal to 'N'.
        assertEquals('N', device.getIsCrawler());
    }

    @Test
    public void refusesMissingStatus()
    {
        // A response built from a code alone has no body. Each of the three null cases below must
        // throw IllegalArgumentException, and any other outcome reaches fail().
        assertNull(GeoServiceResponse.createResponse(GeoServiceStatusCode.GEOSERVICE_SYSTEM_ERROR).getBody());
        try
        {
            GeoServiceResponse.createResponse(null);
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
        try
        {
            new GeoServiceResponse<Object, StatusCode>(null, null);
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
        try
        {
            new GeoServiceResponseStatus<StatusCode>(null);
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
