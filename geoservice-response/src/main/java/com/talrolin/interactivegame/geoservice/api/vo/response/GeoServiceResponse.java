package com.talrolin.interactivegame.geoservice.api.vo.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines a unified response for the GeoService, where by convention the status
 * is always returned, and the contents of the body will vary based on the
 * request.
 * 
 * @param <BodyContentType>
 *            the type of content contained in the body of this response.
 * @param <StatusCodeType>
 *            the type of status code contained in this response structure.
 */
@XmlRootElement(name = "GeoServiceResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeoServiceResponse")
public class GeoServiceResponse<BodyContentType, StatusCodeType extends GeoServiceResponseStatus.StatusCode>
{
    /**
     * The status of the response as returned by the service.
     */
    @XmlElement(name = "status")
    private final GeoServiceResponseStatus<StatusCodeType> status;

    /**
     * Provides all the data retrieved by the service implemented.
     */
    @XmlElement(name = "body")
    private final GeoServiceResponseBody<BodyContentType> body;

    /**
     * Constructor needed for JAXB.
     */
    @SuppressWarnings("unused")
    private GeoServiceResponse()
    {
        // Nulls only satisfy the final fields. With field access JAXB writes status and body
        // directly while unmarshalling, so an unmarshalled response has a null status when the XML
        // carries none.
        this.status = null;
        this.body = null;
    }

    /**
     * Sole constructor.
     * 
     * @param status
     *            the status of the response, can not be null.
     * @param body
     *            the body of the response, it is not mandatory, so it may be
     *            null, therefore results may be empty and a failure status is
     *            return (in which case an examination of the status is
     *            required).
     * 
     * @throws IllegalArgumentException
     *             if status is null.
     */
    public GeoServiceResponse(GeoServiceResponseStatus<StatusCodeType> status,
            GeoServiceResponseBody<BodyContentType> body)
    {
        // A non-null status is the one rule every response built in code keeps. The body is left
        // unchecked and may be null.
        if (status == null)
        {
            throw new IllegalArgumentException("The status of a response can not be null.");
        }

        this.status = status;
        this.body = body;
    }

    /**
     * Getter for the status of the response.
     * 
     * @return status of the response.
     */
    public GeoServiceResponseStatus<StatusCodeType> getStatus()
    {
        return this.status;
    }

    /**
     * Getter for the body content response.
     * 
     * @return the body of the response, which in most cases contains the
     *         response to the actual query made.
     */
    public GeoServiceResponseBody<BodyContentType> getBody()
    {
        return this.body;
    }

    /**
     * Creates a new response with the status code given and no body.
     * 
     * @param statusCode
     *            used to build the status of the response, the code can not be
     *            null, as it behaves like an undefined behavior for the caller.
     * 
     * @return the new {@link GeoServiceResponse} created.
     * 
     * @throws IllegalArgumentException
     *             if status is null.
     */
    public static final <T, S extends GeoServiceResponseStatus.StatusCode> GeoServiceResponse<T, S> createResponse(
            S statusCode)
    {

        // Checked here so the caller gets this message rather than the one from
        // GeoServiceResponseStatus.
        if (statusCode == null)
        {
            throw new IllegalArgumentException("Can not create a response without a status.");
        }

        GeoServiceResponseStatus<S> status = new GeoServiceResponseStatus<S>(statusCode);

        // Always built with a null body, so getBody() returns null for these responses and callers
        // must read the status first.
        GeoServiceResponse<T, S> result = new GeoServiceResponse<T, S>(status, null);

        return result;
    }
}
