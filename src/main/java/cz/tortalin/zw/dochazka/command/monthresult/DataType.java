package cz.tortalin.zw.dochazka.command.monthresult;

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
 *         &lt;element name="monthresults" type="{}monthresultsType"/>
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
    "monthresults"
})
public class DataType {
    
    // required = true mirrors the schema's mandatory monthresults element, but unmarshalling does
    // not enforce it, so the field stays null when the element is missing.
    @XmlElement(required = true)
    protected MonthResultsType monthresults;
    
    /**
     * Gets the value of the monthresults property.
     *
     * @return possible object is {@link MonthResultsType }
     *
     */
    public MonthResultsType getMonthResults() {
        // Field access is used, so the XML element name comes from the field, and this getter's
        // spelling has no effect on binding.
        return monthresults;
    }
    
    /**
     * Sets the value of the monthresults property.
     *
     * @param value allowed object is {@link MonthResultsType }
     *
     */
    public void setMonthresults(MonthResultsType value) {
        this.monthresults = value;
    }
    
}
