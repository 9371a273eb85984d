package com.talrolin.interactivegame.geoservice.api.stub;

/**
 * This class is base class for exception of geo service stub lib.
 * 
 */
public class GeoServiceStubException extends Exception {

   private static final long serialVersionUID = 216442289826600666L;

   /**
    * sendRequest fails over to the next URL only for GEOSERVICE_IO_ERROR and
    * GEOSERVICE_CAN_NOT_FOUND_ERROR.
    */
   public static enum ExceptionCode {
      // initialize exceptions
      /** The configuration could not be loaded. */
      GEOSERVICESTUB_FAIL_TO_LOAD_CONFIGURATION_ERROR,
      /** Some of the configuration items could not be read. */
      GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR,
      /** The JAXB context could not be created. */
      GEOSERVICESTUB_JAXB_ERROR,
      // Geo service request exceptions
      /** and IO error occurs during geo service execution */
      GEOSERVICE_IO_ERROR,
      /** incorrect response format */
      GEOSERVICE_RESPONSE_FORMAT_ERROR,
      /** Authorization of the User Name/Password failed. */
      GEOSERVICE_AUTHENTICATION_ERROR,
      /** Geo Service can not be found (404), need try other URL service */
      GEOSERVICE_CAN_NOT_FOUND_ERROR,
      /** Other Geo Service error (500) */
      GEOSERVICE_UNKNOWN_SYSTEM_ERROR;
   }

   private final ExceptionCode code;

   /**
    * Package-private constructors: only classes in this package create these exceptions.
    */
   GeoServiceStubException(ExceptionCode code, String message, Throwable cause) {
      super(message, cause);
      this.code = code;
   }

   GeoServiceStubException(ExceptionCode code) {
      this(code, null, null);
   }

   GeoServiceStubException(ExceptionCode code, String message) {
      this(code, message, null);
   }
   
   GeoServiceStubException(ExceptionCode code, Throwable cause) {
      this(code, null, cause);
   }

   public ExceptionCode getCode() {
      return code;
   }

   /**
    * Uses the own message first, then the cause's message, then the code name. When a cause is
    * set, its message is returned even if it is null.
    */
   @Override
   public String getMessage() {
      if (super.getMessage() != null) {
         return super.getMessage();
      }
      if (getCause() != null) {
         return getCause().getMessage();
      }
      return code.name();
   }

}
