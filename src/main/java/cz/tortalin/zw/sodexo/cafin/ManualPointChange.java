package cz.tortalin.zw.sodexo.cafin;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ManualPointChange complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ManualPointChange"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="Points" type="{http://www.w3.org/2001/XMLSchema}long" /&gt;
 *       &lt;attribute name="ExpirationDate" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *       &lt;attribute name="PointBagTypeExternalId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EffectiveDate" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *       &lt;attribute name="Reason" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Note" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Erase" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManualPointChange")
public class ManualPointChange {

    /**
     * Points maps to xs:long but is held as BigInteger. A value outside the long range, such as
     * 2^63 = 9223372036854775808, is therefore accepted here and only fails when a schema checks
     * it. longValueExact reads values inside the range and throws on anything larger. Every
     * attribute of this type is optional, so a fresh instance writes an element with no attributes
     * at all.
     */
    @XmlAttribute(name = "Points")
    protected BigInteger points;

    /**
     * The expiration and effective dates are separate xs:date attributes, written without a time
     * of day. This class does not relate either one to the other or to the points value.
     */
    @XmlAttribute(name = "ExpirationDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expirationDate;

    @XmlAttribute(name = "PointBagTypeExternalId")
    protected String pointBagTypeExternalId;

    @XmlAttribute(name = "EffectiveDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar effectiveDate;

    @XmlAttribute(name = "Reason")
    protected String reason;

    @XmlAttribute(name = "Note")
    protected String note;

    /**
     * Erase is a nullable Boolean, so isErase can return null. Null omits the attribute, which is
     * not the same as writing false.
     */
    @XmlAttribute(name = "Erase")
    protected Boolean erase;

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
     * Gets the value of the expirationDate property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the value of the expirationDate property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setExpirationDate(XMLGregorianCalendar value) {
        this.expirationDate = value;
    }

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
     * Gets the value of the effectiveDate property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Sets the value of the effectiveDate property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setEffectiveDate(XMLGregorianCalendar value) {
        this.effectiveDate = value;
    }

    /**
     * Gets the value of the reason property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets the value of the reason property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setReason(String value) {
        this.reason = value;
    }

    /**
     * Gets the value of the note property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNote() {
        return note;
    }

    /**
     * Sets the value of the note property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNote(String value) {
        this.note = value;
    }

    /**
     * Gets the value of the erase property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isErase() {
        return erase;
    }

    /**
     * Sets the value of the erase property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setErase(Boolean value) {
        this.erase = value;
    }

}
