package com.talrolin.interactivegame.geoservice.api.vo.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Holds a list of StringMapEntries.
 * 
 * @see StringMapEntry
 */
@XmlAccessorType(XmlAccessType.FIELD)
final class StringMapEntryList
{
    /**
     * Holds the list of {@link StringMapEntry} elements.
     */
    @XmlElement(name = "entry")
    private List<StringMapEntry> entryList = new ArrayList<StringMapEntry>();

    /**
     * A public no-arg constructor is required by JAXB. The list starts empty rather than null.
     */
    public StringMapEntryList()
    {
    }

    /**
     * Returns the entryList.
     * 
     * @return List<StringMapEntry>
     */
    public List<StringMapEntry> getEntryList()
    {
        return entryList;
    }

    /**
     * Sets the entryList.
     * 
     * @param entryList
     *            The entryList to set
     */
    public void setEntryList(List<StringMapEntry> entryList)
    {
        // Stores the reference as given; StringMapXmlAdapter.unmarshal iterates it without a null
        // check.
        this.entryList = entryList;
    }
}
