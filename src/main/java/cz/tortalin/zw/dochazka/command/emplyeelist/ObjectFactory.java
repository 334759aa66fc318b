package cz.tortalin.zw.dochazka.command.emplyeelist;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the cz.tortalin.zw.dochazka.command.emplyeelist package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Uses the empty namespace, so <reply> is unqualified, matching the {} references in the
     * schema fragments.
     */
    private final static QName _Reply_QNAME = new QName("", "reply");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: cz.tortalin.zw.dochazka.command.emplyeelist
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link EmployeeReply }
     *
     */
    public EmployeeReply createReplyType() {
        // Named after the schema type replyType, but it returns EmployeeReply.
        return new EmployeeReply();
    }

    /**
     * Create an instance of {@link EmployeeType }
     *
     */
    public EmployeeType createEmployeeType() {
        return new EmployeeType();
    }

    /**
     * Create an instance of {@link DataType }
     *
     */
    public DataType createDataType() {
        return new DataType();
    }

    /**
     * Create an instance of {@link EmployeesType }
     *
     */
    public EmployeesType createEmployeesType() {
        return new EmployeesType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link EmployeeReply }{@code >}
     *
     */
    @XmlElementDecl(namespace = "", name = "reply")
    public JAXBElement<EmployeeReply> createReply(EmployeeReply value) {
        // EmployeeReply carries no @XmlRootElement, so this wraps it as the global root element
        // <reply>. A null scope marks a top-level declaration rather than one local to a type.
        return new JAXBElement<EmployeeReply>(_Reply_QNAME, EmployeeReply.class, null, value);
    }

}
