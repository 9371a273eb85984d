/*
 * Creates the single HttpClient the stub reuses for all requests. It sets up a pooled connection
 * manager sized from the configuration, a retry handler, HTTP/1.1 protocol settings and the
 * configured timeouts. When a user name is set, it also adds Basic credentials for every
 * configured host. Each base URL is parsed up front, so a malformed entry fails stub construction
 * instead of a later request.
 */
package com.talrolin.interactivegame.geoservice.api.stub;

import com.talrolin.interactivegame.geoservice.api.stub.GeoServiceStubException.ExceptionCode;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.log4j.Logger;

/**
 * This class is for creating Http connection for the Geo Service stub.
 * 
 */
final class GeoServiceStubHttpConnectionBuilder {

   private static final Logger logger = Logger.getLogger(GeoServiceStubHttpConnectionBuilder.class);


   HttpClient build(GeoServiceStubConfiguration stubConfiguration) throws GeoServiceStubException {
      logger.debug("Begin to create Geo Servie Http Client.");
      PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();

      // Create geo service urls according to the url list.
      URL[] geoServiceUrlObjectArray = new URL[stubConfiguration.getGeoServiceUrls().length];
      // Parsing stops at the first bad URL, and the thrown exception's message names it.
      for (int i = 0; i < geoServiceUrlObjectArray.length; i++) {
         String currentUrl = stubConfiguration.getGeoServiceUrls()[i];
         try {
            geoServiceUrlObjectArray[i] = new URL(currentUrl);
         } catch (MalformedURLException e) {
            logger.error("Can not parse Geo Service URL.", e);
            throw new GeoServiceStubException(ExceptionCode.GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR,
                  "Can not parse Geo Service URL: " + currentUrl, e);
         }
      }

      // Startup connection number setting
      connectionManager.setDefaultMaxPerRoute(stubConfiguration.getMaxConnection());
      // The per-route and total limits get the same value, so with the default of 100 a single
      // host may use the whole pool.
      connectionManager.setMaxTotal(stubConfiguration.getMaxConnection());

      // Create HttpClient instance, which is thread safe, and suggested for reusing.
      DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager);
      // Some I/O failures are retried inside the client up to retryTimes times before sendRequest
      // sees them. The true argument allows a retry even after the request was fully sent, which
      // matters because every request built here is a POST.
      httpClient.setHttpRequestRetryHandler(
            new DefaultHttpRequestRetryHandler(stubConfiguration.getRetryTimes(), true));

      // Set Http client connection parameters
      httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
      // With Expect: 100-continue turned off, the form body goes out together with the headers,
      // without waiting for an interim reply.
      httpClient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
      httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, GeoServiceStubConst.CHARSET_UTF8);
      // Cookies set by the service are ignored, so no cookie state is carried between calls.
      httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.IGNORE_COOKIES);
      httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, stubConfiguration
            .getConnectionTimeout());
      httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, stubConfiguration.getSocketTimeout());

      // Set target url for user authentication; without a user name no credentials are set.
      if (stubConfiguration.getGeoServiceUserName() != null) {
         // Credentials are scoped to each URL's host and port, any realm and the Basic scheme. A
         // URL without a port gives -1, which AuthScope treats as any port.
         for (URL geoServiceUrlObject : geoServiceUrlObjectArray) {
            httpClient.getCredentialsProvider()
            .setCredentials(
                  new AuthScope(geoServiceUrlObject.getHost(), geoServiceUrlObject.getPort(), AuthScope.ANY_REALM,
                     AuthSchemes.BASIC),
                  new UsernamePasswordCredentials(stubConfiguration.getGeoServiceUserName(), stubConfiguration
                        .getGeoServicePassword()));
         }
      }
      logger.debug("Success to create HTTP Client object.");
      return httpClient;
   }
}
