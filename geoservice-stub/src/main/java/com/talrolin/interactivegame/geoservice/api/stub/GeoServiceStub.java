/*
 * Sends a form-encoded POST to one of several configured Geo Service base URLs and turns the XML
 * reply into a GeoServiceResponse with JAXB. The constructor reads the configuration first. It
 * then builds one pooled HttpClient, one request builder and one JAXBContext, and every later call
 * reuses them. sendRequest owns the failover loop: it has invokingGeoService make a single attempt
 * against one URL, and moves to the next URL only when that attempt fails with GEOSERVICE_IO_ERROR
 * or GEOSERVICE_CAN_NOT_FOUND_ERROR. The index of the URL that last answered is shared across
 * calls and threads, so later requests start from the last success.
 */
package com.talrolin.interactivegame.geoservice.api.stub;

import com.talrolin.interactivegame.geoservice.api.stub.GeoServiceStubException.ExceptionCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponse;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseBody;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.StatusCode;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * This class manages the connections to the GeoService.
 * 
 */
public final class GeoServiceStub {

   private static final Logger logger = Logger.getLogger(GeoServiceStub.class);

   // Instance member
   private HttpClient httpClient;
   /**
    * Builds the POST for each attempt; it keeps no instance state, so one instance serves every
    * call.
    */
   private GeoServiceStubHttpRequestBuilder requestBuilder;
   /**
    * Created once in the constructor for the three response classes and shared by all calls; only
    * the Unmarshallers are made per call.
    */
   private JAXBContext jaxbContext;
   /**
    * Index into stubConfiguration.getGeoServiceUrls() where the next request starts. It starts at
    * 0, so the first configured URL is tried first, and it is set only after a successful attempt.
    * Plain get and set are used, so with concurrent callers the success recorded last wins.
    */
   private final AtomicInteger activeGeoServiceUrlIndex = new AtomicInteger(0);
   /**
    * Holds the parsed settings: the URL array that the failover loop indexes, plus the user name
    * and password read again on every attempt.
    */
   private final GeoServiceStubConfiguration stubConfiguration;

   /**
    * The constructor of GeoServiceStub It will first create the HttpClient and save it for reuse.
    * 
    * @param customizedProperties the customized properties which want to override the default configuration
    * @throws GeoServiceStubException
    */
   public GeoServiceStub(Properties customizedProperties) throws GeoServiceStubException {
      super();
      // The configuration must be built first, because the connection builder reads pool size,
      // timeouts, retries, URLs and credentials from it. A missing or blank URL list already fails
      // here.
      stubConfiguration = new GeoServiceStubConfiguration(customizedProperties);
      GeoServiceStubHttpConnectionBuilder httpConnectionBuilder = new GeoServiceStubHttpConnectionBuilder();
      try {
         // A malformed base URL makes this throw GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR. It is
         // logged and rethrown unchanged, so the caller sees the original code.
         httpClient = httpConnectionBuilder.build(stubConfiguration);
      } catch (GeoServiceStubException e) {
         logger.error("Fail to initialize Geo Service Stub because of fail to create HTTP Client.", e);
         throw e;
      }
      requestBuilder = new GeoServiceStubHttpRequestBuilder();

      try {
         // The context is bound to the response class and its status and body classes. A failure
         // is wrapped as GEOSERVICESTUB_JAXB_ERROR and no stub is created.
         jaxbContext = JAXBContext.newInstance(GeoServiceResponse.class,
                                               GeoServiceResponseStatus.class,
                                               GeoServiceResponseBody.class);
      } catch (JAXBException e) {
         logger.error("Fail to create JAXB context.", e);
         throw new GeoServiceStubException(ExceptionCode.GEOSERVICESTUB_JAXB_ERROR, e);
      }
   }

