/*
 * JAXB root element CAF_RES: a batch of LogItem entries with the caller, a timestamp and the batch
 * position as attributes. Field access means JAXB reads and writes the fields directly rather than
 * through the accessors.
 */
package cz.tortalin.zw.sodexo.cafres;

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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "logItem"
})
@XmlRootElement(name = "CAF_RES")
public class CAFRES {

    // Has no setter; items are added through the list returned by getLogItem.
    @XmlElement(name = "LogItem", required = true)
    protected List<LogItem> logItem;
    @XmlAttribute(name = "CallerId", required = true)
    protected String callerId;
    @XmlAttribute(name = "TimeStamp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timeStamp;
    // BatchOrder and BatchTotal are unbounded integers; nothing here checks that the order stays
    // within the total.
    @XmlAttribute(name = "BatchOrder", required = true)
    protected BigInteger batchOrder;
    @XmlAttribute(name = "BatchTotal", required = true)
    protected BigInteger batchTotal;

    // Creates an empty list on first call, so it never returns null; changes to the returned list
    // change this object.
    public List<LogItem> getLogItem() {
        if (logItem == null) {
            logItem = new ArrayList<LogItem>();
        }
        return this.logItem;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String value) {
        this.callerId = value;
    }

    public XMLGregorianCalendar getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(XMLGregorianCalendar value) {
        this.timeStamp = value;
    }

    public BigInteger getBatchOrder() {
        return batchOrder;
    }

    public void setBatchOrder(BigInteger value) {
        this.batchOrder = value;
    }

    public BigInteger getBatchTotal() {
        return batchTotal;
    }

    public void setBatchTotal(BigInteger value) {
        this.batchTotal = value;
    }

    // Shows only the caller and timestamp; items and batch numbers are left out.
    @Override
    public String toString() {
        return "CAFRES{" +
                "callerId='" + callerId + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
