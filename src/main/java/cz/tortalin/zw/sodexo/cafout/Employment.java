package cz.tortalin.zw.sodexo.cafout;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Employment complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Employment", propOrder = {
        "benefitDetail",
        "accountItem"
})
public class Employment {

    // Element order is fixed by propOrder: every BenefitDetail is written before the first
    // AccountItem, whatever order the lists were filled in.
    @XmlElement(name = "BenefitDetail")
    protected List<BenefitDetail> benefitDetail;
    @XmlElement(name = "AccountItem")
    protected List<AccountItem> accountItem;
    // CompanyExternalId and PersonNumber are Strings, so leading zeros and non-digit characters
    // are kept as read.
    @XmlAttribute(name = "CompanyExternalId", required = true)
    protected String companyExternalId;
    @XmlAttribute(name = "PersonNumber", required = true)
    protected String personNumber;
    // The four totals are independent attributes. Nothing here checks that Balances, Spendings,
    // Cancelations and Expirations agree with each other or with the BenefitDetail and AccountItem
    // children. BigInteger means no overflow on large values.
    @XmlAttribute(name = "Balances", required = true)
    protected BigInteger balances;
    @XmlAttribute(name = "Spendings", required = true)
    protected BigInteger spendings;
    @XmlAttribute(name = "Cancelations", required = true)
    protected BigInteger cancelations;
    @XmlAttribute(name = "Expirations", required = true)
    protected BigInteger expirations;

    /**
     * Gets the value of the benefitDetail property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the benefitDetail property.
     * <p/>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBenefitDetail().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BenefitDetail }
     */
    public List<BenefitDetail> getBenefitDetail() {
        // Lazily created live list. There is no setter, so callers add to this list instead of
        // replacing it.
        if (benefitDetail == null) {
            benefitDetail = new ArrayList<BenefitDetail>();
        }
        return this.benefitDetail;
    }

    /**
     * Gets the value of the accountItem property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the accountItem property.
     * <p/>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAccountItem().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AccountItem }
     */
    public List<AccountItem> getAccountItem() {
        // Same lazy creation. Edits made through the returned list are what gets written out.
        if (accountItem == null) {
            accountItem = new ArrayList<AccountItem>();
        }
        return this.accountItem;
    }

    /**
     * Gets the value of the companyExternalId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCompanyExternalId() {
        return companyExternalId;
    }

    /**
     * Sets the value of the companyExternalId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCompanyExternalId(String value) {
        this.companyExternalId = value;
    }

    /**
     * Gets the value of the personNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPersonNumber() {
        return personNumber;
    }

    /**
     * Sets the value of the personNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPersonNumber(String value) {
        this.personNumber = value;
    }

    /**
     * Gets the value of the balances property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getBalances() {
        return balances;
    }

    /**
     * Sets the value of the balances property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setBalances(BigInteger value) {
        this.balances = value;
    }

    /**
     * Gets the value of the spendings property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getSpendings() {
        return spendings;
    }

    /**
     * Sets the value of the spendings property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setSpendings(BigInteger value) {
        this.spendings = value;
    }

    /**
     * Gets the value of the cancelations property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getCancelations() {
        return cancelations;
    }

    /**
     * Sets the value of the cancelations property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setCancelations(BigInteger value) {
        this.cancelations = value;
    }

    /**
     * Gets the value of the expirations property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getExpirations() {
        return expirations;
    }

    /**
     * Sets the value of the expirations property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setExpirations(BigInteger value) {
        this.expirations = value;
    }

}