   /**
    * This method is invoked to build up method and finish the send geo-service request
    * 
    * @param params - locationName, data format, etc
    * @throws GeoServiceStubException 
    */
   public <T> GeoServiceResponse<T, StatusCode> sendRequest(String providerName, Map<String, String> params) throws GeoServiceStubException {
      // Assigned only by a successful attempt; every failing path below throws instead of leaving
      // the loop.
      GeoServiceResponse<T, StatusCode> geoServiceResponse = null;
      // The start index is read once, and reaching it again after wrapping is the stop condition.
      // Example with three URLs and a stored index of 1: attempts go to 1, 2, 0. If 0 also fails
      // with a failover code, the next index is 1 again, so the exception is thrown.
      int startGeoServiceUrlIndex = this.activeGeoServiceUrlIndex.get();
      int currentIndex = startGeoServiceUrlIndex;
      do {
         String targetGeoServiceUrl = stubConfiguration.getGeoServiceUrls()[currentIndex];
         try {
            geoServiceResponse = invokingGeoService(targetGeoServiceUrl, providerName, params);
            // Records the URL that answered, so later calls start there instead of trying the
            // failed ones first again.
            this.activeGeoServiceUrlIndex.set(currentIndex);
            break;
         } catch (GeoServiceStubException exception) {
            // Only I/O errors, including those raised while reading the body, and HTTP 404 move on
            // to the next URL. 401, 500, protocol errors and unparsable replies are thrown at once
            // and leave the stored index unchanged.
            if (exception.getCode() == ExceptionCode.GEOSERVICE_IO_ERROR 
                  || exception.getCode() == ExceptionCode.GEOSERVICE_CAN_NOT_FOUND_ERROR) {

               // The modulo wraps past the last URL back to 0. With a single URL this returns to
               // the start at once, so one failure ends the call.
               currentIndex = (currentIndex + 1) % stubConfiguration.getGeoServiceUrls().length;
               if (currentIndex == startGeoServiceUrlIndex) { // no more url to check, exit; 
                  logger.error("The request can not fail over because all the Geo Service instance are fail."
                        + "(Currently the Geo Service request is sent to: " 
                        + targetGeoServiceUrl + ")", exception);
                  // Only the exception from the last URL tried reaches the caller; the earlier
                  // ones were only logged.
                  throw exception;
               }
            } else { // throws exception directly; 
               logger.error("The request can not fail over because of the exception is not a I/O error or a 404 error."
                     + "(Currently the Geo Service request is sent to: " 
                     + targetGeoServiceUrl + ")", exception);
               throw exception;
            }
         }
      } while(true);

      return geoServiceResponse;
   }

