package cz.tortalin.zw.sodexo.cafin;

import cz.tortalin.zw.sodexo.entity.ExternalIdEntity;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Equality depends only on externalId, as in Building, so departments with the same id collapse
 * into one entry in a set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Department")
public class Department implements ExternalIdEntity {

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

    /**
     * Two departments with null externalId are equal. hashCode uses the same field, so externalId
     * must not change while the object sits in a hash-based collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Department that = (Department) o;
        return Objects.equals(externalId, that.externalId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(externalId);
    }
}
