package cz.tortalin.zw.sodexo.cafin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * BenefitId and Number are primitive ints, so they read 0 when unset and are always written. The
 * wrapper-typed attributes are left out of the XML when null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmployeeOrder")
public class EmployeeOrder {

    @XmlAttribute(name = "BenefitId", required = true)
    protected int benefitId;
    @XmlAttribute(name = "Number", required = true)
    protected int number;
    /**
     * A null value means the EmployeePrice attribute is absent, which is different from a price of
     * 0.
     */
    @XmlAttribute(name = "EmployeePrice")
    protected Integer employeePrice;
    /**
     * Boolean, not boolean: null omits the attribute, so the getter can return null rather than
     * false.
     */
    @XmlAttribute(name = "PaidByEmployee")
    protected Boolean paidByEmployee;
    @XmlAttribute(name = "Note")
    protected String note;
    /**
     * Like PaidByEmployee, a null value leaves the attribute out entirely.
     */
    @XmlAttribute(name = "CardHomeDelivery")
    protected Boolean cardHomeDelivery;

    /**
     * Gets the value of the benefitId property.
     *
     */
    public int getBenefitId() {
        return benefitId;
    }

    /**
     * Sets the value of the benefitId property.
     *
     */
    public void setBenefitId(int value) {
        this.benefitId = value;
    }

    /**
     * Gets the value of the number property.
     *
     */
    public int getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     *
     */
    public void setNumber(int value) {
        this.number = value;
    }

    /**
     * Gets the value of the employeePrice property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getEmployeePrice() {
        return employeePrice;
    }

    /**
     * Sets the value of the employeePrice property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setEmployeePrice(Integer value) {
        this.employeePrice = value;
    }

    /**
     * Gets the value of the paidByEmployee property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isPaidByEmployee() {
        return paidByEmployee;
    }

    /**
     * Sets the value of the paidByEmployee property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setPaidByEmployee(Boolean value) {
        this.paidByEmployee = value;
    }

    /**
     * Gets the value of the note property.
     *
     * @return possible object is {@link String }
     */
    public String getNote() {
        return note;
    }

    /**
     * Sets the value of the note property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNote(String value) {
        this.note = value;
    }

    /**
     * Gets the value of the cardHomeDelivery property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isCardHomeDelivery() {
        return cardHomeDelivery;
    }

    /**
     * Sets the value of the cardHomeDelivery property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setCardHomeDelivery(Boolean value) {
        this.cardHomeDelivery = value;
    }

}
