package cz.tortalin.zw.sodexo.cafin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 *     <p>Java class for Employment complex type.
 * 
 *     <p>The following schema fragment specifies the expected content contained within this class.
 * 
 *     <pre>
 * &lt;complexType name="Employment"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="DeliveryAddress" type="DeliveryAddress" minOccurs="0"/&gt;
 *         &lt;element name="CatalogFlag" type="CatalogFlag" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="ManualPointChange" type="ManualPointChange" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="OrganizationUnits" minOccurs="0"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;choice&gt;
 *                   &lt;element name="Clear"&gt;
 *                   &lt;/element&gt;
 *                   &lt;sequence&gt;
 *                     &lt;element name="Remove" maxOccurs="unbounded" minOccurs="0"&gt;
 *                       &lt;complexType&gt;
 *                         &lt;complexContent&gt;
 *                           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                             &lt;attribute name="ExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *                           &lt;/restriction&gt;
 *                         &lt;/complexContent&gt;
 *                       &lt;/complexType&gt;
 *                     &lt;/element&gt;
 *                     &lt;element name="Add" maxOccurs="unbounded" minOccurs="0"&gt;
 *                       &lt;complexType&gt;
 *                         &lt;complexContent&gt;
 *                           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                             &lt;attribute name="ExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *                           &lt;/restriction&gt;
 *                         &lt;/complexContent&gt;
 *                       &lt;/complexType&gt;
 *                     &lt;/element&gt;
 *                   &lt;/sequence&gt;
 *                 &lt;/choice&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="EmployeeOrder" type="EmployeeOrder" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="CardAction" type="CardAction" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="CompanyExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="Load" type="{http://www.w3.org/2001/XMLSchema}decimal" /&gt;
 *       &lt;attribute name="PersonNumber" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="BirthDate" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *       &lt;attribute name="AuthorizedPhone" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ContactEmail" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="DepartmentExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="AddedPointsEmailDisabled" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="AutomaticCardRenewal" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="BuildingExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="DistributionGroupExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ExpectedActivationDate" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *       &lt;attribute name="ExpectedDeactivationDate" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *       &lt;attribute name="ExpectedSuccessionDate" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *       &lt;attribute name="ExpectedTerminationDate" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *       &lt;attribute name="ExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ManagerUserExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="PointGroupExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Position" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SuccessionDate" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *       &lt;attribute name="NameOnCard" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Employment", propOrder = {
    "deliveryAddress",
    "catalogFlag",
    "manualPointChange",
    "organizationUnits",
    "employeeOrder",
    "cardAction"
})
public class Employment {

