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
 * JAXB binds the fields directly, and propOrder fixes the output order: BuildingAddress first,
 * then the DistributionGroup elements. Equality depends only on externalId.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Building", propOrder = {
    "buildingAddress",
    "distributionGroup"
})
public class Building implements ExternalIdEntity {

    // required only marks the element as mandatory in the schema; the setter still accepts null.
    @XmlElement(name = "BuildingAddress", required = true)
    protected BuildingAddress buildingAddress;
    @XmlElement(name = "DistributionGroup")
    protected List<DistributionGroup> distributionGroup;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ContactPersonUserExternalId")
    protected String contactPersonUserExternalId;
    @XmlAttribute(name = "ExternalId", required = true)
    protected String externalId;
    @XmlAttribute(name = "PreviousExternalId")
    protected String previousExternalId;

    /**
     * Gets the value of the buildingAddress property.
     *
     * @return possible object is {@link BuildingAddress }
     */
    public BuildingAddress getBuildingAddress() {
        return buildingAddress;
    }

    /**
     * Sets the value of the buildingAddress property.
     *
     * @param value allowed object is {@link BuildingAddress }
     */
    public void setBuildingAddress(BuildingAddress value) {
        this.buildingAddress = value;
    }

    /**
     * Gets the value of the distributionGroup property.
     *
     * <p>This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the distributionGroup property.</p>
     *
     * <p> For example, to add a new item, do as follows:</p>
     * <pre>
     *    getDistributionGroup().add(newItem);
     * </pre>
     *
     *
     * <p> Objects of the following type(s) are allowed in the list {@link DistributionGroup }
     * </p>
     *
     * @return the distribution group
     */
    public List<DistributionGroup> getDistributionGroup() {
        // After unmarshalling, the field stays null when no DistributionGroup element was present.
        // The list is created here so callers always get a non-null live list.
        if (distributionGroup == null) {
            distributionGroup = new ArrayList<>();
        }
        return this.distributionGroup;
    }

    // Goes through the getter so the list exists before the add.
    public void addDistributionGroup(DistributionGroup newItem) {
        getDistributionGroup().add(newItem);
    }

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
     * Gets the value of the contactPersonUserExternalId property.
     *
     * @return possible object is {@link String }
     */
    public String getContactPersonUserExternalId() {
        return contactPersonUserExternalId;
    }

    /**
     * Sets the value of the contactPersonUserExternalId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setContactPersonUserExternalId(String value) {
        this.contactPersonUserExternalId = value;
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

    // Only externalId is compared. Two buildings with different names but the same id are equal,
    // and two with null ids are equal too. hashCode uses the same field, so changing externalId
    // after adding a building to a hash set makes it unfindable.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Building building = (Building) o;
        return Objects.equals(externalId, building.externalId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(externalId);
    }
}
