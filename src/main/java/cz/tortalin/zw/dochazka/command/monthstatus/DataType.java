package cz.tortalin.zw.dochazka.command.monthstatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for dataType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="dataType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="monthstatus" type="{}monthstatusType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataType", propOrder = {
    "monthstatus"
})
public class DataType {

    // Null when the monthstatus element is absent. This DataType shares its simple name with the
    // monthresult one, so imports must pick the right package.
    @XmlElement(required = true)
    protected MonthstatusType monthstatus;

    /**
     * Gets the value of the monthstatus property.
     *
     * @return possible object is {@link MonthstatusType }
     *
     */
    public MonthstatusType getMonthstatus() {
        return monthstatus;
    }

    /**
     * Sets the value of the monthstatus property.
     *
     * @param value allowed object is {@link MonthstatusType }
     *
     */
    public void setMonthstatus(MonthstatusType value) {
        this.monthstatus = value;
    }

}