    // Field access means JAXB reads and writes these fields directly and never calls the accessors
    // below. Logic added to a getter or setter does not run during marshalling or unmarshalling.
    // The class propOrder refers to the child-element fields by their Java names, so renaming one
    // of them also means changing propOrder, or building the context fails. Child elements are
    // written in propOrder order, which matches the schema sequence. Attributes are not part of
    // propOrder and do not depend on it. A null deliveryAddress writes no DeliveryAddress element,
    // which the schema allows because the element is optional.
    @XmlElement(name = "DeliveryAddress")
    protected DeliveryAddress deliveryAddress;
    // The four list fields stay null until their getter is first called. JAXB writes one element
    // per list item, with no wrapper element around them. A null list and an empty list both
    // produce no elements.
    @XmlElement(name = "CatalogFlag")
    protected List<CatalogFlag> catalogFlag;
    @XmlElement(name = "ManualPointChange")
    protected List<ManualPointChange> manualPointChange;
    // Null leaves out the OrganizationUnits element entirely. That is distinct from writing the
    // element with only Clear, or with an empty Remove/Add sequence.
    @XmlElement(name = "OrganizationUnits")
    protected OrganizationUnits organizationUnits;
    @XmlElement(name = "EmployeeOrder")
    protected List<EmployeeOrder> employeeOrder;
    @XmlElement(name = "CardAction")
    protected List<CardAction> cardAction;
    // The required flag shapes the schema only. A null companyExternalId still marshals, just
    // without the attribute, and raises no error unless a schema is set on the marshaller for
    // validation. Callers must set it before writing.
    @XmlAttribute(name = "CompanyExternalId", required = true)
    protected String companyExternalId;
    // Attributes use wrapper types so that null can stand for an absent attribute, and null is
    // different from writing false. Every Boolean accessor in this class can return null, so
    // unboxing the result into a boolean without a check throws NullPointerException.
    @XmlAttribute(name = "Enabled")
    protected Boolean enabled;
    // Load maps to xs:decimal, and BigDecimal keeps the exact digits and scale it was given. For
    // example, "12.50" is read with scale 2 and written back as 12.50. It is not equal under
    // equals to 12.5, so numeric comparisons need compareTo.
    @XmlAttribute(name = "Load")
    protected BigDecimal load;
    @XmlAttribute(name = "PersonNumber")
    protected String personNumber;
    // @XmlSchemaType date makes JAXB write this value in xs:date form, without a time of day,
    // whatever time fields the calendar carries. The same holds for every other date attribute
    // here.
    @XmlAttribute(name = "BirthDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar birthDate;
    @XmlAttribute(name = "AuthorizedPhone")
    protected String authorizedPhone;
    @XmlAttribute(name = "ContactEmail")
    protected String contactEmail;
    @XmlAttribute(name = "DepartmentExternalId")
    protected String departmentExternalId;
    @XmlAttribute(name = "AddedPointsEmailDisabled")
    protected Boolean addedPointsEmailDisabled;
    @XmlAttribute(name = "AutomaticCardRenewal")
    protected Boolean automaticCardRenewal;
    @XmlAttribute(name = "BuildingExternalId")
    protected String buildingExternalId;
    @XmlAttribute(name = "DistributionGroupExternalId")
    protected String distributionGroupExternalId;
    // The four expected dates and successionDate are independent attributes. This class does not
    // order them or check them against each other, so any of them may be null or set in any
    // combination.
    @XmlAttribute(name = "ExpectedActivationDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expectedActivationDate;
    @XmlAttribute(name = "ExpectedDeactivationDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expectedDeactivationDate;
    @XmlAttribute(name = "ExpectedSuccessionDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expectedSuccessionDate;
    @XmlAttribute(name = "ExpectedTerminationDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expectedTerminationDate;
    // Unlike CompanyExternalId, this ExternalId is optional. A null value writes no attribute.
    @XmlAttribute(name = "ExternalId")
    protected String externalId;
    @XmlAttribute(name = "ManagerUserExternalId")
    protected String managerUserExternalId;
    @XmlAttribute(name = "PointGroupExternalId")
    protected String pointGroupExternalId;
    @XmlAttribute(name = "Position")
    protected String position;
    @XmlAttribute(name = "SuccessionDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar successionDate;
    @XmlAttribute(name = "NameOnCard")
    protected String nameOnCard;

    /**
     * Gets the value of the deliveryAddress property.
     * 
     * @return
     *     possible object is
     *     {@link DeliveryAddress }
     *     
     */
    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    /**
     * Sets the value of the deliveryAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeliveryAddress }
     *     
     */
    public void setDeliveryAddress(DeliveryAddress value) {
        this.deliveryAddress = value;
    }

    /**
     * Gets the value of the catalogFlag property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the catalogFlag property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCatalogFlag().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CatalogFlag }
     * 
     * 
     */
    public List<CatalogFlag> getCatalogFlag() {
        // The list is created lazily, so an object made by the constructor or by ObjectFactory
        // carries no list until this is called. Every call after the first returns the same
        // ArrayList instance.
        if (catalogFlag == null) {
            catalogFlag = new ArrayList<CatalogFlag>();
        }
        return this.catalogFlag;
    }

    /**
     * Gets the value of the manualPointChange property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the manualPointChange property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getManualPointChange().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ManualPointChange }
     * 
     * 
     */
    public List<ManualPointChange> getManualPointChange() {
        // Same lazy creation as getCatalogFlag. Each list property gets its own list.
        if (manualPointChange == null) {
            manualPointChange = new ArrayList<ManualPointChange>();
        }
        return this.manualPointChange;
    }
    
    /**
     * Adds an item to the live manualPointChange list.
     * 
     * @param newItem
     *     item to add
     *     {@link ManualPointChange }
     * 
     */
    public void addManualPointChange(ManualPointChange newItem) {
        // Adding through the getter makes sure the list exists first. Adding to the field directly
        // would throw NullPointerException on a fresh object. A null newItem is stored as given.
        this.getManualPointChange().add(newItem);
    }

    /**
     * Gets the value of the organizationUnits property.
     * 
     * @return
     *     possible object is
     *     {@link OrganizationUnits }
     *     
     */
    public OrganizationUnits getOrganizationUnits() {
        return organizationUnits;
    }

    /**
     * Sets the value of the organizationUnits property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrganizationUnits }
     *     
     */
    public void setOrganizationUnits(OrganizationUnits value) {
        this.organizationUnits = value;
    }

    /**
     * Gets the value of the employeeOrder property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the employeeOrder property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEmployeeOrder().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EmployeeOrder }
     * 
     * 
     */
    public List<EmployeeOrder> getEmployeeOrder() {
        // Same lazy creation as the other list properties.
        if (employeeOrder == null) {
            employeeOrder = new ArrayList<EmployeeOrder>();
        }
        return this.employeeOrder;
    }

    /**
     * Gets the value of the cardAction property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cardAction property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCardAction().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CardAction }
     * 
     * 
     */
    public List<CardAction> getCardAction() {
        // Same lazy creation as the other list properties.
        if (cardAction == null) {
            cardAction = new ArrayList<CardAction>();
        }
        return this.cardAction;
    }

    /**
     * Gets the value of the companyExternalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompanyExternalId() {
        return companyExternalId;
    }

    /**
     * Sets the value of the companyExternalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompanyExternalId(String value) {
        this.companyExternalId = value;
    }

    /**
     * Gets the value of the enabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the load property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getLoad() {
        return load;
    }

    /**
     * Sets the value of the load property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setLoad(BigDecimal value) {
        this.load = value;
    }

    /**
     * Gets the value of the personNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPersonNumber() {
        return personNumber;
    }

    /**
     * Sets the value of the personNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPersonNumber(String value) {
        this.personNumber = value;
    }

    /**
     * Gets the value of the birthDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getBirthDate() {
        return birthDate;
    }

    /**
     * Sets the value of the birthDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setBirthDate(XMLGregorianCalendar value) {
        this.birthDate = value;
    }

    /**
     * Gets the value of the authorizedPhone property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthorizedPhone() {
        return authorizedPhone;
    }

    /**
     * Sets the value of the authorizedPhone property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthorizedPhone(String value) {
        this.authorizedPhone = value;
    }

    /**
     * Gets the value of the contactEmail property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContactEmail() {
        return contactEmail;
    }

    /**
     * Sets the value of the contactEmail property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContactEmail(String value) {
        this.contactEmail = value;
    }

    /**
     * Gets the value of the departmentExternalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDepartmentExternalId() {
        return departmentExternalId;
    }

    /**
     * Sets the value of the departmentExternalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDepartmentExternalId(String value) {
        this.departmentExternalId = value;
    }

    /**
     * Gets the value of the addedPointsEmailDisabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAddedPointsEmailDisabled() {
        return addedPointsEmailDisabled;
    }

    /**
     * Sets the value of the addedPointsEmailDisabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAddedPointsEmailDisabled(Boolean value) {
        this.addedPointsEmailDisabled = value;
    }

    /**
     * Gets the value of the automaticCardRenewal property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAutomaticCardRenewal() {
        return automaticCardRenewal;
    }

    /**
     * Sets the value of the automaticCardRenewal property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAutomaticCardRenewal(Boolean value) {
        this.automaticCardRenewal = value;
    }

    /**
     * Gets the value of the buildingExternalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBuildingExternalId() {
        return buildingExternalId;
    }

    /**
     * Sets the value of the buildingExternalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBuildingExternalId(String value) {
        this.buildingExternalId = value;
    }

    /**
     * Gets the value of the distributionGroupExternalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDistributionGroupExternalId() {
        return distributionGroupExternalId;
    }

    /**
     * Sets the value of the distributionGroupExternalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDistributionGroupExternalId(String value) {
        this.distributionGroupExternalId = value;
    }

    /**
     * Gets the value of the expectedActivationDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExpectedActivationDate() {
        return expectedActivationDate;
    }

    /**
     * Sets the value of the expectedActivationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExpectedActivationDate(XMLGregorianCalendar value) {
        this.expectedActivationDate = value;
    }

    /**
     * Gets the value of the expectedDeactivationDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExpectedDeactivationDate() {
        return expectedDeactivationDate;
    }

    /**
     * Sets the value of the expectedDeactivationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExpectedDeactivationDate(XMLGregorianCalendar value) {
        this.expectedDeactivationDate = value;
    }

    /**
     * Gets the value of the expectedSuccessionDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExpectedSuccessionDate() {
        return expectedSuccessionDate;
    }

    /**
     * Sets the value of the expectedSuccessionDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExpectedSuccessionDate(XMLGregorianCalendar value) {
        this.expectedSuccessionDate = value;
    }

    /**
     * Gets the value of the expectedTerminationDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExpectedTerminationDate() {
        return expectedTerminationDate;
    }

    /**
     * Sets the value of the expectedTerminationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExpectedTerminationDate(XMLGregorianCalendar value) {
        this.expectedTerminationDate = value;
    }

    /**
     * Gets the value of the externalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * Sets the value of the externalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExternalId(String value) {
        this.externalId = value;
    }

    /**
     * Gets the value of the managerUserExternalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getManagerUserExternalId() {
        return managerUserExternalId;
    }

    /**
     * Sets the value of the managerUserExternalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setManagerUserExternalId(String value) {
        this.managerUserExternalId = value;
    }

    /**
     * Gets the value of the pointGroupExternalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPointGroupExternalId() {
        return pointGroupExternalId;
    }

    /**
     * Sets the value of the pointGroupExternalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPointGroupExternalId(String value) {
        this.pointGroupExternalId = value;
    }

    /**
     * Gets the value of the position property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPosition() {
        return position;
    }

    /**
     * Sets the value of the position property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPosition(String value) {
        this.position = value;
    }

    /**
     * Gets the value of the successionDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getSuccessionDate() {
        return successionDate;
    }

    /**
     * Sets the value of the successionDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setSuccessionDate(XMLGregorianCalendar value) {
        this.successionDate = value;
    }

    /**
     * Gets the value of the nameOnCard property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNameOnCard() {
        return nameOnCard;
    }

    /**
     * Sets the value of the nameOnCard property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNameOnCard(String value) {
        this.nameOnCard = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;choice&gt;
     *         &lt;element name="Clear"&gt;
     *         &lt;/element&gt;
     *         &lt;sequence&gt;
     *           &lt;element name="Remove" maxOccurs="unbounded" minOccurs="0"&gt;
     *             &lt;complexType&gt;
     *               &lt;complexContent&gt;
     *                 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *                   &lt;attribute name="ExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *                 &lt;/restriction&gt;
     *               &lt;/complexContent&gt;
     *             &lt;/complexType&gt;
     *           &lt;/element&gt;
     *           &lt;element name="Add" maxOccurs="unbounded" minOccurs="0"&gt;
     *             &lt;complexType&gt;
     *               &lt;complexContent&gt;
     *                 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *                   &lt;attribute name="ExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *                 &lt;/restriction&gt;
     *               &lt;/complexContent&gt;
     *             &lt;/complexType&gt;
     *           &lt;/element&gt;
     *         &lt;/sequence&gt;
     *       &lt;/choice&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "clear",
        "remove",
        "add"
    })
    public static class OrganizationUnits {

        // The schema allows either one Clear element or a sequence of Remove followed by Add,
        // never both. This class does not check that choice. If a caller sets clear and also fills
        // remove or add, both are written, and the output no longer matches the choice. A null
        // clear writes no Clear element.
        @XmlElement(name = "Clear")
        protected Object clear;
        // propOrder puts every Remove element before every Add element in the output, as the
        // schema sequence requires. This holds regardless of the order in which callers filled the
        // two lists.
        @XmlElement(name = "Remove")
        protected List<OrganizationUnits.Remove> remove;
        @XmlElement(name = "Add")
        protected List<OrganizationUnits.Add> add;

        /**
         * Gets the value of the clear property.
         * 
         * @return
         *     possible object is
         *     {@link Object }
         *     
         */
        public Object getClear() {
            return clear;
        }

        /**
         * Sets the value of the clear property.
         * 
         * @param value
         *     allowed object is
         *     {@link Object }
         *     
         */
        public void setClear(Object value) {
            this.clear = value;
        }

        /**
         * Gets the value of the remove property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the remove property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getRemove().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link OrganizationUnits.Remove }
         * 
         * 
         */
        public List<OrganizationUnits.Remove> getRemove() {
            // Lazy creation as in the outer class. getRemove and getAdd each create and keep their
            // own list.
            if (remove == null) {
                remove = new ArrayList<OrganizationUnits.Remove>();
            }
            return this.remove;
        }
        
        /**
         * Adds an item to the live remove list.
         * 
         * @param newItem
         *     item to add
         *     {@link OrganizationUnits.Remove }
         * 
         */
        public void addRemove(OrganizationUnits.Remove newItem) {
            // Going through the getter makes sure the list exists before the add.
            this.getRemove().add(newItem);
        }

        /**
         * Gets the value of the add property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the add property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAdd().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link OrganizationUnits.Add }
         * 
         * 
         */
        public List<OrganizationUnits.Add> getAdd() {
            if (add == null) {
                add = new ArrayList<OrganizationUnits.Add>();
            }
            return this.add;
        }
        
        /**
         * Adds an item to the live add list.
         * 
         * @param newItem
         *     item to add
         *     {@link OrganizationUnits.Add }
         * 
         */
        public void addAdd(OrganizationUnits.Add newItem) {
            // Going through the getter makes sure the list exists before the add.
            this.getAdd().add(newItem);
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType&gt;
         *   &lt;complexContent&gt;
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
         *       &lt;attribute name="ExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
         *     &lt;/restriction&gt;
         *   &lt;/complexContent&gt;
         * &lt;/complexType&gt;
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Add {

            /**
             * Add holds only a required ExternalId and does not override equals. Two items with
             * the same id are therefore distinct objects, and both are kept in the list and both
             * are written. A null id marshals without the attribute.
             */
            @XmlAttribute(name = "ExternalId", required = true)
            protected String externalId;

            /**
             * Gets the value of the externalId property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getExternalId() {
                return externalId;
            }

            /**
             * Sets the value of the externalId property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setExternalId(String value) {
                this.externalId = value;
            }

        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType&gt;
         *   &lt;complexContent&gt;
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
         *       &lt;attribute name="ExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
         *     &lt;/restriction&gt;
         *   &lt;/complexContent&gt;
         * &lt;/complexType&gt;
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Remove {

            /**
             * Remove mirrors Add, with the same identity-based equality. An id placed in both
             * lists is written in both, with the Remove entry first.
             */
            @XmlAttribute(name = "ExternalId", required = true)
            protected String externalId;

            /**
             * Gets the value of the externalId property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getExternalId() {
                return externalId;
            }

            /**
             * Sets the value of the externalId property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setExternalId(String value) {
                this.externalId = value;
            }

        }

    }

}
