package cz.tortalin.zw.sodexo.cafin;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element CAF_IN. Company elements are written before Employee elements. CompanyGroupId,
 * CallerId, BatchOrder and BatchTotal are required attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "companies",
    "employees"
})
@XmlRootElement(name = "CAF_IN")
public class CAFIN {

    @XmlElement(name = "Company")
    protected List<Company> companies;
    @XmlElement(name = "Employee")
    protected List<EmployeeContainer> employees;
    @XmlAttribute(name = "CompanyGroupId", required = true)
    protected BigInteger companyGroupId;
    // Nothing in this class keeps NumRows in step with the sizes of the two lists; it is whatever
    // was last set.
    @XmlAttribute(name = "NumRows")
    protected BigInteger numRows;
    // Held as text, even though the repository generates caller ids as BigInteger.
    @XmlAttribute(name = "CallerId", required = true)
    protected String callerId;
    @XmlAttribute(name = "BatchOrder", required = true)
    protected BigInteger batchOrder;
    @XmlAttribute(name = "BatchTotal", required = true)
    protected BigInteger batchTotal;
    @XmlAttribute(name = "ResponseUrl")
    protected String responseUrl;
    @XmlAttribute(name = "ResponseProtocolType")
    protected String responseProtocolType;
    @XmlAttribute(name = "ResponseProtocolData")
    protected String responseProtocolData;

    /**
     * Gets the list of {@link Company} entries.
     *
     * <p>This has to be not-null value</p>
     *
     * @return the list of companies
     */
    public List<Company> getCompanies() {
        // Creates the list on first access, so this never returns null. The returned list is live,
        // and changes to it are marshalled.
        if (companies == null) {
            companies = new ArrayList<>();
        }
        return companies;
    }

    /**
     * Gets the list of {@link EmployeeContainer} entries.
     *
     * <p>This has to be not-null value</p>
     *
     * @return the list of employees
     */
    public List<EmployeeContainer> getEmployees() {
        if (employees == null) {
            employees = new ArrayList<>();
        }
        return employees;
    }

    /**
     * Gets the value of the companyGroupId property.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getCompanyGroupId() {
        return companyGroupId;
    }

    /**
     * Sets the value of the companyGroupId property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setCompanyGroupId(BigInteger value) {
        this.companyGroupId = value;
    }

    /**
     * Gets the value of the numRows property.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getNumRows() {
        return numRows;
    }

    /**
     * Sets the value of the numRows property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setNumRows(BigInteger value) {
        this.numRows = value;
    }

    /**
     * Gets the value of the callerId property.
     *
     * @return possible object is {@link String }
     */
    public String getCallerId() {
        return callerId;
    }

    /**
     * Sets the value of the callerId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCallerId(String value) {
        this.callerId = value;
    }

    /**
     * Gets the value of the batchOrder property.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getBatchOrder() {
        return batchOrder;
    }

    /**
     * Sets the value of the batchOrder property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setBatchOrder(BigInteger value) {
        this.batchOrder = value;
    }

    /**
     * Gets the value of the batchTotal property.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getBatchTotal() {
        return batchTotal;
    }

    /**
     * Sets the value of the batchTotal property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setBatchTotal(BigInteger value) {
        this.batchTotal = value;
    }

    /**
     * Gets the value of the responseUrl property.
     *
     * @return possible object is {@link String }
     */
    public String getResponseUrl() {
        return responseUrl;
    }

    /**
     * Sets the value of the responseUrl property.
     *
     * @param value allowed object is {@link String }
     */
    public void setResponseUrl(String value) {
        this.responseUrl = value;
    }

    /**
     * Gets the value of the responseProtocolType property.
     *
     * @return possible object is {@link String }
     */
    public String getResponseProtocolType() {
        return responseProtocolType;
    }

    /**
     * Sets the value of the responseProtocolType property.
     *
     * @param value allowed object is {@link String }
     */
    public void setResponseProtocolType(String value) {
        this.responseProtocolType = value;
    }

    /**
     * Gets the value of the responseProtocolData property.
     *
     * @return possible object is {@link String }
     */
    public String getResponseProtocolData() {
        return responseProtocolData;
    }

    /**
     * Sets the value of the responseProtocolData property.
     *
     * @param value allowed object is {@link String }
     */
    public void setResponseProtocolData(String value) {
        this.responseProtocolData = value;
    }

    // The single-element list is copied into an ArrayList because Arrays.asList has a fixed size,
    // and later adds would throw on it.
    public void addCompany (Company company) {
        if (this.companies == null) {
            setCompanies(new ArrayList<Company>(Arrays.asList(company)));
        } else {
            this.companies.add(company);
        }
    }

    // Stores the given list as it is, without copying. Passing null lets the getter create a fresh
    // list. Passing an unmodifiable list makes later addCompany calls throw.
    public void setCompanies(List<Company> companies) {
        this.companies = companies;
    }

    // Same pattern as addCompany: the ArrayList copy keeps the list growable.
    public void addEmployee (EmployeeContainer employee) {
        if (this.employees == null) {
            setEmployees(new ArrayList<EmployeeContainer>(Arrays.asList(employee)));
        } else {
            this.employees.add(employee);
        }
    }

    // Stores the list without copying; the same rules as setCompanies apply.
    public void setEmployees(List<EmployeeContainer> employees) {
        this.employees = employees;
    }

}
