/*
 * JAXB binding for a failed reply of the attendance system. With field access the status and data
 * fields map to the status and data elements, in that order. Implementing DochazkaReply lets code
 * that holds any reply read its status without knowing the concrete type.
 */
package cz.tortalin.zw.dochazka.command.emplyeelist;

import cz.tortalin.zw.dochazka.command.DochazkaReply;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for errorReplyType complex type: a failed reply of the attendance system, whose
 * data element holds the error text.
 *
 * <pre>
 * &lt;complexType name="errorReplyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="status" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="data" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "errorReplyType", propOrder = {
    "status",
    "data"
})
public class ErrorReply implements DochazkaReply {

    // Like EmployeeReply there is no @XmlRootElement: the <reply> root is read by type, and a
    // distinct type name keeps it apart from EmployeeReply's replyType in this package.
    @XmlElement(required = true)
    protected String status;
    // required = true describes the element for the schema; without schema validation,
    // unmarshalling a reply that lacks the element leaves this field null.
    @XmlElement(required = true)
    protected String data;

    /**
     * Gets the value of the status property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    @Override
    public String getStatus() {
        // Implements the DochazkaReply getter, so code that holds only a DochazkaReply can read
        // the status.
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStatus(String value) {
        // With field access JAXB sets the field directly and does not call this setter; it serves
        // code that builds a reply by hand.
        this.status = value;
    }

    /**
     * Gets the error text.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getData() {
        return data;
    }

    /**
     * Sets the value of the data property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setData(String value) {
        // Like setStatus, this setter is bypassed by JAXB field access.
        this.data = value;
    }

}
