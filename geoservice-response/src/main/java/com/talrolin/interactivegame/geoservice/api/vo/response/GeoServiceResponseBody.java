package com.talrolin.interactivegame.geoservice.api.vo.response;

import com.talrolin.interactivegame.geoservice.api.vo.response.device.GeoServiceDeviceInfo;
import com.talrolin.interactivegame.geoservice.api.vo.response.ipaddress.GeoServiceIpAddressInfo;
import com.talrolin.interactivegame.geoservice.api.vo.response.location.GeoServiceLocationInfo;

import java.util.Collections;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Body of the response of a call to a GeoService request.<br>
 * <br>
 * This class can support a wide range of content types so it doesn't need to be
 * subclassed.<br>
 * <br>
 * The content can also be <code>null</code> in the case of requests that seek
 * specific information but not provide it back to the client directly.
 * 
 * @param <ContentType>
 *            type of content contained in the body of this response, use
 *            {@link Void} to declare that no content is needed.
 */
@XmlRootElement(name = "GeoServiceResponseBody")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeoServiceResponseBody")
@XmlSeeAlso({ GeoServiceLocationInfo.class, GeoServiceIpAddressInfo.class, GeoServiceDeviceInfo.class })
public final class GeoServiceResponseBody<ContentType>
{
    /**
     * Provides additional information that details the contents of this
     * response's body.<br>
     * This Map is not required, so it may be <code>null</code>.<br>
     * <br>
     * One use of this map might be to provide the reason why the
     * <code>content</code> attribute of this response's body is
     * <code>null</code>.
     */
    @XmlElement(name = "additionalInfo")
    @XmlJavaTypeAdapter(StringMapXmlAdapter.class)
    private final Map<String, String> additionalInfo;

    /**
     * <code>Object</code> contained in the body of the response.<br>
     * <br>
     * It may also be <code>null</code> as in valid responses that may not
     * return any type of content.
     */
    @XmlElement(name = "content")
    private final ContentType content;

    /**
     * Constructor needed for JAXB.
     */
    @SuppressWarnings("unused")
    private GeoServiceResponseBody()
    {
        // Placeholders for the final fields. JAXB sets both by field access, and additionalInfo
        // then holds the modifiable HashMap built by StringMapXmlAdapter, not an unmodifiable
        // view.
        this.additionalInfo = null;
        this.content = null;
    }

    /**
     * Sole constructor.
     * 
     * @param additionalInfo
     *            related to the method call made, may be <code>null</code> but
     *            is recommended to put here any relevant information about the
     *            type of error engaged in the status.<br>
     *            Ex: additional info about a
     *            {@link GeoServiceResponseStatus.GeoServiceStatusCode#GEOSERVICE_SYSTEM_ERROR}.
     *            The map is stored as an unmodifiable view.
     * @param content
     *            related to the method call made.<br>
     *            This argument is not required, so it can be <code>null</code>
     *            to allow the handling of results with no actual content as
     *            well, in which cases an appropriate status code is expected
     *            to be set.
     */
    public GeoServiceResponseBody(Map<String, String> additionalInfo, ContentType content)
    {
        if (additionalInfo != null)
        {
            // A read-only view, not a copy: later changes the caller makes to the passed map stay
            // visible through getAdditionalInfo().
            this.additionalInfo = Collections.unmodifiableMap(additionalInfo);
        }
        else
        {
            // Null is kept rather than replaced by an empty map, so no additionalInfo element is
            // written when marshalling.
            this.additionalInfo = null;
        }

        // Content is stored without checks; its runtime type must be known to the JAXB context,
        // such as those listed in @XmlSeeAlso, to be marshalled.
        this.content = content;
    }

    // Returns null, a read-only view whose mutators throw UnsupportedOperationException, or, for
    // an unmarshalled body, a plain HashMap.
    public Map<String, String> getAdditionalInfo()
    {
        return this.additionalInfo;
    }

    /**
     * Getter for the content of this response's body.
     * 
     * @return the content of this body.
     */
    public ContentType getContent()
    {
        return this.content;
    }
}
