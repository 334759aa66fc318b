package cz.tortalin.zw.sodexo.cafreq;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Detail complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Detail")
public class Detail {

}
