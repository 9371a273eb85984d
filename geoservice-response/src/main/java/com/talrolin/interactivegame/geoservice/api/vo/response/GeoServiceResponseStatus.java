package com.talrolin.interactivegame.geoservice.api.vo.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Defines the status of a GeoService response, holding the status code
 * returned by the service.
 */
@XmlRootElement(name = "GeoServiceResponseStatus")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeoServiceResponseStatus")
@XmlSeeAlso(
{ GeoServiceResponseStatus.GeoServiceProviderStatusCode.class, GeoServiceResponseStatus.GeoServiceStatusCode.class })
public final class GeoServiceResponseStatus<T extends GeoServiceResponseStatus.StatusCode>
{
    // JAXB cannot bind an interface, so this adapter presents codes as plain Objects. The
    // @XmlSeeAlso on the class puts both enums in the context, so a code is written and read with
    // its concrete type.
    @XmlJavaTypeAdapter(GeoServiceResponseStatusCodeAdapter.class)
    public static interface StatusCode
    {
        /**
         * Every enum already provides name(), so an enum implements this interface with no extra
         * code.
         */
        public String name();
    }

    // JAXB writes enum constants by name, so renaming one changes the XML. Only this enum has
    // SUCCESS; GeoServiceStatusCode holds errors only.
    public enum GeoServiceProviderStatusCode implements StatusCode
    {
        /**
         * The request to the GeoService finished successfully.
         */
        SUCCESS,

        /**
         * Signals that the service connector has encountered an error while
         * performing Input/Output to establish a connection with the provider.
         */
        GEOSERVICE_PROVIDER_IO_ERROR,

        /**
         * Signals that the service connector has been provided invalid
         * arguments, such as an invalid IP address, or invalid geographical
         * coordinates.
         */
        GEOSERVICE_PROVIDER_INVALID_INPUT_ERROR,

        /**
         * Signals that an unknown or invalid response has been received from
         * the provider, such as an empty response.
         */
        GEOSERVICE_PROVIDER_INVALID_RESPONSE_ERROR,

        /**
         * Signals that the connector could not authenticate credentials in the
         * provider platform.
         */
        GEOSERVICE_PROVIDER_AUTHENTICATION_ERROR,

        /**
         * Signals a generic system error that does not contemplate any of the
         * other status options previously encapsulated into different responses.
         */
        GEOSERVICE_PROVIDER_SYSTEM_ERROR,
    }

    /**
     * Status codes of the service itself, as opposed to the ones reported by
     * a provider.
     */
    public enum GeoServiceStatusCode implements StatusCode
    {
        /**
         * Signals that a provider that is not enabled is being used to make a
         * request.
         */
        GEOSERVICE_PROVIDER_NOT_ENABLED_ERROR,

        /**
         * Signals that it is invoking a non existing provider.
         */
        GEOSERVICE_NON_EXISTING_PROVIDER_ERROR,

        /**
         * Signals a generic system error that does not contemplate any of the
         * other status options previously encapsulated into different responses.
         */
        GEOSERVICE_SYSTEM_ERROR,
    }

    /**
     * Code of the response as returned by the service.
     */
    @XmlElement(name = "code")
    private final T code;

    /**
     * This constructor is needed for JAXB.
     */
    @SuppressWarnings("unused")
    private GeoServiceResponseStatus()
    {
        // Placeholder for the final field. JAXB sets code during unmarshalling, so getCode() can
        // return null only for such an instance.
        this.code = null;
    }

    /**
     * Sole constructor.
     * 
     * @param code
     *            the status code of the response, can not be <code>null</code>.
     * @throws IllegalArgumentException
     *             if the code is <code>null</code>.
     */
    public GeoServiceResponseStatus(T code)
    {
        if (code == null)
        {
            throw new IllegalArgumentException("The status code can not be null.");
        }

        this.code = code;
    }

    /**
     * @return the code
     */
    public T getCode()
    {
        return code;
    }

    private static class GeoServiceResponseStatusCodeAdapter extends XmlAdapter<Object, StatusCode>
    {
        @Override
        public StatusCode unmarshal(Object v)
        {
            // Any value that is not a StatusCode makes this cast throw ClassCastException.
            return (StatusCode) v;
        }

        @Override
        public Object marshal(StatusCode v)
        {
            // Identity: the adapter only widens the declared type to Object.
            return v;
        }
    }
}
