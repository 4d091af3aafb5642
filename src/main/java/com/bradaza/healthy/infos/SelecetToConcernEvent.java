/*
 * Carries two int counts, consultNum and attention, as public mutable fields set by the
 * constructor.
 */
package com.bradaza.healthy.infos;

public class SelecetToConcernEvent {
    public int consultNum;
    public int attention;

    public SelecetToConcernEvent(int mconsultNum, int mattention){
        consultNum=mconsultNum;
        attention=mattention;
    }

}
