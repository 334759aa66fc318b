package cz.tortalin.zw.dochazka.command.monthresult;

import cz.tortalin.zw.dochazka.command.DochazkaReply;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for replyType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="replyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="status" type="{}statusType"/>
 *         &lt;element name="data" type="{}dataType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "replyType", propOrder = {
    "status",
    "data"
})
@XmlRootElement(name = "reply")
public class MonthResultReply implements DochazkaReply {

  // propOrder writes status before data. With field access the element names come from the field
  // names, so renaming a field changes the XML.
  @XmlElement(required = true)
  protected String status;
  // Stays null when the reply carries no data element, because required is not checked on
  // unmarshalling.
  @XmlElement(required = true)
  protected DataType data;

  /**
   * Gets the value of the status property.
   *
   * @return possible object is {@link String }
   *
   */
  @Override
  public String getStatus() {
    // Kept as a plain String; this class does not check which status values are allowed.
    return status;
  }

  /**
   * Sets the value of the status property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setStatus(String value) {
    this.status = value;
  }

  /**
   * Gets the value of the data property.
   *
   * @return possible object is {@link DataType }
   *
   */
  public DataType getData() {
    return data;
  }

  /**
   * Sets the value of the data property.
   *
   * @param value allowed object is {@link DataType }
   *
   */
  public void setData(DataType value) {
    this.data = value;
  }

}
