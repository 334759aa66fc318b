/*
 * Mutable holder for one diner-period row. The constructor fixes id, userId and obdobi, and each
 * of the five counts is filled afterwards by its own setter.
 */
package cz.tortalin.zw.icant.db;

/**
 * Meal counts of one diner in one period (obdobi, one month) from pavpoctyobj, one count per
 * course symbol: O lunches, S breakfasts, V dinners, DS morning and SV afternoon snacks.
 */
public class PavPoctyObjDto {

    private final int id;
    private final Integer userId;
    private final String obdobi;
    /**
     * The counts are boxed and start null, so a count that was never set reads as null rather than
     * 0. Unboxing it, as in getObedy() + 1, throws NullPointerException.
     */
    private Integer obedy;
    private Integer snidane;
    private Integer vecere;
    private Integer dopSvaciny;
    private Integer odpSvaciny;

    public PavPoctyObjDto(int id, Integer userId, String obdobi) {
        this.id = id;
        this.userId = userId;
        this.obdobi = obdobi;
    }

    public Integer getObedy() {
        return obedy;
    }

    public void setObedy(Integer obedy) {
        this.obedy = obedy;
    }

    public Integer getSnidane() {
        return snidane;
    }

    public void setSnidane(Integer snidane) {
        this.snidane = snidane;
    }

    public Integer getVecere() {
        return vecere;
    }

    public void setVecere(Integer vecere) {
        this.vecere = vecere;
    }

    public Integer getDopSvaciny() {
        return dopSvaciny;
    }

    public void setDopSvaciny(Integer dopSvaciny) {
        this.dopSvaciny = dopSvaciny;
    }

    public Integer getOdpSvaciny() {
        return odpSvaciny;
    }

    public void setOdpSvaciny(Integer odpSvaciny) {
        this.odpSvaciny = odpSvaciny;
    }
}
