/*
 * Helper routines for a database-backed scheduling screen. The static methods adapt SQL text and
 * date formats to the database type (SQL Server, Firebird or Oracle), and the instance methods run
 * queries on the shared ConConexao.con connection. The queries read parameters, check whether a
 * new time entry overlaps absences or other entries, count special dates, draw generator or
 * sequence numbers and look up employees. Pure minute arithmetic (TransformaHoraMinuto,
 * MinutosNoPeriodo and ValidaHoraDescIntervalo) compares intervals that may cross midnight. Each
 * database method returns null when ConConexao reports no connection, and reports SQL errors in a
 * JOptionPane dialog instead of throwing.
 */
package controle;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import javax.swing.JOptionPane;

import modelo.ParamConexao;

/**
 * The static members hold no state, so they can be called without an instance; the instance
 * methods share the two fields below.
 */
public class ConFuncoes {

    /**
     * Most query methods reassign this statement and the result set below, so each call replaces
     * whatever the previous call left there. GetParametrosNew, GeraCodigoHT and RetornaCodigoHT
     * use local variables instead.
     */
    private PreparedStatement pstm;
    private ResultSet rs;
    
    /**
     * Swaps the string-concatenation operator to the dialect of the given database type. Every
     * occurrence in the text is replaced, wherever it appears; for example "A || B" becomes "A +
     * B" on SQLSERVER. Unknown types get the query back unchanged, and a null tipobanco throws
     * NullPointerException at equals.
     */
    public static String AjustaCommandText(String query, String tipobanco) {
    
        String retorno = null;
        
        if(tipobanco.equals("SQLSERVER")) {
            retorno = query.replace("||", "+");
        }
        else if(tipobanco.equals("FIREBIRD")) {
            retorno = query.replace("+", "||");
        }
        else if(tipobanco.equals("ORACLE")) {
            retorno = query.replace("+", "||");
        }
        else {
            retorno = query;
        }
    
        return retorno;
    }
    
    /**
     * Gives the SimpleDateFormat pattern for the configured database type, or an empty string when
     * the type matches none of the three.
     */
    public static String RetornaFormatoData() {
        
        String dataFormatada = "";
        
        if(ParamConexao.getTipoBD().equals("SQLSERVER")) {
            dataFormatada = "yyyy-MM-dd";
        }
        else if(ParamConexao.getTipoBD().equals("ORACLE")) {
            dataFormatada = "dd/MM/yyyy";
        }
        else if(ParamConexao.getTipoBD().equals("FIREBIRD")) {
            dataFormatada = "MM/dd/yyyy";
        }
        
        return dataFormatada;
    }
    
    public static String RetornaFormatoDataExibicao() {
        
        String dataFormatada = "DD/MM/YYYY";
        
        return dataFormatada;
    }
    
    /**
     * gravabanco picks the pattern used when writing to the database; false picks the
     * day/month/year display form. Oracle uses dd/MM/yyyy in both cases. An unrecognised database
     * type returns an empty string without formatting anything.
     */
    public static String RetornaDataFormatada(Date data, Boolean gravabanco) {
        
        String dataFormatada = "";    
        
        if(ParamConexao.getTipoBD().equals("SQLSERVER")) {
            if(gravabanco) {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                dataFormatada = dateFormat.format(data);
            }
            else {
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                dataFormatada = dateFormat.format(data);
            }
        }
        else if(ParamConexao.getTipoBD().equals("ORACLE")) {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            dataFormatada = dateFormat.format(data);
        }
        else if(ParamConexao.getTipoBD().equals("FIREBIRD")) {
            if(gravabanco) {
                DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                dataFormatada = dateFormat.format(data);
            }
            else {
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                dataFormatada = dateFormat.format(data);
            }
        }
        
        return dataFormatada;
    }

