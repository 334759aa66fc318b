package cz.tortalin.zw.sodexo.cafreq;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Company complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Company")
public class Company {

    /**
     * Only a required CompanyExternalId, kept as text so leading zeros are preserved. A null value
     * is left out when written.
     */
    @XmlAttribute(name = "CompanyExternalId", required = true)
    protected String companyExternalId;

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

}
