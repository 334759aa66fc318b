package cz.tortalin.zw.sodexo.cafout;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "employee"
})
@XmlRootElement(name = "CAF_OUT")
public class CAFOUT {

    // Root element CAF_OUT. Its only child content is the Employee elements, written in list
    // order.
    @XmlElement(name = "Employee")
    protected List<Employee> employee;
    @XmlAttribute(name = "CallerId", required = true)
    protected String callerId;
    // The dateTime schema type writes the calendar in xsd:dateTime form. A calendar with no
    // timezone set is written without an offset.
    @XmlAttribute(name = "TimeStamp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timeStamp;
    // Nothing here relates BatchOrder to BatchTotal. Keeping the two consistent is up to the
    // caller.
    @XmlAttribute(name = "BatchOrder", required = true)
    protected BigInteger batchOrder;
    @XmlAttribute(name = "BatchTotal", required = true)
    protected BigInteger batchTotal;

    /**
     * Gets the value of the employee property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the employee property.
     * <p/>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEmployee().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Employee }
     */
    public List<Employee> getEmployee() {
        // Lazily created so callers can add employees without a null check. An empty list writes
        // no Employee elements.
        if (employee == null) {
            employee = new ArrayList<Employee>();
        }
        return this.employee;
    }

    /**
     * Gets the value of the callerId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCallerId() {
        return callerId;
    }

    /**
     * Sets the value of the callerId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCallerId(String value) {
        this.callerId = value;
    }

    /**
     * Gets the value of the timeStamp property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets the value of the timeStamp property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setTimeStamp(XMLGregorianCalendar value) {
        this.timeStamp = value;
    }

    /**
     * Gets the value of the batchOrder property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getBatchOrder() {
        return batchOrder;
    }

    /**
     * Sets the value of the batchOrder property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setBatchOrder(BigInteger value) {
        this.batchOrder = value;
    }

    /**
     * Gets the value of the batchTotal property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getBatchTotal() {
        return batchTotal;
    }

    /**
     * Sets the value of the batchTotal property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setBatchTotal(BigInteger value) {
        this.batchTotal = value;
    }

    // Only callerId and timeStamp are printed, so the output stays short however many employees
    // the batch holds. A null field prints as "null".
    @Override
    public String toString() {
        return "CAFOUT{" +
                "callerId='" + callerId + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
