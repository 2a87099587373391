/*
 * Queries and concludes the orders kept in table OS over the shared JDBC connection
 * ConConexao.con. PesquisaOS picks one of several joined SELECTs using its list flag, code text,
 * employee code and three-letter combinacao, and binds each value through placeholdersIn and a
 * parameter list. ConcluirOS copies an order into OSCONCLU, moves its HORASTRAB entries to
 * HORASTRABCONCLU and deletes it from OS, keeping its statements and result sets in instance
 * fields. EncerrarServicoOS writes DES_CONCL on the OS row, which INSERTOS carries into OSCONCLU,
 * so for the text to reach the copy it has to run before ConcluirOS; afterwards its update matches
 * no row.
 */
package controle;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Every public method first checks ConConexao.isConectado() and returns null when it reports
 * false. SQLExceptions raised inside the methods are caught and shown with JOptionPane instead of
 * reaching the caller, so callers get null both when there is no connection and when a query
 * fails.
 */
public class ConOS {
    /**
     * rsConclu and pstmConclu hold the current result set and statement of ConcluirOS's first
     * steps. Each step replaces them without closing the earlier one, and because they are
     * instance fields they are shared by every call on the same ConOS object.
     */
    private ResultSet rsConclu;
    private PreparedStatement pstmConclu;
    /**
     * rsht and pstmht serve ConcluirOS's later steps the same way: the overlap check, the hour
     * move, the GUT copy, the EWO update, the OS delete and the final stamp.
     */
    private ResultSet rsht;
    private PreparedStatement pstmht;
    /**
     * Turns a comma-separated code list into one "?" per item and appends each item to parametros
     * in the same order, so the caller can bind them by position. Each item is trimmed, and a
     * value wrapped in single quotes loses them and has doubled quotes collapsed. Example: " 'A1',
     * 'B''2' ,C3" gives "?,?,?" and appends A1, B'2 and C3. An empty list still yields one "?"
     * bound to an empty string, because "".split(",") returns one empty item. Trailing empty items
     * are dropped by split, so "A1," gives a single "?".
     */
    private static String placeholdersIn(String lista, List<String> parametros){
        StringBuilder sb = new StringBuilder();
        for(String item : lista.split(",")){
            String valor = item.trim();
            // A lone "'" has length 1 and is kept as it is, since stripping it would ask for
            // substring(1, 0). A value quoted at only one end is also kept unchanged.
            if(valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")){
                valor = valor.substring(1, valor.length() - 1).replace("''", "'");
            }
            // The comma goes before every "?" except the first, so n items give n placeholders and
            // n - 1 commas.
            if(sb.length() > 0){
                sb.append(",");
            }
            sb.append("?");
            parametros.add(valor);
        }
        return sb.toString();
    }
    private final String SELECT = " SELECT \tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, \tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, \tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO,\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, \tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, \tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI,  COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG,  COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, \tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, \tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR,  COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD,  COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, \tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, \tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, \tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, \tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI FROM OS LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  ";
    
