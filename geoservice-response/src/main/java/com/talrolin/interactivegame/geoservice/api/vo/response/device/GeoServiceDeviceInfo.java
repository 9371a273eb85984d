package com.talrolin.interactivegame.geoservice.api.vo.response.device;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds device and platform information.
 */
@XmlRootElement(name = "GeoServiceDeviceInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeoServiceDeviceInfo")
public class GeoServiceDeviceInfo implements Serializable
{

	/**
	 * Fixed at 1L so Java serialization accepts streams across compatible field changes. Change it
	 * only to reject older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Element names are set explicitly, so renaming a field does not change the XML. deviceType is
	 * lower camel case, while every other element starts with a capital.
	 */
	@XmlElement(name = "deviceType")
	private DeviceType deviceType;

	@XmlElement(name = "PlatformName")
	private String PlatformName;

	@XmlElement(name = "PlatformVendor")
	private String PlatformVendor;

	@XmlElement(name = "PlatformVersion")
	private String PlatformVersion;

	@XmlElement(name = "BrowserName")
	private String BrowserName;

	@XmlElement(name = "BrowserVendor")
	private String BrowserVendor;

	@XmlElement(name = "BrowserVersion")
	private String BrowserVersion;

	@XmlElement(name = "HardwareFamily")
	private String HardwareFamily;

	@XmlElement(name = "HardwareModel")
	private String HardwareModel;

	@XmlElement(name = "HardwareName")
	private String HardwareName;

	@XmlElement(name = "HardwareVendor")
	private String HardwareVendor;

	/**
	 * Popularity is a String, not a number, so no ordering or range is enforced.
	 */
	@XmlElement(name = "Popularity")
	private String Popularity;

	@XmlElement(name = "OEM")
	private String OEM;

	/**
	 * The inch measures are kept as unparsed Strings, while the pixel measures are Integers.
	 */
	@XmlElement(name = "ScreenInchesDiagonal")
	private String ScreenInchesDiagonal;

	@XmlElement(name = "ScreenInchesWidth")
	private String ScreenInchesWidth;

	@XmlElement(name = "ScreenInchesHeight")
	private String ScreenInchesHeight;

	/**
	 * Integer rather than int, so null marks an absent value and no element is written for it.
	 * Unboxing the getter's result when it is null throws NullPointerException.
	 */
	@XmlElement(name = "ScreenPixelsHeight")
	private Integer ScreenPixelsHeight;

	@XmlElement(name = "ScreenPixelsWidth")
	private Integer ScreenPixelsWidth;

	/**
	 * Primitive char, so it is never null. An instance from the no-arg constructor, or one
	 * unmarshalled without this element, holds the char value 0.
	 */
	@XmlElement(name = "IsCrawler")
	private char IsCrawler;

	/**
	 * No-arg constructor used by JAXB. It leaves every reference field null and IsCrawler at char
	 * 0.
	 */
	public GeoServiceDeviceInfo()
	{
	}

	/**
	 * Nineteen positional arguments, most of them adjacent Strings, so a swap still compiles.
	 * Inches go diagonal, width, height, but pixels go height then width.
	 */
	public GeoServiceDeviceInfo(DeviceType deviceType, String platformName,
			String platformVendor, String platformVersion, String browserName,
			String browserVendor, String browserVersion, String hardwareFamily,
			String hardwareModel, String hardwareName, String hardwareVendor,
			String popularity, String oEM, String screenInchesDiagonal,
			String screenInchesWidth, String screenInchesHeight,
			Integer screenPixelsHeight, Integer screenPixelsWidth,
			char isCrawler)
	{
		this.deviceType = deviceType;
		// Fields start with a capital letter, so these bare names assign the fields, not the
		// lower-case parameters.
		PlatformName = platformName;
		PlatformVendor = platformVendor;
		PlatformVersion = platformVersion;
		BrowserName = browserName;
		BrowserVendor = browserVendor;
		BrowserVersion = browserVersion;
		HardwareFamily = hardwareFamily;
		HardwareModel = hardwareModel;
		HardwareName = hardwareName;
		HardwareVendor = hardwareVendor;
		Popularity = popularity;
		OEM = oEM;
		ScreenInchesDiagonal = screenInchesDiagonal;
		ScreenInchesWidth = screenInchesWidth;
		ScreenInchesHeight = screenInchesHeight;
		ScreenPixelsHeight = screenPixelsHeight;
		ScreenPixelsWidth = screenPixelsWidth;
		IsCrawler = isCrawler;
	}

	/**
	 * @return the deviceType
	 */
	public DeviceType getDeviceType()
	{
		return deviceType;
	}

	/**
	 * @return the platformName
	 */
	public String getPlatformName()
	{
		return PlatformName;
	}

	/**
	 * @return the platformVendor
	 */
	public String getPlatformVendor()
	{
		return PlatformVendor;
	}

	/**
	 * @return the platformVersion
	 */
	public String getPlatformVersion()
	{
		return PlatformVersion;
	}

	/**
	 * @return the browserName
	 */
	public String getBrowserName()
	{
		return BrowserName;
	}

	/**
	 * @return the browserVendor
	 */
	public String getBrowserVendor()
	{
		return BrowserVendor;
	}

	/**
	 * @return the browserVersion
	 */
	public String getBrowserVersion()
	{
		return BrowserVersion;
	}

	/**
	 * @return the hardwareFamily
	 */
	public String getHardwareFamily()
	{
		return HardwareFamily;
	}

