package cz.tortalin.zw.dochazka.command.monthstatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for monthstatusType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="monthstatusType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="mesic" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *         &lt;element name="rok" type="{http://www.w3.org/2001/XMLSchema}short"/>
 *         &lt;element name="uzavreno" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="archiv" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="mzdy" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "monthstatusType", propOrder = {
  "mesic",
  "rok",
  "uzavreno",
  "archiv",
  "mzdy"
})
public class MonthstatusType {

  // A byte holds -128..127 and a short holds up to 32767, which bounds the month and year values
  // stored here.
  protected byte mesic;
  protected short rok;
  // The flags are stored as bytes. The is-accessors treat only the value 1 as set, so 0, 2 or any
  // other value reads as false.
  protected byte uzavreno;
  protected byte archiv;
  protected byte mzdy;

  /**
   * Gets the value of the mesic property.
   *
   */
  public byte getMesic() {
    return mesic;
  }

  /**
   * Sets the value of the mesic property.
   *
   */
  public void setMesic(byte value) {
    this.mesic = value;
  }

  /**
   * Gets the value of the rok property.
   *
   */
  public short getRok() {
    return rok;
  }

  /**
   * Sets the value of the rok property.
   *
   */
  public void setRok(short value) {
    this.rok = value;
  }

  /**
   * Gets the value of the uzavreno property.
   *
   */
  public byte getUzavreno() {
    return uzavreno;
  }

  // Only exactly 1 counts as closed; for example, 2 returns false.
  public boolean isUzavreno() {
    return uzavreno == 1;
  }

  /**
   * Sets the value of the uzavreno property.
   *
   */
  public void setUzavreno(byte value) {
    this.uzavreno = value;
  }

  /**
   * Gets the value of the archiv property.
   *
   */
  public byte getArchiv() {
    return archiv;
  }

  // Same rule as isUzavreno: only exactly 1 is true.
  public boolean isArchiv() {
    return archiv == 1;
  }

  /**
   * Sets the value of the archiv property.
   *
   */
  public void setArchiv(byte value) {
    this.archiv = value;
  }

  /**
   * Gets the value of the mzdy property.
   *
   */
  public byte getMzdy() {
    return mzdy;
  }

  // Same rule as isUzavreno: only exactly 1 is true.
  public boolean isMzdy() {
    return mzdy == 1;
  }

  /**
   * Sets the value of the mzdy property.
   *
   */
  public void setMzdy(byte value) {
    this.mzdy = value;
  }

}
