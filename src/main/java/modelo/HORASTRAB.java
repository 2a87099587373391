/*
 * A plain holder for the four values that identify one HORASTRAB row: OS code, date, employee code
 * and start minute. It is filled through setters and passed whole to the ConHorasTrab methods that
 * open, delete or copy an entry.
 */
package modelo;

import java.sql.Date;

/**
 * Lançamento de horas trabalhadas: a chave de uma linha de HORASTRAB.
 */
public class HORASTRAB {

    private String OS_CODIGO;
    private Date HT_DATAFIRE;
    private String FUNCI_CODI;
    /**
     * The start is held as minutes since midnight, for example 480 for 08:00.
     */
    private Integer HT_HORANOI;

    public String getOS_CODIGO() {
        return OS_CODIGO;
    }

    public void setOS_CODIGO(String OS_CODIGO) {
        this.OS_CODIGO = OS_CODIGO;
    }

    public Date getHT_DATAFIRE() {
        return HT_DATAFIRE;
    }

    public void setHT_DATAFIRE(Date HT_DATAFIRE) {
        this.HT_DATAFIRE = HT_DATAFIRE;
    }

    public String getFUNCI_CODI() {
        return FUNCI_CODI;
    }

    public void setFUNCI_CODI(String FUNCI_CODI) {
        this.FUNCI_CODI = FUNCI_CODI;
    }

    public Integer getHT_HORANOI() {
        return HT_HORANOI;
    }

    public void setHT_HORANOI(Integer HT_HORANOI) {
        this.HT_HORANOI = HT_HORANOI;
    }
}
