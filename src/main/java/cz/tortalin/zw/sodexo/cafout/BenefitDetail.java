package cz.tortalin.zw.sodexo.cafout;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BenefitDetail complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BenefitDetail")
public class BenefitDetail {

    /**
     * Three required integer attributes and no child elements. Each stays null until set or read,
     * and a null field is left out when written. This class shares its simple name with
     * BenefitDetail in the request package, so the import decides which type is meant.
     */
    @XmlAttribute(name = "BenefitId", required = true)
    protected BigInteger benefitId;
    @XmlAttribute(name = "Spendings", required = true)
    protected BigInteger spendings;
    @XmlAttribute(name = "Cancelations", required = true)
    protected BigInteger cancelations;

    /**
     * Gets the value of the benefitId property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getBenefitId() {
        return benefitId;
    }

    /**
     * Sets the value of the benefitId property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setBenefitId(BigInteger value) {
        this.benefitId = value;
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

}
