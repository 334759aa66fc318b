/*
 * JAXB registry returning a new, empty CAFREPLY whose code starts at 200.
 */
package cz.tortalin.zw.sodexo.reply;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ObjectFactory() {
    }

    public CAFREPLY createCAFREPLY() {
        return new CAFREPLY();
    }
}
