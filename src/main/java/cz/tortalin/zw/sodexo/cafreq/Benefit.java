package cz.tortalin.zw.sodexo.cafreq;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Benefit complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Benefit")
public class Benefit {

    /**
     * Holds only a required BenefitId attribute. The field stays null until set, and a null id is
     * left out when written.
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