    /**
     * Returns an open ResultSet of orders with descriptions joined from MAQUINA, TAG, EQUIPAM,
     * SINTOMAS, TIP_OS, SETOR and DEPARTAM. Every column is COALESCEd to an empty string when the
     * joined row or the value is missing. lista chooses between a code list matched with IN and a
     * single code. codigo "%" removes the code filter, an empty funci removes the employee filter,
     * and combinacao decides whether a non-empty funci restricts the rows.
     */
    public ResultSet PesquisaOS(String codigo, Boolean lista,String funci,String combinacao){
        try {
            // Without a connection nothing is prepared and the caller receives null.
            if(ConConexao.isConectado().equals(false)){
                return null;
            }
            String CommandSQL = null;
            if(!"NNN".equals(combinacao) && !"NNS".equals(combinacao)){
                // values bound to the "?" placeholders, in order
                List<String> parametros = new ArrayList<String>();
                // With lista true, codigo is a comma-separated list matched with IN; for example
                // "'10','11'" gives IN(?,?) bound to 10 and 11. With lista false, codigo is a
                // single code or "%".
                if(lista){
                    // An empty funci selects the listed codes for any employee, whatever
                    // combinacao holds.
                    if("".equals(funci)){
                        // Every branch repeats the same column list, joins and ORDER BY
                        // OS_DATAABE; only the WHERE clause and the bound values differ, so a
                        // column change has to be made in each copy.
                        CommandSQL = " SELECT " + 
                        "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                        "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                        "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                        "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                        "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                        "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                        " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                        " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                        "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                        "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                        " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                        " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                        "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                        "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                        "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                        "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                        "FROM OS " +
                        "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                        "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                        "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                        "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                        "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                        "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                        "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                        "WHERE OS.OS_CODIGO in(" + placeholdersIn(codigo, parametros) + ") " + 
                        "ORDER BY OS_DATAABE ";
                    }else{
                        // With a non-empty funci, "NSN" and "NSS" keep only orders whose
                        // FUNCI_CODI equals funci, is empty or is NULL, so orders without an
                        // assigned employee still appear.
                        if("NSN".equals(combinacao) || "NSS".equals(combinacao)){
                            CommandSQL = " SELECT " + 
                            "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                            "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                            "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                            "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                            "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                            "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                            " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                            " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                            "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                            "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                            " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                            " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                            "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                            "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                            "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                            "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                            "FROM OS " +
                            "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                            "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                            "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                            "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                            "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                            "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                            "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                            "WHERE OS.OS_CODIGO in(" + placeholdersIn(codigo, parametros) + ") " + 
                            "AND ((FUNCI_CODI = ?) OR (FUNCI_CODI = '') OR (FUNCI_CODI IS NULL)) " +
                            "ORDER BY OS_DATAABE ";
                            // funci is added after placeholdersIn has already run inside the text
                            // above, so it lands after the code values, matching its "?" that
                            // follows the IN list. For example, codes A,B and funci F bind as 1=A,
                            // 2=B, 3=F.
                            parametros.add(funci);
                        }else{
                            // "SSN", "SNN", "SSS" and "SNS" list the codes without an employee
                            // filter, even though funci is not empty.
                            if("SSN".equals(combinacao) || "SNN".equals(combinacao) || "SSS".equals(combinacao) || "SNS".equals(combinacao)){
                                CommandSQL = " SELECT " + 
                                "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                                "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                                "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                                "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                                "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                                "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                                " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                                " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                                "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                                "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                                " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                                " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                                "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                                "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                                "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                                "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                                "FROM OS " +
                                "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                                "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                                "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                                "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                                "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                                "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                                "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                                "WHERE OS.OS_CODIGO in(" + placeholdersIn(codigo, parametros) + ") " + 
                                "ORDER BY OS_DATAABE ";
                            }
                        }                        
                    }
                    
                }else{
                    // "%" is compared literally and is not used with LIKE. It drops the OS_CODIGO
                    // condition, so every order in OS can be returned.
                    if("%".equals(codigo)){
                        // With an empty funci this is the plain list of all orders; nothing is
                        // added to parametros, so the statement has no placeholders to bind.
                        if("".equals(funci)){
                            CommandSQL = " SELECT " + 
                            "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                            "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                            "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                            "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                            "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                            "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                            " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                            " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                            "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                            "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                            " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                            " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                            "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                            "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                            "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                            "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                            "FROM OS " +
                            "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                            "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                            "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                            "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                            "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                            "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                            "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                            " " + 
                            "ORDER BY OS_DATAABE ";
                        }else{
                            // As in the list case, "NSN" and "NSS" restrict the rows to funci plus
                            // unassigned orders, here across all codes.
                            if("NSN".equals(combinacao) || "NSS".equals(combinacao)){
                                CommandSQL = " SELECT " + 
                                "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                                "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                                "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                                "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                                "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                                "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                                " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                                " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                                "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                                "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                                " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                                " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                                "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                                "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                                "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                                "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                                "FROM OS " +
                                "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                                "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                                "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                                "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                                "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                                "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                                "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                                "WHERE ((FUNCI_CODI = ?) OR (FUNCI_CODI = '') OR (FUNCI_CODI IS NULL)) " +
                                "ORDER BY OS_DATAABE ";
                                // funci is the only parameter of this statement, so it is bound at
                                // position 1.
                                parametros.add(funci);
                            }else{
                                // These four combinations produce the same unfiltered query as an
                                // empty funci.
                                if("SSN".equals(combinacao) || "SNN".equals(combinacao) || "SSS".equals(combinacao) || "SNS".equals(combinacao)){
                                    CommandSQL = " SELECT " + 
                                    "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                                    "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                                    "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                                    "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                                    "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                                    "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                                    " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                                    " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                                    "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                                    "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                                    " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                                    " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                                    "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                                    "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                                    "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                                    "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                                    "FROM OS " +
                                    "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                                    "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                                    "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                                    "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                                    "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                                    "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                                    "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                                    " "  +
                                    "ORDER BY OS_DATAABE ";
                                }
                            }                        
                        }
                        
                    }else{
                        // A single code is matched with "=", so quotes or commas in codigo are
                        // part of the value, unlike on the list path where placeholdersIn splits
                        // and unquotes it.
                        if("".equals(funci)){
                            CommandSQL = " SELECT " + 
                            "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                            "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                            "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                            "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                            "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                            "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                            " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                            " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                            "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                            "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                            " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                            " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                            "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                            "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                            "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                            "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                            "FROM OS " +
                            "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                            "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                            "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                            "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                            "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                            "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                            "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                            "WHERE OS.OS_CODIGO = ? " + 
                            "ORDER BY OS_DATAABE ";
                            // The single-code paths bind codigo itself without placeholdersIn, at
                            // position 1.
                            parametros.add(codigo);
                        }else{
                            if("NSN".equals(combinacao) || "NSS".equals(combinacao)){
                                CommandSQL = " SELECT " + 
                                "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                                "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                                "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                                "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                                "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                                "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                                " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                                " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                                "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                                "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                                " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                                " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                                "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                                "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                                "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                                "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                                "FROM OS " +
                                "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                                "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                                "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                                "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                                "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                                "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                                "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                                "WHERE OS.OS_CODIGO = ? " +
                                "AND ((FUNCI_CODI = ?) OR (FUNCI_CODI = '') OR (FUNCI_CODI IS NULL)) " +
                                "ORDER BY OS_DATAABE ";
                                // codigo must be added before funci because its "?" comes first in
                                // the WHERE clause.
                                parametros.add(codigo);
                                parametros.add(funci);
                            }else{
                                // Gives the same query as the empty-funci single-code case; funci
                                // is ignored.
                                if("SSN".equals(combinacao) || "SNN".equals(combinacao) || "SSS".equals(combinacao) || "SNS".equals(combinacao)){
                                    CommandSQL = " SELECT " + 
                                    "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                                    "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                                    "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                                    "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                                    "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                                    "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                                    " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                                    " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                                    "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                                    "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                                    " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                                    " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                                    "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                                    "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                                    "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                                    "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                                    "FROM OS " +
                                    "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                                    "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                                    "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                                    "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                                    "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                                    "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                                    "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                                    "WHERE OS.OS_CODIGO = ? " +
                                    "ORDER BY OS_DATAABE ";
                                    parametros.add(codigo);
                                }
                            }
                        }                        
                    }
                }
                
                // The text goes through ConFuncoes.AjustaCommandText with the database type before
                // it is prepared. The binding below relies on the adjusted text keeping the same
                // "?" markers in the same order as parametros.
                CommandSQL = ConFuncoes.AjustaCommandText(CommandSQL,  ConConexao.getTipoBanco());
                // The statement is left open and the ResultSet is returned as it is. Under JDBC,
                // closing a statement closes its result set, so the caller reads the rows and is
                // responsible for cleanup.
                PreparedStatement p = ConConexao.con.prepareStatement(CommandSQL);   
                for(int i = 0; i < parametros.size(); i++){
                    // JDBC parameter indexes start at 1, so entry i goes to position i + 1. Every
                    // value is bound as a string, codes included.
                    p.setString(i + 1, parametros.get(i));
                }
                ResultSet rs = p.executeQuery();
                return rs;
            }else{
                CommandSQL = " SELECT " + 
                "\tCOALESCE(OS.OS_CODIGO,'') AS OS_CODIGO, " + 
                "\tCOALESCE(OS.OS_DESCRIC,'') OS_DESCRIC, " + 
                "\tCOALESCE(OS.MAQ_CODIGO,'') AS MAQ_CODIGO," + 
                "\tCOALESCE(MAQUINA.MAQ_DESCRI,'') AS MAQ_DESCRI, " + 
                "\tCOALESCE(OS.TAG_CODIGO,'') AS TAG_CODIGO, " + 
                "\tCOALESCE(TAG.TAG_DESCRI,'') AS TAG_DESCRI, " + 
                " COALESCE(EQUIPAM.EQUI_CODIG,'') AS EQUI_CODIG, " + 
                " COALESCE(EQUIPAM.EQUI_DESCR,'') AS EQUI_DESCR, " + 
                "\tCOALESCE(OS.SINT_CODIG,'') AS SINT_CODIG, " + 
                "\tCOALESCE(SINTOMAS.SINT_DESCR,'') AS SINT_DESCR, " + 
                " COALESCE(OS.TIP_OS_COD,'') AS TIP_OS_COD, " + 
                " COALESCE(TIP_OS.TIP_OS_DES,'') AS TIP_OS_DES, " + 
                "\tCOALESCE(OS.SET_CODIGO,'') AS SET_CODIGO, " + 
                "\tCOALESCE(OS.DEP_CODIGO,'') AS DEP_CODIGO, " + 
                "\tCOALESCE(SETOR.SET_DESCRI,'') AS SET_DESCRI, " + 
                "\tCOALESCE(DEPARTAM.DEP_DESCRI,'') AS DEP_DESCRI " +
                "FROM OS " +
                "LEFT JOIN MAQUINA ON OS.MAQ_CODIGO = MAQUINA.MAQ_CODIGO " +
                "LEFT JOIN SINTOMAS ON OS.SINT_CODIG = SINTOMAS.SINT_CODIG " +
                "LEFT JOIN SETOR ON OS.SET_CODIGO = SETOR.SET_CODIGO " +
                "LEFT JOIN DEPARTAM ON OS.DEP_CODIGO = DEPARTAM.DEP_CODIGO " +
                "LEFT JOIN TIP_OS ON OS.TIP_OS_COD = TIP_OS.TIP_OS_COD " +
                "LEFT JOIN EQUIPAM ON OS.EQUI_CODIG = EQUIPAM.EQUI_CODIG " +
                "LEFT JOIN TAG ON OS.TAG_CODIGO = TAG.TAG_CODIGO  " +
                "WHERE 1 = 0 ";
            }
        }catch(SQLException e){
            // The dialog is shown and the method falls through to return null, the same value as
            // the no-connection case, so callers cannot tell the two apart.
            JOptionPane.showMessageDialog(null, e.getMessage());
        }                
        return null;
    }
    
