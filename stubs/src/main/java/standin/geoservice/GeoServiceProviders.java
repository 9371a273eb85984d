package standin.geoservice;

import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponse;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseBody;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.GeoServiceProviderStatusCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.GeoServiceStatusCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.GeoServiceResponseStatus.StatusCode;
import com.talrolin.interactivegame.geoservice.api.vo.response.device.GeoServiceDeviceInfo;
import com.talrolin.interactivegame.geoservice.api.vo.response.device.GeoServiceDeviceInfo.DeviceType;
import com.talrolin.interactivegame.geoservice.api.vo.response.ipaddress.GeoServiceIpAddressInfo;
import com.talrolin.interactivegame.geoservice.api.vo.response.location.GeoServiceLocationInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Geo Service: its three providers, which look the request's params up in
 * geoservice-data.txt.
 */
final class GeoServiceProviders {

   private static final String DATA_FILE = "geoservice-data.txt";

   private final List<String[]> rows = new ArrayList<String[]>();

   GeoServiceProviders() throws IOException {
      BufferedReader reader = new BufferedReader(new InputStreamReader(
            GeoServiceProviders.class.getClassLoader().getResourceAsStream(DATA_FILE), StandardCharsets.UTF_8));
      try {
         for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
               rows.add(line.split("\\|", -1));
            }
         }
      } finally {
         reader.close();
      }
   }

   /**
    * Answers one request: the provider name is the path below the service's context.
    */
   GeoServiceResponse<Object, StatusCode> answer(String provider, Map<String, String> params) {
      if ("ipaddress".equals(provider)) {
         return ipAddress(params.get("ipAddress"));
      } else if ("location".equals(provider)) {
         return location(params.get("latitude"), params.get("longitude"));
      } else if ("device".equals(provider)) {
         return device(params.get("userAgent"));
      }
      return response(GeoServiceStatusCode.GEOSERVICE_NON_EXISTING_PROVIDER_ERROR, "provider", provider, null);
   }

   private GeoServiceResponse<Object, StatusCode> ipAddress(String ipAddress) {
      long address = ipAddress == null ? -1 : ipv4(ipAddress);
      if (address < 0) {
         return invalidInput("ipAddress", ipAddress);
      }
      for (String[] row : rows("ipaddress")) {
         String[] network = row[1].split("/");
         int hostBits = 32 - Integer.parseInt(network[1]);
         if (address >> hostBits == ipv4(network[0]) >> hostBits) {
            return found("ipAddress in " + row[1],
                  new GeoServiceIpAddressInfo(row[2], row[3], row[4], row[5], Integer.valueOf(row[6])));
         }
      }
      return notFound("ipAddress", ipAddress);
   }

   private GeoServiceResponse<Object, StatusCode> location(String latitudeText, String longitudeText) {
      double latitude;
      double longitude;
      try {
         latitude = Double.parseDouble(latitudeText);
      } catch (RuntimeException e) {
         return invalidInput("latitude", latitudeText);
      }
      try {
         longitude = Double.parseDouble(longitudeText);
      } catch (RuntimeException e) {
         return invalidInput("longitude", longitudeText);
      }
      for (String[] row : rows("location")) {
         if (latitude >= Double.parseDouble(row[1]) && latitude <= Double.parseDouble(row[2])
               && longitude >= Double.parseDouble(row[3]) && longitude <= Double.parseDouble(row[4])) {
            return found("latitude " + row[1] + ".." + row[2] + ", longitude " + row[3] + ".." + row[4],
                  new GeoServiceLocationInfo(row[5], row[6], row[7]));
         }
      }
      return notFound("latitude,longitude", latitudeText + "," + longitudeText);
   }

   private GeoServiceResponse<Object, StatusCode> device(String userAgent) {
      if (userAgent == null || userAgent.trim().isEmpty()) {
         return invalidInput("userAgent", userAgent);
      }
      for (String[] row : rows("device")) {
         if (userAgent.contains(row[1])) {
            return found("userAgent with " + row[1], new GeoServiceDeviceInfo(DeviceType.valueOf(row[2]), row[3],
                  row[4], row[5], row[6], row[7], row[8], row[9], row[10], row[11], row[12], row[13], row[14], row[15],
                  row[16], row[17], Integer.valueOf(row[18]), Integer.valueOf(row[19]), row[20].charAt(0)));
         }
      }
      return notFound("userAgent", userAgent);
   }

   private List<String[]> rows(String provider) {
      List<String[]> result = new ArrayList<String[]>();
      for (String[] row : rows) {
         if (row[0].equals(provider)) {
            result.add(row);
         }
      }
      return result;
   }

   /**
    * The address as a number, or -1 when the text is no dotted IPv4 address.
    */
   private static long ipv4(String text) {
      String[] parts = text.split("\\.", -1);
      if (parts.length != 4) {
         return -1;
      }
      long result = 0;
      for (String part : parts) {
         if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
            return -1;
         }
         result = result << 8 | Integer.parseInt(part);
      }
      return result;
   }

   private static GeoServiceResponse<Object, StatusCode> found(String match, Object content) {
      return response(GeoServiceProviderStatusCode.SUCCESS, "match", match, content);
   }

   private static GeoServiceResponse<Object, StatusCode> invalidInput(String param, String value) {
      return response(GeoServiceProviderStatusCode.GEOSERVICE_PROVIDER_INVALID_INPUT_ERROR, "invalidParam",
            param + "=" + value, null);
   }

   private static GeoServiceResponse<Object, StatusCode> notFound(String param, String value) {
      return response(GeoServiceProviderStatusCode.GEOSERVICE_PROVIDER_INVALID_RESPONSE_ERROR, "noEntryFor",
            param + "=" + value, null);
   }

   private static GeoServiceResponse<Object, StatusCode> response(StatusCode code, String infoKey, String infoValue,
         Object content) {
      Map<String, String> additionalInfo = new HashMap<String, String>();
      additionalInfo.put(infoKey, infoValue);
      return new GeoServiceResponse<Object, StatusCode>(new GeoServiceResponseStatus<StatusCode>(code),
            new GeoServiceResponseBody<Object>(additionalInfo, content));
   }
}
