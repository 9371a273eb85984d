/*
 * Builds the stub's settings once, from a classpath properties file overlaid with caller-supplied
 * properties. It keeps them in fields that the stub and its connection builder read through
 * package-private getters. Numeric items fall back to defaults when missing or unparsable, the
 * base URL list is mandatory, and the user name and password may be absent.
 */
package com.talrolin.interactivegame.geoservice.api.stub;

import com.talrolin.interactivegame.geoservice.api.stub.GeoServiceStubException.ExceptionCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class is the configuration data object of Geo Service Stub.
 * 
 */
final class GeoServiceStubConfiguration {

   private static final Logger logger = Logger.getLogger(GeoServiceStubConfiguration.class);

   /**
    * Looked up through the current thread's context class loader, so it must be on that loader's
    * classpath.
    */
   private static final String DEFAULT_CONFIGURATION_FILE = "GeoServiceStub.properties";

   // Keys for Properties object 
   private static final String PROPERTY_NAME_MAX_CONNECTION_NUMBER = "GeoServiceStub.httpConnection.maxConnection";
   private static final String PROPERTY_NAME_SOCKET_TIMEOUT = "GeoServiceStub.httpConnection.socketTimeout";
   private static final String PROPERTY_NAME_CONNECTION_TIMEOUT = "GeoServiceStub.httpConnection.connectionTimeout";
   private static final String PROPERTY_NAME_RETRY_TIMES = "GeoServiceStub.httpConnection.retryTimes";

   private static final String PROPERTY_NAME_GEO_SERVICE_BASE_URL_ARRAY = "GeoServiceStub.geoService.baseUrls";
   /**
    * Base URLs are split on this separator without trimming, and each piece becomes one failover
    * target.
    */
   private static final String GEO_SERVICE_BASE_URL_ARRAY_SEPERATOR = ",";

   private static final String PROPERTY_NAME_GEO_SERVICE_USER_NAME = "GeoServiceStub.geoService.userName";
   private static final String PROPERTY_NAME_GEO_SERVICE_PASSWORD = "GeoServiceStub.geoService.password";

   // Default value for configuration data item, use the value when fail to read configuration value.
   private static final int DEFAULT_MAX_CONNECTION_NUMBER = 100;
   private static final int DEFAULT_RETRY_NUMBER = 5;
   /**
    * Timeouts are in milliseconds because they go straight to the HttpClient connection and socket
    * timeout parameters, so 10000 is ten seconds.
    */
   private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
   private static final int DEFAULT_SOCKET_TIMEOUT = 10000;

   private int maxConnection;
   private int socketTimeout;
   private int retryTimes;
   private int connectionTimeout;
   /**
    * The order of the configured list is the failover order; a new stub tries index 0 first.
    */
   private String[] geoServiceUrls;
   private String geoServiceUserName;
   private String geoServicePassword;

   /**
    * Loads the file, then copies every customized entry on top with putAll. A key given in both
    * places takes the customized value, and keys given only in the file keep theirs. A null
    * argument leaves the file values as they are.
    */
   private Properties createConfiguration(Properties customizedProperties) throws GeoServiceStubException {
      Properties configuration = new Properties();
      try (InputStream configurationStream = Thread.currentThread().getContextClassLoader()
               .getResourceAsStream(DEFAULT_CONFIGURATION_FILE)) {
         configuration.load(configurationStream);
         if (customizedProperties != null) {
            logger.info("The customized properties has been loaded.");
            configuration.putAll(customizedProperties);
         }
         return configuration;
      } catch (IOException e) {
         logger.error("Can not initialize Geo Service Stub, " 
               + "becuase of fail to load Geo Service Stub configuration file.", e);
         throw new GeoServiceStubException(ExceptionCode.GEOSERVICESTUB_FAIL_TO_LOAD_CONFIGURATION_ERROR, e);
      }
   }

