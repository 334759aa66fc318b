package cz.tortalin.zw.sodexo.cafin;

import cz.tortalin.zw.sodexo.entity.ExternalIdEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Name and external identifier of each PointGroup, PointBags it contains and their properties.
 * <p>
 * <p>Java class for PointGroup complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="PointGroup"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="PointGroupBag" type="PointGroupBag" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="PreviousExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointGroup", propOrder = {
        "pointGroupBag"
})
public class PointGroup implements ExternalIdEntity {

    // pointGroupBag takes no part in equals or hashCode. Two groups with the same externalId but
    // different bags are equal. The list is created lazily by its getter.
    @XmlElement(name = "PointGroupBag")
    protected List<PointGroupBag> pointGroupBag;

    @XmlAttribute(name = "Name")
    protected String name;

    @XmlAttribute(name = "ExternalId", required = true)
    protected String externalId;

    @XmlAttribute(name = "PreviousExternalId")
    protected String previousExternalId;

    /**
     * Gets the value of the pointGroupBag property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the pointGroupBag property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPointGroupBag().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PointGroupBag }
     */
    public List<PointGroupBag> getPointGroupBag() {
        if (pointGroupBag == null) {
            pointGroupBag = new ArrayList<PointGroupBag>();
        }
        return this.pointGroupBag;
    }

    /**
     * Adds an item to the live pointGroupBag list.
     *
     * @param newItem item to add
     *                {@link PointGroupBag }
     */
    public void addPointGroupBag(PointGroupBag newItem) {
        // Adding through the getter makes sure the list exists before the add.
        this.getPointGroupBag().add(newItem);
    }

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

    // Equality rests on externalId alone, as in OrganizationUnit. Two groups with a null id are
    // equal, and a subclass instance never equals a plain PointGroup.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PointGroup that = (PointGroup) o;
        return Objects.equals(externalId, that.externalId);
    }

    // The hash follows externalId, which has a public setter. Changing the id while the group sits
    // in a hash-based collection leaves it under the old hash, so lookups and removals miss it.
    @Override
    public int hashCode() {
        return Objects.hash(externalId);
    }
}
