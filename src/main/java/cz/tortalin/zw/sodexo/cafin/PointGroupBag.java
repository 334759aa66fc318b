package cz.tortalin.zw.sodexo.cafin;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Assignment of points from the PointBagType on the CAFIN entity level.
 *
 * <p>Java class for PointGroupBag complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="PointGroupBag"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="PointBagTypeExternalId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Points" use="required" type="{http://www.w3.org/2001/XMLSchema}long" /&gt;
 *       &lt;attribute name="PointsExpirationDate" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *       &lt;attribute name="ExpirationAfterYears" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *       &lt;attribute name="ExpirationAfterMonths" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *       &lt;attribute name="ExpirationAfterDays" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointGroupBag")
public class PointGroupBag {

    /**
     * PointBagTypeExternalId and Points are both required by the schema, but neither is checked
     * here, and a null one writes no attribute. The type id is a plain string, not a reference to
     * a PointBagType object. Nothing in this class checks that a type with that id exists.
     */
    @XmlAttribute(name = "PointBagTypeExternalId", required = true)
    protected String pointBagTypeExternalId;

    /**
     * Points is xs:long held as BigInteger. A value past 9223372036854775807 fits here but lies
     * outside the schema range. Use longValueExact to read values that must fit in a long.
     */
    @XmlAttribute(name = "Points", required = true)
    protected BigInteger points;

    /**
     * PointsExpirationDate and the three ExpirationAfter values are independent attributes. This
     * class neither requires one of them nor combines them, so any mix may be written, including
     * none.
     */
    @XmlAttribute(name = "PointsExpirationDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar pointsExpirationDate;

    /**
     * xs:integer is unbounded, which is why BigInteger is used. The type itself allows negative
     * values and zero.
     */
    @XmlAttribute(name = "ExpirationAfterYears")
    protected BigInteger expirationAfterYears;

    @XmlAttribute(name = "ExpirationAfterMonths")
    protected BigInteger expirationAfterMonths;

    @XmlAttribute(name = "ExpirationAfterDays")
    protected BigInteger expirationAfterDays;

    /**
     * Gets the value of the pointBagTypeExternalId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPointBagTypeExternalId() {
        return pointBagTypeExternalId;
    }

    /**
     * Sets the value of the pointBagTypeExternalId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPointBagTypeExternalId(String value) {
        this.pointBagTypeExternalId = value;
    }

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
     * Gets the value of the pointsExpirationDate property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getPointsExpirationDate() {
        return pointsExpirationDate;
    }

    /**
     * Sets the value of the pointsExpirationDate property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setPointsExpirationDate(XMLGregorianCalendar value) {
        this.pointsExpirationDate = value;
    }

    /**
     * Gets the value of the expirationAfterYears property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getExpirationAfterYears() {
        return expirationAfterYears;
    }

    /**
     * Sets the value of the expirationAfterYears property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setExpirationAfterYears(BigInteger value) {
        this.expirationAfterYears = value;
    }

    /**
     * Gets the value of the expirationAfterMonths property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getExpirationAfterMonths() {
        return expirationAfterMonths;
    }

    /**
     * Sets the value of the expirationAfterMonths property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setExpirationAfterMonths(BigInteger value) {
        this.expirationAfterMonths = value;
    }

    /**
     * Gets the value of the expirationAfterDays property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getExpirationAfterDays() {
        return expirationAfterDays;
    }

    /**
     * Sets the value of the expirationAfterDays property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setExpirationAfterDays(BigInteger value) {
        this.expirationAfterDays = value;
    }

}
