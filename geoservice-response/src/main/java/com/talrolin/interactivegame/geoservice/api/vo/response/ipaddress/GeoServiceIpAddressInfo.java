/*
 * Immutable value object holding the result of an IP address lookup: country, state, routing type,
 * anonymizer status and an AOL indicator. JAXB maps it to and from the GeoServiceIpAddressInfo XML
 * element. Code builds it through the public constructor and reads it through the getters, which
 * have no setters to pair with.
 */
package com.talrolin.interactivegame.geoservice.api.vo.response.ipaddress;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access the annotated private fields, not the getters, define the XML elements.
 */
@XmlRootElement(name = "GeoServiceIpAddressInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeoServiceIpAddressInfo")
public final class GeoServiceIpAddressInfo
{
    /**
     * Country name based on IP address lookup.
     */
    @XmlElement(name = "country")
    private final String country;

    /**
     * IP routing path type.
     */
    @XmlElement(name = "ipRoutingType")
    private final String ipRoutingType;

    /**
     * State code based on IP address lookup.
     */
    @XmlElement(name = "state")
    private final String state;

    /**
     * Anonymizer status of IP Address.
     */
    @XmlElement(name = "anonymizerStatus")
    private final String anonymizerStatus;

    /**
     * AOL indicator value.
     */
    @XmlElement(name = "aol")
    private final Integer aol;

    /**
     * JAXB needs a no-argument constructor to create instances when unmarshalling. The final
     * fields still have to be assigned, so they start as null before JAXB fills them from the
     * element values.
     */
    private GeoServiceIpAddressInfo()
    {
        this.anonymizerStatus = null;
        this.country = null;
        this.ipRoutingType = null;
        this.state = null;
        this.aol = null;
    }

    /**
     * Values are stored as given, with no checks, so any may be null. JAXB leaves a null field out
     * of the XML when marshalling.
     */
    public GeoServiceIpAddressInfo(String country,
            String ipRoutingType,
            String state,
            String anonymizerStatus,
            Integer aol)
    {
        this.country = country;
        this.ipRoutingType = ipRoutingType;
        this.state = state;
        this.anonymizerStatus = anonymizerStatus;
        this.aol = aol;
    }

    public String getCountry()
    {
        return country;
    }

    public String getIpRoutingType()
    {
        return ipRoutingType;
    }

    public String getState()
    {
        return state;
    }

    public String getAnonymizerStatus()
    {
        return anonymizerStatus;
    }

    /**
     * Boxed Integer, so this may return null; unboxing it to int would then throw
     * NullPointerException.
     */
    public Integer getAol()
    {
        return aol;
    }

}
