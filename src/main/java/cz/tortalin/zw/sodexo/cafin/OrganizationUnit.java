package cz.tortalin.zw.sodexo.cafin;

import cz.tortalin.zw.sodexo.entity.ExternalIdEntity;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OrganizationUnit complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="OrganizationUnit"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ManagerUserExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="PreviousExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrganizationUnit")
public class OrganizationUnit implements ExternalIdEntity {

    @XmlAttribute(name = "Name")
    protected String name;

    @XmlAttribute(name = "ManagerUserExternalId")
    protected String managerUserExternalId;

    /**
     * ExternalId is the only field that equals and hashCode use.
     */
    @XmlAttribute(name = "ExternalId", required = true)
    protected String externalId;

    @XmlAttribute(name = "PreviousExternalId")
    protected String previousExternalId;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the managerUserExternalId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getManagerUserExternalId() {
        return managerUserExternalId;
    }

    /**
     * Sets the value of the managerUserExternalId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setManagerUserExternalId(String value) {
        this.managerUserExternalId = value;
    }

    /**
     * Gets the value of the externalId property.
     *
     * @return possible object is
     * {@link String }
     */
    @Override
    public String getExternalId() {
        return externalId;
    }

    /**
     * Sets the value of the externalId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    @Override
    public void setExternalId(String value) {
        this.externalId = value;
    }

    /**
     * Gets the value of the previousExternalId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPreviousExternalId() {
        return previousExternalId;
    }

    /**
     * Sets the value of the previousExternalId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    @Override
    public void setPreviousExternalId(String value) {
        this.previousExternalId = value;
    }

    /**
     * Two units are equal when their externalId values are equal, whatever their name, manager or
     * previous id. A HashSet therefore keeps only the first of two units that share an id. Two
     * units whose externalId is null are equal to each other. Because of the getClass check, an
     * instance of a subclass never equals a plain OrganizationUnit.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrganizationUnit that = (OrganizationUnit) o;
        return Objects.equals(externalId, that.externalId);
    }

    /**
     * The hash follows a field that has a public setter. Changing externalId while the unit sits
     * in a HashSet, or serves as a HashMap key, leaves it under the old hash, so contains and
     * remove stop finding it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(externalId);
    }
}
