package cz.tortalin.zw.sodexo.cafin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PointBagType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="PointBagType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="CatalogFlag" type="CatalogFlag" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="NameCsCz" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="NameEnUs" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="NameSkSk" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="IsActive" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="IsGeneral" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="ExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="PreviousExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointBagType", propOrder = {
        "catalogFlag"
})
public class PointBagType {

    // Unlike OrganizationUnit and PointGroup, this class does not implement ExternalIdEntity and
    // keeps Object identity for equals and hashCode. Two instances with the same externalId are
    // therefore distinct in sets and maps. The list is created lazily by getCatalogFlag. A null
    // list and an empty list both write no CatalogFlag elements.
    @XmlElement(name = "CatalogFlag")
    protected List<CatalogFlag> catalogFlag;

    // The three name attributes are set independently of each other. Any of them may be null, and
    // a null one is left out of the output.
    @XmlAttribute(name = "NameCsCz")
    protected String nameCsCz;

    @XmlAttribute(name = "NameEnUs")
    protected String nameEnUs;

    @XmlAttribute(name = "NameSkSk")
    protected String nameSkSk;

    // The field name isActive gives the accessor the name isIsActive. Renaming the field would not
    // change the XML, because @XmlAttribute names the attribute explicitly, but callers of
    // isIsActive would need updating. Both Boolean flags may be null, and null writes no
    // attribute.
    @XmlAttribute(name = "IsActive")
    protected Boolean isActive;

    @XmlAttribute(name = "IsGeneral")
    protected Boolean isGeneral;

    // ExternalId is required in the schema, but that is not checked here. A null value still
    // marshals, just without the attribute.
    @XmlAttribute(name = "ExternalId", required = true)
    protected String externalId;

    @XmlAttribute(name = "PreviousExternalId")
    protected String previousExternalId;

    /**
     * Gets the value of the catalogFlag property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the catalogFlag property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCatalogFlag().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CatalogFlag }
     */
    public List<CatalogFlag> getCatalogFlag() {
        // Created on first call and kept afterwards. Every later call returns the same list
        // instance.
        if (catalogFlag == null) {
            catalogFlag = new ArrayList<CatalogFlag>();
        }
        return this.catalogFlag;
    }

    /**
     * Gets the value of the nameCsCz property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNameCsCz() {
        return nameCsCz;
    }

    /**
     * Sets the value of the nameCsCz property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNameCsCz(String value) {
        this.nameCsCz = value;
    }

    /**
     * Gets the value of the nameEnUs property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNameEnUs() {
        return nameEnUs;
    }

    /**
     * Sets the value of the nameEnUs property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNameEnUs(String value) {
        this.nameEnUs = value;
    }

    /**
     * Gets the value of the nameSkSk property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNameSkSk() {
        return nameSkSk;
    }

    /**
     * Sets the value of the nameSkSk property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNameSkSk(String value) {
        this.nameSkSk = value;
    }

    /**
     * Gets the value of the isActive property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isIsActive() {
        return isActive;
    }

    /**
     * Sets the value of the isActive property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setIsActive(Boolean value) {
        this.isActive = value;
    }

    /**
     * Gets the value of the isGeneral property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isIsGeneral() {
        return isGeneral;
    }

    /**
     * Sets the value of the isGeneral property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setIsGeneral(Boolean value) {
        this.isGeneral = value;
    }

    /**
     * Gets the value of the externalId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * Sets the value of the externalId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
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
    public void setPreviousExternalId(String value) {
        this.previousExternalId = value;
    }

}
