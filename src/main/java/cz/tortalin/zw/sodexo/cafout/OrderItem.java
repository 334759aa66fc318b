package cz.tortalin.zw.sodexo.cafout;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OrderItem complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderItem")
public class OrderItem {

    /**
     * Both attributes are required, and the type has no child elements.
     */
    @XmlAttribute(name = "Points", required = true)
    protected BigInteger points;
    /**
     * BigDecimal keeps the scale from the input, so 21.0 and 21.00 are unequal under equals. Use
     * compareTo when comparing VAT values.
     */
    @XmlAttribute(name = "VAT", required = true)
    protected BigDecimal vat;

    /**
     * Gets the value of the points property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getPoints() {
        return points;
    }

    /**
     * Sets the value of the points property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setPoints(BigInteger value) {
        this.points = value;
    }

    /**
     * Gets the value of the vat property.
     *
     * @return possible object is
     * {@link BigDecimal }
     */
    public BigDecimal getVAT() {
        return vat;
    }

    /**
     * Sets the value of the vat property.
     *
     * @param value allowed object is
     *              {@link BigDecimal }
     */
    public void setVAT(BigDecimal value) {
        this.vat = value;
    }

}
