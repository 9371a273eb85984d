/*
 * JAXB type for one map entry. With field access, the two private fields are bound straight to the
 * child elements key and value, and the unannotated getters and setters play no part in the XML
 * mapping.
 */
package com.talrolin.interactivegame.geoservice.api.vo.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One key/value pair of a String map, as written by {@link StringMapXmlAdapter}.
 * 
 * @see StringMapEntryList
 */
@XmlAccessorType(XmlAccessType.FIELD)
final class StringMapEntry
{
    @XmlElement(name = "key")
    private String key;

    @XmlElement(name = "value")
    private String value;

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
