package cz.tortalin.zw.sodexo.cafreq;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for Logs complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Logs", propOrder = {
        "log"
})
public class Logs {

    // Log children are the only child content. The two optional period attributes are written in
    // xsd:dateTime form when set and left out when null.
    @XmlElement(name = "Log")
    protected List<Log> log;
    // No check keeps PeriodFrom before PeriodTo. These fields are separate from the Filter fields
    // of the same names.
    @XmlAttribute(name = "PeriodFrom")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar periodFrom;
    @XmlAttribute(name = "PeriodTo")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar periodTo;

    /**
     * Gets the value of the log property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the log property.
     * <p/>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLog().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Log }
     */
    public List<Log> getLog() {
        // Lazily created, so absent Log elements read as an empty list, never null.
        if (log == null) {
            log = new ArrayList<Log>();
        }
        return this.log;
    }

    /**
     * Gets the value of the periodFrom property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getPeriodFrom() {
        return periodFrom;
    }

    /**
     * Sets the value of the periodFrom property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setPeriodFrom(XMLGregorianCalendar value) {
        this.periodFrom = value;
    }

    /**
     * Gets the value of the periodTo property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getPeriodTo() {
        return periodTo;
    }

    /**
     * Sets the value of the periodTo property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setPeriodTo(XMLGregorianCalendar value) {
        this.periodTo = value;
    }

}
