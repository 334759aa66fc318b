package cz.tortalin.zw.dochazka.command.monthresult;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for monthresultType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="monthresultType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="osc" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="mesic" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="rok" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="konto" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="konto_zkratka" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="konto_popis" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="dny" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="hodiny" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="castka" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="datum_od" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="datum_do" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "monthresultType", propOrder = {
    "osc",
    "mesic",
    "rok",
    "konto",
    "kontoZkratka",
    "kontoPopis",
    "dny",
    "hodiny",
    "castka",
    "datumOd",
    "datumDo"
})
public class MonthResultType {

  // Primitive ints default to 0, so a missing osc, mesic, rok, konto or hodiny element cannot be
  // told apart from an explicit 0.
  protected int osc;
  protected int mesic;
  protected int rok;
  protected int konto;
  // The XML names use underscores and are mapped here to camelCase fields. propOrder lists the
  // Java field names, not the XML names, so both must change together.
  @XmlElement(name = "konto_zkratka", required = true)
  protected String kontoZkratka;
  @XmlElement(name = "konto_popis", required = true)
  protected String kontoPopis;
  // dny is a decimal, so fractional days such as 0.5 survive. hodiny below is an int and holds
  // whole numbers only.
  @XmlElement(required = true)
  protected BigDecimal dny;
  protected int hodiny;
  // BigDecimal keeps the scale it was read with, so 120.50 and 120.5 are not equal by equals().
  // Compare amounts with compareTo.
  @XmlElement(required = true)
  protected BigDecimal castka;
  // Dates stay raw strings. No parsing or format check happens here, so any ordering done on them
  // is textual.
  @XmlElement(name = "datum_od", required = true)
  protected String datumOd;
  @XmlElement(name = "datum_do", required = true)
  protected String datumDo;

  /**
   * Gets the value of the osc property.
   *
   */
  public int getOsc() {
    return osc;
  }

  /**
   * Sets the value of the osc property.
   *
   */
  public void setOsc(int value) {
    this.osc = value;
  }

  /**
   * Gets the value of the mesic property.
   *
   */
  public int getMesic() {
    return mesic;
  }

  /**
   * Sets the value of the mesic property.
   *
   */
  public void setMesic(int value) {
    this.mesic = value;
  }

  /**
   * Gets the value of the rok property.
   *
   */
  public int getRok() {
    return rok;
  }

  /**
   * Sets the value of the rok property.
   *
   */
  public void setRok(int value) {
    this.rok = value;
  }

  /**
   * Gets the value of the konto property.
   *
   */
  public int getKonto() {
    return konto;
  }

  /**
   * Sets the value of the konto property.
   *
   */
  public void setKonto(int value) {
    this.konto = value;
  }

  /**
   * Gets the value of the kontoZkratka property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getKontoZkratka() {
    return kontoZkratka;
  }

  /**
   * Sets the value of the kontoZkratka property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setKontoZkratka(String value) {
    this.kontoZkratka = value;
  }

  /**
   * Gets the value of the kontoPopis property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getKontoPopis() {
    return kontoPopis;
  }

  /**
   * Sets the value of the kontoPopis property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setKontoPopis(String value) {
    this.kontoPopis = value;
  }

  /**
   * Gets the value of the dny property.
   *
   * @return possible object is {@link BigDecimal }
   *
   */
  public BigDecimal getDny() {
    return dny;
  }

  /**
   * Sets the value of the dny property.
   *
   * @param value allowed object is {@link BigDecimal }
   *
   */
  public void setDny(BigDecimal value) {
    this.dny = value;
  }

  /**
   * Gets the value of the hodiny property.
   *
   */
  public int getHodiny() {
    return hodiny;
  }

  /**
   * Sets the value of the hodiny property.
   *
   */
  public void setHodiny(int value) {
    this.hodiny = value;
  }

  /**
   * Gets the value of the castka property.
   *
   * @return possible object is {@link BigDecimal }
   *
   */
  public BigDecimal getCastka() {
    return castka;
  }

  /**
   * Sets the value of the castka property.
   *
   * @param value allowed object is {@link BigDecimal }
   *
   */
  public void setCastka(BigDecimal value) {
    this.castka = value;
  }

  /**
   * Gets the value of the datumOd property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getDatumOd() {
    return datumOd;
  }

  /**
   * Sets the value of the datumOd property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setDatumOd(String value) {
    this.datumOd = value;
  }

  /**
   * Gets the value of the datumDo property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getDatumDo() {
    return datumDo;
  }

  /**
   * Sets the value of the datumDo property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setDatumDo(String value) {
    this.datumDo = value;
  }

  // Only osc, mesic, rok, konto and castka are printed. The text fields, dny, hodiny and both
  // dates never appear in log output.
  @Override
  public String toString() {
    return "MonthResultType{" + "osc=" + osc + ", mesic=" + mesic + ", rok=" + rok + ", konto=" + konto + ", castka=" + castka + '}';
  }

}