   /**
    * This method is implement the logic of "Send Request". When receive IO Exception or 404 the caller retries other URL,
    *  
    * @throws GeoServiceStubException
    */
   private <T> GeoServiceResponse<T, StatusCode> invokingGeoService(String geoServiceUrl, 
         String providerName, Map<String, String> params) throws GeoServiceStubException {
      // The request is built per attempt because the target URL changes on failover. A null base
      // URL fails here with GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR before any connection is
      // made.
      HttpUriRequest request = requestBuilder.build(geoServiceUrl, providerName, params);
      HttpResponse response = null;
      try {
         // if need authorization, we need send authorization request in http client 
         URL url = new URL(geoServiceUrl);
         // A URL without an explicit port gives -1 from getPort(). HttpHost treats that as the
         // scheme's default port, and AuthScope treats it as any port.
         HttpHost targetHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
         String geoServiceUserName = stubConfiguration.getGeoServiceUserName();
         String geoServicePassword = stubConfiguration.getGeoServicePassword();
         // The credentials provider and auth cache live in a fresh context for this attempt only,
         // scoped to the host and port of the URL being tried.
         CredentialsProvider credsProvider = new BasicCredentialsProvider();
         // Without a user name the request is sent without credentials.
         if (geoServiceUserName != null) {
            credsProvider.setCredentials(
                  new AuthScope(targetHost.getHostName(), targetHost.getPort()),
                  new UsernamePasswordCredentials(geoServiceUserName, geoServicePassword));
         }
         
         // Create AuthCache instance
         AuthCache authCache = new BasicAuthCache();
         // Generate BASIC scheme object and add it to the local auth cache
         BasicScheme basicAuth = new BasicScheme();
         // A BasicScheme cached for the target host makes the client send the Basic Authorization
         // header with the first request instead of waiting for a 401 challenge.
         authCache.put(targetHost, basicAuth);

         // Add AuthCache to the execution context
         HttpClientContext context = HttpClientContext.create();
         context.setCredentialsProvider(credsProvider);
         context.setAuthCache(authCache);
         // The client may itself retry some I/O failures, as set up by the connection builder,
         // before an IOException reaches the catch blocks below.
         response = httpClient.execute(request, context);
      } catch (ClientProtocolException e) {
         logger.error("Can not send Geo Service Request because protocal error, "
               + "current Geo Service instance url is: " + geoServiceUrl, e);
         // A ClientProtocolException is reported as GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR, a
         // code sendRequest does not fail over on.
         throw new GeoServiceStubException(ExceptionCode.GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR,
               "Can not send Geo Service Request because protocal error, "
               + "current Geo Service instance url is: " + geoServiceUrl, e);
      } catch (IOException e) {
         logger.error("Can not send Geo Service Request because I/O error, "
               + "current Geo Service instance url is: " + geoServiceUrl, e);
         // Connection and transport failures become GEOSERVICE_IO_ERROR, the code that makes
         // sendRequest try the next URL.
         throw new GeoServiceStubException(ExceptionCode.GEOSERVICE_IO_ERROR,
               "Can not send Geo Service Request because I/O error, " +
               "current Geo Service instance url is: " + geoServiceUrl, e);
      }
      StatusLine geoServiceStatus = response.getStatusLine();
      int statusCode = geoServiceStatus.getStatusCode();
      // Only 401, 404 and 500 are treated as errors; every other status, including other 4xx and
      // 5xx codes, goes on to parse the body as XML. An error's body is consumed so that its
      // connection goes back to the pool.
      switch (statusCode) {
      // 401 gives GEOSERVICE_AUTHENTICATION_ERROR, which sendRequest throws without trying another
      // URL.
      case HttpStatus.SC_UNAUTHORIZED:
         EntityUtils.consumeQuietly(response.getEntity());
         logger.error("Can not authenticate Geo Service, current Geo Service instance url is: " + geoServiceUrl);
         throw new GeoServiceStubException(ExceptionCode.GEOSERVICE_AUTHENTICATION_ERROR, 
               "Can not authenticate Geo Service: " + statusCode 
               + ", current Geo Service instance url is: " + geoServiceUrl);
      // 404 gives GEOSERVICE_CAN_NOT_FOUND_ERROR, one of the two codes on which sendRequest moves
      // to the next URL.
      case HttpStatus.SC_NOT_FOUND:
         EntityUtils.consumeQuietly(response.getEntity());
         logger.error("Can not send Geo Service Request because can not access Geo Service, "
               + "current Geo Service instance url is: " + geoServiceUrl);
         throw new GeoServiceStubException(ExceptionCode.GEOSERVICE_CAN_NOT_FOUND_ERROR, 
               "Can not send Geo Service Request because can not access Geo Service: " 
               + statusCode 
               + ", current Geo Service instance url is: " + geoServiceUrl);
      // 500 gives GEOSERVICE_UNKNOWN_SYSTEM_ERROR, which stops the call without failover.
      case HttpStatus.SC_INTERNAL_SERVER_ERROR:
         EntityUtils.consumeQuietly(response.getEntity());
         logger.error("Can not send Geo Service Request because Geo Service has system error, "
               + "current Geo Service instance url is: " + geoServiceUrl);
         throw new GeoServiceStubException(ExceptionCode.GEOSERVICE_UNKNOWN_SYSTEM_ERROR, 
               "Can not send Geo Service Request because Geo Service has system error: " 
               + statusCode
               + ", current Geo Service instance url is: " + geoServiceUrl);
      default:
         // Parse response
         String responseContent = null;
         try {
            // The whole body is read into a string. A charset declared in the response
            // Content-Type is used, and UTF-8 only when none is declared. Reading the entity to
            // its end also lets the pooled connection be reused.
            responseContent = EntityUtils.toString(response.getEntity(), Charset.forName(GeoServiceStubConst.CHARSET_UTF8));
         } catch (ParseException e) {
            logger.error("Can not parse Geo Service response because the response content not correct, "
                  + "current Geo Service instance url is: " + geoServiceUrl, e);
            throw new GeoServiceStubException(ExceptionCode.GEOSERVICE_RESPONSE_FORMAT_ERROR,
                  "The Geo Service response format is not correct"
                  + ", current Geo Service instance url is: " + geoServiceUrl, e);
         } catch (IOException e) {
            logger.error("Can not parse Geo Service response because of I/O error, "
                  + "current Geo Service instance url is: " + geoServiceUrl, e);
            // An I/O failure while reading the body is also coded GEOSERVICE_IO_ERROR, so a reply
            // cut off mid-body triggers failover as well.
            throw new GeoServiceStubException(ExceptionCode.GEOSERVICE_IO_ERROR,
                  "I/O exception happens on parsing the Geo Service response"
                  + ", current Geo Service instance url is: " + geoServiceUrl, e);
         }

         try {
            // A new Unmarshaller on each call, because JAXBContext may be shared between threads
            // but Unmarshaller may not. Another root class fails the cast; T is never verified.
            GeoServiceResponse<T, StatusCode> result = (GeoServiceResponse<T, StatusCode>)jaxbContext.createUnmarshaller()
                  .unmarshal(new StreamSource(new StringReader(responseContent)));
            return result;
         } catch (JAXBException | ClassCastException e) {
            logger.error("Can not parse Geo Service response to XML response, "
                  + "because the response content not correct, "
                  + "current Geo Service instance url is: " + geoServiceUrl, e);
            // Malformed XML and an unexpected root type both give
            // GEOSERVICE_RESPONSE_FORMAT_ERROR, which ends the call without failover.
            throw new GeoServiceStubException(ExceptionCode.GEOSERVICE_RESPONSE_FORMAT_ERROR,
                  "The Geo Service response can not be parsed by JAXB"
                  + ", current Geo Service instance url is: " + geoServiceUrl, e);
         }
      }
   }   
}
