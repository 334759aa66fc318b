/*
 * Immutable value object for one allergen, usable as a hash key. equals and hashCode both treat a
 * null letter as empty, so the two stay consistent.
 */
package cz.tortalin.zw.icant.db;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * One allergen: its number (cislo), optional letter (pismeno, e.g. "1a") and texts. Equality uses
 * only the number and the letter, so a key built without an id finds the entry loaded with one. A
 * missing letter equals an empty one, because EL passes a null String argument as "".
 */
public class Alergen implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final Integer number;
    private final String name;
    private final String description;
    private final String letter;

    public Alergen(Integer id, int number, String letter) {
        // Builds a key without texts; the id may be null because equality ignores it.
        this(id, Integer.valueOf(number), null, null, letter);
    }

    public Alergen(Integer id, Integer number, String name, String description, String letter) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.description = description;
        this.letter = letter;
    }

    public Integer getId() {
        return id;
    }

    public Integer getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLetter() {
        return letter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // Alergen.
        if (o == null || getClass() != o.getClass()) return false;
        Alergen alergen = (Alergen) o;
        // Example: (id 5, 1, null) equals (null, 1, "") and (7, 1, ""), but not (5, 1, "a");
        // letters compare case-sensitively, so "A" and "a" differ.
        return Objects.equals(number, alergen.number)
                && StringUtils.defaultString(letter).equals(StringUtils.defaultString(alergen.letter));
    }

    @Override
    public int hashCode() {
        // Hashes the same normalized letter as equals; hashing the raw letter would give 1/null
        // and 1/"" different hashes even though they are equal.
        return Objects.hash(number, StringUtils.defaultString(letter));
    }
}
