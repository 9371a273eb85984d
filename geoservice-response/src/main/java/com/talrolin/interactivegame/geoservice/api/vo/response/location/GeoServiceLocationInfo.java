/*
 * Immutable value object holding the country and state codes from a location lookup, plus the type
 * of that state code. JAXB maps it to and from the GeoServiceLocationInfo XML element using field
 * access, so the annotated fields define the XML.
 */
package com.talrolin.interactivegame.geoservice.api.vo.response.location;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "GeoServiceLocationInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeoServiceLocationInfo")
public final class GeoServiceLocationInfo
{

    /**
     * Country Code based on location lookup.
     */
    @XmlElement(name = "countryCode")
    private final String countryCode;

    /**
     * State Code based on Location geocoordinates.
     */
    @XmlElement(name = "stateCode")
    private final String stateCode;

    /**
     * Type of the state code.
     */
    @XmlElement(name = "stateCodeType")
    private final String stateCodeType;

    /**
     * Exists only so JAXB can create an instance before it fills the final fields from the XML.
     */
    private GeoServiceLocationInfo()
    {
        this.countryCode = null;
        this.stateCode = null;
        this.stateCodeType = null;
    }

    /**
     * Arguments are stored unchecked and may be null.
     */
    public GeoServiceLocationInfo(String countryCode,
            String stateCode,
            String stateCodeType)
    {
        this.countryCode = countryCode;
        this.stateCode = stateCode;
        this.stateCodeType = stateCodeType;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public String getStateCode()
    {
        return stateCode;
    }

    public String getStateCodeType()
    {
        return stateCodeType;
    }

}
