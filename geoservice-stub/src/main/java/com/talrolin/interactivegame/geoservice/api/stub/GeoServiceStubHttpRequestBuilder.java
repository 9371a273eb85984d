/*
 * Turns a base URL, a provider name and a parameter map into a POST. Its path is the base URL plus
 * the provider name, and its body is the parameters encoded as a UTF-8 form. It holds no state, so
 * the stub reuses one instance for every attempt.
 */
package com.talrolin.interactivegame.geoservice.api.stub;

import com.talrolin.interactivegame.geoservice.api.stub.GeoServiceStubException.ExceptionCode;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * This class is for creating Http request for Geo Service.
 * 
 */
final class GeoServiceStubHttpRequestBuilder {

   private static final String SLASH = "/";

   private static final Logger logger = Logger.getLogger(GeoServiceStubHttpRequestBuilder.class);


   HttpUriRequest build(String geoServiceUrl, String providerName, Map<String, String> params) throws GeoServiceStubException {
      logger.debug("Begin to create HTTP request.");

      // This check comes before the string concatenation below, so a null base URL is reported as
      // a configuration error.
      if (geoServiceUrl == null) {
         logger.error("The Geo Service url is null.");
         throw new GeoServiceStubException(ExceptionCode.GEOSERVICESTUB_CONFIGURATION_ITEMS_ERROR);
      }
      
      // Exactly one slash joins the two parts: a base ending in "/geo/" or in "/geo", with
      // provider "p", both give "/geo/p".
      if (geoServiceUrl.endsWith(SLASH)) {
         geoServiceUrl += providerName;
      } else {
         geoServiceUrl += SLASH + providerName;
      }
      HttpPost result = new HttpPost(geoServiceUrl);
      logger.debug("Create a post request.");
      List<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
      // Fields are added in the map's iteration order, and the values are form-encoded with UTF-8,
      // so spaces and non-ASCII characters are escaped.
      for (Map.Entry<String, String> entry : params.entrySet()) {
         nameValuePairList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
         logger.debug("Put request param: " + entry.getKey() + " = " + entry.getValue());
      }
      UrlEncodedFormEntity requestParameters = new UrlEncodedFormEntity(nameValuePairList, 
            Charset.forName(GeoServiceStubConst.CHARSET_UTF8));
      result.setEntity(requestParameters);
      logger.debug("Success to create Geo Service request.");
      return result;
   }
}
