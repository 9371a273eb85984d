/*
 * Integration tests for GeoServiceStub against real HTTP servers on loopback. The servers are the
 * GeoServiceStandIn server, a second server whose paths answer 404, 500, plain text or a bare
 * status element, and a URL on which nothing listens. All servers start once per class and are
 * shared by every test, so the 404 counter is compared with a value read beforehand instead of
 * being reset. The tests expect the stub to move to the next base URL after a refused connection
 * or a 404 but not after service errors. They also expect it to start later calls at the URL that
 * answered, and to report each failure kind with its own ExceptionCode.
 */
package com.talrolin.interactivegame.geoservice.api.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.talrolin.interactivegame.geoservice.api.stub.GeoServiceStubException.ExceptionCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponse;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.GeoServiceProviderStatusCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.StatusCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.ipaddress.GeoServiceIpAddressInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.geoservice.GeoServiceStandIn;

public class GeoServiceStubTest {

   private static final Map<String, String> IP_PARAMS = Collections.singletonMap("ipAddress", "203.0.113.7");
   /**
    * Static and never reset, so it counts /404 hits from all tests together.
    */
   private static final AtomicInteger notFoundHits = new AtomicInteger();

   private static HttpServer standIn;
   private static HttpServer faultyService;
   private static String standInUrl;
   private static String faultyUrl;
   private static String deadUrl;

   @BeforeClass
   public static void startServers() throws Exception {
      standIn = GeoServiceStandIn.start(0);
      standInUrl = "http://localhost:" + standIn.getAddress().getPort() + GeoServiceStandIn.CONTEXT;
      // Port 0 lets the system choose a free port. In the handlers below, a length of -1 sends no
      // body, and 0 sends a chunked body of any length.
      faultyService = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      faultyService.createContext("/404", exchange -> {
         notFoundHits.incrementAndGet();
         exchange.sendResponseHeaders(404, -1);
         exchange.close();
      });
      faultyService.createContext("/500", exchange -> {
         exchange.sendResponseHeaders(500, -1);
         exchange.close();
      });
      faultyService.createContext("/text", exchange -> {
         exchange.sendResponseHeaders(200, 0);
         OutputStream body = exchange.getResponseBody();
         body.write("no XML here".getBytes("UTF-8"));
         exchange.close();
      });
      faultyService.createContext("/status", exchange -> {
         exchange.sendResponseHeaders(200, 0);
         OutputStream body = exchange.getResponseBody();
         // A status element on its own, not wrapped in a GeoServiceResponse, which the tests
         // expect to be reported as a format error.
         body.write("<GeoServiceResponseStatus/>".getBytes("UTF-8"));
         exchange.close();
      });
      faultyService.start();
      faultyUrl = "http://localhost:" + faultyService.getAddress().getPort();
      // Binding port 0 and closing the socket at once leaves a port that most likely has no
      // listener, so connections to deadUrl are refused.
      ServerSocket socket = new ServerSocket(0);
      deadUrl = "http://localhost:" + socket.getLocalPort() + "/geoservice";
      socket.close();
   }

   @AfterClass
   public static void stopServers() {
      standIn.stop(0);
      faultyService.stop(0);
   }

   /**
    * The comma-separated order of baseUrls is the order in which the failover tests expect the
    * URLs to be tried.
    */
   private static GeoServiceStub stub(String baseUrls, String password) throws GeoServiceStubException {
      Properties properties = new Properties();
      properties.setProperty("GeoServiceStub.geoService.baseUrls", baseUrls);
      properties.setProperty("GeoServiceStub.geoService.password", password);
      // One pooled connection, so a connection that an answer leaves leased blocks the next call.
      properties.setProperty("GeoServiceStub.httpConnection.maxConnection", "1");
      return new GeoServiceStub(properties);
   }

   /**
    * Passes only when the request throws a GeoServiceStubException carrying exactly this code; a
    * successful answer or a different code fails the test.
    */
   private static void assertFails(ExceptionCode code, GeoServiceStub stub) {
      try {
         stub.sendRequest("ipaddress", IP_PARAMS);
         fail("expected " + code);
      } catch (GeoServiceStubException e) {
         assertEquals(code, e.getCode());
      }
   }

   @Test
   public void readsTheAnswerOfAProvider() throws Exception {
      GeoServiceResponse<GeoServiceIpAddressInfo, StatusCode> response = stub(standInUrl, GeoServiceStandIn.PASSWORD)
            .sendRequest("ipaddress", IP_PARAMS);
      assertEquals(GeoServiceProviderStatusCode.SUCCESS, response.getStatus().getCode());
      assertEquals("NV", response.getBody().getContent().getState());
      assertEquals("ipAddress in 203.0.113.0/24", response.getBody().getAdditionalInfo().get("match"));
   }

