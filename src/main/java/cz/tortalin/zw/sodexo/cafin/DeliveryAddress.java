/*
 * Field-access JAXB binding in which only the four annotated fields shape the XML. Each is an
 * optional String attribute, and the getters and setters do no checks. Its attributes match
 * BuildingAddress one for one, yet the two are unrelated Java types, so code that needs both must
 * copy field by field.
 */
package cz.tortalin.zw.sodexo.cafin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeliveryAddress complex type: the employee's delivery address, all parts
 * as attributes; a null part is left out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryAddress")
public class DeliveryAddress {

    /**
     * The XML uses the annotation names, not the field names, so the fields can be renamed freely
     * but the capitalised attribute names cannot.
     */
    @XmlAttribute(name = "Street")
    protected String street;
    /**
     * Text, not a number, so a house number with letters or a slash is carried as given.
     */
    @XmlAttribute(name = "BuildingNumber")
    protected String buildingNumber;
    @XmlAttribute(name = "City")
    protected String city;
    /**
     * Text, so leading zeros and spaces within the code are kept.
     */
    @XmlAttribute(name = "PostalCode")
    protected String postalCode;

    /**
     * Gets the value of the street property.
     *
     * @return possible object is {@link String }
     */
    public String getStreet() {
        return street;
    }

    /**
     * Sets the value of the street property.
     *
     * @param value allowed object is {@link String }
     */
    public void setStreet(String value) {
        this.street = value;
    }

    /**
     * Gets the value of the buildingNumber property.
     *
     * @return possible object is {@link String }
     */
    public String getBuildingNumber() {
        return buildingNumber;
    }

    /**
     * Sets the value of the buildingNumber property.
     *
     * @param value allowed object is {@link String }
     */
    public void setBuildingNumber(String value) {
        this.buildingNumber = value;
    }

    /**
     * Gets the value of the city property.
     *
     * @return possible object is {@link String }
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets the value of the city property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCity(String value) {
        this.city = value;
    }

    /**
     * Gets the value of the postalCode property.
     *
     * @return possible object is {@link String }
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Sets the value of the postalCode property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPostalCode(String value) {
        this.postalCode = value;
    }
}