   GeoServiceStubConfiguration(Properties customizedProperties) throws GeoServiceStubException {
      super();
      Properties configuration = createConfiguration(customizedProperties);

      try {
         // getProperty returns null for a missing key, and Integer.parseInt(null) throws
         // NumberFormatException. A missing item and a non-numeric one such as "abc" therefore
         // both end up as the default, here 100. Any value that parses is kept as given, including
         // 0 or a negative number.
         maxConnection = Integer.parseInt(configuration.getProperty(PROPERTY_NAME_MAX_CONNECTION_NUMBER));
      } catch (NumberFormatException e) {
         logger.error("Can not parse max connection because the configuration are not correct, use default value.", e);
         maxConnection = DEFAULT_MAX_CONNECTION_NUMBER;
      }

      try {
         // Same fallback rule; the result becomes the limit of the HttpClient retry handler.
         retryTimes = Integer.parseInt(configuration.getProperty(PROPERTY_NAME_RETRY_TIMES));
      } catch (NumberFormatException e) {
         logger.error("Can not parse retry number because the configuration are not correct, use default value.", e);
         retryTimes = DEFAULT_RETRY_NUMBER;
      }

      try {
         connectionTimeout = Integer.parseInt(configuration.getProperty(PROPERTY_NAME_CONNECTION_TIMEOUT));
      } catch (NumberFormatException e) {
         logger.error("Can not parse connection timeout because the configuration are not correct, use default value.", e);
         connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
      }

      try {
         socketTimeout = Integer.parseInt(configuration.getProperty(PROPERTY_NAME_SOCKET_TIMEOUT));
      } catch (NumberFormatException e) {
         logger.error("Can not parse socket timeout because the configuration are not correct, use default value.", e);
         socketTimeout = DEFAULT_SOCKET_TIMEOUT;
      }

      String geoServiceUrlArrayString = configuration.getProperty(PROPERTY_NAME_GEO_SERVICE_BASE_URL_ARRAY);
      // Unlike the numeric items there is no default. A missing or whitespace-only URL list stops
      // construction with GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR.
      if (geoServiceUrlArrayString == null || geoServiceUrlArrayString.trim().length() == 0) {
         logger.error("Can not get Geo Service urls.");
         throw new GeoServiceStubException(ExceptionCode.GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR);
      }
      // String.split drops trailing empty pieces, so "a,b," gives two entries, just as "a,b" does.
      geoServiceUrls = geoServiceUrlArrayString.split(GEO_SERVICE_BASE_URL_ARRAY_SEPERATOR);

      // A null user name means no credentials are registered, neither on the client nor per
      // request.
      geoServiceUserName = configuration.getProperty(PROPERTY_NAME_GEO_SERVICE_USER_NAME);
      if (geoServiceUserName == null) {
         logger.warn("No Geo Service user name specified.");
      } else {
         logger.debug("Current Geo Service user name is: " + geoServiceUserName);
      }

      // The password is read independently of the user name. It may be null while a user name is
      // set, and it is then passed as is to the credentials.
      geoServicePassword = configuration.getProperty(PROPERTY_NAME_GEO_SERVICE_PASSWORD);
      if (geoServicePassword == null) {
         logger.warn("No Geo Service user password specified.");
      } else {
         logger.debug("Geo Service user password is specified.");
      }
   }

   int getMaxConnection() {
      return maxConnection;
   }

   int getSocketTimeout() {
      return socketTimeout;
   }

   int getRetryTimes() {
      return retryTimes;
   }

   int getConnectionTimeout() {
      return connectionTimeout;
   }

   /**
    * Returns the internal array itself, which the stub indexes on every attempt and the connection
    * builder walks once.
    */
   String[] getGeoServiceUrls() {
      return geoServiceUrls;
   }

   String getGeoServiceUserName() {
      return geoServiceUserName;
   }

   String getGeoServicePassword() {
      return geoServicePassword;
   }

}
