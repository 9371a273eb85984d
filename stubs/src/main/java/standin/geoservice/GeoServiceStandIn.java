package standin.geoservice;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponse;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseBody;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Stand-in for the Geo Service: an HTTP server on localhost that answers POST
 * <code>/geoservice/&lt;provider&gt;</code> with an XML GeoServiceResponse, for Basic credentials
 * USER_NAME and PASSWORD only (401 otherwise). Paths outside /geoservice get the server's 404.
 */
public final class GeoServiceStandIn {

   public static final String CONTEXT = "/geoservice";
   public static final String USER_NAME = "geoservice";
   public static final String PASSWORD = "geoservice-secret";
   /** The port that GeoServiceStub.properties points at. */
   public static final int DEFAULT_PORT = 8090;

   private GeoServiceStandIn() {
   }

   /**
    * Starts the stand-in on the given port (0 takes a free one) and returns it running.
    */
   public static HttpServer start(int port) throws IOException, JAXBException {
      final GeoServiceProviders providers = new GeoServiceProviders();
      final JAXBContext jaxbContext = JAXBContext.newInstance(GeoServiceResponse.class,
            GeoServiceResponseStatus.class, GeoServiceResponseBody.class);
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext(CONTEXT, exchange -> {
         try {
            String provider = exchange.getRequestURI().getPath().substring(CONTEXT.length()).replaceFirst("^/", "");
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            jaxbContext.createMarshaller().marshal(providers.answer(provider, readForm(exchange)), xml);
            exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, xml.size());
            OutputStream body = exchange.getResponseBody();
            xml.writeTo(body);
            body.close();
         } catch (JAXBException e) {
            throw new IOException(e);
         } finally {
            exchange.close();
         }
      }).setAuthenticator(new BasicAuthenticator("geoservice") {
         @Override
         public boolean checkCredentials(String userName, String password) {
            return USER_NAME.equals(userName) && PASSWORD.equals(password);
         }
      });
      server.start();
      return server;
   }

   private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      InputStream in = exchange.getRequestBody();
      byte[] buffer = new byte[4096];
      for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
         bytes.write(buffer, 0, n);
      }
      Map<String, String> params = new HashMap<String, String>();
      for (String pair : bytes.toString("UTF-8").split("&")) {
         if (!pair.isEmpty()) {
            String[] nameValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                  nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
         }
      }
      return params;
   }

   /**
    * Runs the stand-in until the process is stopped; the port comes from the first argument, else
    * the system property geoservice.port, else DEFAULT_PORT.
    */
   public static void main(String[] args) throws Exception {
      int port = Integer.parseInt(args.length > 0 ? args[0]
            : System.getProperty("geoservice.port", String.valueOf(DEFAULT_PORT)));
      HttpServer server = start(port);
      System.out.println("Geo Service stand-in on http://localhost:" + server.getAddress().getPort() + CONTEXT
            + " (user " + USER_NAME + "); stop it with Ctrl+C");
   }
}
