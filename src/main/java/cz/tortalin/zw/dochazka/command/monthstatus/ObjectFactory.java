package cz.tortalin.zw.dochazka.command.monthstatus;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the cz.tortalin.zw.dochazka.command.monthstatus
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Same QName as the monthresult factory. The packages given to the JAXBContext decide which
   * reply class a reply root becomes.
   */
  private final static QName _Reply_QNAME = new QName("", "reply");

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package:
   * cz.tortalin.zw.dochazka.command.monthstatus
   *
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link MonthStatusReplyType }
   *
   */
  public MonthStatusReplyType createReplyType() {
    // The returned object has no root annotation and needs createReply to be marshalled as a
    // document root.
    return new MonthStatusReplyType();
  }

  /**
   * Create an instance of {@link DataType }
   *
   */
  public DataType createDataType() {
    return new DataType();
  }

  /**
   * Create an instance of {@link MonthstatusType }
   *
   */
  public MonthstatusType createMonthstatusType() {
    return new MonthstatusType();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link MonthStatusReplyType
   * }{@code >}}
   *
   */
  @XmlElementDecl(namespace = "", name = "reply")
  public JAXBElement<MonthStatusReplyType> createReply(MonthStatusReplyType value) {
    // Wraps the value as the global reply element; a null scope marks it as global.
    return new JAXBElement<>(_Reply_QNAME, MonthStatusReplyType.class, null, value);
  }

}
