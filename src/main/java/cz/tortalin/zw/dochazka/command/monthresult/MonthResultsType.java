package cz.tortalin.zw.dochazka.command.monthresult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for monthresultsType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="monthresultsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="monthresult" type="{}monthresultType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "monthresultsType", propOrder = {
    "monthresult"
})
public class MonthResultsType {

  // There is no setter. The list is filled by unmarshalling or created on the first getMonthResult
  // call.
  @XmlElement(required = true)
  protected List<MonthResultType> monthresult;

  /**
   * Gets the value of the monthresult property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the monthresult property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getMonthResult().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link MonthResultType }
   *
   *
   */
  public List<MonthResultType> getMonthResult() {
    // Lazy creation means callers never get null. A reply without monthresult elements yields an
    // empty list.
    if (monthresult == null) {
      monthresult = new ArrayList<>();
    }
    // This is the live list, so additions and removals change this object directly.
    return this.monthresult;
  }

}
