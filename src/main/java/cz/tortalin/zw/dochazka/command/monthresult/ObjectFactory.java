package cz.tortalin.zw.dochazka.command.monthresult;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the cz.tortalin.zw.dochazka.command.monthresult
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
   * The empty namespace URI matches the unqualified reply root element of the schema.
   */
  private final static QName _Reply_QNAME = new QName("", "reply");

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package:
   * cz.tortalin.zw.dochazka.command.monthresult
   *
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link MonthResultReply }
   *
   */
  public MonthResultReply createReplyType() {
    // MonthResultReply also carries @XmlRootElement, so it can be marshalled directly without the
    // createReply wrapper.
    return new MonthResultReply();
  }

  /**
   * Create an instance of {@link MonthResultType }
   *
   */
  public MonthResultType createMonthresultType() {
    return new MonthResultType();
  }

  /**
   * Create an instance of {@link DataType }
   *
   */
  public DataType createDataType() {
    return new DataType();
  }

  /**
   * Create an instance of {@link MonthResultsType }
   *
   */
  public MonthResultsType createMonthresultsType() {
    return new MonthResultsType();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link MonthResultReply
   * }{@code >}}
   *
   */
  @XmlElementDecl(namespace = "", name = "reply")
  public JAXBElement<MonthResultReply> createReply(MonthResultReply value) {
    // Wraps the value as the global reply element; a null scope marks it as global rather than
    // local to a type.
    return new JAXBElement<>(_Reply_QNAME, MonthResultReply.class, null, value);
  }

}