   /**
    * The timeout turns a call that blocks on the single pooled connection, or hangs on a URL, into
    * a test failure instead of a stuck run.
    */
   @Test(timeout = 20000)
   public void failsOverAndStartsLaterCallsAtTheUrlThatAnswered() throws Exception {
      GeoServiceStub stub = stub(deadUrl + "," + faultyUrl + "/404," + standInUrl, GeoServiceStandIn.PASSWORD);
      // The first call goes to deadUrl (refused), then to /404 (one hit), then to the
      // GeoServiceStandIn URL. The second call must go straight to the GeoServiceStandIn URL,
      // which the unchanged hit count proves.
      int hits = notFoundHits.get();
      assertEquals(GeoServiceProviderStatusCode.SUCCESS, stub.sendRequest("ipaddress", IP_PARAMS).getStatus().getCode());
      assertEquals(hits + 1, notFoundHits.get());
      assertEquals(GeoServiceProviderStatusCode.SUCCESS, stub.sendRequest("ipaddress", IP_PARAMS).getStatus().getCode());
      assertEquals(hits + 1, notFoundHits.get());

      // When no URL in the list answers, the failure is expected as an IO error.
      assertFails(ExceptionCode.GEOSERVICE_IO_ERROR, stub(faultyUrl + "/404," + deadUrl, GeoServiceStandIn.PASSWORD));
   }

   @Test(timeout = 20000)
   public void serviceErrorsDoNotFailOver() throws Exception {
      int hits = notFoundHits.get();
      // The wrong password gets a 401 from the first URL. It must surface as an authentication
      // error without a try of /404, as the unchanged counter shows.
      assertFails(ExceptionCode.GEOSERVICE_AUTHENTICATION_ERROR, stub(standInUrl + "," + faultyUrl + "/404", "wrong"));
      assertEquals(hits, notFoundHits.get());
      // A 500 must not fail over even though a working URL follows, and neither must plain text or
      // a bare status element; the last two count as format errors.
      assertFails(ExceptionCode.GEOSERVICE_UNKNOWN_SYSTEM_ERROR,
            stub(faultyUrl + "/500," + standInUrl, GeoServiceStandIn.PASSWORD));
      assertFails(ExceptionCode.GEOSERVICE_RESPONSE_FORMAT_ERROR,
            stub(faultyUrl + "/text," + standInUrl, GeoServiceStandIn.PASSWORD));
      assertFails(ExceptionCode.GEOSERVICE_RESPONSE_FORMAT_ERROR,
            stub(faultyUrl + "/status," + standInUrl, GeoServiceStandIn.PASSWORD));
   }

   @Test
   public void configurationOverridesTheFileAndRefusesBadUrls() throws Exception {
      // A blank value and a value that is not a URL must both be rejected while the stub is being
      // built, before any request.
      for (String baseUrls : new String[] { " ", "not a url" }) {
         try {
            stub(baseUrls, GeoServiceStandIn.PASSWORD);
            fail("accepted base URLs: " + baseUrls);
         } catch (GeoServiceStubException e) {
            assertEquals(ExceptionCode.GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR, e.getCode());
         }
      }
      Properties properties = new Properties();
      properties.setProperty("GeoServiceStub.httpConnection.socketTimeout", "2500");
      // The valid socketTimeout overrides, while the unparsable maxConnection falls back to 100.
      // Since no baseUrls is set here, the first URL comes from outside these properties.
      properties.setProperty("GeoServiceStub.httpConnection.maxConnection", "many");
      GeoServiceStubConfiguration configuration = new GeoServiceStubConfiguration(properties);
      assertEquals(2500, configuration.getSocketTimeout());
      assertEquals(100, configuration.getMaxConnection());
      assertEquals("http://localhost:8090/geoservice", configuration.getGeoServiceUrls()[0]);

      // A configuration file without a user name: the request goes out without credentials.
      final ClassLoader loader = Thread.currentThread().getContextClassLoader();
      // The context class loader is swapped so that GeoServiceStub.properties resolves to a
      // one-line file naming only the GeoServiceStandIn URL, which the stub is expected to read
      // when given null properties. With no user name in that file, the 401 from the server is
      // expected as an authentication error.
      Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
         @Override
         public InputStream getResourceAsStream(String name) {
            return "GeoServiceStub.properties".equals(name)
                  ? new ByteArrayInputStream(("GeoServiceStub.geoService.baseUrls=" + standInUrl).getBytes())
                  : super.getResourceAsStream(name);
         }
      });
      try {
         assertFails(ExceptionCode.GEOSERVICE_AUTHENTICATION_ERROR, new GeoServiceStub(null));
      } finally {
         // Restored in finally so that later code on this thread does not read the fake file.
         Thread.currentThread().setContextClassLoader(loader);
      }
   }
}