    /**
     * Maps an option key to a single-column query and returns that column as text. An unknown key
     * leaves SELECT empty, so no query runs and the default "N" comes back. When several rows
     * exist the last one read wins, and a NULL column makes the result null.
     */
    public String GetParametrosNew(String opcao) throws SQLException  {
        String retorno = "N";
        ResultSet rsget;
        String SELECT;
        SELECT = "";
        try {
            if(!ConConexao.isConectado().equals(true)){
                return null;
            }
            
            if("mN_PERM_LHT_FUTURO".equals(opcao)) {
                SELECT = "SELECT N_PERM_LHT_FUTURO FROM CFGSIGMA";
            }
            
            if("mVAL_CADHH".equals(opcao)) {
                SELECT = "SELECT VAL_CADHH FROM PARAMS_OS";
            }
            
            if("mLancarBancoHoras".equals(opcao)) {
                SELECT = "SELECT LANCAR_BANCO_HORAS FROM PARAMS_OS";
            }
            
            if("mPriorizaGUT".equals(opcao)) {
                SELECT = "SELECT PRIORIZAGUT FROM PARAMS_OS";
            }
            
            if("exportaHistorico".equals(opcao)) {
                SELECT = "SELECT EXPORTAHISTORICO FROM PARAMS_OS";
            }
            
            if(!"".equals(SELECT)) {
                PreparedStatement pstmget = ConConexao.con.prepareStatement(SELECT);
                rsget = pstmget.executeQuery();
                while(rsget.next()) {
                    retorno = rsget.getString(1);
                }
            }
            
            return retorno;
            
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, "Erro: " + e.getMessage());
            if ("null".equals(retorno)) {
                retorno = "N";
            } else if ("".equals(retorno)) {
                retorno = "N";
            }
            return retorno;
        }
    }

    /**
     * Converts "HH:MM" to minutes since midnight, e.g. "08:30" gives 8*60+30 = 510. Empty text or
     * any length other than 5 gives 0. A null argument throws NullPointerException at length(),
     * and non-digits such as "__:__" throw NumberFormatException.
     */
    public Integer TransformaHoraMinuto(String hora) {
    
        String vhora, vminuto;
        Integer vmin, totalmin;
        
        totalmin = 0;
        
        if("".equals(hora)) {
            return totalmin;
        }
        
        if(hora.length() != 5) {
            return totalmin;
        }
        
        vhora = hora.substring(0, 2);
        vminuto = hora.substring(3, 5);
        vmin = Integer.parseInt(vhora) * 60;
        totalmin = vmin + Integer.parseInt(vminuto);
        
        return totalmin; 
    }
    
    /**
     * Inverse of TransformaHoraMinuto: 510 gives 8 and 30, padded to "08:30". Hours are not
     * wrapped at 24, so 1500 gives "25:00".
     */
    public String TransformaMinutoHora(Integer minuto) {
        int inteira = minuto / 60;
        int resto = minuto % 60;
        String hora = Integer.toString(inteira);
        String min = Integer.toString(resto);
        if (hora.length() == 1) {
            hora = "0" + Integer.toString(inteira);
        }
        if (min.length() == 1) {
            min = "0" + Integer.toString(resto);
        }
        String horacompleta = hora + ":" + min;
        return horacompleta;
    }

    public String TradDiaSemana(Date data) {
        
        Calendar agora;
        Integer diasemana;
        
        agora = Calendar.getInstance();
        agora.setTime(data);
        
        // The weekday is taken in the default time zone.
        diasemana = agora.get(Calendar.DAY_OF_WEEK);
        
        switch(diasemana) {
            case Calendar.SUNDAY:
                return "Domingo";
            case Calendar.MONDAY:
                return "Segunda";
            case Calendar.TUESDAY:
                return "Terça";
            case Calendar.WEDNESDAY:
                return "Quarta";
            case Calendar.THURSDAY:
                return "Quinta";
            case Calendar.FRIDAY:
                return "Sexta";
            case Calendar.SATURDAY:
                return "Sábado";
            default:
                return null;
        }
    }
     
    /**
     * Returns how many minutes of the work period HoraTI..HoraTF fall inside the shift
     * PlantaoI..PlantaoF. Either range may cross midnight, which shows as a start greater than its
     * end. "__:__" marks an empty shift field and yields 0.
     */
    public Integer MinutosNoPeriodo(String PlantaoI, String PlantaoF, String HoraTI, String HoraTF) {
        
        Integer PlantaoInicial, PlantaoFinal, ExtraInicial, ExtraFinal, resultado;
        
        if("__:__".equals(PlantaoI)) {
            return 0;
        }
        
        PlantaoInicial = TransformaHoraMinuto(PlantaoI);
        
        if("__:__".equals(PlantaoF)) {
            return 0;
        }
        
        PlantaoFinal = TransformaHoraMinuto(PlantaoF);
        ExtraInicial = TransformaHoraMinuto(HoraTI);
        ExtraFinal = TransformaHoraMinuto(HoraTF);
        resultado = 0;
        
        //--------------------- I P I P
        if(PlantaoFinal > PlantaoInicial && ExtraFinal > ExtraInicial) {
            // Neither range crosses midnight. The four tests run in sequence and a later match
            // overwrites an earlier one. Example: shift 480-720 with work 600-840 matches only the
            // second test, giving 720-600 = 120.
            if(ExtraInicial >= PlantaoInicial && ExtraFinal <= PlantaoFinal) {
                resultado = ExtraFinal - ExtraInicial;
            }
            if(ExtraInicial >= PlantaoInicial && ExtraFinal >= PlantaoFinal) {
                resultado = PlantaoFinal - ExtraInicial;
            }
            if(PlantaoInicial >= ExtraInicial && PlantaoFinal  >=  ExtraFinal) {
                resultado = ExtraFinal - PlantaoInicial;
            }
            if(PlantaoInicial >= ExtraInicial && ExtraFinal >= PlantaoFinal) {
                resultado = PlantaoFinal - PlantaoInicial;
            }
        }
        
        //-------------------- P I P I
        if(PlantaoFinal > PlantaoInicial && ExtraInicial > ExtraFinal) {
            // Only the work period crosses midnight. Unlike the other blocks, this one uses an
            // else-if chain, so only the first matching case sets the result.
            if(ExtraInicial >= PlantaoInicial && ExtraFinal >= PlantaoFinal) {
                resultado = PlantaoFinal - PlantaoInicial;
            } else if(ExtraInicial >= PlantaoInicial && PlantaoFinal > ExtraFinal) {   
                resultado = PlantaoFinal - ExtraInicial;  
            } else if(ExtraFinal > PlantaoInicial && ExtraFinal < PlantaoFinal ) {
                resultado = PlantaoFinal - ExtraFinal; 
            } else if (ExtraInicial < PlantaoInicial && ExtraFinal < PlantaoInicial) {    
                resultado = PlantaoFinal - PlantaoInicial; 
            } else {
                resultado = 0;
            }
        }
        
        //-------------------- I P P I
        if(PlantaoInicial > PlantaoFinal && ExtraFinal > ExtraInicial) {
            // Only the shift crosses midnight. Example: shift 1320-360 with work 1380-1410 gives
            // 1410-1380 = 30. The next block has the same outer condition, so both run and the
            // later one overwrites when it matches.
            if(ExtraFinal >= PlantaoFinal) {
                if(ExtraInicial >= PlantaoInicial) {
                    resultado = ExtraFinal - ExtraInicial;
                } else {
                   resultado = ExtraFinal - PlantaoInicial; 
                }
        
                if(PlantaoInicial >= ExtraFinal) {
                    resultado = 0;
                }
            }
        }
        
        //-------------------- P I I P
        if(PlantaoInicial > PlantaoFinal && ExtraFinal > ExtraInicial) {
            // Handles the part of the shift after midnight. Example: shift 1320-360 with work
            // 120-300 skips the previous block (300 < 360) and gives 300-120 = 180 here.
            if(PlantaoFinal >= ExtraInicial) {
                
                if(PlantaoFinal >= ExtraInicial && PlantaoFinal >= ExtraFinal) {
                    resultado = ExtraFinal - ExtraInicial;
                }
                if(PlantaoFinal >= ExtraInicial && ExtraFinal >= PlantaoFinal) {
                    resultado = PlantaoFinal - ExtraInicial;
                }
            }
        }
        
        //--------------------- P I P P
        if(PlantaoInicial > PlantaoFinal && ExtraInicial > ExtraFinal) {
            if(PlantaoInicial >= ExtraInicial && PlantaoFinal >= ExtraFinal) {
              resultado = (ExtraFinal + (24 * 60)) - PlantaoInicial;
            }
            
            if(PlantaoInicial >= ExtraInicial && ExtraFinal >= PlantaoFinal) {
              resultado = (PlantaoFinal + (24 * 60)) - PlantaoInicial;
            }
            if(ExtraInicial >= PlantaoInicial && PlantaoFinal >= ExtraFinal) {
              resultado = (ExtraFinal + (24 * 60)) - ExtraInicial;
            }
            if(ExtraInicial >= PlantaoInicial && ExtraFinal >= PlantaoFinal) {
              resultado = (PlantaoFinal + (24 * 60)) - ExtraInicial;
            }
        }
        
        // Disjoint ranges can produce a negative difference, e.g. shift 480-720 with work 780-840
        // gives 720-780 = -60; it is reported as 0.
        if(resultado < 0) {
            resultado = 0;
        }
        
        return resultado;
    }
    
    /**
     * Classifies the entry HoraInicial..HoraFinal, in minutes, against the break
     * InicioIntervalo..FinalIntervalo, where a break start greater than its end means it crosses
     * midnight. && binds tighter than ||, so each line is one alternative. The method returns
     * "erro" when the entry lies wholly inside the break. It returns "ok@horafinal@<break start>"
     * when the entry ends inside the break and "ok@horainicial@<break end>" when it starts inside.
     * It returns "dividir" when the entry spans the break, and "ok" otherwise; every result except
     * "ok" first shows a dialog.
     */
    public String ValidaHoraDescIntervalo(Integer HoraInicial, Integer HoraFinal, Integer InicioIntervalo, Integer FinalIntervalo) {
    
        String retorno = "erro";
        
        if(FinalIntervalo > InicioIntervalo && HoraInicial >= InicioIntervalo && HoraFinal <= FinalIntervalo && HoraFinal > InicioIntervalo ||
           InicioIntervalo > FinalIntervalo && (HoraFinal > HoraInicial && HoraFinal > FinalIntervalo && HoraInicial >= InicioIntervalo ||
                                                HoraFinal > HoraInicial && FinalIntervalo >= HoraFinal && HoraInicial < InicioIntervalo ||
                                                HoraFinal < HoraInicial && HoraInicial >= InicioIntervalo && HoraFinal <= FinalIntervalo)){
            JOptionPane.showMessageDialog(null, "Este turno está programado para descontar o intervalo. \n" 
                + "O lançamento que você deseja fazer está inteiramente \nno período correspondente ao intervalo.");
            retorno = "erro";
            return retorno;
        } else if(FinalIntervalo > InicioIntervalo  && HoraInicial < InicioIntervalo && HoraFinal <= FinalIntervalo && HoraFinal > InicioIntervalo||
                  InicioIntervalo > FinalIntervalo  && (HoraInicial < InicioIntervalo && HoraFinal <= FinalIntervalo && HoraFinal > InicioIntervalo||
                                                        HoraInicial < InicioIntervalo && HoraFinal <= FinalIntervalo && HoraFinal < HoraInicial)){      
            JOptionPane.showMessageDialog(null, "Este turno está programado para descontar o intervalo. \n" 
                + "O lançamento que você deseja fazer atinge parcialmente \no período correspondente ao intervalo. \nNesse caso," 
                + " o período do intervalo será excluído do lançamento.");
            // Example: break 720-780 with entry 700-750 starts before the break and ends inside
            // it, so the result is "ok@horafinal@720", giving the new end.
            retorno = "ok@horafinal@" + Integer.toString(InicioIntervalo);
            return retorno;
        } else if(FinalIntervalo > InicioIntervalo  && HoraInicial >= InicioIntervalo && HoraInicial < FinalIntervalo && HoraFinal > FinalIntervalo|| 
                  InicioIntervalo > FinalIntervalo  && (HoraInicial >= InicioIntervalo && HoraInicial < FinalIntervalo && HoraInicial > HoraFinal && HoraFinal > FinalIntervalo ||
                                                        HoraInicial < InicioIntervalo && HoraInicial < FinalIntervalo && HoraFinal > FinalIntervalo && HoraFinal > HoraInicial)) { 
            JOptionPane.showMessageDialog(null, "Este turno está programado para descontar o intervalo. \n" 
                + "O lançamento que você deseja fazer atinge parcialmente \no período correspondente ao intervalo. \nNesse caso,"
                + " o período do intervalo será excluído do lançamento.");
            retorno = "ok@horainicial@" + Integer.toString(FinalIntervalo);
            return retorno;
        } else if(FinalIntervalo > InicioIntervalo && HoraFinal > HoraInicial && HoraInicial < InicioIntervalo && HoraFinal > FinalIntervalo||
                  InicioIntervalo > FinalIntervalo && HoraInicial > HoraFinal && HoraInicial < InicioIntervalo && HoraFinal > FinalIntervalo) {        
            JOptionPane.showMessageDialog(null, "Este turno está programado para descontar o intervalo. \n" 
            + "O lançamento que você deseja fazer atravessa o período \ncorrespondente ao intervalo. \n" 
            + "Nesse caso, o período do intervalo será excluído do lançamento.");
            // Example: break 720-780 with entry 690-800 starts before and ends after the break, so
            // both parts outside it remain.
            retorno = "dividir";
            return retorno;
        } else {
            return "ok";
        }
    }
    
    /**
     * Returns false when the employee has a same-day absence inside the date range that overlaps
     * the given times, true when none is found, and null when no row comes back or on SQL error.
     */
    public Boolean VerificaAusencia(String aFunc, Date Dataini, Date DataFin, String aHoraIni, String aHoraFim) throws SQLException {
        String SELECT;
        
        try {
            if(!ConConexao.isConectado().equals(true)){
                return null;
            }
            
            //Conta as ausências do funcionário no período que se sobrepõem ao horário informado
            SELECT = "SELECT COUNT(*) AS TOTAL FROM AUSENCIAS WHERE FUNCI_CODI = ? "
                + "AND DATA_INI >= ? "
                + "AND DATA_FIN <= ? "
                + "AND ( " 
                + "     ( "
                + "         HORA_INI_MIN <= ? "
                + "         OR HORA_FIM_MIN >= ? "
                + "     ) "
                + "     OR "
                + "     ( "
                + "         HORA_INI_MIN >= ? "
                + "         AND HORA_FIM_MIN <= ? "
                + "     ) "
                + "     ) "
                + "AND (HORA_INI_MIN < ? AND HORA_FIM_MIN > ? ) "
                + "AND (HORA_INI_MIN < HORA_FIM_MIN) ";
            
            pstm = ConConexao.con.prepareStatement(SELECT); 
            pstm.setString(1, aFunc);
            pstm.setDate(2, Dataini);
            pstm.setDate(3, DataFin);
            pstm.setString(4, aHoraIni);
            pstm.setString(5, aHoraFim);
            pstm.setString(6, aHoraIni);
            pstm.setString(7, aHoraFim);
            // Parameters 8 and 9 are bound in reverse order so the clause reads absence start <
            // new end and absence end > new start, the usual overlap test. The final clause leaves
            // out absences whose start is not before their end.
            pstm.setString(8, aHoraFim);            
            pstm.setString(9, aHoraIni); 

            rs = pstm.executeQuery();

            if(rs.next()) {
                if(rs.getInt(1) > 0) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return null;
            }
    
        } catch (SQLException e) { 
            JOptionPane.showMessageDialog(null, "Erro: " + e.getMessage() ); 
            return null;
        }
    }
    
    /**
     * Returns true when the employee already has an hour entry on aData that overlaps aIni..aFim
     * in minutes. Without vconclusao the query searches both HORASTRAB and HORASTRABCONCLU, and
     * with it only HORASTRABCONCLU. The result is false when nothing overlaps or an SQL error
     * occurs, and null when disconnected.
     */
    public Boolean VerificaLancaHTMesmoPeriodo(String aOS, String aFunc, Date aData, Integer aIni, Integer aFim, String Situacao, Date data_Altera, String Ini_Altera, String Fim_Altera, Boolean aExibeMsg, Boolean vconclusao) throws SQLException {
    
        String SELECT, sFunciLan, sOSCodigo, sVirtuaIni, sVirtuaFim;
        Date dDataLan, dDataAltera;
        sFunciLan = null;
        sOSCodigo = null;
        sVirtuaIni = null;
        sVirtuaFim = null;
        Integer sHoraNoiLan, sHoraNofLan;
        sHoraNoiLan = null;
        sHoraNofLan = null;
        dDataLan = null;
        dDataAltera = null;
        Boolean retorno = false;
        
        dDataAltera = data_Altera;
        
        try {
            if(!ConConexao.isConectado().equals(true)){
                return null;
            }

            if(!vconclusao) {
                SELECT = "SELECT OS_CODIGO, FUNCI_CODI, HT_DATA, HT_HORANOI, HT_HORANOF, VIRTUA_HNI, VIRTUA_HNF " +
                         "FROM HORASTRAB WHERE FUNCI_CODI = ? AND HT_DATA = ? UNION SELECT " +
                         "OS_CODIGO, FUNCI_CODI, HT_DATA, HT_HORANOI, HT_HORANOF, VIRTUA_HNI, VIRTUA_HNF " +
                         "FROM HORASTRABCONCLU WHERE FUNCI_CODI = ? AND HT_DATA = ? ";
            } else {
                SELECT = "SELECT OS_CODIGO, FUNCI_CODI, HT_DATA, HT_HORANOI, HT_HORANOF, VIRTUA_HNI, VIRTUA_HNF " +
                         "FROM HORASTRABCONCLU WHERE FUNCI_CODI = ? AND HT_DATA = ? ";
            }
            
            pstm = ConConexao.con.prepareStatement(SELECT);
            pstm.setString(1, aFunc);
            // The date is bound as a java.sql.Date, which every driver converts itself.
            pstm.setDate(2, aData);
            // The UNION query has two more placeholders for its second SELECT, which the
            // single-table query lacks.
            if(!vconclusao) {
                pstm.setString(3, aFunc);
                pstm.setDate(4, aData);
            }

            rs = pstm.executeQuery();
            
            while(rs.next()) {
                
                sFunciLan = rs.getString(2);
                sHoraNoiLan = rs.getInt(4);
                sHoraNofLan = rs.getInt(5);
                dDataLan = rs.getDate(3);
                
                // The first alternative covers stored entries that do not cross midnight (start <
                // end) and the second covers those that do. Dates are compared by their text form,
                // so only the day matters. Example: stored 480-600 against new 540-660 overlaps;
                // against new 600-700 it does not, because the end 600 must be greater than 600.
                if(((sFunciLan == null ? aFunc == null : sFunciLan.equals(aFunc)) && String.valueOf(dDataLan).equals(String.valueOf(aData))
                        && (sHoraNoiLan <= aIni || sHoraNofLan >= aFim || sHoraNoiLan >= aIni && sHoraNofLan == aFim)
                        && sHoraNoiLan < aFim && sHoraNofLan > aIni && sHoraNoiLan < sHoraNofLan)
                   || ((sFunciLan == null ? aFunc == null : sFunciLan.equals(aFunc)) && String.valueOf(dDataLan).equals(String.valueOf(aData))
                        && (sHoraNoiLan <= aIni || sHoraNofLan + 1440 >= aFim + 1440)
                        && sHoraNoiLan < (aFim + 1440) && (sHoraNofLan + 1440) > aIni
                        && sHoraNoiLan > sHoraNofLan)) {
                    sOSCodigo = rs.getString(1);
                    // When editing, the row being edited matches itself. It is skipped when its OS
                    // code, date and virtual start and end text all equal the values before the
                    // change, so it is not reported as a conflict.
                    if("ALTERAR".equals(Situacao)) {
                        sVirtuaIni = rs.getString(6);
                        sVirtuaFim = rs.getString(7);
                        if((sOSCodigo == null ? aOS == null : sOSCodigo.equals(aOS)) && String.valueOf(dDataAltera).equals(String.valueOf(dDataLan))
                                && (sVirtuaIni == null ? Ini_Altera == null : sVirtuaIni.equals(Ini_Altera))
                                && (sVirtuaFim == null ? Fim_Altera == null : sVirtuaFim.equals(Fim_Altera))) {
                            continue;
                        }
                    }
                    retorno = true;
                    break;
                }
                
            }
        } catch (SQLException e) { 
            JOptionPane.showMessageDialog(null, "Erro: " + e.getMessage() ); 
        }
        
        if(retorno.equals(true) && aExibeMsg.equals(true)) {
            /*Se necessário fazer exibição de mensagem*/
        }
        
        return retorno;
    }
        
    /**
     * Counts rows of DATAS whose date lies in the inclusive range. It returns 0 when there is no
     * row or on SQL error, and null when disconnected.
     */
    public Integer DatasEspeciais(Date DataIni, Date DataFim) throws SQLException {
       String SELECT;
       
       try {
           if(!ConConexao.isConectado().equals(true)){
              return null;
           }
            SELECT = "SELECT COUNT(*) AS TOTAL FROM DATAS WHERE DATA >= ? AND DATA <= ? ";
            pstm = ConConexao.con.prepareStatement(SELECT); 
            pstm.setDate(1, DataIni);
            pstm.setDate(2, DataFim);

            rs = pstm.executeQuery();
            
            while(rs.next()) {
                return rs.getInt(1);
            }
        } catch (SQLException e) { 
            JOptionPane.showMessageDialog(null, "Erro: " + e.getMessage() ); 
        }
           
       return 0;  
    }
    
    /**
     * Draws the next value of the named generator or sequence in the syntax of
     * ConConexao.Tipobanco. Note that this reads ConConexao.Tipobanco, not
     * ParamConexao.getTipoBD(). The name is concatenated into the Firebird and Oracle statements
     * rather than bound as a parameter.
     */
    public Integer PegaGeneratorN(String strGen) throws SQLException {

       String SELECT = null;
       Integer retorno = -1;
       
       Random gerador = new Random();
       
       // On SQL Server the procedure writes its value to GENERATOR_TEMP. This random key picks out
       // the row from this call so it can be read back and then deleted.
       String Chave = Integer.toString(gerador.nextInt());

       try {
           if(!ConConexao.isConectado().equals(true)){
             return null;
           }
           
            if("SQLSERVER".equals(ConConexao.Tipobanco)) {
                SELECT = "EXEC P_GENERATOR ?, ? ";
                pstm = ConConexao.con.prepareStatement(SELECT); 
                pstm.setString(1, strGen);
                pstm.setString(2, Chave);
                pstm.executeUpdate();
                SELECT = "SELECT VALOR FROM GENERATOR_TEMP WHERE CHAVE = ? AND GENERATOR = ? ";
                pstm = ConConexao.con.prepareStatement(SELECT); 
                pstm.setString(1, Chave);
                pstm.setString(2, strGen);
                rs = pstm.executeQuery();
            } else {
                
                if("FIREBIRD".equals(ConConexao.Tipobanco)) {
                    SELECT = "select gen_id("+strGen+", 1) as valor from CFGSIGMA";    
                } else if ("ORACLE".equals(ConConexao.Tipobanco)) {
                    SELECT = "select "+strGen+".nextval as valor from dual";    
                }
                
                pstm = ConConexao.con.prepareStatement(SELECT); 
                rs = pstm.executeQuery();
            }

            while(rs.next()) {
                retorno = rs.getInt(1);
            }
            
            if("SQLSERVER".equals(ConConexao.Tipobanco)) {
                SELECT = "DELETE FROM GENERATOR_TEMP WHERE CHAVE = ? AND GENERATOR = ? ";
                pstm = ConConexao.con.prepareStatement(SELECT); 
                pstm.setString(1, Chave);
                pstm.setString(2, strGen);
                pstm.executeUpdate();
            }
        
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, "Erro: " + e.getMessage() ); 
        }
       
       // -1 stays in retorno when no row was read or an exception occurred. This leads to a dialog
       // and null, so a generator that really yields -1 is treated the same way.
       if(retorno.intValue() == -1) {
           JOptionPane.showMessageDialog(null, "Erro ao buscar valor de gen/sequence procedure"); 
           return null;
       }
       
       return retorno;
    }

    /**
     * Increments the counter in PARAMS_HT, creating it with 1 when the table is empty, then reads
     * it back through RetornaCodigoHT. Example: a stored 41 becomes 42 and 42 is returned. After
     * an SQL error the method still returns whatever RetornaCodigoHT reads.
     */
    public Integer GeraCodigoHT() throws SQLException {
    
        String SELECT = null;
        Integer total  = 0;
        
      try {
          if(!ConConexao.isConectado().equals(true)){
            return null;
          }

            SELECT = "SELECT COUNT(*) AS TOTAL FROM PARAMS_HT ";
 
            PreparedStatement pstm2 = ConConexao.con.prepareStatement(SELECT);

            ResultSet rs2 = pstm2.executeQuery();

            while(rs2.next()) {
                total = rs2.getInt("TOTAL");
            }

            if(total > 0) {
               // No WHERE clause, so every row is incremented; RetornaCodigoHT then reads the
               // maximum.
               SELECT = "UPDATE PARAMS_HT SET HT_ATUAL = HT_ATUAL + 1 ";
               
               pstm2 = ConConexao.con.prepareStatement(SELECT);

               pstm2.executeUpdate();
            } else {
               SELECT = "INSERT INTO PARAMS_HT(HT_ATUAL) VALUES(1) ";
               
               pstm2 = ConConexao.con.prepareStatement(SELECT);

               pstm2.executeUpdate();    
            }
          
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, "Erro GeraCodigoHT: " + e.getMessage()); 
        }    
         
      return RetornaCodigoHT(); 
    }
    
    /**
     * Returns MAX(HT_ATUAL), or 1 when the table is empty. In that case MAX is NULL, which
     * getString detects before getInt would turn it into 0. The result is also 1 after an SQL
     * error.
     */
    public Integer RetornaCodigoHT() {
      Integer retorno;
      String SELECT;
      retorno = 1;
      
      SELECT = null;
      
      try {
         if(!ConConexao.isConectado().equals(true)){
              return null;
         }
         SELECT = "SELECT MAX(HT_ATUAL) AS HT_CODIGO FROM PARAMS_HT ";

         PreparedStatement pstm3 = ConConexao.con.prepareStatement(SELECT);

         ResultSet rs3 = pstm3.executeQuery();

         while(rs3.next()) {
             if(rs3.getString(1) != null) {
                retorno = rs3.getInt("HT_CODIGO");
             }
         }

       } catch (SQLException e) {
        JOptionPane.showMessageDialog(null, "Erro GeraCodigoHT: " + e.getMessage()); 
       }
       
      return retorno;  
    }
    
    /**
     * Returns the name of the employee with this code who is active (INATIVO = 'N'), or null when
     * there is none. With several rows the last name read wins.
     */
    public String VerificaFunciAtivo(String funci) throws SQLException {
        String SELECT, nome;
        Integer ttreg;
       
        try {
          if(!ConConexao.isConectado().equals(true)){
             return null;
          }
          nome = "";
          SELECT = "SELECT FUNCI_CODI, FUNCI_NOME FROM FUNCIONARIOS WHERE FUNCI_CODI = ? AND INATIVO = 'N' ";
      
          pstm = ConConexao.con.prepareStatement(SELECT);
          pstm.setString(1, funci);

          rs = pstm.executeQuery();
            
          ttreg = 0;
    
          while(rs.next()) {
              nome = rs.getString("FUNCI_NOME"); 
              ttreg++; 
          }
          
          if(ttreg > 0) {
              return nome;   
          } else {
              return null;
          }
           
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, "Erro: " + e.getMessage()); 
            return null;
        }
    }
    
    /**
     * Concatenates three flag columns in the order administrative, maintainer, operator, e.g.
     * "SNN". It falls back to "NNN" when no active employee matches or on SQL error, and a NULL
     * column adds the text "null".
     */
    public String RetornaPermissaoFunci (String funci) throws SQLException {
        String SELECT;
        String combinacao = "NNN";
       
        try {
            if(!ConConexao.isConectado().equals(true)){
               return null;
            }
            
            SELECT = "SELECT ADMINISTRATIVO, MANTENEDOR, OPERADOR  FROM FUNCIONARIOS WHERE FUNCI_CODI = ? AND INATIVO = 'N' ";

            pstm = ConConexao.con.prepareStatement(SELECT); 
            pstm.setString(1, funci);

            rs = pstm.executeQuery();

            while(rs.next()) {
                combinacao = rs.getString("ADMINISTRATIVO") + rs.getString("MANTENEDOR") + rs.getString("OPERADOR");
            }
      
        } catch (SQLException e) { 
            JOptionPane.showMessageDialog(null, "Erro: " + e.getMessage() );
        }
      
        return combinacao;
    }
}