    /**
     * Concludes order codigo in this order: copy the OS row into OSCONCLU, add the worked time,
     * optionally check overlapping hour entries, move the hours into HORASTRABCONCLU, copy GUT
     * scores, mark the linked EWO concluded, delete the OS row, then stamp the conclusion date and
     * time on the copy. It returns false only when the order is not in OS; every other path,
     * including success, returns null. SQL errors in the inner steps are shown in a dialog and the
     * following steps still run.
     */
    public Boolean ConcluirOS(String codigo, Date data,String status) throws SQLException, ParseException {
        try {
            // Each later stage checks the connection again and returns null if it was lost,
            // leaving in place the stages that were already done.
            if(ConConexao.isConectado().equals(false)){
                return null;
            }
            // fnc supplies the two switches read below, mPermiteHTIgualPeri and mPriorizaGUT, and
            // the overlap check on hour entries.
            ConFuncoes fnc = new ConFuncoes();
            String update  = "update osconclu set os_tempore = ? where os_codigo = ?";
            String update2 = "update os set os_tempore = ? where os_codigo = ?";
            String select = "select ht_horanof - ht_horanoi from horastrab where os_codigo = ?";
            String selectTempoAtual = "select os_tempore from osconclu where os_codigo = ?";
            String selectTempoAtual2 = "select os_tempore from os where os_codigo = ?";
            // INSERTOS copies one OS row into OSCONCLU column by column. The two lists are matched
            // by position, so a column added to one side must be added to the other at the same
            // place, or values land in the wrong column or the statement fails. Its single
            // parameter is the order code in the WHERE clause of the SELECT part.
            String INSERTOS = "INSERT INTO OSCONCLU (  "
                    + "OSCONCLU.OS_CODIGO,  "
                    + "OSCONCLU.OS_DESCRIC,  "
                    + "OSCONCLU.OS_SOLICIT,  "
                    + "OSCONCLU.OS_DATAEMI,  "
                    + "OSCONCLU.OS_HORAEMI,  "
                    + "OSCONCLU.OS_DATAABE,  "
                    + "OSCONCLU.OS_HORAABE,  "
                    + "OSCONCLU.OS_DATATER,  "
                    + "OSCONCLU.OS_HORATER,  "
                    + "OSCONCLU.OS_DATAEQU,  "
                    + "OSCONCLU.OS_HORAEQU,  "
                    + "OSCONCLU.OS_AFETAPR,  "
                    + "OSCONCLU.OS_OBSERVA,  "
                    + "OSCONCLU.OS_TEMPOES,  "
                    + "OSCONCLU.OS_DATACON,  "
                    + "OSCONCLU.OS_DATADIG,  "
                    + "OSCONCLU.OS_INIREAL,  "
                    + "OSCONCLU.EQUI_CODIG,  "
                    + "OSCONCLU.ESTRUT_OVE,  "
                    + "OSCONCLU.ESTRUT_COD,  "
                    + "OSCONCLU.CC_CODIGO,  "
                    + "OSCONCLU.DEP_CODIGO,  "
                    + "OSCONCLU.SET_CODIGO,  "
                    + "OSCONCLU.PROC_CODIG,  "
                    + "OSCONCLU.GRP_CODIGO,  "
                    + "OSCONCLU.PRI_CODIGO,  "
                    + "OSCONCLU.SINT_CODIG,  "
                    + "OSCONCLU.DEF_CODIGO,  "
                    + "OSCONCLU.CAU_CODIGO,  "
                    + "OSCONCLU.SOL_CODIGO,  "
                    + "OSCONCLU.AREA_CODIG,  "
                    + "OSCONCLU.TIP_OS_COD,  "
                    + "OSCONCLU.SIT_OS_COD,  "
                    + "OSCONCLU.OSR_CODIGO,  "
                    + "OSCONCLU.OS_CON_LIB,  "
                    + "OSCONCLU.OS_CONCLUI,  "
                    + "OSCONCLU.OS_TEMPORE,  "
                    + "OSCONCLU.OS_HORASFA,  "
                    + "OSCONCLU.TAG_CODIGO,  "
                    + "OSCONCLU.PREV_CODIG,  "
                    + "OSCONCLU.MAQ_CODIGO,  "
                    + "OSCONCLU.RES_ABERTU,  "
                    + "OSCONCLU.RES_CONCLU,  "
                    + "OSCONCLU.OS_DATAIMP,  "
                    + "OSCONCLU.OS_HORAIMP,  "
                    + "OSCONCLU.PRED_CODIG,  "
                    + "OSCONCLU.SERV_CODIG,  "
                    + "OSCONCLU.MAL_CODIGO,  "
                    + "OSCONCLU.CALE_CERTI,  "
                    + "OSCONCLU.PROD_CODIG,  "
                    + "OSCONCLU.EQUI_PATRI,  "
                    + "OSCONCLU.EQUIPE_COD,  "
                    + "OSCONCLU.IMAGEM,  "
                    + "OSCONCLU.IMAGEM_CON,  "
                    + "OSCONCLU.OS_ANEXO,  "
                    + "OSCONCLU.OS_MAQPARA,  "
                    + "OSCONCLU.OS_AVALIAC,  "
                    + "OSCONCLU.OS_RETRAB,  "
                    + "OSCONCLU.OS_PENDENC,  "
                    + "OSCONCLU.SERV_PADRA,  "
                    + "OSCONCLU.NEGOCIO,  "
                    + "OSCONCLU.CODIGO,  "
                    + "OSCONCLU.FILIAL_EXE,  "
                    + "OSCONCLU.PROG_CODIG,  "
                    + "OSCONCLU.PRG_REPROG,  "
                    + "OSCONCLU.DES_CONCL,  "
                    + "OSCONCLU.FUNCIONARIO,  "
                    + "OSCONCLU.FUNCI_CODI,  "
                    + "OSCONCLU.COD_OS,  "
                    + "OSCONCLU.DATA_TERM_DESEJADO,  "
                    + "OSCONCLU.CHECK_COD,  "
                    + "OSCONCLU.CHECK_ID,  "
                    + "OSCONCLU.TIPOATENDIMENTO,  "
                    + "OSCONCLU.HORA_TERM,  "
                    + "OSCONCLU.OS_USUARIO,  "
                    + "OSCONCLU.STATUS_SERVICO,  "
                    + "OSCONCLU.TIP_FALHA,  "
                    + "OSCONCLU.SS_CODIGO,  "
                    + "OSCONCLU.OS_APROVADA,  "
                    + "OSCONCLU.HORA_INI,  "
                    + "OSCONCLU.CEL_CODIGO,  "
                    + "OSCONCLU.APROVADOR,  "
                    + "OSCONCLU.DATA_APROVACAO,  "
                    + "OSCONCLU.OS_RECEBIDO,  "
                    + "OSCONCLU.OS_DATA_RECEBIDO,  "
                    + "OSCONCLU.OS_ATENDE,  "
                    + "OSCONCLU.OS_DATA_ATENDE,  "
                    + "OSCONCLU.PROG_DATAB,  "
                    + "OSCONCLU.PROG_EXECU,  "
                    + "OSCONCLU.PRIORIDADE,  "
                    + "OSCONCLU.CONTROLE_IMPRESSAO,  "
                    + "OSCONCLU.OS_ACTION,  "
                    + "OSCONCLU.OS_AVALIACAO_DESC,  "
                    + "OSCONCLU.OS_AVALIADOR,  "
                    + "OSCONCLU.OS_AVALIACAO,  "
                    + "OSCONCLU.HT_DATACOB,  "
                    + "OSCONCLU.OS_PRAZO,  "
                    + "OSCONCLU.RETRABALHO,  "
                    + "OSCONCLU.EWO_CODIGO,  "
                    + "OSCONCLU.SUB_TAG,  "
                    + "OSCONCLU.OS_AVALIADORSS,  "
                    + "OSCONCLU.SERVICO_RISCO,  "
                    + "OSCONCLU.PARADA_PARCIAL,  "
                    + "OSCONCLU.OFERECERISCO,  "
                    + "OSCONCLU.DHATU) " + 
            "SELECT  " + 
            "OS.OS_CODIGO,  " + 
            "OS.OS_DESCRIC,  " + 
            "OS.OS_SOLICIT,  " + 
            "OS.OS_DATAEMI,  " + 
            "OS.OS_HORAEMI,  " + 
            "OS.OS_DATAABE,  " + 
            "OS.OS_HORAABE,  " + 
            "OS.OS_DATATER,  " + 
            "OS.OS_HORATER,  " + 
            "OS.OS_DATAEQU,  " + 
            "OS.OS_HORAEQU,  " + 
            "OS.OS_AFETAPR,  " + 
            "OS.OS_OBSERVA,  " + 
            "OS.OS_TEMPOES,  " + 
            "OS.OS_DATACON,  " + 
            "OS.OS_DATADIG,  " + 
            "OS.OS_INIREAL,  " + 
            "OS.EQUI_CODIG,  " + 
            "OS.ESTRUT_OVE,  " + 
            "OS.ESTRUT_COD,  " + 
            "OS.CC_CODIGO,  " + 
            "OS.DEP_CODIGO,  " + 
            "OS.SET_CODIGO,  " + 
            "OS.PROC_CODIG,  " + 
            "OS.GRP_CODIGO,  " + 
            "OS.PRI_CODIGO,  " + 
            "OS.SINT_CODIG,  " + 
            "OS.DEF_CODIGO,  " + 
            "OS.CAU_CODIGO,  " + 
            "OS.SOL_CODIGO,  " + 
            "OS.AREA_CODIG,  " + 
            "OS.TIP_OS_COD,  " + 
            "OS.SIT_OS_COD,  " + 
            "OS.OSR_CODIGO,  " + 
            "OS.OS_CON_LIB,  " + 
            "OS.OS_CONCLUI,  " + 
            "OS.OS_TEMPORE,  " + 
            "OS.OS_HORASFA,  " + 
            "OS.TAG_CODIGO,  " + 
            "OS.PREV_CODIG,  " + 
            "OS.MAQ_CODIGO,  " + 
            "OS.RES_ABERTU,  " + 
            "OS.RES_CONCLU,  " + 
            "OS.OS_DATAIMP,  " + 
            "OS.OS_HORAIMP,  " + 
            "OS.PRED_CODIG,  " + 
            "OS.SERV_CODIG,  " + 
            "OS.MAL_CODIGO,  " + 
            "OS.CALE_CERTI,  " + 
            "OS.PROD_CODIG,  " + 
            "OS.EQUI_PATRI,  " + 
            "OS.EQUIPE_COD,  " + 
            "OS.IMAGEM,  " + 
            "OS.IMAGEM_CON,  " + 
            "OS.OS_ANEXO,  " + 
            "OS.OS_MAQPARA,  " + 
            "OS.OS_AVALIAC,  " + 
            "OS.OS_RETRAB,  " + 
            "OS.OS_PENDENC,  " + 
            "OS.SERV_PADRA,  " + 
            "OS.NEGOCIO,  " + 
            "OS.CODIGO,  " + 
            "OS.FILIAL_EXE,  " + 
            "OS.PROG_CODIG,  " + 
            "OS.PRG_REPROG,  " + 
            "OS.DES_CONCL,  " + 
            "OS.FUNCIONARIO,  " + 
            "OS.FUNCI_CODI,  " + 
            "OS.COD_OS,  " + 
            "OS.DATA_TERM_DESEJADO,  " + 
            "OS.CHECK_COD,  " + 
            "OS.CHECK_ID,  " + 
            "OS.TIPOATENDIMENTO,  " + 
            "OS.HORA_TERM,  " + 
            "OS.OS_USUARIO,  " + 
            "OS.STATUS_SERVICO,  " + 
            "OS.TIP_FALHA,  " + 
            "OS.SS_CODIGO,  " + 
            "OS.OS_APROVADA,  " + 
            "OS.HORA_INI,  " + 
            "OS.CEL_CODIGO,  " + 
            "OS.APROVADOR,  " + 
            "OS.DATA_APROVACAO,  " + 
            "OS.OS_RECEBIDO,  " + 
            "OS.OS_DATA_RECEBIDO,  " + 
            "OS.OS_ATENDE,  " + 
            "OS.OS_DATA_ATENDE,  " + 
            "OS.PROG_DATAB,  " + 
            "OS.PROG_EXECU,  " + 
            "OS.PRIORIDADE,  " + 
            "OS.CONTROLE_IMPRESSAO,  " + 
            "OS.OS_ACTION,  " + 
            "OS.OS_AVALIACAO_DESC,  " + 
            "OS.OS_AVALIADOR,  " + 
            "OS.OS_AVALIACAO,  " + 
            "OS.HT_DATACOB,  " + 
            "OS.OS_PRAZO,  " + 
            "OS.RETRABALHO,  " + 
            "OS.EWO_CODIGO,  " + 
            "OS.SUB_TAG,  " + 
            "OS.OS_AVALIADORSS,  " + 
            "OS.SERVICO_RISCO,  " + 
            "OS.PARADA_PARCIAL,  " + 
            "OS.OFERECERISCO,  " + 
            "OS.DHATU  " + 
            "FROM OS WHERE OS.OS_CODIGO = ?";
            
            // The order must still be in OS. Otherwise nothing is copied, and the copy of an order
            // already concluded is kept as it is.
            String SELECTOSCONCLU = "SELECT COUNT(*) AS TOTAL FROM OS WHERE OS_CODIGO = ? ";
            pstmConclu = ConConexao.con.prepareStatement(SELECTOSCONCLU);
            pstmConclu.setString(1,codigo);
            rsConclu = pstmConclu.executeQuery();
            // COUNT(*) returns one row, so the loop just keeps that single total; the total stays
            // 0 if no row comes back.
            Integer rowcontosconclu = 0;
            while(rsConclu.next()){
                rowcontosconclu = rsConclu.getInt(1);
            }
            if(rowcontosconclu == 0){
                // No table has been changed before this return.
                JOptionPane.showMessageDialog(null,"Não foi possível concluir a OS: " + codigo + ". Tente novamente, ou entre em contato com o suporte ORBITA." );
                return false;
            }
            // Any OSCONCLU row that already holds this code is removed first, so the copy below is
            // the only one. This also clears a copy left by an earlier call that stopped at the
            // overlap check.
            String DELETAOSCONCLU = "DELETE FROM OSCONCLU WHERE OS_CODIGO = ?";
            pstmConclu = ConConexao.con.prepareStatement(DELETAOSCONCLU);
            pstmConclu.setString(1,codigo);
            pstmConclu.executeUpdate();
            
            pstmConclu = ConConexao.con.prepareStatement(INSERTOS);
            pstmConclu.setString(1,codigo);
            pstmConclu.executeUpdate();
            // Both times are floats, so they are read and summed with float precision.
            float tempoAtual = 0;
            float tempore = 0;
            
            // tempoAtual is read back from the fresh copy, so it equals the order's OS_TEMPORE in
            // OS. getFloat gives 0 for SQL NULL, and the value stays 0 if no row comes back.
            pstmConclu = ConConexao.con.prepareStatement(selectTempoAtual);
            pstmConclu.setString(1,codigo);
            rsConclu = pstmConclu.executeQuery();
            if(rsConclu.next()){
                tempoAtual = rsConclu.getFloat(1);
            }            
            // The order's HORASTRAB entries are read here, before they move to HORASTRABCONCLU.
            // Only the first row's difference is used, and it stays 0 when there are no rows.
            pstmConclu = ConConexao.con.prepareStatement(select);
            pstmConclu.setString(1,codigo);
            rsConclu = pstmConclu.executeQuery();
            if(rsConclu.next()){
                tempore = rsConclu.getFloat(1);
            }
            
            // Example: an OS_TEMPORE of 1.5 and a first HORASTRAB row with HT_HORANOI 8 and
            // HT_HORANOF 10 give 2 + 1.5 = 3.5.
            tempore += tempoAtual;
            
            // Only OSCONCLU receives the sum, and OS keeps its own OS_TEMPORE. A repeated call
            // therefore starts again from the OS value and does not add the entry twice.
            pstmConclu = ConConexao.con.prepareStatement(update);
            pstmConclu.setFloat(1,tempore);
            pstmConclu.setString(2,codigo);
            pstmConclu.executeUpdate();
            
            // existeht turns true as soon as any one entry fails the overlap check and is never
            // reset.
            Boolean existeht = false;
            Integer rowcountht = 0;
            Integer rowcounthtconclu = 0;
            // The overlap check runs only when mPermiteHTIgualPeri is "S". Any other value, null
            // included, skips it, because "S".equals(...) is false for null.
            if("S".equals(fnc.GetParametrosNew("mPermiteHTIgualPeri"))){
                
                try
                {                
                    if(ConConexao.isConectado().equals(false)){
                        return null;
                    }
                    // The overlap call below reads columns 2 to 7 by index, so their order in this
                    // select must not change.
                    String SELECTHT = "SELECT OS_CODIGO, HT_DATA, FUNCI_CODI, HT_HORANOI, HT_HORANOF, VIRTUA_HNI, VIRTUA_HNF FROM HORASTRAB WHERE OS_CODIGO = ? ";
                    pstmht = ConConexao.con.prepareStatement(SELECTHT);
                    pstmht.setString(1, codigo);
                    rsht = pstmht.executeQuery();
                    while(rsht.next()){
                        // Each entry is passed with its FUNCI_CODI, HT_DATA (given twice),
                        // HT_HORANOI and HT_HORANOF read as ints, VIRTUA_HNI, VIRTUA_HNF and the
                        // mode "INCLUIR"; a false result counts as a conflict. After a conflict
                        // the loop still visits the remaining rows.
                        if(fnc.VerificaLancaHTMesmoPeriodo(codigo,rsht.getString(3),rsht.getDate(2),rsht.getInt(4),rsht.getInt(5),"INCLUIR",rsht.getDate(2),rsht.getString(6),rsht.getString(7),false,true).equals(false)){
                            existeht = true;
                        }
                    }                    
                }catch(SQLException e){
                    // A failing check query is only reported; existeht keeps whatever value it
                    // reached, and the conclusion continues.
                    JOptionPane.showMessageDialog(null, e.getMessage()); 
                }
            }
            // Stopping here leaves the new OSCONCLU copy, with its summed time, in place while OS
            // and HORASTRAB stay untouched. The next call deletes that copy and builds it again
            // from OS.
            if(existeht){
                JOptionPane.showMessageDialog(null,"O parâmetro para verificar os lançcamentos de hora \n" + "para funcionário no mesmo período está ativado. E \n" + "com isso foi identificado lançamentos no mesmo \n" + "período da OS: " + codigo + ". Sendo assim a OS não \n" + "poderá ser concluída até que os lançamentos sejam \n" + "regularizados.");
                return null;
            }
            try
            {                
                if(ConConexao.isConectado().equals(false)){
                    return null;
                }
                // Hour entries are copied with the same column list on both sides, matched by
                // position as in INSERTOS.
                String INSERTHT = "insert into horastrabconclu (OS_CODIGO, HT_DATA, FUNCI_CODI, HT_HORANOI, HT_HORANOF, FUNCAO_COD, PEND_CODIG, PEND_DESCR, PEND_SOLUC, HT_DESCRIC, HT_PENDENC, FUNCI_NOME, VIRTUA_HNI, VIRTUA_HNF, PLANT_DESC, HH_VL_NORM, HH_VL_DF, HH_VL_HE1, HH_VL_HE2, HH_VL_HE3, HH_VL_ADNO, HH_VL_INSA, HH_VL_PERI, HH_VL_REPO, HT_VL_TOTA, VL_TOT_EXT, HT_NORMAL, HT_NORM_M, HT_DF, HT_AD_NOTU, HT_TOTALEX, HT_TOTALNO, HT_TOT_EX2, HT_TOT_NO2, FUNCI_PEND, COD_HORASTRAB, AREA_CODIG, CAU_CODIGO, DEF_CODIGO, SINT_CODIG, SOL_CODIGO, HT_VL_FIXO, HT_CODIGO, HT_TIP_LAN) select OS_CODIGO, HT_DATA, FUNCI_CODI, HT_HORANOI, HT_HORANOF, FUNCAO_COD, PEND_CODIG, PEND_DESCR, PEND_SOLUC, HT_DESCRIC, HT_PENDENC, FUNCI_NOME, VIRTUA_HNI, VIRTUA_HNF, PLANT_DESC, HH_VL_NORM, HH_VL_DF, HH_VL_HE1, HH_VL_HE2, HH_VL_HE3, HH_VL_ADNO, HH_VL_INSA, HH_VL_PERI, HH_VL_REPO, HT_VL_TOTA, VL_TOT_EXT, HT_NORMAL, HT_NORM_M, HT_DF, HT_AD_NOTU, HT_TOTALEX, HT_TOTALNO, HT_TOT_EX2, HT_TOT_NO2, FUNCI_PEND, COD_HORASTRAB, AREA_CODIG, CAU_CODIGO, DEF_CODIGO, SINT_CODIG, SOL_CODIGO, HT_VL_FIXO, HT_CODIGO, HT_TIP_LAN from horastrab WHERE OS_CODIGO = ?";
                pstmht = ConConexao.con.prepareStatement(INSERTHT);
                pstmht.setString(1, codigo);
                pstmht.executeUpdate();
                
                String SELECTCOUNTHT = "SELECT COUNT(*) AS TOTAL FROM HORASTRAB WHERE OS_CODIGO = ? ";
                pstmht = ConConexao.con.prepareStatement(SELECTCOUNTHT);
                pstmht.setString(1,codigo);
                rsht = pstmht.executeQuery();
                while(rsht.next()){
                    rowcountht++;
                }
                String SELECTCOUNTHTCONCLU = "SELECT COUNT(*) AS TOTAL FROM HORASTRABCONCLU WHERE OS_CODIGO = ? ";
                pstmht = ConConexao.con.prepareStatement(SELECTCOUNTHTCONCLU);
                pstmht.setString(1,codigo);
                rsht = pstmht.executeQuery();
                while(rsht.next()){
                    rowcounthtconclu++;
                }
                // HORASTRAB is emptied for this order only after the copy INSERT has run without
                // an exception. If the insert throws, control jumps to the catch and the entries
                // stay in HORASTRAB.
                if(rowcountht == rowcounthtconclu){
                    String DELETAHT = "DELETE FROM HORASTRAB WHERE OS_CODIGO = ?";
                    pstmht = ConConexao.con.prepareStatement(DELETAHT);
                    pstmht.setString(1,codigo);
                    pstmht.executeUpdate();
                }
            }catch(SQLException e){
                JOptionPane.showMessageDialog(null, e.getMessage()); 
            }
            try{
                if(ConConexao.isConectado().equals(false)){
                    return null;
                }
                // With mPriorizaGUT set to "S", each GUT_SS_OS row of the order is inserted again
                // with the code placed in OS_CONCLU. The original rows keyed by OS_CODIGO are left
                // as they are.
                if("S".equals(fnc.GetParametrosNew("mPriorizaGUT"))){
                    String vValorG,vValorU,vValorT;
                    String SELECTGUT = "SELECT GRAVIDADE, URGENCIA, TENDENCIA FROM GUT_SS_OS WHERE OS_CODIGO = ? ";
                    pstmht = ConConexao.con.prepareStatement(SELECTGUT);
                    pstmht.setString(1,codigo);
                    rsht = pstmht.executeQuery();
                    // pstmht is pointed at a new INSERT on each row, but the SELECT statement
                    // behind rsht is never closed, so rsht can still be read through the whole
                    // loop.
                    while(rsht.next()){
                        vValorG = rsht.getString(1);
                        vValorU = rsht.getString(2);
                        vValorT = rsht.getString(3);
                        // The three scores are read and written as strings, whatever their column
                        // type.
                        String INSERTGUT = "INSERT INTO GUT_SS_OS(OS_CONCLU, GRAVIDADE, URGENCIA, TENDENCIA)VALUES(?,?,?,?)";
                        pstmht = ConConexao.con.prepareStatement(INSERTGUT);
                        pstmht.setString(1,codigo);
                        pstmht.setString(2,vValorG);
                        pstmht.setString(3,vValorU);
                        pstmht.setString(4,vValorT);
                        pstmht.executeUpdate();
                    }
                }
            }catch(SQLException e){
                JOptionPane.showMessageDialog(null, e.getMessage()); 
            }
            
            try{
                if(ConConexao.isConectado().equals(false)){
                    return null;
                }
                
                // The EWO code is read from the OSCONCLU copy, not from OS, so this update does
                // not depend on the OS row that is deleted next. When the copy has no EWO_CODIGO,
                // the subquery yields NULL, the comparison is never true and no EWO row changes.
                String UPDATEEWO = "update EWO set EWO.EWO_CONCLUIDO = ? where EWO.EWO_CODIGO = (select OS.EWO_CODIGO from OSCONCLU OS where OS.OS_CODIGO = ?)";
                pstmht = ConConexao.con.prepareStatement(UPDATEEWO);                
                pstmht.setString(1,"S");
                pstmht.setString(2,codigo);
                pstmht.executeUpdate();                
                // After this delete, the existence check at the top fails for this code, so a
                // later call returns false and leaves OSCONCLU alone.
                String DELETAOS = "DELETE FROM OS WHERE OS_CODIGO = ?";
                pstmht = ConConexao.con.prepareStatement(DELETAOS);
                pstmht.setString(1,codigo);
                pstmht.executeUpdate();
                
                // The stamp uses the current clock, not the data argument. OS_DATACON and
                // OS_DATATER get the current date, OS_HORATER and HORA_TERM get the same HH:mm
                // text, and OS_CONCLUI is set to "S".
                String UPDATEOSCONCLU = "UPDATE OSCONCLU SET OS_DATACON = ?, OS_CONCLUI = ?, OS_DATATER = ?, OS_HORATER = ?, HORA_TERM = ? WHERE OS_CODIGO = ? ";
                pstmht = ConConexao.con.prepareStatement(UPDATEOSCONCLU);
                
                Date dataconcl;
                // The instant is taken once, so the date columns and the time text all come from
                // the same moment.
                dataconcl = new Date();

                //pega a hora
                Calendar localCalendar = Calendar.getInstance();
                localCalendar.setTime(dataconcl);
                int Hora;
                int Min;
                String hora;
                String min;
                // HOUR_OF_DAY gives 0 to 23 in the default time zone of Calendar.getInstance(), so
                // the text is in 24-hour form.
                Hora = localCalendar.get(Calendar.HOUR_OF_DAY);
                Min = localCalendar.get(Calendar.MINUTE);
                hora = Integer.toString(Hora);
                min = Integer.toString(Min);
                // Single digits get a leading zero so the text always has the form HH:mm. For
                // example, 9 and 5 become "09:05", while 14 and 30 stay "14:30".
                if(hora.length() == 1){
                    hora = "0" + Integer.toString(Hora);
                }
                if(min.length() == 1){
                    min = "0" + Integer.toString(Min);
                }

                // The same dataconcl instant is wrapped as java.sql.Date for both date columns.
                pstmht.setDate(1,new java.sql.Date(dataconcl.getTime()));
                pstmht.setString(2,"S");
                pstmht.setDate(3,new java.sql.Date(dataconcl.getTime()));
                pstmht.setString(4,hora + ":" + min);
                pstmht.setString(5,hora + ":" + min);
                pstmht.setString(6,codigo);
                pstmht.executeUpdate();
                return null;
            }catch(SQLException e){
                JOptionPane.showMessageDialog(null, e.getMessage()); 
                return null;
            }
        }catch(SQLException e){
            // This outer handler catches failures of the steps before the overlap check, such as
            // the copy INSERT or the time update. In that case the OS row and its hour entries
            // stay where they were.
            JOptionPane.showMessageDialog(null, e.getMessage()); 
            return null;
        }                
    }
    /**
     * Writes a conclusion text into DES_CONCL of the order's OS row and returns null on every
     * path: on success, on failure and without a connection. The Descricao argument is replaced in
     * both branches below, so the value passed in is never stored, and the data argument is not
     * read.
     */
    public Boolean EncerrarServicoOS(String codigo, Date data,String Descricao) {
        ConFuncoes fnc = new ConFuncoes();
        String SELECT = null;
        String lstHT = "";
        try
        {
            
            if(ConConexao.isConectado().equals(false)){
                return null;
            }
            // With exportaHistorico set to "S", the text lists each HORASTRAB entry of the order,
            // one per line. With any other value, null included, only the fixed trailer is stored.
            if("S".equals(fnc.GetParametrosNew("exportaHistorico"))){
                SELECT = "SELECT HT.HT_DATA, HT.HT_DESCRIC, HT.FUNCI_CODI, HT.FUNCI_NOME, HT.VIRTUA_HNI, HT.VIRTUA_HNF FROM HORASTRAB HT WHERE HT.OS_CODIGO = ? ";
                PreparedStatement pstm = ConConexao.con.prepareStatement(SELECT); 
                pstm.setString(1,codigo);
                ResultSet rs = pstm.executeQuery();  
                while(rs.next()){
                    // The date is shown as dd/MM/yyyy, through RetornaDataFormatada's display form.
                    String Data = ConFuncoes.RetornaDataFormatada(rs.getDate("HT_DATA"), false);
                    // Each entry becomes a line such as "Dia: <date> - F01 - <name> de 08:00 até
                    // 10:00 - <text>" followed by a newline. NULL columns appear as the word null
                    // through string concatenation, and lines follow database order since the
                    // query has no ORDER BY.
                    lstHT = lstHT + "Dia: " + Data + " - " + rs.getString("FUNCI_CODI") + " - " + rs.getString("FUNCI_NOME") + " de " + rs.getString("VIRTUA_HNI") + " até " + rs.getString("VIRTUA_HNF") + " - " + rs.getString("HT_DESCRIC") + "\n";
                }
                // The list is prefixed with two spaces and followed by the fixed trailer. With no
                // entries, the text is just the spaces and the trailer.
                Descricao = "  " + lstHT + "        Conclusão realizada pelo Orbita Sistemas.";     
            }else{
                Descricao = " Conclusão realizada pelo Orbita Sistemas ";     
            }
            String UPDATEDESCCONCL = "UPDATE OS SET DES_CONCL = ? WHERE OS_CODIGO = ? ";
            // DES_CONCL is written according to the database type. On SQLSERVER the string is cast
            // to VARBINARY(MAX), on ORACLE it is passed through rawtohex, and elsewhere it is
            // bound as plain text. Tipobanco is compared case-sensitively with equals.
            if(ConConexao.Tipobanco.equals("SQLSERVER")){
               UPDATEDESCCONCL = "UPDATE OS SET DES_CONCL = CONVERT(VARBINARY(MAX),?) WHERE OS_CODIGO = ? ";
            }else if(ConConexao.Tipobanco.equals("ORACLE")){
                UPDATEDESCCONCL = "UPDATE OS SET DES_CONCL = rawtohex(?) WHERE OS_CODIGO = ? ";
            }
            PreparedStatement pstm = ConConexao.con.prepareStatement(UPDATEDESCCONCL);                        
            pstm.setString(1, Descricao);
            pstm.setString(2, codigo);
            // For a code no longer in OS, this update affects zero rows without raising an error,
            // and nothing reports it.
            pstm.executeUpdate();               
                        
            
        }catch(SQLException e){
            // A failure in the history query also skips the update, since both share this handler.
            JOptionPane.showMessageDialog(null, e.getMessage()); 
        }
        return null;
    }
        /**
         * Returns an open ResultSet of one employee's HORASTRAB entries still flagged FUNCI_PEND =
         * 'S', with order code, HT_HORANOI and HT_DATA. Rows come in no set order because the
         * query has no ORDER BY. The statement is left open, so the caller reads and closes the
         * result.
         */
        public ResultSet BuscaOSPendFunc(String funci){
        try
        {            
            if(ConConexao.isConectado().equals(false)){
                return null;
            }       
            String SELECTHTPEND = "SELECT OS_CODIGO, HT_HORANOI, HT_DATA FROM HORASTRAB WHERE FUNCI_CODI = ? AND FUNCI_PEND = 'S' ";
            PreparedStatement pstm = ConConexao.con.prepareStatement(SELECTHTPEND);                        
            pstm.setString(1, funci);            
            ResultSet rs = pstm.executeQuery();
            return rs;            
        }catch(SQLException e){
            // On error the dialog is shown and null is returned, the same as when there is no
            // connection.
            JOptionPane.showMessageDialog(null, e.getMessage()); 
        }
        return null;
    }
    /**
     * Lists the pending entries (FUNCI_PEND = 'S') of every employee, oldest HT_DATA first, with
     * the order description, the MAQUINA code and description, and the SETOR description. The LEFT
     * JOINs keep an entry whose code has no OS row, with NULL in the order, machine and sector
     * columns.
     */
    public ResultSet AcompanhamentoOS(){
        try
        {
            if(ConConexao.isConectado().equals(false)){
                return null;
            }
            String SELECTHTOS = "SELECT HT.FUNCI_NOME, HT.HT_DATA, HT.HT_HORANOI, O.OS_CODIGO, O.OS_DESCRIC,S.SET_DESCRI, M.MAQ_CODIGO, M.MAQ_DESCRI  FROM HORASTRAB HT LEFT JOIN OS O ON HT.OS_CODIGO = O.OS_CODIGO LEFT JOIN MAQUINA M ON O.MAQ_CODIGO = M.MAQ_CODIGO LEFT JOIN SETOR S ON O.SET_CODIGO = S.SET_CODIGO  WHERE HT.FUNCI_PEND = 'S' ORDER BY HT.HT_DATA ";
            PreparedStatement pstm = ConConexao.con.prepareStatement(SELECTHTOS); 
            // No parameters are bound, and the ResultSet is returned open to the caller along with
            // its statement.
            ResultSet rs = pstm.executeQuery();  
            return rs;
        }catch(SQLException e){
            JOptionPane.showMessageDialog(null, e.getMessage()); 
            return null;
        }
    }

}
