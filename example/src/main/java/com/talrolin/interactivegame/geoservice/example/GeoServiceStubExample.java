/*
 * Command-line client that sends one request through GeoServiceStub and prints what comes back.
 * The first argument names the provider, and each further argument becomes one parameter, kept in
 * argument order. The output shows the status code name, the simple class name of the content,
 * each getter that the content class itself declares together with its value, and then the
 * additional info. A GeoServiceStubException is printed with its code, while any other exception
 * propagates out of main.
 */
package com.talrolin.interactivegame.geoservice.example;

import com.talrolin.interactivegame.geoservice.api.stub.GeoServiceStub;
import com.talrolin.interactivegame.geoservice.api.stub.GeoServiceStubException;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponse;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.StatusCode;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Sends one Geo Service request: the first argument is the provider, the others name=value params.
 * The stub is configured by GeoServiceStub.properties alone.
 */
public final class GeoServiceStubExample {

   public static void main(String[] args) throws Exception {
      if (args.length == 0) {
         System.out.println("Usage: <provider> [name=value ...]");
         return;
      }
      Map<String, String> params = new LinkedHashMap<String, String>();
      for (int i = 1; i < args.length; i++) {
         String[] nameValue = args[i].split("=", 2);
         // An argument without '=' gives a parameter with an empty value, and the limit of 2 keeps
         // later '=' in the value, so "a=b=c" gives name "a" and value "b=c". A repeated name
         // overwrites the earlier value but keeps its first position in the LinkedHashMap.
         params.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
      }
      try {
         GeoServiceStub stub = new GeoServiceStub(new Properties());
         GeoServiceResponse<Object, StatusCode> response = stub.sendRequest(args[0], params);
         System.out.println("status: " + response.getStatus().getCode().name());
         if (response.getBody() != null) {
            Object content = response.getBody().getContent();
            if (content != null) {
               System.out.println("content: " + content.getClass().getSimpleName());
               for (Method getter : content.getClass().getMethods()) {
                  // getMethods also returns inherited public methods such as getClass, so the
                  // declaring-class check prints only the getters that the content class declares
                  // itself.
                  if (getter.getName().startsWith("get") && getter.getParameterTypes().length == 0
                        && getter.getDeclaringClass() == content.getClass()) {
                     System.out.println("  " + getter.getName().substring(3) + ": " + getter.invoke(content));
                  }
               }
            }
            System.out.println("additionalInfo: " + response.getBody().getAdditionalInfo());
         }
      } catch (GeoServiceStubException e) {
         System.out.println("error: " + e.getCode() + ": " + e.getMessage());
      }
   }
}
