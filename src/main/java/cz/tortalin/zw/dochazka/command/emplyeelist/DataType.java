package cz.tortalin.zw.dochazka.command.emplyeelist;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for dataType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="dataType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}employees"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataType", propOrder = {
    "employees"
})
@XmlRootElement(name = "data")
public class DataType {

    // Maps the single <employees> child of the <data> root. The required flag marks the schema and
    // is not checked when unmarshalling, so a missing element leaves this field null.
    @XmlElement(required = true)
    protected EmployeesType employees;

    /**
     * Gets the value of the employees property.
     *
     * @return
     *     possible object is
     *     {@link EmployeesType }
     *
     */
    public EmployeesType getEmployees() {
        // This can be null when the reply carried no <employees> element.
        return employees;
    }

    /**
     * Sets the value of the employees property.
     *
     * @param value
     *     allowed object is
     *     {@link EmployeesType }
     *
     */
    public void setEmployees(EmployeesType value) {
        this.employees = value;
    }

}