	/**
	 * @return the hardwareModel
	 */
	public String getHardwareModel()
	{
		return HardwareModel;
	}

	/**
	 * @return the hardwareName
	 */
	public String getHardwareName()
	{
		return HardwareName;
	}

	/**
	 * @return the hardwareVendor
	 */
	public String getHardwareVendor()
	{
		return HardwareVendor;
	}

	/**
	 * @return the popularity
	 */
	public String getPopularity()
	{
		return Popularity;
	}

	/**
	 * @return the oEM
	 */
	public String getOEM()
	{
		return OEM;
	}

	/**
	 * @return the screenInchesDiagonal
	 */
	public String getScreenInchesDiagonal()
	{
		return ScreenInchesDiagonal;
	}

	/**
	 * @return the screenInchesWidth
	 */
	public String getScreenInchesWidth()
	{
		return ScreenInchesWidth;
	}

	/**
	 * @return the screenInchesHeight
	 */
	public String getScreenInchesHeight()
	{
		return ScreenInchesHeight;
	}

	/**
	 * @return the screenPixelsHeight
	 */
	public Integer getScreenPixelsHeight()
	{
		return ScreenPixelsHeight;
	}

	/**
	 * @return the screenPixelsWidth
	 */
	public Integer getScreenPixelsWidth()
	{
		return ScreenPixelsWidth;
	}

	/**
	 * @return the isCrawler
	 */
	public char getIsCrawler()
	{
		return IsCrawler;
	}

	/**
	 * @param deviceType
	 *            the deviceType to set
	 */
	public void setDeviceType(DeviceType deviceType)
	{
		this.deviceType = deviceType;
	}

	/**
	 * @param platformName
	 *            the platformName to set
	 */
	public void setPlatformName(String platformName)
	{
		PlatformName = platformName;
	}

	/**
	 * @param platformVendor
	 *            the platformVendor to set
	 */
	public void setPlatformVendor(String platformVendor)
	{
		PlatformVendor = platformVendor;
	}

	/**
	 * @param platformVersion
	 *            the platformVersion to set
	 */
	public void setPlatformVersion(String platformVersion)
	{
		PlatformVersion = platformVersion;
	}

	/**
	 * @param browserName
	 *            the browserName to set
	 */
	public void setBrowserName(String browserName)
	{
		BrowserName = browserName;
	}

	/**
	 * @param browserVendor
	 *            the browserVendor to set
	 */
	public void setBrowserVendor(String browserVendor)
	{
		BrowserVendor = browserVendor;
	}

	/**
	 * @param browserVersion
	 *            the browserVersion to set
	 */
	public void setBrowserVersion(String browserVersion)
	{
		BrowserVersion = browserVersion;
	}

	/**
	 * @param hardwareFamily
	 *            the hardwareFamily to set
	 */
	public void setHardwareFamily(String hardwareFamily)
	{
		HardwareFamily = hardwareFamily;
	}

	/**
	 * @param hardwareModel
	 *            the hardwareModel to set
	 */
	public void setHardwareModel(String hardwareModel)
	{
		HardwareModel = hardwareModel;
	}

	/**
	 * @param hardwareName
	 *            the hardwareName to set
	 */
	public void setHardwareName(String hardwareName)
	{
		HardwareName = hardwareName;
	}

	/**
	 * @param hardwareVendor
	 *            the hardwareVendor to set
	 */
	public void setHardwareVendor(String hardwareVendor)
	{
		HardwareVendor = hardwareVendor;
	}

	/**
	 * @param popularity
	 *            the popularity to set
	 */
	public void setPopularity(String popularity)
	{
		Popularity = popularity;
	}

	/**
	 * @param oEM
	 *            the oEM to set
	 */
	public void setOEM(String oEM)
	{
		OEM = oEM;
	}

	/**
	 * @param screenInchesDiagonal
	 *            the screenInchesDiagonal to set
	 */
	public void setScreenInchesDiagonal(String screenInchesDiagonal)
	{
		ScreenInchesDiagonal = screenInchesDiagonal;
	}

	/**
	 * @param screenInchesWidth
	 *            the screenInchesWidth to set
	 */
	public void setScreenInchesWidth(String screenInchesWidth)
	{
		ScreenInchesWidth = screenInchesWidth;
	}

	/**
	 * @param screenInchesHeight
	 *            the screenInchesHeight to set
	 */
	public void setScreenInchesHeight(String screenInchesHeight)
	{
		ScreenInchesHeight = screenInchesHeight;
	}

	/**
	 * @param screenPixelsHeight
	 *            the screenPixelsHeight to set
	 */
	public void setScreenPixelsHeight(Integer screenPixelsHeight)
	{
		ScreenPixelsHeight = screenPixelsHeight;
	}

	/**
	 * @param screenPixelsWidth
	 *            the screenPixelsWidth to set
	 */
	public void setScreenPixelsWidth(Integer screenPixelsWidth)
	{
		ScreenPixelsWidth = screenPixelsWidth;
	}

	/**
	 * @param isCrawler
	 *            the isCrawler to set
	 */
	public void setIsCrawler(char isCrawler)
	{
		IsCrawler = isCrawler;
	}

	/**
	 * Signals a concrete device type.
	 */
	public enum DeviceType
	{
		/**
		 * JAXB writes these by constant name, so renaming one changes the XML values exchanged.
		 */
		MOBILEPHONE, TABLET, DESKTOP, OTHERS
	}

}
