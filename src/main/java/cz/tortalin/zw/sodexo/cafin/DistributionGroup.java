package cz.tortalin.zw.sodexo.cafin;

import cz.tortalin.zw.sodexo.entity.ExternalIdEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Unlike Building and Department, this type keeps Object's identity equality. Two instances with
 * the same externalId are different set members, and contains() only finds the same instance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistributionGroup")
public class DistributionGroup implements ExternalIdEntity {

    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ExternalId", required = true)
    protected String externalId;
    @XmlAttribute(name = "PreviousExternalId")
    protected String previousExternalId;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the externalId property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getExternalId() {
        return externalId;
    }

    /**
     * Sets the value of the externalId property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setExternalId(String value) {
        this.externalId = value;
    }

    /**
     * Gets the value of the previousExternalId property.
     *
     * @return possible object is {@link String }
     */
    public String getPreviousExternalId() {
        return previousExternalId;
    }

    /**
     * Sets the value of the previousExternalId property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setPreviousExternalId(String value) {
        this.previousExternalId = value;
    }

}
