package com.talrolin.interactivegame.geoservice.api.stub;

/**
 * This class is for constant values used by Geo Service Stub lib.
 *
 */
interface GeoServiceStubConst {

   /**
    * Char Set with UTF-8.
    */
   String CHARSET_UTF8 = "UTF-8";
   
}
