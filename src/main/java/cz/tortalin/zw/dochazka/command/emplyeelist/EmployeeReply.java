package cz.tortalin.zw.dochazka.command.emplyeelist;

import cz.tortalin.zw.dochazka.command.DochazkaReply;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for replyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="replyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}status"/>
 *         &lt;element ref="{}data"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "replyType", propOrder = {
    "status",
    "data"
})
public class EmployeeReply implements DochazkaReply{

    // This is the text that isStatusSuccessful compares with "OK". propOrder keeps <status> ahead
    // of <data> when marshalling.
    @XmlElement(required = true)
    protected String status;
    // Holds the employee list. It is unmarshalled whatever the status is, and is null if the reply
    // has no <data> element.
    @XmlElement(required = true)
    protected DataType data;

    /**
     * Gets the value of the status property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStatus() {
        // Implements DochazkaReply.getStatus, which drives the success check in the client.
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
        this.status = value;
    }

    /**
     * Gets the value of the data property.
     *
     * @return
     *     possible object is
     *     {@link DataType }
     *
     */
    public DataType getData() {
        return data;
    }

    /**
     * Sets the value of the data property.
     *
     * @param value
     *     allowed object is
     *     {@link DataType }
     *
     */
    public void setData(DataType value) {
        this.data = value;
    }

}
