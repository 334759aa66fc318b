package cz.tortalin.zw.sodexo.cafreq;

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
     * Same shape as Benefit but a separate type, used in the Include list. This is not the
     * response-side BenefitDetail that carries spending totals.
     */
    @XmlAttribute(name = "BenefitId", required = true)
    protected BigInteger benefitId;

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

}
